package com.cymezo.idpicture.layout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A vertical grid whose RecyclerView takes the height of its rows when its height is
 * wrap_content, as in a popup or a page that scrolls as a whole.
 */
public class AutoHeightGridLayoutManager extends GridLayoutManager {

    /**
     * Vertical and not reversed. These are the GridLayoutManager defaults for this constructor.
     */
    public AutoHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // The RecyclerView then lays the rows out while measuring and wraps them.
        setAutoMeasureEnabled(true);
    }
}
