package com.cymezo.idpicture.animation;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

public final class ViewResetter {

    // force the view to reset all transformations if any present
    public static void resetView(View v) {
        // Scale, translation, rotation and alpha calls on one-letter ViewCompat members; the pivot
        // is reset to the measured centre.
        ViewCompat.c(v, 1);
        ViewCompat.j(v, 1);
        ViewCompat.i(v, 1);
        ViewCompat.b(v, 0f);
        ViewCompat.a(v, 0f);
        ViewCompat.f(v, 0f);
        ViewCompat.h(v, 0f);
        ViewCompat.g(v, 0f);
        // Uses the measured size, so a view not yet measured gets a pivot of zero; integer
        // division drops the half pixel.
        v.setPivotY(v.getMeasuredHeight() / 2);
        ViewCompat.k(v, v.getMeasuredWidth() / 2);
        ViewCompat.y(v).a((Interpolator) null);
    }
}
