package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

/**
 * Error listener for one cancel request; records which position failed before checking completion.
 */
class FailureCountErrorListener implements com.android.volley.Response.ErrorListener {

    FailureCountErrorListener(OrderListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.showToast(activity.context,
                ErrorMessages.getMessage(error, activity.context),
                true
        );
        // Counted before the finish check so the totals include this failure.
        activity.cancelFailCount++;
        activity.failedIds.add(position);
        activity.onCancelFinished();
    }

    private final OrderListActivity activity;
    private final int position;
}
