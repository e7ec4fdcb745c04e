/*
 * Rebuilds the activity's order list from an orders response and keeps only printing orders with
 * pickup delivery. Each kept order becomes a PhotoSpec whose selection state comes from
 * activity.selectedIds. The adapter is notified whether parsing succeeds or fails. The finally
 * block always hides loading and sends an empty message to the handler, so the activity gets the
 * same completion signal as from CanPrintOrdersErrorListener.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.cymezo.idpicture.data.PhotoInfo;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

class CanPrintOrdersSuccessListener implements Response.Listener<JSONObject> {

    final CanPrintOrderActivity activity;

    CanPrintOrdersSuccessListener(CanPrintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // The list is cleared before parsing, so a JSONException part way through leaves only
            // the orders parsed before it.
            activity.orders.clear();
            JSONArray orderArray = response.getJSONArray("orders");
            for (int index = 0; index < orderArray.length(); index++) {
                JSONObject orderObject = orderArray.getJSONObject(index);
                String orderType = orderObject.getString("type");
                String state = orderObject.getString("state");
                int price = orderObject.getInt("price_total");
                int quantity = orderObject.getInt("quantity");
                int orderId = orderObject.getInt("id");
                String orderNo = orderObject.getString("order_no");
                JSONObject photoObject = orderObject.getJSONObject("photo");
                String backUrl = photoObject.getString("back_url");
                String maskUrl = photoObject.getString("mask_url");
                int spec = photoObject.getInt("spec_id");
                // Stays an empty string when the key is missing or JSON null; it is then stored as
                // the item's extra info.
                String idCardNumber = "";
                if (orderObject.has("id_card_number") && !orderObject.isNull("id_card_number")) {
                    idCardNumber = orderObject.getString("id_card_number");
                }
                // Every field is read before the type filter, so a missing field in any order,
                // even one that would be skipped, raises JSONException and ends parsing.
                JSONArray backdropIds = photoObject.getJSONArray("backdrop_ids");
                ArrayList<Integer> backdrops = new ArrayList<>();
                for (int j = 0; j < backdropIds.length(); j++) {
                    backdrops.add(backdropIds.getInt(j));
                }
                // Orders of any other type, and printing orders with another delivery method, are
                // read but never added.
                if (orderType.equals("printing")) {
                    String deliveryType = orderObject.getString("delivery_method");
                    // 只保留线下取件的打印订单
                    if (deliveryType.equals("pickup")) {
                        // An empty backdrop array gives -1, the id of a spec without backdrops.
                        PhotoInfo info = new PhotoInfo(backUrl, maskUrl, backdrops.isEmpty() ? -1 : backdrops.get(0));
                        PhotoSpec item = new PhotoSpec(orderNo, orderId, spec, state, quantity, price, info, 200);
                        // Selection is restored by matching selectedIds against item.getOrderId().
                        item.setSelected(activity.selectedIds.contains(item.getOrderId()));
                        item.setExtraInfo(idCardNumber);
                        activity.orders.add(item);
                    }
                }
            }
            activity.adapter.notifyDataSetChanged(); // 刷新界面
        } catch (JSONException e) {
            e.printStackTrace();
            // Still notifies, so the adapter shows the partly filled list left by the clear above.
            activity.adapter.notifyDataSetChanged();
            AppUtils.showRetryError(activity);
        } finally {
            activity.hideLoading();
            activity.handler.obtainMessage().sendToTarget();
        }
    }
}
