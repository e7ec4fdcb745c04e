package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.adapter.OrderPhotoAdapter;

/**
 * orderType is set before openOrder loads the images, so onIndexLoaded sees 1 for pay and 2 for
 * preview.
 */
class MyPhotoListItemListener implements OrderPhotoAdapter.OnPhotoActionListener {
    final MyPhotoListActivity activity;

    MyPhotoListItemListener(MyPhotoListActivity myPhotoListActivity) {
        activity = myPhotoListActivity;
    }

    @Override
    public void onPayClick(int position) {
        activity.orderType = 1;
        activity.openOrder(position);
    }

    @Override
    public void onItemClick(int position) {
        activity.orderType = 2;
        activity.openOrder(position);
    }
}
