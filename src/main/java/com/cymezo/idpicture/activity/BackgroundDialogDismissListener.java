/*
 * Click listener that closes the background-edit activity's dialog, reading the dialog from the
 * activity's field at click time.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class BackgroundDialogDismissListener implements View.OnClickListener {

    final PictureEditBackgroundActivity activity;

    BackgroundDialogDismissListener(PictureEditBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
