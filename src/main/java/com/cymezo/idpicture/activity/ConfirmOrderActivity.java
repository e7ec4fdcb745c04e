/*
 * Runs the order-confirmation screen: it shows a scaled preview of the printed sheet, lets the
 * user pick how many packages to order, applies a share discount and a coupon-code discount, and
 * shows the resulting bill. Confirming copies image paths, spec id and quantity into the shared
 * OrderInfo singleton, then posts a JSON print order through the application's Volley queue. If
 * LocationInfo holds no valid fix, a LocationHelper is started first and the order is posted from
 * onLocated, with a DelayedPaymentCheck scheduled 5000 ms later. The confirm button stays disabled
 * from submission until onOrderFinished runs.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.data.LocationInfo;
import com.cymezo.idpicture.data.NotBlankValidator;
import com.cymezo.idpicture.data.OrderInfo;
import com.cymezo.idpicture.data.PhotoConfig;
import com.cymezo.idpicture.data.PhotoSpec;
import com.cymezo.idpicture.dialog.InputDialog;
import com.cymezo.idpicture.dialog.OrderConfirmDialog;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.LocationHelper;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.PriceFormatter;
import com.cymezo.idpicture.util.UrlBuilder;
import com.cymezo.idpicture.view.ShareHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Also acts as the listener for the order-confirm dialog, the coupon input dialog, location
 * lookups and share results, so all those callbacks land on this activity.
 */
public class ConfirmOrderActivity extends SystemBarActivity implements View.OnClickListener,
        OrderConfirmDialog.OrderConfirmListener, InputDialog.InputDialogListener,
        LocationHelper.LocationCallback, ShareHelper.ShareCallback {

    private ImageButton backButton;
    Button useDiscountButton;
    private Button sureOrderButton;

    private TextView packageCountText;

    private ImageButton decreaseButton;
    private ImageButton increaseButton;
    private TextView unitPriceText;
    private Button shareDiscountButton;
    private TextView totalPriceText;
    private TextView shareDiscountPriceText;
    private TextView codeDiscountPriceText;

    TextView billPriceText;

    private PhotoConfig pictureSpec;

    private ShareHelper shareHelper;

    int codeDiscountAmount; // 优惠码折扣

    private int unitPrice; // 单价
    private int shareDiscountAmount; // 分享折扣金额
    private int packageCount = 1; // 套餐份数

    Context context;

    private InputDialog discountDialog;

    private int orderType;

    LocationHelper locationHelper;

    // 订单确认Dialog
    OrderConfirmDialog orderConfirmDialog;


    /**
     * Guards onLocated so only the first location fix posts an order, even if the helper reports
     * again.
     */
    boolean isFirstPayment = true;

    /**
     * Set to true when a located order is posted.
     */
    boolean isPaying = false;

    /**
     * Created when the activity is constructed; submitOrder uses it to post the delayed location
     * check.
     */
    Handler handler = new Handler();

    /**
     * Read by onUpClicked and passed to PayBillActivity as "order_id".
     */
    int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spec is read before any view setup because createPaperPreview and postPrintOrder
        // both depend on its layout.
        pictureSpec = getCurrentSpec();
        // Must be set before initView, which passes context to OrderConfirmDialog and uses it in
        // createPaperPreview for dp conversion and the files directory.
        context = this;

        setContentView(R.layout.activity_confirm_order);

        // -1 when the launching intent has no "orderType" extra; postPrintOrder switches on this
        // to pick the delivery fields.
        orderType = getIntent().getIntExtra("orderType", -1);

        // Resets the shared OrderInfo basics on each launch before new order values are stored in
        // it.
        OrderInfo.getInstance().clearBasics();

        // initView is overridden here to bind views, so it must run before initData wires
        // listeners and initPrices fills prices.
        initView();
        initData();
        initPrices();
    }

    @Override
    protected void initView() {
        // The share helper registers this activity for onShareSuccess, which is how the share
        // discount gets applied.
        shareHelper = new ShareHelper(this);
        shareHelper.setShareCallback(this);

        //初始化UI控件
        backButton = (ImageButton) findViewById(R.id.ConfirmOrder_Top_btn_back);

        packageCountText = (TextView) findViewById(R.id.ConfirmOrder_tv_package_count);
        decreaseButton = (ImageButton) findViewById(R.id.ConfirmOrder_btn_package_decrease);
        increaseButton = (ImageButton) findViewById(R.id.ConfirmOrder_btn_package_increase);
        unitPriceText = (TextView) findViewById(R.id.ConfirmOrder_tv_order_unitPrice);
        shareDiscountButton = (Button) findViewById(R.id.ConfirmOrder_btn_share_discount);
        useDiscountButton = (Button) findViewById(R.id.ConfirmOrder_btn_use_discount);
        // discount

        totalPriceText = (TextView) findViewById(R.id.ConfirmOrder_tv_total_price);
        shareDiscountPriceText = (TextView) findViewById(R.id.ConfirmOrder_tv_share_discount_price);
        codeDiscountPriceText = (TextView) findViewById(R.id.ConfirmOrder_tv_code_discount_price);
        billPriceText = (TextView) findViewById(R.id.ConfirmOrder_tv_bill_price);
        sureOrderButton = (Button) findViewById(R.id.ConfirmOrder_btn_sure_order);

        //加载预览底片图片
        ((ImageView) findViewById(R.id.ConfirmOrder_iv_show_paper)).setImageBitmap(createPaperPreview());

        // 底片确认dialog
        orderConfirmDialog = new OrderConfirmDialog(context);
    }

    @Override
    protected void initData() {
        //设置按钮点击事件
        backButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        shareDiscountButton.setOnClickListener(this);
        useDiscountButton.setOnClickListener(this);
        sureOrderButton.setOnClickListener(this);
    }

    private void initPrices() {
        // Unit price comes from the global print price; counts and discounts are multiplied
        // against it in refreshPrice.
        unitPrice = AppState.getPrintPrice().getPrice();
        unitPriceText.setText(getString(R.string.order_yuan, PriceFormatter.formatPrice(unitPrice)));
        packageCountText.setText(String.valueOf(packageCount));
        updateDecreaseButton(packageCount);
        refreshPrice();
    }

    final void refreshPrice() {
        // Worked example: unitPrice 2000 and 2 packages give amount 4000.
        int amount = unitPrice * packageCount;
        int discountAmount = shareDiscountAmount + codeDiscountAmount;
        // The combined discount is capped at the gross amount so the bill never goes negative:
        // with amount 4000, share 500 and coupon 4000, the discount becomes 4000 and the bill 0.
        // The two discount rows still show their full, uncapped values.
        if (discountAmount > amount)
            discountAmount = amount;
        int totalAmount = amount - discountAmount;

        totalPriceText.setText(getString(R.string.order_yuan, PriceFormatter.formatPrice(amount)));
        shareDiscountPriceText.setText(getString(R.string.order_yuan, PriceFormatter.formatPrice(shareDiscountAmount)));
        codeDiscountPriceText.setText(getString(R.string.order_yuan, PriceFormatter.formatPrice(codeDiscountAmount)));
        billPriceText.setText(getString(R.string.order_yuan, PriceFormatter.formatPrice(totalAmount)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ConfirmOrder_Top_btn_back: //返回
                onBackPressed();
                break;

            case R.id.ConfirmOrder_btn_package_decrease: //减少数量
                // The decrease button is disabled at a count of 1, but if a tap still drops the
                // count to 0 it is put back to 1 and the price is left as it was.
                packageCount--;
                if (packageCount == 0)
                    packageCount = 1;
                else
                    refreshPrice();
                packageCountText.setText(String.valueOf(packageCount));
                // The package count is stored through setPackageCount on OrderInfo, and submitOrder
                // later sends getPackageCount() as "quantity".
                OrderInfo.getInstance().setPackageCount(packageCount);
                updateDecreaseButton(packageCount);
                break;

            case R.id.ConfirmOrder_btn_package_increase: //增加数量
                // Increasing has no upper bound; updateDecreaseButton re-enables decreasing once
                // the count passes 1.
                packageCount++;
                refreshPrice();
                packageCountText.setText(String.valueOf(packageCount));
                OrderInfo.getInstance().setPackageCount(packageCount);
                updateDecreaseButton(packageCount);
                break;

            case R.id.ConfirmOrder_btn_share_discount: //分享打折
                // The share discount is applied only when ShareHelper reports success through
                // onShareSuccess, not here.
                shareHelper.shareConfirmToWeixinCircle();
                break;

            case R.id.ConfirmOrder_btn_use_discount: //输入折扣码
                // The entered code goes to onInputConfirmed, which looks it up with requestCoupon.
                showDiscountDialog(getString(R.string.input_discount_code),
                        getString(android.R.string.cancel), getString(android.R.string.ok));
                break;

            case R.id.ConfirmOrder_btn_sure_order:
                // 确认订单
                showLoadingText(getString(R.string.up_order_info)); // 上传订单信息
                // Disabled until the order attempt ends so repeated taps don't submit duplicate
                // orders; onOrderFinished re-enables it.
                sureOrderButton.setClickable(false);
                submitOrder();
                break;

        }
    }

    /**
     * 加载预览底片
     *
     * @return Bitmap 预览底片图片
     */
    private Bitmap createPaperPreview() {
        // Layout dimensions are divided by 10 and treated as dp; a layout 1520 high becomes 152
        // dp, then pixels for the screen density.
        int paperHeight = pictureSpec.getLayout().getHeight() / 10;
        int paperWidth = pictureSpec.getLayout().getWidth() / 10;
        paperHeight = AppUtils.dpToPx(context, paperHeight);
        paperWidth = AppUtils.dpToPx(context, paperWidth);
        // Reads a preview image stored under the app's files directory as PAPER_PREVIEW, scaled to
        // the computed size (height passed before width).
        String bitmapPath = context.getFilesDir().getPath() + File.separator + "PAPER_PREVIEW";
        return AppUtils.loadScaledBitmap(bitmapPath, paperHeight, paperWidth);
    }

    /**
     * 根据订单数量更新 Button
     */
    private void updateDecreaseButton(int orderQuantity) {
        // Counts of 1 or less gray out and disable the decrease button; anything higher restores
        // its active background and clickability.
        if (orderQuantity <= 1) {
            decreaseButton
                    .setBackgroundResource(R.drawable.decrease_bg_no_click);
            decreaseButton.setClickable(false);
        } else {
            decreaseButton
                    .setBackgroundResource(R.drawable.increase_pressed);
            decreaseButton.setClickable(true);
        }
    }

    private void submitOrder() {
        // Only file paths go into OrderInfo here; postPrintOrder later reads these two files'
        // contents into back_image and mask_image.
        OrderInfo.getInstance().setBackImagePath(getFilesDir().getPath() + File.separator + "orgString64");
        OrderInfo.getInstance().setMaskImagePath(getFilesDir().getPath() + File.separator + "coverString64");
        OrderInfo.getInstance().setSpecId(pictureSpec.getSpecId());

        // Re-reads the quantity from the displayed count text, which the increase and decrease
        // handlers keep in step with packageCount.
        OrderInfo.getInstance().setPackageCount(
                Integer.parseInt((String) packageCountText.getText()));

        // Without a valid location the order is not posted here: the helper's onLocated callback
        // posts it, and a DelayedPaymentCheck is scheduled for 5000 ms later.
        if (!LocationInfo.INSTANCE.isValid()) {
            locationHelper = new LocationHelper(context);
            locationHelper.setCallback(this).start();
            handler.postDelayed(new DelayedPaymentCheck(this), 5000);
        } else
            postPrintOrder(OrderInfo.getInstance());
    }

    public void postPrintOrder(OrderInfo orderInfo) {
        // With no network a toast is shown and onOrderFinished re-enables the confirm button right
        // away, so the user can retry.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AppUtils.showLongToast(context,
                    context.getString(R.string.no_internet));
            onOrderFinished();
        } else {
            // The order is POSTed to the "orders/printing" endpoint under the configured API base
            // URL.
            String url = ApiConfig.apiBaseUrl + "orders/printing";
            DebugLog.logInfo("wtf", "" + url);
            JSONObject jsonObject = new JSONObject();

            // The default shared preferences are passed to PrintOrderRequest below.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            try {
                jsonObject.put("spec_id", orderInfo.getSpecId());
                JSONArray array = new JSONArray();
                // One backdrop id is added per layout slot, all the same AppState value; a layout
                // with 4 slots sends 4 identical ids.
                for (int i = 0; i < pictureSpec.getLayout().getSlots().size(); i++) {
                    array.put(AppState.getBackdropId());
                }
                jsonObject.put("backdrop_ids", array);
                // A null coupon is stored as JSONObject.NULL so the key is still sent as JSON
                // null; putting a plain null would drop the key.
                jsonObject.put("coupon_code", orderInfo.getCouponCode() == null ? JSONObject.NULL : orderInfo.getCouponCode());
                jsonObject.put("shared", orderInfo.isShared());
                jsonObject.put("user_name", orderInfo.getUserName());
                jsonObject.put("user_phone", orderInfo.getUserPhone());
                jsonObject.put("quantity", orderInfo.getPackageCount());
                jsonObject.put("back_image", AppUtils.readFileAsString(orderInfo.getBackImagePath()));
                jsonObject.put("mask_image", AppUtils.readFileAsString(orderInfo.getMaskImagePath()));
                jsonObject.put("id_card_number", orderInfo.getExtra());
                // Shipping sends a division code and address; pickup and DIY both send "pickup"
                // with a station id and appointment time. Any other orderType, including the -1
                // default, adds no delivery fields.
                switch (orderType) {
                    case PhotoSpec.TYPE_SHIPPING:
                        jsonObject.put("delivery_method", "shipping");
                        jsonObject.put("division_code", orderInfo.getDivisionCode());
                        jsonObject.put("user_address", orderInfo.getUserAddress());
                        break;
                    case PhotoSpec.TYPE_PICKUP:
                        jsonObject.put("delivery_method", "pickup");
                        jsonObject.put("pickup_station_id", orderInfo.getStationId());
                        jsonObject.put("pickup_appointed_at", orderInfo.getPickupTime());
                        break;
                    // DIY orders are sent as pickup orders.
                    case PhotoSpec.TYPE_DIY:
                        jsonObject.put("delivery_method", "pickup");
                        jsonObject.put("pickup_station_id", orderInfo.getStationId());
                        jsonObject.put("pickup_appointed_at", orderInfo.getPickupTime());
                        break;
                }

                // Coordinates are included only when a valid location is known, as after
                // onLocated.
                if (LocationInfo.INSTANCE.isValid()) {
                    jsonObject.put("longitude", LocationInfo.INSTANCE.getLongitude());
                    jsonObject.put("latitude", LocationInfo.INSTANCE.getLatitude());
                }
            } catch (JSONException e) {
                // A JSON build failure logs the stack trace and sends the app back to the main
                // screen.
                e.printStackTrace();
                AppUtils.restartToMain(context);
            }


            PrintOrderRequest request;

            // The outcome is handled by PrintOrderSuccessListener and PrintOrderErrorListener,
            // each given this activity.
            request = new PrintOrderRequest(this, Request.Method.POST, url, jsonObject,
                    new PrintOrderSuccessListener(this), new PrintOrderErrorListener(this), sp);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Ends an order attempt by hiding the loading text and making the confirm button clickable
     * again.
     */
    final void onOrderFinished() {
        hideLoading();

        sureOrderButton.setClickable(true);
    }

    private void showDiscountDialog(String title, String cancel, String ok) {
        // The dialog is created once and reused; its texts, input type and NotBlankValidator are
        // applied again each time it is shown.
        if (discountDialog == null) {
            discountDialog = new InputDialog(context);
            discountDialog.setListener(this);
        }
        // Inputs that fail the validator go to onInvalidInput, which does nothing, and only
        // accepted text reaches onInputConfirmed.
        discountDialog.show();
        discountDialog.setTexts(title, cancel, ok);
        discountDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        discountDialog.setInputChecker(new NotBlankValidator());
    }

    public void requestCoupon(String code, int unitPrice) {
        // The code is appended as a path segment to the "coupons" endpoint, giving
        // apiBaseUrl/coupons/<code>.
        String url = new UrlBuilder(ApiConfig.apiBaseUrl, "coupons").appendPath(code).build();
        DebugLog.logInfo("wtf", "" + url);

        // The request is tagged "dis_request" so onPause can cancel it; the success listener gets
        // the unit price and code.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new CouponSuccessListener(this, unitPrice, code), new CouponErrorListener(this));
        MyApplication.getInstance().addToRequestQueue(request, "dis_request");
    }

    /**
     * 应用分享折扣
     */
    private void applyShareDiscount() {
        // Marks the order as shared, which postPrintOrder sends as "shared".
        OrderInfo.getInstance().setShared(true);
        // The discount is set, not added, so sharing more than once does not stack it.
        shareDiscountAmount = AppState.getPrintPrice().getDiscountAmount();
        refreshPrice();
    }

    @Override
    public void onShareSuccess() {
        applyShareDiscount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go straight to the share helper, which may report back through
        // onShareSuccess.
        shareHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending coupon lookup when the screen leaves the foreground, so its response
        // is not handled while paused.
        MyApplication.getInstance().cancelAll("dis_request");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUpClicked() {
        // Opens the bill-payment screen with "order_from" 2 and the current orderId.
        startActivityWithFade(new Intent(context, PayBillActivity.class).putExtra("order_from", 2).putExtra("order_id", orderId));
    }

    @Override
    public void onDownClicked() {
        // CLEAR_TOP with SINGLE_TOP goes back to the existing MainActivity and closes the screens
        // above it instead of creating a new instance.
        startActivityWithFade(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    public void onMiddleClicked() {
        // Same return to MainActivity, with a "from" extra of "mergeOrder" added.
        startActivityWithFade(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("from", "mergeOrder"));
    }

    @Override
    public void onLocated() {
        // The first fix flips isFirstPayment so any later fix cannot post a duplicate order.
        if (isFirstPayment) {
            isFirstPayment = false;
            isPaying = true;
            postPrintOrder(OrderInfo.getInstance());
        }
    }

    @Override
    public void onInputCancelled() {

    }

    @Override
    public void onInputConfirmed(String text) {
        // Looks up the coupon against the current unit price, not the whole bill.
        requestCoupon(text, unitPrice);
    }

    @Override
    public void onInvalidInput() {
    }
}
