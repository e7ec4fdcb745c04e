package com.cymezo.idpicture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.cymezo.idpicture.global.AppConstants;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.SpecLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Orders and wallet state of this device on the API server, for the payment and order-list tests:
 * the device token is got by the app's own SpecLoader.requestToken; orders are placed through the
 * server's HTTP API with that token, the way the preview and confirm-order screens place them.
 */
public final class OrderFixture {

    /** Seed station 1: Beijing, with a printer. Station 2: Shanghai, pickup only. */
    public static final int PRINTER_STATION = 1;
    public static final int PICKUP_STATION = 2;

    /** The backdrop ids the next orders are placed with, one per photo of the layout. */
    public JSONArray backdropIds = new JSONArray().put(2).put(2);

    private final ServerRule rule;
    private final String back;
    private final String mask;

    public OrderFixture(ServerRule rule) throws Exception {
        this.rule = rule;
        // The two pictures are encoded once per fixture and reused by every order it places.
        back = png(new Color(0x4A90E2), Color.WHITE);
        mask = png(Color.BLACK, Color.WHITE);
    }

    /** Lets the app get its device token, as the splash does on the first run. */
    public String token() throws Exception {
        SpecLoader.requestToken(RuntimeEnvironment.getApplication());
        // An empty string means no token has been stored yet, so the looper runs until the app
        // stores one.
        ServerRule.idleUntil(() -> !storedToken().isEmpty());
        return storedToken();
    }

    public static String storedToken() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(AppConstants.KEY_TOKEN, "");
    }

    /** A storage order of spec 1 (3.00 yuan); shared by a new client it costs nothing and is completed. */
    public JSONObject storageOrder(boolean shared) throws Exception {
        // A nanoTime client id makes every call a new client, which is what lets a shared order
        // come out free.
        JSONObject body = photo().put("shared", shared).put("client_id", "client-" + System.nanoTime());
        return call("POST", "orders/storage", body).getJSONObject("order");
    }

    /** A print order of spec 1 shipped to Beijing: 15.00 + 8.00 shipping per package. */
    public JSONObject shippingOrder(int quantity) throws Exception {
        JSONObject body = photo().put("delivery_method", "shipping").put("division_code", "110108")
                .put("user_address", "北京市海淀区中关村大街1号").put("user_name", "张三")
                .put("user_phone", "13800138000").put("quantity", quantity).put("shared", false);
        return call("POST", "orders/printing", body).getJSONObject("order");
    }

    /** A print order of spec 1 picked up at a station, for tomorrow 10:00. */
    public JSONObject pickupOrder(int stationId) throws Exception {
        JSONObject body = photo().put("delivery_method", "pickup").put("pickup_station_id", stationId)
                .put("pickup_appointed_at", "2030-06-01T10:00:00+0800").put("user_name", "李四")
                .put("user_phone", "13900139000").put("quantity", 1).put("shared", false);
        return call("POST", "orders/printing", body).getJSONObject("order");
    }

    /** Pays an order the way the provider's notice would after an Alipay payment. */
    public void paidElsewhere(int orderId) throws Exception {
        // settle marks the trade as paid on the server. A false result fails the test.
        String params = call("GET", "orders/" + orderId + "/alipay_params", null).getJSONObject("alipay").getString("params");
        assertTrue(rule.server.settle(tradeNo(params)));
    }

    /** Signs an account in on this device and credits it with fee (cents) through a settled recharge. */
    public void walletWith(int fee) throws Exception {
        // A unique uid signs in a different account on each call.
        call("POST", "purse", new JSONObject().put("uid", "openid-" + System.nanoTime()).put("provider", "wechat"));
        // A fee of zero or less skips the recharge, and the account is only signed in.
        if (fee > 0) {
            String params = call("POST", "purse/alipay_params", new JSONObject().put("fee", fee))
                    .getJSONObject("alipay").getString("params");
            assertTrue(rule.server.settle(tradeNo(params)));
        }
    }

    public int balance() throws Exception {
        return call("GET", "purse", null).getJSONObject("purse").getInt("balance");
    }

    public String state(int orderId) throws Exception {
        return order(orderId).getString("state");
    }

    public JSONObject order(int orderId) throws Exception {
        return call("GET", "orders/" + orderId, null).getJSONObject("order");
    }

    /** The out_trade_no of Alipay order parameters. */
    public static String tradeNo(String alipayParams) {
        // Only the first quoted out_trade_no is taken. If none is found, the test fails with the
        // whole parameter string as its message.
        Matcher m = Pattern.compile("out_trade_no=\"(\\w+)\"").matcher(alipayParams);
        assertTrue(alipayParams, m.find());
        return m.group(1);
    }

    /** Calls the API server with this device's token; fails on an error status. */
    public JSONObject call(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(rule.server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The token is read on every call. Before one is stored, the header is sent with an empty
        // token.
        c.setRequestProperty("Authorization", "Token " + storedToken());
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status of 300 or more fails the call, redirects included. The error body is not
        // read.
        if (c.getResponseCode() >= 300) {
            throw new AssertionError(method + " " + path + ": " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // An empty body becomes an empty object, so callers of responses without content still
            // get JSON.
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
    }

    /** The URLs of the requests the app's Volley queue finishes from now on. */
    public static List<String> recordRequests() throws Exception {
        // The queue getter is not public here, so it is reached by reflection.
        Method queue = MyApplication.class.getDeclaredMethod("getRequestQueue");
        queue.setAccessible(true);
        // The list may be read while further requests are still being appended to it.
        final List<String> urls = new CopyOnWriteArrayList<>();
        ((RequestQueue) queue.invoke(MyApplication.getInstance())).addRequestFinishedListener(
                new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        urls.add(request.getUrl());
                    }
                });
        return urls;
    }

    /** Runs the looper until the app has started another screen, and returns its intent. */
    public static Intent nextStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent in place while waiting. get then removes it, so the next call
        // waits for a newer start.
        ServerRule.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Lays a RecyclerView out on a phone-sized area and returns the row showing that adapter position. */
    public static View row(RecyclerView list, int position) {
        // The 3000 px height lays out rows well below a phone screen. A position still not laid
        // out gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private JSONObject photo() throws Exception {
        // id_card_number is sent as an explicit JSON null, not left out.
        return new JSONObject().put("spec_id", 1).put("backdrop_ids", backdropIds)
                .put("back_image", back).put("mask_image", mask).put("id_card_number", JSONObject.NULL);
    }

    /** A 59×83 picture: a head-and-shoulders figure in the foreground colour on the background. */
    private static String png(Color background, Color figure) throws Exception {
        // The image has no alpha channel, so the PNG is fully opaque.
        BufferedImage image = new BufferedImage(59, 83, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, 59, 83);
        g.setColor(figure);
        g.fillOval(18, 12, 23, 28);
        // The rounded body runs from y 44 to 94, past the bottom edge at 83, so it is cut off
        // there like shoulders.
        g.fillRoundRect(8, 44, 43, 50, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        // The basic encoder adds no line breaks, so the text fits into a JSON string as it is.
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
