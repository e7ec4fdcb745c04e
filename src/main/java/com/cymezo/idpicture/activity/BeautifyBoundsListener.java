/*
 * Tracks which of two face bounds is selected through the activity's firstFaceSelected flag. It
 * reapplies the current beautify parameter only when the selection actually changes, so repeated
 * taps on the same bound do nothing.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.view.BoundsImageViews;

class BeautifyBoundsListener implements BoundsImageViews.BoundsSelectListener {

    final PictureEditBeautifyActivity activity;

    BeautifyBoundsListener(PictureEditBeautifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstSelected() {
        if (!activity.firstFaceSelected) {
            activity.firstFaceSelected = true;
            activity.applyCurrentParam();
        }
    }

    @Override
    public void onSecondSelected() {
        if (activity.firstFaceSelected) {
            activity.firstFaceSelected = false;
            activity.applyCurrentParam();
        }
    }
}
