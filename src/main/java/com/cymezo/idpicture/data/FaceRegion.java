/*
 * Two app-wide slots, each holding a mutable face rectangle that is null until setRect.
 */
package com.cymezo.idpicture.data;

import android.graphics.RectF;

public enum FaceRegion {

    FIRST_FACE,
    SECOND_FACE;

    private RectF rect;

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

}
