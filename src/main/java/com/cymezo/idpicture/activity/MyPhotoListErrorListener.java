package com.cymezo.idpicture.activity;

import android.content.Context;
import android.view.View;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class MyPhotoListErrorListener implements com.android.volley.Response.ErrorListener {
    final MyPhotoListActivity activity;
    final Context context;

    MyPhotoListErrorListener(MyPhotoListActivity myPhotoListActivity, Context context) {
        activity = myPhotoListActivity;
        this.context = context;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        activity.refreshLayout.setRefreshing(false);
        activity.hideLoading();
        AppUtils.showToast(context, ErrorMessages.getMessage(error, context), true);
        if (activity.items.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
