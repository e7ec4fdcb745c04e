package com.cymezo.idpicture.pay;

import android.util.Log;

import com.cymezo.idpicture.wxapi.WxPayManager;

/**
 * Takes the WeChat payment parameters of a wallet recharge and sends the payment to WeChat.
 */
class TenpayPurseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    /**
     * Every parsed field is stored on helper before sendPayRequest is called.
     */
    final WechatPayHelper helper;

    TenpayPurseListener(WechatPayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            Log.d("wtf", "getPurseTenpayParams " + response);
            org.json.JSONObject node = response.getJSONObject("tenpay");
            // A missing key or a non-integer timestamp throws and skips everything after it, so no
            // pay request is sent and the user is not told.
            helper.appId = node.getString("appid");
            helper.nonceStr = node.getString("noncestr");
            helper.packageValue = node.getString("package");
            helper.partnerId = node.getString("partnerid");
            helper.prepayId = node.getString("prepayid");
            helper.sign = node.getString("signature");
            // timestamp is read as an int, while every other field is a string.
            helper.timestamp = node.getInt("timestamp");

            // 1102 marks a recharge, so the payment screen reports the outcome as one.
            WxPayManager.INSTANCE.setPayType(1102);
            helper.sendPayRequest();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
