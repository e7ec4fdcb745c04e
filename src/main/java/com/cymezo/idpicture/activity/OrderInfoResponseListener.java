package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.AppUtils;

class OrderInfoResponseListener implements com.a.a.t.b_2<org.b.i> {
    final OrderInfoActivity activity;

    OrderInfoResponseListener(OrderInfoActivity orderInfoActivity) {
        activity = orderInfoActivity;
    }

    /**
     * A response without an "order" object is reported as a retryable error.
     */
    @Override
    public void a(org.b.i response) {
        try {
            org.b.i order = response.f("order");
            activity.bindOrder(order);

        } catch (org.b.g e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
    }
}
