/*
 * Starts WeChat Pay for an order or a purse top-up. payOrder and rechargePurse check the network,
 * then queue an authorized Volley request. TenpayParamsListener fills the package-private pay
 * fields from the reply and calls sendPayRequest, which hands a PayReq to the IWXAPI.
 * setPayCallback places the result callback on WxPayManager.
 */
package com.cymezo.idpicture.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.UrlBuilder;
import com.cymezo.idpicture.wxapi.WxPayManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WechatPayHelper {
    Context context;
    private IWXAPI api;
    SharedPreferences prefs;
    /**
     * TenpayParamsListener writes these fields from one reply, and sendPayRequest reads whatever
     * the last reply left in them.
     */
    String appId;
    String partnerId;
    String prepayId;
    String packageValue;
    String nonceStr;
    long timestamp;
    String sign;

    private boolean isBatch;

    public WechatPayHelper(Context context, IWXAPI api) {
        this.context = context;
        this.api = api;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The callback is stored on the shared WxPayManager.INSTANCE, not on this helper.
     */
    public void setPayCallback(WxPayManager.WxPayListener callback) {
        WxPayManager.INSTANCE.setListener(callback);
    }

    /**
     * Must run after all fields are filled. timeStamp is sent as text, so 12345 becomes "12345".
     */
    final void sendPayRequest() {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = String.valueOf(timestamp);
        req.packageValue = packageValue;
        req.sign = sign;
        Log.e("zhifu", "微信支付");
        Log.e("jieguo", req.appId + "\n" + req.partnerId + "\n" + req.prepayId + "\n" + req.nonceStr + "\n"
                + req.timeStamp + "\n" + req.packageValue + "\n" + req.sign);
        api.sendReq(req);
    }

    public void payOrder(int orderId) {
        requestOrderParams(orderId);
    }

    public void setBatch(boolean batch) {
        isBatch = batch;
    }

    public void rechargePurse(int amount) {
        requestPurseParams(amount);
    }

    /**
     * Unlike the Alipay variant this method is public, so callers can use it directly. isBatch
     * picks batch_pay_orders over orders, so orderId 7 otherwise gives apiBaseUrl +
     * orders/7/tenpay_params.
     */
    public void requestOrderParams(final int orderId) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
        } else {
            String url;
            if (isBatch) {
                url = ApiConfig.apiBaseUrl + "batch_pay_orders/" + orderId + "/tenpay_params";
            } else {
                url = ApiConfig.apiBaseUrl + "orders/" + orderId + "/tenpay_params";
            }
            Log.d("wtf", "" + url);
            com.android.volley.Response.Listener listener = new TenpayParamsListener(this);
            com.android.volley.Response.ErrorListener errorListener = new TenpayErrorListener(this);
            // Method 0 is a Volley GET, so the order id is carried only in the URL.
            TenpayParamsRequest request = new TenpayParamsRequest(
                    this, 0, url, listener, errorListener);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    private void requestPurseParams(int amount) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
        } else {
            String url = new UrlBuilder(ApiConfig.apiBaseUrl, "purse")
                    .appendPath("tenpay_params")
                    .build();
            // The body holds one fee entry, so an amount of 500 sends {"fee":500}.
            org.json.JSONObject params = new org.json.JSONObject();
            try {
                params.put("fee", amount);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            com.android.volley.Response.Listener listener = new TenpayPurseListener(this);
            com.android.volley.Response.ErrorListener errorListener = new TenpayErrorListener(this);
            // Method 1 is a Volley POST carrying the JSON body. Failures share TenpayErrorListener
            // with order requests.
            TenpayPurseRequest request = new TenpayPurseRequest(this, 1,
                    url, params.toString(), listener, errorListener);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }
}
