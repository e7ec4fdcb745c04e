/*
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which no registry serves. There is no QQ
 * app here, so the stand-in plays it: login completes with an identity it generates (openid,
 * access_token, expires_in) and keeps it as the session; sendToMyComputer completes as sent and
 * keeps the files it was given, which a test reads with getSentFilesForTest().
 * Both answer through the listener on the main looper, as QQ's answers arrive there.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

public class Tencent {
    private static final long EXPIRES_IN_SECONDS = 7776000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String accessToken;
    private long expiresAt;
    private ArrayList<String> sentFiles;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        // appId and context go unused here. The real SDK identifies the app to QQ by its appId.
        return new Tencent();
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject identity = new JSONObject();
        try {
            identity.put("ret", 0);
            identity.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            identity.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            identity.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        accessToken = identity.optString("access_token");
        expiresAt = System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000;
        complete(listener, identity);
        return 0;
    }

    public void sendToMyComputer(Activity activity, Bundle params, IUiListener listener) {
        sentFiles = new ArrayList<>(params.getStringArrayList("file_data"));
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        complete(listener, result);
    }

    /** For tests only: the files of the last sendToMyComputer, or null if none was sent. */
    public ArrayList<String> getSentFilesForTest() {
        return sentFiles;
    }

    /**
     * The real SDK hands QQ's activity result to the listener here. The stand-in's login answers
     * its listener directly and starts no activity, so no result is QQ's: answers false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    private void complete(final IUiListener listener, final Object response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
