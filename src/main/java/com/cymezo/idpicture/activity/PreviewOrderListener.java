/*
 * Handles the order-creation response by starting the raw image upload for the returned order id.
 * It then finishes saving if the order is already completed. Otherwise it marks a storage order
 * and opens payment.
 */
package com.cymezo.idpicture.activity;

import android.content.Intent;

import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.util.AppUtils;

class PreviewOrderListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    final PreviewActivity activity;

    PreviewOrderListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        // canCreateOrder is reset before parsing, so a later retry can submit even if parsing
        // fails.
        activity.canCreateOrder = true;
        try {
            org.json.JSONObject order = response.getJSONObject("order");
            int id = order.getInt("id");
            activity.uploadRawImage(id);
            String state = order.getString("state");
            if (state.equals("completed")) {
                activity.finishSaving();
            } else {
                AppState.setStorageOrder(true);
                CaptureState.INSTANCE.setBatchOrder(false);
                Intent intent = new Intent(activity.context, PayBillActivity
                        .class);
                intent.putExtra("order_id", id);
                intent.putExtra("order_from", 1);
                activity.startActivityWithFade(intent);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        } finally {
            activity.hideLoading();
        }
    }
}
