/*
 * Each item outside the last column gets size pixels of right offset in getItemOffsets, and onDraw
 * paints the divider into exactly that gap, from the item's top to its bottom.
 */
package com.cymezo.idpicture.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider as a vertical line between the columns of a grid; the lines
 * between rows come from DividerDecoration.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int size;

    public DividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        // Kept to at least one pixel, because a drawable with no intrinsic size reports -1 or 0
        // and the gap would vanish.
        size = Math.max(1, divider.getIntrinsicHeight());
    }

    private static boolean isLastColumn(View view, RecyclerView parent) {
        // The parent must use a GridLayoutManager, otherwise this cast throws.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Treats each item as one span: with 3 spans, positions 2, 5 and 8 are last-column items
        // and get no gap.
        return parent.getChildAdapterPosition(view) % spanCount == spanCount - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, isLastColumn(view, parent) ? 0 : size, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isLastColumn(child, parent)) {
                // Adds translationX so the line follows an item while it is animated sideways.
                int left = child.getRight() + (int) child.getTranslationX();
                divider.setBounds(left, child.getTop(), left + size, child.getBottom());
                divider.draw(c);
            }
        }
    }
}
