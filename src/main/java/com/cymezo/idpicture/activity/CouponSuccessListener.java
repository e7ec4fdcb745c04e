/*
 * Applies a coupon lookup result to the confirm-order screen. The coupon's value is scaled by
 * type. An available coupon becomes the discount, locks the discount button and stores the code on
 * the shared order. Otherwise a toast explains why it cannot be used. The price is recomputed
 * whichever way it ends.
 */
package com.cymezo.idpicture.activity;

import com.android.volley.Response;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.SpecLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;

class CouponSuccessListener implements Response.Listener<JSONObject> {

    final ConfirmOrderActivity activity;
    final int multiplier;
    final String code;

    CouponSuccessListener(ConfirmOrderActivity activity, int multiplier, String code) {
        this.activity = activity;
        this.multiplier = multiplier;
        this.code = code;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONObject couponObject = response.getJSONObject("coupon"); // 优惠券信息
            String type = couponObject.getString("type"); // 优惠券类型
            int value = couponObject.getInt("value"); // 优惠券的面值
            // Example: a free coupon worth 1500 with multiplier 2 gives 3000. A voucher keeps its
            // face value, and any other type counts as 0.
            switch (type) {
                case "free":// 免费,面值需要乘上数量
                    value *= multiplier;
                    break;
                case "voucher":
                    break;
                default:
                    value = 0;
            }
            boolean used = couponObject.getBoolean("used"); // 是否已经被使用
            // A null date becomes the without-restriction text, which the checks below compare
            // against to skip the date test.
            String from = couponObject.isNull("available_from") ?
                    activity.getString(R.string.without_restriction) :
                    couponObject.getString("available_from"); // 优惠券开始使用日期
            String until = couponObject.isNull("available_until") ?
                    activity.getString(R.string.without_restriction) :
                    couponObject.getString("available_until"); // 优惠券结束使用日期
            // Only this branch sets codeDiscountAmount, so an unusable coupon leaves the earlier
            // discount in place.
            if (couponObject.getBoolean("available")) { // 优惠券是否可以被使用
                activity.codeDiscountAmount = value;
                activity.useDiscountButton.setClickable(false); // 不可点击状态
                activity.useDiscountButton.setBackgroundResource(R.drawable.btn_discount_bg_gary);
                // PrintOrderErrorListener clears this code again if the print order fails.
                OrderInfo.getInstance().setCouponCode(code);
            } else {
                // Reasons are checked in this order: used, not yet started, expired; the end date is
                // checked whenever the coupon is not used, so a coupon with a past start date that
                // has expired is reported too.
                if (used) {// 被使用
                    AppUtils.showLongToast(activity.context, activity.context.getString(R.string.discount_code_tips_2));
                } else if (!from.equals(activity.getString(R.string.without_restriction))) {// 还未开始使用
                    try {
                        if (SpecLoader.isFutureDate(from)) {
                            AppUtils.showLongToast(activity.context, activity.context.getString(R.string.discount_code_tips_3));
                        }
                    } catch (ParseException e) {
                        // A date the parser rejects shows the retry error instead of a reason.
                        AppUtils.showRetryError(activity.context);
                    }
                }
                if (!used && !until.equals(activity.getString(R.string.without_restriction))) {// 过期
                    try {
                        if (!SpecLoader.isFutureDate(until)) {
                            AppUtils.showLongToast(activity.context, activity.context.getString(R.string.discount_code_tips_4));
                        }
                    } catch (ParseException e) {
                        AppUtils.showRetryError(activity.context);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
        // Runs after every outcome, including a JSON error, so the price is always redrawn.
        activity.refreshPrice();
    }
}
