package com.cymezo.idpicture.activity;

import android.support.v7.widget.RecyclerView;

/**
 * Pull-to-refresh is enabled only while firstVisiblePosition, the value taken from the layout manager on
 * every scroll, is zero.
 */
class MainScrollListener extends RecyclerView.OnScrollListener {
    final MainActivity activity;

    MainScrollListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        activity.refreshLayout.setEnabled(activity.firstVisiblePosition == 0);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.firstVisiblePosition = activity.layoutManager.findFirstCompletelyVisibleItemPosition();
    }
}
