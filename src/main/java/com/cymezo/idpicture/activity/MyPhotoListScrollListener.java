package com.cymezo.idpicture.activity;

import android.support.v7.widget.RecyclerView;

class MyPhotoListScrollListener extends RecyclerView.OnScrollListener {
    final MyPhotoListActivity activity;

    MyPhotoListScrollListener(MyPhotoListActivity myPhotoListActivity) {
        activity = myPhotoListActivity;
    }

    /**
     * Refreshing is allowed only when firstVisiblePosition, which is updated from the layout manager on
     * each scroll, is zero.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        activity.refreshLayout.setEnabled(activity.firstVisiblePosition == 0);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.firstVisiblePosition = activity.layoutManager.findFirstCompletelyVisibleItemPosition();
    }
}
