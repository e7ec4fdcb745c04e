package com.cymezo.idpicture.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * A horizontal list that shares the screen width, less the list's own padding, equally among its
 * items, so all of them show side by side without scrolling.
 */
public class ScreenWidthLinearLayoutManager extends LinearLayoutManager {
    private final int itemWidth;

    public ScreenWidthLinearLayoutManager(Context context, int itemCount, int padding) {
        super(context, HORIZONTAL, false);
        // This is integer division. For example, 1080 px with 40 padding and 3 items gives 346
        // each, leaving 2 px spare. An itemCount of 0 throws ArithmeticException.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - padding) / itemCount;
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        // Forced before measuring, so the item's own layout width is ignored.
        child.getLayoutParams().width = itemWidth;
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }
}
