/*
 * Fresco postprocessor for an order's background image. It records the output bitmap on the holder
 * and passes it to PhotoComposer.applyMask with the holder's thumbnail and backdrop id. It then
 * saves the result as a PNG named by the order id, the same name that OrderAdapter.bindHolder
 * checks for a cached photo.
 */
package com.cymezo.idpicture.adapter;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;
import com.cymezo.idpicture.util.ImageUtils;
import com.cymezo.idpicture.util.PhotoComposer;

class ImagePostprocessor extends BasePostprocessor {
    final OrderAdapter adapter;
    final OrderAdapter.OrderHolder holder;
    final int position;

    ImagePostprocessor(OrderAdapter adapter, OrderAdapter.OrderHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void process ( Bitmap output ) {
        holder.processedBitmap = output;
        // Here output and holder.processedBitmap are the same object, because the line above
        // assigns it.
        PhotoComposer.applyMask( output, holder.processedBitmap, holder.thumbnail, holder.backdropId );


        ImageUtils.saveBitmapToInternal(adapter.context, output, adapter.orders.get(position).getOrderId() + "", Bitmap.CompressFormat.PNG);

    }
}
