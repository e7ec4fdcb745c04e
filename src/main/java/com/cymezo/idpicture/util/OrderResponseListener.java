/*
 * Reads an order response by pulling fields out of the nested "order" object and its "photo"
 * sub-object, then assembles them into an OrderDetail.
 */
package com.cymezo.idpicture.util;

import com.android.volley.Response;
import com.cymezo.idpicture.data.OrderDetail;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderResponseListener implements Response.Listener<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        try {
            // Any required field that is missing or has the wrong type throws JSONException, which
            // is caught below. One bad field therefore abandons the whole order.
            JSONObject order = response.getJSONObject("order");
            String created_at = order.getString("created_at");
            // isNull is true for both a missing key and an explicit JSON null, so either case gets
            // the placeholder "无" instead of a timestamp.
            String cancelled_at = order.isNull("cancelled_at") ? "无" : order.getString("cancelled_at");
            String paid_at = order.isNull("paid_at") ? "无" : order.getString("paid_at");
            String shipped_at = order.isNull("shipped_at") ? "无" : order.getString("shipped_at");
            String completed_at = order.isNull("completed_at") ? "无" : order.getString("completed_at");
            String user_name = order.getString("user_name");
            String user_address = order.getString("user_address");
            String user_phone = order.getString("user_phone");
            String type = order.getString("type");
            String state = order.getString("state");
            // shipping_by and completed_at_pre use a different placeholder, "暂无记录", for the same
            // missing-or-null case.
            String shipping_by = order.isNull("shipping_by") ? "暂无记录" : order.getString("shipping_by");
            // completed_at_pre reads the same completed_at field as completed_at and differs only
            // in its placeholder.
            String completed_at_pre = order.isNull("completed_at") ? "暂无记录" : order.getString("completed_at");
            // These amounts and counts have no null fallback, so a null or missing value fails the
            // whole parse.
            int price = order.getInt("price");
            int price_total = order.getInt("price_total");
            int share_discount = order.getInt("share_discount");
            int coupon_discount = order.getInt("coupon_discount");
            int quantity = order.getInt("quantity");
            int id = order.getInt("id");
            String order_no = order.getString("order_no");
            // photo must be present as an object. Its two URLs and spec_id are copied flat into
            // OrderDetail.
            JSONObject photo = order.getJSONObject("photo");
            String back_url = photo.getString("back_url");
            String mask_url = photo.getString("mask_url");
            int spec_id = photo.getInt("spec_id");
            // Arguments are positional and many share a type. Reordering them here or in
            // OrderDetail's constructor would silently swap values.
            OrderDetail orderDetail = new OrderDetail(created_at, cancelled_at, paid_at, shipped_at, completed_at, user_name, user_address, user_phone, type, state, shipping_by, completed_at_pre, price, price_total, share_discount, coupon_discount, quantity, id, order_no, back_url, mask_url, spec_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
