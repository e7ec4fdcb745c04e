/*
 * Counts one failed print request: it shows the error, increments the activity's failure count,
 * records the order id in pendingIds for a later retry, and asks the activity to check whether all
 * requests have answered.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class ShouldPrintErrorListener implements Response.ErrorListener {

    final CanPrintOrderActivity activity;
    /**
     * Order id of the request this listener belongs to, so each request needs its own instance.
     */
    final int id;

    ShouldPrintErrorListener(CanPrintOrderActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
        activity.failedCount++;
        activity.pendingIds.add(id);
        activity.checkPrintFinished();
    }
}
