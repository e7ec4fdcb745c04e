/*
 * Lets the user pay a single order, a batch order or a wallet recharge with Alipay, WeChat Pay or
 * the account balance, then routes the outcome to a result screen. onCreate reads the batch flag,
 * and initView then parses the launch intent (source screen, order id or recharge amount) and
 * shows the matching layout. pay() locks the button and hands off to the helper chosen by payType.
 * Results come back through the helper listener callbacks, and order success and failure callbacks
 * call finishPay, which opens PayResultActivity. waitingPayResult is set when an external app is
 * opened for an order, and it makes onResume start polling the server when the user returns.
 */
package com.cymezo.idpicture.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.dialog.BalanceDialog;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.pay.AlipayHelper;
import com.cymezo.idpicture.pay.BalanceHelper;
import com.cymezo.idpicture.pay.WechatPayHelper;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BalanceQuery;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.NetworkUtils;
import com.cymezo.idpicture.util.PendingOrder;
import com.cymezo.idpicture.util.PriceFormatter;
import com.cymezo.idpicture.util.UrlBuilder;
import com.cymezo.idpicture.wxapi.WxPayManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Implements five listener interfaces so one instance receives the callbacks from the balance
 * dialog confirm, Alipay, balance payment, balance query and WeChat Pay, and all of them act on
 * the same fields.
 */
public class PayBillActivity extends SystemBarActivity implements
        BalanceDialog.BalanceListener,
        AlipayHelper.PayListener,
        BalanceHelper.BalanceListener,
        BalanceQuery.BalanceQueryListener,
        WxPayManager.WxPayListener {

    /**
     * Values of payType: selectAlipay, selectWechat and selectRecharge set them, and pay()
     * switches on them.
     */
    public static final int PAY_ALIPAY = 1;
    public static final int PAY_WECHAT = 2;
    public static final int PAY_RECHARGE = 3;

    public static final int DEFAULT_DELAY_MS = 1000;

    /**
     * Order id passed to the payment helpers: taken from the intent for single orders and from
     * CaptureState for batch orders, and -1 when the intent extra is missing.
     */
    int orderId;
    /**
     * Compared with the wallet balance in onQueryResult and formatted for the balance dialog in
     * pay().
     */
    int payMoney;
    private boolean isBatchOrder;
    /**
     * Alipay is the default method, and initView also selects it before any balance is
     * known.
     */
    private int payType = PAY_ALIPAY;

    /**
     * Source screen from the order_from extra, one of the FROM_ constants. It stays -1 for batch
     * orders because initView parses the intent only for single orders, so batch payments take the
     * order path, never save a PendingOrder and keep the default jump button label.
     */
    int orderFrom = -1;
    /**
     * Recharge amount from the intent, used only when orderFrom is FROM_RECHARGE; 0 means none was
     * given.
     */
    private int rechargeMoney = 0;

    /**
     * Values of the order_from extra: they pick the jump button label, the tab extra sent to
     * MainActivity and whether pay() recharges or pays an order.
     */
    static final int FROM_PHOTO_LIST = 1;
    static final int FROM_ORDER_LIST = 2;
    static final int FROM_RECHARGE = 3;

    /**
     * True from the moment an external app is opened for an order payment until the next
     * resetPayButton or finishPay; recharges never set it.
     */
    private boolean waitingPayResult = false;
    /**
     * Set only when a success has been passed to PayResultActivity, so later callbacks for the
     * same payment are ignored. Failures leave it false so the user can retry.
     */
    private boolean resultHandled = false;
    /**
     * Built in createTimer and started only by startWaitingForResult.
     */
    CountDownTimer waitTimer;
    public Dialog waitDialog;
    public Button jumpButton;
    public TextView hintText;
    public ProgressBar progressBar;
    /**
     * Created on the main thread with the activity, so the delayed polling runnable also runs on
     * the UI thread.
     */
    private Handler handler = new Handler();
    BalanceQuery balanceQuery;
    private IWXAPI wxApi;
    private BalanceDialog rechargeDialog;

    Context context;
    private ImageButton backButton;              //头部返回按钮
    TextView orderIdText, payMoneyText;
    LinearLayout selectPayLayout;
    private RelativeLayout alipayLayout, wechatLayout;
    RelativeLayout rechargeLayout;
    private ImageView alipaySelect, wechatSelect, rechargeSelect;
    private Button sureButton;
    private TextView balanceInsufficientText;
    SharedPreferences preferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_pay_bill);
        balanceQuery = new BalanceQuery(context);
        balanceQuery.setListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Must be read before initView, which picks the batch or single-order layout from
        // this flag.
        isBatchOrder = CaptureState.INSTANCE.isBatchOrder();
        wxApi = WXAPIFactory.createWXAPI(PayBillActivity.this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");//注册微信appId
        // This binds the views and parses the intent, so it must run before
        // initData, which attaches listeners to those views.
        initView();
        initData();
        createTimer();
        // Runs after initView so orderFrom is already parsed and the jump button text can
        // follow it.
        createWaitDialog();
    }


    /**
     * Reads the source screen and then either the order id or the recharge amount, and returns
     * true only for a recharge. For an order it starts fetchOrderDetail at once. A missing source,
     * a missing order id or a zero amount calls onBackPressed. Example: order_from 2 with order_id
     * 77 sets orderId to 77, fetches that order and returns false; order_from 3 with
     * recharge_money 500 returns true.
     */
    private boolean parseIntent() {
        boolean isFromRecharge = false;
        Intent intent = getIntent();
        orderFrom = intent.getIntExtra("order_from", -1);
        if (orderFrom == -1) onBackPressed();
        if (orderFrom != FROM_RECHARGE) {
            orderId = intent.getIntExtra("order_id", -1);
            if (orderId == -1)
                onBackPressed();
            else fetchOrderDetail(orderId);
        } else {
            isFromRecharge = true;
            rechargeMoney = intent.getIntExtra("recharge_money", 0);
            if (rechargeMoney == 0) {
                DebugLog.logWarn("intent rechargeMoney 0 error ! ");
                onBackPressed();
            }
        }
        return isFromRecharge;
    }


    /**
     * Binds the views, selects Alipay and hides the method list, then picks a layout. Single
     * orders parse the intent here, and only recharges show their amount and the method list.
     * Batch orders take the number, the discounted price and the id from CaptureState and show the
     * method list at once.
     */
    @Override
    protected void initView() {
        //初始化头部
        backButton = (ImageButton) findViewById(R.id.PayBill_Top_btn_back);
        orderIdText = (TextView) findViewById(R.id.PayBill_tv_order_id);
        payMoneyText = (TextView) findViewById(R.id.PayBill_tv_pay_money);
        selectPayLayout = (LinearLayout) findViewById(R.id.PayBill_ll_select_pay);
        alipayLayout = (RelativeLayout) findViewById(R.id.PayBill_rl_alipay);
        wechatLayout = (RelativeLayout) findViewById(R.id.PayBill_rl_wechat);
        rechargeLayout = (RelativeLayout) findViewById(R.id.PayBill_rl_recharge);
        alipaySelect = (ImageView) findViewById(R.id.PayBill_rl_alipay_iv_select);
        wechatSelect = (ImageView) findViewById(R.id.PayBill_rl_wechat_iv_select);
        rechargeSelect = (ImageView) findViewById(R.id.PayBill_rl_recharge_iv_select);
        balanceInsufficientText = (TextView) findViewById(R.id.PayBill_tv_balance_insufficient);
        balanceInsufficientText.setVisibility(View.GONE);
        sureButton = (Button) findViewById(R.id.PayBill_btn_sure_pay);
        // Makes sure a method is selected before any balance is known; onQueryResult may later
        // switch to balance.
        selectAlipay();
        selectPayLayout.setVisibility(View.GONE);
        RelativeLayout payValue = (RelativeLayout) findViewById(R.id.rl_pay_value);
        RelativeLayout orderNum = (RelativeLayout) findViewById(R.id.PayBill_rl_orderNum);
        LinearLayout llBatch = (LinearLayout) findViewById(R.id.ll_batch);
        TextView tvAfter = (TextView) findViewById(R.id.PayResult_tv_after);
        if (!isBatchOrder) {
            llBatch.setVisibility(View.GONE);
            payValue.setVisibility(View.VISIBLE);
            // parseIntent also starts the order detail request for non-recharge payments, so it
            // must run after the views above are bound.
            if (parseIntent()) {
                orderNum.setVisibility(View.GONE);
                String money = PriceFormatter.formatPrice(rechargeMoney, false);
                payMoneyText.setText(getString(R.string.order_yuan, money));
                selectPayLayout.setVisibility(View.VISIBLE);
            }
        } else {
            llBatch.setVisibility(View.VISIBLE);
            payValue.setVisibility(View.GONE);
            selectPayLayout.setVisibility(View.VISIBLE);
            orderIdText.setText(CaptureState.INSTANCE.getOrderNo());
            tvAfter.setText(getString(R.string.order_yuan, PriceFormatter.formatPrice(CaptureState.INSTANCE.getPriceAfterDiscount())));
            orderId = CaptureState.INSTANCE.getOrderId();

        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * Shows a loading message and posts PollOrderRunnable after a 5000 ms delay to ask the server
     * for the order state.
     */
    private void waitPayResult() {
        showLoading("正在获取支付结果……", false);
        handler.postDelayed(new PollOrderRunnable(this), 5000);
    }


    /**
     * Called only for a pending Alipay recharge. It shows the wait dialog and starts the
     * countdown, and both of these are created in onCreate.
     */
    private void startWaitingForResult() {
        AppUtils.sendBreadcrumb("start waiting pay result from server");
        waitDialog.show();
        waitTimer.start();
    }

    /**
     * Builds the non-cancelable wait dialog once. Its jump button starts hidden and unclickable,
     * and its label follows orderFrom, which is why this must run after initView. Other sources
     * keep the label from the layout.
     */
    private void createWaitDialog() {
        waitDialog = new Dialog(context, R.style.GetActivationCodeDialog);
        waitDialog.setContentView(R.layout.dialog_special_hint);
        waitDialog.setCancelable(false);
        jumpButton = (Button) waitDialog.findViewById(R.id.jump);
        jumpButton.setOnClickListener(new PayBillClickListener(this));
        jumpButton.setClickable(false);
        jumpButton.setVisibility(View.GONE);
        if (orderFrom == FROM_PHOTO_LIST)
            jumpButton.setText(R.string.go_to_photo_list_no_brace);
        else if (orderFrom == FROM_ORDER_LIST)
            jumpButton.setText(R.string.go_to_order_list_no_brace);
        hintText = (TextView) waitDialog.findViewById(R.id.hint);
        hintText.setText(R.string.unpaid_hint);
        progressBar = (ProgressBar) waitDialog.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 20000 ms in total with 1000 ms ticks, which gives about 20 ticks before PayCountDownTimer
     * finishes.
     */
    private void createTimer() {
        waitTimer = new PayCountDownTimer(this,
                20000L, 1000);
    }


    /**
     * Releases cached bitmaps and brings MainActivity back to the front. CLEAR_TOP with SINGLE_TOP
     * reuses the existing instance and drops the screens above it. The from extra selects the
     * photo list or the order list, and other sources send no extra.
     */
    final void returnToMain() {
        BitmapProcessor.INSTANCE.releaseBitmaps(context);
        Intent i = new Intent(context, MainActivity.class);
        if (orderFrom == FROM_PHOTO_LIST)
            i.putExtra("from", "to_photo_list");
        else if (orderFrom == FROM_ORDER_LIST)
            i.putExtra("from", "to_order_list");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityWithFade(i);
        applyFadeOutTransition();
    }


    /**
     * 根据id获取订单
     * int orderId
     */
    void fetchOrder(int orderId) {
        // Builds the orders/{id} URL and queues a GET whose response goes to
        // PayStateResponseListener, whereas fetchOrderDetail uses PayOrderResponseListener.
        String url = new UrlBuilder(ApiConfig.apiBaseUrl, "orders")
                .appendPath(orderId)
                .build();
        PayBillRequest getOrderRequest = new PayBillRequest(this,
                Request.Method.GET,
                url,
                new PayStateResponseListener(this),
                new PayBillErrorListener(this));
        MyApplication.getInstance().addToRequestQueue(getOrderRequest);
    }

    /**
     * Resets all three check marks to white so that each select method can then mark exactly one.
     */
    private void clearSelection() {
        alipaySelect.setImageResource(R.color.White);
        wechatSelect.setImageResource(R.color.White);
        rechargeSelect.setImageResource(R.color.White);
    }

    private void selectAlipay() {
        clearSelection();
        alipaySelect.setImageResource(R.drawable.choose_status);
        payType = PAY_ALIPAY;
    }


    private void selectWechat() {
        clearSelection();
        wechatSelect.setImageResource(R.drawable.choose_status);
        payType = PAY_WECHAT;
    }

    /**
     * Selects balance payment. While the insufficient hint is showing, it keeps the current choice
     * and only shows a toast.
     */
    private void selectRecharge() {
        // Balance can only be chosen while the insufficient-balance hint is hidden, so the
        // visibility set in onQueryResult acts as the gate.
        if (!balanceInsufficientText.isShown()) {
            clearSelection();
            rechargeSelect.setImageResource(R.drawable.choose_status);
            payType = PAY_RECHARGE;
        } else {
            AppUtils.showLongToast(context, getString(R.string.lack_of_balance));
        }
    }


    /**
     * Without a network it only shows a toast and leaves the order details unloaded. Otherwise it
     * queues a GET for orders/{id} and passes the default preferences to PayOrderRequest.
     */
    private void fetchOrderDetail(int orderId) {
        if (!NetworkUtils.isNetworkAvailable(context))
            AppUtils.showLongToast(context, context.getString(R.string.no_internet));
        else {
            String url = ApiConfig.apiBaseUrl + "orders/" + orderId;
            Log.d("wtf", "" + url);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            PayOrderRequest request = new PayOrderRequest(this,
                    Request.Method.GET,
                    url,
                    new PayOrderResponseListener(this),
                    new PayOrderErrorListener(this),
                    preferences);
            MyApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Starts the payment for payType. Recharges go straight to the helper's rechargePurse. Order
     * payments set waitingPayResult so that onResume polls afterwards, and photo-list orders are
     * also saved as a PendingOrder.
     */
    private void pay() {
        if (!NetworkUtils.isNetworkAvailable(context))
            AppUtils.showLongToast(context, getString(R.string.no_internet));
        else {
            // Locks the pay button until onResume, closing the balance dialog or a refused WeChat
            // calls resetPayButton, preventing a second payment request for the same order.
            sureButton.setClickable(false);
            sureButton.setBackgroundResource(R.drawable.corner_gray);//锁定支付按钮
            // PayResultActivity reads these values back: the number as it is displayed, and the
            // price with the order_yuan_to_replace text removed, which it then wraps in order_yuan
            // again.
            AppState.setOrderNo(orderIdText.getText().toString());
            AppState.setPriceText(payMoneyText.getText().toString()
                    .replace(getString(R.string.order_yuan_to_replace), ""));
            switch (payType) {
                //支付宝支付
                case PAY_ALIPAY:
                    AppUtils.sendBreadcrumb("start to pay by alipay");
                    AlipayHelper helper = new AlipayHelper(this);
                    helper.setListener(this);
                    if (orderFrom != -1 && orderFrom == FROM_RECHARGE) {
                        helper.rechargePurse(rechargeMoney);
                    } else {
                        waitingPayResult = true;
                        if (orderFrom == FROM_PHOTO_LIST)
                            PendingOrder.save(orderId);
                        helper.setBatch(isBatchOrder);
                        helper.payOrder(orderId);
                    }
                    break;
                case PAY_WECHAT:
                    AppUtils.sendBreadcrumb("start to pay by wechat");
                    // Installed WeChat versions that report a support level below this value are
                    // refused, and the button is unlocked right away.
                    if (wxApi.getWXAppSupportAPI() < 0x22000001) {
                        AppUtils.showLongToast(context, getString(R.string.wechar_version_low));
                        resetPayButton();
                    } else {
                        WechatPayHelper wechatPayHelper = new WechatPayHelper(context, wxApi);
                        wechatPayHelper.setPayCallback(this);
                        if (orderFrom != -1 && orderFrom == FROM_RECHARGE) {
                            wechatPayHelper.rechargePurse(rechargeMoney);
                        } else {
                            waitingPayResult = true;
                            if (orderFrom == FROM_PHOTO_LIST)
                                PendingOrder.save(orderId);
                            wechatPayHelper.setBatch(isBatchOrder);
                            wechatPayHelper.payOrder(orderId);
                        }

                    }
                    break;
                //余额支付（充值）
                case PAY_RECHARGE:
                    AppUtils.sendBreadcrumb("start to pay by recharge");
                    // The balance dialog is created once and reused. Pressing pay while it is
                    // showing dismisses it instead of opening a second one, and each show
                    // refreshes the amount from payMoney.
                    if (rechargeDialog == null) {
                        rechargeDialog = new BalanceDialog(context);
                        rechargeDialog.setListener(this);
                        // Cancelling the dialog unlocks the pay button that pay() locked above.
                        rechargeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                resetPayButton();
                            }
                        });
                        rechargeDialog.setBalance(
                                getString(R.string.order_yuan_2,
                                        PriceFormatter.formatPrice(payMoney, false)));
                        rechargeDialog.show();
                    } else {
                        if (rechargeDialog.isShowing()) rechargeDialog.dismiss();
                        else {
                            rechargeDialog.setBalance(
                                    getString(R.string.order_yuan_2,
                                            PriceFormatter.formatPrice(payMoney, false)));
                            rechargeDialog.show();
                        }
                    }
                    break;
            }

        }
    }


    /**
     * The method rows only change payType and the check marks; only the confirm button starts a
     * payment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.PayBill_Top_btn_back:
                onBackPressed();
                break;
            //选择余额支付
            case R.id.PayBill_rl_recharge:
                selectRecharge();
                break;
            //选择支付宝支付
            case R.id.PayBill_rl_alipay:
                selectAlipay();
                break;
            //选择微信支付
            case R.id.PayBill_rl_wechat:
                selectWechat();
                break;
            //选择确定支付
            case R.id.PayBill_btn_sure_pay:
                pay();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the external payment app triggers polling for an order payment.
        // resetPayButton clears the flag, so this happens only once per payment, and unlocks the
        // button for every return, so a failed or cancelled payment can be tried again.
        if (orderFrom != FROM_RECHARGE && waitingPayResult) {
            waitPayResult();
        }
        resetPayButton();
    }

    /**
     * Clears waitingPayResult as well as unlocking the button, so a later onResume does not poll
     * again for the same attempt.
     */
    private void resetPayButton() {
        waitingPayResult = false;
        sureButton.setClickable(true);
        sureButton.setBackgroundResource(R.drawable.corner_accent_selector);
    }


    /**
     * WeChat Pay success. A recharge shows a toast and closes this screen without opening a result
     * screen.
     */
    @Override
    public void onPaySuccess() {
        AppUtils.sendBreadcrumb("wxPaySuccess");
        // The pay type stored by WxPayManager tells the two flows apart: 1101 is an order
        // payment, 1102 a recharge. Other codes are ignored.
        switch (WxPayManager.INSTANCE.getPayType()) {
            case 1101:
                finishPay(PayResultActivity.RESULT_SUCCESS);
                break;
            case 1102:
                AppUtils.showLongToast(context,
                        getString(R.string.recharge_succeed));
                finish();
                break;
        }
    }

    /**
     * Hides the loading indicator, such as the one shown by waitPayResult, and opens no result
     * screen.
     */
    @Override
    public void onPayCancel() {
        AppUtils.sendBreadcrumb("wxPay_result wxPayCancelled");
        AppUtils.showLongToast(context, getString(R.string.cancelled));
        hideLoading();
    }

    /**
     * A failed order opens the result screen with RESULT_FAILED and keeps this screen open, while
     * a failed recharge only shows a toast.
     */
    @Override
    public void onPayError(int code, String msg) {
        AppUtils.sendBreadcrumb("wxPayFail code " + code + " msg " + msg);
        switch (WxPayManager.INSTANCE.getPayType()) {
            case 1101:
                finishPay(PayResultActivity.RESULT_FAILED);
                break;
            case 1102:
                AppUtils.showLongToast(context,
                        getString(R.string.recharge_failed));
                break;
        }
    }


    /**
     * Without a login the balance cannot be used, so its row is hidden.
     */
    @Override
    public void onNeedLogin() {
        rechargeLayout.setVisibility(View.GONE);
    }

    /**
     * Expects JSON shaped like {"purse":{"balance":N}} and compares N with payMoney; code is not
     * checked. Example: a balance of 500 with payMoney 300 shows the row and selects balance,
     * while a balance of 200 selects Alipay and shows the insufficient hint. A missing key or bad
     * JSON hides the row and shows an error toast.
     */
    @Override
    public void onQueryResult(int code, String content) {
        try {
            org.json.JSONObject object = new org.json.JSONObject(content);
            int balance = object.getJSONObject("purse").getInt("balance");
            rechargeLayout.setVisibility(View.VISIBLE);
            if (balance >= payMoney) {
                rechargeSelect.setVisibility(View.VISIBLE);
                // The hint must be hidden before selectRecharge runs, because selectRecharge
                // refuses the selection while the hint is shown.
                balanceInsufficientText.setVisibility(View.GONE);
                selectRecharge();
            } else {
                selectAlipay();
                rechargeSelect.setVisibility(View.GONE);
                balanceInsufficientText.setVisibility(View.VISIBLE);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            rechargeLayout.setVisibility(View.GONE);
            AppUtils.showLongToast(context, getString(R.string.get_balance_error));
        }
    }

    @Override
    public void onLogoutSuccess() {

    }

    /**
     * Outcome of the balance payment started in onConfirm: true maps to RESULT_SUCCESS and false
     * to RESULT_FAILED.
     */
    @Override
    public void onResult(boolean result) {
        AppUtils.sendBreadcrumb("balancePayResult " + describeResult(result));
        finishPay(result ? PayResultActivity.RESULT_SUCCESS : PayResultActivity.RESULT_FAILED);
    }

    /**
     * Synchronized and guarded by resultHandled, so only the first success launches
     * PayResultActivity and finishes this screen. A failure still clears PendingOrder and
     * waitingPayResult and opens the result screen, but it leaves this screen open for another
     * attempt.
     */
    final synchronized void finishPay(int result) {
        if (!resultHandled) {
            waitingPayResult = false;
            PendingOrder.clear();                           //清除订单
            Intent i = new Intent(context, PayResultActivity.class);
            i.putExtra("result", result);
            startActivityWithFade(i);
            //success, finish this activity
            if (result == PayResultActivity.RESULT_SUCCESS) {
                resultHandled = true;
                finish();
            }
        }

    }

    /**
     * Called by BalanceDialog when the user confirms. It pays orderId from the wallet and reports
     * back through onResult.
     */
    @Override
    public void onConfirm() {
        BalanceHelper helper = new BalanceHelper(context);
        helper.setListener(this);
        helper.payWithBalance(orderId);
    }

    private String describeResult(boolean success) {
        return success ? "succeed" : "fail";
    }

    /**
     * Only a recharge waits here with the dialog and the timer. A pending order payment relies on
     * the onResume polling that pay() set up.
     */
    @Override
    public void onPending() {
        AppUtils.sendBreadcrumb("alipay_result alipayWaiting");
        if (orderFrom != -1 && orderFrom == FROM_RECHARGE) {
            startWaitingForResult();
        }
    }

    /**
     * A failed recharge shows a toast and stays on this screen so another method can be tried.
     */
    @Override
    public void onPayFailed() {
        AppUtils.sendBreadcrumb("alipay_result alipayFail");
        if (orderFrom != -1 && orderFrom == FROM_RECHARGE) {
            AppUtils.showLongToast(context,
                    getString(R.string.recharge_failed));
        } else finishPay(PayResultActivity.RESULT_FAILED);
    }

    /**
     * A successful recharge closes this screen with a toast, and a successful order payment goes
     * through finishPay.
     */
    @Override
    public void onPaySucceeded() {
        AppUtils.sendBreadcrumb("alipay_result alipaySuccess");
        if (orderFrom != -1 && orderFrom == FROM_RECHARGE) {
            AppUtils.showLongToast(context,
                    getString(R.string.recharge_succeed));
            finish();
        } else finishPay(PayResultActivity.RESULT_SUCCESS);
    }

    /**
     * Only hides the loading indicator; no result screen is opened.
     */
    @Override
    public void onPayCancelled() {
        AppUtils.sendBreadcrumb("alipay_result alipayOnUserCancelled");
        hideLoading();
    }


}
