/*
 * Handles the WeChat Pay params reply by copying each field of the tenpay object into
 * WechatPayHelper. It then sets the pay type on WxPayManager and sends the pay request built from
 * those fields.
 */
package com.cymezo.idpicture.pay;

import android.util.Log;

import com.cymezo.idpicture.wxapi.WxPayManager;

class TenpayParamsListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    final WechatPayHelper helper;

    TenpayParamsListener(WechatPayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            Log.d("wtf", "getTenpayParams " + response);
            org.json.JSONObject node = response.getJSONObject("tenpay");
            helper.appId = node.getString("appid");
            helper.nonceStr = node.getString("noncestr");
            helper.packageValue = node.getString("package");
            helper.partnerId = node.getString("partnerid");
            helper.prepayId = node.getString("prepayid");
            helper.sign = node.getString("signature");
            // timestamp is read as an int into a long field. A missing key throws before
            // sendPayRequest, though fields read earlier are already overwritten.
            helper.timestamp = node.getInt("timestamp");

            // The pay type is set to 1101 before sending, so it stays 1101 if no result ever
            // comes back.
            WxPayManager.INSTANCE.setPayType(1101);
            helper.sendPayRequest();
        } catch (org.json.JSONException e) {
            // Only logged, so no toast or callback reaches the user.
            e.printStackTrace();
        }
    }
}
