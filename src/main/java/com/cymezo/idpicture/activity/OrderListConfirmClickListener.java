/*
 * Confirms the cancel dialog by starting cancellation of the selected orders, then dismissing the
 * dialog. The cancel call runs while the dialog is still showing.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class OrderListConfirmClickListener implements View.OnClickListener {
    final OrderListActivity activity;

    OrderListConfirmClickListener(OrderListActivity orderListActivity) {
        activity = orderListActivity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelSelectedOrders();
        activity.confirmCancelDialog.dismiss();
    }
}
