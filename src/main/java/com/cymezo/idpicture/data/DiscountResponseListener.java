package com.cymezo.idpicture.data;

import android.os.Handler;

/**
 * Fills the three tables from the response, then posts 32 on success or 33 on a parse error.
 */
class DiscountResponseListener implements com.a.a.t.b_2<org.b.i> {

    final DiscountManager manager;
    final Handler handler;

    DiscountResponseListener(DiscountManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void a(org.b.i response) {
        try {
            org.b.f shipping_discounts = response.e("BP_SHIPPING_DISCOUNTS");
            manager.getShippingDiscounts().putAll(manager.parseDiscounts(shipping_discounts));

            org.b.f pickup_discounts = response.e("BP_PICKUP_DISCOUNTS");
            manager.getPickupDiscounts().putAll(manager.parseDiscounts(pickup_discounts));

            // If this key is missing, the first two tables are already filled, yet 33 is posted.
            org.b.f diy_discounts = response.e("BP_SELF_HELP_PRINTING_DISCOUNTS");
            manager.getDiyDiscounts().putAll(manager.parseDiscounts(diy_discounts));

            handler.obtainMessage(32).sendToTarget();
        } catch (org.b.g e) {
            e.printStackTrace();
            handler.obtainMessage(33).sendToTarget();
        }
    }
}
