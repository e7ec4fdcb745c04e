package com.cymezo.idpicture.server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ApiServerTest {

    private static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    private ApiServer server;
    private int lastStatus;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void printingOrderWithCouponIsPricedListedAndCancelled() throws Exception {
        String token = token("install-a");
        assertEquals(token, token("install-a"));
        JSONArray categories = call("GET", "categories", null, null).getJSONArray("categories");
        assertEquals("常用证件照", categories.getJSONObject(0).getString("name"));
        JSONObject specs = call("GET", "categories/" + categories.getJSONObject(0).getInt("id") + "/specs", null, null);
        JSONObject spec = specs.getJSONArray("specs").getJSONObject(0);
        assertEquals(295, spec.getInt("width_px"));
        assertEquals(8, spec.getJSONObject("paper").getJSONArray("slots").length());
        JSONObject price = call("GET", "services/printing?division=110100&spec_id=1&pickup_station_id=", null, null);
        assertTrue(price.isNull("price_pickup"));
        assertTrue(call("GET", "coupons/YOUHUI5", null, null).getJSONObject("coupon").getBoolean("available"));

        // unit 1500 + 800 shipping to Beijing; 2 packages, shared (300 off), voucher 500 off
        JSONObject order = call("POST", "orders/printing", token, printing("shipping", 2, "YOUHUI5")).getJSONObject("order");
        assertEquals(201, lastStatus);
        assertEquals(2300, order.getInt("price"));
        assertEquals(2 * 2300 - 300 - 500, order.getInt("price_total"));
        assertEquals("created", order.getString("state"));

        JSONArray unpaid = call("GET", "orders?type=printing&state=created", token, null).getJSONArray("orders");
        assertEquals(1, unpaid.length());
        assertEquals(order.getInt("id"), unpaid.getJSONObject(0).getInt("id"));
        call("PUT", "orders/" + order.getInt("id") + "/state/cancelled", token, new JSONObject().put("order_id", order.getInt("id")));
        assertEquals("cancelled", call("GET", "orders/" + order.getInt("id"), token, null).getJSONObject("order").getString("state"));
        assertEquals(0, call("GET", "orders?type=printing&state=created", token, null).getJSONArray("orders").length());
    }

    @Test
    public void aTradeSettlesOnlyWhenTheServerIsToldSo() throws Exception {
        String token = token("install-b");
        int id = call("POST", "orders/printing", token, printing("pickup", 1, null)).getJSONObject("order").getInt("id");
        String params = call("GET", "orders/" + id + "/alipay_params", token, null).getJSONObject("alipay").getString("params");
        Matcher tradeNo = Pattern.compile("out_trade_no=\"(\\w+)\"").matcher(params);
        assertTrue(tradeNo.find());
        assertEquals("created", call("GET", "orders/" + id, token, null).getJSONObject("order").getString("state"));
        assertTrue(server.settle(tradeNo.group(1)));
        assertFalse(server.settle(tradeNo.group(1)));
        assertEquals("paid", call("GET", "orders/" + id, token, null).getJSONObject("order").getString("state"));
        assertEquals(1, call("GET", "orders?print_ready=true&pickup_station_id=1", token, null).getJSONArray("orders").length());
    }

    @Test
    public void ordersOfAnotherTokenAreNotVisible() throws Exception {
        String owner = token("install-c");
        String other = token("install-d");
        int id = call("POST", "orders/printing", owner, printing("pickup", 1, null)).getJSONObject("order").getInt("id");
        assertEquals(0, call("GET", "orders", other, null).getJSONArray("orders").length());
        call("GET", "orders/" + id, other, null);
        assertEquals(404, lastStatus);
        call("GET", "orders", "unknown", null);
        assertEquals(401, lastStatus);
    }

    private String token(String installId) throws Exception {
        return call("POST", "tokens", null, new JSONObject().put("install_id", installId)).getString("token");
    }

    private static JSONObject printing(String delivery, int quantity, String coupon) throws Exception {
        JSONObject body = new JSONObject().put("spec_id", 1).put("backdrop_ids", new JSONArray("[2,2,2,2,2,2,2,2]"))
                .put("coupon_code", coupon == null ? JSONObject.NULL : coupon).put("shared", true).put("quantity", quantity)
                .put("user_name", "张三").put("user_phone", "13800000000").put("back_image", IMAGE).put("mask_image", IMAGE)
                .put("delivery_method", delivery);
        if (delivery.equals("shipping")) {
            return body.put("division_code", "110100").put("user_address", "北京市海淀区中关村大街1号");
        }
        return body.put("pickup_station_id", 1).put("pickup_appointed_at", "2016-05-20T10:00:00+0800");
    }

    private JSONObject call(String method, String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Token " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        lastStatus = c.getResponseCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = lastStatus < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }
}
