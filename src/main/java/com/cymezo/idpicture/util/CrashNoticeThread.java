/*
 * Shows the crash toast on its own thread using CrashHandler's context. It prepares a Looper
 * first, because a toast needs one on the calling thread, and then loops so the toast can appear
 * before the process exits.
 */
package com.cymezo.idpicture.util;

import android.os.Looper;

import com.cymezo.idpicture.R;

class CrashNoticeThread extends Thread {

	final CrashHandler crashHandler;
	
	CrashNoticeThread(CrashHandler crashHandler) {
		this.crashHandler = crashHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		try {
			AppUtils.showToast(crashHandler.context, 
					crashHandler.context.getString(R.string.crash), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Looper.loop();
	}
}
