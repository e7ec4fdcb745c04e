/*
 * On a failed orders request, stops refreshing and hides loading, then shows the error toast using
 * the context passed at construction. The empty view is shown only when items is empty, leaving
 * any existing list visible.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class MyPhotoListErrorListener implements Response.ErrorListener {
    final MyPhotoListActivity activity;
    final Context context;

    MyPhotoListErrorListener(MyPhotoListActivity myPhotoListActivity, Context context) {
        activity = myPhotoListActivity;
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.refreshLayout.setRefreshing(false);
        activity.hideLoading();
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
        if (activity.items.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
