/*
 * Handles a failed orders request by showing the error as a toast, hiding the loading indicator
 * and sending an empty message to the activity's handler, the same steps the success listener
 * takes in its finally block.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class CanPrintOrdersErrorListener implements Response.ErrorListener {

    final CanPrintOrderActivity activity;

    CanPrintOrdersErrorListener(CanPrintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
        activity.hideLoading();
        activity.handler.obtainMessage().sendToTarget();
    }
}
