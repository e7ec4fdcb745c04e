/*
 * When the cancel-failure dialog is cancelled, hides it and replaces the selection with the ids
 * whose cancellation failed. It then reloads the orders instead of retrying the cancel.
 */
package com.cymezo.idpicture.activity;

import android.content.DialogInterface;

class OrderListDialogCancelListener implements DialogInterface.OnCancelListener {
    final OrderListActivity activity;

    OrderListDialogCancelListener(OrderListActivity orderListActivity) {
        activity = orderListActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFailDialog.hide();
        activity.selectedIds.clear();
        activity.selectedIds.addAll(activity.failedIds);
        activity.requestOrders();
    }
}
