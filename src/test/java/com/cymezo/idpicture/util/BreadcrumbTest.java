/*
 * Runs a shipping order through a cancelled Alipay payment and reads the breadcrumbs the server
 * received. The test resets the shared capture state and has OrderFixture get a token and create
 * the order. It then opens PayBillActivity for that order, waits until the payment choices show,
 * taps pay, and waits for exactly three breadcrumbs. Each breadcrumb must carry a server time and
 * an app timestamp before its text, and the three texts must be the start, result-code and cancel
 * messages.
 */
package com.cymezo.idpicture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cymezo.idpicture.OrderFixture;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.activity.PayBillActivity;
import com.cymezo.idpicture.data.CaptureState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * B11: the steps of a payment reach the server as timestamped breadcrumbs.
 */
@RunWith(RobolectricTestRunner.class)
public class BreadcrumbTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cancelledAlipayPaymentLeavesItsTrail() throws Exception {
        // CaptureState.INSTANCE is a process-wide singleton, so it is cleared first to keep an
        // earlier test's capture from reaching this payment.
        CaptureState.INSTANCE.resetState();
        OrderFixture fixture = new OrderFixture(serverRule);
        fixture.token();
        int orderId = fixture.shippingOrder(1).getInt("id");
        PayBillActivity bill = Robolectric.buildActivity(PayBillActivity.class, new Intent(app, PayBillActivity.class)
                .putExtra("order_id", orderId).putExtra("order_from", 2)).setup().get();
        // The pay button is tapped only after the selection area is visible, which is when the
        // screen has loaded the order.
        ServerRule.idleUntil(() -> bill.findViewById(R.id.PayBill_ll_select_pay).getVisibility() == View.VISIBLE);

        bill.findViewById(R.id.PayBill_btn_sure_pay).performClick();
        // idleUntil keeps running the app until the server holds three crumbs; the checks below
        // then read that same list.
        ServerRule.idleUntil(() -> serverRule.server.breadcrumbs().size() == 3);

        List<String> messages = new ArrayList<>();
        for (String crumb : serverRule.server.breadcrumbs()) {
            // "<server time> <app time yyyy-MM-dd HH:mm:ss> <text>"
            assertTrue(crumb, crumb.matches("\\S+ \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2} .+"));
            // With a limit of 4 the date and time fill fields 1 and 2, and field 3 keeps the whole
            // text, spaces included, as in "alipay result code: 6001".
            messages.add(crumb.split(" ", 4)[3]);
        }
        assertTrue(messages.toString(), messages.contains("start to pay by alipay"));
        // PayTask.pay answers resultStatus 6001 unless setPaidForTest(true) has been called, and
        // this test never calls it.
        assertTrue(messages.toString(), messages.contains("alipay result code: 6001"));
        assertTrue(messages.toString(), messages.contains("alipay_result alipayOnUserCancelled"));
        // The exact count also fails if the app sends any crumb beyond the three expected
        // messages.
        assertEquals(3, messages.size());
    }
}
