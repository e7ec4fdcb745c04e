/*
 * Shows the outcome of a payment started in PayBillActivity and decides where the user goes next.
 * onCreate reads the batch flag, and initView fills the order number and price from AppState or
 * CaptureState. handleResult then reads the result extra, stores it in the static lastResult and
 * draws the success or failure state. The back key, the top back button and the next button all go
 * through onBackAction: on success it opens the preview or the main screen, on failure it goes
 * back, and any other value is ignored.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.AppState;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.data.CaptureState;
import com.cymezo.idpicture.util.AppUtils;
import com.cymezo.idpicture.util.BitmapProcessor;
import com.cymezo.idpicture.util.PriceFormatter;

public class PayResultActivity extends SystemBarActivity implements View.OnClickListener {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_CANCELLED = 0;

    public static final int DEFAULT_DELAY_MS = 1000;

    /**
     * Static, so it outlives this instance. handleResult overwrites it for the three known results
     * and onBackAction reads it; an unknown result extra leaves the value from an earlier payment
     * in place.
     */
    public static int lastResult;

    /**
     * Read when the activity object is constructed, so it holds the number that
     * PayBillActivity.pay stored just before starting this screen.
     */
    private String orderNo = AppState.getOrderNo();

    Context context;
    private ImageButton backButton;              //头部返回按钮
    private ImageView iconImage;
    private TextView resultText;
    private TextView saveTipsText;
    private Button nextButton;
    private boolean isBatchOrder;


    /**
     * isBatchOrder must be set before initView, and handleResult must run after initView so that
     * the result views are already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_payresult);
        isBatchOrder = CaptureState.INSTANCE.isBatchOrder();
        initView();
        initData();
        handleResult();
    }


    /**
     * Single orders show the number and price text stored by PayBillActivity.pay, with the price
     * wrapped in order_yuan. Batch orders show the number, the discount and the discounted price
     * from CaptureState instead.
     */
    @Override
    protected void initView() {
        //初始化头部
        backButton = (ImageButton) findViewById(R.id.PayResult_Top_btn_back);
        TextView orderIdText = (TextView) findViewById(R.id.PayResult_tv_order_id);//订单序号（底片编号）
        TextView payMoneyText = (TextView) findViewById(R.id.PayResult_tv_pay_money);//支付金额
        iconImage = (ImageView) findViewById(R.id.PayResult_iv_icon);//支付成功或失败的图标
        resultText = (TextView) findViewById(R.id.PayResult_tv_result);//支付成功或失败的字样
        saveTipsText = (TextView) findViewById(R.id.PayResult_tv_save_tips);
        nextButton = (Button) findViewById(R.id.PayResult_btn_next);//下一步按钮

        RelativeLayout payValue = (RelativeLayout) findViewById(R.id.rl_pay_value);
        LinearLayout llBatch = (LinearLayout) findViewById(R.id.ll_batch);
        TextView tvDiscount = (TextView) findViewById(R.id.PayResult_tv_discount);
        TextView tvAfter = (TextView) findViewById(R.id.PayResult_tv_after);
        if (!isBatchOrder) {
            llBatch.setVisibility(View.GONE);
            payValue.setVisibility(View.VISIBLE);
            orderIdText.setText(orderNo);
            payMoneyText.setText(getString(R.string.order_yuan, AppState.getPriceText()));
        } else {
            llBatch.setVisibility(View.VISIBLE);
            payValue.setVisibility(View.GONE);
            orderIdText.setText(CaptureState.INSTANCE.getOrderNo());
            tvDiscount.setText(PriceFormatter.getDiscountText(CaptureState.INSTANCE.getDiscount()));//折扣
            tvAfter.setText(PriceFormatter.formatPrice(CaptureState.INSTANCE.getPriceAfterDiscount()));
        }
    }


    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }


    /**
     * A missing result extra defaults to 0, which is RESULT_CANCELLED, and the screen leaves at
     * once through onBackPressed. Only a success sends the analytics event.
     */
    private void handleResult() {
        int result = getIntent().getIntExtra("result", 0);
        switch (result) {
            case RESULT_SUCCESS:
                //支付成功,这里做统计
                com.umeng.analytics.MobclickAgent.onEvent(context, "PaySuccess");
                AppUtils.sendBreadcrumb("PaySucceed");
                lastResult = RESULT_SUCCESS;
                showResult(true);
                break;

            case RESULT_FAILED:
                AppUtils.sendBreadcrumb("PayFailed");
                lastResult = RESULT_FAILED;
                showResult(false);
                break;

            case RESULT_CANCELLED:
                lastResult = RESULT_CANCELLED;
                onBackPressed();
                break;
        }
    }


    /**
     * The save tips start hidden and appear only for a successful storage order. On failure the
     * next button is relabelled to continue paying, and onBackAction turns that press into
     * onBackPressed.
     */
    private void showResult(boolean isPaySucceed) {
        saveTipsText.setVisibility(View.GONE);
        if (isPaySucceed) {
            iconImage.setImageResource(R.drawable.pay_success);//支付成功图标
            resultText.setText(R.string.pay_success);//显示支付成功
            resultText.setTextColor(getResources().getColor(R.color.text_green));
            nextButton.setBackgroundResource(R.drawable.btn_discount_bg_blue);
            if (AppState.isStorageOrder()) {
                saveTipsText.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                // After a storage order succeeds, the next button is hidden and the
                // preview opens by itself after DEFAULT_DELAY_MS (1000 ms).
                scheduleAutoNavigate();
            } else {
                //显示“查看订单”
                nextButton.setText(getString(R.string.pay_result_to_order_list));
            }

        } else {
            iconImage.setImageResource(R.drawable.pay_fail);//支付失败图标
            resultText.setText(R.string.pay_fail);//显示支付失败
            resultText.setTextColor(getResources().getColor(R.color.Text_2));
            nextButton.setText(getString(R.string.pay_continue));
            nextButton.setBackgroundResource(R.drawable.btn_discount_bg_orange);
        }
    }

    private void scheduleAutoNavigate() {
        Handler handler = new Handler();
        OpenPreviewRunnable runnable = new OpenPreviewRunnable(this);
        handler.postDelayed(runnable, DEFAULT_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Both buttons behave the same as the back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PayResult_Top_btn_back:
                onBackAction();
                break;
            case R.id.PayResult_btn_next:
                onBackAction();
                break;
        }
    }

    /**
     * Storage orders go back to the existing PreviewActivity with IsSaveStorage set to true. Other
     * orders release the cached bitmaps and bring back MainActivity with from set to result.
     * CLEAR_TOP with SINGLE_TOP removes the pay and result screens that sit above the target.
     */
    private void navigateAfterPay(boolean isStorageOrder) {

        if (isStorageOrder) {
            Intent i = new Intent(context, PreviewActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("IsSaveStorage", true);
            startActivityWithFade(i);
            applyFadeOutTransition();

        } else {
            BitmapProcessor.INSTANCE.releaseBitmaps(context);
            Intent i = new Intent(context, MainActivity.class);
            i.putExtra("from", "result");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityWithFade(i);
            applyFadeOutTransition();
        }
    }


    /**
     * The back key is always consumed, so the default finish never runs; whether the screen closes
     * depends on lastResult in onBackAction.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackAction();
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * RESULT_FAILED goes back to PayBillActivity, which finishPay keeps open after a failure so
     * the user can pay again. RESULT_CANCELLED and any other value do nothing.
     */
    private void onBackAction() {
        switch (lastResult) {
            case RESULT_SUCCESS:
                navigateAfterPay(AppState.isStorageOrder());
                break;
            case RESULT_FAILED:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
