/*
 * Handles the purse top-up params reply by reading alipay.params and starting a PayRunnable thread
 * for the Alipay SDK.
 */
package com.cymezo.idpicture.pay;

import android.util.Log;

class AlipayPurseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    final AlipayHelper helper;

    AlipayPurseListener(AlipayHelper helper) {
        this.helper = helper;
    }


    @Override
    public void onResponse(org.json.JSONObject response) {
        Log.d("wtf", "getAlipayParams " + response);
        try {
            org.json.JSONObject node = response.getJSONObject("alipay");
            String params = node.getString("params");
            new Thread(helper.new PayRunnable(params)).start();
        } catch (org.json.JSONException e) {
            // A malformed reply is only logged, with no toast and no listener call, so the caller
            // gets no result.
            e.printStackTrace();
        }
    }
}
