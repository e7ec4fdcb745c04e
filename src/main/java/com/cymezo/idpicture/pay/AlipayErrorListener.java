package com.cymezo.idpicture.pay;

import com.a.a.y;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class AlipayErrorListener implements com.a.a.t.a_2 {
    final AlipayHelper helper;

    AlipayErrorListener(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(y error) {
        // The error is only shown as a toast; the PayListener is not told that the payment failed.
        AppUtils.showToast(helper.activity, ErrorMessages.getMessage(error, helper.activity), true);
    }
}
