package com.cymezo.idpicture.layout;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list as tall as its given number of rows of the first row's height, within what
 * the parent allows. With a handler, every measure sends it message 22 with that full height, so
 * the screen can tell whether the list fills the space it has.
 */
public class AutoHeightLinearLayoutManager extends LinearLayoutManager {
    private final int itemCount;
    private final Handler handler;

    public AutoHeightLinearLayoutManager(Context context, int itemCount) {
        this(context, itemCount, null);
    }

    public AutoHeightLinearLayoutManager(Context context, int itemCount, Handler handler) {
        super(context);
        this.itemCount = itemCount;
        this.handler = handler;
        setAutoMeasureEnabled(true);
    }

    /** Called after the rows were laid out while measuring, when there is at least one. */
    @Override
    public void setMeasuredDimension(Rect childrenBounds, int widthSpec, int heightSpec) {
        // Every row is taken to be as tall as the first one, decorations included. For example,
        // rows of 120 px, 4 items and 10 px padding on each side give 500.
        int height = getDecoratedMeasuredHeight(getChildAt(0)) * itemCount + getPaddingTop() + getPaddingBottom();
        if (handler != null) {
            // Sent before the size is clamped, so the handler sees the full height even when the
            // parent allows less.
            handler.obtainMessage(22, height).sendToTarget();
        }
        setMeasuredDimension(chooseSize(widthSpec, childrenBounds.width() + getPaddingLeft() + getPaddingRight(), getMinimumWidth()),
                chooseSize(heightSpec, height, getMinimumHeight()));
    }
}
