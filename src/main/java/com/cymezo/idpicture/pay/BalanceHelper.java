/*
 * Pays an order from the account balance. payWithBalance queues an authorized GET to the order's
 * balance pay URL. BalanceResponseListener or BalanceErrorListener then reports the outcome
 * through the BalanceListener set here.
 */
package com.cymezo.idpicture.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.UrlBuilder;

public class BalanceHelper {
    Context context;
    SharedPreferences prefs;
    BalanceListener listener;

    public BalanceHelper(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void setListener(BalanceListener listener) {
        this.listener = listener;
    }

    public void payWithBalance(int orderId) {
        sendBalancePayment(orderId);
    }

    private void sendBalancePayment(int orderId) {
        // Path segments are appended in this order: orders, the order id, balance, pay.
        String url = new UrlBuilder(ApiConfig.apiBaseUrl, "orders")
                .appendPath(orderId)
                .appendPath("balance")
                .appendPath("pay")
                .build();
        com.android.volley.Response.Listener listener = new BalanceResponseListener(this);
        com.android.volley.Response.ErrorListener errorListener = new BalanceErrorListener(this);
        // Method 0 is a Volley GET. Unlike the Alipay and WeChat helpers, no network check runs
        // first, so offline failures arrive through BalanceErrorListener.
        BalanceRequest request = new BalanceRequest(this, 0, url, listener, errorListener);
        MyApplication.getInstance().addToRequestQueue(request);
    }


    public interface BalanceListener {
        void onResult(boolean isPaid);
    }
}
