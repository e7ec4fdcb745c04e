/*
 * Shows the crash toast on a separate thread using CrashHandler's context. It prepares a Looper so
 * the toast can be created there, then loops until the process ends.
 */
package com.cymezo.idpicture.util;

import android.os.Looper;

import com.cymezo.idpicture.R;

class CrashToastThread extends Thread {

	final CrashHandler crashHandler;
	
	CrashToastThread(CrashHandler crashHandler) {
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
