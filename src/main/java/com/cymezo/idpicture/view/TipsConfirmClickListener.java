/*
 * Closes the startup tips dialog. When its checkbox is ticked, it first saves the tip id under
 * "um_tips_id" in the default preferences, the same key StartupTipsChecker compares against, so
 * the same tip is not shown again.
 */
package com.cymezo.idpicture.view;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.cymezo.idpicture.util.DebugLog;

class TipsConfirmClickListener implements View.OnClickListener {
    final StartupTipsChecker checker;
    final CheckBox checkBox;
    final Context context;
    final String tipId;
    final Dialog dialog;

    TipsConfirmClickListener(StartupTipsChecker startupTipsChecker, CheckBox checkBox, Context context, String tipId, Dialog dialog) {
        this.checker = startupTipsChecker;
        this.checkBox = checkBox;
        this.context = context;
        this.tipId = tipId;
        this.dialog = dialog;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        if (this.checkBox.isChecked()) {
            DebugLog.logDebug("已忽略此条通知，下次不会先显示");
            // apply writes to disk asynchronously, while the in-memory preferences see the new id
            // at once.
            PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("um_tips_id", this.tipId).apply();
        } else {
            DebugLog.logDebug("下次还会提示");
        }
        this.dialog.dismiss();
    }
}
