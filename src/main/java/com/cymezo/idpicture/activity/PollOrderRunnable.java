/*
 * Runnable that asks the bill screen to fetch its order by orderId and then hides the loading
 * indicator.
 */
package com.cymezo.idpicture.activity;

class PollOrderRunnable implements Runnable {

    PollOrderRunnable(PayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchOrder(activity.orderId);
        activity.hideLoading();
    }

    private final PayBillActivity activity;
}
