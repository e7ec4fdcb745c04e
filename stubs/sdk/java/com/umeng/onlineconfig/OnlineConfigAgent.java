/*
 * Stand-in for the Umeng online config SDK's OnlineConfigAgent, which no registry serves. There is
 * no config server here: getConfigParams answers from the values setConfigParam holds (none unless
 * a test or the app's start sets them) and, like the real SDK, "" for a key it does not have.
 */
package com.umeng.onlineconfig;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();
    private static final Map<String, String> params = new HashMap<>();

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /** Sets (or, with null, removes) the value getConfigParams answers for key. */
    public static void setConfigParam(String key, String value) {
        synchronized (params) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
    }

    public String getConfigParams(Context context, String key) {
        synchronized (params) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }
}
