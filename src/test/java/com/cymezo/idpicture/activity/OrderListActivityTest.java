/*
 * Exercises the order list screen: tabs that filter by order state, selecting unpaid orders, the
 * batch discount shown before paying, paying one or several orders, and cancelling with partial
 * failure. The pay path writes its totals and order number into the CaptureState singleton, which
 * both the tests and the bill screen read. For that reason setUp resets CaptureState and
 * DiscountManager. Each test creates its orders through the fixture, then open builds the screen
 * and waits for the expected row count. CaptureState holds prices in whole cents, while the screen
 * shows yuan with two decimals.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.data.DiscountManager;
import com.cymezo.idpicture.global.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J20: the order list by tab, selecting unpaid orders, paying them together at the batch discount,
 * and cancelling them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;
    /**
     * Set by open. The helpers and assertions read these fields, so open must run before them.
     */
    private OrderListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Singletons outlive a single test, so without these resets an earlier test's batch totals
        // and discount tables would leak in.
        CaptureState.INSTANCE.resetState();
        DiscountManager.INSTANCE.clearAll();
        fixture = new OrderFixture(serverRule);
        fixture.token();
    }

    @Test
    public void selectedUnpaidOrdersArePaidTogetherAtBatchDiscount() throws Exception {
        fixture.shippingOrder(1);
        fixture.shippingOrder(1);
        fixture.pickupOrder(OrderFixture.PICKUP_STATION);
        open(new Intent(app, OrderListActivity.class), 3);

        // ll_select selects every row at once, which fills in the totals below.
        activity.findViewById(R.id.ll_select).performClick();
        // 2 shipped at 23.00 pay 95%, 1 picked up at 17.00 pays in full
        assertEquals("63.00元", text(activity, R.id.tv_total_price));
        // The two shipped orders come to 2 × 23.00 = 46.00, and 5% of that is 2.30 off. 63.00 −
        // 2.30 leaves 60.70, which is stored below as 6070 cents.
        assertEquals("2.30元", text(activity, R.id.tv_discount_price));

        activity.findViewById(R.id.btn_pay).performClick();
        // Several orders make a batch bill, flagged by is_batch_order. The totals travel through
        // CaptureState rather than the intent.
        Intent bill = OrderFixture.nextStarted();
        assertEquals(PayBillActivity.class.getName(), bill.getComponent().getClassName());
        assertTrue(bill.getBooleanExtra("is_batch_order", false));
        assertEquals(6070, CaptureState.INSTANCE.getPriceAfterDiscount());
        assertEquals(6300, CaptureState.INSTANCE.getTotalPrice());

        // The bill built from that intent must show the discounted amount and the batch order
        // number held in CaptureState.
        PayBillActivity payBill = Robolectric.buildActivity(PayBillActivity.class, bill).setup().get();
        assertEquals("60.70元", text(payBill, R.id.PayResult_tv_after));
        assertEquals(CaptureState.INSTANCE.getOrderNo(), text(payBill, R.id.PayBill_tv_order_id));
    }

    @Test
    public void discountTablesApplyPerDeliveryKindAsServerPricesBatch() throws Exception {
        fixture.shippingOrder(1);
        fixture.pickupOrder(OrderFixture.PICKUP_STATION);
        fixture.pickupOrder(OrderFixture.PICKUP_STATION);
        fixture.pickupOrder(OrderFixture.PRINTER_STATION);
        fixture.pickupOrder(OrderFixture.PRINTER_STATION);
        fixture.pickupOrder(OrderFixture.PRINTER_STATION);
        open(new Intent(app, OrderListActivity.class), 6);
        activity.findViewById(R.id.ll_select).performClick();

        // The detail dialog breaks the discount down by delivery kind.
        activity.findViewById(R.id.order_list_detail).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        // shipping 1 × 23.00 in full; pickup 2 × 17.00 at 95%; self-print 3 × 15.00 at 85%
        assertEquals("1份", text(details, R.id.tv_type_1_num));
        assertEquals("-0.00元", text(details, R.id.tv_type_1_price));
        assertEquals("2份", text(details, R.id.tv_type_2_num));
        assertEquals("-1.70元", text(details, R.id.tv_type_2_price));
        assertEquals("3份", text(details, R.id.tv_type_3_num));
        assertEquals("-6.75元", text(details, R.id.tv_type_3_price));
        // The total off is 0.00 + 1.70 (34.00 × 5%) + 6.75 (45.00 × 15%) = 8.45.
        assertEquals("8.45元", text(details, R.id.tv_last_favorable_price));

        activity.findViewById(R.id.btn_pay).performClick();
        OrderFixture.nextStarted();
        // 23.00 + 34.00 + 45.00 = 102.00, less 8.45, leaves 93.55, which is 9355 cents.
        assertEquals(9355, CaptureState.INSTANCE.getPriceAfterDiscount());
    }

    @Test
    public void oneSelectedOrderGoesStraightToBill() throws Exception {
        fixture.shippingOrder(1);
        JSONObject order = fixture.shippingOrder(2);
        open(new Intent(app, OrderListActivity.class), 2);

        // Selects only row 0, which holds the later order with 2 packages at 46.00.
        OrderFixture.row(list, 0).findViewById(R.id.rl_select).performClick();
        assertEquals("46.00元", text(activity, R.id.tv_total_price));
        activity.findViewById(R.id.btn_pay).performClick();

        Intent bill = shadowOf(app).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), bill.getComponent().getClassName());
        // A single selection skips the batch. The bill gets this order's id with source 2, and
        // CaptureState is not marked as a batch.
        assertEquals(order.getInt("id"), bill.getIntExtra("order_id", -1));
        assertEquals(2, bill.getIntExtra("order_from", -1));
        assertFalse(CaptureState.INSTANCE.isBatchOrder());
    }

    @Test
    public void orderPlacedWithoutBackdropIdsIsListed() throws Exception {
        // Even when placed with an empty backdrop id list, the order must load and be priced at
        // the one-package 23.00.
        fixture.backdropIds = new JSONArray();
        fixture.shippingOrder(1);
        open(new Intent(app, OrderListActivity.class), 1);
        activity.findViewById(R.id.ll_select).performClick();
        assertEquals("23.00元", text(activity, R.id.tv_total_price));
    }

    @Test
    public void cancellingAllSelectedReloadsToEmptyList() throws Exception {
        JSONObject a = fixture.shippingOrder(1);
        JSONObject b = fixture.pickupOrder(OrderFixture.PICKUP_STATION);
        open(new Intent(app, OrderListActivity.class), 2);

        // Both rows are selected and the cancel is confirmed. The list then reloads and, with no
        // orders left, shows its empty image.
        cancelAllSelected();
        ServerRule.idleUntil(() -> activity.findViewById(R.id.OrderList_iv_empty).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.cancel_order_success), ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", fixture.state(a.getInt("id")));
        assertEquals("cancelled", fixture.state(b.getInt("id")));
    }

    @Test
    public void partlyRefusedCancelShowsFailureAndRetriesOnlyFailedOrder() throws Exception {
        JSONObject a = fixture.shippingOrder(1);
        JSONObject b = fixture.shippingOrder(1);
        open(new Intent(app, OrderListActivity.class), 2);
        // b is paid on the server after the list has loaded. The screen still offers it for
        // cancelling, but the server refuses that cancel.
        fixture.paidElsewhere(b.getInt("id"));

        cancelAllSelected();
        ServerRule.idleUntil(() -> failureDialog() != null);
        assertEquals("cancelled", fixture.state(a.getInt("id")));
        assertEquals("paid", fixture.state(b.getInt("id")));
        // After the mixed result, failedIds holds only the refused order's id.
        assertEquals(1, activity.failedIds.size());
        assertEquals(b.getInt("id"), (int) activity.failedIds.get(0));

        Dialog failure = failureDialog();
        // The failure dialog's retry button reselects only the failed order and sends the cancel
        // again. Refused once more, the dialog shows again and b stays paid.
        failure.findViewById(R.id.dialog_button_share).performClick();
        assertEquals(1, activity.selectedIds.size());
        ServerRule.idleUntil(() -> failure.isShowing());
        assertEquals("paid", fixture.state(b.getInt("id")));
    }

    @Test
    public void tabsFilterByStateAndFollowServerChanges() throws Exception {
        // Four orders: one paid, one paid and then shipped, one cancelled, and one left unpaid.
        JSONObject paid = fixture.shippingOrder(1);
        JSONObject shipped = fixture.shippingOrder(1);
        JSONObject cancelled = fixture.shippingOrder(1);
        fixture.shippingOrder(1);
        fixture.paidElsewhere(paid.getInt("id"));
        fixture.paidElsewhere(shipped.getInt("id"));
        serverRule.server.ship(shipped.getInt("id"), "顺丰速运", "SF1001");
        fixture.call("PUT", "orders/" + cancelled.getInt("id") + "/state/cancelled", new JSONObject());

        // The incomplete tab lists only the paid and the shipped order, which is 2 rows, and it
        // hides the pay-and-cancel bar. The shipped order sits at row 0.
        open(new Intent(app, OrderListActivity.class).putExtra(OrderListActivity.EXTRA_SELECT_LIST_TYPE, OrderListActivity.TYPE_INCOMPLETE), 2);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_pay_and_cancel_region).getVisibility());
        assertEquals(app.getString(R.string.order_status_shipped),
                ((TextView) OrderFixture.row(list, 0).findViewById(R.id.OrderList_tv_orderStatus)).getText().toString());

        // The shipped order is completed on the server before the tab switch, so the complete tab
        // must load fresh data: the cancelled order first, then the completed one.
        serverRule.server.complete(shipped.getInt("id"));
        activity.findViewById(R.id.OrderList_Top_rbtn_complete).performClick();
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 2 && orderNo(0).equals(cancelled.getString("order_no")));
        assertEquals(shipped.getString("order_no"), orderNo(1));
        // Lets this load settle before the next tab switch, so no pending answer from the complete
        // tab is left to land in the incomplete one.
        ServerRule.idleUntilSettled();

        activity.findViewById(R.id.OrderList_Top_rbtn_incomplete).performClick();
        // Back on the incomplete tab only the paid order remains, since the other order has moved
        // to the complete tab.
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(paid.getString("order_no"), orderNo(0));

        // Shipping it on the server and then refreshing must update the row's status in place.
        serverRule.server.ship(paid.getInt("id"), "圆通速递", "YT2002");
        activity.onRefresh();
        ServerRule.idleUntil(() -> app.getString(R.string.order_status_shipped).equals(
                ((TextView) OrderFixture.row(list, 0).findViewById(R.id.OrderList_tv_orderStatus)).getText().toString()));
    }

    @Test
    public void refusedDiscountFetchIsReported() throws Exception {
        // The stored token is replaced with one the server refuses, so the discount fetch that
        // starts with the screen fails.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppConstants.KEY_TOKEN, "expired").commit();
        Robolectric.buildActivity(OrderListActivity.class).setup();
        String hint = app.getString(R.string.order_list_get_discount_fail_hint);
        // Any dialog shown so far may carry the hint; only the text is matched, and dialogs
        // without tv_dialog are skipped.
        ServerRule.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_dialog) != null
                && hint.equals(((TextView) d.findViewById(R.id.tv_dialog)).getText().toString())));
        // Nothing from the refused fetch was kept as a discount table.
        assertTrue(DiscountManager.INSTANCE.isAllEmpty());
    }

    /**
     * Builds the screen, keeps it and its list in fields, waits for exactly the given number of
     * rows, then waits for pending work to settle.
     */
    private void open(Intent intent, int rows) throws Exception {
        activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.OrderList_lv_list);
        ServerRule.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        ServerRule.idleUntilSettled();
    }

    /**
     * Selects all rows, lets the selection settle, then presses cancel and confirms. The caller
     * waits on the cancel requests, which are still running when this returns.
     */
    private void cancelAllSelected() throws Exception {
        activity.findViewById(R.id.ll_select).performClick();
        ServerRule.idleUntilSettled();
        activity.findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
    }

    /**
     * Returns the first still-showing dialog whose tv_dialog text is the cancel-failure message,
     * or null if there is none. getShownDialogs also lists dialogs that are already closed, hence
     * the isShowing check.
     */
    private Dialog failureDialog() {
        String text = app.getString(R.string.cancel_order_fail);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_dialog) != null
                    && text.equals(((TextView) d.findViewById(R.id.tv_dialog)).getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Returns an empty string while the row is not laid out, so wait predicates can call equals on
     * the result safely.
     */
    private String orderNo(int position) {
        View row = OrderFixture.row(list, position);
        return row == null ? "" : ((TextView) row.findViewById(R.id.Order_tv_order_number)).getText().toString();
    }

    /**
     * Two overloads so the same read works on a screen and on a dialog.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
