package com.cymezo.idpicture.pay;

import com.a.a.y;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class TenpayErrorListener implements com.a.a.t.a_2 {
    final WechatPayHelper helper;

    TenpayErrorListener(WechatPayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(y error) {
        // The error is only shown as a toast; the WxPayListener gets no callback.
        AppUtils.showToast(helper.context, ErrorMessages.getMessage(error, helper.context), true);
    }
}
