package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.LocationInfo;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.order.PickupType;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.SpecLoader;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The state a print order has when it reaches delivery selection, made by the app's own code:
 * a token, the photographed spec from the server's catalogue, the chosen backdrop and the two
 * photo files the preview writes.
 */
final class PrintFlow {

    static final double BEIJING_LAT = 39.9042;
    static final double BEIJING_LNG = 116.4074;

    private PrintFlow() {
    }

    /**
     * These singletons and statics outlive a test. Clearing them keeps one test's order, location
     * or prices from reaching the next.
     */
    static void reset() {
        LocationClient.setTestLocation(BEIJING_LAT, BEIJING_LNG, "北京市", "北京市");
        LocationInfo.INSTANCE.reset();
        OrderInfo.getInstance().reset();
        PickupType.PICKUP_INSTANCE.refresh();
        PickupType.DIY_INSTANCE.refresh();
        PickUpStationActivity.provinceCities = null;
        AppState.setDiyDivisions(null);
        AppState.setPickupDivisions(null);
        AppState.setPrintPrice(null);
    }

    /** Token, spec (from GET categories/{category}/specs) and the preview's photo files. */
    static void photographed(int categoryId, int specId) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The token request and the spec load run together. The wait below needs both.
        SpecLoader.requestToken(app);
        new SpecLoader(new Handler(Looper.getMainLooper())).loadSpecs(app, categoryId);
        ServerRule.idleUntil(() -> AppState.getSpecMap().containsKey(specId)
                && !token().isEmpty());
        AppState.setCurrentSpec(AppState.getSpecMap().get(specId));
        AppState.setBackdropId(2);
        // The same small blue bitmap serves as both original and mask. Only the presence of these
        // files matters to the flows that use them.
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        AppUtils.saveTextToFile(app, AppUtils.bitmapToBase64(photo), "orgString64");
        AppUtils.saveTextToFile(app, AppUtils.bitmapToBase64(photo), "coverString64");
    }

    /** Contact details and the postal address as an earlier order left them in the prefs. */
    static void savedExpressContact(String cityCode) {
        // commit writes synchronously, so a screen built right after reads these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppConstants.KEY_NAME, "张三")
                .putString(AppConstants.KEY_NUMBER, "13800138000")
                .putString(AppConstants.KEY_SHOW_PROVINCE, "北京市")
                .putString(AppConstants.KEY_SHOW_CITY, "北京市")
                .putString(AppConstants.KEY_SHOW_COUNTY, "海淀区")
                .putString(AppConstants.KEY_SHOW_ADDRESS, "中关村大街1号")
                .putString(AppConstants.KEY_CITY_CODE, cityCode)
                .commit();
    }

    static String token() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(AppConstants.KEY_TOKEN, "");
    }

    /** Runs the looper until the activity has started another one, and returns that intent. */
    static Intent nextStarted(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent queued. getNextStartedActivity then removes it, so a later call
        // sees the next one.
        ServerRule.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    static void idleUntilToast(String text) throws Exception {
        ServerRule.idleUntil(() -> ShadowToast.showedToast(text));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Types into the shown InputDialog and taps its confirm button. */
    static Dialog typeIntoInputDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.et_dialog_tips)).setText(text);
        dialog.findViewById(R.id.dialog_button_confirm).performClick();
        // This runs the tasks the confirm tap posted before the caller checks their effects.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** An order as the server keeps it (GET orders/{id} with this device's token). */
    static JSONObject serverOrder(ServerRule rule, int id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(rule.server.baseUrl() + "orders/" + id)
                .openConnection();
        c.setRequestProperty("Authorization", "Token " + token());
        // Unlike PreviewFixture.get, a status of 400 or more throws here, because getInputStream
        // has no error-stream fallback.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("order");
        }
    }

    /**
     * Opens the station screen for the mode (pickup or self-print button), taps its first station
     * and hands the result back to the delivery screen.
     */
    static void chooseFirstStation(DeliverySelectActivity delivery, int modeButton) throws Exception {
        delivery.findViewById(modeButton).performClick();
        delivery.findViewById(R.id.Delivery_tv_communal_input_Location).performClick();
        // This is the intent the delivery screen started. Passing it back as the request lets
        // receiveResult match that request.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PickUpStationActivity stations = Robolectric.buildActivity(PickUpStationActivity.class, request)
                .setup().get();
        ServerRule.idleUntil(() -> stations.stationAdapter.getItemCount() > 0);
        // Without the layout call the RecyclerView has no child rows, and getChildAt(0) returns
        // null.
        layout(stations.findViewById(R.id.PickUpStation_rv_list)).getChildAt(0)
                .findViewById(R.id.ll_item).performClick();
        // Only the result code is handed back; the data intent is null.
        shadowOf(delivery).receiveResult(request, shadowOf(stations).getResultCode(), null);
    }

    /**
     * The confirm-order screen as delivery selection opens it for an express order with the saved
     * contact (Beijing: 1500 print + 800 shipping, 300 share discount).
     */
    static ConfirmOrderActivity expressConfirmOrder() throws Exception {
        savedExpressContact("110108");
        DeliverySelectActivity delivery = Robolectric.buildActivity(DeliverySelectActivity.class)
                .setup().get();
        delivery.findViewById(R.id.Delivery_btn_sure).performClick();
        Intent intent = nextStarted(delivery);
        return Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
    }

    /** Lays a list out on a phone-sized screen so its rows exist. */
    static RecyclerView layout(RecyclerView list) {
        // An exact 1080x1920 measure gives the list room to bind its first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Latest toast text, or null. */
    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
