/*
 * Background step that composites the original image with the latest result mask in the current
 * color. It then crops the original, the result and the composite to the shared merge rectangle.
 * The first two crops are stored as Base64 text files and the composite as a PNG, each bitmap
 * being recycled once it is written. When done, it posts message 17 to the activity's handler.
 */
package com.cymezo.idpicture.activity;

import android.graphics.Bitmap;

import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.ImageUtils;

class BeautifyComposeRunnable implements Runnable {

    final PictureEditBeautifyActivity activity;

    BeautifyComposeRunnable(PictureEditBeautifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        //用最新一次处理的背景图与预处理之后的RGB图像合成
        Bitmap composite = BitmapProcessor
                .applyGradientMask(BitmapProcessor.INSTANCE.getOriginalBitmap(),
                        BitmapProcessor.INSTANCE.getResultBitmap(),
                        BitmapProcessor.INSTANCE.getCurrentColor());

        // Each crop is recycled right after it is encoded, so at most a few large bitmaps are held
        // at once.
        Bitmap rgb = BitmapProcessor.crop(BitmapProcessor
                .INSTANCE.getOriginalBitmap(), BitmapProcessor.INSTANCE.getMergeRect());
        String originalPath = AppUtils.saveTextToFile(activity.context,
                AppUtils.bitmapToBase64(rgb), "orgString64");
        rgb.recycle();
        Bitmap bm = BitmapProcessor.crop(BitmapProcessor
                .INSTANCE.getResultBitmap(), BitmapProcessor.INSTANCE
                .getMergeRect());
        String coverPath = AppUtils.saveTextToFile(activity.context,
                AppUtils.bitmapToBase64(bm), "coverString64");
        bm.recycle();

        // composite must be cropped before it is recycled below.
        Bitmap tailorBitmap = BitmapProcessor.crop(composite,
                BitmapProcessor.INSTANCE.getMergeRect());
        //先保存合成的bitmap，用于预览页面显示
        String composePath = ImageUtils
                .saveBitmapToInternal(activity.context,
                        tailorBitmap, "composeBitmap",
                        Bitmap.CompressFormat.PNG);
        tailorBitmap.recycle();
        composite.recycle();
        System.gc();
        // The three paths are only logged here; the preview compose step reads composeBitmap back
        // by that fixed name.
        DebugLog.log(originalPath + "\n" + coverPath + "\n" + composePath);
        activity.handler.obtainMessage(17).sendToTarget();
    }
}
