/*
 * Drives the delivery screen through Robolectric against the test server from ServerRule, covering
 * the express, pickup and self-print choices. Each test builds the activity on PrintFlow's preset
 * order and clicks views by id. It then reads the outcome from the next started Intent, the latest
 * toast, and process-wide state in AppState, OrderInfo and default SharedPreferences. Those
 * holders outlive any one activity, so PrintFlow.reset runs both before and after every test.
 * Price checks come only after PrintFlow.nextStarted or idleUntilToast, never straight after the
 * click.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J14: choosing the delivery method and asking the server for the print price.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverySelectTest {

    /**
     * Every test runs with this rule in place, because the sure button asks the server for the
     * print price.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PrintFlow.reset();
        // Each test starts from an order that is already photographed, so the delivery screen has
        // something to price.
        PrintFlow.photographed(1, 1);
    }

    @After
    public void tearDown() {
        // Resetting again after the test keeps this test's OrderInfo and AppState values out of
        // the next test class.
        PrintFlow.reset();
    }

    private DeliverySelectActivity open() {
        // setup() runs create, start and resume, so views exist and listeners are bound before a
        // test clicks them.
        return Robolectric.buildActivity(DeliverySelectActivity.class).setup().get();
    }

    @Test
    public void expressOrderGetsShippingPriceAndOpensConfirmOrder() throws Exception {
        // The saved contact's division code decides the shipping fee; 110108 falls under the
        // Beijing 11xxxx prefix.
        PrintFlow.savedExpressContact("110108");
        DeliverySelectActivity activity = open();
        // The address row is filled from the saved contact when the screen opens, with province,
        // city and street separated by single spaces.
        assertEquals("北京市 北京市 海淀区中关村大街1号",
                ((TextView) activity.findViewById(R.id.Delivery_tv_express_address)).getText().toString());

        activity.findViewById(R.id.Delivery_tv_express_name).performClick();
        // Clicking the row opens an input dialog, which typeIntoInputDialog fills and confirms. A
        // landline with its area code and a hyphen passes the phone check, unlike the bare number
        // in invalidPhoneKeepsDialogOpenAndFieldEmpty.
        PrintFlow.typeIntoInputDialog("李四");
        activity.findViewById(R.id.Delivery_tv_express_phone).performClick();
        PrintFlow.typeIntoInputDialog("021-64871234");
        activity.findViewById(R.id.Delivery_btn_sure).performClick();

        // The price is read only after the next screen's Intent has been obtained.
        Intent next = PrintFlow.nextStarted(activity);
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, next.getIntExtra("orderType", -1));
        // spec 1 prints for 1500, shipping to Beijing (11xxxx) costs 800; the share discount is 300
        assertEquals(2300, AppState.getPrintPrice().getPrice());
        // The discount is reported on its own and not taken off: the price stays 1500 + 800 =
        // 2300, not 2000.
        assertEquals(300, AppState.getPrintPrice().getDiscountAmount());
        // The typed name and phone are written back to default preferences as well as to the
        // order.
        assertEquals("李四", PreferenceManager.getDefaultSharedPreferences(app).getString(AppConstants.KEY_NAME, ""));
        assertEquals("021-64871234", PreferenceManager.getDefaultSharedPreferences(app).getString(AppConstants.KEY_NUMBER, ""));
    }

    @Test
    public void expressWithoutNameIsRefused() {
        DeliverySelectActivity activity = open();
        // With no saved contact, the missing name is caught right away without a server call, so
        // nothing needs idling and nothing is started.
        activity.findViewById(R.id.Delivery_btn_sure).performClick();
        assertEquals(PrintFlow.string(R.string.firm_order_input_over_tips_1), PrintFlow.latestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pickupNeedsStationBeforeTimeAndSubmit() {
        PrintFlow.savedExpressContact("110108");
        DeliverySelectActivity activity = open();
        activity.findViewById(R.id.Delivery_btn_pickUp).performClick();
        // Tapping the time row before a station is chosen is refused with a prompt. Submitting
        // then gives a separate tip and starts nothing.
        activity.findViewById(R.id.Delivery_rl_pickUp_time).performClick();
        assertEquals(PrintFlow.string(R.string.input_pickup_station), PrintFlow.latestToast());
        activity.findViewById(R.id.Delivery_btn_sure).performClick();
        assertEquals(PrintFlow.string(R.string.firm_order_input_over_tips_4), PrintFlow.latestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void regionWithoutShippingShowsNoExpressTips() throws Exception {
        // Tianjin (12xxxx) has no shipping fee on the server, so price_shipping comes back null
        PrintFlow.savedExpressContact("120101");
        DeliverySelectActivity activity = open();
        activity.findViewById(R.id.Delivery_btn_sure).performClick();
        // This refusal depends on the server's reply, so the test idles until the toast appears.
        // Afterwards no price is stored and no screen opens.
        PrintFlow.idleUntilToast(PrintFlow.string(R.string.no_express_tips));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AppState.getPrintPrice());
    }

    @Test
    public void switchingBetweenPickupAndSelfPrintClearsTheStation() throws Exception {
        DeliverySelectActivity activity = open();
        // chooseFirstStation picks the first listed station while the given self-print button is
        // active.
        PrintFlow.chooseFirstStation(activity, R.id.Delivery_btn_diy);
        TextView station = activity.findViewById(R.id.Delivery_tv_communal_input_Location);
        assertEquals("中关村自助照相馆", station.getText().toString());

        // Pressing the self-print button that is already selected keeps the chosen station id 1.
        activity.findViewById(R.id.Delivery_btn_diy).performClick();
        assertEquals(1, OrderInfo.getInstance().getStationId());

        // Moving to pickup drops the station: its id returns to -1 and the label is emptied.
        activity.findViewById(R.id.Delivery_btn_pickUp).performClick();
        assertEquals(-1, OrderInfo.getInstance().getStationId());
        assertEquals("", station.getText().toString());
    }

    @Test
    public void backToExpressAfterChoosingStationPricesShippingToTheAddress() throws Exception {
        // the address is in Guangzhou (shipping 10.00); the self-print station is in Beijing (8.00)
        PrintFlow.savedExpressContact("440106");
        DeliverySelectActivity activity = open();
        PrintFlow.chooseFirstStation(activity, R.id.Delivery_btn_diy);
        // Back on express, the price must follow the address rather than the station: 1500 + 1000
        // = 2500 for Guangzhou, where Beijing's fee would give 2300.
        activity.findViewById(R.id.Delivery_btn_express).performClick();
        activity.findViewById(R.id.Delivery_btn_sure).performClick();

        PrintFlow.nextStarted(activity);
        assertEquals(2500, AppState.getPrintPrice().getPrice());
        // The order keeps the address's division code, not the station's.
        assertEquals("440106", OrderInfo.getInstance().getDivisionCode());
    }

    @Test
    public void invalidPhoneKeepsDialogOpenAndFieldEmpty() {
        DeliverySelectActivity activity = open();
        activity.findViewById(R.id.Delivery_tv_express_phone).performClick();
        // a landline without its area code is not accepted
        Dialog dialog = PrintFlow.typeIntoInputDialog("62512345");
        assertEquals(PrintFlow.string(R.string.please_input_availability_phone_num), PrintFlow.latestToast());
        assertTrue(dialog.isShowing());
        // Neither OrderInfo nor the row takes the number while it is invalid.
        assertEquals("", OrderInfo.getInstance().getUserPhone());
        assertEquals("", ((TextView) activity.findViewById(R.id.Delivery_tv_express_phone)).getText().toString());
    }
}
