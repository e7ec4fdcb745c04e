/*
 * Retry button handler that hides the retry dialog and then asks the owning activity to request
 * the print-ready orders again.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class CanPrintOrderClickListener implements View.OnClickListener {

    final CanPrintOrderActivity activity;

    CanPrintOrderClickListener(CanPrintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retryDialog.hide();
        activity.requestPrintReadyOrders();
    }
}
