/*
 * Error handler for pay bill requests that only shows the Volley error text from ErrorMessages as
 * a toast. It changes no loading or view state on the activity.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class PayBillErrorListener implements com.android.volley.Response.ErrorListener {

    PayBillErrorListener(PayBillActivity activity) {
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
