/*
 * Stand-in for the Umeng push SDK's PushAgent, which no registry serves in this form (Central's
 * push 6.x has only enable(IUmengCallback) and native parts). There is no push server here:
 * enable() and disable() only record whether the app asked for push, which isEnabled() answers.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    private boolean enabled;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
