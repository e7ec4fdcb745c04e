/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent, which no registry serves (the SDK was
 * discontinued). There is no update server here, so update() always answers "no update"
 * (UpdateStatus.No) through the listener on the main looper, as the real answer arrives there;
 * the channel and auto-popup settings have nothing to act on and are ignored.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    public static void setChannel(String channelName) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(UpdateStatus.No, null);
                }
            });
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle(response.version)
                .setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
