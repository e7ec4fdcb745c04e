/*
 * Error handler for the orders fetch. It shows the error as a toast, stops the refresh spinner,
 * hides the loading indicator and posts an empty message to the activity's handler. This matches
 * the finally block of OrdersResponseListener, so the list screen ends in the same state after
 * success or failure.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class OrdersErrorListener implements Response.ErrorListener {

    OrdersErrorListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(
                activity.context,
                ErrorMessages.getMessage(error, activity.context),
                true
        );
        activity.swipeRefresh.setRefreshing(false);
        activity.hideLoading();
        activity.handler.obtainMessage().sendToTarget();
    }

    private final OrderListActivity activity;
}
