/*
 * Resets the confirm screen after a failed print order so it can be retried. isFirstPayment is set
 * again, the coupon code and its discount are dropped, the price is recomputed and the discount
 * button is enabled again. Then the error is shown and onOrderFinished runs.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class PrintOrderErrorListener implements Response.ErrorListener {

    final ConfirmOrderActivity activity;

    PrintOrderErrorListener(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.isFirstPayment = true;
        OrderInfo order = OrderInfo.getInstance();
        // The coupon is dropped, so a retry needs the code entered again.
        order.setCouponCode(null);
        activity.codeDiscountAmount = 0;
        activity.refreshPrice();
        activity.useDiscountButton.setClickable(true);
        activity.useDiscountButton.setBackgroundResource(R.drawable.btn_discount_bg_orange);
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
        activity.onOrderFinished();
    }
}
