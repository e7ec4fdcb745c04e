/*
 * Stand-in for the Umeng social share SDK, which no registry serves. The real SDK receives the
 * Weibo and QQ share answers through the activity results of their share screens; the stand-in
 * opens no such screen (ShareAction answers by itself), so no result is meant for it. A sign-in
 * (doOauthVerify) completes on the main looper with an identity the stand-in generates.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Always completes: never calls onError or onCancel, and opens no platform sign-in as the SDK
     * does.
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        data.put("uid", UUID.randomUUID().toString().replace("-", ""));
        data.put("access_token", UUID.randomUUID().toString());
        data.put("refresh_token", UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }
}
