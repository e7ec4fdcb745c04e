/*
 * Shows the update dialog on the main screen only when the check reports a newer version. Unlike
 * the about screen, no-update, no-Wi-Fi, timeout and other statuses give the user no feedback.
 */
package com.cymezo.idpicture.activity;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

class MainUpdateListener implements UmengUpdateListener {
    final MainActivity activity;

    MainUpdateListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse response) {
        switch (updateStatus) {
            case UpdateStatus.Yes:
                UmengUpdateAgent.showUpdateDialog(activity.context, response);
                break;
        }
    }
}
