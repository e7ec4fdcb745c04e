/*
 * Static helpers forward one-argument log calls to two-argument overloads under the shared "debug"
 * tag, so callers can log without passing a tag.
 */
package com.cymezo.idpicture.util;

import android.util.Log;

public class DebugLog {
	public static final String TAG = "debug";

	/**
	 * The plain log entry point goes through logVerbose, so its messages are emitted at verbose
	 * level under the "debug" tag.
	 */
	public static void log(String message) {
		logVerbose(TAG, message);
	}

	public static void logWtf(String message) {
	}

	public static void logSilent(String message) {
		logSilent(TAG, message);
	}

	public static void logError(String message) {
		logError(TAG, message);
	}

	public static void logWarn(String message) {
		logWarn(TAG, message);
	}

	public static void logInfo(String message) {
		logInfo(TAG, message);
	}

	public static void logDebug(String message) {
		logDebug(TAG, message);
	}

	// Only the verbose level actually writes to the log.
	public static void logVerbose(String tagName, String message) {
		// The null check keeps a null message from reaching Log.v; such a call simply writes
		// nothing.
		if (message != null) {
			Log.v(tagName, message);
		}
	}

	public static void logSilent(String tagName, String message) {
	}

	public static void logError(String tagName, String message) {
	}

	public static void logWarn(String tagName, String message) {
	}

	public static void logInfo(String tagName, String message) {
	}

	public static void logDebug(String tagName, String message) {
	}

}
