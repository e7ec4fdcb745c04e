/*
 * Tests PickUpStationActivity: loading stations for the located province and city, ordering them
 * nearest first with distance labels, preselecting a saved station, falling back when there is no
 * location fix, and closing when the network or the division table is missing. The open helper
 * builds the screen and runs the main looper through ServerRule until either the station adapter
 * has rows or the activity is finishing, so every test starts after the first load or the close.
 * LocationClient.setTestLocation supplies the fix each test wants. PrintFlow.reset runs before and
 * after each test to clear state shared between them.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.order.PickupType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * J16a: choosing a pickup station or self-print kiosk, nearest first.
 */
@RunWith(RobolectricTestRunner.class)
public class PickUpStationTest {

    /**
     * Serves the station and division replies the screen loads.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called in both setUp and tearDown, so state one test leaves behind is cleared even when
        // it fails midway.
        PrintFlow.reset();
    }

    @After
    public void tearDown() {
        PrintFlow.reset();
    }

    private static PickUpStationActivity open(Intent intent) throws Exception {
        PickUpStationActivity activity = Robolectric.buildActivity(PickUpStationActivity.class, intent)
                .setup().get();
        // Also stopping on isFinishing lets the tests that expect the screen to close return
        // instead of waiting for rows that never come.
        ServerRule.idleUntil(() -> activity.isFinishing() || activity.stationAdapter.getItemCount() > 0);
        return activity;
    }

    private static View row(PickUpStationActivity activity, int position) {
        // Rows are read by position as children of the list's layout, so only rows already laid
        // out can be reached.
        return PrintFlow.layout(activity.findViewById(R.id.PickUpStation_rv_list)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void kioskNearTheFixIsChosenForSelfPrint() throws Exception {
        PrintFlow.photographed(1, 1);
        LocationClient.setTestLocation(23.1291, 113.2644, "广东省", "广州市");
        DeliverySelectActivity delivery = Robolectric.buildActivity(DeliverySelectActivity.class).setup().get();
        // Choosing self-print first makes the location field open the station picker with isDIY
        // set to true.
        delivery.findViewById(R.id.Delivery_btn_diy).performClick();
        delivery.findViewById(R.id.Delivery_tv_communal_input_Location).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertTrue(request.getBooleanExtra("isDIY", false));

        PickUpStationActivity stations = open(request);
        // Both spinners start on the province and city named by the fix.
        assertEquals("广东省", ((Spinner) stations.findViewById(R.id.PickUpStation_province_spinner)).getSelectedItem());
        assertEquals("广州市", ((Spinner) stations.findViewById(R.id.PickUpStation_city_spinner)).getSelectedItem());
        View first = row(stations, 0);
        assertEquals("天河城自助打印点", text(first, R.id.tv_pickup_station_name));
        assertEquals("6.9km", text(first, R.id.tv_pickup_station_distance));
        assertEquals("09:30~22:00", text(first, R.id.tv_pickup_station_work_time));

        first.findViewById(R.id.ll_item).performClick();
        assertTrue(stations.isFinishing());
        // Picking a row finishes the picker with result code 2; Robolectric does not route it
        // back, so the test delivers the same code to the delivery screen by hand.
        assertEquals(2, shadowOf(stations).getResultCode());
        shadowOf(delivery).receiveResult(request, 2, null);
        assertEquals("天河城自助打印点",
                ((TextView) delivery.findViewById(R.id.Delivery_tv_communal_input_Location)).getText().toString());
        // The choice is stored in the OrderInfo singleton, and the self-print pickup type carries
        // no buffer hours.
        assertEquals(3, OrderInfo.getInstance().getStationId());
        assertEquals("440100", OrderInfo.getInstance().getDivisionCode());
        assertEquals(0, PickupType.DIY_INSTANCE.getBufferHours());
    }

    @Test
    public void stationsAreSortedNearestFirstWithDistanceLabels() throws Exception {
        LocationClient.setTestLocation(22.5405, 113.9427, "广东省", "深圳市");
        PickUpStationActivity activity = open(new Intent(app, PickUpStationActivity.class));
        // a city's reply with stations due north of the fix: 20 km, 2.2 km, 300 m and 750.5 m away
        JSONArray list = new JSONArray();
        // Distances north of the fix in metres; the reply below is fed straight to the listener so
        // the list holds exactly these four.
        double[] metresNorth = {20000, 2200, 300, 750.5};
        for (int i = 0; i < metresNorth.length; i++) {
            list.put(new JSONObject().put("id", 10 + i).put("phone", "0755-1").put("division_code", "440300")
                    .put("address", "地址" + i).put("name", "网点" + i).put("longitude", 113.9427)
                    .put("latitude", 22.5405 + metresNorth[i] / 111195.0)
                    .put("open_from", "09:00:00").put("open_until", "18:00:00"));
        }
        new StationsResponseListener(activity).onResponse(new JSONObject().put("pickup_stations", list));
        shadowOf(Looper.getMainLooper()).idle();

        // Sorted ascending: 300 m gives "<500m", 750.5 m gives "750m", 2200 m gives "2.2km" and
        // 20000 m gives ">8km".
        String[] names = {"网点2", "网点3", "网点1", "网点0"};
        String[] labels = {"<500m", "750m", "2.2km", ">8km"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(activity, i), R.id.tv_pickup_station_name));
            assertEquals(labels[i], text(row(activity, i), R.id.tv_pickup_station_distance));
        }

        // another province, where the located city is not: its first city's stations are loaded
        Spinner provinces = activity.findViewById(R.id.PickUpStation_province_spinner);
        // Finds 上海市 by scanning the spinner's entries, since its position in the list is not fixed
        // here.
        for (int i = 0; i < provinces.getCount(); i++) {
            if ("上海市".equals(provinces.getItemAtPosition(i))) provinces.setSelection(i);
        }
        ServerRule.idleUntil(() -> activity.stationAdapter.getItemCount() == 1
                && "徐家汇取件点".equals(text(row(activity, 0), R.id.tv_pickup_station_name)));
        // The city spinner falls to 上海市, because the located city is not in that province.
        assertEquals("上海市", ((Spinner) activity.findViewById(R.id.PickUpStation_city_spinner)).getSelectedItem());
    }

    @Test
    public void savedStationIsPreselectedBeforeTheFix() throws Exception {
        Intent diy = new Intent(app, PickUpStationActivity.class).putExtra("isDIY", true);
        // The first open has no fix set; tapping its first row saves that station for the next
        // open.
        row(open(diy), 0).findViewById(R.id.ll_item).performClick();

        LocationClient.setTestLocation(23.1291, 113.2644, "广东省", "广州市");
        PickUpStationActivity again = open(diy);
        // With a Guangzhou fix now available, the saved station's province still wins over the
        // fix.
        assertEquals("北京市", ((Spinner) again.findViewById(R.id.PickUpStation_province_spinner)).getSelectedItem());
        View first = row(again, 0);
        assertEquals("中关村自助照相馆", text(first, R.id.tv_pickup_station_name));
        // The saved station is listed first and drawn with the checked icon.
        assertEquals(R.drawable.button_sel, shadowOf(((ImageView) first.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutFixTheFirstProvinceIsShownAndDistanceIsUnknown() throws Exception {
        // Zero coordinates with no province or city stand for having no fix.
        LocationClient.setTestLocation(0, 0, null, null);
        PickUpStationActivity activity = open(new Intent(app, PickUpStationActivity.class).putExtra("isDIY", true));
        Spinner provinces = activity.findViewById(R.id.PickUpStation_province_spinner);
        // Without a fix the first province is selected and every distance label reads unknown.
        assertEquals(0, provinces.getSelectedItemPosition());
        assertEquals(PrintFlow.string(R.string.unknown_distance),
                text(row(activity, 0), R.id.tv_pickup_station_distance));
    }

    @Test
    public void withoutNetworkTheScreenCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen give up before loading anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        PickUpStationActivity activity = open(new Intent(app, PickUpStationActivity.class));
        assertTrue(activity.isFinishing());
        assertEquals(PrintFlow.string(R.string.no_internet), PrintFlow.latestToast());
    }

    @Test
    public void emptyDivisionTableClosesTheScreen() throws Exception {
        // An empty division table leaves no province to show, so the screen closes with the
        // fetch-failed toast.
        AppState.setPickupDivisions(new HashMap<>());
        PickUpStationActivity activity = open(new Intent(app, PickUpStationActivity.class));
        assertTrue(activity.isFinishing());
        assertEquals(PrintFlow.string(R.string.pickUp_get_fail), PrintFlow.latestToast());
    }
}
