/*
 * Hides the cancel-failure dialog and requests the orders again, leaving the current selection
 * unchanged.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class OrderListRefreshClickListener implements View.OnClickListener {
    final OrderListActivity activity;

    OrderListRefreshClickListener(OrderListActivity orderListActivity) {
        activity = orderListActivity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelFailDialog.hide();
        activity.requestOrders();
    }
}
