/*
 * Runs UI updates for TakePhotoActivity from messages chosen by their what code, so other code,
 * such as TakePhotoTipRotator, can request them by posting a message.
 */
package com.cymezo.idpicture.activity;

import android.os.Handler;
import android.os.Message;

import com.cymezo.idpicture.util.AppUtils;

class TakePhotoMessageHandler implements Handler.Callback {

    final TakePhotoActivity activity;

    TakePhotoMessageHandler(TakePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 23: // 处理结果
                // obj must be a boxed Integer for this code. Back navigation and capture are
                // re-enabled only after the result is handled.
                int status = (int) message.obj;
                activity.handleResult(status);
                activity.backEnabled = true;
                activity.canTakePhoto = true;
                break;
            case 24: // 更新一下界面
                activity.refreshView();
                break;
            case 27: // 更新提示
                activity.hideFocusView();
                // For codes 27 and 25, obj must be a String or the cast fails.
                String tipText = (String) message.obj;
                activity.tipsView.setText(tipText);
                break;
            case 25: // 显示toast
                String toastMessage = (String) message.obj;
                AppUtils.showToast(activity.context, toastMessage, false);
                break;
            case 28: // 显示对话框并更新界面
                activity.dialog.show();
                activity.refreshView();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; codes not listed are
        // ignored here.
        return false;
    }
}
