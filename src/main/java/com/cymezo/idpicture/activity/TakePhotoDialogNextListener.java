/*
 * Next button of the photo dialog: dismisses the dialog, then starts PictureRateActivity with a
 * fade, building the intent from the activity's stored context.
 */
package com.cymezo.idpicture.activity;

import android.content.Intent;
import android.view.View;

class TakePhotoDialogNextListener implements View.OnClickListener {

    final TakePhotoActivity activity;

    TakePhotoDialogNextListener(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * 跳转到评分界面
     */
    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        Intent intent = new Intent(activity.context, PictureRateActivity.class);
        activity.startActivityWithFade(intent);
    }
}
