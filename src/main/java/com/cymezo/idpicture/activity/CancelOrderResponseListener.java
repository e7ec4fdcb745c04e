/*
 * Counts a successful cancel request on the order list screen, then calls onCancelFinished. The
 * count is raised first so onCancelFinished sees it. The response body is ignored.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;

import org.json.JSONObject;

class CancelOrderResponseListener implements Response.Listener<JSONObject> {

    CancelOrderResponseListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        activity.cancelSuccessCount++;
        activity.onCancelFinished();
    }

    private final OrderListActivity activity;
}
