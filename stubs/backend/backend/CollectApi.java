// Stand-in for the app's server, collect-money area: receive orders (order/createorder), the channel lists of the scan
// and card screens (Gallery/getMergeGallBank, getGallery, getGatGall), the direct-clear list and statement (FuminZq),
// the fee tables, the collection QR, its image and its channels (getPayCodePath, payCode, Merchant/enableGallery), the
// QR receive order (Gallerychoose/choosePaySmServlet), the scanned-code charge (Fumin/pullWithImp), the Huichao orders, and the
// merchant checks of the card router (public|Changjie|Jiupai/merchantWhether, Jiupai/reg). The gateways behind the
// server are not rebuilt: an order is stored with its amount and way, and answered as the gateway would.
// Tables: "channels" (seed below), "orders" (order_id, user_id, way, controller, money, platform, status 0 open/1 paid/
// 2 refused, note, create_time), "opened_channels" (user_id, way); it reads "bankcards" (WalletApi), "gathering_codes"
// (the collection-QR serial numbers that StartApi binds) and "channel_merchants" (ChannelsApi's merchant entries; the
// Changjie and Jiupai merchantWhether and Jiupai/reg calls of the card router are ChannelsApi's). Part of Backend.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class CollectApi {
    private CollectApi() {
    }

    /** Kinds: 1 WeChat, 2 Alipay, 3 card. Lists: 1 pay lists, 2 collection-QR channels, 3 direct clear. */
    private static final Object[][] CHANNELS = {
            // list, kind, way, title, controller, min, max, paymentdate, rate
            {1, 1, 80, "微信扫码支付", "BjFusion", 10, 5000, "0", "0.0055"},
            {1, 1, 110, "微信付款码", "Fumin", 1, 3000, "1", "0.0038"},
            {1, 1, 87, "微信公众号支付", "Weixin", 1, 3000, "1", "0.0038"},
            {1, 2, 81, "支付宝扫码支付", "BjFusion", 10, 5000, "0", "0.0055"},
            {1, 2, 83, "恒丰支付宝", "Hengfeng", 10, 5000, "2", "0.0050"},
            {1, 2, 103, "汇潮支付宝", "Huichao", 10, 10000, "0", "0.0050"},
            {1, 2, 111, "支付宝付款码", "Fumin", 1, 3000, "1", "0.0038"},
            {1, 3, 1, "银联快捷充值", "Nvpay", 1, 50000, "0", "0.0060"},
            {1, 3, 71, "掌财通快捷", "Zhangcaitong", 10, 20000, "0", "0.0060"},
            {1, 3, 75, "盈银通快捷", "BjFusion", 10, 20000, "0", "0.0060"},
            {1, 3, 76, "北京银联扫码", "Changjie", 10, 20000, "0", "0.0058"},
            {1, 3, 79, "盈银通微支付", "BjFusion", 10, 20000, "0", "0.0058"},
            {1, 3, 82, "长捷快捷", "Changjie", 100, 20000, "0", "0.0058"},
            {1, 3, 84, "中付快捷", "Zhongfu", 100, 20000, "1", "0.0055"},
            {1, 3, 85, "摩宝快捷", "Mobao", 100, 20000, "0", "0.0058"},
            {1, 3, 88, "九派快捷", "Jiupai", 100, 20000, "0", "0.0058"},
            {1, 3, 89, "高汇通代还", "Gaohuitong", 100, 20000, "0", "0.0060"},
            {1, 3, 90, "卡联快捷", "Kalian", 100, 20000, "0", "0.0060"},
            {1, 3, 91, "通付通快捷", "Tongfutong", 100, 20000, "0", "0.0060"},
            {1, 3, 92, "融邦快捷", "Rongbang", 100, 20000, "0", "0.0060"},
            {1, 3, 93, "易宝快捷", "Yibaorepay", 100, 20000, "3", "0.0055"},
            {1, 3, 95, "融易收银", "Rongbangjf", 100, 20000, "0", "0.0060"},
            {1, 3, 102, "汇潮快捷", "Huichao", 100, 20000, "0", "0.0055"},
            {1, 3, 104, "方付通快捷", "Fangfutong", 100, 20000, "0", "0.0055"},
            {1, 3, 106, "汇潮无卡", "Huichao", 100, 20000, "0", "0.0055"},
            {1, 3, 119, "九派无卡", "Jiupai", 100, 20000, "0", "0.0058"},
            {1, 3, 120, "易通快捷", "Yitongjf", 100, 20000, "0", "0.0058"},
            {1, 3, 121, "高汇通快捷", "Gaohuitong", 100, 20000, "0", "0.0058"},
            {1, 3, 122, "京东快捷", "Changjie", 100, 20000, "0", "0.0058"},
            {1, 3, 124, "上卡分期", "Sikustaging", 500, 50000, "1", "0.0060"},
            {1, 3, 125, "通联快捷", "Tonglian", 100, 20000, "0", "0.0058"},
            {1, 3, 126, "汇潮银行卡", "Huichao", 100, 20000, "0", "0.0055"},
            {2, 1, 131, "富民微信收款", "Fumin", 1, 5000, "1", "0.0038"},
            {2, 2, 132, "富民支付宝收款", "Fumin", 1, 5000, "1", "0.0038"},
            {2, 1, 133, "民生微信收款", "Cmbc", 1, 5000, "0", "0.0045"},
            {2, 2, 134, "民生支付宝收款", "Cmbc", 1, 5000, "0", "0.0045"},
            {3, 1, 70, "富民直清微信", "FuminZq", 1, 5000, "0", "0.0038"},
            {3, 2, 71, "富民直清支付宝", "FuminZq", 1, 5000, "0", "0.0038"},
    };
    /** Controllers whose channels need no merchant entry: merchantWhether answers without data for them. */
    private static final String NO_ENTRY = "Zhongfu";
    /** Instalment rates of the Sikustaging channel, per member level. */
    private static final String[][] STAGES = {{"3期", "0.0200"}, {"6期", "0.0380"}, {"12期", "0.0700"}, {"24期", "0.1300"}};

    public static void register(Backend b) {
        synchronized (b.table("channels")) {
            if (b.table("channels").isEmpty()) {
                int id = 1;
                for (Object[] c : CHANNELS) {
                    b.table("channels").add(Backend.row("id", id++, "list", c[0], "kind", c[1], "way", c[2],
                            "title", c[3], "controller", c[4], "minamount", c[5], "maxamount", c[6],
                            "paymentdate", c[7], "rate", c[8],
                            "describe", "单笔" + c[5] + "元起，" + ("0".equals(c[7]) ? "实时到账" : "次日到账"),
                            "message", "费率" + rateText((String) c[8])));
                }
            }
        }

        b.on("order/createorder", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            if (u == null) {
                return unknow("用户不存在");
            }
            double money = amount(c.get("money"));
            if (money <= 0) {
                return unknow("金额错误");
            }
            Map<String, Object> o = order(b, u, 0, "", money, c.get("platform"), "收款");
            return Backend.ok("下单成功", Backend.row("order_id", o.get("order_id"), "platform", o.get("platform")));
        });

        b.on("Gallery/getMergeGallBank", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userid"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            List<Map<String, Object>> cards = new ArrayList<>();
            synchronized (b.table("bankcards")) {
                for (Map<String, Object> card : b.table("bankcards")) {
                    if (String.valueOf(u.get("id")).equals(String.valueOf(card.get("user_id")))) {
                        cards.add(card);
                    }
                }
            }
            return Backend.ok(Backend.row("banklist", cards, "galllist", channels(b, u, 1, c.get("kind"), false)));
        });

        b.on("Gallery/getGallery", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userid"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            List<Map<String, Object>> list = channels(b, u, 2, c.get("kind"), true);
            return list.isEmpty() ? Backend.fail("您还未开通收款通道") : Backend.ok(list);
        });

        b.on("Gallery/getGatGall", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userId"));
            Map<String, Object> serial = serial(b, u, c.get("serialNumber"));
            if (serial == null) {
                return Backend.fail("收款码序列号无效");
            }
            return Backend.ok(channels(b, u, 2, "", false));
        });

        b.on("Merchant/enableGallery", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userId"));
            Map<String, Object> serial = serial(b, u, c.get("serialNumber"));
            if (serial == null) {
                return Backend.fail("收款码序列号无效");
            }
            List<Object> ways = new ArrayList<>();
            for (String w : c.get("gallery").split(",")) {
                Map<String, Object> ch = channel(b, 2, w.trim());
                if (ch == null) {
                    return Backend.fail("通道不存在：" + w);
                }
                ways.add(ch.get("way"));
            }
            synchronized (b.table("opened_channels")) {
                for (Object w : ways) {
                    if (!opened(b, u, w)) {
                        b.table("opened_channels").add(Backend.row("user_id", u.get("id"), "way", w));
                    }
                }
            }
            serial.put("status", "1");
            return Backend.ok("激活成功，已开通" + ways.size() + "个通道", "");
        });

        b.on("Gallery/getPayCodePath", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userId"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            Map<String, Object> s = null;
            synchronized (b.table("gathering_codes")) {
                for (Map<String, Object> r : b.table("gathering_codes")) {
                    if (String.valueOf(u.get("id")).equals(String.valueOf(r.get("user_id")))) {
                        s = r;
                    }
                }
            }
            return Backend.ok(s == null ? "" : "app.example:8384/index.php?g=Api&m=Gallery&a=payCode&serialNumber="
                    + s.get("serialNumber"));
        });

        // the collection QR image: a QR code of the serial's pay link, as the home screen's scan reads it (START-7)
        b.on("Gallery/payCode", c -> {
            Map<String, Object> s = b.find("gathering_codes", "serialNumber", c.get("serialNumber"));
            if (s == null) {
                return Backend.fail("收款码序列号无效");
            }
            BitMatrix m = new QRCodeWriter().encode("http://app.example:8384/pay?oem=1&serialNumber="
                    + s.get("serialNumber"), BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        });

        b.on("Gallerychoose/choosePaySmServlet", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userId"));
            if (u == null) {
                return unknow("用户不存在");
            }
            Map<String, Object> ch = channel(b, 2, c.get("way"));
            if (ch == null || !String.valueOf(ch.get("kind")).equals(c.get("payWay")) || !opened(b, u, ch.get("way"))) {
                return unknow("该收款通道未开通");
            }
            String refused = limits(ch, amount(c.get("totalAmount")));
            if (refused != null) {
                return unknow(refused);
            }
            Map<String, Object> o = order(b, u, ch.get("way"), ch.get("controller"), amount(c.get("totalAmount")),
                    "1".equals(c.get("payWay")) ? "wechat" : "alipay", ch.get("title"));
            return Backend.ok("下单成功", "http://app.example:8384/index.php?g=Api&m=Gallerychoose&a=pay&order_id="
                    + o.get("order_id"));
        });

        b.on("Fumin/pullWithImp", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            Map<String, Object> ch = channel(b, 1, c.get("way"));
            if (ch == null) {
                return Backend.fail("通道不存在");
            }
            double money = amount(c.get("amount"));
            String refused = limits(ch, money);
            if (refused != null) {
                return Backend.fail(refused);
            }
            Map<String, Object> o = order(b, u, ch.get("way"), ch.get("controller"), money, "scan", ch.get("title"));
            o.put("auth_code", c.get("auth_code"));
            o.put("terminal_id", c.get("terminal_id"));
            // a payer's code is 18 digits (WeChat 10-15…, Alipay 25-30…); anything else the gateway refuses
            if (!c.get("auth_code").matches("(1[0-5]|2[5-9]|30)\\d{16}")) {
                o.put("status", "2");
                return Backend.ok("交易失败", Backend.row("code", "40004", "msg", "付款码无效，请重新扫码",
                        "order_id", o.get("order_id")));
            }
            o.put("status", "1");
            return Backend.ok("交易成功", Backend.row("code", "10000", "msg", "Success", "order_id", o.get("order_id")));
        });

        b.on("Huichao/createOrder", c -> huichao(b, c, false));
        b.on("Huichao/createQuickOrder", c -> huichao(b, c, true));
        b.on("Huichao/cashier", c -> {
            Map<String, Object> o = b.find("orders", "order_id", c.get("order_id"));
            return o == null ? "<html><body>订单不存在</body></html>" : cashier(o);
        });

        b.on("FuminZq/wayList", c -> {
            List<Map<String, Object>> list = channels(b, null, 3, c.get("type"), false);
            return list.isEmpty() ? Backend.fail("暂无直清通道") : Backend.ok(list);
        });

        b.on("FuminZq/moneyLog", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            if (u == null) {
                return unknow("用户不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (b.table("orders")) {
                for (Map<String, Object> o : b.table("orders")) {
                    if (String.valueOf(u.get("id")).equals(String.valueOf(o.get("user_id"))) && "1".equals(o.get("status"))
                            && String.valueOf(o.get("controller")).startsWith("Fumin")) {
                        rows.add(0, Backend.row("type", "1", "note", o.get("note"), "create_time", o.get("create_time"),
                                "money", o.get("money")));
                    }
                }
            }
            return Backend.ok(WalletApi.page(rows, c.get("page"), 10));
        });

        b.on("Public/galleryVipRate", c -> {
            Map<String, Object> fees = Backend.row();
            synchronized (b.table("channels")) {
                for (Map<String, Object> ch : b.table("channels")) {
                    if (Integer.valueOf(1).equals(ch.get("list"))) {
                        List<Object> levels = new ArrayList<>();
                        for (int level = 0; level < 5; level++) {
                            levels.add(Backend.row("rate", String.format(java.util.Locale.ROOT, "%.4f",
                                    Double.parseDouble((String) ch.get("rate")) - level * 0.0003),
                                    "fee", Integer.valueOf(3).equals(ch.get("kind")) ? "2" : "0"));
                        }
                        fees.put((String) ch.get("title"), levels);
                    }
                }
            }
            return Backend.ok(Backend.row("stage_fee", fees));
        });

        b.on("Sikustaging/stageFee", c -> {
            Map<String, Object> fees = Backend.row();
            for (String[] s : STAGES) {
                List<Object> levels = new ArrayList<>();
                for (int level = 0; level < 5; level++) {
                    levels.add(String.format(java.util.Locale.ROOT, "%.4f", Double.parseDouble(s[1]) - level * 0.001));
                }
                fees.put(s[0], levels);
            }
            return Backend.ok(Backend.row("stage_fee", fees));
        });

        b.on("public/merchantWhether", c -> merchantWhether(b, c.get("user_id"), c.get("controller")));
    }

    private static Object merchantWhether(Backend b, String userId, String controller) {
        Map<String, Object> u = AccountApi.user(b, userId);
        if (u == null) {
            return Backend.fail("用户不存在");
        }
        if (NO_ENTRY.equalsIgnoreCase(controller)) {
            return Backend.row("flag", "success", "info", "该通道无需入驻");
        }
        int status = ChannelsApi.merchant(b, controller.toLowerCase(java.util.Locale.ROOT), userId) != null ? 1 : 0;
        return Backend.ok(status == 1 ? "已入驻" : "未入驻", Backend.row("status", status));
    }

    private static Object huichao(Backend b, Backend.Call c, boolean quick) {
        Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
        Map<String, Object> ch = channel(b, 1, c.get("way"));
        String refused = u == null ? "用户不存在" : ch == null ? "通道不存在" : limits(ch, amount(c.get("amount")));
        if (refused != null) {
            return Backend.row("flag", "error", "info", refused, "data", Backend.row("data",
                    Backend.row("dealcode", "20001", "dealmsg", refused)));
        }
        Map<String, Object> o = order(b, u, ch.get("way"), ch.get("controller"), amount(c.get("amount")),
                quick ? "quick" : "alipay", ch.get("title"));
        return Backend.ok("下单成功", quick ? cashier(o)
                : "http://app.example:8384/index.php?g=Api&m=Huichao&a=cashier&order_id=" + o.get("order_id"));
    }

    /** The cashier page of an order, as the gateway shows it. */
    private static String cashier(Map<String, Object> o) {
        return "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body><h3>" + o.get("note")
                + "</h3><p>订单号：" + o.get("order_id") + "</p><p>金额：￥" + o.get("money")
                + "</p><form method=\"post\" action=\"/index.php?g=Api&amp;m=Huichao&amp;a=cashier&amp;order_id="
                + o.get("order_id") + "\"><button type=\"submit\">确认支付</button></form></body></html>";
    }

    private static Map<String, Object> order(Backend b, Map<String, Object> u, Object way, Object controller,
                                             double money, String platform, Object note) {
        Map<String, Object> o = Backend.row("order_id", "SK" + System.currentTimeMillis() + b.nextId(),
                "user_id", String.valueOf(u.get("id")), "way", way, "controller", controller,
                "money", String.format(java.util.Locale.ROOT, "%.2f", money), "platform", platform, "status", "0", "note", note,
                "create_time", String.valueOf(System.currentTimeMillis() / 1000));
        b.table("orders").add(o);
        return o;
    }

    /** The refusal of an amount outside the channel's limits, or null. */
    private static String limits(Map<String, Object> ch, double money) {
        if (money <= 0 || money < ((Number) ch.get("minamount")).doubleValue()) {
            return "交易金额小于单笔最小额度";
        }
        if (money > ((Number) ch.get("maxamount")).doubleValue()) {
            return "交易金额大于单笔最大额度";
        }
        return null;
    }

    private static Map<String, Object> channel(Backend b, int list, String way) {
        synchronized (b.table("channels")) {
            for (Map<String, Object> ch : b.table("channels")) {
                if (Integer.valueOf(list).equals(ch.get("list")) && String.valueOf(ch.get("way")).equals(way)) {
                    return ch;
                }
            }
        }
        return null;
    }

    /** The channels of a list (and kind, when given) in the shape of the app's UnionPayChannel. */
    private static List<Map<String, Object>> channels(Backend b, Map<String, Object> u, int list, String kind,
                                                      boolean openedOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (b.table("channels")) {
            for (Map<String, Object> ch : b.table("channels")) {
                if (!Integer.valueOf(list).equals(ch.get("list")) || !kind.isEmpty() && !String.valueOf(ch.get("kind")).equals(kind)) {
                    continue;
                }
                boolean open = u != null && opened(b, u, ch.get("way"));
                if (openedOnly && !open) {
                    continue;
                }
                out.add(Backend.row("id", ch.get("id"), "title", ch.get("title"), "icon", "", "describe", ch.get("describe"),
                        "message", ch.get("message"), "paymentdate", ch.get("paymentdate"), "way", ch.get("way"),
                        "controller", ch.get("controller"), "kind", ch.get("kind"), "payway", ch.get("kind"),
                        "minamount", ch.get("minamount"), "maxamount", ch.get("maxamount"), "enable", open,
                        "settled", 0));
            }
        }
        return out;
    }

    private static boolean opened(Backend b, Map<String, Object> u, Object way) {
        synchronized (b.table("opened_channels")) {
            for (Map<String, Object> r : b.table("opened_channels")) {
                if (String.valueOf(u.get("id")).equals(String.valueOf(r.get("user_id")))
                        && String.valueOf(way).equals(String.valueOf(r.get("way")))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The collection-QR serial number if it is bound to this user. */
    private static Map<String, Object> serial(Backend b, Map<String, Object> u, String serialNumber) {
        Map<String, Object> s = b.find("gathering_codes", "serialNumber", serialNumber);
        return u == null || s == null || !String.valueOf(u.get("id")).equals(String.valueOf(s.get("user_id"))) ? null : s;
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String rateText(String rate) {
        return String.format(java.util.Locale.ROOT, "%.2f%%", Double.parseDouble(rate) * 100);
    }

    /** The failure the app's loopj screens show as a toast (flag "unknow" with info). */
    private static Map<String, Object> unknow(String info) {
        return Backend.row("flag", "unknow", "info", info, "data", null);
    }
}
