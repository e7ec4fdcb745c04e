package com.cymezo.idpicture.activity;

import com.umeng.update.UpdateStatus;

/**
 * Only a found update is acted on. Every other status is silent here, unlike the About screen.
 */
class MainUpdateListener implements com.umeng.update.UmengUpdateListener {
    final MainActivity activity;

    MainUpdateListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, com.umeng.update.UpdateResponse response) {
        switch (updateStatus) {
            case UpdateStatus.Yes:
                com.umeng.update.UmengUpdateAgent.showUpdateDialog(activity.context, response);
                break;
        }
    }
}
