package com.cymezo.idpicture.util;

import android.app.Activity;
import android.content.Intent;

import com.cymezo.idpicture.global.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.Map;

/**
 * Third-party sign-in with WeChat, QQ and Sina Weibo. Each platform's answer ends in the
 * LoginCallback with the user's id on that platform and its tokens.
 */
public class ThirdPartyLogin {

    public interface LoginCallback {
        void onLoginSuccess(String openId, String refreshToken, String accessToken);

        void onLoginFailed(String message);
    }

    /**
     * Static holder of the callback; the sign-in screen sets it before starting any sign-in.
     */
    public static class LoginManager {
        private static final String WECHAT_SCOPE = "snsapi_userinfo";
        private static final String WECHAT_STATE = "idpicture_login";
        private static final String QQ_SCOPE = "all";

        /**
         * There is one callback for all platforms, and each setLoginCallback replaces the last.
         * Results that arrive while it is null are dropped.
         */
        private static LoginCallback callback;
        /**
         * The same listener instances are passed to the SDKs at login and at 264, so both paths
         * deliver results to the same handlers.
         */
        private static final IUiListener qqListener = new QqLoginListener();
        private static final UMAuthListener sinaListener = new SinaLoginListener();

        public static void setLoginCallback(LoginCallback loginCallback) {
            callback = loginCallback;
        }

        /**
         * WeChat answers in wxapi.WXEntryActivity, which hands the answer to onWechatResp.
         */
        public static void loginWechat(IWXAPI api) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = WECHAT_SCOPE;
            req.state = WECHAT_STATE;
            api.sendReq(req);
        }

        /**
         * WeChat's sign-in answer carries only an authorization code, which is the credential
         * the server exchanges; it stands for the user id and the access token, and there is no
         * refresh token.
         */
        public static void onWechatResp(BaseResp resp) {
            // An OK answer that is not a SendAuth.Resp falls through to the last branch and
            // reports a failure with errCode 0.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
                String code = ((SendAuth.Resp) resp).code;
                success(code, "", code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // Cancellation goes to onLoginFailed as well, and only the message text tells it
                // apart.
                failed("wechat login cancelled");
            } else {
                failed("wechat login failed: " + resp.errCode + " " + resp.errStr);
            }
        }

        public static void loginQq(Activity activity, Tencent tencent) {
            tencent.login(activity, QQ_SCOPE, qqListener);
        }

        public static void loginSina(Activity activity) {
            UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.SINA, sinaListener);
        }

        /**
         * QQ and Sina answer through the sign-in screen's activity result.
         */
        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every activity result is offered to both SDKs, and neither call here depends on the
            // request code.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            UMShareAPI.get(MyApplication.getAppContext()).onActivityResult(requestCode, resultCode, data);
        }

        private static void success(String openId, String refreshToken, String accessToken) {
            if (callback != null) {
                callback.onLoginSuccess(openId, refreshToken, accessToken);
            }
        }

        private static void failed(String message) {
            if (callback != null) {
                callback.onLoginFailed(message);
            }
        }
    }

    /**
     * QQ answers {"openid", "access_token", "expires_in", ...}; it gives no refresh token.
     */
    private static class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // optString returns "" for a missing key, so a missing id or token ends in failed, not
            // in success with empty values.
            JSONObject values = (JSONObject) response;
            String openId = values.optString("openid");
            String accessToken = values.optString("access_token");
            if (openId.isEmpty() || accessToken.isEmpty()) {
                LoginManager.failed("qq login failed: " + values);
            } else {
                LoginManager.success(openId, "", accessToken);
            }
        }

        @Override
        public void onError(UiError error) {
            LoginManager.failed("qq login failed: " + error.errorCode + " " + error.errorMessage);
        }

        @Override
        public void onCancel() {
            LoginManager.failed("qq login cancelled");
        }
    }

    /**
     * Sina answers with "uid", "access_token" and "refresh_token".
     */
    private static class SinaLoginListener implements UMAuthListener {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Map.get returns null for a missing key, so unlike the QQ path, missing fields reach
            // onLoginSuccess as null.
            LoginManager.success(data.get("uid"), data.get("refresh_token"), data.get("access_token"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // getMessage may be null, which then appears as "null" in the message.
            LoginManager.failed("sina login failed: " + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LoginManager.failed("sina login cancelled");
        }
    }
}
