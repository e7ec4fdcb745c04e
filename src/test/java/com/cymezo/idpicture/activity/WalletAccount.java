package com.cymezo.idpicture.activity;

import android.app.Application;
import android.preference.PreferenceManager;

import com.cymezo.idpicture.ServerRule;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.server.ApiServer;
import com.cymezo.idpicture.util.SpecLoader;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The wallet state of this device on the API server: the device token (got by the app's own
 * SpecLoader.requestToken), an account signed in and credited the way the server's purse calls do,
 * and what the server answers about the purse.
 */
final class WalletAccount {

    /**
     * Only static helpers; never instantiated.
     */
    private WalletAccount() {
    }

    /** Lets the app get its device token, as Splash does on the first run. */
    static String token() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpecLoader.requestToken(app);
        // requestToken answers asynchronously, so this polls until the token lands in the default
        // preferences.
        ServerRule.idleUntil(() -> !storedToken().isEmpty());
        return storedToken();
    }

    /**
     * Returns "" while no token is stored.
     */
    static String storedToken() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(AppConstants.KEY_TOKEN, "");
    }

    /** Binds an account to the device (POST purse), as a finished third-party sign-in does. */
    static JSONObject signIn(ApiServer server, String token, String uid) throws Exception {
        return new JSONObject(call(server, "POST", "purse", token,
                new JSONObject().put("uid", uid).put("access_token", "a").put("refresh_token", "r").toString()));
    }

    /** Recharges the signed-in account through an Alipay trade that the provider settles. */
    static void credit(ApiServer server, String token, int fee) throws Exception {
        String params = new JSONObject(call(server, "POST", "purse/alipay_params", token,
                new JSONObject().put("fee", fee).toString())).getJSONObject("alipay").getString("params");
        // The trade number is read from the quoted out_trade_no field. If it is absent, group(1)
        // throws IllegalStateException and the test stops there.
        Matcher m = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(params);
        m.find();
        server.settle(m.group(1));
    }

    /** The HTTP status of GET purse for the device: 200 signed in, 404 not signed in. */
    static int purseStatus(ApiServer server, String token) throws Exception {
        // getResponseCode does not throw on 404, so both signed-in and signed-out states can be
        // read.
        HttpURLConnection c = open(server, "GET", "purse", token);
        return c.getResponseCode();
    }

    /**
     * getInputStream throws on an error status, so call() suits only successful answers.
     */
    private static String call(ApiServer server, String method, String path, String token, String body)
            throws Exception {
        HttpURLConnection c = open(server, method, path, token);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static HttpURLConnection open(ApiServer server, String method, String path, String token)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // Every request names the device by its token under the Token scheme.
        c.setRequestProperty("Authorization", "Token " + token);
        return c;
    }
}
