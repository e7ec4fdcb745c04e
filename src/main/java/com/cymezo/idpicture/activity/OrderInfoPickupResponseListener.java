package com.cymezo.idpicture.activity;

import android.util.Log;

import com.cymezo.idpicture.util.AppUtils;

class OrderInfoPickupResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    final OrderInfoPickupActivity activity;

    OrderInfoPickupResponseListener(OrderInfoPickupActivity orderInfoPickupActivity) {
        activity = orderInfoPickupActivity;
    }

    /**
     * The raw response is logged before parsing. A missing "order" object shows a retryable error.
     */
    @Override
    public void onResponse(org.json.JSONObject response) {
        Log.d("wtf", "getOrder " + response);
        try {
            org.json.JSONObject order = response.getJSONObject("order");
            activity.bindOrder(order);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
    }
}
