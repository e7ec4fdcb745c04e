/*
 * Forwards the slide switch's events to the beautify activity, turning beautification on when the
 * switch opens and off when it closes.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.view.SlideSwitch;

class BeautifySlideListener implements SlideSwitch.SlideListener {

    final PictureEditBeautifyActivity activity;

    BeautifySlideListener(PictureEditBeautifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        activity.openBeautify();
    }

    @Override
    public void onClose() {
        activity.closeBeautify();
    }
}
