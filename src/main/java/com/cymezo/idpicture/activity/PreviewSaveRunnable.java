/*
 * Background save that writes two files into the shared save directory, both named with one
 * timestamp. One is a byte copy of the preview image. The other is a freshly composed ID photo,
 * encoded as JPEG within the spec's size limits and density. It records the resulting paths on the
 * activity, posts message 18 with the composed photo's path and, when asked, sends the files to a
 * PC right afterwards.
 */
package com.cymezo.idpicture.activity;

import android.graphics.Bitmap;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PreviewSaveRunnable implements Runnable {

    final PreviewActivity activity;
    final boolean sendToPcAfterSave;

    PreviewSaveRunnable(PreviewActivity activity, boolean sendToPcAfterSave) {
        this.activity = activity;
        this.sendToPcAfterSave = sendToPcAfterSave;
    }

    @Override
    public void run() {
        // The timestamp has one-second resolution, so two saves within the same second produce the
        // same file names.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String copyName = timestamp + activity.getString(R.string
                .preview_save_name_1);
        String copyPath = AppState.saveDir + File.separator + copyName;
        File picture = new File(activity.imageUri);
        // The directory is created before copying so that the copy has a place to land.
        AppUtils.createDirectory(AppState.saveDir);
        //首先保证保存
        boolean copied = AppUtils.copyFile
                (picture.getAbsolutePath(), copyPath);
        // A failed copy is only logged, and the composed photo is still produced.
        if (copied) {
            ImageUtils.scanMediaFile(copyPath, activity
                    .context);
        } else {
            DebugLog.log("save picture error !");
        }

        String photoName = timestamp + activity.getString(R.string
                .preview_save_name_2);
        int maxSize = activity.photoSpec.getMaxSizeKb();
        int minSize = activity.photoSpec.getMinSizeKb();
        // A limit of -1 means no bound and is passed as null; e.g. max 50 and min -1 give "50" and
        // null.
        String maxText = maxSize == -1 ? null : String.valueOf(maxSize);
        String minText = minSize == -1 ? null : String.valueOf(minSize);
        Bitmap composeBitmap = PreviewActivity.composeIdPhoto(
                activity.photoSpec, activity.bitmap, activity
                        .idCardNumber);
        String localPath = ImageUtils.saveBitmapToDirectory(activity.context,
                composeBitmap, AppState.saveDir, photoName,
                Bitmap.CompressFormat.JPEG, maxText, minText,
                activity.photoSpec.getDensity());
        // savedPaths holds the composed photo first and then the copy, when the copy was made.
        activity.savedPaths.clear();
        activity.savedPaths.add(localPath);
        if (copied) activity.savedPaths.add(copyPath);
        activity.handler.obtainMessage(18,
                localPath).sendToTarget();
        // sendToPc runs after savedPaths has been filled, on this same background thread.
        if (sendToPcAfterSave) activity.sendToPc();
    }
}
