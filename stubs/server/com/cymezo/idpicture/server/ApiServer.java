/*
 * Stand-in for the app's backend API server, which can't be had: the app calls it at
 * BuildConfig.API_BASE_URL (".../v1/", through ApiConfig.apiBaseUrl). This one answers the calls the
 * app makes (shared/notes/api.md, "Proposed endpoint spec"), keeps its state in memory and reads its
 * catalogue, prices, stations, coupons and discount tables from seed.json beside it. An Alipay or
 * WeChat trade settles only when settle(tradeNo) is called, as the provider's notice would.
 *
 * Run alone: java -cp <test classpath> com.cymezo.idpicture.server.ApiServer [port]
 */
package com.cymezo.idpicture.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public final class ApiServer {

    private static final int PAGE_SIZE = 10;
    private static final String[] NULLABLE = {"paid_at", "shipped_at", "completed_at", "cancelled_at",
            "delivery_method", "division_code", "pickup_appointed_at", "pickup_station", "shipping_by", "shipping_no"};

    /** A storage or printing order, or a batch-pay order (members set); both share one id space. */
    private static final class Order {
        final JSONObject json = new JSONObject();
        final String owner;
        final Map<String, byte[]> images = new HashMap<>();
        String coupon;
        List<Order> members;

        Order(String owner) {
            this.owner = owner;
        }
    }

    private static final class Account {
        final String nickname;
        int balance;

        Account(String nickname) {
            this.nickname = nickname;
        }
    }

    /** A payment handed to Alipay or WeChat: for an order, a batch-pay order, or a recharge of an account. */
    private static final class Trade {
        final Order target;
        final Account account;
        final int fee;
        boolean settled;

        Trade(Order target, Account account, int fee) {
            this.target = target;
            this.account = account;
            this.fee = fee;
        }
    }

    private final HttpServer http;
    private final JSONObject seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> installs = new HashMap<>();
    // token -> the account signed in on that device (null when none)
    private final Map<String, Account> devices = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, Trade> trades = new HashMap<>();
    private final Set<String> usedCoupons = new HashSet<>();
    private final Set<String> sharedClients = new HashSet<>();
    private final List<String> breadcrumbs = new ArrayList<>();
    private int nextId;
    private int nextTrade;
    private int nextPrintJob;
    private int status;

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject papers = seed.getJSONObject("papers");
            for (JSONObject spec : list("specs")) {
                spec.put("paper", papers.getJSONObject(spec.getString("paper")));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    /** The value for ApiConfig.apiBaseUrl: "http://127.0.0.1:<port>/v1/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The provider's payment notice for a trade (its out_trade_no, or the WeChat prepayid): settles the
     * order or batch-pay order it pays for, or credits the recharged account. False if the trade is
     * unknown, already settled, or its order is no longer unpaid.
     */
    public synchronized boolean settle(String tradeNo) throws JSONException {
        Trade t = trades.get(tradeNo);
        if (t == null || t.settled || t.target != null && !created(t.target)) {
            return false;
        }
        t.settled = true;
        if (t.target == null) {
            t.account.balance += t.fee;
        } else {
            pay(t.target);
        }
        return true;
    }

    /** The studio sends off a paid shipping order. */
    public synchronized void ship(int orderId, String by, String no) throws JSONException {
        orders.get(orderId).json.put("state", "shipped").put("shipped_at", now()).put("shipping_by", by).put("shipping_no", no);
    }

    /** The order was delivered or picked up. */
    public synchronized void complete(int orderId) throws JSONException {
        orders.get(orderId).json.put("state", "completed").put("completed_at", now());
    }

    /** The breadcrumb messages received so far, each prefixed with the server time. */
    public synchronized List<String> breadcrumbs() {
        return new ArrayList<>(breadcrumbs);
    }

    /** An image an order received ("back.png", "mask.png" or "raw"), or null if none. */
    public synchronized byte[] image(int orderId, String name) {
        Order o = orders.get(orderId);
        return o == null ? null : o.images.get(name);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        int code;
        try {
            synchronized (this) {
                status = 200;
                if (path.startsWith("/media/")) {
                    bytes = media(path.substring(7));
                    type = "image/png";
                } else {
                    JSONObject reply = route(ex, path);
                    bytes = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
                }
                code = status;
            }
        } catch (Fail f) {
            code = f.status;
            bytes = ("{\"detail\": " + JSONObject.quote(f.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            code = 400;
            bytes = ("{\"detail\": " + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }

    private JSONObject route(HttpExchange ex, String path) throws IOException, JSONException {
        if (!path.startsWith("/v1/")) {
            throw new Fail(404, "Not found.");
        }
        String[] seg = path.substring(4).split("/");
        String[] pattern = new String[seg.length];
        for (int i = 0; i < seg.length; i++) {
            boolean free = i == 1 && (seg[0].equals("coupons") || seg[0].equals("clients"));
            pattern[i] = free ? "*" : seg[i].matches("\\d+") ? "#" : seg[i];
        }
        int id = seg.length > 1 && seg[1].matches("\\d+") ? Integer.parseInt(seg[1]) : 0;
        Map<String, String> q = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
                int eq = kv.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");

        switch (ex.getRequestMethod() + " " + String.join("/", pattern)) {
            case "POST tokens": {
                String install = body.optString("install_id", "");
                String token = installs.get(install);
                if (token == null || install.isEmpty()) {
                    token = String.format("%040x", new BigInteger(160, random));
                    devices.put(token, null);
                    installs.put(install, token);
                }
                status = 201;
                return new JSONObject().put("token", token).put("install_id", install);
            }
            case "GET categories": {
                JSONArray categories = new JSONArray();
                for (JSONObject c : list("categories")) {
                    categories.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
                            .put("icon_url", host + "/media/categories/" + c.getInt("id") + ".png"));
                }
                return new JSONObject().put("categories", categories);
            }
            case "GET categories/#/specs": {
                found(find("categories", seg[1]));
                JSONArray specs = new JSONArray();
                for (JSONObject s : list("specs")) {
                    if (s.getInt("category_id") == id) {
                        specs.put(copy(s, "prices"));
                    }
                }
                return new JSONObject().put("category_id", id).put("specs", specs);
            }
            case "GET backdrops":
                return new JSONObject().put("backdrops", seed.getJSONArray("backdrops"));
            case "GET specs": {
                String name = q.getOrDefault("name", "").toLowerCase();
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject s : list("specs")) {
                    String category = find("categories", String.valueOf(s.getInt("category_id"))).getString("name");
                    if (s.getString("name").toLowerCase().contains(name) || category.toLowerCase().contains(name)) {
                        hits.add(s);
                    }
                }
                int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
                int pages = Math.max(1, (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                JSONArray specs = new JSONArray();
                for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(hits.size(), page * PAGE_SIZE); i++) {
                    specs.put(copy(hits.get(i), "prices"));
                }
                return new JSONObject().put("pages", new JSONObject().put("page", page).put("pages", pages)).put("specs", specs);
            }
            case "GET services/storage": {
                JSONObject prices = found(find("specs", q.get("spec_id"))).getJSONObject("prices");
                return new JSONObject().put("price", prices.getInt("storage")).put("share_discount", prices.getInt("share_storage"));
            }
            case "GET services/printing": {
                JSONObject spec = found(find("specs", q.get("spec_id")));
                return new JSONObject().put("share_discount", spec.getJSONObject("prices").getInt("share_printing"))
                        .put("price_shipping", orNull(shippingPrice(spec, q.getOrDefault("division", ""))))
                        .put("price_pickup", orNull(pickupPrice(spec, find("pickup_stations", q.get("pickup_station_id")))));
            }
            case "GET coupons/*":
                return new JSONObject().put("coupon", coupon(seg[1]));
            case "GET batch_pay_discounts":
                auth(ex);
                return seed.getJSONObject("batch_pay_discounts");
            case "POST orders/storage": {
                String owner = auth(ex);
                JSONObject spec = found(find("specs", String.valueOf(body.get("spec_id"))));
                JSONObject prices = spec.getJSONObject("prices");
                boolean share = body.optBoolean("shared") && sharedClients.add(body.optString("client_id"));
                Order o = newOrder(owner, "storage", spec, body, host, prices.getInt("storage"), 1,
                        share ? prices.getInt("share_storage") : 0, 0);
                if (o.json.getInt("price_total") == 0) {
                    pay(o);
                }
                status = 201;
                return new JSONObject().put("order", o.json);
            }
            case "POST orders/printing":
                return printingOrder(auth(ex), body, host);
            case "PUT orders/#/raw": {
                Order o = order(ex, id);
                o.images.put("raw", Base64.getMimeDecoder().decode(body.getString("image")));
                return new JSONObject().put("order", o.json);
            }
            case "GET clients/*/shared":
                auth(ex);
                return new JSONObject().put("client_id", seg[1]).put("shared", sharedClients.contains(seg[1]));
            case "GET orders": {
                String owner = auth(ex);
                List<Order> all = new ArrayList<>(orders.values());
                Collections.reverse(all);
                JSONArray list = new JSONArray();
                for (Order o : all) {
                    JSONObject j = o.json;
                    if (o.owner.equals(owner) && o.members == null
                            && (!q.containsKey("type") || q.get("type").equals(j.getString("type")))
                            && (!q.containsKey("state") || q.get("state").equals(j.getString("state")))
                            && (!"true".equals(q.get("print_ready"))
                            || j.getString("state").equals("paid") && atPrinter(j, q.get("pickup_station_id")))) {
                        list.put(j);
                    }
                }
                return new JSONObject().put("orders", list);
            }
            case "GET orders/#":
                return new JSONObject().put("order", order(ex, id).json);
            case "PUT orders/#/state/cancelled": {
                Order o = order(ex, id);
                if (!created(o)) {
                    throw new Fail(409, "Only an unpaid order can be cancelled.");
                }
                o.json.put("state", "cancelled").put("cancelled_at", now());
                for (Order batch : orders.values()) {
                    if (batch.members != null && created(batch) && batch.members.contains(o)) {
                        batch.json.put("state", "cancelled");
                    }
                }
                return new JSONObject().put("order", o.json);
            }
            case "POST batch_pay_orders":
                return batch(auth(ex), body.getJSONArray("order_ids"));
            case "GET orders/#/alipay_params":
            case "GET batch_pay_orders/#/alipay_params":
            case "GET orders/#/tenpay_params":
            case "GET batch_pay_orders/#/tenpay_params": {
                Order o = order(ex, id);
                if (!created(o)) {
                    throw new Fail(409, "The order is not awaiting payment.");
                }
                return trade(seg[2].startsWith("alipay"), o, null, o.json.getInt("price_total")).put("order_id", id);
            }
            case "GET orders/#/balance/pay": {
                Account account = account(ex);
                Order o = order(ex, id);
                boolean completed;
                if (!created(o)) {
                    completed = Arrays.asList("paid", "shipped", "completed").contains(o.json.getString("state"));
                } else if (account.balance >= o.json.getInt("price_total")) {
                    account.balance -= o.json.getInt("price_total");
                    pay(o);
                    completed = true;
                } else {
                    completed = false;
                }
                return new JSONObject().put("completed", completed).put("order", o.json).put("purse", purse(account));
            }
            case "POST purse/alipay_params":
            case "POST purse/tenpay_params": {
                Account account = account(ex);
                int fee = body.getInt("fee");
                if (fee <= 0) {
                    throw new Fail(400, "The amount must be positive.");
                }
                return trade(seg[1].startsWith("alipay"), null, account, fee);
            }
            case "GET purse":
                return new JSONObject().put("purse", purse(account(ex)));
            case "POST purse": {
                String token = auth(ex);
                String uid = body.getString("uid");
                String key = body.optString("provider") + ":" + uid;
                if (!accounts.containsKey(key)) {
                    accounts.put(key, new Account("用户" + uid.substring(Math.max(0, uid.length() - 4))));
                }
                devices.put(token, accounts.get(key));
                return new JSONObject().put("purse", purse(accounts.get(key)));
            }
            case "DELETE purse":
                devices.put(auth(ex), null);
                return new JSONObject().put("cancelled", true);
            case "PUT orders/#/should_print": {
                Order o = order(ex, id);
                if (!"paid".equals(o.json.optString("state")) || !atPrinter(o.json, null)) {
                    throw new Fail(409, "The order can't be printed here.");
                }
                o.json.put("state", "completed").put("completed_at", now());
                return new JSONObject().put("order", o.json).put("print_job", new JSONObject().put("id", ++nextPrintJob)
                        .put("station_id", o.json.getJSONObject("pickup_station").getInt("id")));
            }
            case "POST breadcrumbs":
                breadcrumbs.add(now() + " " + body.optString("message"));
                status = 204;
                return null;
            case "GET pickup_stations/divisions": {
                JSONObject all = seed.getJSONObject("divisions");
                JSONObject reply = new JSONObject();
                for (JSONObject st : list("pickup_stations")) {
                    if (st.getBoolean("with_printer") == "true".equals(q.get("with_printer"))) {
                        String city = st.getString("division_code");
                        String province = city.substring(0, 2) + "0000";
                        if (!reply.has(province)) {
                            reply.put(province, new JSONObject().put("name", all.getJSONObject(province).getString("name"))
                                    .put("subdivisions", new JSONObject()));
                        }
                        reply.getJSONObject(province).getJSONObject("subdivisions")
                                .put(city, all.getJSONObject(province).getJSONObject("subdivisions").getJSONObject(city));
                    }
                }
                return reply;
            }
            case "GET pickup_stations": {
                JSONArray stations = new JSONArray();
                for (JSONObject st : list("pickup_stations")) {
                    if (st.getString("division_code").equals(q.get("division"))
                            && st.getBoolean("with_printer") == "true".equals(q.get("with_printer"))) {
                        stations.put(copy(st, "pickup_fee"));
                    }
                }
                return new JSONObject().put("pickup_stations", stations);
            }
            default:
                throw new Fail(404, "Not found.");
        }
    }

    private JSONObject printingOrder(String owner, JSONObject body, String host) throws JSONException {
        JSONObject spec = found(find("specs", String.valueOf(body.get("spec_id"))));
        boolean shipping = "shipping".equals(body.optString("delivery_method"));
        JSONObject station = shipping ? null : find("pickup_stations", body.optString("pickup_station_id"));
        String division = shipping ? body.optString("division_code") : station == null ? "" : station.getString("division_code");
        Integer price = shipping ? shippingPrice(spec, division) : pickupPrice(spec, station);
        int quantity = body.getInt("quantity");
        if (price == null || quantity < 1 || shipping && body.optString("user_address").isEmpty()) {
            throw new Fail(400, "This spec can't be delivered that way.");
        }
        int share = body.optBoolean("shared") ? spec.getJSONObject("prices").getInt("share_printing") : 0;
        String code = body.isNull("coupon_code") ? null : body.getString("coupon_code");
        int couponDiscount = 0;
        if (code != null) {
            JSONObject coupon = coupon(code);
            if (!coupon.getBoolean("available")) {
                throw new Fail(400, "The coupon can't be used.");
            }
            String type = coupon.getString("type");
            couponDiscount = type.equals("free") ? coupon.getInt("value") * price : type.equals("voucher") ? coupon.getInt("value") : 0;
        }
        Order o = newOrder(owner, "printing", spec, body, host, price, quantity, share, couponDiscount);
        o.coupon = code;
        o.json.put("user_name", body.optString("user_name")).put("user_phone", body.optString("user_phone"))
                .put("user_address", shipping ? body.getString("user_address") : "")
                .put("delivery_method", shipping ? "shipping" : "pickup").put("division_code", division)
                .put("pickup_station", station == null ? JSONObject.NULL : copy(station, "pickup_fee"))
                .put("pickup_appointed_at", shipping || body.isNull("pickup_appointed_at") ? JSONObject.NULL : body.get("pickup_appointed_at"));
        if (o.json.getInt("price_total") == 0) {
            pay(o);
        }
        boolean others = false;
        for (Order other : orders.values()) {
            others |= other != o && other.owner.equals(owner) && "printing".equals(other.json.optString("type")) && created(other);
        }
        status = 201;
        return new JSONObject().put("order", o.json).put("check_batch_pay", others);
    }

    private Order newOrder(String owner, String type, JSONObject spec, JSONObject body, String host, int price, int quantity,
                           int share, int couponDiscount) throws JSONException {
        Order o = new Order(owner);
        int id = ++nextId;
        o.images.put("back.png", Base64.getMimeDecoder().decode(body.getString("back_image")));
        o.images.put("mask.png", Base64.getMimeDecoder().decode(body.getString("mask_image")));
        String media = host + "/media/orders/" + id + "/";
        o.json.put("id", id).put("order_no", day() + String.format("%06d", id)).put("type", type).put("state", "created")
                .put("created_at", now()).put("price", price).put("quantity", quantity).put("share_discount", share)
                .put("coupon_discount", couponDiscount).put("price_total", Math.max(0, price * quantity - share - couponDiscount))
                .put("user_name", "").put("user_phone", "").put("user_address", "")
                .put("id_card_number", body.isNull("id_card_number") ? JSONObject.NULL : body.get("id_card_number"))
                .put("photo", new JSONObject().put("back_url", media + "back.png").put("mask_url", media + "mask.png")
                        .put("spec_id", spec.getInt("id")).put("backdrop_ids", body.getJSONArray("backdrop_ids")));
        for (String key : NULLABLE) {
            o.json.put(key, JSONObject.NULL);
        }
        orders.put(id, o);
        return o;
    }

    /**
     * Groups the orders by delivery kind; each group pays the percent of the table row with the largest
     * count not above the group's size (100 if none).
     */
    private JSONObject batch(String owner, JSONArray ids) throws JSONException {
        List<Order> members = new ArrayList<>();
        Map<String, Integer> groupTotals = new LinkedHashMap<>();
        Map<String, Integer> groupSizes = new HashMap<>();
        int total = 0;
        for (int i = 0; i < ids.length(); i++) {
            Order o = orders.get(ids.getInt(i));
            if (o == null || !o.owner.equals(owner) || !"printing".equals(o.json.optString("type")) || !created(o)
                    || members.contains(o)) {
                throw new Fail(400, "Order " + ids.get(i) + " can't be paid in a batch.");
            }
            members.add(o);
            String table = "shipping".equals(o.json.getString("delivery_method")) ? "BP_SHIPPING_DISCOUNTS"
                    : atPrinter(o.json, null) ? "BP_SELF_HELP_PRINTING_DISCOUNTS" : "BP_PICKUP_DISCOUNTS";
            groupTotals.merge(table, o.json.getInt("price_total"), Integer::sum);
            groupSizes.merge(table, 1, Integer::sum);
            total += o.json.getInt("price_total");
        }
        if (members.size() < 2) {
            throw new Fail(400, "A batch needs two orders or more.");
        }
        int after = 0;
        Set<Integer> percents = new HashSet<>();
        for (Map.Entry<String, Integer> group : groupTotals.entrySet()) {
            int percent = 100;
            int best = 0;
            JSONArray rows = seed.getJSONObject("batch_pay_discounts").getJSONArray(group.getKey());
            for (int i = 0; i < rows.length(); i++) {
                int count = rows.getJSONObject(i).getInt("count");
                if (count <= groupSizes.get(group.getKey()) && count > best) {
                    best = count;
                    percent = rows.getJSONObject(i).getInt("discount");
                }
            }
            after += Math.round(group.getValue() * percent / 100f);
            percents.add(percent);
        }
        Order batch = new Order(owner);
        batch.members = members;
        int id = ++nextId;
        batch.json.put("id", id).put("order_no", day() + String.format("%06d", id)).put("state", "created")
                .put("discount", percents.size() == 1 ? percents.iterator().next() : total == 0 ? 100 : Math.round(after * 100f / total))
                .put("total_price", total).put("price_after_discount", after).put("price_total", after).put("order_ids", ids);
        orders.put(id, batch);
        if (after == 0) {
            pay(batch);
        }
        status = 201;
        return new JSONObject().put("batch_pay_order", batch.json);
    }

    /** Marks an order paid (a storage order completed), or a batch-pay order and its unpaid members. */
    private void pay(Order o) throws JSONException {
        if (o.members != null) {
            for (Order member : o.members) {
                if (created(member)) {
                    pay(member);
                }
            }
        }
        boolean storage = "storage".equals(o.json.optString("type"));
        o.json.put("state", storage ? "completed" : "paid").put("paid_at", now());
        if (storage) {
            o.json.put("completed_at", now());
        }
        if (o.coupon != null) {
            usedCoupons.add(o.coupon);
        }
    }

    /** Creates a trade and returns the parameters the Alipay or WeChat SDK is handed. */
    private JSONObject trade(boolean alipay, Order target, Account account, int fee) throws JSONException {
        String no = format("yyyyMMddHHmmss") + String.format("%04d", ++nextTrade);
        Trade trade = new Trade(target, account, fee);
        trades.put(no, trade);
        JSONObject m = seed.getJSONObject("merchant");
        String subject = target == null ? "钱包充值" : "证件照订单" + target.json.getString("order_no");
        if (alipay) {
            String info = "partner=\"" + m.getString("alipay_partner") + "\"&seller_id=\"" + m.getString("alipay_seller")
                    + "\"&out_trade_no=\"" + no + "\"&subject=\"" + subject + "\"&body=\"" + subject
                    + "\"&total_fee=\"" + String.format("%d.%02d", fee / 100, fee % 100)
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            String params = info + "&sign=\"" + md5(info + m.getString("sign_key")) + "\"&sign_type=\"MD5\"";
            return new JSONObject().put("alipay", new JSONObject().put("params", params));
        }
        // WeChat issues a real prepayid from its own servers; here it is made from the trade
        // number with a wx prefix and stored as a second key for the same Trade, so settle finds
        // that trade by either number.
        String prepay = "wx" + no;
        trades.put(prepay, trade);
        String nonce = String.format("%032x", new BigInteger(128, random));
        long timestamp = System.currentTimeMillis() / 1000;
        String signed = "appid=" + m.getString("wechat_appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + m.getString("wechat_partner") + "&prepayid=" + prepay + "&timestamp=" + timestamp + "&key=" + m.getString("sign_key");
        return new JSONObject().put("tenpay", new JSONObject().put("appid", m.getString("wechat_appid"))
                .put("partnerid", m.getString("wechat_partner")).put("prepayid", prepay).put("noncestr", nonce)
                .put("timestamp", (int) timestamp).put("package", "Sign=WXPay").put("signature", md5(signed).toUpperCase()));
    }

    private JSONObject coupon(String code) throws JSONException {
        for (JSONObject c : list("coupons")) {
            if (c.getString("code").equals(code)) {
                // All times are "yyyy-MM-ddTHH:mm:ss+0800", so they compare as strings.
                String now = now();
                boolean used = usedCoupons.contains(code);
                boolean started = c.isNull("available_from") || c.getString("available_from").compareTo(now) <= 0;
                boolean ended = !c.isNull("available_until") && c.getString("available_until").compareTo(now) <= 0;
                return copy(c).put("used", used).put("available", !used && started && !ended);
            }
        }
        throw new Fail(404, "Unknown coupon code.");
    }

    private Integer shippingPrice(JSONObject spec, String division) throws JSONException {
        JSONObject fees = seed.getJSONObject("shipping_fees");
        if (!spec.optBoolean("supports_printing", true) || division.length() < 2 || !fees.has(division.substring(0, 2))) {
            return null;
        }
        return spec.getJSONObject("prices").getInt("printing") + fees.getInt(division.substring(0, 2));
    }

    private Integer pickupPrice(JSONObject spec, JSONObject station) throws JSONException {
        if (!spec.optBoolean("supports_printing", true) || station == null) {
            return null;
        }
        return spec.getJSONObject("prices").getInt("printing") + station.getInt("pickup_fee");
    }

    private static boolean atPrinter(JSONObject order, String stationId) throws JSONException {
        JSONObject st = order.optJSONObject("pickup_station");
        return st != null && st.getBoolean("with_printer") && (stationId == null || stationId.equals(String.valueOf(st.getInt("id"))));
    }

    private static boolean created(Order o) {
        return "created".equals(o.json.optString("state"));
    }

    private String auth(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Token ") ? header.substring(6).trim() : "";
        if (!devices.containsKey(token)) {
            throw new Fail(401, "Invalid token.");
        }
        return token;
    }

    private Account account(HttpExchange ex) {
        Account account = devices.get(auth(ex));
        if (account == null) {
            throw new Fail(404, "No account is signed in on this device.");
        }
        return account;
    }

    private Order order(HttpExchange ex, int id) {
        String token = auth(ex);
        Order o = orders.get(id);
        if (o == null || !o.owner.equals(token)) {
            throw new Fail(404, "Not found.");
        }
        return o;
    }

    private static JSONObject purse(Account account) throws JSONException {
        return new JSONObject().put("balance", account.balance).put("nickname", account.nickname);
    }

    private byte[] media(String path) throws IOException, JSONException {
        String[] part = path.split("/");
        if (part.length == 2 && part[0].equals("categories") && part[1].endsWith(".png")) {
            JSONObject category = found(find("categories", part[1].substring(0, part[1].length() - 4)));
            return icon(Integer.parseInt(category.getString("icon_color").substring(1), 16));
        }
        Order o = part.length == 3 && part[0].equals("orders") && part[1].matches("\\d+") ? orders.get(Integer.parseInt(part[1])) : null;
        if (o == null || !part[2].matches("(back|mask)\\.png")) {
            throw new Fail(404, "Not found.");
        }
        return o.images.get(part[2]);
    }

    /** A category icon: a white head-and-shoulders figure on the category's colour. */
    private static byte[] icon(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 42);
        g.fillRoundRect(14, 60, 68, 48, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private List<JSONObject> list(String key) throws JSONException {
        JSONArray array = seed.getJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String key, String id) throws JSONException {
        for (JSONObject o : list(key)) {
            if (String.valueOf(o.getInt("id")).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject found(JSONObject o) {
        if (o == null) {
            throw new Fail(404, "Not found.");
        }
        return o;
    }

    /** A copy of a seed object without the keys the app is not sent. */
    private static JSONObject copy(JSONObject o, String... without) throws JSONException {
        JSONObject copy = new JSONObject(o.toString());
        for (String key : without) {
            copy.remove(key);
        }
        return copy;
    }

    private static Object orNull(Integer value) {
        return value == null ? JSONObject.NULL : value;
    }

    private static String now() {
        return format("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    private static String day() {
        return format("yyyyMMdd");
    }

    private static String format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
