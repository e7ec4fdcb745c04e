package com.cymezo.idpicture.activity;

/**
 * Success listener for one cancel request; counts it and lets the activity check whether all have
 * finished.
 */
class CancelOrderResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    CancelOrderResponseListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject jsonObject) {
        activity.cancelSuccessCount++;
        activity.onCancelFinished();
    }

    private final OrderListActivity activity;
}
