package com.cymezo.idpicture.util;

import com.cymezo.idpicture.data.OrderDetail;

/**
 * Builds order details from the response, using "无" or "暂无记录" for null timestamps and shipping
 * info.
 */
final class OrderResponseListener implements com.a.a.t.b_2<org.b.i> {
    @Override
    public void a(org.b.i response) {
        try {
            org.b.i order = response.f("order");
            String created_at = order.h("created_at");
            String cancelled_at = order.k("cancelled_at") ? "无" : order.h("cancelled_at");
            String paid_at = order.k("paid_at") ? "无" : order.h("paid_at");
            String shipped_at = order.k("shipped_at") ? "无" : order.h("shipped_at");
            String completed_at = order.k("completed_at") ? "无" : order.h("completed_at");
            String user_name = order.h("user_name");
            String user_address = order.h("user_address");
            String user_phone = order.h("user_phone");
            String type = order.h("type");
            String state = order.h("state");
            String shipping_by = order.k("shipping_by") ? "暂无记录" : order.h("shipping_by");
            // Reads the same field as completed_at but with a different placeholder.
            String completed_at_pre = order.k("completed_at") ? "暂无记录" : order.h("completed_at");
            int price = order.d("price");
            int price_total = order.d("price_total");
            int share_discount = order.d("share_discount");
            int coupon_discount = order.d("coupon_discount");
            int quantity = order.d("quantity");
            int id = order.d("id");
            String order_no = order.h("order_no");
            org.b.i photo = order.f("photo");
            String back_url = photo.h("back_url");
            String mask_url = photo.h("mask_url");
            int spec_id = photo.d("spec_id");
            // The result is not stored or passed on.
            OrderDetail orderDetail = new OrderDetail(created_at, cancelled_at, paid_at, shipped_at, completed_at, user_name, user_address, user_phone, type, state, shipping_by, completed_at_pre, price, price_total, share_discount, coupon_discount, quantity, id, order_no, back_url, mask_url, spec_id);
        } catch (org.b.g e) {
            e.printStackTrace();
        }
    }
}
