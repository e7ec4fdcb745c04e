/*
 * Click handler for the order dialog's middle button. It calls onMiddleClicked only if the weakly
 * held listener is still alive, then always dismisses the owner's dialog.
 */
package com.cymezo.idpicture.dialog;

import android.view.View;

class MiddleClickListener implements View.OnClickListener {
    final OrderConfirmDialog owner;


    MiddleClickListener(OrderConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listenerRef.get() != null) {
            owner.listenerRef.get().onMiddleClicked();
        }
        owner.dialog.dismiss();
    }
}
