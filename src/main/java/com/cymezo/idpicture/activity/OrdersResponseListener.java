package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.data.PhotoInfo;
import com.cymezo.idpicture.data.PhotoSpec;

import java.util.ArrayList;

/**
 * Rebuilds the order list from the server reply, keeping only printing orders and filtering them
 * by the activity's list type.
 */
class OrdersResponseListener implements com.a.a.t.b_2<org.b.i> {

    OrdersResponseListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(org.b.i json) {
        try {
            // Cleared before parsing, so a reply that fails part-way leaves only the orders read
            // so far.
            activity.orders.clear();
            org.b.f jsonOrders = json.e("orders");
            for (int i = 0; i < jsonOrders.a(); ++i) {
                org.b.i o = jsonOrders.f(i);

                String orderType = o.h("type");
                String state = o.h("state");
                int priceTotal = o.d("price_total");
                int quantity = o.d("quantity");
                int serverId = o.d("id");
                String path = o.h("order_no");
                org.b.i photo = o.f("photo");
                String backDripUrl = photo.h("back_url");
                String maskUrl = photo.h("mask_url");
                int specId = photo.d("spec_id");
                org.b.f jsonBackdropIds = photo.e("backdrop_ids");
                ArrayList<Integer> backdropIds = new ArrayList<>();
                for (int j = 0; j < jsonBackdropIds.a(); ++j) {
                    backdropIds.add(jsonBackdropIds.d(j));
                }
                // Orders of any other type are parsed but never added.
                if (orderType.equals("printing")) {
                    int deliveryMethod = 0;
                    String remark = "";
                    // Any other delivery method keeps code 0 and an empty remark.
                    switch (o.h("delivery_method")) {
                        case "shipping":
                            deliveryMethod = 100;
                            remark = o.h("user_address") + o.h("user_name") + o.h("user_phone");
                            break;
                        case "pickup":
                            org.b.i station = o.f("pickup_station");
                            // Pickup is split into two codes: 300 when the station has a printer,
                            // 200 otherwise.
                            deliveryMethod = station.b("with_printer") ? 300 : 200;
                            remark = station.d("id") + o.h("user_name") + o.h("user_phone");
                            break;
                    }
                    // Blank when the field is absent or null, so the spec never holds a null
                    // number.
                    String idCardNumber = o.i("id_card_number") && !o.k("id_card_number") ? o.h("id_card_number") : "";
                    // Only the first backdrop id is used; an empty backdrop list throws here.
                    PhotoSpec item = new PhotoSpec(path, serverId, specId, state, quantity, priceTotal, new PhotoInfo(backDripUrl, maskUrl, backdropIds.get(0)), deliveryMethod).setExtraInfo(idCardNumber);
                    switch (activity.listType) {
                        // 111 keeps paid or shipped orders, 222 finished ones; 333 keeps all and
                        // marks those already selected.
                        case 111:
                            if (state.equals("paid") || state.equals("shipped")) {
                                activity.orders.add(item);
                            }
                            break;
                        case 222:
                            if (state.equals("completed") ||
                                    state.equals("cancelled") || state.equals("refunded")) {
                                activity.orders.add(item);
                            }
                            break;
                        case 333:
                            item.setEnabled(activity.selectedIds.contains(item.getWidth()));
                            item.setRemark(remark);
                            activity.orders.add(item);
                            break;
                    }
                }
            }
            // Selection checkboxes are shown only in list type 333.
            activity.orderAdapter.setSelectionMode(activity.listType == 333);
            activity.orderAdapter.d();
        } catch (org.b.g e) {
            e.printStackTrace();
        } finally {
            // Runs even after a parse failure so the refresh spinner, loading indicator and
            // handler notice are never skipped.
            activity.swipeRefresh.setRefreshing(false);
            activity.hideLoading();
            activity.handler.obtainMessage().sendToTarget();
        }
    }

    private final OrderListActivity activity;
}
