/*
 * Takes a price quote response and picks the price that matches the activity's delivery type. It
 * stores that price with the share discount as the global print price, then opens
 * ConfirmOrderActivity with that delivery type. When the matching price is -1 it shows a tip
 * instead. Shipping uses the shipping price, while pickup and DIY both use the pickup price. The
 * loading indicator is hidden on every path, including a parse failure.
 */
package com.cymezo.idpicture.activity;

import static com.cymezo.idpicture.global.AppState.setPrintPrice;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.data.SpecInfo;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class DeliverySelectSuccessListener implements Response.Listener<JSONObject> {

    final DeliverySelectActivity activity;
    final Context context;

    DeliverySelectSuccessListener(DeliverySelectActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int shareDiscount = response.getInt("share_discount"); // 可优惠的金额
            // 线下取件的价格,-1表示不支持
            int priceForPickUp = response.isNull("price_pickup") ? -1 : response.getInt("price_pickup");
            // 快递的价格,-1表示不支持
            int priceForShipping = response.isNull("price_shipping") ? -1 : response.getInt("price_shipping");
            // A delivery type that matches none of the cases does nothing except hide loading.
            // Example: type pickup with price_pickup null gives -1 and shows the no-pickup tip;
            // with price_pickup 1500 it stores SpecInfo(1500, share_discount) and navigates.
            switch (activity.deliveryType) {
                case PhotoSpec.TYPE_SHIPPING:
                    if (priceForShipping == -1) {
                        AppUtils.showLongToast(context, activity.getString(R.string.no_express_tips));
                    } else {
                        // The price is stored before the next activity starts, so it is already in
                        // place when ConfirmOrderActivity opens.
                        setPrintPrice(new SpecInfo(priceForShipping, shareDiscount));
                        Intent intent = new Intent(context, ConfirmOrderActivity.class).putExtra("orderType", activity.deliveryType);
                        activity.startActivityWithFade(intent);
                    }
                    break;
                case PhotoSpec.TYPE_PICKUP:
                case PhotoSpec.TYPE_DIY:
                    if (priceForPickUp == -1) {
                        AppUtils.showLongToast(context, activity.getString(R.string.no_pickup_station_tips));
                    } else {
                        setPrintPrice(new SpecInfo(priceForPickUp, shareDiscount));
                        Intent intent = new Intent(context, ConfirmOrderActivity.class).putExtra("orderType", activity.deliveryType);
                        activity.startActivityWithFade(intent);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(context);
        }
        activity.hideLoading();
    }
}
