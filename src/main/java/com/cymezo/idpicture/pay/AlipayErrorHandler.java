package com.cymezo.idpicture.pay;

import com.a.a.y;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class AlipayErrorHandler implements com.a.a.t.a_2 {
    final AlipayHelper helper;

    AlipayErrorHandler(AlipayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(y error) {
        // The error is only shown as a toast, and the PayListener gets no callback.
        AppUtils.showToast(helper.activity, ErrorMessages.getMessage(error, helper.activity), true);
    }
}
