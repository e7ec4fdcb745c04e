/*
 * Shows one pickup-station order, fetched by the id from the launching intent. onCreate binds the
 * views, attaches click listeners, reads the extras and queues a GET tagged "get_order". The
 * request's response and error listeners are each given this activity, and bindOrder fills the
 * views from an order JSON object. pickupPhone is shared state: bindOrder sets it, the dial click
 * reads it, and onPause uses it to decide whether onResume must request the order again. Back
 * handling depends on the "intent_type" extra read at start-up.
 */
package com.cymezo.idpicture.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.OrderDetail;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.data.PickupStation;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.SpecLoader;
import com.cymezo.idpicture.util.UrlBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoPickupActivity extends SystemBarActivity implements View.OnClickListener {

    /**
     * These are the values expected in the "intent_type" extra; handleBack relaunches the order
     * list only for SOURCE_ORDER_LIST, and every other value just goes back.
     */
    public static final int SOURCE_ORDER_LIST = 1;
    public static final int SOURCE_OTHER = 2;

    /**
     * Stays 0 when the launching intent has no "intent_type" extra, which handleBack treats like
     * SOURCE_OTHER.
     */
    private int intentType;

    private ImageButton btnBack;
    private ImageButton btnScannerTop;
    private TextView tvOrderNumber;
    private TextView tvPackageNum;
    private TextView tvUserName;
    private TextView tvUserPhone;
    private TextView tvPickupName;
    private TextView tvPickupTime;
    private TextView tvPriceTotal;
    private TextView tvShareDiscount;
    private TextView tvCodeDiscount;
    private TextView tvNeedPay;
    private TextView tvOrderStatus;
    private TextView tvPickupNameLabel;
    private TextView tvPickupAddress;
    private TextView tvPickupPhone;
    private TextView tvPickupWorkTime;
    private LinearLayout llDialPickup;
    private TextView tvDeliveryTips;
    private TextView tvLocationTips;
    private TextView tvPickupTimeTips;
    private TextView tvUserNameTips;
    private RelativeLayout rlScannerButton;
    private Button btnScanner;

    Context context;
    /**
     * Read from the "id" extra and -1 when it is absent; loadOrder is still called with that
     * value.
     */
    private int orderId;
    private String pickupPhone;
    /**
     * Set when onPause drops the order fetch before the order was bound, so onResume sends it
     * again.
     */
    private boolean fetchDropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_order_info_pickup);
        // Order matters here: initView binds the views, initData attaches
        // listeners, and readExtras reads the intent extras. Views must be bound before
        // listeners are attached, and the extras must be read before loadOrder uses orderId.
        initView();
        initData();
        readExtras();
        loadOrder(this.orderId);


    }

    @Override
    protected void initView() {
        this.btnBack = (ImageButton) findViewById(R.id.OrderInfo_Top_btn_back);
        this.btnScannerTop = (ImageButton) findViewById(R.id.OrderInfo_Top_btn_scanner);

        this.tvOrderNumber = (TextView) findViewById(R.id.OrderInfo_tv_order_number);
        this.tvPackageNum = (TextView) findViewById(R.id.OrderInfo_tv_package_num);

        this.tvUserName = (TextView) findViewById(R.id.OrderInfo_tv_user_name);
        this.tvUserPhone = (TextView) findViewById(R.id.OrderInfo_tv_user_phone);
        this.tvPickupName = (TextView) findViewById(R.id.OrderInfo_tv_user_PickupName);
        this.tvPickupTime = (TextView) findViewById(R.id.OrderInfo_tv_PickupTime);

        this.tvPriceTotal = (TextView) findViewById(R.id.OrderInfo_tv_price_total);
        this.tvShareDiscount = (TextView) findViewById(R.id.OrderInfo_tv_price_share_discount);
        this.tvCodeDiscount = (TextView) findViewById(R.id.OrderInfo_tv_price_code_discount);
        this.tvNeedPay = (TextView) findViewById(R.id.OrderInfo_tv_price_need_pay);

        this.tvOrderStatus = (TextView) findViewById(R.id.OrderInfo_tv_orderStatus);

        this.tvPickupNameLabel = (TextView) findViewById(R.id.OrderInfo_tv_PickupName);
        this.tvPickupAddress = (TextView) findViewById(R.id.OrderInfo_tv_PickupAddress);
        this.tvPickupPhone = (TextView) findViewById(R.id.OrderInfo_tv_PickupPhoneNumber);
        this.tvPickupWorkTime = (TextView) findViewById(R.id.OrderInfo_tv_PickupWorkTime);
        this.llDialPickup = (LinearLayout) findViewById(R.id.OrderInfo_ll_DialPickup);

        tvDeliveryTips = (TextView) this.findViewById(R.id.OrderInfo_tv_delivery_tips);
        tvLocationTips = (TextView) this.findViewById(R.id.OrderInfo_tv_pickupLocation_tips);
        tvPickupTimeTips = (TextView) this.findViewById(R.id.OrderInfo_tv_pickupTime_tips);
        tvUserNameTips = (TextView) this.findViewById(R.id.OrderInfo_tv_user_name_tips);

        rlScannerButton = (RelativeLayout) this.findViewById(R.id.OrderInfo_rl_scanner_button);
        btnScanner = (Button) this.findViewById(R.id.OrderInfo_btn_scanner);
        // The bottom scanner bar starts hidden and is shown only when bindOrder finds a station
        // with a printer; the top scanner button keeps whatever visibility the layout gives it
        // until then.
        rlScannerButton.setVisibility(View.GONE);
    }

    private void readExtras() {
        Intent intent = this.getIntent();
        this.orderId = intent.getIntExtra("id", -1);
        // The extra is read only when present, so a missing extra leaves intentType at its default
        // of 0 rather than the -1 fallback.
        if (intent.hasExtra("intent_type"))
            intentType = intent.getIntExtra("intent_type", -1);
    }

    @Override
    protected void initData() {
        this.btnBack.setOnClickListener(this);
        this.llDialPickup.setOnClickListener(this);
        this.btnScannerTop.setOnClickListener(this);
        this.btnScanner.setOnClickListener(this);
    }


    /**
     * Reads fields in order and writes views as it goes, so a missing required key throws partway
     * through; views set before that key keep their new text while later ones and pickupPhone stay
     * unchanged. Nullable timestamps fall back to the not_have string and shipping fields to
     * no_record; isNull is true both for a JSON null and for a missing key.
     */
    void bindOrder(JSONObject order) {

        //取得状体颜色
        int Primary = context.getResources().getColor(R.color.Primary);
        int Accent = context.getResources().getColor(R.color.Accent);
        // The status colour is picked by index, so the colour index returned for a state must be 0
        // (Accent) or 1 (Primary).
        int[] colors = {Accent, Primary};

        try {
            String createdAt = order.getString("created_at");
            String cancelledAt;
            if (order.isNull("cancelled_at")) {
                cancelledAt = getString(R.string.not_have);
            } else {
                cancelledAt = order.getString("cancelled_at");
            }

            String paidAt;
            if (order.isNull("paid_at")) {
                paidAt = getString(R.string.not_have);
            } else {
                paidAt = order.getString("paid_at");
            }

            String shippedAt;
            if (order.isNull("shipped_at")) {
                shippedAt = getString(R.string.not_have);
            } else {
                shippedAt = order.getString("shipped_at");
            }

            String completedAt;
            if (order.isNull("completed_at")) {
                completedAt = getString(R.string.not_have);
            } else {
                completedAt = order.getString("completed_at");
            }

            String userName = order.getString("user_name");
            String userAddress = order.getString("user_address");
            String userPhone = order.getString("user_phone");
            String type = order.getString("type");
            String state = order.getString("state");

            String shippingBy;
            if (order.isNull("shipping_by")) {
                shippingBy = getString(R.string.no_record);
            } else {
                shippingBy = order.getString("shipping_by");
            }

            String shippingNo;
            if (order.isNull("shipping_no")) {
                shippingNo = getString(R.string.no_record);
            } else {
                shippingNo = order.getString("shipping_no");
            }

            int price = order.getInt("price");
            int priceTotal = order.getInt("price_total");
            int shareDiscount = order.getInt("share_discount");
            int couponDiscount = order.getInt("coupon_discount");
            int quantity = order.getInt("quantity");
            int id = order.getInt("id");
            String orderNo = order.getString("order_no");

            JSONObject photo = order.getJSONObject("photo");
            String backUrl = photo.getString("back_url");
            String maskUrl = photo.getString("mask_url");
            int specId = photo.getInt("spec_id");

            // The unit price is multiplied by quantity before it goes in, so a price of 15 with
            // quantity 2 passes 30 while price_total is passed as sent.
            OrderDetail orderDetail = new OrderDetail(createdAt, cancelledAt, paidAt, shippedAt, completedAt, userName, userAddress, userPhone,
                    type, state, shippingBy, shippingNo, price * quantity, priceTotal, shareDiscount, couponDiscount, quantity, id, orderNo,
                    backUrl, maskUrl, specId);

            //设置状态
            Object[] statusInfo = OrderInfo.getStatusInfo(orderDetail.getState());
            tvOrderStatus.setText(statusInfo[0].toString());
            // statusInfo carries the label at index 0 and a boxed colour index at index 1.
            tvOrderStatus.setTextColor(colors[((Integer) statusInfo[1]).intValue()]);
            //赋值
            tvOrderNumber.setText(orderDetail.getOrderNo());
            tvPackageNum.setText(String.valueOf(orderDetail.getQuantity()));
            tvUserName.setText(orderDetail.getUserName());
            tvUserPhone.setText(orderDetail.getUserPhone());
            // pickup_station is required; without it the order number, quantity and user fields
            // are already shown but the pickup fields and pickupPhone are not.
            JSONObject station = order.getJSONObject("pickup_station");
            String phone = station.getString("phone");
            String address = station.getString("address");
            String name = station.getString("name");
            String openFrom = station.getString("open_from");
            String openUntil = station.getString("open_until");

            // A station with a printer swaps the name, location, delivery and time labels to the
            // diy texts and shows both scanner buttons. Otherwise the layout's texts stay, and the
            // bottom bar stays hidden from initView. A missing with_printer key throws and lands
            // in the catch below.
            if (station.getBoolean("with_printer")) {
                tvUserNameTips.setText(R.string.diy_info_name);
                tvDeliveryTips.setText(R.string.diy_info_location_info);
                tvLocationTips.setText(R.string.diy_info_location);
                tvPickupTimeTips.setText(R.string.diy_info_time);
                btnScannerTop.setVisibility(View.VISIBLE);
                rlScannerButton.setVisibility(View.VISIBLE);
            }

            tvPickupName.setText(name);
            // pickup_appointed_at is required and is formatted before display; a missing key ends
            // the bind here.
            tvPickupTime.setText(SpecLoader.formatChineseDateTime(order.getString("pickup_appointed_at")));
            tvPriceTotal.setText(getString(R.string.order_yuan, orderDetail.getTotalPrice()));
            tvShareDiscount.setText(getString(R.string.order_yuan, orderDetail.getShareDiscount()));
            tvCodeDiscount.setText(getString(R.string.order_yuan, orderDetail.getCouponDiscount()));
            tvNeedPay.setText(getString(R.string.order_yuan, orderDetail.getNeedPay()));
            tvPickupNameLabel.setText(name);
            tvPickupAddress.setText(address);
            tvPickupPhone.setText(phone);

            openFrom = PickupStation.formatTime(openFrom);
            openUntil = PickupStation.formatTime(openUntil);
            // Each opening time is reformatted on its own and the two are joined as "from~until".
            this.tvPickupWorkTime.setText(openFrom + "~" + openUntil);

            // Stored here so the dial action can use it. Until the bind succeeds it is null, and
            // tapping dial then does nothing.
            this.pickupPhone = phone;


        } catch (JSONException e) {
            e.printStackTrace();
            // This is the only error path for a malformed order; the user sees a retry error.
            AppUtils.showRetryError(context);
        }

    }

    /**
     * Offline, this shows a toast and sends nothing. fetchDropped is not set here, but the next
     * onPause sets it while pickupPhone is still null, so returning to the screen tries again.
     */
    public void loadOrder(int orderId) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
        } else {
            UrlBuilder builder = new UrlBuilder(ApiConfig.apiBaseUrl, "orders").appendPath(Integer.valueOf(orderId));
            String url = builder.build();
            Log.d("wtf", "" + url);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            OrderInfoPickupRequest jsonRequest = new OrderInfoPickupRequest(this, Request.Method.GET, url, new OrderInfoPickupResponseListener(this), new OrderInfoPickupErrorListener(this), pref);
            // The "get_order" tag is what onPause cancels.
            MyApplication.getInstance().addToRequestQueue(jsonRequest, "get_order");
        }
    }

    /**
     * From the order list, the CLEAR_TOP and SINGLE_TOP flags bring an existing OrderListActivity
     * in this task to the front through onNewIntent, and onBackPressed then leaves this screen.
     * The intent carries no list-type extra, so the list's handleIntent keeps its current tab.
     */
    private void handleBack() {
        Intent intent;
        switch (this.intentType) {
            case SOURCE_ORDER_LIST:
                //从我的订单来
                intent = new Intent(context, OrderListActivity.class);
                //跳转回订单列表,清空订单列表以上的所有activity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityWithFade(intent);
                onBackPressed();
                break;
            case SOURCE_OTHER:
                onBackPressed();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.OrderInfo_Top_btn_back:
                handleBack();
                break;
            case R.id.OrderInfo_ll_DialPickup:
                // pickupPhone is null until a bind gets through to its last step, so an early tap
                // is ignored.
                if (this.pickupPhone == null) break;
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.pickupPhone));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityWithFade(callIntent);
                } catch (ActivityNotFoundException ex) {
                    AppUtils.showLongToast(context, getString(R.string.no_call_app));
                }
                break;
            case R.id.OrderInfo_Top_btn_scanner:
            // Both scanner buttons open the same scanner screen.
            case R.id.OrderInfo_btn_scanner:
                intent = new Intent(context, ScannerActivity.class);
                startActivityWithFade(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same handleBack as the top back button and is
        // consumed, so the source-based navigation applies to both.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request is sent, so each pause that dropped an unbound
        // fetch causes exactly one new request.
        if (fetchDropped) {
            fetchDropped = false;
            loadOrder(this.orderId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This drops the pending order fetch so its response cannot arrive after the screen has
        // paused; while the order is not bound yet, onResume fetches it again.
        MyApplication.getInstance().cancelAll("get_order");
        fetchDropped = this.pickupPhone == null;
    }


}
