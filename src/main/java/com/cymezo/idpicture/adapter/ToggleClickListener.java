/*
 * Flips the selected flag of the order at the captured position and updates that row's check icon
 * directly through setCheckedIcon, without a rebind. It then notifies the adapter's
 * OrderSelectionListener if one is set.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final OrderAdapter adapter;
    final int position;
    final OrderAdapter.OrderHolder holder;

    ToggleClickListener(OrderAdapter adapter, int position, OrderAdapter.OrderHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        boolean selected = adapter.orders.get(position).isSelected();
        adapter.orders.get(position).setSelected(!selected);

        adapter.setCheckedIcon(!selected, holder);
        if(adapter.listener != null)
            adapter.listener.onSelectionChanged();
    }
}
