/*
 * Exit-dialog click handler that releases the shared mask bitmap, triggers the activity's back
 * navigation and then dismisses the dialog, in that order.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

import com.cymezo.idpicture.util.BitmapProcessor;

class BackgroundExitClickListener implements View.OnClickListener {

    final PictureEditBackgroundActivity activity;

    BackgroundExitClickListener(PictureEditBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BitmapProcessor.INSTANCE.recycleMaskBitmap();
        activity.onBackPressed();
        activity.dialog.dismiss();
    }
}
