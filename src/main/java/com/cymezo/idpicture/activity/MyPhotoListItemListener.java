package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.adapter.PhotoListAdapter;

/**
 * orderType is set before onIndexLoaded runs, so that call sees 1 for pay and 2 for preview.
 */
class MyPhotoListItemListener implements PhotoListAdapter.OnPhotoActionListener {
    final MyPhotoListActivity activity;

    MyPhotoListItemListener(MyPhotoListActivity myPhotoListActivity) {
        activity = myPhotoListActivity;
    }

    @Override
    public void onPayClicked(int position) {
        activity.orderType = 1;
        activity.onIndexLoaded(position);
    }

    @Override
    public void onPreviewClicked(int position) {
        activity.orderType = 2;
        activity.onIndexLoaded(position);
    }
}
