/*
 * Selects a pickup station row on tap. It writes the adapter's selected index, redraws every row,
 * and reports the position to the listener when one is set.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

class StationClickListener implements View.OnClickListener {

    final PickupStationAdapter owner;
    final int position;

    StationClickListener(PickupStationAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.selectedIndex = position;
        owner.notifyDataSetChanged();

        // 通知网点被选中
        if (owner.listener != null)
            owner.listener.onStationSelected(owner.selectedIndex);
    }
}
