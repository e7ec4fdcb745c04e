/*
 * Stand-in for the Umeng social share SDK, which no registry serves. There is no WeChat, Weibo
 * or QQ app here, so a share answers cancelled, as if the user backed out of the target app,
 * unless a test has called setSharedForTest(true), which makes it answer shared. A share gates a
 * discount or a free save, like a payment, so only tests call that setter. The answer reaches
 * the callback on the main looper. open() shows the share board as a plain list dialog.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private static volatile boolean sharedForTest;
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: makes every later share answer shared (true) or cancelled (false). */
    public static void setSharedForTest(boolean shared) {
        sharedForTest = shared;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    /** No content leaves the device here, so the stand-in keeps none. */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /** Answers the share to the platform later on the main looper. */
    public void share() {
        final SHARE_MEDIA target = platform;
        final boolean shared = sharedForTest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (shared) {
                    callback.onResult(target);
                } else {
                    callback.onCancel(target);
                }
            }
        });
    }

    /** Shows the board of the display list; picking a platform shares to it. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPlatform(displayList[which]).share();
            }
        }).show();
    }
}
