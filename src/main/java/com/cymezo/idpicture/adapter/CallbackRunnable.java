/*
 * Calls the callback's onSuccess with a ThumbnailLoader's loaded bitmap; ThumbnailLoader posts it
 * through runOnUiThread.
 */
package com.cymezo.idpicture.adapter;

class CallbackRunnable implements Runnable {
    final ThumbnailLoader loader;

    CallbackRunnable(ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.callback.onSuccess( loader.bitmap );
    }
}
