/*
 * Handles the OK button of the forced-update dialog: it opens the app store page through
 * SettingActivity and keeps the dialog on screen so the user cannot get past it.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.DialogInterface;

import com.cymezo.idpicture.activity.SettingActivity;

import java.lang.reflect.Field;

class ForcedUpdateOkListener implements DialogInterface.OnClickListener {
    final StartupTipsChecker checker;
    final Context context;

    ForcedUpdateOkListener(StartupTipsChecker startupTipsChecker, Context context) {
        this.checker = startupTipsChecker;
        this.context = context;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        SettingActivity.openAppStore(this.context);
        // Clearing the private mShowing flag on the Dialog superclass makes the dismiss that
        // follows a button click treat the dialog as already hidden, so it stays up; any
        // reflection failure is only logged.
        try {
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            showingField.setAccessible(true);
            showingField.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
