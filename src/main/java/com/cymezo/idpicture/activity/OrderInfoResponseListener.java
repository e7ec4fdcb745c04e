package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;

class OrderInfoResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    final OrderInfoActivity activity;

    OrderInfoResponseListener(OrderInfoActivity orderInfoActivity) {
        activity = orderInfoActivity;
    }

    /**
     * A response without an "order" object is reported as a retryable error.
     */
    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            org.json.JSONObject order = response.getJSONObject("order");
            activity.bindOrder(order);

        } catch (org.json.JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
    }
}
