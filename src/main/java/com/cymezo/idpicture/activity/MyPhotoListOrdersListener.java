package com.cymezo.idpicture.activity;

import android.content.Context;

import com.cymezo.idpicture.data.PhotoInfo;
import com.cymezo.idpicture.data.PhotoOrder;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.SpecLoader;

import java.util.ArrayList;
import java.util.List;

class MyPhotoListOrdersListener implements com.a.a.t.b_2<org.b.i> {
    final MyPhotoListActivity activity;
    final Context context;

    MyPhotoListOrdersListener(MyPhotoListActivity myPhotoListActivity, Context context) {
        activity = myPhotoListActivity;
        this.context = context;
    }

    /**
     * Rebuilds the list from scratch. The list is cleared first, so a parse failure part way
     * through leaves only the orders read before it.
     */
    @Override
    public void a(org.b.i response) {
        try {
            activity.items.clear();
            org.b.f orders = response.e("orders");
            for (int i = 0; i < orders.a(); i++) {
                org.b.i order = orders.f(i);
                String createdAt = order.h("created_at");
                String type = order.h("type");
                String state = order.h("state");
                boolean completed = state.equals("completed");
                int id = order.d("id");
                String orderNo = order.h("order_no");
                org.b.i json = order.f("photo");
                String smallUrl = json.h("back_url");
                String bigUrl = json.h("mask_url");
                int specId = json.d("spec_id");
                org.b.f backdropIdArr = json.e("backdrop_ids");
                List<Integer> backdropIds = new ArrayList<>();
                for (int k = 0; k < backdropIdArr.a(); k++) {
                    // backdropIds.get(0) below throws if an order has an empty backdrop_ids array.
                    backdropIds.add(Integer.valueOf(backdropIdArr.d(k)));
                }
                String selectedSpec = SpecLoader.getSpecName(specId);
                String postDate = SpecLoader.formatDotDate(createdAt);
                PhotoInfo photoInfo = new PhotoInfo(smallUrl, bigUrl, backdropIds.get(0));
                String idCardNumber = "";
                // The id card number is kept only when the key is present and its value is not
                // null. Otherwise it stays empty.
                if (order.i("id_card_number") && !order.k("id_card_number")) {
                    idCardNumber = order.h("id_card_number");
                }
                // Storage orders are listed unless they are cancelled, and they are marked
                // completed only when their state is "completed". Other orders are listed only
                // when paid, shipped or completed, and they are always marked completed.
                if (type.equals("storage")) {
                    if (!state.equals("cancelled")) {
                        activity.items.add(new PhotoOrder(photoInfo, selectedSpec, orderNo, postDate, completed, id, specId).withIdCardNumber(idCardNumber));
                    }
                } else if (state.equals("paid") || state.equals("shipped") || state.equals("completed")) {
                    activity.items.add(new PhotoOrder(photoInfo, selectedSpec, orderNo, postDate, true, id, specId).withIdCardNumber(idCardNumber));
                }
            }
            activity.adapter.d();
            activity.handler.obtainMessage(3).sendToTarget();
        } catch (org.b.g e) {
            e.printStackTrace();
            AppUtils.showRetryError(context);
        } finally {
            activity.refreshLayout.setRefreshing(false);
            activity.hideLoading();
        }
    }
}
