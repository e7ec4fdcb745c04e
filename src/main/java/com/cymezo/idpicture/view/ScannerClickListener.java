/*
 * Handles the confirm button of the near-printer dialog by starting ScannerActivity with the fade
 * transition and then dismissing the dialog. The context must be a BaseActivity for the cast to
 * succeed.
 */
package com.cymezo.idpicture.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cymezo.idpicture.activity.ScannerActivity;
import com.cymezo.idpicture.global.BaseActivity;

class ScannerClickListener implements View.OnClickListener {
    final NearPrinterChecker checker;
    final Context context;
    final Dialog dialog;

    ScannerClickListener(NearPrinterChecker nearPrinterChecker, Context context, Dialog dialog) {
        this.checker = nearPrinterChecker;
        this.context = context;
        this.dialog = dialog;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        ((BaseActivity) this.context).startActivityWithFade(new Intent(this.context, ScannerActivity.class));
        this.dialog.dismiss();
    }
}
