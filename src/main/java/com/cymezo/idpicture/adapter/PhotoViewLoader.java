/*
 * Callback for a thumbnail load that sets the order image of one list row. When the thumbnail
 * arrives it is stored on the holder for OrderListWatermarkPostprocessor. A Fresco controller is
 * then given two requests: the saved composed file, and the back image with that postprocessor
 * attached.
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
 * 缩略图加载完成后，优先显示本地缓存的合成图，否则从网络加载并合成
 */
class PhotoViewLoader implements ThumbnailLoader.LoadCallback {
    final OrderListAdapter host;
    final OrderListAdapter.OrderViewHolder holder;
    /**
     * Photo size in pixels and the height of the extra caption strip; the postprocessor reads all
     * three.
     */
    final int width, height,captionHeight;
    final PhotoConfig captionStyle;
    final String caption;
    /**
     * Index into host.orders, read when the requests are built and again when the composed image
     * is saved.
     */
    final int position;

    PhotoViewLoader(OrderListAdapter host,
                    OrderListAdapter.OrderViewHolder holder,
                    int width, int height,int captionHeight,
                    PhotoConfig captionStyle,
                    String caption,
                    int position) {
        this.host = host;
        this.holder = holder;
        this.width = width;
        this.height = height;
        this.captionHeight=captionHeight;
        this.captionStyle = captionStyle;
        this.caption = caption;
        this.position = position;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // Stored before the controller is set, so the postprocessor finds it when it composes.
        holder.thumbnail = bitmap;
        OrderListWatermarkPostprocessor postprocessor = new OrderListWatermarkPostprocessor(this);
        // Setting FULL_FETCH as the lowest level lets this request go to the network, not just to
        // caches.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(host.orders.get(position).getPhoto().getBackUrl()))
                .setPostprocessor(postprocessor)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();

        // Tried in order: the composed PNG saved earlier under the order's getOrderId() value in the
        // files directory, then the network request, so a cached image skips composing.
        ImageRequest[] requests = {
                ImageRequest.fromUri(Uri.parse("file://" + host.context.getFilesDir().getAbsolutePath() + "/" + host.orders.get(position).getOrderId())),
                request
        };
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requests)
                .setTapToRetryEnabled(true)
                .build();
        // Setting the controller starts loading this row's image.
        holder.orderImage.setController(controller);

    }

    @Override
    public void onFailure() {

    }
}
