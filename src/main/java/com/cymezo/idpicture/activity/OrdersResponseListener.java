/*
 * Rebuilds the activity's order list from the server's orders array. Each order is parsed into a
 * PhotoSpec that holds its photo, a delivery code and a remark. Only printing orders are kept, and
 * which of them are added depends on the activity's list type. The adapter is then notified. In
 * every case, the finally block stops refreshing, hides loading and posts an empty message to the
 * activity's handler.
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

class OrdersResponseListener implements Response.Listener<JSONObject> {

    OrdersResponseListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // Cleared before parsing, so if parsing fails partway, the list holds only the orders
            // read so far, and the catch block still redraws it.
            activity.orders.clear();
            JSONArray jsonOrders = json.getJSONArray("orders");
            for (int i = 0; i < jsonOrders.length(); ++i) {
                JSONObject order = jsonOrders.getJSONObject(i);

                String orderType = order.getString("type");
                String state = order.getString("state");
                int priceTotal = order.getInt("price_total");
                int quantity = order.getInt("quantity");
                int serverId = order.getInt("id");
                String orderNo = order.getString("order_no");
                JSONObject photo = order.getJSONObject("photo");
                String backUrl = photo.getString("back_url");
                String maskUrl = photo.getString("mask_url");
                int specId = photo.getInt("spec_id");
                JSONArray jsonBackdropIds = photo.getJSONArray("backdrop_ids");
                ArrayList<Integer> backdropIds = new ArrayList<>();
                for (int j = 0; j < jsonBackdropIds.length(); ++j) {
                    backdropIds.add(jsonBackdropIds.getInt(j));
                }
                // Orders of any other type are parsed but never added to the list.
                if (orderType.equals("printing")) {
                    // Shipping gives 100; pickup gives 300 when the station has a printer and 200
                    // otherwise; any other delivery method keeps 0 and an empty remark.
                    int deliveryMethod = 0;
                    String remark = "";
                    switch (order.getString("delivery_method")) {
                        case "shipping":
                            deliveryMethod = 100;
                            // Plain concatenation with no separators, e.g. address "X Road", name
                            // "Ann" and phone "555" give "X RoadAnn555".
                            remark = order.getString("user_address") + order.getString("user_name") + order.getString("user_phone");
                            break;
                        case "pickup":
                            JSONObject station = order.getJSONObject("pickup_station");
                            deliveryMethod = station.getBoolean("with_printer") ? 300 : 200;
                            // For pickup, the remark starts with the station id, e.g. id 12, name
                            // "Ann" and phone "555" give "12Ann555".
                            remark = station.getInt("id") + order.getString("user_name") + order.getString("user_phone");
                            break;
                    }
                    // Checked with has and isNull first, so an absent or JSON-null field yields an
                    // empty string instead of a JSONException.
                    String idCardNumber = order.has("id_card_number") && !order.isNull("id_card_number") ? order.getString("id_card_number") : "";
                    // Only the first backdrop id is used; an empty backdrop list gives -1, the id of
                    // a spec without backdrops.
                    PhotoSpec item = new PhotoSpec(orderNo, serverId, specId, state, quantity, priceTotal, new PhotoInfo(backUrl, maskUrl, backdropIds.isEmpty() ? -1 : backdropIds.get(0)), deliveryMethod).setExtraInfo(idCardNumber);
                    // The incomplete list keeps paid and shipped orders, the complete list keeps
                    // completed, cancelled and refunded orders, and the unpaid list keeps every
                    // printing order whatever its state.
                    switch (activity.listType) {
                        case OrderListActivity.TYPE_INCOMPLETE:
                            if (state.equals("paid") || state.equals("shipped")) {
                                activity.orders.add(item);
                            }
                            break;
                        case OrderListActivity.TYPE_COMPLETE:
                            if (state.equals("completed") ||
                                    state.equals("cancelled") || state.equals("refunded")) {
                                activity.orders.add(item);
                            }
                            break;
                        case OrderListActivity.TYPE_UNPAID:
                            // Marks orders the user had already selected before this reload, so
                            // the selection survives a refresh; the remark is set only for this
                            // list type.
                            item.setEnabled(activity.selectedIds.contains(item.getOrderId()));
                            item.setRemark(remark);
                            activity.orders.add(item);
                            break;
                    }
                }
            }
            // The notice header is shown only in list type 333 (unpaid).
            activity.orderAdapter.setHeaderVisible(activity.listType == OrderListActivity.TYPE_UNPAID);
            activity.orderAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // Notified on failure too, so the adapter matches the partly rebuilt list.
            activity.orderAdapter.notifyDataSetChanged();
            AppUtils.showRetryError(activity.context);
        } finally {
            // Runs after success, a JSONException or any other throw, so the spinner and loading
            // indicator are always cleared.
            activity.swipeRefresh.setRefreshing(false);
            activity.hideLoading();
            activity.handler.obtainMessage().sendToTarget();
        }
    }

    private final OrderListActivity activity;
}
