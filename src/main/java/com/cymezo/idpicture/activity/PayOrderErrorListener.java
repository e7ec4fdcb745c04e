package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

/**
 * Error listener for loading the order to pay; shows the message only.
 */
class PayOrderErrorListener implements com.a.a.t.a_2 {

    PayOrderErrorListener(PayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.a.a.y error) {
        AppUtils.showToast(activity.context,
                ErrorMessages.getMessage(error, activity.context),
                true
        );
    }

    private final PayBillActivity activity;
}
