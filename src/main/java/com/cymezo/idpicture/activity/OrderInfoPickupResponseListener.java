package com.cymezo.idpicture.activity;

import android.util.Log;

import com.cymezo.idpicture.util.AppUtils;

class OrderInfoPickupResponseListener implements com.a.a.t.b_2<org.b.i> {
    final OrderInfoPickupActivity activity;

    OrderInfoPickupResponseListener(OrderInfoPickupActivity orderInfoPickupActivity) {
        activity = orderInfoPickupActivity;
    }

    /**
     * The raw response is logged before parsing. A missing "order" object shows a retryable error.
     */
    @Override
    public void a(org.b.i response) {
        Log.d("wtf", "getOrder " + response);
        try {
            org.b.i order = response.f("order");
            activity.bindOrder(order);
        } catch (org.b.g e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
    }
}
