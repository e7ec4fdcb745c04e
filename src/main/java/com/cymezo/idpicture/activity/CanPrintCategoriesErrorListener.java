/*
 * Reports a failed category request to the user as a toast, then sends an empty message to the
 * activity's handler, the same signal the orders listeners send when they finish.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class CanPrintCategoriesErrorListener implements Response.ErrorListener {

    final CanPrintOrderActivity activity;

    CanPrintCategoriesErrorListener(CanPrintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
        // obtainMessage() with no arguments gives a message whose what is 0.
        activity.handler.obtainMessage().sendToTarget();
    }
}
