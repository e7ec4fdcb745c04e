/*
 * Checks the pickup detail screen for the two station kinds the fixture offers: a printer station,
 * reached from the order list, and a pickup-only station opened directly. Each test waits for one
 * station field to be filled from the server's answer before reading the rest, so field checks
 * never race the load. The last test holds the test server's lock so the answer arrives while the
 * screen is paused, then checks that resuming still shows the order. Prices, station names and
 * times come from the fixture's stations.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * J22: the detail of a pickup or self-print order, with the station and, at a printer, the way to
 * the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoPickupActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture(serverRule);
        fixture.token();
    }

    @Test
    public void selfPrintOrderFromListShowsStationAndOpensScanner() throws Exception {
        // A paid self-print order at the printer station. Being paid puts it on the incomplete tab
        // as the only row.
        JSONObject order = fixture.pickupOrder(OrderFixture.PRINTER_STATION);
        fixture.paidElsewhere(order.getInt("id"));
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent(app, OrderListActivity.class)
                .putExtra(OrderListActivity.EXTRA_SELECT_LIST_TYPE, OrderListActivity.TYPE_INCOMPLETE)).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.OrderList_lv_list);
        ServerRule.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        OrderFixture.row(rows, 0).findViewById(R.id.Order_ll_layout).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        // For a pickup order, the row click must lead to the pickup detail screen rather than the
        // delivery detail.
        assertEquals(OrderInfoPickupActivity.class.getName(), detail.getComponent().getClassName());

        OrderInfoPickupActivity activity = Robolectric.buildActivity(OrderInfoPickupActivity.class, detail).setup().get();
        // The pickup address becoming non-empty marks the station as loaded.
        ServerRule.idleUntil(() -> text(activity, R.id.OrderInfo_tv_PickupAddress).length() > 0);
        assertEquals(order.getString("order_no"), text(activity, R.id.OrderInfo_tv_order_number));
        assertEquals(app.getString(R.string.order_status_paid), text(activity, R.id.OrderInfo_tv_orderStatus));
        assertEquals("中关村自助照相馆", text(activity, R.id.OrderInfo_tv_PickupName));
        assertEquals("09:00~21:00", text(activity, R.id.OrderInfo_tv_PickupWorkTime));
        // At a printer station the time label must read as the self-print time tip.
        assertEquals(app.getString(R.string.diy_info_time), text(activity, R.id.OrderInfo_tv_pickupTime_tips));
        // The expected pickup time is built the way the screen must show it. The server's ISO time
        // with offset is parsed, then formatted in the default locale and time zone, so the check
        // holds in any zone. In UTC+8, for example, it reads 2030年06月01日 10:00.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse("2030-06-01T10:00:00+0800")),
                text(activity, R.id.OrderInfo_tv_PickupTime));
        // A single self-print order at 15.00 gets nothing off, so the amount due is the full
        // price.
        assertEquals("15.00元", text(activity, R.id.OrderInfo_tv_price_need_pay));
        // Only a printer station shows the scanner button; the next test expects it hidden for the
        // pickup-only kind.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.OrderInfo_rl_scanner_button).getVisibility());

        activity.findViewById(R.id.OrderInfo_btn_scanner).performClick();
        assertEquals(ScannerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickupStationWithoutPrinterOffersOnlyDialling() throws Exception {
        // This order is left unpaid, so it must show the created status and the 17.00 pickup
        // price.
        JSONObject order = fixture.pickupOrder(OrderFixture.PICKUP_STATION);
        // Started directly with intent_type 2 rather than from a list row.
        OrderInfoPickupActivity activity = Robolectric.buildActivity(OrderInfoPickupActivity.class,
                new Intent(app, OrderInfoPickupActivity.class).putExtra("id", order.getInt("id")).putExtra("intent_type", 2))
                .setup().get();
        // Here the station phone number serves as the load marker.
        ServerRule.idleUntil(() -> text(activity, R.id.OrderInfo_tv_PickupPhoneNumber).equals("021-64871234"));
        assertEquals(View.GONE, activity.findViewById(R.id.OrderInfo_rl_scanner_button).getVisibility());
        assertEquals(app.getString(R.string.order_status_created), text(activity, R.id.OrderInfo_tv_orderStatus));
        assertEquals("17.00元", text(activity, R.id.OrderInfo_tv_price_need_pay));

        // Tapping the dial row must start an ACTION_DIAL intent with a tel: URI for the station
        // number. That intent only opens the dialler; it places no call.
        activity.findViewById(R.id.OrderInfo_ll_DialPickup).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-64871234", dial.getData().toString());
    }

    @Test
    public void orderDroppedByLeavingIsLoadedOnReturn() throws Exception {
        JSONObject order = fixture.pickupOrder(OrderFixture.PICKUP_STATION);
        // Declared outside the lock block because it is built inside the block and used after it.
        ActivityController<OrderInfoPickupActivity> controller;
        // the server answers only after the user has left the screen
        synchronized (serverRule.server) {
            // Both setup and pause run while this thread owns the server object's monitor, so any
            // reply that needs that monitor waits until the block ends.
            controller = Robolectric.buildActivity(OrderInfoPickupActivity.class,
                    new Intent(app, OrderInfoPickupActivity.class).putExtra("id", order.getInt("id"))).setup();
            controller.pause();
        }
        // Resumes once the lock is released. The order must still appear, so the screen has to
        // recover from the answer that arrived while it was paused.
        controller.resume();
        OrderInfoPickupActivity activity = controller.get();
        // Waits for the late data before the order number is compared.
        ServerRule.idleUntil(() -> text(activity, R.id.OrderInfo_tv_PickupPhoneNumber).equals("021-64871234"));
        assertEquals(order.getString("order_no"), text(activity, R.id.OrderInfo_tv_order_number));
    }

    /**
     * Reads a TextView's current text by id on the pickup screen.
     */
    private static String text(OrderInfoPickupActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
