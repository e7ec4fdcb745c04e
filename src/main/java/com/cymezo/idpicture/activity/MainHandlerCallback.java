/*
 * Refreshes the main list once, the first time a specs-loaded or backdrops-loaded message arrives
 * while AppState holds at least one layer. Both messages run the same check. After that first
 * refresh isFirstResume is false and tips are switched off, so later load messages change nothing.
 */
package com.cymezo.idpicture.activity;

import android.os.Handler;
import android.os.Message;

import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.SpecLoader;

class MainHandlerCallback implements Handler.Callback {
    final MainActivity activity;

    MainHandlerCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean handleMessage(Message message) {
        // hasLayers starts true and is cleared only when the layer map is empty. In that case
        // isFirstResume stays true, and the next load message tries again.
        boolean hasLayers = true;
        switch (message.what) {
            case SpecLoader.MSG_SPECS_LOADED:
                if (activity.isFirstResume) {
                    if (AppState.getLayerMap().size() == 0) {
                        hasLayers = false;
                    }
                    if (hasLayers) {
                        activity.adapter.notifyDataSetChanged();
                        activity.isFirstResume = false;
                        AppState.showTips = false;
                        break;
                    }
                }
                break;
            case SpecLoader.MSG_BACKDROPS_LOADED:
                if (activity.isFirstResume) {
                    if (AppState.getLayerMap().size() == 0) {
                        hasLayers = false;
                    }
                    if (hasLayers) {
                        activity.adapter.notifyDataSetChanged();
                        activity.isFirstResume = false;
                        AppState.showTips = false;
                        break;
                    }
                }
                break;
        }
        return false;
    }
}
