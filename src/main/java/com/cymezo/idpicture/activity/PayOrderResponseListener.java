/*
 * Fills the bill screen from the server's order. It stores the total price on the activity, shows
 * the order number and the formatted price, and makes the payment choices visible. Only screens
 * opened from the photo list query the balance; all others hide the recharge layout. A parse
 * failure shows a retry error.
 */
package com.cymezo.idpicture.activity;

import android.view.View;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.PriceFormatter;

class PayOrderResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    PayOrderResponseListener(PayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject json) {
        try {
            org.json.JSONObject order = json.getJSONObject("order");
            // Kept as the raw integer from price_total; PriceFormatter turns it into the displayed
            // text, and later steps read it from the activity.
            activity.payMoney = order.getInt("price_total");
            String orderNo = order.getString("order_no");
            activity.orderIdText.setText(orderNo);
            activity.payMoneyText.setText(activity.getString(R.string.order_yuan, PriceFormatter.formatPrice(activity.payMoney)));
            activity.selectPayLayout.setVisibility(View.VISIBLE);
            if (activity.orderFrom == PayBillActivity.FROM_PHOTO_LIST) {
                activity.balanceQuery.queryBalance();
            } else {
                activity.rechargeLayout.setVisibility(View.GONE);
            }
        } catch (org.json.JSONException e) {
            AppUtils.showRetryError(activity.context);
            e.printStackTrace();
        }
    }

    private final PayBillActivity activity;
}
