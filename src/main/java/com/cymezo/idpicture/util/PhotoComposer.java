/*
 * Fetches a photo and its mask through the Volley request queue and, once both are present,
 * composes them into resultBitmap with ImageUtils.applyBackgroundColor and tells the listener the
 * stored index. loadPhoto and loadMask each reset loadCount and queue a request with a listener
 * object built around this composer. photoBitmap and maskBitmap are package-private fields that
 * code in this package fills, and onPartLoaded counts the arrivals. The static drawBackground and
 * applyMask paint background areas with a top-to-bottom gradient from the ColorItem that
 * AppState's layer map gives for an id.
 */
package com.cymezo.idpicture.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.cymezo.idpicture.data.ColorItem;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;

public class PhotoComposer {

    Bitmap photoBitmap;
    Bitmap maskBitmap;
    Handler handler;
    private int index;
    private int loadCount;

    private Bitmap resultBitmap;

    public interface OnIndexLoadedListener {
        void onIndexLoaded(int index);
    }

    public OnIndexLoadedListener listener;
    int backdropId;

    public PhotoComposer(Handler handler) {
        this.handler = handler;
    }

    public PhotoComposer() {

    }

    /**
     * Max width and height of 0 ask Volley not to downscale; failures go to
     * ImageLoadErrorListener.
     */
    public void loadImage(String url, Response.Listener<Bitmap> callback) {
        loadCount = 0;
        ImageRequest request = new ImageRequest(
                url,
                callback,
                0,
                0,
                ImageView.ScaleType.CENTER_INSIDE,
                null,
                new ImageLoadErrorListener(this));

        MyApplication.getInstance()
                .addToRequestQueue(request);
    }

    public PhotoComposer setBackdropId(int backdropId) {
        this.backdropId = backdropId;
        return this;
    }

    public PhotoComposer setIndex(int index) {
        this.index = index;
        return this;
    }

    public PhotoComposer loadPhoto(String url) {
        loadImage(url, new PhotoImageListener(this));
        return this;
    }

    public PhotoComposer loadMask(String url) {
        loadImage(url, new MaskImageListener(this));
        return this;
    }

    /**
     * Composes only when both bitmaps are set and this is exactly the second call since the last
     * reset. Example: the photo arrives (count 1), then the mask (count 2, compose, reset to 0). A
     * third call without a reset reaches 3 and composes nothing.
     */
    final void onPartLoaded(int backdropId) {
        loadCount++;
        if (maskBitmap != null && photoBitmap != null && loadCount == 2) {
            loadCount = 0;
            // The composed result uses the backdropId argument, while the listener is given the stored
            // field index.
            resultBitmap = ImageUtils.applyBackgroundColor(photoBitmap, maskBitmap, backdropId);
            if (listener != null) {
                listener.onIndexLoaded(this.index);
            }
        }
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void setListener(OnIndexLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Starts with the entry at idx, then replaces it with any entry whose id equals idx, so the
     * last match wins. The gradient fills the mask's size, and the alpha mask is drawn with XOR:
     * where the mask is opaque, both are cleared, so the gradient remains only where the mask is
     * transparent.
     */
    public static void drawBackground(Canvas canvas, Bitmap mask, int idx) {
        mask = BitmapProcessor.toAlphaMask(mask);
        ColorItem item = AppState.getLayerMap().get(idx);
        for (int i = 0; i < AppState.getLayerMap().size(); i++) {
            if (AppState.getLayerMap().get(i).getId() == idx) {
                item = AppState.getLayerMap().get(i);
            }
        }
        int[] colors = new int[2];
        colors[0] = item.getColor();
        colors[1] = item.getAltColor();
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setBounds(0, 0, mask.getWidth(), mask.getHeight());
        gradientDrawable.draw(canvas);
        canvas.drawBitmap(mask, 0, 0, paint);
    }

    /**
     * Changes original in place, using one gradient color per row. Pixels whose background is
     * exactly opaque black take the row color. Other pixels whose blue channel is below 254 are
     * blended from foreground, background and the row color. Pixels with blue 254 or 255 are left
     * unchanged.
     */
    public static void applyMask(Bitmap original, Bitmap foreground, Bitmap background, int idx) {
        ColorItem item = AppState.getLayerMap().get(idx);
        for (int i = 0; i < AppState.getLayerMap().size(); i++) {
            if (AppState.getLayerMap().get(i).getId() == idx) {
                item = AppState.getLayerMap().get(i);
            }
        }
        int[] colors = ImageUtils.interpolateColors(item.getColor(), item.getAltColor(), original.getHeight());
        for (int x = 0; x < original.getWidth(); x++) {
            for (int y = 0; y < original.getHeight(); y++) {
                if (background.getPixel(x, y) == Color.BLACK) {
                    original.setPixel(x, y, colors[y]);
                }
                if ((background.getPixel(x, y) & 0xff) < 254 && background.getPixel(x, y) != Color.BLACK) {
                    original.setPixel(x, y, ImageUtils.blendColors(foreground.getPixel(x, y), background.getPixel(x, y), colors[y]));
                }
            }
        }
    }
}
