package com.cymezo.idpicture.view;

import com.cymezo.idpicture.data.PhotoInfo;
import com.cymezo.idpicture.data.PhotoSpec;

import java.util.ArrayList;

/**
 * Parses the orders reply and keeps only printing orders picked up at a station with a printer.
 */
class OrdersResponseListener implements com.a.a.t.b_2<org.b.i> {
    final NearPrinterChecker checker;

    OrdersResponseListener(NearPrinterChecker nearPrinterChecker) {
        this.checker = nearPrinterChecker;
    }

    @Override
    public void a(org.b.i jsonObject) {
        try {
            org.b.f orders = jsonObject.e("orders");
            // A parse exception on any order abandons the rest and sends message 35, but orders
            // already added stay in the list.
            for (int i = 0; i < orders.a(); i++) {
                org.b.i order = orders.f(i);
                String type = order.h("type");
                String state = order.h("state");
                int priceTotal = order.d("price_total");
                int quantity = order.d("quantity");
                int id = order.d("id");
                String orderNo = order.h("order_no");
                org.b.i photo = order.f("photo");
                String backUrl = photo.h("back_url");
                String maskUrl = photo.h("mask_url");
                int specId = photo.d("spec_id");
                org.b.f backdropIds = photo.e("backdrop_ids");
                ArrayList arrayList = new ArrayList();
                for (int i2 = 0; i2 < backdropIds.a(); i2++) {
                    arrayList.add(Integer.valueOf(backdropIds.d(i2)));
                }
                // A missing or null id_card_number becomes an empty string.
                String idCardNumber = (!order.i("id_card_number") || order.k("id_card_number")) ? "" : order.h("id_card_number");
                if (type.equals("printing") && order.h("delivery_method").equals("pickup")) {
                    org.b.i station = order.f("pickup_station");
                    if (station.b("with_printer")) {
                        // Only the first backdrop id is used; an empty backdrop_ids array throws
                        // IndexOutOfBoundsException, which is not caught here.
                        PhotoSpec photoSpec = new PhotoSpec(orderNo, id, specId, state, quantity, priceTotal, new PhotoInfo(backUrl, maskUrl, ((Integer) arrayList.get(0)).intValue()), 300);
                        photoSpec.setExtraInfo(idCardNumber);
                        this.checker.locations.add(this.checker.new OrderLocation(photoSpec, (float) station.c("longitude"), (float) station.c("latitude")));
                    }
                }
            }
            // Message 34 tells the handler the list is ready for the distance check.
            this.checker.handler.obtainMessage(34).sendToTarget();
        } catch (org.b.g e) {
            e.printStackTrace();
            this.checker.handler.obtainMessage(35).sendToTarget();
        }
    }
}
