/*
 * A Fresco postprocessor that turns the downloaded back image into a saved order preview. It
 * scales the source to loader.width by loader.height and keeps a copy of that layer in the view
 * holder. PhotoComposer then draws the background onto the layer, using the holder's thumbnail and
 * backdrop id. The result is painted on a white canvas with a caption strip of
 * loader.captionHeight below it. The finished bitmap is saved as a PNG named after the order id,
 * and a clone of its reference is returned to Fresco.
 */
package com.cymezo.idpicture.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.cymezo.idpicture.util.ImageUtils;
import com.cymezo.idpicture.util.PhotoComposer;

/**
 * 将照片与背景合成到白底画布上，下方留出文字区域，并把结果缓存到本地
 */
class OrderListWatermarkPostprocessor extends BasePostprocessor {
    /**
     * Supplies the sizes, caption, caption style, view holder and order position for this one
     * image.
     */
    final PhotoViewLoader loader;

    OrderListWatermarkPostprocessor(PhotoViewLoader loader) {
        this.loader = loader;
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {

        // Marks the source as possibly transparent so its alpha is kept when it is drawn.
        source.setHasAlpha(true);

        // Photo-sized working bitmap that holds the scaled source and then the background drawn
        // onto it.
        CloseableReference<Bitmap> bitmapRef = bitmapFactory
                .createBitmap(loader.width, loader.height);

        // The output is taller by captionHeight to leave room for the caption.
        CloseableReference<Bitmap> outputBitmapRef = bitmapFactory
                .createBitmap(loader.width, loader.height + loader.captionHeight);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // The caption text size comes from the style's getCaptionTextSize() value.
        paint.setTextSize(loader.captionStyle.getCaptionTextSize());

        // CENTER alignment makes the x passed to drawText the middle of the text.
        paint.setTextAlign(Paint.Align.CENTER);

        try {
            Bitmap outputBitmap = outputBitmapRef.get();

            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawColor(Color.WHITE);//背景色

            Bitmap bitmap = bitmapRef.get();

            bitmap.setHasAlpha(true);
            Canvas resizeCanvas = new Canvas(bitmap);
            // A null source rect plus this destination scales the whole source to width by height.
            resizeCanvas.drawBitmap(source, null, new Rect(0, 0, loader.width, loader.height), paint);

            // The holder keeps a copy of this layer, since the finally block closes its reference
            // when process returns.
            loader.holder.overlay=bitmap.copy(bitmap.getConfig(), false);
            canvas.drawBitmap(loader.holder.overlay, null, new Rect(0, 0, loader.width, loader.height), paint);

            // Draws onto the scaled layer, so the next drawBitmap covers the overlay drawn just
            // above with the combined image.
            PhotoComposer.drawBackground(resizeCanvas, loader.holder.thumbnail, loader.holder.backdropId);

            canvas.drawBitmap(bitmap, null, new Rect(0, 0, loader.width, loader.height), paint);
            // An empty caption leaves the strip plain white.
            if(!loader.caption.isEmpty()) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float textHeight= fontMetrics.descent - fontMetrics.ascent;
                // Centers the text box in the strip; ascent is negative, so subtracting it moves
                // from the top of the text down to the baseline. Example: a strip of 40 with
                // ascent -20 and descent 5 gives a height of 25 and a baseline of height+7.5+20,
                // so the text spans height+7.5 to height+32.5.
                float baseline =loader.height+(loader.captionHeight - textHeight)/2-fontMetrics.ascent;
                canvas.drawText(loader.caption, loader.width / 2, baseline, paint);// 照片下面的文字
            }
            // The file is named by the order id at loader.position.
            ImageUtils.saveBitmapToInternal(loader.host.context, outputBitmap, loader.host.orders.get(loader.position).getOrderId() + "", Bitmap.CompressFormat.PNG);
            // Returns a clone because the finally block closes outputBitmapRef; without the clone the
            // caller would get a closed bitmap.
            return CloseableReference.cloneOrNull(outputBitmapRef);

        } catch (Exception e) {
            // On failure the output is still returned, holding whatever was drawn before the
            // error.
            e.printStackTrace();
            return CloseableReference.cloneOrNull(outputBitmapRef);
        } finally {
            CloseableReference.closeSafely(outputBitmapRef);
            CloseableReference.closeSafely(bitmapRef);
        }

    }
}
