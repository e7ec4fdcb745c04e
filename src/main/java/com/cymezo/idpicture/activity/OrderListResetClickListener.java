/*
 * Retries cancellation: hides the failure dialog, makes the failed ids the whole selection and
 * cancels those orders again. Clearing first means ids that were already cancelled are not sent
 * again.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class OrderListResetClickListener implements View.OnClickListener {
    final OrderListActivity activity;

    OrderListResetClickListener(OrderListActivity orderListActivity) {
        activity = orderListActivity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelFailDialog.hide();
        activity.selectedIds.clear();
        activity.selectedIds.addAll(activity.failedIds);
        activity.cancelSelectedOrders();
    }
}
