package com.cymezo.idpicture.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wallet (purse) account of this device, over the server's "purse" resource:
 * GET purse gives the balance (404 when no account is signed in), POST purse binds a third-party
 * sign-in to this device, DELETE purse signs out. Every request sends the device token and shows a
 * progress dialog that the response listeners dismiss.
 */
public class BalanceQuery {

    /**
     * Code given to onQueryResult for a balance reply; a sign-in reply gives 1.
     */
    private static final int RESULT_BALANCE = 0;

    /**
     * The progress dialog is built on this context, so it must be one that can show dialogs, such
     * as an activity.
     */
    Context context;
    BalanceQueryListener listener;
    ProgressDialog progressDialog;
    SharedPreferences preferences;

    public BalanceQuery(Context context) {
        this.context = context;
        // Preferences come from the application context; the passed context is used only for the
        // dialog and strings.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.load_data_ing));
    }

    /**
     * With no listener set, a balance reply is dropped, but the dialog still closes.
     */
    public void setListener(BalanceQueryListener listener) {
        this.listener = listener;
    }

    /**
     * Queries the balance; a 404 reply means no account is signed in and goes to onNeedLogin.
     */
    public void queryBalance() {
        // The dialog opens before the request is queued. Each reply or error listener has to
        // dismiss it, or it stays on screen.
        progressDialog.show();
        TokenGetRequest request = new TokenGetRequest(this, Request.Method.GET, purseUrl(),
                new BalanceResultListener(), new ErrorResponseHandler(this));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Binds the account that a third-party sign-in gave to this device.
     */
    public void login(String openId, String accessToken, String refreshToken) {
        // JSONObject.put with a null value removes the key, so a null argument leaves that field
        // out of the body.
        JSONObject body = new JSONObject();
        try {
            body.put("uid", openId);
            body.put("access_token", accessToken);
            body.put("refresh_token", refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        // On failure, LoginErrorListener shows a toast and closes the dialog opened above.
        TokenPostRequest request = new TokenPostRequest(this, Request.Method.POST, purseUrl(),
                body.toString(), new SuccessJsonListener(this), new LoginErrorListener(this));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Signs the account out of this device; the reply {"cancelled": true} goes to onLogoutSuccess.
     */
    public void logout() {
        progressDialog.show();
        TokenDeleteRequest request = new TokenDeleteRequest(this, Request.Method.DELETE, purseUrl(),
                new CancelAwareJsonListener(this), new LogoutErrorListener(this));
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * The URL is built anew on each call, so a change to ApiConfig.apiBaseUrl applies from the
     * next request.
     */
    private String purseUrl() {
        return new UrlBuilder(ApiConfig.apiBaseUrl, "purse").build();
    }

    /**
     * Hands a balance reply to the listener as code RESULT_BALANCE with the raw JSON, whose
     * "purse" object holds balance and nickname.
     */
    private class BalanceResultListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject json) {
            DebugLog.logDebug(json.toString());
            if (listener != null) {
                listener.onQueryResult(RESULT_BALANCE, json.toString());
            }
            // The dialog is dismissed only after the listener runs, so the dialog is still showing
            // during onQueryResult.
            progressDialog.dismiss();
        }
    }

    /**
     * Callbacks that the response listeners of BalanceQuery invoke.
     */
    public interface BalanceQueryListener {
        /**
         * No account is signed in on this device.
         */
        void onNeedLogin();

        /**
         * code is RESULT_BALANCE for a balance reply and 1 for a sign-in reply; json is the raw
         * reply.
         */
        void onQueryResult(int code, String json);

        void onLogoutSuccess();
    }
}
