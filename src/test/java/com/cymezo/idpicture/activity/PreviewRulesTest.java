/*
 * Checks the rules the preview screen enforces, one scenario per test against the test API server.
 * Each test rebuilds the beautify state through PreviewFixture, opens PreviewActivity, taps its
 * views or dialogs and then checks toasts, files in the save folder, started activities or the
 * server's orders. Paid photos opened from the photo list go through paidFromMyPhotos; unpaid ones
 * reach the save sheet through openSaveSheet. enterCaption waits for the preview to be redrawn
 * before the test goes on.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.dialog.SavePhotoDialog;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.DeviceIdentifier;
import com.cymezo.idpicture.util.ImageUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The rules the preview jobs rest on: who must pay before saving, the share-once rule, the
 * caption's limits and how a caption change voids a payment, printing and sending preconditions,
 * and the error branches of the session and the order.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewRulesTest {

    /**
     * Starts the test API server the app and the fixture talk to.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private PreviewFixture fixture;

    @Before
    public void setUp() {
        // A new fixture per test; the state it resets is static and shared across tests.
        fixture = new PreviewFixture(serverRule);
    }

    @Test
    public void alreadyPaidPhotoIsSavedWithoutSheetOrNewOrder() throws Exception {
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        PreviewActivity activity = fixture.open(paidFromMyPhotos());
        // The no_reshot extra is expected to hide the reshoot button.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_preview_reshot).getVisibility());

        activity.findViewById(R.id.iv_preview_save).performClick();
        fixture.awaitSavedDialog();
        // One save writes two files to the save folder.
        assertEquals(2, fixture.saved().length);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof SavePhotoDialog);
        }
        // No sheet, no started activity and an empty order list on the server show the save went
        // straight through.
        assertNull(shadowOf(fixture.app).getNextStartedActivity());
        assertEquals(0, fixture.get("orders").getJSONArray("orders").length());
    }

    @Test
    public void savedPhotoKeepsTheSpecFileSizeRangeAndDensity() throws Exception {
        fixture.beautified(1, PreviewFixture.SOCIAL_SECURITY_CARD);
        PreviewActivity activity = fixture.open(paidFromMyPhotos());
        activity.findViewById(R.id.iv_preview_save).performClick();
        fixture.awaitSavedDialog();

        // The two saved files are told apart by the name suffix; the other one is the second
        // entry.
        File photo = fixture.saved()[0].getName().endsWith("_证件照.jpg") ? fixture.saved()[0] : fixture.saved()[1];
        // 社保卡: 14 KB to 40 KB at 350 ppi
        assertTrue(photo.length() >= 14 * 1024 && photo.length() <= 40 * 1024);
        byte[] jpeg = PreviewFixture.bytes(photo.getPath());
        // After the SOI bytes a JFIF file puts its APP0 marker at 2-3; in that segment byte 13 is
        // the density unit (1 is dots per inch) and bytes 14-15 the big-endian X density.
        assertEquals(0xE0, jpeg[3] & 0xFF);
        assertEquals(1, jpeg[13]);
        assertEquals(350, (jpeg[14] & 0xFF) << 8 | jpeg[15] & 0xFF);
    }

    @Test
    public void photoSavedAsPngStaysAPng() throws Exception {
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        // A blank 295x413 bitmap is saved with the PNG format and a density of 300.
        String path = ImageUtils.saveBitmapToDirectory(fixture.app, Bitmap.createBitmap(295, 413, Bitmap.Config.ARGB_8888),
                AppState.saveDir, "photo.png", Bitmap.CompressFormat.PNG, null, null, 300);
        byte[] png = PreviewFixture.bytes(path);
        // A PNG signature holds the ASCII letters PNG at bytes 1 to 3, after a first byte outside
        // ASCII.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        assertEquals(295, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void shareNotCompletedSavesNothing() throws Exception {
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        PreviewActivity activity = fixture.open();
        // The share that is tapped here does not complete, so the test waits for the toast that
        // reports it.
        openSaveSheet(activity).findViewById(R.id.tv_pyq).performClick();
        ServerRule.idleUntil(() -> "分享未完成".equals(ShadowToast.getTextOfLatestToast()));

        // A further second of looper time lets any delayed save or start run before the checks.
        PreviewFixture.idleMs(1000);
        assertEquals(0, fixture.saved().length);
        assertNull(shadowOf(fixture.app).getNextStartedActivity());
        assertEquals(0, fixture.get("orders").getJSONArray("orders").length());
    }

    @Test
    public void deviceThatSharedOnceIsOfferedOnlyPayment() throws Exception {
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        PreviewActivity activity = fixture.open();
        // an earlier photo of this device was saved by sharing
        JSONObject earlier = new JSONObject().put("spec_id", PreviewFixture.ONE_INCH)
                .put("backdrop_ids", new JSONArray().put(1)).put("shared", true)
                .put("back_image", "AAAA").put("mask_image", "AAAA")
                .put("client_id", new DeviceIdentifier(fixture.app).getDeviceUniqueId());
        assertEquals("completed", fixture.post("orders/storage", earlier).getJSONObject("order").getString("state"));

        SavePhotoDialog sheet = openSaveSheet(activity);
        // With the share used up, the share option is hidden and only the payment option remains.
        assertEquals(View.GONE, sheet.findViewById(R.id.rl_how_to_save_method2).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_how_to_save_method1).getVisibility());
    }

    @Test
    public void deviceRefusingPhoneIdsStillOpensPreviewAndSaveSheet() throws Exception {
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        // Android 10 and later refuse the IMEI and IMSI to ordinary apps
        shadowOf((TelephonyManager) fixture.app.getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        PreviewActivity activity = fixture.open();
        assertTrue(openSaveSheet(activity).isShowing());
    }

    @Test
    public void changedCaptionVoidsThePaymentSoSavingAsksAgain() throws Exception {
        fixture.beautified(3, PreviewFixture.CIVIL_SERVICE_EXAM);
        PreviewActivity activity = fixture.open(paidFromMyPhotos());
        // The caption changes the composed photo after payment, so the save tap opens the payment
        // sheet and saves nothing.
        enterCaption(activity, "110101199003071234");

        SavePhotoDialog sheet = openSaveSheet(activity);
        assertTrue(sheet.isShowing());
        assertEquals(0, fixture.saved().length);
    }

    @Test
    public void captionKeepsSpecMaximumAndDropsChineseCharacters() throws Exception {
        fixture.beautified(3, PreviewFixture.CIVIL_SERVICE_EXAM);
        PreviewActivity activity = fixture.open();
        activity.findViewById(R.id.Preview_tv_addInfo).performClick();
        EditText input = (EditText) activity.idCardDialog.findViewById(R.id.et_dialog_tips);

        // Twenty digits are typed and eighteen kept, the spec's maximum; an appended Chinese
        // character is dropped whole.
        input.setText("11010119900307123456");
        assertEquals("110101199003071234", input.getText().toString());
        input.setText("1101");
        input.append("张");
        assertEquals("1101", input.getText().toString());
    }

    @Test
    public void orderRefusedByServerShowsItsMessageAndStaysOnPreview() throws Exception {
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        // A token the server rejects is stored first; it is not empty, so open's wait still ends.
        PreferenceManager.getDefaultSharedPreferences(fixture.app).edit()
                .putString(AppConstants.KEY_TOKEN, "expired").commit();
        PreviewActivity activity = fixture.open();

        // The order request fails on the token and the server's own message is shown as a toast,
        // with nothing saved and no screen started.
        openSaveSheet(activity).findViewById(R.id.rl_how_to_save_method1).performClick();
        ServerRule.idleUntil(() -> "Invalid token.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(fixture.app).getNextStartedActivity());
        assertEquals(0, fixture.saved().length);
    }

    @Test
    public void saveIsRefusedUntilTheSessionHasLoaded() throws Exception {
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        // under this base the server answers nothing but 404: no token and no price arrive
        String base = ApiConfig.apiBaseUrl;
        // The activity is built directly, since fixture.open would wait forever for a token and
        // price that never arrive under this base URL.
        ApiConfig.apiBaseUrl = base.replace("/v1/", "/v0/");
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        ServerRule.idleUntil(() ->
                ((ImageView) activity.findViewById(R.id.Preview_iv_show_paper)).getDrawable() != null);
        View save = activity.findViewById(R.id.iv_preview_save);

        ConnectivityManager cm = (ConnectivityManager) fixture.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored; with none, the tap is answered by the
        // network check before the session is looked at.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        save.performClick();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());

        // Network and URL are restored, yet the session is still unloaded, so this tap shows the
        // connecting toast and starts a new fetch.
        shadowOf(cm).setActiveNetworkInfo(network);
        ApiConfig.apiBaseUrl = base;
        save.performClick();
        assertEquals("正在连接服务器，请稍后再试", ShadowToast.getTextOfLatestToast());
        // that tap fetched the session again; the next one goes on
        ServerRule.idleUntil(() -> AppState.getStoragePrice() != null && !fixture.token().isEmpty());
        assertTrue(openSaveSheet(activity).isShowing());
    }

    @Test
    public void specThatCannotBePrintedGreysOutPrint() throws Exception {
        fixture.beautified(1, PreviewFixture.SOCIAL_SECURITY_CARD);
        PreviewActivity activity = fixture.open();
        // For this spec the print button is disabled and its label replaced.
        assertFalse(activity.findViewById(R.id.iv_preview_print_now).isEnabled());
        assertEquals("不支持冲印", ((TextView) activity.findViewById(R.id.tv_print)).getText().toString());
    }

    @Test
    public void sendToComputerBeforeSavingIsRefused() throws Exception {
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        PreviewActivity activity = fixture.open();
        // Unpaid and not yet saved, sending is refused at once and nothing is written.
        activity.findViewById(R.id.iv_preview_sentToPC).performClick();
        assertEquals("请先保存照片，再发送到电脑", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fixture.saved().length);
    }

    @Test
    public void sendToComputerWithoutQqIsRefused() throws Exception {
        fixture.beautified(1, PreviewFixture.ONE_INCH);
        // Even for a paid photo the send is refused when the app it needs is not installed; the
        // refusal arrives asynchronously, hence the wait.
        PreviewActivity activity = fixture.open(paidFromMyPhotos());
        activity.findViewById(R.id.iv_preview_sentToPC).performClick();
        ServerRule.idleUntil(() -> "未安装QQ，无法发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, fixture.saved().length);
    }

    private Intent paidFromMyPhotos() {
        // no_reshot and isPaid mark the photo as opened already paid from the photo list.
        return new Intent(fixture.app, PreviewActivity.class).putExtra("no_reshot", true).putExtra("isPaid", true);
    }

    private void enterCaption(PreviewActivity activity, String text) throws Exception {
        ImageView paper = (ImageView) activity.findViewById(R.id.Preview_iv_show_paper);
        Object before = paper.getDrawable();
        activity.findViewById(R.id.Preview_tv_addInfo).performClick();
        ((EditText) activity.idCardDialog.findViewById(R.id.et_dialog_tips)).setText(text);
        activity.idCardDialog.findViewById(R.id.dialog_button_confirm).performClick();
        // The caption is drawn asynchronously; a new drawable on the preview shows recomposition
        // has ended.
        ServerRule.idleUntil(() -> paper.getDrawable() != before);
    }

    private SavePhotoDialog openSaveSheet(PreviewActivity activity) throws Exception {
        activity.findViewById(R.id.iv_preview_save).performClick();
        // The save tap may first run async checks, so the wait lasts until the sheet is the latest
        // dialog.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SavePhotoDialog);
        return (SavePhotoDialog) ShadowDialog.getLatestDialog();
    }
}
