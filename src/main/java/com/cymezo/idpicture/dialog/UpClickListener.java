/*
 * Click handler for the order dialog's up button. It calls onUpClicked only if the weakly held
 * listener is still alive, then always dismisses the owner's dialog.
 */
package com.cymezo.idpicture.dialog;

import android.view.View;

class UpClickListener implements View.OnClickListener {
    final OrderConfirmDialog owner;


    UpClickListener(OrderConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listenerRef.get() != null) {
            owner.listenerRef.get().onUpClicked();
        }
        owner.dialog.dismiss();
    }
}
