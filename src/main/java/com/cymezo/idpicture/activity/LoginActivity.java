/*
 * Offers WeChat, QQ and Sina sign-in and passes a successful login on to an account query. Clicks
 * route through onClick to ThirdPartyLogin.LoginManager, which reports back through onLoginSuccess
 * or onLoginFailed because onCreate registers this activity as its callback. A successful login
 * hands the open id and tokens to BalanceQuery.login. When onQueryResult then reports type 1, the
 * app opens RechargeActivity and closes this screen. onActivityResult forwards every result to
 * LoginManager before the base handling.
 */
package com.cymezo.idpicture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.global.SystemBarActivity;
import com.cymezo.idpicture.util.BalanceQuery;
import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.ThirdPartyLogin;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 第三方登录页面实现类
 */
public class LoginActivity extends SystemBarActivity implements
        BalanceQuery.BalanceQueryListener, ThirdPartyLogin.LoginCallback {

    private ImageButton backButton;
    private RelativeLayout wechatLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout sinaLayout;
    private RelativeLayout logoutLayout;
    private Button logoutButton;

    private BalanceQuery loginHelper;

    private IWXAPI wxApi;
    /**
     * Read from MyApplication when the activity object is constructed, before onCreate runs.
     */
    private Tencent tencent = MyApplication.getTencent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The WeChat API object is created and registered with the same app id here, before
        // loginWechat can pass it to LoginManager.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Makes this activity the receiver of onLoginSuccess and onLoginFailed; this must happen
        // before any login starts.
        ThirdPartyLogin.LoginManager.setLoginCallback(this);
        initView();
        initData();

        // Its listener is this activity, so the query result after a login comes back to
        // onQueryResult.
        loginHelper = new BalanceQuery(this);
        loginHelper.setListener(this);
    }

    @Override
    protected void initView() {
        backButton = (ImageButton) findViewById(R.id.LoginActivity_Top_btn_back);
        wechatLayout = (RelativeLayout) findViewById(R.id.LoginActivity_rl_wechat);
        qqLayout = (RelativeLayout) findViewById(R.id.LoginActivity_rl_qq);
        sinaLayout = (RelativeLayout) findViewById(R.id.LoginActivity_rl_sina);
        logoutLayout = (RelativeLayout) findViewById(R.id.LoginActivity_rl_logout);
        logoutButton = (Button) findViewById(R.id.LoginActivity_btn_logout);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LoginActivity_Top_btn_back:
                onBackPressed();
                break;
            case R.id.LoginActivity_rl_wechat:
                loginWechat();
                break;
            case R.id.LoginActivity_rl_qq:
                loginQq();
                break;
            case R.id.LoginActivity_rl_sina:
                loginSina();
                break;
            case R.id.LoginActivity_btn_logout:
                // The logout button only hides its layout; no sign-out call is made here.
                hideLogoutLayout();
                break;
            default:
                break;
        }
    }


    // 微信登录操作
    private void loginWechat() {
        ThirdPartyLogin.LoginManager.loginWechat(wxApi);
    }

    // QQ登录操作
    private void loginQq() {
        // With a session still valid, QQ answers the login with that session.
        ThirdPartyLogin.LoginManager.loginQq(this, tencent);
    }

    // 新浪登录操作
    private void loginSina() {
        ThirdPartyLogin.LoginManager.loginSina(this);
    }


    // 隐藏退出登录按钮
    private void hideLogoutLayout() {
        logoutLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoginSuccess(String openId, String refresh, String access) {
        // LoginCallback delivers (openId, refresh, access), but login takes them as openId,
        // access, refresh, so the order is swapped on purpose.
        loginHelper.login(openId, access, refresh);
    }

    @Override
    public void onLoginFailed(String message) {
        DebugLog.logWarn(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives LoginManager first sight of results from screens it started, then lets the base
        // class handle them.
        ThirdPartyLogin.LoginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNeedLogin() {

    }

    @Override
    public void onQueryResult(int type, String msg) {
        // Only type 1 is acted on: the message is logged under the tag account_info and the
        // recharge screen replaces this one. Any other type leaves the screen as it is.
        if (type == 1) {
            DebugLog.logInfo("account_info", msg);
            startActivityWithFade(new Intent(this, RechargeActivity.class));
            finish();
        }
    }

    @Override
    public void onLogoutSuccess() {

    }

}
