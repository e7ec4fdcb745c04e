/*
 * Handles the order-params reply by reading alipay.params and order_id and recording them as the
 * current Selection. It then starts a PayRunnable on a new thread to open the Alipay SDK.
 */
package com.cymezo.idpicture.pay;

import android.util.Log;

import com.cymezo.idpicture.data.Selection;
import com.cymezo.idpicture.util.AppUtils;

class AlipayParamsListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    final AlipayHelper helper;

    AlipayParamsListener(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            Log.d("wtf", "getAlipayParams " + response);
            org.json.JSONObject node = response.getJSONObject("alipay");
            String params = node.getString("params");
            int orderId = response.getInt("order_id");
            Selection.setCurrent(new Selection(params, orderId));
            new Thread(helper.new PayRunnable(params)).start();
        } catch (org.json.JSONException e) {
            // A missing key aborts before any Selection is set or thread started, and the user is
            // shown a retry error.
            e.printStackTrace();
            AppUtils.showRetryError(helper.activity);
        }
    }
}
