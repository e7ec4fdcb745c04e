package com.cymezo.idpicture.pay;

import com.cymezo.idpicture.util.DebugLog;

class BalanceResponseListener implements com.a.a.t.b_2<org.b.i> {
    final BalanceHelper helper;

    BalanceResponseListener(BalanceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(org.b.i response) {
        boolean isPaid = false;
        try {
            // A missing or non-boolean "completed" leaves isPaid false, so a bad response reads as
            // not paid.
            isPaid = response.b( "completed");
        } catch (org.b.g e) {
            e.printStackTrace();
        }
        if (helper.listener != null) {
            helper.listener.onResult(isPaid);
        } else {
            DebugLog.logWarn("not set balanceListener !");
        }
    }
}
