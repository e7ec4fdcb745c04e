/*
 * Drives the wallet top-up through the app's screens against the server held by ServerRule. Each
 * test first prepares what it needs through WalletAccount: a device token, and where needed a
 * signed-in account with a credited purse. It then builds MineActivity or RechargeActivity and
 * pumps the main looper until the asynchronous purse request has answered. The main path goes from
 * the personal centre's pay row to the recharge screen, picks an amount, accepts the agreement
 * dialog and checks the extras handed to PayBillActivity. The other tests cover an account that is
 * not signed in, a device with no token, a refused agreement, sign-out and a purse reply without a
 * balance.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.ApiConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * J24: the wallet top-up, from the personal centre's "recharge" row to the payment screen, and the
 * purse rules it rests on (not signed in, rejected device, agreement, sign-out, unreadable balance).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Gives every test a running server whose base URL the app's requests go to; the tests reach
     * it as serverRule.server.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void rechargeFromMineShowsBalanceAndPaysChosenAmountAfterAgreement() throws Exception {
        String token = WalletAccount.token();
        // A token alone is not enough to reach the recharge screen; the third test below shows
        // that without a sign-in the pay row opens LoginActivity.
        WalletAccount.signIn(serverRule.server, token, "wx-user-0042");
        // The credit of 2550 must show as 25.50元 further down, so the purse amount is kept in
        // hundredths and the screen divides by 100.
        WalletAccount.credit(serverRule.server, token, 2550);

        Intent recharge = clickMinePay();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());

        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class, recharge).setup().get();
        TextView balance = (TextView) activity.findViewById(R.id.RechargeActivity_tv_packMoney);
        // The balance is filled only when the purse request answers, so the looper runs until the
        // view has text rather than checking straight after setup.
        ServerRule.idleUntil(() -> balance.getText().length() > 0);
        assertEquals("25.50元", balance.getText().toString());
        assertEquals("用户0042", ((TextView) activity.findViewById(R.id.RechargeActivity_tv_accountName)).getText().toString());

        // Position 1 is the second cell of the amount grid; the pay intent below carries
        // recharge_money 20000 for that cell.
        clickAmount(activity, 1);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.RechargeActivity_Top_btn_agree).performClick();

        // Agreeing must both close the dialog and start the payment; a payment started while the
        // dialog stays open would fail this check.
        assertFalse(agreement.isShowing());
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(3, pay.getIntExtra("order_from", 0));
        assertEquals(20000, pay.getIntExtra("recharge_money", 0));
    }

    @Test
    public void deviceWithoutAccountIsSentToLogin() throws Exception {
        // The returned token is ignored; the call only registers the device, so the purse request
        // is sent with a token that has no signed-in account behind it.
        WalletAccount.token();
        Intent next = clickMinePay();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rejectedDeviceGetsServerMessageAndStays() throws Exception {
        // Unlike the other tests, no token is fetched first, so the purse request goes out without
        // one and the server rejects it.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.ll_mine_pay).performClick();
        ServerRule.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid token.", ShadowToast.getTextOfLatestToast());
        // The rejection only shows the server's message as a toast; no screen is opened.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void disagreeingStartsNoPayment() throws Exception {
        String token = WalletAccount.token();
        WalletAccount.signIn(serverRule.server, token, "qq-user-1");
        // Built without an intent, since the recharge screen loads the purse on its own.
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();

        clickAmount(activity, 0);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Disagreeing closes the dialog like agreeing does; the difference shows only in the
        // started-activity queue, which must stay empty.
        agreement.findViewById(R.id.RechargeActivity_Top_btn_disagree).performClick();

        assertFalse(agreement.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logoutSignsTheDeviceOutAndCloses() throws Exception {
        String token = WalletAccount.token();
        WalletAccount.signIn(serverRule.server, token, "sina-user-7");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();

        activity.findViewById(R.id.RechargeActivity_btn_logout).performClick();
        // Sign-out is asynchronous, so the looper runs until the screen finishes itself.
        ServerRule.idleUntil(activity::isFinishing);
        // Once signed out, the server no longer holds a purse for this token and answers the
        // status check with 404.
        assertEquals(404, WalletAccount.purseStatus(serverRule.server, token));
    }

    @Test
    public void unreadableBalanceShowsBalanceError() throws Exception {
        // Port 0 lets the system pick a free port, so this one-off server cannot clash with the
        // one ServerRule runs.
        HttpServer purse = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        purse.createContext("/v1/purse", ex -> {
            // The purse has a nickname but no balance field, which the screen must treat as an
            // unreadable balance.
            byte[] body = "{\"purse\": {\"nickname\": \"x\"}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        purse.start();
        try {
            // Points the app at the local server only; the path /v1/ plus the screen's purse
            // request lands on the context registered above.
            ApiConfig.apiBaseUrl = "http://127.0.0.1:" + purse.getAddress().getPort() + "/v1/";
            Robolectric.buildActivity(RechargeActivity.class).setup();
            ServerRule.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(R.string.balance_error), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stops the server at once (delay 0) even when an assertion failed, so the port is
            // released.
            purse.stop(0);
        }
    }

    /** Taps the personal centre's recharge row and returns the screen it opens once the purse answered. */
    private Intent clickMinePay() throws Exception {
        // The pay row first asks the server for the purse, and that answer decides between
        // RechargeActivity and LoginActivity, so the result is known only after the looper has
        // run.
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.ll_mine_pay).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so polling does not consume it;
        // getNextStartedActivity then takes it out.
        ServerRule.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void clickAmount(RechargeActivity activity, int position) {
        // The grid's rows exist only after the looper has run the pending layout; otherwise
        // findViewHolderForAdapterPosition returns null and the click throws.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.RechargeActivity_recycleView);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_money).performClick();
    }
}
