/*
 * Checks whether the device is near a pickup station that has a printer and, if so, offers a
 * dialog that leads to the scanner. checkNearbyPrinter first gets a location through
 * LocationHelper when LocationInfo has none, then requestOrders fetches printing orders.
 * OrdersResponseListener fills locations and posts message 34 to handler, while a request error or
 * parse failure posts 35. NearbyMessageCallback then runs isPrinterNearby and calls
 * showNearPrinterDialog on a hit. The context is held weakly, and each step does nothing once it
 * has been collected.
 */
package com.cymezo.idpicture.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.LocationInfo;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.LocationHelper;
import com.cymezo.idpicture.util.UrlBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NearPrinterChecker implements LocationHelper.LocationCallback {
    /**
     * Threshold in meters, per the dialog's Javadoc; a station counts only when strictly closer
     * than this.
     */
    private static final int distanceLimit = 200;
    /**
     * Filled by OrdersResponseListener with one entry per qualifying pickup order, and scanned by
     * isPrinterNearby.
     */
    ArrayList<OrderLocation> locations = new ArrayList<OrderLocation>();
    /**
     * Created without a Looper, so it binds to the thread that constructs this checker; the orders
     * listeners' results reach NearbyMessageCallback on that thread.
     */
    Handler handler = new Handler(new NearbyMessageCallback(this));
    private WeakReference<Context> contextRef;

    public NearPrinterChecker(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public void checkNearbyPrinter() {
        Context context = contextRef.get();
        if(context != null) {
            if(!LocationInfo.INSTANCE.isValid()) {
                // With no valid fix yet, the orders request waits until LocationHelper calls
                // onLocated.
                new LocationHelper(context).setCallback(this).start();
            } else {
                requestOrders();
            }
        }
    }

    /**
     * 当前在带印相机的取件点附近（200m以内）时，显示相应提示和扫码入口
     */
    final void showNearPrinterDialog() {
        Context context = contextRef.get();
        if(context != null) {
            Dialog dialog = new Dialog(context, R.style.PhotoDialog);
            dialog.setContentView(R.layout.dialog_two_button_tips);
            TextView tvTips = (TextView) dialog.findViewById(R.id.tv_tips);
            Button btnClose = (Button) dialog.findViewById(R.id.btn_left);
            Button btnOK = (Button) dialog.findViewById(R.id.btn_right);
            btnClose.setText(R.string.close);
            btnOK.setText(R.string.can_print_order_print);
            tvTips.setText(R.string.near_printer_tips);
            btnClose.setOnClickListener(
                    new DismissClickListener(this, dialog));
            btnOK.setOnClickListener(
                    new ScannerClickListener(this, context, dialog));
            dialog.show();
        }
    }

    private void requestOrders() {
        Context context = contextRef.get();
        if(context != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            UrlBuilder builder = new UrlBuilder(ApiConfig.apiBaseUrl, "orders");
            String url = builder.addParam("type", "printing").build();
            Log.d("wtf", "" + url);
            OrdersRequest ordersRequest = new OrdersRequest(this, Request.Method.GET, url, new OrdersResponseListener(this), new OrdersErrorListener(this, context), preferences);
            MyApplication.getInstance().addToRequestQueue(ordersRequest, "order");
        }
    }

    final boolean isPrinterNearby() {
        if(LocationInfo.INSTANCE.isValid()) {
            for(OrderLocation data : locations) {
                double distanceFromCurrent = LocationHelper.getDistanceFromCurrent(data.latitude, data.longitude);
                DebugLog.logDebug("distance:" + distanceFromCurrent);
                // A result of -1 is skipped rather than read as a short distance; for example, 150
                // returns true at once, while 200 does not count.
                if (distanceFromCurrent != -1 && distanceFromCurrent < distanceLimit) {
                    return true;
                }
            }
            return false;
        } else {
            DebugLog.logDebug("locationInfo is not exist !");
            return false;
        }
    }

    @Override
    public void onLocated() {
        requestOrders();
    }

    class OrderLocation{
        PhotoSpec order;
        float longitude;
        float latitude;

        public OrderLocation(PhotoSpec order, float longitude, float latitude) {
            this.order = order;
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

}
