/*
 * Starts Alipay payments for an order or a purse top-up and routes the outcome to a PayListener.
 * payOrder and rechargePurse check the network, then queue an authorized Volley request for signed
 * Alipay params. The matching listener starts a PayRunnable thread, which calls the Alipay SDK and
 * posts the raw result string to handler. PayResultCallback then parses that string and calls
 * handleResult, which picks one PayListener method. The listener and request classes read activity
 * and prefs directly.
 */
package com.cymezo.idpicture.pay;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.UrlBuilder;

public class AlipayHelper {
    /**
     * Message tag for the SDK result. PayResultCallback matches the literal 101, so both values
     * must change together.
     */
    private static final int RESULT_WHAT = 101;

    private boolean isBatch;

    /**
     * Used for toasts and as the PayTask context. The error and params listeners read it directly.
     */
    Activity activity;
    SharedPreferences prefs;
    private PayListener listener;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread constructing the
     * helper. Construct the helper on a Looper thread such as the main thread so results reach
     * PayResultCallback there.
     */
    private Handler handler = new Handler(new PayResultCallback(this));

    public AlipayHelper(Activity activity) {
        this.activity = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    /**
     * Maps the SDK status string to one listener call: 9000 is success, 8000 pending, 6001
     * cancelled, and every other code is a failure. The listener is called without a null check,
     * so setListener must run before any result arrives.
     */
    void handleResult(String resultCode) {
        switch (resultCode) {
            //支付成功
            case "9000":
                Log.e("Apply", "支付成功,做其他操作");
                listener.onPaySucceeded();
                break;
            //支付结果确认中
            case "8000":
                listener.onPending();
                break;
            //取消
            case "6001":
                listener.onPayCancelled();
                break;
            //支付失败
            default:
                Log.e("Apply", resultCode);
                listener.onPayFailed();
        }
    }



    public void payOrder(int orderId) {
        Log.i("UseApply", "支付宝支付");
        requestOrderParams(orderId);
    }

    public void rechargePurse(int amount) {
        Log.i("UseApply", "支付宝支付");
        requestPurseParams(amount);
    }

    private void requestOrderParams(final int orderId) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            AppUtils.showLongToast(activity, activity.getString(R.string.no_internet));
        } else {
            String url;
            // isBatch selects the batch_pay_orders path. Otherwise orderId 42 gives apiBaseUrl +
            // orders/42/alipay_params.
            if (isBatch) {
                url = ApiConfig.apiBaseUrl + "batch_pay_orders/" + orderId + "/alipay_params";
            } else {
                url = ApiConfig.apiBaseUrl + "orders/" + orderId + "/alipay_params";
            }
            Log.d("wtf", "" + url);
            com.android.volley.Response.Listener listener = new AlipayParamsListener(this);
            com.android.volley.Response.ErrorListener errorListener = new AlipayErrorListener(this);
            // Method 0 is a Volley GET with no body, so the order id travels only in the URL.
            AlipayParamsRequest request = new AlipayParamsRequest(this, 0,
                    url, listener, errorListener);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    private void requestPurseParams(int amount) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            AppUtils.showLongToast(activity, activity.getString(R.string.no_internet));
        } else {
            String url = new UrlBuilder(ApiConfig.apiBaseUrl, "purse")
                    .appendPath("alipay_params")
                    .build();
            org.json.JSONObject params = new org.json.JSONObject();
            try {
                params.put("fee", amount);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            com.android.volley.Response.Listener listener = new AlipayPurseListener(this);
            com.android.volley.Response.ErrorListener errorListener = new AlipayPurseErrorListener(this);
            // This purse request is method 1 and carries the JSON body; AlipayPurseListener does
            // not record a Selection.
            AlipayPurseRequest request = new AlipayPurseRequest(this, 1,
                    url, params.toString(), listener, errorListener);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }


    public void setBatch(boolean batch) {
        isBatch = batch;
    }

    public interface PayListener {
        void onPending();

        void onPayFailed();

        void onPaySucceeded();

        void onPayCancelled();
    }

    class PayRunnable implements Runnable {
        String orderInfo;

        public PayRunnable(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            // PayTask.pay blocks until the Alipay flow ends. That is why this runs on its own
            // thread and hands the result back through handler instead of calling handleResult
            // directly.
            PayTask alipay = new PayTask(activity);
            String result = alipay.pay(orderInfo);
            Message msg = new Message();
            msg.what = RESULT_WHAT;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
