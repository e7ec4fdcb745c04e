/*
 * Finishes a SlideSwitch toggle when its animation ends. It records the final checked state,
 * notifies the owner's listener with onOpen or onClose, and then snaps currentValue to onValue or
 * offValue. The listener runs before currentValue is updated.
 */
package com.cymezo.idpicture.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideAnimationListener extends AnimatorListenerAdapter {
    final SlideSwitch owner;
    final boolean endsChecked;

    SlideAnimationListener(SlideSwitch owner, boolean endsChecked) {
        super();
        this.owner = owner;
        this.endsChecked = endsChecked;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (this.endsChecked) {

            this.owner.checked = true;
            if (this.owner.listener != null) {
                this.owner.listener.onOpen();
            }
            this.owner.currentValue = this.owner.onValue;
        } else {
            this.owner.checked = false;
            if (this.owner.listener != null) {
                this.owner.listener.onClose();
            }
            this.owner.currentValue = this.owner.offValue;
        }
    }
}
