/*
 * Reports a failed coupon lookup on the confirm-order screen with the general error message, adds
 * a discount-code tip for a 404 reply, then recomputes the price.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class CouponErrorListener implements Response.ErrorListener {

    final ConfirmOrderActivity activity;

    CouponErrorListener(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
        // Volley leaves networkResponse null when no reply arrived, such as on a timeout, so it is
        // checked before the status code is read.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            if (error.networkResponse.statusCode == 404) {
                AppUtils.showLongToast(activity.context, activity.context.getString(R.string.discount_code_tips_1));
            }
        }
        activity.refreshPrice();
    }
}
