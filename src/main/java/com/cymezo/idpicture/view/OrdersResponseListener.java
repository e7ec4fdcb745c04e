/*
 * Parses the orders response and keeps each printing order that is picked up at a station with a
 * printer. For each one it records the station's coordinates in the checker's locations list, as
 * an OrderLocation wrapping a PhotoSpec. After the loop it posts message 34, so distance is
 * checked only once the list is complete; a JSON error posts 35 instead.
 */
package com.cymezo.idpicture.view;

import com.cymezo.idpicture.data.PhotoInfo;
import com.cymezo.idpicture.data.PhotoSpec;

import java.util.ArrayList;

class OrdersResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    final NearPrinterChecker checker;

    OrdersResponseListener(NearPrinterChecker nearPrinterChecker) {
        this.checker = nearPrinterChecker;
    }

    @Override
    public void onResponse(org.json.JSONObject jsonObject) {
        try {
            org.json.JSONArray orders = jsonObject.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                org.json.JSONObject order = orders.getJSONObject(i);
                // Every field read here is read before the filter below, so an order of any type
                // that lacks one of them aborts the whole parse; entries already added stay in
                // locations.
                String type = order.getString("type");
                String state = order.getString("state");
                int priceTotal = order.getInt("price_total");
                int quantity = order.getInt("quantity");
                int id = order.getInt("id");
                String orderNo = order.getString("order_no");
                org.json.JSONObject photo = order.getJSONObject("photo");
                String backUrl = photo.getString("back_url");
                String maskUrl = photo.getString("mask_url");
                int specId = photo.getInt("spec_id");
                org.json.JSONArray backdropIds = photo.getJSONArray("backdrop_ids");
                ArrayList backdrops = new ArrayList();
                for (int j = 0; j < backdropIds.length(); j++) {
                    backdrops.add(Integer.valueOf(backdropIds.getInt(j)));
                }
                // A missing key and an explicit JSON null both give an empty extra-info string.
                String idCardNumber = (!order.has("id_card_number") || order.isNull("id_card_number")) ? "" : order.getString("id_card_number");
                // Example: type "printing" with delivery_method "pickup" passes, while a printing
                // order delivered another way, or any other type, is skipped without reading
                // pickup_station.
                if (type.equals("printing") && order.getString("delivery_method").equals("pickup")) {
                    org.json.JSONObject station = order.getJSONObject("pickup_station");
                    if (station.getBoolean("with_printer")) {
                        // Only the first backdrop id is used; an empty backdrop_ids array gives -1,
                        // the id of a spec without backdrops.
                        PhotoSpec photoSpec = new PhotoSpec(orderNo, id, specId, state, quantity, priceTotal, new PhotoInfo(backUrl, maskUrl, backdrops.isEmpty() ? -1 : ((Integer) backdrops.get(0)).intValue()), 300);
                        photoSpec.setExtraInfo(idCardNumber);
                        // The station coordinates are narrowed from double to float for storage.
                        this.checker.locations.add(this.checker.new OrderLocation(photoSpec, (float) station.getDouble("longitude"), (float) station.getDouble("latitude")));
                    }
                }
            }
            this.checker.handler.obtainMessage(34).sendToTarget();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            this.checker.handler.obtainMessage(35).sendToTarget();
        }
    }
}
