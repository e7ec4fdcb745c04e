/*
 * Drives the bill screen through each payment route against the test server. The Alipay PayTask
 * and the WeChat WXAPIFactory both expose a paid-for-test switch that makes the payment come back
 * successful. A payment the app reports as done does not by itself change the order: the tests
 * settle the trade on the server by its trade number, and only then expect the order paid or the
 * wallet credited. The shared CaptureState and Selection are reset before each test and the
 * switches are turned off after it. open builds the screen for an order and waits until the
 * payment choices appear.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.data.Selection;
import com.cymezo.idpicture.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * J17: paying an order or recharging the wallet on PayBillActivity with Alipay, WeChat or the
 * balance.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBillActivityTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        CaptureState.INSTANCE.resetState();
        // Clears the current selection, so waits on Selection.getCurrent() pass only once this
        // test's payment has set one.
        Selection.setCurrent(null);
        fixture = new OrderFixture(serverRule);
        fixture.token();
    }

    @After
    public void tearDown() {
        // The paid switches are static; left on, they would make later tests pay without meaning
        // to.
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    @Test
    public void alipayPaysPrintOrderAndServerSettlesIt() throws Exception {
        JSONObject order = fixture.shippingOrder(1);
        // Source 2 is used here for shipping orders, while storage orders below use source 1.
        ActivityController<PayBillActivity> controller = open(order.getInt("id"), 2);
        PayBillActivity activity = controller.get();
        assertEquals("23.00元", text(activity, R.id.PayBill_tv_pay_money));

        PayTask.setPaidForTest(true);
        activity.findViewById(R.id.PayBill_btn_sure_pay).performClick();
        Intent result = OrderFixture.nextStarted();

        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(PayResultActivity.RESULT_SUCCESS, result.getIntExtra("result", 0));
        // Success moves to the result screen and closes the bill. The server still holds the order
        // as created until the trade is settled.
        assertTrue(activity.isFinishing());
        assertEquals("created", fixture.state(order.getInt("id")));
        // The fixture derives the trade number from the current selection's name, and settle must
        // find that trade.
        assertTrue(serverRule.server.settle(OrderFixture.tradeNo(Selection.getCurrent().getName())));
        assertEquals("paid", fixture.state(order.getInt("id")));
    }

    @Test
    public void wechatPaymentAnswerReachesPayBillThroughEntryActivity() throws Exception {
        JSONObject order = fixture.shippingOrder(1);
        PayBillActivity activity = open(order.getInt("id"), 2).get();
        WXAPIFactory.setPaidForTest(true);
        // Choosing the WeChat row before paying switches the payment route.
        activity.findViewById(R.id.PayBill_rl_wechat).performClick();
        activity.findViewById(R.id.PayBill_btn_sure_pay).performClick();

        Intent wechat = OrderFixture.nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
        // The prepay id carried on the entry intent is the WeChat trade that is settled later.
        String prepayId = wechat.getStringExtra("_wxapi_payresp_prepayid");
        // Building the entry activity passes the WeChat answer back to the bill, which then opens
        // the result screen. The entry activity finishes at once.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup().get();
        assertTrue(entry.isFinishing());

        Intent result = OrderFixture.nextStarted();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(PayResultActivity.RESULT_SUCCESS, result.getIntExtra("result", 0));
        assertTrue(serverRule.server.settle(prepayId));
        assertEquals("paid", fixture.state(order.getInt("id")));
    }

    @Test
    public void wechatCancelStaysOnBillWithCancelledToast() throws Exception {
        JSONObject order = fixture.shippingOrder(1);
        PayBillActivity activity = open(order.getInt("id"), 2).get();
        activity.findViewById(R.id.PayBill_rl_wechat).performClick();
        activity.findViewById(R.id.PayBill_btn_sure_pay).performClick();
        // Without the paid switch the WeChat answer is a cancel. The bill stays open, shows the
        // cancelled toast and starts nothing.
        Robolectric.buildActivity(WXPayEntryActivity.class, OrderFixture.nextStarted()).setup();

        assertEquals(app.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("created", fixture.state(order.getInt("id")));
    }

    @Test
    public void balanceIsPreselectedWhenEnoughAndPaysThroughDialog() throws Exception {
        // 1000 cents in the wallet against a 300-cent storage order is enough, so balance is
        // preselected. The dialog shows 3元, and paying leaves 700.
        fixture.walletWith(1000);
        JSONObject order = fixture.storageOrder(false);
        PayBillActivity activity = open(order.getInt("id"), 1).get();
        ImageView balanceMark = (ImageView) activity.findViewById(R.id.PayBill_rl_recharge_iv_select);
        // Balance counts as chosen once its mark shows the choose_status drawable, which happens
        // only after the wallet has loaded.
        ServerRule.idleUntil(() -> balanceMark.getDrawable() != null
                && shadowOf(balanceMark.getDrawable()).getCreatedFromResId() == R.drawable.choose_status);

        View sure = activity.findViewById(R.id.PayBill_btn_sure_pay);
        sure.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("3元", ((TextView) dialog.findViewById(R.id.tv_value)).getText().toString());
        // closing the dialog leaves the pay button usable
        dialog.cancel();
        // Runs the work queued by the cancel before the button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sure.isClickable());
        sure.performClick();
        // The second press shows the same dialog instance again.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();

        Intent result = OrderFixture.nextStarted();
        assertEquals(PayResultActivity.RESULT_SUCCESS, result.getIntExtra("result", 0));
        // Paid from the balance, the storage order goes straight to completed with no separate
        // settle step.
        assertEquals("completed", fixture.state(order.getInt("id")));
        assertEquals(700, fixture.balance());
    }

    @Test
    public void insufficientBalanceCannotBeChosen() throws Exception {
        // 100 cents cannot cover the 300-cent order, so the insufficient label appears and balance
        // cannot be picked.
        fixture.walletWith(100);
        JSONObject order = fixture.storageOrder(false);
        PayBillActivity activity = open(order.getInt("id"), 1).get();
        ServerRule.idleUntil(() -> activity.findViewById(R.id.PayBill_tv_balance_insufficient).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.PayBill_rl_recharge).performClick();
        assertEquals(app.getString(R.string.lack_of_balance), ShadowToast.getTextOfLatestToast());
        // Paying still goes ahead by another route and sets a selection, while the wallet stays at
        // 100.
        activity.findViewById(R.id.PayBill_btn_sure_pay).performClick();
        ServerRule.idleUntil(() -> Selection.getCurrent() != null);
        assertEquals(100, fixture.balance());
    }

    @Test
    public void cancelledAlipayLeavesOrderUnpaidWhenPolledOnReturn() throws Exception {
        JSONObject order = fixture.shippingOrder(1);
        ActivityController<PayBillActivity> controller = open(order.getInt("id"), 2);
        // Without the paid switch the Alipay payment comes back as a user cancel, which shows up
        // in the server's breadcrumbs.
        controller.get().findViewById(R.id.PayBill_btn_sure_pay).performClick();
        ServerRule.idleUntil(() -> serverRule.server.breadcrumbs().stream()
                .anyMatch(b -> b.endsWith("alipay_result alipayOnUserCancelled")));

        // Returning to the screen makes the bill poll the server for the order state. idleFor runs
        // up to five seconds of delayed main-thread work so that the poll can fire.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ServerRule.idleUntil(() -> serverRule.server.breadcrumbs().stream()
                .anyMatch(b -> b.endsWith("state message from server: created")));
        // Runs whatever the poll's answer queued, then checks that a created state opened nothing.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("created", fixture.state(order.getInt("id")));
    }

    @Test
    public void pollOnReturnFindsTradeSettledMeanwhile() throws Exception {
        JSONObject order = fixture.shippingOrder(1);
        ActivityController<PayBillActivity> controller = open(order.getInt("id"), 2);
        controller.get().findViewById(R.id.PayBill_btn_sure_pay).performClick();
        ServerRule.idleUntil(() -> Selection.getCurrent() != null);
        // The trade is settled while the bill is still open, so the poll after resume finds it
        // paid and opens the success result.
        assertTrue(serverRule.server.settle(OrderFixture.tradeNo(Selection.getCurrent().getName())));

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent result = OrderFixture.nextStarted();

        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(PayResultActivity.RESULT_SUCCESS, result.getIntExtra("result", 0));
    }

    @Test
    public void alipayRechargeCreditsWalletOnceSettled() throws Exception {
        fixture.walletWith(0);
        // Source 3 is a wallet recharge. recharge_money is in cents, so 50000 is shown as 500元.
        PayBillActivity activity = Robolectric.buildActivity(PayBillActivity.class,
                new Intent(app, PayBillActivity.class).putExtra("order_from", 3).putExtra("recharge_money", 50000))
                .setup().get();
        assertEquals("500元", text(activity, R.id.PayBill_tv_pay_money));

        PayTask.setPaidForTest(true);
        activity.findViewById(R.id.PayBill_btn_sure_pay).performClick();
        ServerRule.idleUntil(activity::isFinishing);

        assertEquals(app.getString(R.string.recharge_succeed), ShadowToast.getTextOfLatestToast());
        // The balance is still 0 at this point: the app's success report alone credits nothing
        // until the trade is settled.
        assertEquals(0, fixture.balance());
        // the trade the app handed to Alipay, as its result string (logged by the app) carries it
        String alipayResult = ShadowLog.getLogsForTag("value").get(0).msg;
        // Settling the recharge trade credits the 50000 cents to the wallet.
        assertTrue(serverRule.server.settle(OrderFixture.tradeNo(alipayResult)));
        assertEquals(50000, fixture.balance());
    }

    @Test
    public void cancelledRechargeCanBePaidAgain() throws Exception {
        fixture.walletWith(0);
        ActivityController<PayBillActivity> controller = Robolectric.buildActivity(PayBillActivity.class,
                new Intent(app, PayBillActivity.class).putExtra("order_from", 3).putExtra("recharge_money", 50000))
                .setup();
        View sure = controller.get().findViewById(R.id.PayBill_btn_sure_pay);
        sure.performClick();
        ServerRule.idleUntil(() -> serverRule.server.breadcrumbs().stream()
                .anyMatch(b -> b.endsWith("alipay_result alipayOnUserCancelled")));

        // After returning, the pay button is clickable again so the recharge can be retried, and
        // nothing has been credited.
        controller.pause().resume();
        assertTrue(sure.isClickable());
        assertEquals(0, fixture.balance());
    }

    /**
     * Builds the bill for an order and source, then waits for the payment choices. The tests take
     * their appearance as the order having loaded.
     */
    private ActivityController<PayBillActivity> open(int orderId, int from) throws Exception {
        ActivityController<PayBillActivity> controller = Robolectric.buildActivity(PayBillActivity.class,
                new Intent(app, PayBillActivity.class).putExtra("order_id", orderId).putExtra("order_from", from))
                .setup();
        ServerRule.idleUntil(() -> controller.get().findViewById(R.id.PayBill_ll_select_pay).getVisibility() == View.VISIBLE);
        return controller;
    }

    /**
     * Reads a TextView's current text by id on the bill screen.
     */
    private static String text(PayBillActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
