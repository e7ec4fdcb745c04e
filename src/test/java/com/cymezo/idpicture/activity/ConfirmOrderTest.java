/*
 * Tests the confirm-order screen of an express print order against the local API server. Each test
 * starts from PrintFlow.reset and a photographed state, and opens the screen through
 * PrintFlow.expressConfirmOrder. It then clicks buttons and reads the price labels, which show two
 * decimals and the 元 suffix, with a unit price of 23.00. Server answers arrive on the main looper,
 * so steps that hit the server wait with ServerRule.idleUntil or PrintFlow.idleUntilToast. Created
 * orders are read back from the server to check what was actually sent. tearDown clears the
 * process-wide share flag and the PrintFlow state.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.umeng.socialize.ShareAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * J16: quantity, share discount and coupon on the confirm-order screen, and creating the print
 * order on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest {

    /**
     * The rule wraps setUp, so the server is already running when setUp opens the screen and its
     * first requests go out.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;
    private ConfirmOrderActivity confirm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PrintFlow.reset();
        PrintFlow.photographed(1, 1);
        confirm = PrintFlow.expressConfirmOrder();
    }

    @After
    public void tearDown() {
        ShareAction.setSharedForTest(false);
        PrintFlow.reset();
    }

    private String text(int id) {
        return ((TextView) confirm.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper after the click, so handlers and posted label updates have run before
     * the caller reads text. A request sent to the server may still be unanswered at that point.
     */
    private void click(int id) {
        confirm.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the coupon dialog, types the code, and waits until the coupon discount label leaves
     * 0.00元, which is how an applied coupon shows. A code the server does not apply keeps the
     * label at 0.00元, and the wait fails after 30 s.
     */
    private void useCoupon(String code) throws Exception {
        click(R.id.ConfirmOrder_btn_use_discount);
        PrintFlow.typeIntoInputDialog(code);
        ServerRule.idleUntil(() -> !text(R.id.ConfirmOrder_tv_code_discount_price).equals("0.00元"));
    }

    /**
     * Polls until the newest dialog has a btn_up and is showing. The wait lets the order request
     * reach the server and its answer be delivered before the dialog is used.
     */
    private static Dialog orderConfirmDialog() throws Exception {
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_up) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Worked prices: 2 × 23.00 gives 46.00, and sharing takes 3.00 off, leaving 43.00. The server
     * stores that total in cents as 4300, with quantity 2, shipping delivery and the address
     * fields sent from the screen.
     */
    @Test
    public void sharedExpressOrderForTwoIsCreatedAndGoesToPayment() throws Exception {
        assertEquals("23.00元", text(R.id.ConfirmOrder_tv_order_unitPrice));
        click(R.id.ConfirmOrder_btn_package_increase);
        assertEquals("2", text(R.id.ConfirmOrder_tv_package_count));
        assertEquals("46.00元", text(R.id.ConfirmOrder_tv_bill_price));
        ShareAction.setSharedForTest(true);
        click(R.id.ConfirmOrder_btn_share_discount);
        assertEquals("3.00元", text(R.id.ConfirmOrder_tv_share_discount_price));
        assertEquals("43.00元", text(R.id.ConfirmOrder_tv_bill_price));

        // Clicking without idling lets the test see the button disabled while the order is in
        // flight. It is clickable again once the confirmation dialog is up.
        confirm.findViewById(R.id.ConfirmOrder_btn_sure_order).performClick();
        assertFalse(confirm.findViewById(R.id.ConfirmOrder_btn_sure_order).isClickable());
        Dialog dialog = orderConfirmDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_middle).getVisibility());
        assertTrue(confirm.findViewById(R.id.ConfirmOrder_btn_sure_order).isClickable());

        dialog.findViewById(R.id.btn_up).performClick();
        Intent pay = PrintFlow.nextStarted(confirm);
        assertEquals(PayBillActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("order_from", -1));
        // The order id from the payment intent is looked up on the server, so the assertions check
        // the stored order and not the screen's labels.
        JSONObject order = PrintFlow.serverOrder(serverRule, pay.getIntExtra("order_id", -1));
        assertEquals(4300, order.getInt("price_total"));
        assertEquals(2, order.getInt("quantity"));
        assertEquals("shipping", order.getString("delivery_method"));
        assertEquals("110108", order.getString("division_code"));
        assertEquals("北京市 北京市 海淀区中关村大街1号", order.getString("user_address"));
        assertEquals("张三", order.getString("user_name"));
    }

    /**
     * The first order is left unpaid by choosing btn_down, which returns to the main screen with
     * CLEAR_TOP. The second confirmation then shows btn_middle, and its intent carries from =
     * mergeOrder.
     */
    @Test
    public void secondUnpaidOrderOffersCombinedPayment() throws Exception {
        click(R.id.ConfirmOrder_btn_sure_order);
        orderConfirmDialog().findViewById(R.id.btn_down).performClick();
        Intent main = PrintFlow.nextStarted(confirm);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        click(R.id.ConfirmOrder_btn_sure_order);
        Dialog dialog = orderConfirmDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_middle).getVisibility());
        dialog.findViewById(R.id.btn_middle).performClick();
        assertEquals("mergeOrder", PrintFlow.nextStarted(confirm).getStringExtra("from"));
    }

    @Test
    public void quantityNeverDropsBelowOne() {
        // View.performClick runs the click listener even when the view is not clickable. The
        // clicks at quantity 1 therefore check that the handler itself keeps the count at 1 and
        // the bill at 23.00.
        View decrease = confirm.findViewById(R.id.ConfirmOrder_btn_package_decrease);
        assertFalse(decrease.isClickable());
        click(R.id.ConfirmOrder_btn_package_decrease);
        assertEquals("1", text(R.id.ConfirmOrder_tv_package_count));
        assertEquals("23.00元", text(R.id.ConfirmOrder_tv_bill_price));

        click(R.id.ConfirmOrder_btn_package_increase);
        assertTrue(decrease.isClickable());
        click(R.id.ConfirmOrder_btn_package_decrease);
        assertEquals("1", text(R.id.ConfirmOrder_tv_package_count));
        assertEquals("23.00元", text(R.id.ConfirmOrder_tv_bill_price));
        assertFalse(decrease.isClickable());
    }

    /**
     * Worked case: at quantity 2 the bill is 46.00 and the coupon takes off one unit price, 23.00,
     * leaving 23.00. Back at quantity 1, the coupon alone covers 23.00 and the 3.00 share discount
     * goes beyond it, yet the bill shows 0.00 rather than a negative amount. Confirming such an
     * order opens the result screen instead of payment.
     */
    @Test
    public void discountsBeyondThePriceBillNothingAndTheServerMarksItPaid() throws Exception {
        click(R.id.ConfirmOrder_btn_package_increase);
        // a "free" coupon is worth one unit price, whatever the quantity
        useCoupon("MIANFEI1");
        assertEquals("23.00元", text(R.id.ConfirmOrder_tv_code_discount_price));
        assertEquals("23.00元", text(R.id.ConfirmOrder_tv_bill_price));
        assertFalse(confirm.findViewById(R.id.ConfirmOrder_btn_use_discount).isClickable());

        click(R.id.ConfirmOrder_btn_package_decrease);
        ShareAction.setSharedForTest(true);
        click(R.id.ConfirmOrder_btn_share_discount);
        assertEquals("0.00元", text(R.id.ConfirmOrder_tv_bill_price));

        click(R.id.ConfirmOrder_btn_sure_order);
        Intent next = PrintFlow.nextStarted(confirm);
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("result", -1));
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheButtonComesBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.ConfirmOrder_btn_sure_order);
        PrintFlow.idleUntilToast(PrintFlow.string(R.string.no_internet));
        assertTrue(confirm.findViewById(R.id.ConfirmOrder_btn_sure_order).isClickable());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * idleFor advances the main looper's clock by 5 s and runs every task posted with a delay up
     * to then. The send that waits for a location therefore happens without real waiting, and the
     * confirmation dialog still follows.
     */
    @Test
    public void withoutLocationFixTheOrderIsSentAfterFiveSeconds() throws Exception {
        LocationClient.setTestLocation(0, 0, null, null);
        click(R.id.ConfirmOrder_btn_sure_order);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        orderConfirmDialog();
    }

    /**
     * Two screens share one coupon. The second screen spends it on an order that costs nothing and
     * is therefore paid at once. When the first screen then submits its order with the same code,
     * the server refuses it, and the screen resets the discount to 0.00元 and the bill to 23.00 and
     * re-enables both buttons.
     */
    @Test
    public void couponUsedMeanwhileIsRefusedAndCleared() throws Exception {
        useCoupon("MIANFEI1");
        // another order of this device spends the same coupon first (it costs nothing, so it is paid)
        ConfirmOrderActivity other = PrintFlow.expressConfirmOrder();
        other.findViewById(R.id.ConfirmOrder_btn_use_discount).performClick();
        PrintFlow.typeIntoInputDialog("MIANFEI1");
        // The other screen's labels are not read through text(), which reads from confirm, so its
        // applied coupon is detected by its use button becoming unclickable.
        ServerRule.idleUntil(() -> !other.findViewById(R.id.ConfirmOrder_btn_use_discount).isClickable());
        other.findViewById(R.id.ConfirmOrder_btn_sure_order).performClick();
        assertEquals(PayResultActivity.class.getName(), PrintFlow.nextStarted(other).getComponent().getClassName());

        click(R.id.ConfirmOrder_btn_sure_order);
        PrintFlow.idleUntilToast("The coupon can't be used.");
        assertEquals("0.00元", text(R.id.ConfirmOrder_tv_code_discount_price));
        assertEquals("23.00元", text(R.id.ConfirmOrder_tv_bill_price));
        assertTrue(confirm.findViewById(R.id.ConfirmOrder_btn_use_discount).isClickable());
        assertTrue(confirm.findViewById(R.id.ConfirmOrder_btn_sure_order).isClickable());
    }
}
