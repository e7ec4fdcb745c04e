/*
 * Handles a created print order. It stores the order id, order number and price text. It clears
 * the storage and batch flags. Then it routes by state: a paid order opens the success result, an
 * unpaid shipping order opens the confirm dialog, and any other unpaid order calls onUpClicked. A
 * JSON error shows the retry message.
 */
package com.cymezo.idpicture.activity;

import static com.cymezo.idpicture.global.AppState.setPriceText;
import static com.cymezo.idpicture.global.AppState.setStorageOrder;
import static com.cymezo.idpicture.global.AppState.setOrderNo;

import android.content.Intent;

import com.android.volley.Response;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PrintOrderSuccessListener implements Response.Listener<JSONObject> {

    final ConfirmOrderActivity activity;

    PrintOrderSuccessListener(ConfirmOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Set true before parsing, so a later DelayedPaymentCheck can post again even if the
        // parsing below fails.
        activity.isFirstPayment = true;
        try {
            JSONObject orderObject = response.getJSONObject("order");
            activity.orderId = orderObject.getInt("id"); // 订单id
            String orderNo = orderObject.getString("order_no"); // 订单编号
            setStorageOrder(false);
            // The order number goes into setOrderNo and the price text into setPriceText.
            setOrderNo(orderNo);
            String priceText = activity.billPriceText.getText().toString();
            // Removes the order_yuan_to_replace text from the bill label so that only the rest is
            // stored.
            priceText = priceText.replace(activity.getString(R.string.order_yuan_to_replace), "");
            setPriceText(priceText);
            String state = orderObject.getString("state");
            String deliveryType = orderObject.getString("delivery_method");
            boolean needBatchPay = false;
            // check_batch_pay is optional, and when it is missing the dialog gets false.
            if (response.has("check_batch_pay")) {
                needBatchPay = response.getBoolean("check_batch_pay");
            }
            CaptureState.INSTANCE.setBatchOrder(false);
            if (state.equals("paid")) { // 是否已支付成功
                Intent intent = new Intent(activity.context, PayResultActivity.class).putExtra("result", PayResultActivity.RESULT_SUCCESS);
                activity.startActivityWithFade(intent);
            } else {
                if (deliveryType.equals("shipping")) {
                    activity.orderConfirmDialog.showDialog(needBatchPay);
                } else {
                    activity.onUpClicked();
                }
            }
        } catch (JSONException e) {
            // Values stored before the failing key, such as orderId, stay set.
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
        // onOrderFinished runs on every path, including success.
        activity.onOrderFinished();
    }
}
