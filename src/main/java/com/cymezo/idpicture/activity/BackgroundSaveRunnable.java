/*
 * Background save step that always posts message 15 when done, which opens the beautify screen.
 * When the last color entry is selected, it stores a blank mask sized like the painter's bitmap.
 * Otherwise it flattens the activity's result bitmap, writes it as a PNG and stores it.
 */
package com.cymezo.idpicture.activity;

import android.graphics.Bitmap;

import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.ImageUtils;

class BackgroundSaveRunnable implements Runnable {

    final PictureEditBackgroundActivity activity;

    BackgroundSaveRunnable(PictureEditBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // canExit is raised before any save work begins.
        activity.canExit = true;
        // For a five-entry colorList, only selectedIndex 4 takes this branch.
        if (activity.selectedIndex ==
                activity.colorList.size() - 1) {
            int width = activity.maskPainter.getBitmap().getWidth();
            int height = activity.maskPainter.getBitmap().getHeight();
            Bitmap bitmap = BitmapProcessor.createEmptyAlphaMask(width, height);
            BitmapProcessor.INSTANCE.setResultBitmap(BitmapProcessor.flattenToBlack(bitmap), false);
        } else {
            Bitmap resultBitmap = BitmapProcessor.flattenToBlack(activity.resultBitmap);
            ImageUtils.saveBitmapToInternal(activity.context,
                    resultBitmap, "MASK_NO_USE_BITMAP", Bitmap
                            .CompressFormat.PNG);
            BitmapProcessor.INSTANCE.setResultBitmap(resultBitmap, false);
        }
        activity.handler.obtainMessage(15).sendToTarget();
    }
}
