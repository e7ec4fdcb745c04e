/*
 * Toggles selection of the order at the captured row. It flips the order's enabled flag in the
 * shared list, redraws the captured holder's icon to match, then notifies the selection listener
 * if one is set.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

class SelectClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    final int position;
    final OrderListAdapter.OrderViewHolder holder;

    SelectClickListener(OrderListAdapter adapter, int position, OrderListAdapter.OrderViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        boolean enabled = adapter.orders.get(position).isEnabled();
        adapter.orders.get(position).setEnabled(!enabled);
        adapter.updateSelectIcon(!enabled, holder);

        if (adapter.selectionListener != null) {
            adapter.selectionListener.onCheckChanged();
        }
    }
}
