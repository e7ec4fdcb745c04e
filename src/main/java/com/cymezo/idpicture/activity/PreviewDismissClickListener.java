/*
 * Click listener that dismisses the preview activity's single-button dialog, reading the dialog
 * from the activity's field at click time.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class PreviewDismissClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    PreviewDismissClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.oneButtonDialog.dismiss();
    }
}
