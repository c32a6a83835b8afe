// Stand-in for the payment library's two servers, which can't be had, on port 9901 of upay.example (the hosts file
// sends upay.example, upay-test.example, mpos.example and mpos.pay.example here):
// - the library's own server (ApiClient, plain HTTP): store check, Alipay/WeChat QR and bar-code payments, orders,
//   card-payment orders and their results; envelope {"code":10000,"msg":...,"data":{...}};
// - the card acquiring host (HTTPS, the code's URLs say https): user calls U00001-U00005, trade calls T00001-T00015
//   and the terminal calls (D00001-D00004); envelope {"status":{"code":"C00000","msg":...},"data":{...}}.
// The listener on 9901 (Front) takes TLS and plain HTTP alike; both then reach Backend, where the handlers below are
// registered by path. Alipay and WeChat behind the server are not rebuilt: orders are
// recorded and answered as the gateway would.
package backend;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class UpayApi {
    public static final int PORT = 9901;
    private static final String OK = "C00000";

    private UpayApi() {
    }

    public static void register(Backend b) {
        seed(b);
        upayServer(b);
        cardHost(b);
        try {
            Front.listen("upay.example", PORT);
        } catch (Exception e) {
            throw new IllegalStateException("upay stand-in: port " + PORT, e);
        }
    }

    // ------------------------------------------------------------------ seed data

    private static void seed(Backend b) {
        // the merchant's store as the library's server knows it, with its card-host account
        b.table("upay_stores").add(Backend.row("brisatix_store_id", "S10001", "brisatix_appid", "A10001",
                "brisatix_appkey", "K10001", "store_name", "测试门店", "is_landscape", "0",
                "lkl_merchant_name", "测试商户", "lkl_appid", "LA10001", "lkl_appkey", "LK10001",
                "lkl_mpos_username", "mpos10001", "lkl_mpos_password", "mp123456", "lkl_manager_password", "123456"));
        // a store whose card-host account is not set up yet
        b.table("upay_stores").add(Backend.row("brisatix_store_id", "S10002", "brisatix_appid", "A10002",
                "brisatix_appkey", "K10002", "store_name", "新开门店"));
        b.table("mpos_users").add(Backend.row("userid", "U8800001", "loginname", "mpos10001", "password", "mp123456",
                "mobilenum", "13800000001", "merchantid", "M88800001", "merchantname", "测试商户",
                "managerpwd", "123456", "sessid", ""));
        // readers known to the host, by serial number (CardReaderStandIn.serialOf(mac))
        b.table("mpos_terminals").add(Backend.row("termksn", "CT8CDE5271F0BD", "termsn", "10000001",
                "bindstatus", "1", "updatecode", "", "merchantid", "M88800001"));
        b.table("mpos_terminals").add(Backend.row("termksn", "CT8CDE5271F0B1", "termsn", "10000002",
                "bindstatus", "2", "updatecode", "04", "merchantid", "M88800001"));
        // cardholders' cards at their banks
        b.table("mpos_cards").add(Backend.row("pan", "6222021234567890", "pin", "123456", "balance", 100000L,
                "bank", "工商银行", "expiry", "2812"));
        b.table("mpos_cards").add(Backend.row("pan", "6217001234567891", "pin", "654321", "balance", 50000L,
                "bank", "建设银行", "expiry", "2812"));
    }

    // ------------------------------------------------------------------ the library's own server

    private static Map<String, Object> reply(int code, String msg, Object data) {
        return Backend.row("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> store(Backend b, Backend.Call c) {
        synchronized (b.table("upay_stores")) {
            for (Map<String, Object> s : b.table("upay_stores")) {
                if (s.get("brisatix_store_id").equals(c.get("brisatix_store_id"))
                        && s.get("brisatix_appid").equals(c.get("brisatix_app_id"))
                        && s.get("brisatix_appkey").equals(c.get("brisatix_app_key"))) {
                    return s;
                }
            }
        }
        return null;
    }

    private interface StoreHandler {
        Object handle(Map<String, Object> store, Backend.Call c) throws Exception;
    }

    private static void onStore(Backend b, String path, StoreHandler h) {
        b.on(path, c -> {
            Map<String, Object> s = store(b, c);
            return s == null ? reply(10001, "商户验证失败", null) : h.handle(s, c);
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> newOrder(Backend b, Map<String, Object> s, Backend.Call c, String payWay) {
        Map<String, Object> o = Backend.row("order_sn", "7" + System.currentTimeMillis() % 100000000L + b.nextId(),
                "store_owner_order_sn", c.get("store_owner_order_sn"), "brisatix_store_id", s.get("brisatix_store_id"),
                "pay_way", payWay, "status", 0, "total_fee", c.has("total_fee") ? Long.parseLong(c.get("total_fee")) : 0L,
                "ctime", now(), "operator", c.get("operator"), "remark", c.get("remark"),
                "product_remark", c.get("subject"), "order_detail", c.get("subject"), "order_pay_detail", "",
                "dynamic_id", c.get("dynamic_id"), "queries", 0);
        b.table("upay_orders").add(o);
        return o;
    }

    private static Map<String, Object> orderJson(Map<String, Object> o) {
        Map<String, Object> j = Backend.row();
        for (String k : new String[]{"order_pay_detail", "order_detail", "status", "total_fee", "pay_way", "order_sn",
                "ctime", "operator", "brisatix_store_id", "store_owner_order_sn", "remark", "product_remark"}) {
            j.put(k, o.get(k));
        }
        return j;
    }

    private static Map<String, Object> findOrder(Backend b, Map<String, Object> s, String orderSn, String ownerSn) {
        synchronized (b.table("upay_orders")) {
            for (Map<String, Object> o : b.table("upay_orders")) {
                if (!o.get("brisatix_store_id").equals(s.get("brisatix_store_id"))) {
                    continue;
                }
                if (!orderSn.isEmpty() ? orderSn.equals(o.get("order_sn")) : !ownerSn.isEmpty() && ownerSn.equals(o.get("store_owner_order_sn"))) {
                    return o;
                }
            }
        }
        return null;
    }

    private static void upayServer(Backend b) {
        onStore(b, "/upay/store/check", (s, c) -> {
            if (s.get("lkl_mpos_username") == null) {
                // the server sends what it has; the library itself checks the fields
                return reply(10000, "验证成功", Backend.row("brisatix_store_id", s.get("brisatix_store_id"),
                        "brisatix_appid", s.get("brisatix_appid"), "brisatix_appkey", s.get("brisatix_appkey"),
                        "store_name", s.get("store_name")));
            }
            return reply(10000, "验证成功", s);
        });
        // QR code for the customer to scan: the gateway pre-creates the trade
        onStore(b, "/upay/alipay/qrcode", (s, c) -> qrOrder(b, s, c, "ALIPAY"));
        onStore(b, "/upay/wechat/qrcode", (s, c) -> qrOrder(b, s, c, "WEIXIN"));
        // bar code shown by the customer: Alipay codes start with 28, WeChat with 13 (18 digits); above 1000.00 yuan
        // the customer confirms on the phone, so the trade first waits (status 0) and is paid when asked again
        onStore(b, "/upay/alipay/pay", (s, c) -> barOrder(b, s, c, "ALIPAY", "28"));
        onStore(b, "/upay/wechat/pay", (s, c) -> barOrder(b, s, c, "WEIXIN", "13"));
        onStore(b, "/upay/order/detail", (s, c) -> {
            Map<String, Object> o = findOrder(b, s, c.get("order_sn"), c.get("store_owner_order_sn"));
            return o == null ? reply(10004, "订单不存在", null) : reply(10000, "成功", orderJson(o));
        });
        onStore(b, "/upay/order/query", (s, c) -> {
            Map<String, Object> o = findOrder(b, s, c.get("order_sn"), "");
            if (o == null) {
                return reply(10004, "订单不存在", null);
            }
            o.put("queries", (Integer) o.get("queries") + 1);
            if ((Integer) o.get("status") == 0 && !"fenvetix".equals(o.get("pay_way")) && !((String) o.get("dynamic_id")).isEmpty()) {
                pay(o);
            }
            return reply(10000, "成功", orderJson(o));
        });
        onStore(b, "/upay/order/revoke", (s, c) -> {
            Map<String, Object> o = findOrder(b, s, c.get("order_sn"), c.get("store_owner_order_sn"));
            if (o == null) {
                return reply(10004, "订单不存在", null);
            }
            if ((Integer) o.get("status") != 1) {
                return reply(10005, "订单未支付，不能撤销", null);
            }
            o.put("status", 2);
            return reply(10000, "撤销成功", orderJson(o));
        });
        onStore(b, "/upay/fenvetix/order", (s, c) -> {
            Map<String, Object> old = findOrder(b, s, "", c.get("store_owner_order_sn"));
            if (old != null && (Integer) old.get("status") != 0) {
                return reply(10006, "订单已存在", null);
            }
            if (!c.has("store_owner_order_sn")) {
                return reply(10003, "缺少商户订单号", null);
            }
            Map<String, Object> o = old != null ? old : newOrder(b, s, c, "fenvetix");
            return reply(10000, "成功", Backend.row("order_sn", o.get("order_sn")));
        });
        onStore(b, "/upay/fenvetix/result", (s, c) -> {
            Map<String, Object> o = findOrder(b, s, c.get("order_sn"), "");
            if (o == null) {
                return reply(10004, "订单不存在", null);
            }
            String detail = c.get("order_pay_detail");
            switch (c.get("type")) {
                case "checkout":
                    o.put("order_pay_detail", detail);
                    o.put("status", 1);
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"stdtrnsamt\":\"([0-9.]+)\"").matcher(detail);
                    if (m.find()) {
                        o.put("total_fee", Math.round(Double.parseDouble(m.group(1)) * 100));
                    }
                    break;
                case "reverse":
                    o.put("status", 404);
                    break;
                case "refund":
                    o.put("status", 2);
                    break;
                default:
                    return reply(10003, "类型错误", null);
            }
            o.put("operator", c.get("operator"));
            o.put("remark", c.get("remark"));
            b.table("upay_results").add(Backend.row("order_sn", o.get("order_sn"), "type", c.get("type"),
                    "order_pay_detail", detail, "flag", c.get("flag"), "position", c.get("position")));
            return reply(10000, "成功", orderJson(o));
        });
    }

    private static Map<String, Object> qrOrder(Backend b, Map<String, Object> s, Backend.Call c, String way) {
        if (!c.has("total_fee") || Long.parseLong(c.get("total_fee")) <= 0) {
            return reply(10003, "金额错误", null);
        }
        Map<String, Object> o = newOrder(b, s, c, way);
        String sn = (String) o.get("order_sn");
        if ("ALIPAY".equals(way)) {
            o.put("order_pay_detail", Backend.GSON.toJson(Backend.row("response", Backend.row("alipay",
                    Backend.row("qr_code", "https://qr.alipay.example/" + sn, "small_pic_url",
                            "https://qr.alipay.example/" + sn + "_s.png", "big_pic_url",
                            "https://qr.alipay.example/" + sn + "_b.png")))));
        } else {
            o.put("order_pay_detail", Backend.row("code_url", "weixin://wxpay/bizpayurl?pr=" + sn));
        }
        return reply(10000, "成功", orderJson(o));
    }

    private static Map<String, Object> barOrder(Backend b, Map<String, Object> s, Backend.Call c, String way, String prefix) {
        if (!c.get("dynamic_id").matches(prefix + "\\d{16}")) {
            return reply(10007, "付款码无效", null);
        }
        if (!c.has("total_fee") || Long.parseLong(c.get("total_fee")) <= 0) {
            return reply(10003, "金额错误", null);
        }
        if (findOrder(b, s, "", c.get("store_owner_order_sn")) != null) {
            return reply(10006, "订单已存在", null);
        }
        Map<String, Object> o = newOrder(b, s, c, way);
        // waiting for the customer: the gateway's trade so far, no buyer yet
        o.put("order_pay_detail", "ALIPAY".equals(way) ? "<?xml version=\"1.0\" encoding=\"GBK\"?><alipay><response>"
                + "<alipay><out_trade_no>" + o.get("order_sn") + "</out_trade_no></alipay></response></alipay>" : Backend.row());
        if ((Long) o.get("total_fee") <= 100000L) {
            pay(o);
        }
        return reply(10000, "成功", orderJson(o));
    }

    /** the customer has paid: status 1, with the gateway's trade detail */
    private static void pay(Map<String, Object> o) {
        o.put("status", 1);
        if ("ALIPAY".equals(o.get("pay_way"))) {
            String code = (String) o.get("dynamic_id");
            o.put("order_pay_detail", "<?xml version=\"1.0\" encoding=\"GBK\"?><alipay><response><alipay>"
                    + "<buyer_logon_id>" + code.substring(code.length() - 4) + "***@alipay.example</buyer_logon_id>"
                    + "<buyer_user_id>2088" + code.substring(2, 14) + "</buyer_user_id><gmt_payment>" + now()
                    + "</gmt_payment><out_trade_no>" + o.get("order_sn") + "</out_trade_no><total_fee>"
                    + String.format("%.2f", (Long) o.get("total_fee") / 100.0) + "</total_fee><trade_no>2017"
                    + o.get("order_sn") + "</trade_no></alipay></response></alipay>");
        } else {
            o.put("order_pay_detail", Backend.row("transaction_id", "4200" + o.get("order_sn")));
        }
    }

    // ------------------------------------------------------------------ the card acquiring host

    private static Map<String, Object> status(String code, String msg, Object data) {
        Map<String, Object> r = Backend.row("status", Backend.row("code", code, "msg", msg));
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static Map<String, Object> user(Backend b, Backend.Call c) {
        Map<String, Object> u = b.find("mpos_users", "sessid", c.get("sessionid"));
        return c.has("sessionid") ? u : null;
    }

    private interface HostHandler {
        Object handle(Map<String, Object> user, Backend.Call c) throws Exception;
    }

    /** a call that needs a signed-in session */
    private static void onHost(Backend b, String path, HostHandler h) {
        b.on(path, c -> {
            Map<String, Object> u = user(b, c);
            return u == null ? status("U00010", "认证超时，请重新认证!", null) : h.handle(u, c);
        });
    }

    private static Map<String, Object> terminal(Backend b, Backend.Call c) {
        if (c.has("termsn")) {
            return b.find("mpos_terminals", "termsn", c.get("termsn"));
        }
        return b.find("mpos_terminals", "termksn", c.get("termksn"));
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static byte[] hex(String s) {
        byte[] r = new byte[s.length() / 2];
        for (int i = 0; i < r.length; i++) {
            r[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return r;
    }

    /** the card number: from the chip data (tag 5A after the reader's 8-byte MAC) or from the swipe block */
    static String cardNo(Backend.Call c) {
        try {
            if ("051".equals(c.get("stdposentc"))) {
                byte[] d = hex(c.get("req_icdata").substring(16));
                int p = 0;
                while (p < d.length) {
                    int t = d[p++] & 0xFF;
                    int tag = t;
                    if ((t & 0x1F) == 0x1F) {
                        tag = (t << 8) | (d[p++] & 0xFF);
                    }
                    int n = d[p++] & 0xFF;
                    if (tag == 0x5A) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < n; i++) {
                            sb.append(String.format("%02X", d[p + i]));
                        }
                        return sb.toString().replace("F", "");
                    }
                    p += n;
                }
                return "";
            }
            byte[] t = hex(c.get("track"));
            int n = t[16];
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                sb.append(String.format("%02X", t[n + 17 + i]));
            }
            return sb.toString().replace("F", "");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** the PIN block of the reader: length, digits, F padding */
    static String pinOf(String block) {
        try {
            int n = Integer.parseInt(block.substring(0, 2));
            return block.substring(2, 2 + n);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String amt12(long cents) {
        return String.format("%012d", cents);
    }

    private static String tradeTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** checks terminal, card and PIN; returns the card row or the refusal */
    private static Object checkCard(Backend b, Backend.Call c) {
        Map<String, Object> t = terminal(b, c);
        if (t == null || !"1".equals(t.get("bindstatus"))) {
            return status("E30001", "终端未激活", Backend.row());
        }
        Map<String, Object> card = b.find("mpos_cards", "pan", cardNo(c));
        if (card == null) {
            return status("T00014", "无效卡号", Backend.row());
        }
        if (!card.get("pin").equals(pinOf(c.get("pin")))) {
            return status("T00055", "密码错误", Backend.row());
        }
        return card;
    }

    private static Map<String, Object> tradeData(Backend b, Map<String, Object> tr, Map<String, Object> card, Backend.Call c) {
        Map<String, Object> d = Backend.row("tradetime", tr.get("tradetime"), "stdtrnsamt", amt12((Long) tr.get("amount")),
                "orderid", c.get("orderid"), "stdpriacc", card.get("pan"), "cardbank", card.get("bank"),
                "institution", "银联商务", "stdauthid", tr.get("stdauthid"), "syspreferno", tr.get("serchno"),
                "serchno", tr.get("serchno"), "batchno", tr.get("batchno"), "billno", tr.get("billno"),
                "trantype", tr.get("type"), "carddateout", card.get("expiry"), "termsn", c.get("termsn"),
                "trade_eigenvalue", tr.get("eigen"), "addata", "");
        if ("051".equals(c.get("stdposentc"))) {
            // issuer authentication data for the card's second step: 91 (ARPC + response code), 8A "00"
            d.put("arpc", "910A1A2B3C4D00" + tr.get("stdauthid") + "3030" + "8A023030");
        }
        return d;
    }

    private static Map<String, Object> newTrade(Backend b, String type, Map<String, Object> card, long amount, Backend.Call c) {
        int n = b.nextId();
        Map<String, Object> tr = Backend.row("type", type, "pan", card.get("pan"), "amount", amount,
                "billno", String.format("%06d", n % 1000000), "batchno", "000001",
                "serchno", String.format("%012d", n), "stdauthid", String.format("%06d", (n * 7919) % 1000000),
                "tradetime", tradeTime(), "termsn", c.get("termsn"), "orderid", c.get("orderid"), "status", "ok",
                "eigen", UUID.randomUUID().toString().replace("-", ""));
        b.table("mpos_trades").add(tr);
        return tr;
    }

    private static Map<String, Object> findTrade(Backend b, String billno, String batchno, String type) {
        synchronized (b.table("mpos_trades")) {
            for (Map<String, Object> t : b.table("mpos_trades")) {
                if (t.get("billno").equals(billno) && t.get("batchno").equals(batchno) && t.get("type").equals(type)) {
                    return t;
                }
            }
        }
        return null;
    }

    private static Object debit(Backend b, Backend.Call c, String type) {
        Object checked = checkCard(b, c);
        if (!(checked instanceof Map) || ((Map<?, ?>) checked).containsKey("status")) {
            return checked;
        }
        @SuppressWarnings("unchecked") Map<String, Object> card = (Map<String, Object>) checked;
        long amount;
        try {
            amount = Long.parseLong(c.get("stdtrnsamt"));
        } catch (NumberFormatException e) {
            return status("T00013", "金额错误", Backend.row());
        }
        if (amount <= 0) {
            return status("T00013", "金额错误", Backend.row());
        }
        synchronized (card) {
            if ((Long) card.get("balance") < amount) {
                return status("T00051", "余额不足", Backend.row());
            }
            card.put("balance", (Long) card.get("balance") - amount);
        }
        return status(OK, "交易成功", tradeData(b, newTrade(b, type, card, amount, c), card, c));
    }

    private static Object refund(Backend b, Backend.Call c, Map<String, Object> u, String origType, String type, boolean byAuth) throws Exception {
        if (!md5((String) u.get("managerpwd")).equalsIgnoreCase(c.get("managerpwd"))) {
            return status("E10002", "主管密码错误", Backend.row());
        }
        Object checked = checkCard(b, c);
        if (((Map<?, ?>) checked).containsKey("status")) {
            return checked;
        }
        @SuppressWarnings("unchecked") Map<String, Object> card = (Map<String, Object>) checked;
        Map<String, Object> orig = null;
        synchronized (b.table("mpos_trades")) {
            for (Map<String, Object> t : b.table("mpos_trades")) {
                if (t.get("type").equals(origType) && (byAuth ? t.get("stdauthid").equals(c.get("stdauthid"))
                        : t.get("billno").equals(c.get("billno")) && t.get("batchno").equals(c.get("batchno")))) {
                    orig = t;
                }
            }
        }
        if (orig == null || !"ok".equals(orig.get("status"))) {
            return status("T00025", "原交易不存在或已撤销", Backend.row());
        }
        if (!orig.get("pan").equals(card.get("pan"))) {
            return status("T00014", "卡号与原交易不符", Backend.row());
        }
        long amount = (Long) orig.get("amount");
        if (c.has("stdtrnsamt") && Long.parseLong(c.get("stdtrnsamt")) != amount) {
            return status("T00064", "金额与原交易不符", Backend.row());
        }
        orig.put("status", "voided");
        synchronized (card) {
            card.put("balance", (Long) card.get("balance") + amount);
        }
        return status(OK, "交易成功", tradeData(b, newTrade(b, type, card, amount, c), card, c));
    }

    private static void cardHost(Backend b) {
        String u = "/mposfrontsys/user/";
        b.on(u + "register.json", c -> {
            if (!c.has("loginname") || !c.has("password") || !c.has("mobilenum")) {
                return status("E10004", "注册信息不完整", null);
            }
            if (b.find("mpos_users", "loginname", c.get("loginname")) != null) {
                return status("E10003", "用户已存在", null);
            }
            b.table("mpos_users").add(Backend.row("userid", "U" + (8800000 + b.nextId()), "loginname", c.get("loginname"),
                    "password", c.get("password"), "mobilenum", c.get("mobilenum"), "merchantid", "",
                    "merchantname", "", "managerpwd", "", "sessid", ""));
            return status(OK, "注册成功", Backend.row("loginname", c.get("loginname")));
        });
        b.on(u + "login.json", c -> {
            Map<String, Object> usr = b.find("mpos_users", "loginname", c.get("loginname"));
            if (usr == null || !usr.get("password").equals(c.get("password"))) {
                return status("E10001", "用户名或密码错误", null);
            }
            usr.put("sessid", UUID.randomUUID().toString());
            return status(OK, "登录成功", Backend.row("sessid", usr.get("sessid"), "userid", usr.get("userid"),
                    "merchantid", usr.get("merchantid"), "merchantname", usr.get("merchantname")));
        });
        b.on(u + "changepwd.json", c -> {
            Map<String, Object> usr = b.find("mpos_users", "userid", c.get("userid"));
            if (usr == null || !usr.get("password").equals(c.get("oldpassword"))) {
                return status("E10001", "原密码错误", null);
            }
            usr.put("password", c.get("newpassword"));
            return status(OK, "修改成功", null);
        });
        b.on(u + "resetpwd.json", c -> {
            Map<String, Object> usr = b.find("mpos_users", "loginname", c.get("loginname"));
            if (usr == null || !usr.get("mobilenum").equals(c.get("mobilenum"))) {
                return status("E10005", "用户名与手机号不符", null);
            }
            // the new password goes to the phone by SMS: its last six digits
            String m = (String) usr.get("mobilenum");
            usr.put("password", m.substring(m.length() - 6));
            return status(OK, "新密码已发送到手机", null);
        });
        b.on(u + "logout.json", c -> {
            Map<String, Object> usr = b.find("mpos_users", "userid", c.get("userid"));
            if (usr != null) {
                usr.put("sessid", "");
            }
            return status(OK, "已退出", null);
        });

        String t = "/mposfrontsys/terminal/";
        onHost(b, t + "isdeviceactive.json", (usr, c) -> {
            Map<String, Object> term = terminal(b, c);
            if (term == null) {
                return status(OK, "成功", Backend.row("bindstatus", "0"));
            }
            return status(OK, "成功", Backend.row("bindstatus", term.get("bindstatus"), "termsn", term.get("termsn"),
                    "software_version", "", "url", "", "updateflag", "0", "merchantid", usr.get("merchantid"),
                    "merchantname", usr.get("merchantname"), "updatecode", term.get("updatecode")));
        });
        onHost(b, t + "activate.json", (usr, c) -> {
            Map<String, Object> term = terminal(b, c);
            if (term == null || "0".equals(term.get("bindstatus"))) {
                return status("E20001", "终端未登记", null);
            }
            if (!usr.get("merchantname").equals(c.get("merchantname"))) {
                return status("E20002", "商户名称不符", null);
            }
            term.put("bindstatus", "3");
            return status(OK, "激活申请已受理", Backend.row("termsn", term.get("termsn"), "merchantname", usr.get("merchantname")));
        });
        onHost(b, t + "activateconfirm.json", (usr, c) -> {
            Map<String, Object> term = terminal(b, c);
            if (term == null || !"3".equals(term.get("bindstatus"))) {
                return status("E20003", "未申请激活", null);
            }
            term.put("bindstatus", "1");
            return status(OK, "激活成功", null);
        });
        onHost(b, t + "deactivate.json", (usr, c) -> {
            Map<String, Object> term = terminal(b, c);
            if (term == null || !"1".equals(term.get("bindstatus"))) {
                return status("E20004", "终端未绑定", null);
            }
            term.put("bindstatus", "0");
            return status(OK, "解绑成功", null);
        });

        String tr = "/mposfrontsys/trade/";
        onHost(b, "/mpos/trade/consume.json", (usr, c) -> debit(b, c, "消费"));
        onHost(b, tr + "preauthorization.json", (usr, c) -> debit(b, c, "预授权"));
        onHost(b, "/mpos/trade/balancequery.json", (usr, c) -> {
            Object checked = checkCard(b, c);
            if (((Map<?, ?>) checked).containsKey("status")) {
                return checked;
            }
            Map<?, ?> card = (Map<?, ?>) checked;
            long bal = (Long) card.get("balance");
            int n = b.nextId();
            return status(OK, "查询成功", Backend.row("tradetime", tradeTime(), "stdpriacc", card.get("pan"),
                    "balance", (bal < 0 ? "D" : "C") + amt12(Math.abs(bal)), "batchno", "000001",
                    "billno", String.format("%06d", n % 1000000), "carddateout", card.get("expiry")));
        });
        onHost(b, tr + "cancelconsume.json", (usr, c) -> refund(b, c, usr, "消费", "消费撤销", false));
        onHost(b, tr + "cancelpreauthorization.json", (usr, c) -> refund(b, c, usr, "预授权", "预授权撤销", true));
        onHost(b, tr + "completepreauthorization.json", (usr, c) -> {
            Map<String, Object> orig = null;
            synchronized (b.table("mpos_trades")) {
                for (Map<String, Object> x : b.table("mpos_trades")) {
                    if ("预授权".equals(x.get("type")) && x.get("stdauthid").equals(c.get("stdauthid")) && "ok".equals(x.get("status"))) {
                        orig = x;
                    }
                }
            }
            if (orig == null) {
                return status("T00025", "原交易不存在或已撤销", Backend.row());
            }
            Object checked = checkCard(b, c);
            if (((Map<?, ?>) checked).containsKey("status")) {
                return checked;
            }
            @SuppressWarnings("unchecked") Map<String, Object> card = (Map<String, Object>) checked;
            long amount = Long.parseLong(c.get("stdtrnsamt"));
            if (amount > (Long) orig.get("amount")) {
                return status("T00061", "超出预授权金额", Backend.row());
            }
            orig.put("status", "done");
            synchronized (card) {
                card.put("balance", (Long) card.get("balance") + (Long) orig.get("amount") - amount);
            }
            return status(OK, "交易成功", tradeData(b, newTrade(b, "预授权完成", card, amount, c), card, c));
        });
        onHost(b, tr + "cancelcomppreauthorization.json", (usr, c) -> refund(b, c, usr, "预授权完成", "预授权完成撤销", false));
        onHost(b, tr + "tradereverse.json", (usr, c) -> {
            Map<String, Object> orig = findTrade(b, c.get("billno"), c.get("batchno"), "消费");
            if (orig == null || !"ok".equals(orig.get("status"))) {
                return status("T00025", "原交易不存在", null);
            }
            orig.put("status", "reversed");
            Map<String, Object> card = b.find("mpos_cards", "pan", orig.get("pan"));
            synchronized (card) {
                card.put("balance", (Long) card.get("balance") + (Long) orig.get("amount"));
            }
            return status(OK, "冲正成功", null);
        });
        onHost(b, tr + "uploadsign.json", (usr, c) -> {
            if (findTrade(b, c.get("billno"), c.get("batchno"), "消费") == null || c.files.isEmpty()) {
                return status("T00025", "原交易不存在", null);
            }
            b.table("mpos_signs").add(Backend.row("billno", c.get("billno"), "batchno", c.get("batchno"),
                    "picturename", c.get("picturename"), "size", c.files.values().iterator().next().length));
            return status(OK, "上传成功", null);
        });
        onHost(b, tr + "tradequery.json", (usr, c) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (b.table("mpos_trades")) {
                for (Map<String, Object> x : b.table("mpos_trades")) {
                    if (x.get("termsn").equals(c.get("termsn")) && (!c.has("billno") || x.get("billno").equals(c.get("billno")))) {
                        list.add(Backend.row("billno", x.get("billno"), "batchno", x.get("batchno"), "trantype", x.get("type"),
                                "stdtrnsamt", amt12((Long) x.get("amount")), "tradetime", x.get("tradetime"), "status", x.get("status")));
                    }
                }
            }
            return status(OK, "成功", Backend.row("total", list.size(), "list", list));
        });
        onHost(b, tr + "checkadminpwd.json", (usr, c) -> md5((String) usr.get("managerpwd")).equalsIgnoreCase(c.get("managerpwd"))
                ? status(OK, "成功", Backend.row("userid", usr.get("userid"))) : status("E10002", "主管密码错误", null));
        onHost(b, tr + "updatepublickey", (usr, c) -> {
            Map<String, Object> term = terminal(b, c);
            if (term != null) {
                term.put("updatecode", "04".equals(term.get("updatecode")) ? "02" : "");
            }
            return status(OK, "成功", Backend.row("keydata", "9F0605A0000003339F220101DF0281801234|9F0605A0000003339F220102DF0281805678"));
        });
        onHost(b, tr + "updateparams.json", (usr, c) -> {
            Map<String, Object> term = terminal(b, c);
            if (term != null) {
                term.put("updatecode", "");
            }
            return status(OK, "成功", Backend.row("paramdata", "9F0608A000000333010101DF0101009F09020020|9F0608A000000333010102DF0101009F09020020"));
        });
        onHost(b, tr + "uploadnotifyservice.json", (usr, c) -> {
            b.table("mpos_notifies").add(Backend.row("billno", c.get("billno"), "batchno", c.get("batchno"), "req_icdata", c.get("req_icdata")));
            return status(OK, "成功", null);
        });
    }
}
