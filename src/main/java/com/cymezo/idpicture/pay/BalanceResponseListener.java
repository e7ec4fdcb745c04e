/*
 * Reads the completed flag from a balance payment reply and passes it to the BalanceListener.
 */
package com.cymezo.idpicture.pay;

import com.cymezo.idpicture.util.DebugLog;

class BalanceResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    final BalanceHelper helper;

    BalanceResponseListener(BalanceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        // Starts as false, so a reply without a boolean completed key is reported as unpaid
        // instead of being dropped.
        boolean isPaid = false;
        try {
            isPaid = response.getBoolean( "completed");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        if (helper.listener != null) {
            helper.listener.onResult(isPaid);
        } else {
            DebugLog.logWarn("not set balanceListener !");
        }
    }
}
