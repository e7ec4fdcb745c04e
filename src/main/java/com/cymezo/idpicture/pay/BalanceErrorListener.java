/*
 * Handles a failed balance payment by showing a long toast from the Volley error, then reporting
 * unpaid to the BalanceListener.
 */
package com.cymezo.idpicture.pay;

import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.ErrorMessages;

class BalanceErrorListener implements com.android.volley.Response.ErrorListener {
    final BalanceHelper helper;

    BalanceErrorListener(BalanceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showLongToast(helper.context, ErrorMessages.getMessage(error, helper.context));
        // With no listener set, the failure reaches only the toast and a warning log.
        if (helper.listener != null) {
            helper.listener.onResult(false);
        } else {
            DebugLog.logWarn("not set balanceListener !");
        }
    }
}
