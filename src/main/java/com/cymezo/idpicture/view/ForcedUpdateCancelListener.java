/*
 * Handles the cancel button of the forced-update dialog by finishing the activity that showed it,
 * so the user cannot go on with an outdated version. The context must be a BaseActivity, or the
 * cast throws.
 */
package com.cymezo.idpicture.view;

import android.content.Context;
import android.content.DialogInterface;

import com.cymezo.idpicture.global.BaseActivity;

class ForcedUpdateCancelListener implements DialogInterface.OnClickListener {
    final StartupTipsChecker checker;
    final Context context;

    ForcedUpdateCancelListener(StartupTipsChecker startupTipsChecker, Context context) {
        this.checker = startupTipsChecker;
        this.context = context;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        ((BaseActivity) this.context).finish();
    }
}
