/*
 * Opens MainActivity with the fade transition and finishes the splash activity, which removes it
 * from the back stack so pressing back does not return to it.
 */
package com.cymezo.idpicture.activity;

import android.content.Intent;

class SplashNavigateTask implements Runnable {

    final SplashActivity activity;

    SplashNavigateTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivityWithFade(intent);
        activity.finish();
    }
}
