package com.cymezo.idpicture.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base for list item holders; subclasses fill and empty their views through the two abstract
 * methods.
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(Object obj);

    public abstract void clearData(Object obj);

    // optional hook, does nothing by default
    public void onDragStart() {

    }

    // optional hook, does nothing by default
    public void onDragEnd() {

    }
}
