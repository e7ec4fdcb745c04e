/*
 * Volley listener for an order row's mask bitmap. It stores the bitmap on the holder as the
 * thumbnail, then starts that row's background image load through OrderAdapter.loadImage.
 */
package com.cymezo.idpicture.adapter;

import android.graphics.Bitmap;

import com.android.volley.Response;

class ThumbnailCallback implements Response.Listener<Bitmap> {

	final OrderAdapter adapter;
	final OrderAdapter.OrderHolder holder;
	final int position;

	ThumbnailCallback ( OrderAdapter adapter , OrderAdapter.OrderHolder holder , int position ) {

		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onResponse ( Bitmap bitmap ) {
		// Must come before loadImage, because ImagePostprocessor reads holder.thumbnail when
		// composing.
		holder.thumbnail = bitmap;
		adapter.loadImage( holder , position );
	}
}
