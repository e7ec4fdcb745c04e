/*
 * Background task that waits half a second, segments the image into a mask, and stores the mask as
 * a PNG in internal storage under a fixed name. It then posts message 11, carrying the currently
 * selected color item, to the activity's handler.
 */
package com.cymezo.idpicture.activity;

import android.graphics.Bitmap;

import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.ImageUtils;

class BackgroundMaskRunnable implements Runnable {

    final PictureEditBackgroundActivity activity;

    BackgroundMaskRunnable(PictureEditBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An interrupt only prints its trace, and segmentation still goes ahead.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The mask is computed from the activity's dualFace and recycled after saving, so only
        // the stored PNG outlives this run.
        Bitmap mask = BitmapProcessor.INSTANCE.segmentImage(activity.dualFace);
        ImageUtils.saveBitmapToInternal(activity.context, mask, "MASK_NO_USE_BITMAP",
                Bitmap.CompressFormat.PNG);
        // The no-use-mask flag is cleared only after the mask file has been written.
        BitmapProcessor.INSTANCE.setNoUseMask(false);
        mask.recycle();

        activity.handler.obtainMessage(11, activity.colorList.get(activity
                .selectedIndex)).sendToTarget();
    }
}
