package com.cymezo.idpicture.activity;

import android.content.Intent;
import android.view.View;
import com.cymezo.idpicture.global.AppState;

/**
 * Closes the guide. If the splash-after-guide flag is set, it opens the splash screen first.
 */
class GuideButtonListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideButtonListener(GuideActivity guideActivity) {
        this.activity = guideActivity;
    }

    @Override
    public void onClick(View view) {
        if (AppState.isSplashAfterGuide()) {
            this.activity.startActivityWithFade(new Intent(this.activity.context, SplashActivity.class));
            // The flag is cleared after use so later guide closes only finish the activity.
            AppState.setSplashAfterGuide(false);
        }
        // Runs whether or not the splash screen was started, so the guide never stays on the back
        // stack.
        this.activity.finish();
    }
}
