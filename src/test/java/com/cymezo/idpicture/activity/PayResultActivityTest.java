/*
 * Drives PayResultActivity through four cases: a paid storage order, a paid print order, an
 * explicit failure and a missing result. The two paid cases reach the result screen by paying on
 * PayBillActivity with PayTask forced to report success, so the intent under test is the one the
 * bill screen itself builds. Each test starts from a reset CaptureState, a fresh OrderFixture with
 * a token, and the PayTask success flag, which tearDown clears again. The AppState storage flag is
 * set per test alongside the kind of order paid.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.global.AppState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * J18: the payment result screen sends a paid storage order back to the preview to be saved, and a
 * paid print order to the order list; a failure leads back to the bill.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultActivityTest {

    /**
     * Handed to OrderFixture in setUp; its static idleUntil is also used to wait for the bill
     * screen to load.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Clears the shared CaptureState singleton so a capture left by an earlier test cannot
        // leak into this one.
        CaptureState.INSTANCE.resetState();
        fixture = new OrderFixture(serverRule);
        // Runs before any order is created in these tests.
        fixture.token();
        // Makes PayTask report a payment as paid; tearDown sets it back to false so other tests
        // see unpaid.
        PayTask.setPaidForTest(true);
    }

    @After
    public void tearDown() {
        PayTask.setPaidForTest(false);
    }

    @Test
    public void paidStorageOrderReturnsToPreviewToSave() throws Exception {
        JSONObject order = fixture.storageOrder(false);
        // Marks the flow as a storage order in AppState, matching the storage order created above.
        AppState.setStorageOrder(true);
        // Passing 1 as the origin also makes payWithAlipay wait for the recharge row to hide
        // before paying.
        Intent result = payWithAlipay(order.getInt("id"), 1);

        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.pay_success), text(activity, R.id.PayResult_tv_result));
        assertEquals(order.getString("order_no"), text(activity, R.id.PayResult_tv_order_id));
        // The paid amount is shown with two decimals and a 元 suffix.
        assertEquals("3.00元", text(activity, R.id.PayResult_tv_pay_money));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.PayResult_tv_save_tips).getVisibility());

        // Advances the main looper by the activity's own DEFAULT_DELAY_MS, so the delayed jump to
        // the preview fires without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PayResultActivity.DEFAULT_DELAY_MS));
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("IsSaveStorage", false));
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing PreviewActivity in the task back to the top
        // instead of stacking a new one.
        assertTrue((preview.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidPrintOrderLeadsToIncompleteOrderList() throws Exception {
        JSONObject order = fixture.shippingOrder(1);
        AppState.setStorageOrder(false);
        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class,
                payWithAlipay(order.getInt("id"), 2)).setup().get();
        Button next = (Button) activity.findViewById(R.id.PayResult_btn_next);
        assertEquals(app.getString(R.string.pay_result_to_order_list), next.getText().toString());

        next.performClick();
        // The button does not open the order list directly; it goes through MainActivity with from
        // set to "result".
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("result", main.getStringExtra("from"));

        // Hands that intent to a running MainActivity through newIntent, whose handling makes the
        // hop to the order list.
        Robolectric.buildActivity(MainActivity.class).setup().newIntent(main);
        Intent list = null;
        // Drains every started intent and keeps the last OrderListActivity one, because
        // MainActivity may start others on setup; if none is found list stays null and the check
        // below fails.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && OrderListActivity.class.getName().equals(started.getComponent().getClassName())) {
                list = started;
            }
        }
        assertEquals(OrderListActivity.TYPE_INCOMPLETE, list.getIntExtra(OrderListActivity.EXTRA_SELECT_LIST_TYPE, 0));
    }

    @Test
    public void failureOffersToContinueAndGoesBackToBill() {
        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class,
                new Intent(app, PayResultActivity.class).putExtra("result", PayResultActivity.RESULT_FAILED)).setup().get();
        assertEquals(app.getString(R.string.pay_fail), text(activity, R.id.PayResult_tv_result));
        Button next = (Button) activity.findViewById(R.id.PayResult_btn_next);
        assertEquals(app.getString(R.string.pay_continue), next.getText().toString());

        // Continuing just finishes the result screen and starts nothing, so the bill underneath is
        // shown again.
        next.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingResultClosesAtOnce() {
        // No result extra at all.
        PayResultActivity activity = Robolectric.buildActivity(PayResultActivity.class,
                new Intent(app, PayResultActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** Pays the order on PayBillActivity as a user does, and returns the result screen's intent. */
    private Intent payWithAlipay(int orderId, int from) throws Exception {
        PayBillActivity bill = Robolectric.buildActivity(PayBillActivity.class,
                new Intent(app, PayBillActivity.class).putExtra("order_id", orderId).putExtra("order_from", from))
                .setup().get();
        // Waits until the pay options are visible and the order number is filled in, i.e. the
        // order has been loaded from the server.
        ServerRule.idleUntil(() -> bill.findViewById(R.id.PayBill_ll_select_pay).getVisibility() == View.VISIBLE
                && ((TextView) bill.findViewById(R.id.PayBill_tv_order_id)).length() > 0);
        if (from == 1) {
            ServerRule.idleUntil(() -> bill.findViewById(R.id.PayBill_rl_recharge).getVisibility() == View.GONE);
        }
        bill.findViewById(R.id.PayBill_btn_sure_pay).performClick();
        // The tap on the pay button must start PayResultActivity next.
        Intent result = OrderFixture.nextStarted();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    private static String text(PayResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
