/*
 * Opens the feedback screen from the category list's footer row, then applies the fade-in
 * transition. The adapter's context must be a BaseActivity, or the cast throws ClassCastException.
 */
package com.cymezo.idpicture.adapter;

import android.view.View;

import com.cymezo.idpicture.global.BaseActivity;

class FeedbackClickListener implements View.OnClickListener {

    final PhotoCategoryAdapter.FooterViewHolder holder;
    final PhotoCategoryAdapter owner;

    FeedbackClickListener(PhotoCategoryAdapter.FooterViewHolder holder, PhotoCategoryAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new com.umeng.fb.FeedbackAgent(owner.context).startFeedbackActivity();
        ((BaseActivity) owner.context).applyFadeInTransition();
    }
}
