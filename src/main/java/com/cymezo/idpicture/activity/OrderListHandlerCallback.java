/*
 * Dispatches the order list screen's handler messages. Message 32 reloads the orders. Message 33
 * also reloads them, but first shows a discount-failure dialog if a network is available. A
 * specs-loaded message reloads the list, and every other code updates the empty hint and, for the
 * unpaid list, the selection and pay/cancel bar.
 */
package com.cymezo.idpicture.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.SpecLoader;

class OrderListHandlerCallback implements Handler.Callback {
    final OrderListActivity activity;

    OrderListHandlerCallback(OrderListActivity orderListActivity) {
        activity = orderListActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 32:
                activity.requestOrders();
                break;
            case 33:
                // Without a network the dialog is skipped, but the orders are still requested.
                if (NetworkUtils.isNetworkAvailable(activity.context)) {
                    activity.showConfirmDialog(activity.getString(R.string.order_list_get_discount_fail_hint), activity.getString(R.string.ok));
                }
                activity.requestOrders();
                break;
            case SpecLoader.MSG_SPECS_LOADED:
                activity.reloadList();
                break;
            default:
                // The pay/cancel bar changes only for the unpaid list, where it is hidden while
                // orders is empty. Other list types leave it as it is.
                if (activity.listType == OrderListActivity.TYPE_UNPAID) {
                    activity.updateSelection();
                    if (activity.orders.size() == 0) {
                        activity.rlPayCancel.setVisibility(View.GONE);
                    } else {
                        activity.rlPayCancel.setVisibility(View.VISIBLE);
                    }
                }
                if (activity.orders.size() == 0) {
                    activity.tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    activity.tvEmpty.setVisibility(View.GONE);
                }
                break;
        }
        return false;
    }
}
