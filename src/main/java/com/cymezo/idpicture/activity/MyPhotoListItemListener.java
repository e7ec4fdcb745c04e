package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.adapter.OrderPhotoAdapter;

/**
 * orderType is set before onIndexLoaded runs, so that call sees 1 for pay and 2 for preview.
 */
class MyPhotoListItemListener implements OrderPhotoAdapter.OnPhotoActionListener {
    final MyPhotoListActivity activity;

    MyPhotoListItemListener(MyPhotoListActivity myPhotoListActivity) {
        activity = myPhotoListActivity;
    }

    @Override
    public void onPayClick(int position) {
        activity.orderType = 1;
        activity.onIndexLoaded(position);
    }

    @Override
    public void onItemClick(int position) {
        activity.orderType = 2;
        activity.onIndexLoaded(position);
    }
}
