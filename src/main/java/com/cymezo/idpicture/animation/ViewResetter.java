/*
 * Returns a view to its untransformed state: full opacity, unit scale, zero translation and
 * rotation on every axis, and a pivot at the center of its measured size.
 */
package com.cymezo.idpicture.animation;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewResetter {

    // force the view to reset all transformations if any present
    public static void resetView(View v) {
        ViewCompat.setAlpha(v, 1);
        ViewCompat.setScaleY(v, 1);
        ViewCompat.setScaleX(v, 1);
        ViewCompat.setTranslationY(v, 0f);
        ViewCompat.setTranslationX(v, 0f);
        ViewCompat.setRotation(v, 0f);
        ViewCompat.setRotationY(v, 0f);
        ViewCompat.setRotationX(v, 0f);
        // Pivots use integer halves of the measured size, so a 101 px tall view pivots at 50, and
        // an unmeasured view gets pivot 0.
        v.setPivotY(v.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
        ViewCompat.animate(v).setInterpolator(null);
    }
}
