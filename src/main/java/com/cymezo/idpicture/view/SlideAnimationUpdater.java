/*
 * On each animation frame, copies the animated value into the SlideSwitch, derives alpha from it
 * and redraws.
 */
package com.cymezo.idpicture.view;

import android.animation.ValueAnimator;

class SlideAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final SlideSwitch owner;

    SlideAnimationUpdater(SlideSwitch owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.owner.animatedValue = (Integer) valueAnimator.getAnimatedValue();
        // Example: onValue 100 and an animated value of 50 give 127.5, truncated to 127.
        owner.alpha = (int)(255.0F * owner.animatedValue / owner.onValue);
        owner.updateView();
    }
}
