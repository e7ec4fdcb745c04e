/*
 * Connects to the media scanner on construction, scans the one given path once connected, and
 * disconnects when that scan completes; the instance keeps its context until then.
 */
package com.cymezo.idpicture.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	MediaScannerConnection scanner;
	final Context context;
	final String filePath;

	MediaScanClient(Context context, String filePath) {
		this.context = context;
		this.filePath = filePath;
		this.scanner = null;
		scanner = new MediaScannerConnection(this.context, this);
		scanner.connect();
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scanner.disconnect();
	}

	@Override
	public void onMediaScannerConnected() {
		scanner.scanFile(filePath, null);
	}
}
