/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent, which no registry serves (the SDK was
 * discontinued). There is no update server here: the latest published version is what
 * setLatestVersion holds (none until something sets it). update() answers through the listener on
 * the main looper, as the real answer arrives there: Timeout with no network connection, NoneWifi
 * on a connection that is not Wi-Fi (the SDK checks over Wi-Fi only unless told otherwise), Yes
 * with that version's response when its version code is newer than the installed package's, else
 * No. The channel and auto-popup settings have nothing to act on and are ignored.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;
    private static int latestVersionCode;
    private static UpdateResponse latestResponse;

    private UmengUpdateAgent() {
    }

    public static void setChannel(String channelName) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Publishes a version (or, with null, none): its version code and what the check answers with. */
    public static void setLatestVersion(int versionCode, UpdateResponse response) {
        latestVersionCode = versionCode;
        latestResponse = response;
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        // Without a listener this stub does nothing; the SDK still checks and, with auto-popup,
        // shows its own dialog.
        if (listener == null) {
            return;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        final int status;
        if (network == null || !network.isConnected()) {
            status = UpdateStatus.Timeout;
        } else if (network.getType() != ConnectivityManager.TYPE_WIFI) {
            status = UpdateStatus.NoneWifi;
        } else if (latestResponse != null && latestVersionCode > installedVersionCode(context)) {
            status = UpdateStatus.Yes;
        } else {
            status = UpdateStatus.No;
        }
        final UpdateResponse response = status == UpdateStatus.Yes ? latestResponse : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(status, response);
            }
        });
    }

    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The SDK's dialog offers to download the update; here OK only closes it.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle(response.version)
                .setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
