/*
 * Checks the polled order state on the bill screen. Once the server reports paid or completed, it
 * stops the wait timer and finishes the payment with code 1. Any other state is only sent as a
 * breadcrumb, and polling continues.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;

class PayStateResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    PayStateResponseListener(PayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject orderState) {
        try {
            org.json.JSONObject order = orderState.getJSONObject("order");
            String msg = order.getString("state");
            AppUtils.sendBreadcrumb("state message from server: " + msg);
            if (msg.equals("paid") || msg.equals("completed")) {
                // Cancelled before finishing so the countdown can neither poll again nor show the
                // timeout button afterwards.
                activity.waitTimer.cancel();
                activity.finishPay(1);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    private final PayBillActivity activity;
}
