package com.cymezo.idpicture.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cymezo.idpicture.global.MyApplication;

/**
 * Remembers a storage order whose payment was handed to Alipay or WeChat, so that an interrupted
 * payment is checked with the server at the next launch. The id stays saved until a payment
 * result clears it.
 */
public class PendingOrder {

    private static final String KEY_PENDING_ORDER_ID = "pending_order_id";
    private static final int NONE = -1;

    public static void save(int orderId) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a check right after this already sees the id.
        preferences().edit().putInt(KEY_PENDING_ORDER_ID, orderId).apply();
    }

    public static void clear() {
        preferences().edit().remove(KEY_PENDING_ORDER_ID).apply();
    }

    /**
     * Asks the server for the saved order, if there is one.
     */
    public void check() {
        int orderId = preferences().getInt(KEY_PENDING_ORDER_ID, NONE);
        // -1 marks "nothing saved", so an order id of -1 could never be checked.
        if (orderId != NONE) {
            SpecLoader.loadOrder(MyApplication.getAppContext(), orderId);
        }
    }

    private static SharedPreferences preferences() {
        Context context = MyApplication.getAppContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
