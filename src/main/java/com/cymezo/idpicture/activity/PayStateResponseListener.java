package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;

/**
 * Reads the order state from a poll and finishes payment once the server reports it paid or
 * completed.
 */
class PayStateResponseListener implements com.a.a.t.b_2<org.b.i> {

    PayStateResponseListener(PayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(org.b.i orderState) {
        try {
            org.b.i order = orderState.f("order");
            String msg = order.h("state");
            AppUtils.sendBreadcrumb("state message from server: " + msg);
            if (msg.equals("paid") || msg.equals("completed")) {
                // Timer cancelled first so its later ticks do not poll again after payment has
                // finished.
                activity.waitTimer.cancel();
                activity.finishPay(1);
            }
        } catch (org.b.g e) {
            e.printStackTrace();
        }
    }

    private final PayBillActivity activity;
}
