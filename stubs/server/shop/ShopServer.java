/*
 * Every request goes through handle: the query string and the form body fill one parameter map,
 * and answer picks the endpoint by path while holding the server's lock. A Refused or any other
 * runtime exception becomes a code -1 reply. A path that no endpoint answers gets a generated PNG
 * for GET and a 404 otherwise.
 */
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * Stands in for the shop's HTTP server (m.shop.example, m.steward-mall.example, m.orders-api.example,
 * m.service.example, api.example, m.steward.example, all port 8004: one shop). Runs on 127.0.0.1; clients reach it
 * as an HTTP proxy and it dispatches on the path. Data lives in memory, loaded from seed.json.
 */
public class ShopServer {

    private final HttpServer mServer;
    private final JsonObject mDb;

    public ShopServer(int port) throws IOException {
        // Each instance reads seed.json afresh and changes that tree in place, so data written
        // during one run is gone in the next.
        try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            mDb = JsonParser.parseReader(r).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("shop server on 127.0.0.1:" + new ShopServer(Integer.parseInt(args[0])).getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JsonObject reply;
            synchronized (this) {
                try {
                    reply = answer(ex.getRequestURI().getPath().substring(1), p);
                } catch (Refused e) {
                    reply = fail(e.getMessage());
                } catch (RuntimeException e) {
                    reply = fail("参数错误：" + e);
                }
            }
            if (reply == null && ex.getRequestMethod().equals("GET")) {
                send(ex, 200, "image/png", png(ex.getRequestURI().getPath()));
            } else if (reply == null) {
                send(ex, 404, "application/json", fail("接口不存在").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /**
     * Images here are made up: a 120×90 PNG of one colour, with its hue taken from the low eight
     * bits of the path's hash. This way any GET path that no endpoint knows still gets a picture.
     */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- replies ----

    /** A refused request: answered with code -1 and this message. */
    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static void require(boolean ok, String message) {
        if (!ok) {
            throw new Refused(message);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = fail("成功");
        o.addProperty("code", 1);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", -1);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    // ---- data ----

    private JsonArray list(String name) {
        if (!mDb.has(name)) {
            mDb.add(name, new JsonArray());
        }
        return mDb.getAsJsonArray(name);
    }

    private static JsonArray filter(JsonArray a, Predicate<JsonObject> keep) {
        JsonArray r = new JsonArray();
        for (JsonElement e : a) {
            if (keep.test(e.getAsJsonObject())) {
                r.add(e);
            }
        }
        return r;
    }

    private static JsonObject find(JsonArray a, String field, String value) {
        JsonArray r = filter(a, o -> eq(o, field, value));
        return r.isEmpty() ? null : r.get(0).getAsJsonObject();
    }

    /** True when the value is not asked for (null) or the record's field holds it. */
    private static boolean eq(JsonObject o, String field, String value) {
        return value == null || o.has(field) && o.get(field).getAsString().equals(value);
    }

    private static String s(JsonObject o, String field) {
        return o.get(field).getAsString();
    }

    private static int i(JsonObject o, String field) {
        return o.get(field).getAsInt();
    }

    private static float f(JsonObject o, String field) {
        return o.get(field).getAsFloat();
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
    }

    /** The page asked for by page/pageIndex (from 1) and pageSize. */
    private static JsonArray page(JsonArray a, Map<String, String> p) {
        int size = num(p, "pageSize", 1000);
        int from = (num(p, "page", num(p, "pageIndex", 1)) - 1) * size;
        JsonArray r = new JsonArray();
        for (int k = Math.max(from, 0); k < Math.min(from + size, a.size()); k++) {
            r.add(a.get(k));
        }
        return r;
    }

    private int nextId(String name) {
        int max = 0;
        for (JsonElement e : list(name)) {
            max = Math.max(max, i(e.getAsJsonObject(), "id"));
        }
        return max + 1;
    }

    private JsonObject goods(int skuId) {
        return find(list("goods"), "SKUId", "" + skuId);
    }

    /** The member a request names (memberId, userId or memberid, as its caller sends it). */
    private JsonObject me(Map<String, String> p) {
        String id = p.getOrDefault("memberId", p.getOrDefault("userId", p.get("memberid")));
        JsonObject m = id == null ? null : find(list("members"), "id", id);
        require(m != null, "会员不存在");
        return m;
    }

    private JsonArray mine(String name, JsonObject m) {
        return filter(list(name), o -> eq(o, "memberId", s(m, "id")));
    }

    /** The member's cart line or favorite of one goods. */
    private JsonObject line(String name, JsonObject m, Map<String, String> p, String key) {
        return find(mine(name, m), "SKUId", "" + num(p, key, 0));
    }

    /** The member as the app sees it: no passwords, counts filled in. */
    private JsonObject shown(JsonObject m) {
        JsonObject c = m.deepCopy();
        c.remove("password");
        c.remove("cardPwd");
        c.addProperty("addressCount", mine("addresses", m).size());
        c.addProperty("memberCollectCount", mine("favorites", m).size());
        return c;
    }

    private JsonArray goodsOf(JsonArray lines) {
        JsonArray r = new JsonArray();
        for (JsonElement e : lines) {
            r.add(goods(i(e.getAsJsonObject(), "SKUId")));
        }
        return r;
    }

    private JsonObject cartCount(JsonObject m) {
        int n = 0;
        for (JsonElement e : mine("cart", m)) {
            n += i(e.getAsJsonObject(), "goodCount");
        }
        return ok(obj("goodsNum", n));
    }

    private void addBalance(JsonObject m, float amount, int type, String name) {
        float after = Math.round((f(m, "balance") + amount) * 100) / 100f;
        m.addProperty("balance", after);
        String now = LocalDateTime.now().toString();
        list("cardTxns").add(obj("memberId", s(m, "id"), "tnstype", type, "txnName", name,
                "tdCurAmount", String.format("%.2f", amount), "tdPostAmount", String.format("%.2f", after),
                "txnDate", now.substring(0, 10), "txnTime", " " + now.substring(11, 16)));
    }

    /** What the payment SDKs get (an OrderInfo). */
    private static String payInfo(String code) {
        // appid, partnerid and sign are fixed values here, and prepayid is just "wx" plus the
        // order or recharge code, so this data does not come from a payment provider.
        return obj("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + code,
                "noncestr", Long.toHexString(code.hashCode()), "timestamp", "" + System.currentTimeMillis() / 1000,
                "package", "Sign=WXPay", "sign", "0000000000000000").toString();
    }

    // ---- endpoints ----

    private JsonObject answer(String path, Map<String, String> p) {
        return switch (path) {
            case "AppDomain/GetAllDomain" -> ok(list("domains"));
            case "AppGoods/GetCategoryList" -> ok(list("categories"));
            case "AppAdvertise/GetHotKey" -> ok(list("hotKeys"));
            case "AppAddress/GetSysAreaByParentId" -> ok(filter(list("areas"), a -> eq(a, "parentId", p.get("pareintId"))));
            case "AppGoods/GetGoodsList" -> {
                String key = p.getOrDefault("key", "");
                int mid = num(p, "mid", 0);
                int domain = num(p, "domainId", 0);
                yield ok(page(filter(list("goods"), g -> s(g, "name").contains(key)
                        && (mid == 0 || i(g, "mid") == mid) && (domain == 0 || i(g, "domainId") == domain)), p));
            }
            case "AppGoods/GetGoodsSKU" -> {
                JsonObject g = goods(num(p, "id", 0));
                require(g != null, "商品不存在");
                String pic = s(g, "picUrl");
                yield ok(obj("MobileCategoryGoodsSKU", obj("id", g.get("SKUId"), "name", g.get("name"),
                        "SRPrice", g.get("SRPrice"), "MPrice", g.get("MPrice"), "description", g.get("description"),
                        "imgUrlAll", pic + "," + pic.replace(".png", "b.png"))));
            }
            case "AppGoods/GetFontAdPositionByPosition" -> {
                JsonArray cells = new JsonArray();
                for (JsonElement e : list("V_GoodsSKUCatListList")) {
                    JsonObject cell = goods(i(e.getAsJsonObject(), "SKUId")).deepCopy();
                    cell.add("positionId", e.getAsJsonObject().get("positionId"));
                    cells.add(cell);
                }
                yield ok(obj("V_GoodsSKUCatListList", cells, "adPositionList", list("adPositionList"),
                        "adPositionLinkList", list("adPositionLinkList")));
            }
            case "AppMember/Login" -> {
                JsonObject m = find(list("members"), "loginAccount", p.getOrDefault("loginAccount", ""));
                require(m != null && s(m, "password").equals(p.get("password")), "账号或密码错误");
                yield ok(shown(m));
            }
            case "AppMember/Register" -> {
                String mobile = p.getOrDefault("mobile", "");
                require(mobile.matches("1\\d{10}") && !p.getOrDefault("password", "").isEmpty(), "手机号或密码不正确");
                require(find(list("members"), "loginAccount", mobile) == null, "该手机号已注册");
                list("members").add(obj("id", "" + (1000 + list("members").size() + 1), "loginAccount", mobile,
                        "password", p.get("password"), "mobile", mobile, "email", "", "sex", 0, "level", 1, "name", "",
                        "isLock", 0, "memberHeaderLogo", "", "balance", 0, "points", 0, "memberCard", "",
                        "cardPwd", "", "isCardActive", "0"));
                yield ok(null);
            }
            case "AppMember/ResetPassword" -> {
                JsonObject m = find(list("members"), "loginAccount", p.getOrDefault("mobile", ""));
                require(m != null, "该手机号未注册");
                require(!p.getOrDefault("password", "").isEmpty(), "密码不能为空");
                m.addProperty("password", p.get("password"));
                yield ok(null);
            }
            case "AppMember/GetMemberInfo" -> {
                JsonObject m = find(list("members"), "id", p.getOrDefault("id", ""));
                require(m != null, "会员不存在");
                yield ok(shown(m));
            }
            case "AppMember/ChangePwd" -> {
                JsonObject m = me(p);
                require(s(m, "password").equals(p.get("oldPwd")), "原密码错误");
                require(!p.getOrDefault("newPwd", "").isEmpty(), "新密码不能为空");
                m.addProperty("password", p.get("newPwd"));
                yield ok(null);
            }
            case "AppMember/ChangeThirdPwd" -> {
                JsonObject m = me(p);
                require(s(m, "cardPwd").equals(p.get("oldpwd")), "原密码错误");
                require(p.getOrDefault("newpwd", "").matches("\\d{6}"), "新密码须为6位数字");
                m.addProperty("cardPwd", p.get("newpwd"));
                yield ok(null);
            }
            case "AppMember/BindCard" -> {
                JsonObject m = me(p);
                require(s(m, "isCardActive").equals("0"), "已绑定会员卡");
                require(!s(m, "memberCard").isEmpty() && s(m, "memberCard").equals(p.get("cardNo"))
                        && s(m, "cardPwd").equals(p.get("cardPwd")), "卡号或密码错误");
                m.addProperty("isCardActive", "1");
                yield ok(null);
            }
            case "AppMember/UnBindCard" -> {
                JsonObject m = me(p);
                require(s(m, "isCardActive").equals("1"), "未绑定会员卡");
                m.addProperty("isCardActive", "0");
                yield ok(null);
            }
            case "AppMember/AddFeedback" -> {
                JsonObject m = me(p);
                require(!p.getOrDefault("content", "").trim().isEmpty(), "反馈内容不能为空");
                list("feedbacks").add(obj("memberId", s(m, "id"), "content", p.get("content")));
                yield ok(null);
            }
            case "AppMember/AddRecharge" -> {
                JsonObject m = me(p);
                float amt = Float.parseFloat(p.getOrDefault("ReChargeAmt", "0"));
                require(amt > 0, "充值金额不合法");
                int id = nextId("recharges");
                list("recharges").add(obj("id", id, "code", "CZ" + (10000 + id), "memberId", s(m, "id"), "amt", amt,
                        "bankCode", p.getOrDefault("bankCode", "")));
                yield ok(obj("id", id, "code", "CZ" + (10000 + id)));
            }
            case "AppMember/RedictToBank" -> {
                JsonObject r = find(mine("recharges", me(p)), "id", p.getOrDefault("id", ""));
                require(r != null, "充值单不存在");
                require(p.getOrDefault("payBank", "").matches("ALIPAY|WXPAYM"), "请选择支付方式");
                yield ok(new JsonPrimitive(payInfo(s(r, "code"))));
            }
            case "AppMember/OpBalancetranserAmt" -> {
                JsonObject m = me(p);
                String card = p.getOrDefault("cardNoFrom", "");
                JsonObject from = card.isEmpty() ? null : find(list("members"), "memberCard", card);
                require(from != null && s(from, "isCardActive").equals("1"), "卡号不存在");
                require(s(from, "cardPwd").equals(p.get("cardNoFromPass")), "密码错误");
                require(from != m, "不能转入本卡");
                float amt = Float.parseFloat(p.getOrDefault("amt", "0"));
                require(amt > 0 && amt <= f(from, "balance"), "转账金额不正确或余额不足");
                addBalance(from, -amt, 3, "转出");
                addBalance(m, amt, 1, "转入");
                yield ok(null);
            }
            case "AppMember/DGJRecodesSearch" -> ok(obj("cardTxns",
                    page(filter(mine("cardTxns", me(p)), t -> eq(t, "tnstype", p.get("tnstype"))), p)));
            case "AppCart/AddCart" -> {
                JsonObject m = me(p);
                require(goods(num(p, "pid", 0)) != null, "商品不存在");
                JsonObject cart = line("cart", m, p, "pid");
                if (cart == null) {
                    cart = obj("memberId", s(m, "id"), "SKUId", num(p, "pid", 0), "goodCount", 0);
                    list("cart").add(cart);
                }
                cart.addProperty("goodCount", i(cart, "goodCount") + Math.max(1, num(p, "count", 1)));
                yield cartCount(m);
            }
            case "AppCart/GetCartList" -> {
                JsonArray r = new JsonArray();
                for (JsonElement e : mine("cart", me(p))) {
                    JsonObject g = goods(i(e.getAsJsonObject(), "SKUId")).deepCopy();
                    g.add("goodCount", e.getAsJsonObject().get("goodCount"));
                    r.add(g);
                }
                yield ok(r);
            }
            case "AppCart/UpdateCartCount", "AppCart/DeleteCart" -> {
                JsonObject m = me(p);
                JsonObject cart = line("cart", m, p, "skuId");
                require(cart != null, "购物车中没有该商品");
                if (path.endsWith("DeleteCart")) {
                    list("cart").remove(cart);
                } else {
                    require(num(p, "count", 0) > 0, "数量不正确");
                    cart.addProperty("goodCount", num(p, "count", 0));
                }
                yield cartCount(m);
            }
            case "AppFavorites/IsCollection" -> ok(new JsonPrimitive(line("favorites", me(p), p, "skuId") != null));
            case "AppFavorites/GetCollectList" -> ok(goodsOf(mine("favorites", me(p))));
            case "AppGoods/AddCollect" -> {
                JsonObject m = me(p);
                require(goods(num(p, "skuId", 0)) != null, "商品不存在");
                require(line("favorites", m, p, "skuId") == null, "已收藏");
                list("favorites").add(obj("memberId", s(m, "id"), "SKUId", num(p, "skuId", 0)));
                yield ok(null);
            }
            case "AppFavorites/DelSkuCollent" -> {
                JsonObject fav = line("favorites", me(p), p, "skuId");
                require(fav != null, "未收藏该商品");
                list("favorites").remove(fav);
                yield ok(null);
            }
            case "AppAddress/GetRecvList" -> ok(mine("addresses", me(p)));
            case "AppAddress/SaveRecv" -> saveAddress(p);
            case "AppOrders/GetOrderList" -> orderList(p);
            case "AppOrders/OrderDetail" -> orderDetail(p);
            case "AppOrders/CancelOrder" -> {
                JsonObject o = find(mine("orders", me(p)), "id", p.getOrDefault("orderId", ""));
                require(o != null, "订单不存在");
                require(i(o, "orderStatus") < 90, "该订单不能取消");
                o.addProperty("orderStatus", 99);
                yield ok(null);
            }
            case "AppOrders/UpdateSaleOrderIsVisible" -> {
                JsonObject o = find(list("orders"), "id", p.getOrDefault("orderId", ""));
                require(o != null, "订单不存在");
                list("orders").remove(o);
                yield ok(null);
            }
            case "AppPurchase/ModifySoPayModelBank" -> {
                JsonObject o = find(list("orders"), "id", p.getOrDefault("id", ""));
                require(o != null, "订单不存在");
                require(p.getOrDefault("bankCode", "").matches("XPAY|ALIPAY|WXPAYM"), "请选择支付方式");
                o.addProperty("bankSelectCode", p.get("bankCode"));
                yield ok(null);
            }
            case "AppPurchase/SendToXpayServiceWx" -> pay(p);
            case "AppOrders/GetGoodsServiceList" -> {
                JsonArray r = new JsonArray();
                for (JsonElement e : page(mine("goodsServiceMList", me(p)), p)) {
                    JsonObject ret = e.getAsJsonObject().deepCopy();
                    JsonArray lines = new JsonArray();
                    for (JsonElement l : ret.getAsJsonArray("goods")) {
                        JsonObject g = goods(i(l.getAsJsonObject(), "skuId"));
                        lines.add(obj("ImgUrlS", g.get("picUrl"), "name", g.get("name"), "goodsPrice", g.get("SRPrice"),
                                "returnQty", l.getAsJsonObject().get("returnQty")));
                    }
                    ret.add("goodsServiceDList", lines);
                    r.add(ret);
                }
                yield ok(obj("goodsServiceMList", r));
            }
            case "AppOrders/DeleteGoodsService" -> {
                JsonObject ret = find(list("goodsServiceMList"), "id", p.getOrDefault("id", ""));
                require(ret != null, "售后单不存在");
                ret.addProperty("isDel", 1);
                yield ok(null);
            }
            default -> null;
        };
    }

    /** New when seq is 0, else an update; the member keeps exactly one default address. */
    private JsonObject saveAddress(Map<String, String> p) {
        JsonObject m = me(p);
        int seq = num(p, "seq", 0);
        JsonObject a = seq == 0 ? obj("id", nextId("addresses"), "memberId", s(m, "id")) : find(mine("addresses", m), "id", "" + seq);
        require(a != null, "地址不存在");
        for (String k : new String[] {"name", "mobile", "address"}) {
            require(!p.getOrDefault(k, "").isEmpty(), "请填写完整的收货信息");
            a.addProperty(k, p.get(k));
        }
        a.addProperty("zipCode", p.getOrDefault("zipCode", ""));
        a.addProperty("province", num(p, "province", 0));
        a.addProperty("city", num(p, "city", 0));
        a.addProperty("district", num(p, "distric", 0));
        boolean isDefault = num(p, "isDefault", 0) == 1 || find(mine("addresses", m), "isDefault", "1") == null;
        if (isDefault) {
            for (JsonElement e : mine("addresses", m)) {
                e.getAsJsonObject().addProperty("isDefault", 0);
            }
        }
        a.addProperty("isDefault", isDefault ? 1 : 0);
        if (seq == 0) {
            list("addresses").add(a);
        }
        return ok(null);
    }

    private JsonObject orderList(Map<String, String> p) {
        JsonArray orders = page(filter(mine("orders", me(p)), o -> eq(o, "orderStatus", p.get("status"))
                && eq(o, "payType", p.get("payType")) && eq(o, "isReview", p.get("isReview"))
                && eq(o, "payMode", p.get("payMode"))), p);
        JsonArray skus = new JsonArray();
        for (JsonElement e : orders) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("goods")) {
                JsonObject g = goods(i(l.getAsJsonObject(), "skuId"));
                skus.add(obj("orderCode", e.getAsJsonObject().get("code"), "ImgUrlS", g.get("picUrl"), "name", g.get("name"),
                        "actPrice", g.get("SRPrice"), "actQty", l.getAsJsonObject().get("actQty")));
            }
        }
        return ok(obj("frontSaleList", orders, "goodsSku", skus));
    }

    private JsonObject orderDetail(Map<String, String> p) {
        JsonObject m = me(p);
        JsonObject o = find(mine("orders", m), "code", p.getOrDefault("code", ""));
        require(o != null, "订单不存在");
        JsonObject d = o.deepCopy();
        JsonArray detail = new JsonArray();
        for (JsonElement l : o.getAsJsonArray("goods")) {
            JsonObject line = l.getAsJsonObject().deepCopy();
            JsonObject g = goods(i(line, "skuId"));
            line.add("goodsFullName", g.get("name"));
            line.add("imgUrl", g.get("picUrl"));
            line.add("actPrice", g.get("SRPrice"));
            detail.add(line);
        }
        d.add("IDetail", detail);
        d.add("goodsLikeList", page(list("goods"), Map.of("pageSize", "4")));
        JsonObject a = find(mine("addresses", m), "isDefault", "1");
        if (a != null) {
            StringBuilder area = new StringBuilder();
            for (String k : new String[] {"province", "city", "district"}) {
                JsonObject place = find(list("areas"), "id", s(a, k));
                area.append(place == null ? "" : s(place, "name"));
            }
            d.add("ISoDeliver", obj("name", a.get("name"), "mobile", a.get("mobile"), "areaName", area, "address", a.get("address")));
        }
        return ok(d);
    }

    /** Card (XPAY) pays here and answers a messageCode; ALIPAY and WXPAYM get the pay data for their SDK. */
    private JsonObject pay(Map<String, String> p) {
        JsonObject m = me(p);
        JsonObject o = find(mine("orders", m), "code", p.getOrDefault("code", ""));
        require(o != null, "订单不存在");
        String bank = s(o, "bankSelectCode");
        require(bank.matches("XPAY|ALIPAY|WXPAYM"), "请选择支付方式");
        if (!bank.equals("XPAY")) {
            // ALIPAY and WXPAYM orders get only this pay data with IsSuccess false. Nothing in
            // this server ever marks such an order paid, since only the XPAY branch below sets
            // payType.
            return ok(obj("cardValue", bank, "strJson", payInfo(s(o, "code")), "IsSuccess", new JsonPrimitive(false), "messageCode", "0"));
        }
        float amt = f(o, "actAmt");
        String code = i(o, "payType") == 1 ? "-302" : s(m, "isCardActive").equals("0") ? "-303"
                : !s(m, "cardPwd").equals(p.get("strPass")) ? "-10" : f(m, "balance") < amt ? "-12" : "1";
        if (code.equals("1")) {
            o.addProperty("payType", 1);
            o.addProperty("payMode", "XPAY");
            addBalance(m, -amt, 3, "消费");
        }
        return ok(obj("cardValue", bank, "IsSuccess", new JsonPrimitive(code.equals("1")), "messageCode", code));
    }
}
