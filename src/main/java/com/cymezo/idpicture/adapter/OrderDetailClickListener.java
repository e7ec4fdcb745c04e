/*
 * Opens the detail screen for the order at the captured row. Shipping orders go to
 * OrderInfoActivity, and every other delivery type goes to OrderInfoPickupActivity.
 */
package com.cymezo.idpicture.adapter;

import android.content.Intent;
import android.view.View;

import com.cymezo.idpicture.activity.OrderInfoActivity;
import com.cymezo.idpicture.activity.OrderInfoPickupActivity;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.global.BaseActivity;

class OrderDetailClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    final int position;

    OrderDetailClickListener(OrderListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // 100 为快递订单
        if (adapter.orders.get(position).getDeliveryType() == PhotoSpec.TYPE_SHIPPING) {
            intent = new Intent(adapter.context, OrderInfoActivity.class);
        } else {
            intent = new Intent(adapter.context, OrderInfoPickupActivity.class);
        }
        // Both screens receive the order id under "id" and a fixed intent_type of 2. The hosting
        // context must be a BaseActivity for the fade start below.
        intent.putExtra("id", adapter.orders.get(position).getOrderId());
        intent.putExtra("intent_type", 2);
        ((BaseActivity) adapter.context).startActivityWithFade(intent);
    }
}
