/*
 * Shows a toast for a failed WeChat Pay params request, with the text built from the Volley error
 * and the helper's context.
 */
package com.cymezo.idpicture.pay;

import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class TenpayErrorListener implements com.android.volley.Response.ErrorListener {
    final WechatPayHelper helper;

    TenpayErrorListener(WechatPayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(helper.context, ErrorMessages.getMessage(error, helper.context), true);
    }
}
