package com.cymezo.idpicture.pay;

import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

/**
 * A failed recharge parameter request is shown as a toast.
 */
class TenpayOrderErrorListener implements com.android.volley.Response.ErrorListener {
    final WechatPayHelper helper;

    TenpayOrderErrorListener(WechatPayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(helper.context, ErrorMessages.getMessage(error, helper.context), true);
    }
}
