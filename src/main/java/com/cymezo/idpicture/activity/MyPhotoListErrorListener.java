package com.cymezo.idpicture.activity;

import android.content.Context;
import android.view.View;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.ErrorMessages;

class MyPhotoListErrorListener implements com.a.a.t.a_2 {
    final MyPhotoListActivity activity;
    final Context context;

    MyPhotoListErrorListener(MyPhotoListActivity myPhotoListActivity, Context context) {
        activity = myPhotoListActivity;
        this.context = context;
    }

    @Override
    public void a(com.a.a.y error) {
        activity.refreshLayout.setRefreshing(false);
        activity.hideLoading();
        AppUtils.showToast(context, ErrorMessages.getErrorMessage(error, context), true);
        if (activity.items.size() == 0) {
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
