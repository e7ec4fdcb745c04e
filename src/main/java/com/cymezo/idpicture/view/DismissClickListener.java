/*
 * Closes the near-printer dialog when its close button is pressed; the dialog is dismissed and
 * nothing else happens, so the scanner is not opened.
 */
package com.cymezo.idpicture.view;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final NearPrinterChecker checker;
    final Dialog dialog;

    DismissClickListener(NearPrinterChecker nearPrinterChecker, Dialog dialog) {
        this.checker = nearPrinterChecker;
        this.dialog = dialog;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
