/*
 * Wraps a screen-dim wake lock made from the given context: setHeld(true) acquires it and
 * setHeld(false) releases it. ON_AFTER_RELEASE keeps the screen on a little longer after release.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {

	private static final String TAG = "WeakLock";
	private PowerManager.WakeLock wakeLock;
	
	public WakeLockManager(Context c) {
		PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
	}
	
	public void setHeld(boolean on) {
		if (on) {
			if (wakeLock != null) wakeLock.acquire();
		} else {
			if (wakeLock != null) wakeLock.release();
		}
	}
}
