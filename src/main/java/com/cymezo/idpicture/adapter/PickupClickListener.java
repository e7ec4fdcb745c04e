/*
 * Opens OrderInfoPickupActivity for the order at the captured position, passing its order id as
 * "id" and SOURCE_OTHER as "intent_type". The adapter's context is cast to BaseActivity to start
 * it with a fade, so that context must be a BaseActivity.
 */
package com.cymezo.idpicture.adapter;

import android.content.Intent;
import android.view.View;

import com.cymezo.idpicture.activity.OrderInfoPickupActivity;
import com.cymezo.idpicture.global.BaseActivity;

class PickupClickListener implements View.OnClickListener {

    final OrderAdapter adapter;
    final int position;

    PickupClickListener(OrderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, OrderInfoPickupActivity.class);
        intent.putExtra( "id", adapter.orders.get(position).getOrderId());
        intent.putExtra( "intent_type", OrderInfoPickupActivity.SOURCE_OTHER);
        ((BaseActivity) adapter.context).startActivityWithFade(intent);
    }
}
