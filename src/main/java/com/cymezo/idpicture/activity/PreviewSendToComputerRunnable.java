/*
 * Sends the saved files to the user's computer through the Tencent SDK. It passes the app name,
 * request type 5 and the activity's savedPaths list, with an activity-bound listener for the
 * result.
 */
package com.cymezo.idpicture.activity;

import android.os.Bundle;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.MyApplication;

class PreviewSendToComputerRunnable implements Runnable {

    final PreviewActivity activity;

    PreviewSendToComputerRunnable(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bundle params = new Bundle();
        params
                .putString("app_name", activity
                        .getString(R.string.app_name));
        params.putInt("req_type", 5);
        // savedPaths must already be filled, as the save step does before it calls sendToPc.
        params.putStringArrayList("file_data",
                activity.savedPaths);
        MyApplication.getTencent().sendToMyComputer(
                activity, params, activity.new SendToComputerListener());
    }
}
