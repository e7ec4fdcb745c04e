/*
 * Closes the confirm-cancel dialog without cancelling any orders or changing the selection.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class OrderListDismissClickListener implements View.OnClickListener {
    final OrderListActivity activity;

    OrderListDismissClickListener(OrderListActivity orderListActivity) {
        activity = orderListActivity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmCancelDialog.dismiss();
    }
}
