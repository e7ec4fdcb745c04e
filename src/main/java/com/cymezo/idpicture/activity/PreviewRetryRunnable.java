/*
 * Submits the activity's pending order at most once per allowed attempt. Only when creation is
 * allowed and no order has been requested does it clear canCreateOrder, stop location updates and
 * submit.
 */
package com.cymezo.idpicture.activity;

class PreviewRetryRunnable implements Runnable {

    final PreviewActivity activity;

    PreviewRetryRunnable(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.canCreateOrder && !activity.orderRequested) {
            activity.canCreateOrder = false;
            activity.locationHelper.stop();
            activity.submitOrder(activity.order);
        }
    }
}
