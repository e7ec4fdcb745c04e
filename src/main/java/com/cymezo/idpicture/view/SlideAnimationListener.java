package com.cymezo.idpicture.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideAnimationListener extends AnimatorListenerAdapter {
    final SlideSwitch owner;
    final boolean supportAlpha;

    SlideAnimationListener(SlideSwitch owner, boolean supportAlpha) {
        super();
        this.owner = owner;
        this.supportAlpha = supportAlpha;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The flag selects the end state: true ends checked at onValue, false ends unchecked at
        // offValue.
        if (this.supportAlpha) {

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
