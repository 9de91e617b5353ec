/*
 * Stand-in for the car-sharing backend (the server at a_2.b that keeps customers, coupons and orders
 * and commands the cars). A plain HTTP server on 127.0.0.1 with a little state in memory; its starting
 * data is stubs/server/backend/data.json, read from the working directory (the project root).
 */
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class BackendServer {
    private static final String DATA = "stubs/server/backend/data.json";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static BackendServer instance;

    private final HttpServer server;
    private final Random random = new Random();
    private JsonObject data;                                         // customers, cars, orders, coupons, codes
    private final Map<String, String> codes = new HashMap<>();       // 手机号 -> 最近的验证码
    private final Map<String, byte[]> images = new HashMap<>();      // 相对路径 -> 图片
    private int seq;

    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer();
        }
        return instance;
    }

    private BackendServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** 测试用：改订单的一个字段(服务器自己不会产生的状态，如负的结算金额即退款) */
    public synchronized void setOrder(String id, String key, String value) {
        find("orders", "id", id).addProperty(key, value);
    }

    /** 重新读入初始数据 */
    public synchronized void reset() {
        try (Reader r = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        codes.clear();
        images.clear();
        seq = 9000;
        for (JsonElement c : data.getAsJsonArray("cars")) {
            images.put(s(c.getAsJsonObject(), "imgurl"), png(0x2E8B57));
        }
        for (JsonElement c : data.getAsJsonArray("customers")) {
            images.put(s(c.getAsJsonObject(), "imgPath"), png(0x1A92F8));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        synchronized (this) {
            if (path.startsWith("/images/")) {
                out = images.get(path.substring("/images/".length()));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                JsonObject reply;
                if ("/upload/image".equals(path)) {
                    reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else {
                    Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                    p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                    reply = answer(path, p);
                }
                out = reply == null ? null : new GsonBuilder().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        }
        if (out == null) {
            out = new byte[0];
            status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "/customer/sendValidateCode": {
                String phone = p.get("phone");
                if (empty(phone)) {
                    return no("请输入手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[短信] " + phone + " 验证码 " + code);
                return ok(null);
            }
            case "/customer/smsLogin": {
                String phone = p.get("username");
                if (empty(p.get("smsValiCode")) || !p.get("smsValiCode").equals(codes.get(phone))) {
                    return no("验证码错误");
                }
                JsonObject c = find("customers", "phone", phone);
                if (c == null) {
                    // 新手机号：新客户，没有订单和优惠券
                    c = new JsonObject();
                    c.addProperty("id", next());
                    c.addProperty("phone", phone);
                    c.addProperty("gender", "0");
                    c.addProperty("isCompany", "0");
                    c.addProperty("identityApprove", "0");
                    c.addProperty("imgPath", "");
                    c.addProperty("remainMoney", "0.00");
                    data.getAsJsonArray("customers").add(c);
                }
                JsonObject d = c.deepCopy();
                d.addProperty("couponSize", String.valueOf(coupons(s(c, "id")).size()));
                return ok(d);
            }
            case "/customer/findUser": {
                JsonObject c = find("customers", "id", p.get("id"));
                if (c == null) {
                    return no("用户不存在");
                }
                JsonObject d = new JsonObject();
                d.addProperty("remainMoney", s(c, "remainMoney"));
                return ok(d);
            }
            case "/coupon/listV230": {
                JsonArray all = coupons(p.get("customerId"));
                JsonObject o = find("orders", "id", p.get("orderId"));
                int page = Math.max(1, number(p.get("pageNumber"), 1));
                int size = Math.max(1, number(p.get("pageSize"), 10));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    JsonObject c = all.get(i).getAsJsonObject().deepCopy();
                    // 带订单号时，"1" 表示该订单已用的优惠券(订单的 couponId)
                    c.addProperty("isUse", o != null && s(c, "id").equals(s(o, "couponId")) ? "1" : "0");
                    list.add(c);
                }
                JsonObject d = new JsonObject();
                d.addProperty("pageNumber", String.valueOf(page));
                d.add("list", list);
                return ok(d);
            }
            case "/coupon/exchange": {
                JsonObject codeBook = data.getAsJsonObject("codes");
                String code = p.get("code");
                if (empty(code) || !codeBook.has(code)) {
                    return no("兑换码无效或已使用");
                }
                JsonObject c = codeBook.remove(code).getAsJsonObject();
                c.addProperty("id", next());
                c.addProperty("customerId", p.get("customerId"));
                data.getAsJsonArray("coupons").add(c);
                return ok(null);
            }
            case "/carRental/navPosition": {
                JsonObject car = find("cars", "vehicleid", p.get("vehicleId"));
                if (car == null) {
                    return no("车辆不存在");
                }
                JsonObject d = car.getAsJsonObject("park").deepCopy();
                d.addProperty("vlat", s(car, "vlat"));
                d.addProperty("vlng", s(car, "vlng"));
                return ok(d);
            }
        }
        JsonObject o = find("orders", "id", p.containsKey("orderid") ? p.get("orderid") : p.get("orderId"));
        if (o == null) {
            return path.matches("/(order|operation|consumption|interface)/.*") ? no("订单不存在") : null;
        }
        String st = s(o, "orderstatus");
        switch (path) {
            case "/order/getOrderDetail": {
                JsonObject car = find("cars", "vehicleid", s(o, "vehicleid"));
                JsonObject d = o.deepCopy();
                d.addProperty("modelname", s(car, "modelname"));
                d.addProperty("platenumber", s(car, "platenumber"));
                d.addProperty("imgurl", s(car, "imgurl"));
                d.addProperty("carlat", s(car, "vlat"));
                d.addProperty("carlon", s(car, "vlng"));
                d.addProperty("rentParkPosition", s(car.getAsJsonObject("park"), "branchAddress"));
                if ("10".equals(st)) {
                    d.addProperty("orderprice", price(o));   // 用车中：到此刻的费用
                }
                return ok(d);
            }
            case "/order/orderCancel":
                if (!"0".equals(st)) {
                    return no("当前订单不能取消");
                }
                o.addProperty("orderstatus", "40");
                return ok(null);
            case "/operation/lock": {
                String type = p.get("type");
                if ("1".equals(type) && "0".equals(st)) {               // 开锁取车，开始计费
                    o.addProperty("orderstatus", "10");
                    o.addProperty("chargingstartdate", now());
                } else if ("3".equals(type) && "10".equals(st)) {       // 还车，结算
                    o.addProperty("orderprice", price(o));
                    o.addProperty("enterpriseOrderprice", s(o, "orderprice"));
                    o.addProperty("orderstatus", "20");
                    o.addProperty("returnvehicledate", now());
                } else if (!("2".equals(type) && "10".equals(st))
                        && !("4".equals(type) && ("0".equals(st) || "10".equals(st)))) {
                    return no("当前订单状态不能进行此操作");
                }
                return ok(null);
            }
            case "/consumption/doPayment": {
                if (!"20".equals(st) && !"30".equals(st)) {
                    return no("订单不是待支付状态");
                }
                JsonObject coupon = null;
                if (!empty(p.get("couponId"))) {
                    coupon = find("coupons", "id", p.get("couponId"));
                    if (coupon == null || !s(coupon, "customerId").equals(s(o, "customerId"))) {
                        return no("优惠券不可用");
                    }
                }
                double amount = Math.max(0, money(s(o, "orderprice")) - (coupon == null ? 0 : money(s(coupon, "money"))));
                String amt = fmt(amount);
                String type = p.get("paymentType");
                JsonObject d = new JsonObject();
                if ("0".equals(type)) {                                  // 账户余额
                    JsonObject c = find("customers", "id", s(o, "customerId"));
                    if (c == null || money(s(c, "remainMoney")) < amount) {
                        return no("账户余额不足");
                    }
                    c.addProperty("remainMoney", fmt(money(s(c, "remainMoney")) - amount));
                    data.getAsJsonArray("coupons").remove(coupon);
                    o.addProperty("orderstatus", "50");
                } else if ("1".equals(type)) {                           // 微信预支付
                    d.addProperty("appid", "wx0000000000000000");
                    d.addProperty("partnerid", "1900000109");
                    d.addProperty("prepayid", "wx" + System.currentTimeMillis() + s(o, "id"));
                    d.addProperty("noncestr", Integer.toHexString(random.nextInt()));
                    d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    d.addProperty("wx_package", "Sign=WXPay");
                    d.addProperty("sign", md5(d.toString()).toUpperCase(Locale.US));
                } else if ("4".equals(type)) {                           // 支付宝签名后的订单串
                    String order = "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                            + enc("{\"out_trade_no\":\"" + s(o, "id") + "\",\"total_amount\":\"" + amt + "\"}");
                    d.addProperty("sign", order + "&sign=" + md5(order));
                } else if ("2".equals(type)) {                           // 银联流水号
                    d.addProperty("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s(o, "id"));
                } else {
                    return no("不支持的支付方式");
                }
                return ok(d);
            }
            case "/consumption/doPayment4Ent":
                if (!"20".equals(st) && !"30".equals(st)) {
                    return no("订单不是待支付状态");
                }
                o.addProperty("orderstatus", "50");
                return ok(null);
            case "/interface/weekorder/reletWeekOrder": {
                JsonObject n = o.deepCopy();                             // 同一辆车的新订单，已取车
                n.addProperty("id", next());
                n.addProperty("orderstatus", "10");
                n.addProperty("createdate", now());
                n.addProperty("chargingstartdate", now());
                n.addProperty("returnvehicledate", "");
                n.addProperty("orderprice", "");
                n.addProperty("enterpriseOrderprice", "");
                n.remove("review");
                data.getAsJsonArray("orders").add(n);
                JsonObject d = new JsonObject();
                d.addProperty("orderId", s(n, "id"));
                return ok(d);
            }
            case "/order/orderReview": {
                JsonObject r = new JsonObject();
                r.addProperty("score", p.get("score"));
                r.addProperty("evaluation", p.get("evaluation"));
                r.addProperty("vehiclePositionImgUrl", p.get("vehiclePositionImgUrl"));
                o.add("review", r);
                return ok(null);
            }
        }
        return null;
    }

    /** multipart/form-data，文件在 "Filedata" 部分 */
    private JsonObject upload(String contentType, byte[] body) {
        String boundary = contentType == null ? "" : contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (!boundary.isEmpty() && h > 0 && part.substring(0, h).contains("name=\"Filedata\"") && part.endsWith("\r\n")) {
                String path = "upload/" + next() + ".jpg";
                images.put(path, part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                JsonObject d = new JsonObject();
                d.addProperty("relativePath", path);
                return ok(d);
            }
        }
        return no("上传失败");
    }

    /** 用车分钟数(不足一分钟按一分钟) × 每计时单位价格，不低于最低消费 */
    private String price(JsonObject o) {
        long start;
        try {
            start = new SimpleDateFormat(TIME).parse(s(o, "chargingstartdate")).getTime();
        } catch (Exception e) {
            start = System.currentTimeMillis();
        }
        long minutes = Math.max(1, (System.currentTimeMillis() - start + 59999) / 60000);
        long unit = Math.max(1, number(s(o, "ordertime"), 1));
        double price = (minutes + unit - 1) / unit * money(s(o, "discountminmoney"));
        if (!"0".equals(s(o, "minConsumptionType"))) {
            price = Math.max(price, money(s(o, "minConsumption")));
        }
        return fmt(price);
    }

    private JsonArray coupons(String customerId) {
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("coupons")) {
            if (s(c.getAsJsonObject(), "customerId").equals(customerId)) {
                list.add(c);
            }
        }
        return list;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok(JsonObject d) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "10000");
        r.addProperty("message", "成功");
        if (d != null) {
            r.add("data", d);
        }
        return r;
    }

    private static JsonObject no(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", "10001");
        r.addProperty("message", message);
        return r;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static double money(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String fmt(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> p = new HashMap<>();
        if (!empty(s)) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                try {
                    if (i > 0) {
                        p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                } catch (Exception ignored) {
                    // 非表单内容(如图片)不作参数
                }
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** 一张 8×8 的纯色 PNG */
    private static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            img.setRGB(i % 8, i / 8, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
