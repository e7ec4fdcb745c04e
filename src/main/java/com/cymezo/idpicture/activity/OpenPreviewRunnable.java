/*
 * Opens the preview screen with IsSaveStorage set to true and then backs out of the pay result
 * screen. The clear-top and single-top flags bring an existing preview forward instead of stacking
 * a new one.
 */
package com.cymezo.idpicture.activity;

import android.content.Intent;

class OpenPreviewRunnable implements Runnable {

    OpenPreviewRunnable(PayResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.context, PreviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("IsSaveStorage", true);
        activity.startActivityWithFade(intent);
        activity.onBackPressed();
    }

    private final PayResultActivity activity;
}
