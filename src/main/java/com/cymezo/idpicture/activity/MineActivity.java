/*
 * Personal-center screen linking to orders, photos, shipping information and payment. A pay click
 * calls BalanceQuery.queryBalance, which answers through the listener methods set up in onCreate.
 * onNeedLogin opens LoginActivity, and onQueryResult opens RechargeActivity whatever the type. The
 * back key starts MainActivity before leaving this screen.
 */
package com.cymezo.idpicture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.BalanceQuery;

/**
 * 个人中心页面实现类
 */
public class MineActivity extends SystemBarActivity implements
        View.OnClickListener, BalanceQuery.BalanceQueryListener {

    private ImageButton backButton;
    private RelativeLayout orderLayout;
    private LinearLayout photoLayout;
    private LinearLayout shippingLayout;
    private LinearLayout payLayout;

    private BalanceQuery payHelper;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        context = this;
        initView();
        initData();

        // Created after the click listeners are attached; queryBalance results come back to this
        // activity's BalanceQueryListener methods.
        payHelper = new BalanceQuery(context);
        payHelper.setListener(this);
    }

    @Override
    protected void initView() {
        backButton = (ImageButton) findViewById(R.id.ib_mine_top_back);
        orderLayout = (RelativeLayout) findViewById(R.id.rl_mine_my_order);
        photoLayout = (LinearLayout) findViewById(R.id.ll_mine_my_photo);
        shippingLayout = (LinearLayout) findViewById(R.id.ll_mine_shipping_instructions);
        payLayout = (LinearLayout) findViewById(R.id.ll_mine_pay);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        shippingLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_mine_top_back:
                // The top back button goes through backToMain, separate from the back key handled
                // in onKeyDown.
                backToMain();
                break;
            case R.id.rl_mine_my_order:
                startActivityWithFade(new Intent(context, OrderListActivity.class));
                break;
            case R.id.ll_mine_my_photo:
                startActivityWithFade(new Intent(context, MyPhotoListActivity.class));
                break;
            case R.id.ll_mine_shipping_instructions:
                startActivityWithFade(new Intent(context, WebInfoActivity.class)
                        .putExtra("url", "http://www.photo-app.example/m/shipping/"));
                break;
            case R.id.ll_mine_pay:
                payHelper.queryBalance();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Starts MainActivity first, then lets onBackPressed close this screen; returning true
            // stops the default handling from running a second time.
            startActivityWithFade(new Intent(context, MainActivity.class));
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onNeedLogin() {
        // Reached when the balance query needs an account, sending the user to third-party login.
        startActivityWithFade(new Intent(context, LoginActivity.class));
    }

    @Override
    public void onQueryResult(int type, String msg) {
        // Unlike LoginActivity, which acts only on type 1, every result type opens
        // RechargeActivity here.
        startActivityWithFade(new Intent(context, RechargeActivity.class));
    }

    @Override
    public void onLogoutSuccess() {

    }
}
