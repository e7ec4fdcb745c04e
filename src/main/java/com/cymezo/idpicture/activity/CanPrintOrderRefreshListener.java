/*
 * Retry button handler: hides the retry dialog, makes the selection equal to the pending ids and
 * submits the print requests again. The cancel listener differs in that it only reloads the list.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

class CanPrintOrderRefreshListener implements View.OnClickListener {

    final CanPrintOrderActivity activity;

    CanPrintOrderRefreshListener(CanPrintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retryDialog.hide();
        activity.selectedIds.clear();
        activity.selectedIds.addAll(activity.pendingIds);
        activity.submitShouldPrint();
    }
}
