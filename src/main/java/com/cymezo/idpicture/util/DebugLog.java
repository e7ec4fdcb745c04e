package com.cymezo.idpicture.util;

import android.util.Log;

/**
 * Only logVerbose writes anything; every other level is a no-op.
 */
public class DebugLog {
	public static final String TAG = "debug";

	public static void log(String strclf) {
		logVerbose(TAG, strclf);
	}

	public static void logWtf(String strclf) {
	}

	public static void logSilent(String strclf) {
		logSilent(TAG, strclf);
	}

	public static void logError(String strclf) {
		logError(TAG, strclf);
	}

	public static void logWarn(String strclf) {
		logWarn(TAG, strclf);
	}

	public static void logInfo(String strclf) {
		logInfo(TAG, strclf);
	}

	public static void logDebug(String strclf) {
		logDebug(TAG, strclf);
	}

	// Only the verbose level actually writes to the log.
	public static void logVerbose(String tagName, String strclf) {
		// A null message is dropped, since Log.v rejects null.
		if (strclf != null) {
			Log.v(tagName, strclf);
		}
	}

	public static void logSilent(String tagName, String strclf) {
	}

	public static void logError(String tagName, String strclf) {
	}

	public static void logWarn(String tagName, String strclf) {
	}

	public static void logInfo(String tagName, String strclf) {
	}

	public static void logDebug(String tagName, String strclf) {
	}

}
