/*
 * Continues an order photo's image load once ThumbnailLoader has produced the mask thumbnail. It
 * stores the thumbnail on the view holder and points the holder's drawee at a new Fresco
 * controller. That controller prefers the composed image cached in internal storage under the
 * photo id; otherwise it downloads the back image, which WatermarkPostprocessor resizes,
 * composites and caches. The size, caption and spec fields are carried here only for that
 * postprocessor to read.
 */
package com.cymezo.idpicture.adapter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cymezo.idpicture.data.PhotoConfig;

/**
 * 异步追加照片背景等操作后显示照片
 */
class ImageLoadCallback implements ThumbnailLoader.LoadCallback {

	ImageLoadCallback(OrderPhotoAdapter photoAdapter, OrderPhotoAdapter.PhotoViewHolder photoViewHolder, int width_px, int height_px, int textSpace, PhotoConfig config, String picText, int pos) {
		adapter = photoAdapter;
		holder = photoViewHolder;
		width = width_px;
		height = height_px;
		this.textSpace = textSpace;
		productSpec = config;
		text = picText;
		position = pos;
	}

	@Override
	public void onSuccess(Bitmap bitmap) {
		// The downloaded thumbnail is kept as the thumbnail that the postprocessor draws onto the
		// resized large image.
		holder.thumbnail = bitmap;
		WatermarkPostprocessor processor = new WatermarkPostprocessor(this);
		// FULL_FETCH lets this request go all the way to the network instead of stopping at a
		// cache level.
		ImageRequest imageRequestWithPostprocessor =
				ImageRequestBuilder.newBuilderWithSource(Uri.parse(adapter.photos.get(position).getPhoto().getBackUrl()))
				.setPostprocessor(processor)
				.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.build();
		// Fresco uses the first of these requests it can serve, so an existing cached file is
		// shown in place of the postprocessed download.
		ImageRequest[] requests = {
				ImageRequest.fromUri(Uri.parse("file://" + adapter.context.getFilesDir().getAbsolutePath() + "/" + adapter.photos.get(position).getId())),
				imageRequestWithPostprocessor
		};
		PipelineDraweeController controller = (PipelineDraweeController)
				Fresco.newDraweeControllerBuilder()
				.setFirstAvailableImageRequests(requests)
				.setTapToRetryEnabled(true)
				.build();
		// Tap-to-retry lets the user restart a failed load by tapping the image.
		holder.photoImage.setController(controller);
	}

	@Override
	public void onFailure() {

	}

	final OrderPhotoAdapter adapter;
	final OrderPhotoAdapter.PhotoViewHolder holder;
	final int width, height, textSpace, position;
	final PhotoConfig productSpec;
	final String text;
}
