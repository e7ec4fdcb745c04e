package com.cymezo.idpicture.activity;

import android.view.View;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class MyPhotoListCategoriesErrorListener implements com.android.volley.Response.ErrorListener {
    final MyPhotoListActivity activity;

    MyPhotoListCategoriesErrorListener(MyPhotoListActivity myPhotoListActivity) {
        activity = myPhotoListActivity;
    }

    /**
     * Shows the error and stops both indicators. The empty view appears only if no items are
     * shown.
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
        activity.refreshLayout.setRefreshing(false);
        activity.hideLoading();
        if (activity.items.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
