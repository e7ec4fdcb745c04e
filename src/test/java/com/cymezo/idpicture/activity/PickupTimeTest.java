/*
 * Drives the delivery screen under Robolectric and checks the pickup date and hour dialogs against
 * a rule that expected() recomputes from the clock. Each test starts from flow state that
 * PrintFlow sets up in setUp, chooses a station, and then calls pickOfferedDay, which opens the
 * date picker, accepts its day and returns the hour dialog. The assertions read back the clickable
 * hour cells, the pickup time stored in OrderInfo, the screen's time label or the order on the
 * server. PrintFlow is reset before and after each test so that its state does not carry from one
 * test to the next.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.OrderInfo;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * J16b: the pickup date and hour, limited by the station's hours and processing window.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupTimeTest {

    /**
     * Backs each test with the server that the flow reads its stations and orders from;
     * serverOrder later fetches the created order from it.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private DeliverySelectActivity delivery;

    @Before
    public void setUp() throws Exception {
        // Clears any flow state left by an earlier test before the photograph step and the
        // activity build depend on it.
        PrintFlow.reset();
        PrintFlow.photographed(1, 1);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // tests click them.
        delivery = Robolectric.buildActivity(DeliverySelectActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets again so that this test's flow state is not seen by the next test.
        PrintFlow.reset();
    }

    /**
     * The rule: earliest hour = now + processing window + ceil(1.5 + minutes / 60); past closing
     * the first offered day moves on; on that day hours run from the earliest (when within the
     * opening hours) or the opening hour to the closing hour.
     */
    private static List<Object> expected(Calendar now, int windowHours, int open, int close) {
        // At 14:20 with no window, earliest = 14 + 0 + ceil(1.5 + 20/60) = 14 + 2 = 16. The value
        // can pass 23 because it counts hours from today's midnight.
        int earliest = now.get(Calendar.HOUR_OF_DAY) + windowHours
                + (int) Math.ceil(1.5 + now.get(Calendar.MINUTE) / 60.0);
        Calendar day = (Calendar) now.clone();
        // Adds whole days once earliest passes closing. With window 24, close 20 and now 20:40,
        // earliest = 20 + 24 + ceil(2.17) = 47, and ceil((47 - 20) / 24) = 2 days. At or before
        // closing, the ceiling of a non-positive fraction is 0, so the day stays today.
        day.add(Calendar.DAY_OF_MONTH, (int) Math.ceil((earliest - close) / 24.0));
        int hourOfDay = earliest % 24;
        List<Integer> hours = new ArrayList<>();
        // Continuing the example, 47 % 24 = 23 lies past closing 20, so the hours run 10..20. For
        // an earliest of 16 with hours 9..21, they run 16..21. The closing hour is always in the
        // list because the start never exceeds it.
        for (int h = hourOfDay >= open && hourOfDay <= close ? hourOfDay : open; h <= close; h++) {
            hours.add(h);
        }
        // Index 0 holds the day as yyyy-MM-dd and index 1 holds the List<Integer> of offered
        // hours; the tests cast each one back.
        return Arrays.asList(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), hours);
    }

    /** Opens the date picker, accepts the offered day and returns the hour dialog that follows. */
    private Dialog pickOfferedDay() {
        delivery.findViewById(R.id.Delivery_rl_pickUp_time).performClick();
        // Runs the work posted by the click so the date picker fragment has been added before it
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog datePicker = (DatePickerDialog) delivery.getFragmentManager()
                .findFragmentByTag("DatePickerDialog");
        assertNotNull(datePicker);
        // Accepts the picker's preselected day; the idle that follows lets the hour dialog appear
        // so that getLatestDialog returns it.
        datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String dayOf(Dialog hoursDialog) {
        return ((TextView) hoursDialog.findViewById(R.id.date)).getText().toString();
    }

    @Test
    public void pickupHourIsStoredAndShown() throws Exception {
        // self-print kiosk 中关村自助照相馆: 09:00-21:00, no processing window
        PrintFlow.chooseFirstStation(delivery, R.id.Delivery_btn_diy);
        // The clock is read both before and after picking, so if the hour or minute rolls over in
        // between, the rule from one of the two readings still matches.
        Calendar before = Calendar.getInstance();
        Dialog hours = pickOfferedDay();
        Calendar after = Calendar.getInstance();
        RecyclerView grid = PrintFlow.layout((RecyclerView) hours.findViewById(R.id.list));
        List<Integer> enabled = new ArrayList<>();
        // Each child's index is taken as its hour, so the grid must hold one cell per hour
        // starting at 0; only clickable cells count as offered.
        for (int h = 0; h < grid.getChildCount(); h++) {
            if (grid.getChildAt(h).findViewById(R.id.item).isClickable()) {
                enabled.add(h);
            }
        }
        List<Object> rule = expected(before, 0, 9, 21);
        if (!rule.get(1).equals(enabled)) {
            rule = expected(after, 0, 9, 21);
        }
        assertEquals(rule.get(1), enabled);

        // Takes the last offered hour, which is the closing hour 21.
        int hour = enabled.get(enabled.size() - 1);
        grid.getChildAt(hour).findViewById(R.id.item).performClick();
        hours.findViewById(R.id.TimePickDialog_confirm).performClick();
        assertFalse(hours.isShowing());
        String day = (String) rule.get(0);
        // startsWith allows for anything the stored time carries after the seconds.
        assertTrue(OrderInfo.getInstance().getPickupTime().startsWith(day + "T" + hour + ":00:00"));
        // The regex rewrites yyyy-MM-dd into the marked year-month-day form used on screen,
        // followed by the hour and :00.
        assertEquals(day.replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日") + " " + hour + ":00",
                ((TextView) delivery.findViewById(R.id.Delivery_tv_communal_input_time)).getText().toString());
    }

    @Test
    public void selfPrintOrderGoesStraightToPayment() throws Exception {
        // Stores an empty express contact and then rebuilds the activity, so the new instance
        // starts from that contact and the order must still go through.
        PrintFlow.savedExpressContact("");
        delivery = Robolectric.buildActivity(DeliverySelectActivity.class).setup().get();
        PrintFlow.chooseFirstStation(delivery, R.id.Delivery_btn_diy);
        Dialog hours = pickOfferedDay();
        RecyclerView grid = PrintFlow.layout((RecyclerView) hours.findViewById(R.id.list));
        // Cell 21 is the closing hour, which the rule offers at any time of day.
        grid.getChildAt(21).findViewById(R.id.item).performClick();
        hours.findViewById(R.id.TimePickDialog_confirm).performClick();
        String appointed = OrderInfo.getInstance().getPickupTime();

        delivery.findViewById(R.id.Delivery_btn_sure).performClick();
        Intent confirmIntent = PrintFlow.nextStarted(delivery);
        // The confirm intent must carry orderType 300, and the confirm screen is then built from
        // that same intent.
        assertEquals(300, confirmIntent.getIntExtra("orderType", -1));
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, confirmIntent)
                .setup().get();
        confirm.findViewById(R.id.ConfirmOrder_btn_sure_order).performClick();
        Intent pay = PrintFlow.nextStarted(confirm);
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        // Reads back the order that the confirm step created, using the id handed to the payment
        // screen.
        JSONObject order = PrintFlow.serverOrder(serverRule, pay.getIntExtra("order_id", -1));
        assertEquals("pickup", order.getString("delivery_method"));
        assertEquals(1, order.getJSONObject("pickup_station").getInt("id"));
        // The server keeps exactly the pickup time that the hour dialog stored in OrderInfo.
        assertEquals(appointed, order.getString("pickup_appointed_at"));
        assertEquals(1500, order.getInt("price_total"));
    }

    @Test
    public void longProcessingWindowMovesTheFirstDayOn() throws Exception {
        // pickup station 徐家汇取件点: 10:00-20:00 and a 24-hour processing window
        LocationClient.setTestLocation(31.2304, 121.4737, "上海市", "上海市");
        // Chooses the first pickup station offered for the test location set just above.
        PrintFlow.chooseFirstStation(delivery, R.id.Delivery_btn_pickUp);
        Calendar before = Calendar.getInstance();
        Dialog hours = pickOfferedDay();
        String shown = dayOf(hours);
        Calendar today = Calendar.getInstance();
        String todayShown = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(today.getTime());
        // The window alone pushes earliest to at least the current hour + 24 + 2, which is 26 or
        // more, so it always lies more than a day past closing 20 and today is never offered.
        assertFalse(shown.startsWith(todayShown));
        // Uses the clock reading taken before picking; the check compares only the start of the
        // shown text, so any time shown after the day is ignored.
        List<Object> rule = expected(before, 24, 10, 20);
        assertTrue(shown.startsWith(((String) rule.get(0)).replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日")));
    }

    @Test
    public void confirmWithoutHourAsksForOne() throws Exception {
        PrintFlow.chooseFirstStation(delivery, R.id.Delivery_btn_diy);
        Dialog hours = pickOfferedDay();
        // Confirms without any hour cell having been tapped.
        hours.findViewById(R.id.TimePickDialog_confirm).performClick();
        assertEquals(PrintFlow.string(R.string.choose_pickup_time), PrintFlow.latestToast());
        assertTrue(hours.isShowing());
        // The dialog stays open and OrderInfo keeps no pickup time.
        assertEquals("", OrderInfo.getInstance().getPickupTime());
    }
}
