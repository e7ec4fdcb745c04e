/*
 * Error handler for one cancel request started from the order list. It shows the error as a toast,
 * increments the activity's failure count, records this item's position in failedIds, and then
 * tells the activity that one more cancel has finished.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class FailureCountErrorListener implements Response.ErrorListener {

    FailureCountErrorListener(OrderListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(activity.context,
                ErrorMessages.getMessage(error, activity.context),
                true
        );
        activity.cancelFailCount++;
        // The position is the one fixed when this listener was created, so each cancel request
        // needs its own listener instance.
        activity.failedIds.add(position);
        activity.onCancelFinished();
    }

    private final OrderListActivity activity;
    private final int position;
}
