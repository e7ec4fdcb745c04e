/*
 * Click listener for the preview screen that delegates to the activity's backToTakePhoto
 * navigation.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    PreviewClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //重新拍摄
        activity.backToTakePhoto();
    }
}
