/*
 * Main-thread dispatcher for the preview activity. Message 10 shows the composed preview, 18 ends
 * a save with a path dialog, and 19 records an analytics event and moves on to delivery selection.
 * Message 20 shows a send-error toast, and 5 returns to the main screen.
 */
package com.cymezo.idpicture.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.state.PendingPhotoState;
import com.cymezo.idpicture.util.AppUtils;

class PreviewHandler implements Handler.Callback {
    final PreviewActivity activity;

    PreviewHandler(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                Uri uri = (Uri) msg.obj;
                activity.showPreviewImage(uri);
                break;
            case 18:
                String path = (String) msg.obj;
                activity.hideLoading();
                // The save-path dialog appears only outside send-to-PC mode and only for a
                // non-empty path, but the loading indicator is hidden either way.
                if (!activity.sendToPcMode && path != null && !path.isEmpty()) {
                    activity.savePathTips.setText(activity
                            .getString(R.string
                                    .save_path_tips, path));
                    activity.saveDialog.show();
                }
                break;
            case 19:
                com.umeng.analytics.MobclickAgent.onEvent(activity.context, "GoMakePhoto");
                // The ID card number is stored as the pending photo's note before the delivery
                // screen opens.
                PendingPhotoState.INSTANT.setNote(activity.idCardNumber);
                activity.startActivityWithFade(new Intent(activity.context, DeliverySelectActivity.class));
                break;
            case 20:
                AppUtils.showLongToast(activity.context, activity
                        .getString(R.string.no_QQ_send_error));
                break;
            case 5:
                activity.backToMain();
                break;
        }
        return false;
    }
}
