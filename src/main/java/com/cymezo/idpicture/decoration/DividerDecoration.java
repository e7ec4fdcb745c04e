/*
 * Reserves one pixel under each list item and paints that row in light grey. The line follows each
 * item's vertical translation.
 */
package com.cymezo.idpicture.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel light grey line below every item of a list.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public DividerDecoration() {
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The one-pixel bottom offset makes room for the line that onDraw paints, so it does not
        // cover the item.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // translationY is added so the line moves with an item while it is animated.
            float bottom = child.getBottom() + child.getTranslationY();
            c.drawRect(child.getLeft(), bottom, child.getRight(), bottom + 1, paint);
        }
    }
}
