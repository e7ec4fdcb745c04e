/*
 * Extracts the "order" object from the order-detail response and hands it to bindOrder. When that
 * object is absent or not a JSON object, the stack trace is printed and a retry error is shown.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderInfoResponseListener implements Response.Listener<JSONObject> {
    final OrderInfoActivity activity;

    OrderInfoResponseListener(OrderInfoActivity orderInfoActivity) {
        activity = orderInfoActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONObject order = response.getJSONObject("order");
            activity.bindOrder(order);

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
    }
}
