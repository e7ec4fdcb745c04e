/*
 * Records the first fully visible row as the order list scrolls, and each time the scroll state
 * changes, it enables pull-to-refresh only at the top.
 */
package com.cymezo.idpicture.activity;

import android.support.v7.widget.RecyclerView;

class OrderListScrollListener extends RecyclerView.OnScrollListener {

    OrderListScrollListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int scrollState) {
        // pull-to-refresh only while the list is at its top
        activity.swipeRefresh.setEnabled(activity.firstVisiblePosition == 0);
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        // This returns -1 when no row is fully visible, which also keeps refresh disabled in the
        // check above.
        activity.firstVisiblePosition = activity.layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    private final OrderListActivity activity;
}
