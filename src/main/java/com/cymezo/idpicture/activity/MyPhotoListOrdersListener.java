/*
 * Rebuilds the photo list from the orders response. Each order is parsed into a PhotoOrder
 * carrying its photo, spec name, formatted date and optional ID card number, and is kept or
 * skipped depending on its type and state. On success the adapter is notified and message 3 is
 * sent to the activity's handler. Whatever happens, refreshing and loading are cleared in finally.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;

import com.android.volley.Response;
import com.cymezo.idpicture.data.PhotoInfo;
import com.cymezo.idpicture.data.PhotoOrder;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.SpecLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MyPhotoListOrdersListener implements Response.Listener<JSONObject> {
    final MyPhotoListActivity activity;
    final Context context;

    MyPhotoListOrdersListener(MyPhotoListActivity myPhotoListActivity, Context context) {
        activity = myPhotoListActivity;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Because items is cleared first, a JSON error partway through leaves only the orders
            // parsed so far, which the catch block still shows.
            activity.items.clear();
            JSONArray orders = response.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                String createdAt = order.getString("created_at");
                String type = order.getString("type");
                String state = order.getString("state");
                // This flag is used only for storage orders, where it is true just for
                // "completed". Other order types always pass true.
                boolean completed = state.equals("completed");
                int id = order.getInt("id");
                String orderNo = order.getString("order_no");
                JSONObject photo = order.getJSONObject("photo");
                String backUrl = photo.getString("back_url");
                String maskUrl = photo.getString("mask_url");
                int specId = photo.getInt("spec_id");
                JSONArray backdropIdArr = photo.getJSONArray("backdrop_ids");
                List<Integer> backdropIds = new ArrayList<>();
                for (int k = 0; k < backdropIdArr.length(); k++) {
                    backdropIds.add(Integer.valueOf(backdropIdArr.getInt(k)));
                }
                String selectedSpec = SpecLoader.getSpecName(specId);
                String postDate = SpecLoader.formatDotDate(createdAt);
                // An order without backdrop ids gets -1, the id of a spec without backdrops.
                PhotoInfo photoInfo = new PhotoInfo(backUrl, maskUrl, backdropIds.isEmpty() ? -1 : backdropIds.get(0));
                String idCardNumber = "";
                // Checking both has and isNull means a missing or JSON-null id_card_number falls
                // back to the empty string.
                if (order.has("id_card_number") && !order.isNull("id_card_number")) {
                    idCardNumber = order.getString("id_card_number");
                }
                // Storage orders are kept in every state except "cancelled". Other types are kept
                // only when "paid", "shipped" or "completed". For example, a storage order in
                // "pending" is listed as not completed, while a non-storage order in "pending" is
                // dropped.
                if (type.equals("storage")) {
                    if (!state.equals("cancelled")) {
                        activity.items.add(new PhotoOrder(photoInfo, selectedSpec, orderNo, postDate, completed, id, specId).withIdCardNumber(idCardNumber));
                    }
                } else if (state.equals("paid") || state.equals("shipped") || state.equals("completed")) {
                    activity.items.add(new PhotoOrder(photoInfo, selectedSpec, orderNo, postDate, true, id, specId).withIdCardNumber(idCardNumber));
                }
            }
            activity.adapter.notifyDataSetChanged();
            activity.handler.obtainMessage(3).sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
            activity.adapter.notifyDataSetChanged();
            AppUtils.showRetryError(context);
        } finally {
            activity.refreshLayout.setRefreshing(false);
            activity.hideLoading();
        }
    }
}
