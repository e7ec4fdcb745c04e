package com.cymezo.idpicture.pay;

import com.a.a.y;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.ErrorMessages;

class BalanceErrorListener implements com.a.a.t.a_2 {
    final BalanceHelper helper;

    BalanceErrorListener(BalanceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(y error) {
        // A toast is shown and then onResult(false) is reported, so callers get exactly one result
        // on error too.
        AppUtils.showLongToast(helper.context, ErrorMessages.getMessage(error, helper.context));
        if (helper.listener != null) {
            helper.listener.onResult(false);
        } else {
            DebugLog.logWarn("not set balanceListener !");
        }
    }
}
