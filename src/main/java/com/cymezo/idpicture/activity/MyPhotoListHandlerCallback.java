/*
 * Handles the photo list screen's handler messages. Codes 3 and 4 hide loading and show or hide
 * the empty view depending on whether items is empty. Codes 5 and 6 hide loading and show one of
 * two load-failure toasts. A specs-loaded message calls loadData, and other codes are ignored.
 */
package com.cymezo.idpicture.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.SpecLoader;

class MyPhotoListHandlerCallback implements Handler.Callback {
    final MyPhotoListActivity activity;

    MyPhotoListHandlerCallback(MyPhotoListActivity myPhotoListActivity) {
        activity = myPhotoListActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 3:
            case 4:
                if (activity.items.size() == 0) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                }

                activity.hideLoading();
                break;
            case 5:
                activity.hideLoading();
                AppUtils.showLongToast(activity.context, activity.getString(R.string.loading_data_fail));
                break;
            case 6:
                activity.hideLoading();
                AppUtils.showLongToast(activity.context, activity.getString(R.string.loading_data_fail_404));
                break;
            case SpecLoader.MSG_SPECS_LOADED:
                activity.loadData();
                break;
        }
        // Returning false lets Handler.handleMessage run as well for every message.
        return false;
    }
}
