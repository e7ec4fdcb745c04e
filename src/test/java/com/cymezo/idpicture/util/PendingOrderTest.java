/*
 * Covers how a storage order is remembered when its Alipay payment went out without a result.
 * setUp resets the capture state, gets a token, creates a storage order and opens PayBillActivity
 * with order_from 1, then waits for the payment choices. One test lets the payment cancel,
 * relaunches MainActivity and waits for that order to be fetched by id. The other makes PayTask
 * answer paid and checks that the next launch makes its usual requests but never asks for the
 * order.
 */
package com.cymezo.idpicture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.activity.MainActivity;
import com.cymezo.idpicture.activity.PayBillActivity;
import com.cymezo.idpicture.activity.PayResultActivity;
import com.cymezo.idpicture.data.CaptureState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * B5: a storage order whose payment went out to Alipay is asked about again at the next launch,
 * until a payment result clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingOrderTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private OrderFixture fixture;
    private int orderId;
    private PayBillActivity bill;

    @Before
    public void setUp() throws Exception {
        CaptureState.INSTANCE.resetState();
        fixture = new OrderFixture(serverRule);
        fixture.token();
        // The order id is kept because the relaunch checks look for a request to "orders/<id>".
        orderId = fixture.storageOrder(false).getInt("id");
        bill = Robolectric.buildActivity(PayBillActivity.class, new Intent(app, PayBillActivity.class)
                .putExtra("order_id", orderId).putExtra("order_from", 1)).setup().get();
        ServerRule.idleUntil(() -> bill.findViewById(R.id.PayBill_ll_select_pay).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        // PayTask's paid flag is static, so it is cleared after each test; otherwise every later
        // pay call in the process would answer paid.
        PayTask.setPaidForTest(false);
    }

    @Test
    public void interruptedPaymentIsCheckedAtNextLaunch() throws Exception {
        bill.findViewById(R.id.PayBill_btn_sure_pay).performClick();
        // Waiting for the cancel breadcrumb makes sure the app has handled the Alipay result
        // before the next launch is simulated.
        ServerRule.idleUntil(() -> serverRule.server.breadcrumbs().stream()
                .anyMatch(b -> b.endsWith("alipay_result alipayOnUserCancelled")));

        // Only requests made after this point are collected, so the order lookup must come from
        // the MainActivity launch below.
        List<String> requests = OrderFixture.recordRequests();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The pending order is rechecked through a GET on "orders/<id>" against the test server's
        // base URL.
        ServerRule.idleUntil(() -> requests.contains(serverRule.server.baseUrl() + "orders/" + orderId));
    }

    @Test
    public void paymentResultClearsIt() throws Exception {
        // The flag is set before the tap so that pay answers resultStatus 9000 for this payment.
        PayTask.setPaidForTest(true);
        bill.findViewById(R.id.PayBill_btn_sure_pay).performClick();
        // A paid result starts PayResultActivity directly, and nextStarted returns that launch
        // intent.
        assertEquals(PayResultActivity.class.getName(), OrderFixture.nextStarted().getComponent().getClassName());

        List<String> requests = OrderFixture.recordRequests();
        Robolectric.buildActivity(MainActivity.class).setup();
        String base = serverRule.server.baseUrl();
        // These three requests show the launch has done its startup loading, so the absence check
        // below runs only after the point where an order lookup would have happened.
        ServerRule.idleUntil(() -> requests.contains(base + "categories") && requests.contains(base + "backdrops")
                && requests.contains(base + "orders?type=printing"));
        assertFalse(requests.contains(base + "orders/" + orderId));
    }
}
