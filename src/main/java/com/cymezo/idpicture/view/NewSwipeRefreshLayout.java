package com.cymezo.idpicture.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh whose content may be a layout holding the list beside other views (such as an
 * empty text). The stock layout only asks its direct child whether it can scroll up, which a
 * plain layout never can, so a pull inside a scrolled list would refresh instead of scrolling.
 */
public class NewSwipeRefreshLayout extends SwipeRefreshLayout {

    public NewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Asks every shown descendant rather than only the direct child, so a list wrapped in a
        // plain layout still stops the refresh while it is scrolled down.
        return canScrollUp(this);
    }

    /** True when a shown descendant of the view can still scroll towards its top. */
    private static boolean canScrollUp(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Hidden and gone views are skipped, so an empty text or a hidden list never blocks
            // the refresh.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // -1 means towards the top. A child that can scroll decides at once; otherwise its own
            // children are searched, depth first.
            if (ViewCompat.canScrollVertically(child, -1)
                    || child instanceof ViewGroup && canScrollUp((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }
}
