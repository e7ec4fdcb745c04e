/*
 * Reloads the order list on CanPrintOrderActivity when the dialog it is attached to is cancelled;
 * a plain dismiss does not call it.
 */
package com.cymezo.idpicture.activity;

import android.content.DialogInterface;

class CanPrintOrderCancelListener implements DialogInterface.OnCancelListener {

    final CanPrintOrderActivity activity;

    CanPrintOrderCancelListener(CanPrintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.refreshOrders();
    }
}
