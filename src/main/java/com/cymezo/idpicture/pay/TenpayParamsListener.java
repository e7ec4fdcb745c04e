package com.cymezo.idpicture.pay;

import android.util.Log;

import com.cymezo.idpicture.wxapi.WxPayManager;

class TenpayParamsListener implements com.a.a.t.b_2<org.b.i> {
    final WechatPayHelper helper;

    TenpayParamsListener(WechatPayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(org.b.i response) {
        try {
            Log.d("wtf", "getTenpayParams " + response);
            org.b.i node = response.f("tenpay");
            helper.appId = node.h("appid");
            helper.nonceStr = node.h("noncestr");
            helper.packageValue = node.h("package");
            helper.partnerId = node.h("partnerid");
            helper.prepayId = node.h("prepayid");
            helper.sign = node.h("signature");
            // timestamp is read as an int and then widened to long.
            helper.timestamp = node.d("timestamp");

            // The error code is set to 1101 before sending, so it stays 1101 if no result ever
            // comes back.
            WxPayManager.INSTANCE.setErrCode(1101);
            helper.sendPayRequest();
        } catch (org.b.g e) {
            e.printStackTrace();
        }
    }
}
