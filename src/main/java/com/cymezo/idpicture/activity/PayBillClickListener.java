/*
 * Click handler that passes every click to PayBillActivity.returnToMain.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class PayBillClickListener implements View.OnClickListener {

    PayBillClickListener(PayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.returnToMain();
    }

    private final PayBillActivity activity;
}
