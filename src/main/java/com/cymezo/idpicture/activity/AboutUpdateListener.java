/*
 * Turns the result of an update check started from the about screen into something the user sees.
 * A newer version opens the update dialog, and "up to date", "no Wi-Fi" and "timeout" each show a
 * long toast. Any other status shows nothing.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

class AboutUpdateListener implements UmengUpdateListener {
    final AboutActivity activity;

    AboutUpdateListener(AboutActivity aboutActivity) {
        activity = aboutActivity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse response) {
        // The response is used only in the Yes branch, where the update agent builds its dialog
        // from it.
        switch (updateStatus) {
            case UpdateStatus.Yes:
                UmengUpdateAgent.showUpdateDialog(activity.context, response);
                break;
            case UpdateStatus.No:
                AppUtils.showLongToast(activity.context, activity.getString(R.string.update_is_new));
                break;
            case UpdateStatus.NoneWifi:
                AppUtils.showLongToast(activity.context, activity.getString(R.string.update_no_wifi));
                break;
            case UpdateStatus.Timeout:
                AppUtils.showLongToast(activity.context, activity.getString(R.string.update_timeout));
                break;
        }
    }
}
