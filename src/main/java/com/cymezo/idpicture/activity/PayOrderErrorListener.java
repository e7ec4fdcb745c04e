/*
 * Error handler for the pay order request. It shows the Volley error text from ErrorMessages as a
 * toast and changes nothing else on the bill screen.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class PayOrderErrorListener implements com.android.volley.Response.ErrorListener {

    PayOrderErrorListener(PayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.showToast(activity.context,
                ErrorMessages.getMessage(error, activity.context),
                true
        );
    }

    private final PayBillActivity activity;
}
