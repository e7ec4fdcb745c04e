package com.cymezo.idpicture.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.cymezo.idpicture.global.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * A Utility class that helps in loading of a thumbnail for a given
 * url and size.
 */
public class ThumbnailLoader extends Thread {
	/**
	 * Background thread that loads a bitmap with Picasso's blocking get(), so it must not run on
	 * the UI thread.
	 */
	private String url = "";

	private int width = 0;
	private int height = 0;

	private Context context;
	Bitmap bitmap;
	LoadCallback callback;

	public ThumbnailLoader ( Context context , String url ) {
		super( );
		this.url = url;
		this.context = context;
	}

	@Override
	public void run ( ) {

		try {
			// Resizes only when both sizes are non-zero; otherwise the original size is loaded.
			if ( width != 0 && height != 0 ) {
				bitmap = Picasso.with( context )
				                .load( url )
				                .resize( width , height )
				                .get( );
			} else {
				bitmap = Picasso.with( context )
				                .load( url )
				                .get( );
			}
			// Success is posted to the UI thread, which needs context to be a BaseActivity. A null
			// bitmap produces no callback at all.
			if ( callback != null && bitmap != null ) {
				( ( BaseActivity ) context ).runOnUiThread( new CallbackRunnable( this ) );
			}
		} catch (IOException e) {
			e.printStackTrace( );
			if ( callback != null ) {
				// The failure callback runs on this worker thread, not the UI thread.
				callback.onFailure( );
			}
		}
	}

	/**
	 * Sets the callback for the load event
	 *
	 * @param callback callback to be called
	 */
	public ThumbnailLoader setCallback ( LoadCallback callback ) {
		this.callback = callback;
		return this;
	}

	/**
	 * Sets the size of the bitmap which is supposed to be loaded
	 *
	 * @param width  width of the bitmap
	 * @param height height of the bitmap
	 */
	public ThumbnailLoader setSize ( int width , int height ) {
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * Callback listener to be notified on events
	 */
	interface LoadCallback {

		/**
		 * Callback to be raised on successfully load
		 *
		 * @param result returned bitmap
		 */
		void onSuccess ( Bitmap result );

		/**
		 * Callback to be notified on failure
		 */
		void onFailure ( );
	}
}
