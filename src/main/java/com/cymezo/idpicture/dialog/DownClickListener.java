/*
 * Click handler for the order dialog's down button. It calls onDownClicked only if the weakly held
 * listener is still alive, then always dismisses the owner's dialog.
 */
package com.cymezo.idpicture.dialog;

import android.view.View;

class DownClickListener implements View.OnClickListener {
    final OrderConfirmDialog owner;


    DownClickListener(OrderConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listenerRef.get() != null) {
            owner.listenerRef.get().onDownClicked();
        }
        owner.dialog.dismiss();
    }
}
