/*
 * Posts the shared order once when run. It does so only if isFirstPayment is set and no payment is
 * in progress, clearing the flag and starting the location helper first. Both print order
 * listeners set the flag back to true.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.data.OrderInfo;

class DelayedPaymentCheck implements Runnable {

    final ConfirmOrderActivity activity;

    DelayedPaymentCheck(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFirstPayment && !activity.isPaying) {
            activity.isFirstPayment = false;
            activity.locationHelper.start();
            activity.postPrintOrder(OrderInfo.getInstance());
        }
    }
}
