/*
 * Handles the server's reply to a batch pay request from the order list. It reads the batch
 * order's id, number and prices, loads them into the shared CaptureState singleton, and then opens
 * either the pay result screen or the bill screen. If the payload cannot be parsed, or
 * CaptureState reports the values as invalid, it shows a retry error instead. Whether parsing
 * succeeds or throws a JSONException, the loading indicator is hidden at the end.
 */
package com.cymezo.idpicture.activity;

import android.content.Intent;

import com.android.volley.Response;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BatchPayResponseListener implements Response.Listener<JSONObject> {

    BatchPayResponseListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject batchPayOrderData) {
        try {
            JSONObject data = batchPayOrderData.getJSONObject("batch_pay_order");

            int id = data.getInt("id");
            String orderNo = data.getString("order_no");
            int discount = data.getInt("discount");
            int totalPrice = data.getInt("total_price");
            int priceAfterDiscount = data.getInt("price_after_discount");

            CaptureState state = CaptureState.INSTANCE;
            // Reset first so that no field left over from an earlier single order mixes with this
            // batch order.
            state.resetState();
            state.setOrderId(id);
            state.setOrderNo(orderNo);
            state.setDiscount(discount);
            state.setTotalPrice(totalPrice);
            state.setPriceAfterDiscount(priceAfterDiscount);
            state.setBatchOrder(true);
            // Navigation only happens when CaptureState accepts the values just set; otherwise the
            // user gets a retry error.
            if (!state.isInvalid()) {
                AppState.setStorageOrder(false);
                AppState.setOrderNo(orderNo);
                // An already paid batch goes straight to the success result; any other state goes
                // to the bill screen for payment.
                if (data.getString("state").equals("paid")) {
                    activity.startActivityWithFade(new Intent(activity.context, PayResultActivity.class)
                            .putExtra("result", PayResultActivity.RESULT_SUCCESS)
                            .putExtra("is_batch_order", true));
                } else {
                    activity.startActivityWithFade(new Intent(activity.context, PayBillActivity.class)
                            .putExtra("order_from", 2)
                            .putExtra("is_batch_order", true));
                }
            } else {
                AppUtils.showRetryError(activity.context);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
        // Placed after the try/catch so it runs on both the success path and the JSONException
        // path.
        activity.hideLoading();
    }

    private final OrderListActivity activity;
}
