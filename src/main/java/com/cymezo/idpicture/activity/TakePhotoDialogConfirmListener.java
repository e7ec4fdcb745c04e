/*
 * Confirm button of the photo dialog: reopens the camera, deletes the original photo and then
 * dismisses the dialog, in that order.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class TakePhotoDialogConfirmListener implements View.OnClickListener {

    final TakePhotoActivity activity;

    TakePhotoDialogConfirmListener(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * 打开相机并隐藏对话框
     */
    @Override
    public void onClick(View v) {
        activity.reOpenCamera();
        activity.deleteOriginal();
        activity.dialog.dismiss();
    }
}
