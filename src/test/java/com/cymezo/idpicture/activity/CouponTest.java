/*
 * Covers the coupon dialog of the confirm-order screen against the local API server. enter opens
 * the dialog and types a code. The outcome shows in the discount and bill labels, the use button's
 * clickable state, the coupon code held by OrderInfo, or a toast that names why a code was
 * refused. Each code's answer comes from the server: a 5.00 voucher, two codes it will not apply,
 * a code already spent on an earlier paid order, and one it does not know.
 */
package com.cymezo.idpicture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.data.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J16c: a coupon code on the confirm-order screen (GET coupons/{code}).
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private ConfirmOrderActivity confirm;

    @Before
    public void setUp() throws Exception {
        PrintFlow.reset();
        PrintFlow.photographed(1, 1);
        confirm = PrintFlow.expressConfirmOrder();
    }

    @After
    public void tearDown() {
        PrintFlow.reset();
    }

    private String text(int id) {
        return ((TextView) confirm.findViewById(id)).getText().toString();
    }

    /**
     * Returns as soon as the code is typed. Callers wait for the server's answer themselves,
     * either on a label or on a toast.
     */
    private void enter(String code) {
        confirm.findViewById(R.id.ConfirmOrder_btn_use_discount).performClick();
        PrintFlow.typeIntoInputDialog(code);
    }

    /**
     * Worked price: the 23.00 unit price minus the 5.00 voucher leaves 18.00, and the accepted
     * code is kept on the OrderInfo singleton.
     */
    @Test
    public void voucherTakesItsValueOffAndLocksTheButton() throws Exception {
        enter("YOUHUI5");
        ServerRule.idleUntil(() -> text(R.id.ConfirmOrder_tv_code_discount_price).equals("5.00元"));
        assertEquals("18.00元", text(R.id.ConfirmOrder_tv_bill_price));
        assertFalse(confirm.findViewById(R.id.ConfirmOrder_btn_use_discount).isClickable());
        assertEquals("YOUHUI5", OrderInfo.getInstance().getCouponCode());
    }

    /**
     * Both codes are tried one after the other on the same screen. Since neither applies, the use
     * button is still clickable for the second try, and the labels end at no discount.
     */
    @Test
    public void unavailableCouponsSayWhy() throws Exception {
        enter("XINNIAN99");
        PrintFlow.idleUntilToast(PrintFlow.string(R.string.discount_code_tips_3));
        enter("CHUNJIE15");
        PrintFlow.idleUntilToast(PrintFlow.string(R.string.discount_code_tips_4));
        assertEquals("0.00元", text(R.id.ConfirmOrder_tv_code_discount_price));
        assertEquals("23.00元", text(R.id.ConfirmOrder_tv_bill_price));
        assertTrue(confirm.findViewById(R.id.ConfirmOrder_btn_use_discount).isClickable());
    }

    /**
     * The free coupon brings the bill to zero, so confirming creates a paid order and skips
     * payment. A new screen that enters the same code is then told it has been used.
     */
    @Test
    public void couponSpentOnAPaidOrderIsUsed() throws Exception {
        enter("MIANFEI1");
        ServerRule.idleUntil(() -> !text(R.id.ConfirmOrder_tv_code_discount_price).equals("0.00元"));
        confirm.findViewById(R.id.ConfirmOrder_btn_sure_order).performClick();
        assertEquals(PayResultActivity.class.getName(),
                PrintFlow.nextStarted(confirm).getComponent().getClassName());

        // The field is reassigned so that text() reads labels from the new screen rather than the
        // one already confirmed.
        confirm = PrintFlow.expressConfirmOrder();
        enter("MIANFEI1");
        PrintFlow.idleUntilToast(PrintFlow.string(R.string.discount_code_tips_2));
        assertEquals("0.00元", text(R.id.ConfirmOrder_tv_code_discount_price));
    }

    @Test
    public void unknownCodeIsReported() throws Exception {
        enter("NOSUCH");
        PrintFlow.idleUntilToast(PrintFlow.string(R.string.discount_code_tips_1));
        assertEquals("0.00元", text(R.id.ConfirmOrder_tv_code_discount_price));
    }

    /**
     * The confirm button starts unclickable while the field is empty. Whitespace is then typed and
     * the button is forced with performClick, which runs the listener regardless of that state.
     * The dialog stays open and no coupon is stored, so blank input is turned away by the handler
     * itself.
     */
    @Test
    public void blankCodeCannotBeConfirmed() {
        confirm.findViewById(R.id.ConfirmOrder_btn_use_discount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.dialog_button_confirm).isClickable());
        ((EditText) dialog.findViewById(R.id.et_dialog_tips)).setText("  ");
        dialog.findViewById(R.id.dialog_button_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(null, OrderInfo.getInstance().getCouponCode());
    }
}
