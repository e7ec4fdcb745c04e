/*
 * On a failed category request for the photo list, shows the error toast and stops both the
 * pull-to-refresh spinner and the loading indicator. The empty view appears only when no items are
 * listed, so an earlier list stays on screen.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class MyPhotoListCategoriesErrorListener implements Response.ErrorListener {
    final MyPhotoListActivity activity;

    MyPhotoListCategoriesErrorListener(MyPhotoListActivity myPhotoListActivity) {
        activity = myPhotoListActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.showToast(activity.context, ErrorMessages.getMessage(error, activity.context), true);
        activity.refreshLayout.setRefreshing(false);
        activity.hideLoading();
        if (activity.items.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
