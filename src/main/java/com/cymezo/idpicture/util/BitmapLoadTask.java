/*
 * Loads one image Uri off the main thread into a bitmap sized for editing, and reports the result
 * to the Context that started the task. The constructor requires that Context to implement
 * LoadCallback and keeps both roles as weak references. onPreExecute shows a progress dialog,
 * doInBackground hands the Uri to decodeUri, and onPostExecute passes the bitmap to deliverResult,
 * which notifies the callback and then dismisses the dialog. Decoding looks up the file path in
 * the media store and stores it in AppState, subsamples by powers of two, applies the EXIF
 * rotation read from that path, and finally scales the image to fit 720 by 960.
 */
package com.cymezo.idpicture.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppState;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class BitmapLoadTask extends AsyncTask<Uri, Void, Bitmap> {

    /**
     * Called on the main thread with the outcome; a null bitmap is reported through onLoadFailed
     * and is never passed to onBitmapLoaded.
     */
    public interface LoadCallback {

        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed();
    }

    /**
     * Weak, so a pending task does not keep a finished Activity alive; it refers to the same
     * object as callbackRef.
     */
    private WeakReference<Context> contextRef;

    private WeakReference<LoadCallback> callbackRef;
    private ProgressDialog progressDialog;

    /**
     * Throws IllegalArgumentException unless the context also implements LoadCallback, because the
     * callback is taken from that same object.
     */
    public BitmapLoadTask(Context context) {
        super();
        if (context instanceof LoadCallback) {
            this.contextRef = new WeakReference<>(context);
            this.callbackRef = new WeakReference<>((LoadCallback) context);
            return;
        }
        throw new IllegalArgumentException("Callback not implemented.");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground; the dialog has an empty title, shows the
        // loading_img text and is indeterminate.
        Context context = this.contextRef.get();
        this.progressDialog = ProgressDialog.show(context,
                "", context.getString(R.string.loading_img), true);
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        return decodeUri(uris);
    }

    /**
     * Accepts exactly one Uri, otherwise throws IllegalArgumentException. Returns null when the
     * context has already been collected or when loading throws NullPointerException or
     * IOException; deliverResult turns that null into onLoadFailed.
     */
    protected Bitmap decodeUri(Uri... uris) {
        if (uris.length == 1) {
            Uri uri = uris[0];
            Bitmap bitmap = null;
            try {
                Context context = this.contextRef.get();
                if (context == null) {
                    bitmap = null;
                } else {
                    bitmap = loadBitmapFromUri(context, uri);
                }
            } catch (NullPointerException | IOException e) {
                // 加载失败时返回null
            }
            return bitmap;
        } else {
            throw new IllegalArgumentException("Argument be one Uri.");
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }

    /**
     * The callback is notified first and the dialog dismissed afterwards; if the callback has been
     * collected, the dialog is still dismissed.
     */
    protected void deliverResult(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        LoadCallback callback = this.callbackRef.get();
        if (callback != null) {
            if (bitmap == null) {
                callback.onLoadFailed();
            } else {
                callback.onBitmapLoaded(bitmap);
            }
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private static Bitmap loadBitmapFromUri(final Context context, final Uri uri) throws NullPointerException, IOException {
        String path = "";
        final int MAX_WIDTH = 720;
        final int MAX_HEIGHT = 960;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        if (uri != null) {
            // Asks the provider for the DATA column; if the column is missing (index -1) or there
            // is no row, path stays empty and no rotation is read later.
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex != -1) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        // The resolved file path is stored through setPicturePath; it is "" when the uri is null or
        // the query gives no path.
        AppState.setPicturePath(path);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass decodes only outWidth and outHeight, without allocating pixels; the
        // stream is then reopened because this pass consumed it.
        opts.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, opts);
        input.close();
        int originWidth = opts.outWidth;
        int originHeight = opts.outHeight;
        // 当图片过大时，抽样处理
        int scale = 1;
        // Halves while both halves stay at least 512. Example: 4000x3000 becomes 2000x1500 (scale
        // 2), then 1000x750 (scale 4); next 500 < 512 stops, so the image is decoded at about
        // 1000x750.
        while (true) {
            if ((originWidth / 2) < 512 || (originHeight / 2) < 512) {
                break;
            }
            originWidth /= 2;
            originHeight /= 2;
            scale *= 2;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置采样率
        options.inSampleSize = scale;
        input = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();

        int rotation = 0;
        // Rotation is read only when a file path was found; content-only Uris are left unrotated.
        if (path != null && !path.isEmpty()) {
            rotation = AppUtils.readExifRotation(path);
        }

        if(rotation != 0){
            Matrix matrix = new Matrix();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            matrix.postRotate(rotation);
            // A 90 or 270 degree rotation swaps width and height, which is why the size limit
            // below is checked on the rotated bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }

        if (bitmap.getWidth() > MAX_WIDTH
                || bitmap.getHeight() > MAX_HEIGHT) {
            int width = 0;
            int height = 0;

            // Uses the larger of the two overshoot ratios so both sides fit. Example: 1000 wide by
            // 750 high gives 750/960 = 0.78 and 1000/720 = 1.39, so the output is 720x540.
            double ratio = (float) bitmap.getHeight() / MAX_HEIGHT;
            double ratio2 = (float) bitmap.getWidth() / MAX_WIDTH;
            ratio = ratio > ratio2 ? ratio : ratio2;
            width = (int) (bitmap.getWidth() / ratio);
            height = (int) (bitmap.getHeight() / ratio);

            Rect rect_dst = new Rect(0, 0, width, height);
            Rect rect_src = new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            Bitmap dstBitmap = Bitmap.createBitmap(rect_dst.width(),
                    rect_dst.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, rect_src, rect_dst, paint);
            // The source is recycled once it has been drawn into dstBitmap, so the caller must use
            // only the returned bitmap.
            bitmap.recycle();
            System.gc();
            return dstBitmap;
        }
        return bitmap;
    }
}
