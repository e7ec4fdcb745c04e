/*
 * When its dialog is cancelled, hides the retry dialog, replaces the selection with the pending
 * ids and reloads the orders, so the reloaded list marks those orders as selected.
 */
package com.cymezo.idpicture.activity;

import android.content.DialogInterface;

class CanPrintOrderCancelRestoreListener implements DialogInterface.OnCancelListener {

    final CanPrintOrderActivity activity;

    CanPrintOrderCancelRestoreListener(CanPrintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.retryDialog.hide();
        // Clearing first makes selectedIds an exact copy of pendingIds rather than a union of the
        // two.
        activity.selectedIds.clear();
        activity.selectedIds.addAll(activity.pendingIds);
        activity.refreshOrders();
    }
}
