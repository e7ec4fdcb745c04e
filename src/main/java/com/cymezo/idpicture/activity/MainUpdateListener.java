package com.cymezo.idpicture.activity;

import com.umeng.update.UpdateStatus;

/**
 * Only a found update is acted on. Every other status is silent here, unlike the About screen.
 */
class MainUpdateListener implements com.umeng.update.k {
    final MainActivity activity;

    MainUpdateListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void a(int updateStatus, com.umeng.update.o response) {
        switch (updateStatus) {
            case UpdateStatus.Yes:
                com.umeng.update.c_2.a(activity.context, response);
                break;
        }
    }
}
