package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
                reply = answer(ex.getRequestURI().getPath().substring(1), p);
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

    private static JsonObject ok(JsonElement data) {
        JsonObject o = fail("成功");
        o.addProperty("code", 1);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject ok() {
        return ok(null);
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", -1);
        o.addProperty("message", message);
        return o;
    }

    // ---- data helpers ----

    private JsonArray list(String name) {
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
        JsonArray r = filter(a, o -> o.has(field) && o.get(field).getAsString().equals(value));
        return r.isEmpty() ? null : r.get(0).getAsJsonObject();
    }

    private static String s(JsonObject o, String field) {
        return o.get(field).getAsString();
    }

    private static int i(JsonObject o, String field) {
        return o.get(field).getAsInt();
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

    private JsonObject goods(int skuId) {
        return find(list("goods"), "SKUId", "" + skuId);
    }

    private JsonObject member(Map<String, String> p) {
        String id = p.getOrDefault("memberId", p.getOrDefault("userId", p.get("memberid")));
        return id == null ? null : find(list("members"), "id", id);
    }

    /** The member as the app sees it: without passwords. */
    private static JsonObject shown(JsonObject m) {
        JsonObject c = m.deepCopy();
        c.remove("password");
        c.remove("cardPwd");
        return c;
    }

    // ---- endpoints ----

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "AppDomain/GetAllDomain":
                return ok(list("domains"));
            case "AppGoods/GetCategoryList":
                return ok(list("categories"));
            case "AppAdvertise/GetHotKey":
                return ok(list("hotKeys"));
            case "AppGoods/GetGoodsList": {
                String key = p.getOrDefault("key", "");
                int mid = num(p, "mid", 0);
                int domain = num(p, "domainId", 0);
                return ok(page(filter(list("goods"), g -> s(g, "name").contains(key)
                        && (mid == 0 || i(g, "mid") == mid) && (domain == 0 || i(g, "domainId") == domain)), p));
            }
            case "AppGoods/GetGoodsSKU": {
                JsonObject g = goods(num(p, "id", 0));
                if (g == null) {
                    return fail("商品不存在");
                }
                JsonObject sku = new JsonObject();
                sku.add("id", g.get("SKUId"));
                for (String f : new String[] {"name", "SRPrice", "MPrice", "description"}) {
                    sku.add(f, g.get(f));
                }
                sku.addProperty("imgUrlAll", s(g, "picUrl") + "," + s(g, "picUrl").replace(".png", "b.png"));
                JsonObject data = new JsonObject();
                data.add("MobileCategoryGoodsSKU", sku);
                return ok(data);
            }
            case "AppGoods/GetFontAdPositionByPosition": {
                JsonObject data = new JsonObject();
                JsonArray cells = new JsonArray();
                for (JsonElement e : list("V_GoodsSKUCatListList")) {
                    JsonObject cell = goods(i(e.getAsJsonObject(), "SKUId")).deepCopy();
                    cell.add("positionId", e.getAsJsonObject().get("positionId"));
                    cells.add(cell);
                }
                data.add("V_GoodsSKUCatListList", cells);
                data.add("adPositionList", list("adPositionList"));
                data.add("adPositionLinkList", list("adPositionLinkList"));
                return ok(data);
            }
            case "AppMember/Login": {
                JsonObject m = find(list("members"), "loginAccount", p.getOrDefault("loginAccount", ""));
                return m == null || !s(m, "password").equals(p.get("password")) ? fail("账号或密码错误") : ok(shown(m));
            }
            default:
                return null;
        }
    }
}
