// Stand-in for the app's server, payment channel area (com.dalveRex.view.channe, com.dalveRex.view.html).
// The channel gateways behind the server are not rebuilt: each call records the merchant, the card binding or the
// order in memory, sends an SMS code that the test reads back (lastSms), and answers in the fields the screens read,
// refusing a wrong SMS code, a card the user has not bound in the wallet, or a card/channel that is not opened yet.
// Web cashier and open-card pages are small HTML pages with the order's fields; their link is the gateway's action on
// this stand-in (…/gatewayPay), which pays the order or binds the card and then refreshes to the channel's return url
// that the screen watches for (success.html, SkipNotifyc/, bind_front, status=00, ...). Part of Backend.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class ChannelsApi {
    private ChannelsApi() {
    }

    private static final Random RANDOM = new Random();
    /** Fee rate and fixed fee that the stand-in gateways charge (shown in the records). */
    static final double RATE = 0.006;
    static final double FEE = 2.0;
    /** Daily quota of the Zhangcaitong channel, per user. */
    static final double ZCT_DAY_QUOTA = 50000;

    // ---------------------------------------------------------------- state

    /** The last SMS code the stand-in sent to this user (what the phone would show). */
    public static String lastSms(Backend b, String userId) {
        String code = null;
        synchronized (b.table("channel_sms")) {
            for (Map<String, Object> r : b.table("channel_sms")) {
                if (userId.equals(r.get("user_id"))) {
                    code = (String) r.get("code");
                }
            }
        }
        return code;
    }

    private static String sendSms(Backend b, String userId, String key) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        b.table("channel_sms").add(Backend.row("user_id", userId, "key", key, "code", code));
        return code;
    }

    private static boolean smsOk(Backend b, String key, String code) {
        synchronized (b.table("channel_sms")) {
            for (int i = b.table("channel_sms").size() - 1; i >= 0; i--) {
                Map<String, Object> r = b.table("channel_sms").get(i);
                if (key.equals(r.get("key"))) {
                    return code != null && code.equals(r.get("code"));
                }
            }
        }
        return false;
    }

    /** A card the user bound in the wallet (WalletApi's bankcards: user_id, cardno, type), or null. */
    static Map<String, Object> walletCard(Backend b, String userId, String cardno) {
        synchronized (b.table("bankcards")) {
            for (Map<String, Object> r : b.table("bankcards")) {
                if (String.valueOf(r.get("cardno")).equals(cardno) && userId.equals(String.valueOf(r.get("user_id")))) {
                    return r;
                }
            }
        }
        return null;
    }

    static boolean knownCard(Backend b, String userId, String cardno) {
        return cardno != null && !cardno.isEmpty() && walletCard(b, userId, cardno) != null;
    }

    static Map<String, Object> merchant(Backend b, String channel, String userId) {
        synchronized (b.table("channel_merchants")) {
            for (Map<String, Object> r : b.table("channel_merchants")) {
                if (channel.equals(r.get("channel")) && userId.equals(r.get("user_id"))) {
                    return r;
                }
            }
        }
        return null;
    }

    static Map<String, Object> register(Backend b, String channel, Backend.Call c, String accno) {
        Map<String, Object> m = Backend.row("channel", channel, "user_id", c.get("user_id"), "way", c.get("way"),
                "accno", accno, "mer_no", channel.toUpperCase(Locale.ROOT) + b.nextId(),
                "create_time", String.valueOf(System.currentTimeMillis() / 1000));
        b.table("channel_merchants").add(m);
        return m;
    }

    static boolean bound(Backend b, String channel, String userId, String cardno) {
        synchronized (b.table("channel_cards")) {
            for (Map<String, Object> r : b.table("channel_cards")) {
                if (channel.equals(r.get("channel")) && userId.equals(r.get("user_id")) && cardno.equals(r.get("cardno"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static void bind(Backend b, String channel, String userId, String cardno) {
        if (!bound(b, channel, userId, cardno)) {
            b.table("channel_cards").add(Backend.row("channel", channel, "user_id", userId, "cardno", cardno));
        }
    }

    /** Records an order of a channel: pay card, settlement card, amount; status "0" until the gateway pays it. */
    static Map<String, Object> order(Backend b, String channel, Backend.Call c, String amount, String card, String otherCard) {
        double a = amount == null || amount.isEmpty() ? 0 : Double.parseDouble(amount);
        String no = channel.toUpperCase(Locale.ROOT) + System.currentTimeMillis() + b.nextId();
        Map<String, Object> o = Backend.row("order_no", no, "channel", channel, "user_id", c.get("user_id"),
                "way", c.get("way"), "type", "快捷", "amount", String.format(Locale.ROOT, "%.2f", a),
                "money", String.format(Locale.ROOT, "%.2f", a), "rate", String.valueOf(RATE), "fee", String.valueOf(FEE),
                "curr_money", String.format(Locale.ROOT, "%.2f", Math.max(0, a * (1 - RATE) - FEE)),
                "card_no", card, "other_card_no", otherCard == null ? "" : otherCard, "status", "0",
                "create_time", String.valueOf(System.currentTimeMillis() / 1000));
        b.table("channel_orders").add(o);
        return o;
    }

    static Map<String, Object> findOrder(Backend b, String no) {
        return no == null || no.isEmpty() ? null : b.find("channel_orders", "order_no", no);
    }

    static void pay(Map<String, Object> o, String status) {
        o.put("status", status);
        o.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /** The orders of a channel that reached the gateway's result, newest first (records lists). */
    static List<Map<String, Object>> log(Backend b, String channel, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (b.table("channel_orders")) {
            for (Map<String, Object> o : b.table("channel_orders")) {
                if (channel.equals(o.get("channel")) && userId.equals(o.get("user_id")) && !"0".equals(o.get("status"))) {
                    out.add(0, o);
                }
            }
        }
        return out;
    }

    /** A web cashier page of the gateway: the order's fields and a pay link to the gateway's notify. */
    static String page(Map<String, Object> o, String title, String payLink) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3><p>订单号：" + o.get("order_no") + "</p><p>金额：" + o.get("amount") + " 元</p>"
                + "<p>付款卡：" + mask((String) o.get("card_no")) + "</p>"
                + "<p>收款卡：" + mask((String) o.get("other_card_no")) + "</p>"
                + "<a id=\"pay\" href=\"" + payLink + "\">确认支付</a></body></html>";
    }

    static String mask(String card) {
        return card == null || card.length() < 8 ? "" : card.substring(0, 4) + " **** " + card.substring(card.length() - 4);
    }

    private static String noUser(Backend b, Backend.Call c) {
        return AccountApi.user(b, c.get("user_id")) == null ? "用户不存在" : null;
    }

    private static Map<String, Object> failData(String info, Object data) {
        Map<String, Object> f = Backend.fail(info);
        f.put("data", Backend.row("data", data));
        return f;
    }

    private static boolean amountOk(String amount) {
        try {
            return Double.parseDouble(amount) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Registers a handler that first refuses an unknown user. */
    private static void on(Backend b, String route, Backend.Handler h) {
        b.on(route, c -> {
            String why = noUser(b, c);
            return why != null ? Backend.fail(why) : h.handle(c);
        });
    }

    // ---------------------------------------------------------------- handlers

    public static void register(Backend b) {
        jiupaiTonglian(b);
        changjie(b);
        gaohuitong(b);
        mobaoSikuJd(b);
        ronghuiFumin(b);
        huixiang(b);
        tftKalian(b);
        rongbang(b);
        yibaoHuichao(b);
        zhongfuZct(b);
    }

    /** A card check shared by the pay calls: null when fine, else the refusal text. */
    private static String cards(Backend b, Backend.Call c, String... cards) {
        for (String card : cards) {
            if (!knownCard(b, c.get("user_id"), card)) {
                return "银行卡不存在，请先绑定银行卡";
            }
        }
        return null;
    }

    private static void jiupaiTonglian(Backend b) {
        // merchantWhether: with a card, whether the card is bound to the channel (1 no, 2 yes); without, registration
        on(b, "jiupai/merchantwhether", c -> {
            String uid = c.get("user_id");
            if (c.has("bankaccount")) {
                String why = cards(b, c, c.get("bankaccount"));
                return why != null ? Backend.fail(why)
                        : Backend.ok(Backend.row("status", bound(b, "jiupai", uid, c.get("bankaccount")) ? 2 : 1));
            }
            return Backend.ok(Backend.row("status", merchant(b, "jiupai", uid) != null ? 1 : 0));
        });
        on(b, "jiupai/reg", c -> {
            if (merchant(b, "jiupai", c.get("user_id")) == null) {
                register(b, "jiupai", c, "");
            }
            return Backend.ok("入驻成功", Backend.row("status", 1));
        });
        on(b, "jiupai/tiedcardinit", c -> {
            String why = cards(b, c, c.get("bankaccount"));
            if (why != null) {
                return Backend.fail(why);
            }
            String contract = "JP" + b.nextId();
            b.table("channel_contracts").add(Backend.row("contractId", contract, "user_id", c.get("user_id"),
                    "cardno", c.get("bankaccount")));
            sendSms(b, c.get("user_id"), contract);
            return Backend.ok("验证码已发送", Backend.row("contractId", contract, "no", c.get("bankaccount")));
        });
        on(b, "jiupai/tiedcardcommit", c -> {
            Map<String, Object> k = b.find("channel_contracts", "contractId", c.get("contractId"));
            if (k == null || !smsOk(b, c.get("contractId"), c.get("checkCode"))) {
                return Backend.fail("验证码错误");
            }
            bind(b, "jiupai", c.get("user_id"), (String) k.get("cardno"));
            return Backend.ok("绑卡成功", Backend.row("contractId", c.get("contractId")));
        });
        on(b, "jiupai/samenamequickpay", c -> {
            String why = cards(b, c, c.get("bankaccount"), c.get("receive_card"));
            if (why == null && !bound(b, "jiupai", c.get("user_id"), c.get("bankaccount"))) {
                why = "该支付卡未绑定，请先绑定";
            }
            if (why == null && !amountOk(c.get("amount"))) {
                why = "金额有误";
            }
            if (why != null) {
                return Backend.fail(why);
            }
            Map<String, Object> o = order(b, "jiupai", c, c.get("amount"), c.get("bankaccount"), c.get("receive_card"));
            sendSms(b, c.get("user_id"), (String) o.get("order_no"));
            return Backend.ok("验证码已发送", Backend.row("orderid", o.get("order_no"), "outtradeno", "T" + o.get("order_no")));
        });
        on(b, "jiupai/paysamenamequickpay", c -> {
            Map<String, Object> o = findOrder(b, c.get("orderId"));
            if (o == null || !("T" + o.get("order_no")).equals(c.get("outTradeNo"))) {
                return Backend.fail("订单不存在");
            }
            if (!smsOk(b, c.get("orderId"), c.get("messageCode"))) {
                return Backend.fail("验证码错误");
            }
            pay(o, "2");
            return Backend.ok(Backend.row("info", "支付成功", "orderid", o.get("order_no")));
        });
        on(b, "jiupai/moneylog", c -> Backend.ok(log(b, "jiupai", c.get("user_id"))));

        on(b, "tonglian/paytype", c -> Backend.ok(List.of("消费", "缴费", "购物")));   // keep pay_type's check in step
        // with a card: "1" when the card still has to be bound; without: registration "1" / "0"
        on(b, "tonglian/merchantwhether", c -> {
            String uid = c.get("user_id");
            if (c.has("bankaccount")) {
                String why = cards(b, c, c.get("bankaccount"));
                return why != null ? Backend.fail(why)
                        : Backend.ok(Backend.row("status", bound(b, "tonglian", uid, c.get("bankaccount")) ? "0" : "1"));
            }
            return Backend.ok(Backend.row("status", merchant(b, "tonglian", uid) != null ? "1" : "0"));
        });
        on(b, "tonglian/reg", c -> {
            String why = cards(b, c, c.get("bankaccount"));
            if (why != null) {
                return Backend.fail(why);
            }
            if (merchant(b, "tonglian", c.get("user_id")) == null) {
                register(b, "tonglian", c, c.get("bankaccount"));
            }
            return Backend.ok("入驻成功", Backend.row("status", "1"));
        });
        on(b, "tonglian/bindcard", c -> {
            String why = cards(b, c, c.get("bankaccount"));
            if (why != null) {
                return Backend.fail(why);
            }
            sendSms(b, c.get("user_id"), "tonglian-bind-" + c.get("bankaccount"));
            return Backend.ok("验证码已发送", Backend.row("bankaccount", c.get("bankaccount")));
        });
        on(b, "tonglian/bindcardconfirm", c -> {
            if (!smsOk(b, "tonglian-bind-" + c.get("bankaccount"), c.get("sms"))) {
                return Backend.fail("验证码错误");
            }
            bind(b, "tonglian", c.get("user_id"), c.get("bankaccount"));
            return Backend.ok("绑卡成功", Backend.row("status", "1"));
        });
        on(b, "tonglian/backpay", c -> {
            String why = cards(b, c, c.get("bankaccount"), c.get("receive_card"));
            if (why == null && !bound(b, "tonglian", c.get("user_id"), c.get("bankaccount"))) {
                why = "该支付卡未绑定，请先绑定";
            }
            if (why == null && merchant(b, "tonglian", c.get("user_id")) == null) {
                why = "商户未入驻";
            }
            if (why == null && !c.get("pay_type").matches("[1-3]")) {   // 1-based row of payType's list
                why = "请选择交易类型";
            }
            if (why != null) {
                return Backend.fail(why);
            }
            Map<String, Object> o = order(b, "tonglian", c, c.get("amount"), c.get("bankaccount"), c.get("receive_card"));
            o.put("pay_type", c.get("pay_type"));
            sendSms(b, c.get("user_id"), (String) o.get("order_no"));
            return Backend.ok("验证码已发送", Backend.row("order_no", o.get("order_no"), "thpinfo", "TH" + o.get("order_no")));
        });
        on(b, "tonglian/confirmpay", c -> {
            Map<String, Object> o = findOrder(b, c.get("order_no"));
            if (o == null) {
                return Backend.fail("订单不存在");
            }
            if (!smsOk(b, c.get("order_no"), c.get("sms"))) {
                return Backend.fail("验证码错误");
            }
            pay(o, "2");
            return Backend.ok("支付成功", Backend.row("order_no", o.get("order_no")));
        });
        on(b, "tonglian/moneylog", c -> Backend.ok(log(b, "tonglian", c.get("user_id"))));
    }

    private static void changjie(Backend b) {
        on(b, "changjie/merchantwhether", c ->
                Backend.ok(Backend.row("status", merchant(b, "changjie", c.get("user_id")) != null ? 1 : 0)));
        on(b, "changjie/merchant", c -> {
            String why = cards(b, c, c.get("bankAccountNo"));
            if (why != null) {
                return Backend.ok(Backend.row("code", "1001", "respmsg", why));
            }
            if (merchant(b, "changjie", c.get("user_id")) != null) {
                return Backend.ok(Backend.row("code", "2015", "respmsg", "商户已经入驻过"));
            }
            Map<String, Object> m = register(b, "changjie", c, c.get("bankAccountNo"));
            m.put("bankChannelNo", c.get("bankChannelNo"));
            return Backend.ok("入驻成功", Backend.row("code", "00", "respmsg", "入驻成功", "merNo", m.get("mer_no")));
        });
        on(b, "changjie/merchantchange", c -> {
            Map<String, Object> m = merchant(b, "changjie", c.get("user_id"));
            if (m == null) {
                return Backend.ok(Backend.row("code", "1002", "respmsg", "商户未入驻"));
            }
            m.put("ways", m.get("way") + "," + c.get("way"));
            return Backend.ok("开通成功", Backend.row("code", "00", "respmsg", "开通成功"));
        });
        on(b, "changjie/bind", c -> {
            String why = cards(b, c, c.get("bankAccountNo"));
            if (why != null) {
                return Backend.fail(why);
            }
            Map<String, Object> o = order(b, "changjie-bind", c, "0", c.get("bankAccountNo"), "");
            String html = page(o, "开通快捷支付", link("server.example", "changjie", o));
            return Backend.ok(Backend.row("data", Backend.row("html", html)));
        });
        gateway(b, "server.example", "changjie", "changjie/bind_front", "changjie/notify");
        on(b, "changjie/opencardsms", c -> {
            String why = cards(b, c, c.get("bankAccountNo"));
            if (why != null) {
                return Backend.ok(why, Backend.row("code", "1001", "respmsg", why));
            }
            if (bound(b, "changjie", c.get("user_id"), c.get("bankAccountNo"))) {
                return Backend.ok("银行卡已绑定", Backend.row("code", "000000"));
            }
            String id = "CJ" + b.nextId();
            b.table("channel_contracts").add(Backend.row("contractId", id, "user_id", c.get("user_id"), "cardno", c.get("bankAccountNo")));
            sendSms(b, c.get("user_id"), id);
            return Backend.ok(Backend.row("code", "000000", "respmsg", "验证码已发送", "data", Backend.row("orderid", id)));
        });
        on(b, "changjie/backopencard", c -> {
            Map<String, Object> k = b.find("channel_contracts", "contractId", c.get("orderId"));
            if (k == null || !smsOk(b, c.get("orderId"), c.get("smsCode"))) {
                return Backend.ok(Backend.row("data", Backend.row("respcode", "1003", "respmsg", "验证码错误")));
            }
            bind(b, "changjie", c.get("user_id"), (String) k.get("cardno"));
            return Backend.ok(Backend.row("data", Backend.row("respcode", "000000", "activateStatus", 2)));
        });
        on(b, "changjie/consumesms", c -> {
            String why = cards(b, c, c.get("bankAccountNo"));
            if (why == null && !bound(b, "changjie", c.get("user_id"), c.get("bankAccountNo"))) {
                why = "该卡尚未开通快捷支付";
            }
            if (why != null) {
                return Backend.ok(Backend.row("code", "1001", "respmsg", why));
            }
            Map<String, Object> o = order(b, "changjie", c, c.get("amount"), c.get("bankAccountNo"), "");
            sendSms(b, c.get("user_id"), (String) o.get("order_no"));
            return Backend.ok(Backend.row("code", "000000", "respmsg", "验证码已发送",
                    "data", Backend.row("orderid", o.get("order_no"), "payno", "P" + o.get("order_no"))));
        });
        // two shapes: way 82 pays at once with both cards (data.data.code); the quick pay confirms an SMS order
        on(b, "changjie/consume", c -> {
            if (c.has("orderId")) {
                Map<String, Object> o = findOrder(b, c.get("orderId"));
                if (o == null || !("P" + o.get("order_no")).equals(c.get("payNo"))) {
                    return Backend.ok(Backend.row("data", Backend.row("respcode", "1004", "respmsg", "订单不存在")));
                }
                if (!smsOk(b, c.get("orderId"), c.get("smsCode"))) {
                    return Backend.ok(Backend.row("data", Backend.row("respcode", "1003", "respmsg", "验证码错误")));
                }
                pay(o, "2");
                return Backend.ok(Backend.row("data", Backend.row("respcode", "000000", "respmsg", "支付成功")));
            }
            String why = cards(b, c, c.get("bankAccountNo"), c.get("receive_card"));
            if (why == null && merchant(b, "changjie", c.get("user_id")) == null) {
                why = "商户未入驻";
            }
            if (why != null) {
                return Backend.ok(Backend.row("code", "1001", "refmsg", why, "respmsg", why));
            }
            Map<String, Object> o = order(b, "changjie", c, c.get("amount"), c.get("bankAccountNo"), c.get("receive_card"));
            pay(o, "2");
            return Backend.ok(Backend.row("code", "000000", "order_no", o.get("order_no")));
        });
        on(b, "changjie/moneylog", c -> Backend.ok("账单记录成功", log(b, "changjie", c.get("user_id"))));
    }

    private static void gaohuitong(Backend b) {
        on(b, "gaohuitong/bindcardwhether", c -> {
            String why = cards(b, c, c.get("bankaccount"));
            return why != null ? Backend.fail(why)
                    : Backend.ok(Backend.row("status", bound(b, "gaohuitong", c.get("user_id"), c.get("bankaccount")) ? "1" : "0"));
        });
        on(b, "gaohuitong/bindcard", c -> {
            String why = cards(b, c, c.get("card_no"));
            if (why != null) {
                return Backend.fail(why);
            }
            String id = "GHT" + b.nextId();
            b.table("channel_contracts").add(Backend.row("contractId", id, "user_id", c.get("user_id"), "cardno", c.get("card_no")));
            sendSms(b, c.get("user_id"), id);
            return Backend.ok("验证码已发送", Backend.row("orderno", id));
        });
        on(b, "gaohuitong/bindcardconfirm", c -> {
            Map<String, Object> k = b.find("channel_contracts", "contractId", c.get("orderNo"));
            if (k == null || !smsOk(b, c.get("orderNo"), c.get("smsCode"))) {
                return Backend.ok(Backend.row("dealcode", "20001", "dealmsg", "验证码错误"));
            }
            bind(b, "gaohuitong", c.get("user_id"), (String) k.get("cardno"));
            return Backend.ok("绑卡成功", Backend.row("dealcode", "10000", "dealmsg", "绑卡成功"));
        });
        on(b, "gaohuitong/quickpayapply", c -> {
            String why = cards(b, c, c.get("card_no"), c.get("other_card_no"));
            if (why == null && !bound(b, "gaohuitong", c.get("user_id"), c.get("card_no"))) {
                why = "该支付卡未绑定";
            }
            if (why != null) {
                return Backend.ok(Backend.row("dealcode", "20002", "refmsg", why));
            }
            Map<String, Object> o = order(b, "gaohuitong", c, c.get("amount"), c.get("card_no"), c.get("other_card_no"));
            pay(o, "2");
            return Backend.ok(Backend.row("dealcode", "10000", "orderno", o.get("order_no")));
        });
        on(b, "gaohuitong/usermoneylog", c -> Backend.ok("账单记录成功", log(b, "gaohuitong", c.get("user_id"))));

        // Chuangxin: apply (needsms 1 sends the code), resend, confirm
        on(b, "chuangxin/quickpayapply", c -> {
            String why = cards(b, c, c.get("card_no"), c.get("other_card_no"));
            if (why == null && !amountOk(c.get("amount"))) {
                why = "金额有误";
            }
            if (why != null) {
                return failData(why, Backend.row("dealcode", "20002", "dealmsg", why));
            }
            // the gateway takes credit cards of the wallet only (type 0 in the card list); needsms 0 refuses, storing nothing
            if (!creditCard(b, c.get("user_id"), c.get("card_no"))) {
                return Backend.ok(Backend.row("dealcode", "10000", "dealmsg", "不支持该银行卡", "orderno", "", "needsms", "0"));
            }
            Map<String, Object> o = order(b, "chuangxin", c, c.get("amount"), c.get("card_no"), c.get("other_card_no"));
            sendSms(b, c.get("user_id"), (String) o.get("order_no"));
            return Backend.ok(Backend.row("dealcode", "10000", "dealmsg", "下单成功", "orderno", o.get("order_no"), "needsms", "1"));
        });
        on(b, "chuangxin/quickpayresendvfcode", c -> {
            Map<String, Object> o = findOrder(b, c.get("orderNo"));
            if (o == null) {
                return Backend.ok(Backend.row("status", "01", "refmsg", "订单不存在"));
            }
            sendSms(b, (String) o.get("user_id"), (String) o.get("order_no"));
            return Backend.ok(Backend.row("status", "00", "kspayorderid", o.get("order_no")));
        });
        on(b, "chuangxin/quickpayconfirm", c -> {
            Map<String, Object> o = findOrder(b, c.get("orderNo"));
            if (o == null) {
                return failData("订单不存在", Backend.row("dealcode", "20004", "dealmsg", "订单不存在"));
            }
            if (!smsOk(b, c.get("orderNo"), c.get("smsCode"))) {
                return Backend.ok(Backend.row("dealcode", "20003", "dealmsg", "短信验证码错误"));
            }
            pay(o, "2");
            return Backend.ok(Backend.row("dealcode", "10000", "dealmsg", "支付成功"));
        });
    }

    static boolean creditCard(Backend b, String userId, String cardno) {
        Map<String, Object> card = walletCard(b, userId, cardno);
        return card != null && "0".equals(String.valueOf(card.get("type")));
    }

    private static void mobaoSikuJd(Backend b) {
        on(b, "mobao/quickprepay", c -> {
            String why = cards(b, c, c.get("cardByNo"));
            if (why == null && "00".equals(c.get("cardType")) && (!c.has("expireDate") || !c.has("CVV"))) {
                why = "信用卡有效期或CVV未填写";
            }
            if (why != null) {
                return Backend.ok(Backend.row("status", "01", "refmsg", why));
            }
            Map<String, Object> o = order(b, "mobao", c, c.get("transAmount"), c.get("cardByNo"), "");
            sendSms(b, c.get("user_id"), (String) o.get("order_no"));
            return Backend.ok(Backend.row("status", "00", "kspayorderid", o.get("order_no")));
        });
        on(b, "mobao/quickpay", c -> {
            Map<String, Object> o = findOrder(b, c.get("ralriFenOrderId"));
            if (o == null) {
                return Backend.ok(Backend.row("status", "01", "refmsg", "订单不存在，请先获取验证码"));
            }
            if (!smsOk(b, c.get("ralriFenOrderId"), c.get("yzm"))) {
                return Backend.ok(Backend.row("status", "02", "refmsg", "验证码错误"));
            }
            pay(o, "2");
            return Backend.ok(Backend.row("status", "00", "refmsg", "支付成功"));
        });

        for (String ch : new String[]{"sikustaging", "jingdongjr"}) {
            on(b, ch + "/friendlytips", c -> Backend.ok("单笔限额5万元，当日到账，请使用本人信用卡支付"));
            on(b, ch + "/moneylog", c -> Backend.ok("账单记录成功", log(b, ch, c.get("user_id"))));
        }
        on(b, "sikustaging/stagingnumber", c -> Backend.ok(Backend.row("stage_num", List.of(3, 6, 12), "default", 3)));
        on(b, "sikustaging/bindcardwhether", c -> {
            String why = cards(b, c, c.get("bankaccount"));
            return why != null ? Backend.ok(Backend.row("status", "2", "info", why))
                    : Backend.ok(Backend.row("status", bound(b, "sikustaging", c.get("user_id"), c.get("bankaccount")) ? "1" : "0"));
        });
        on(b, "sikustaging/bindcard", c -> {
            String why = cards(b, c, c.get("bankaccount"));
            if (why != null) {
                return Backend.fail(why);
            }
            String id = "SK" + b.nextId();
            b.table("channel_contracts").add(Backend.row("contractId", id, "user_id", c.get("user_id"), "cardno", c.get("bankaccount")));
            sendSms(b, c.get("user_id"), id);
            return Backend.ok("验证码已发送", Backend.row("apply_id", id));
        });
        on(b, "sikustaging/cardverify", c -> {
            Map<String, Object> k = b.find("channel_contracts", "contractId", c.get("apply_id"));
            if (k == null || !smsOk(b, c.get("apply_id"), c.get("sms"))) {
                return Backend.fail("验证码错误");
            }
            bind(b, "sikustaging", c.get("user_id"), (String) k.get("cardno"));
            return Backend.ok("绑卡成功", Backend.row("status", "1"));
        });
        on(b, "sikustaging/prepay", c -> {
            if (!bound(b, "sikustaging", c.get("user_id"), c.get("bankaccount"))) {
                return Backend.fail("该支付卡未绑定");
            }
            Map<String, Object> o = order(b, "sikustaging", c, c.get("amount"), c.get("bankaccount"), "");
            o.put("stage_num", c.get("stage_num"));
            sendSms(b, c.get("user_id"), (String) o.get("order_no"));
            return Backend.ok("验证码已发送", Backend.row("pay_id", "PAY" + o.get("order_no"), "order_no", o.get("order_no")));
        });
        on(b, "jingdongjr/backpay", c -> {
            String why = cards(b, c, c.get("bankaccount"));
            if (why != null) {
                return failData(why, Backend.row("code", "1001", "respmsg", why));
            }
            Map<String, Object> o = order(b, "jingdongjr", c, c.get("amount"), c.get("bankaccount"), "");
            sendSms(b, c.get("user_id"), (String) o.get("order_no"));
            return Backend.ok("验证码已发送", Backend.row("order_no", o.get("order_no")));
        });
        for (String ch : new String[]{"sikustaging/verifypay", "jingdongjr/confirmpay"}) {
            on(b, ch, c -> {
                Map<String, Object> o = findOrder(b, c.get("order_no"));
                if (o == null) {
                    return Backend.fail("订单不存在");
                }
                if (!smsOk(b, c.get("order_no"), c.get("sms"))) {
                    return Backend.fail("验证码错误");
                }
                pay(o, "2");
                return Backend.ok("支付成功", Backend.row("order_no", o.get("order_no")));
            });
        }

        // Yitong (way 120): both cards, the server result at once
        on(b, "yitongjf/backpay", c -> {
            String why = cards(b, c, c.get("bankaccount"), c.get("receive_card"));
            if (why != null) {
                return Backend.fail(why);
            }
            Map<String, Object> o = order(b, "yitongjf", c, c.get("amount"), c.get("bankaccount"), c.get("receive_card"));
            pay(o, "2");
            return Backend.ok("支付成功", Backend.row("respcode", "0000", "order_no", o.get("order_no")));
        });
        on(b, "yitongjf/moneylog", c -> Backend.ok("账单记录成功", log(b, "yitongjf", c.get("user_id"))));
    }

    private static void ronghuiFumin(Backend b) {
        on(b, "bjfusion/merchantreg", c -> {
            String why = cards(b, c, c.get("accountNo"));
            if (why == null && !c.has("bankCode")) {
                why = "联行号不能为空";
            }
            if (why != null) {
                return Backend.ok(Backend.row("respcode", "1001", "respmsg", why));
            }
            if (merchant(b, "bjfusion", c.get("user_id")) != null) {
                return Backend.ok(Backend.row("respcode", "2015", "respmsg", "商户已经入驻过"));
            }
            Map<String, Object> m = register(b, "bjfusion", c, c.get("accountNo"));
            m.put("controller", c.get("controller"));
            return Backend.ok("入驻成功", Backend.row("respcode", "0000", "respmsg", "入驻成功", "merchantNo", m.get("mer_no")));
        });
        on(b, "bjfusion/openproject", c -> merchant(b, "bjfusion", c.get("user_id")) == null
                ? Backend.ok(Backend.row("respcode", "1002", "respmsg", "商户未入驻"))
                : Backend.ok(Backend.row("respcode", "0000", "respmsg", "开通成功", "productType", c.get("productType"))));
        on(b, "bjfusion/openkuaiquery", c -> {
            String why = cards(b, c, c.get("accNo"));
            if (why != null) {
                return Backend.fail(why);
            }
            boolean open = bound(b, "bjfusion", c.get("user_id"), c.get("accNo"));
            return Backend.ok(Backend.row("result", open ? "1" : "0", "respmsg", open ? "该卡已开通快捷支付" : "该卡尚未开通快捷支付"));
        });
        on(b, "bjfusion/openkuai", c -> {
            String why = cards(b, c, c.get("accNo"));
            if (why != null) {
                return Backend.fail(why);
            }
            Map<String, Object> o = order(b, "bjfusion-open", c, "0", c.get("accNo"), "");
            return Backend.ok(page(o, "开通快捷支付", link("app.example", "BjFusion", o)));
        });
        gateway(b, "app.example", "BjFusion", "BjFusion/bind_front", "BjFusion/notify?status=00");
        on(b, "bjfusion/kuaipay", c -> {
            String why = cards(b, c, c.get("cardNo"));
            if (why == null && !bound(b, "bjfusion", c.get("user_id"), c.get("cardNo"))) {
                why = "该卡尚未开通快捷支付";
            }
            if (why != null) {
                return Backend.ok(Backend.row("respcode", "1001", "respmsg", why));
            }
            Map<String, Object> o = order(b, "bjfusion", c, c.get("amount"), c.get("cardNo"), "");
            sendSms(b, c.get("user_id"), (String) o.get("order_no"));
            return Backend.ok(Backend.row("respcode", "0000", "respmsg", "验证码已发送", "ordernum", o.get("order_no")));
        });
        on(b, "bjfusion/kuaipayconfirm", c -> {
            Map<String, Object> o = findOrder(b, c.get("orderNum"));
            if (o == null) {
                return Backend.ok(Backend.row("respcode", "1004", "respmsg", "订单不存在"));
            }
            if (!smsOk(b, c.get("orderNum"), c.get("smsVerifyCode"))) {
                return Backend.ok(Backend.row("respcode", "1003", "respmsg", "验证码错误"));
            }
            pay(o, "2");
            return Backend.ok(Backend.row("respcode", "0000", "respmsg", "支付成功"));
        });
        // collection QR codes: the order waits for the payer's scan; the QR carries the gateway's pay link
        on(b, "bjfusion/unionpayscancode", c -> {
            if (merchant(b, "bjfusion", c.get("user_id")) == null || !amountOk(c.get("amount"))) {
                return failData("生成二维码失败", Backend.row("retmsg", "商户未入驻或金额有误"));
            }
            Map<String, Object> o = order(b, "bjfusion-qr", c, c.get("amount"), "", "");
            return Backend.ok("http://app.example:8384/index.php/Api/BjFusion/scan?order_no=" + o.get("order_no"));
        });
        for (String ch : new String[]{"fumin", "fuminzq"}) {
            on(b, ch + "/pull", c -> {
                if (!amountOk(c.get("amount"))) {
                    return failData("操作失败", Backend.row("retmsg", "金额有误"));
                }
                Map<String, Object> o = order(b, ch, c, c.get("amount"), "", "");
                return Backend.ok("http://app.example:8384/index.php/Api/Fumin/scan?order_no=" + o.get("order_no"));
            });
        }
    }

    private static void huixiang(Backend b) {
        b.on("huixiang/bankname", c -> List.of("工商银行", "农业银行", "中国银行", "建设银行", "招商银行"));
        on(b, "huixiang/bind", c -> {
            String why = cards(b, c, c.get("card_no"));
            if (why == null && !c.has("payee_bank_name")) {
                why = "请选择银行卡名称";
            }
            if (why != null) {
                return Backend.ok(Backend.row("resp_code", "100001", "resp_msg", why));
            }
            if (merchant(b, "huixiang", c.get("user_id")) != null) {
                return Backend.ok(Backend.row("resp_code", "100002", "resp_msg", "商户已经入驻过"));
            }
            Map<String, Object> m = register(b, "huixiang", c, c.get("card_no"));
            m.put("payee_bank_name", c.get("payee_bank_name"));
            m.put("payee_branch_code", c.get("payee_branch_code"));
            return Backend.ok("入驻成功", Backend.row("resp_code", "000000", "resp_msg", "入驻成功"));
        });
        on(b, "huixiang/pull", c -> {
            Map<String, Object> m = merchant(b, "huixiang", c.get("user_id"));
            String why = cards(b, c, c.get("card_no"));
            if (why != null) {
                return Backend.ok(Backend.row("resp_code", "100001", "resp_msg", why));
            }
            if (m == null) {
                return failData("商户未入驻", Backend.row("resp_code", "999999", "resp_msg", "商户信息有误，请重新提交",
                        "payee_branch_code", "", "payee_bank_name", "", "payee_bank_no", c.get("card_no")));
            }
            Map<String, Object> o = order(b, "huixiang", c, c.get("trans_amount"), c.get("card_no"), (String) m.get("accno"));
            return Backend.ok(Backend.row("resp_code", "000000", "resp_msg", "下单成功",
                    "page_content", page(o, "汇享支付", link("app.example", "Huixiang", o))));
        });
        on(b, "huixiang/update_merchant", c -> {
            Map<String, Object> m = merchant(b, "huixiang", c.get("user_id"));
            if (m == null) {
                m = register(b, "huixiang", c, c.get("payee_bank_no"));
            }
            m.put("payee_bank_name", c.get("payee_bank_name"));
            return Backend.ok("修改成功", Backend.row("resp_code", "000000"));
        });
    }

    private static void tftKalian(Backend b) {
        on(b, "tft/payment", c -> {
            String why = cards(b, c, c.get("credit_card"), c.get("debit_card"));
            if (why == null && !amountOk(c.get("amount"))) {
                why = "金额有误";
            }
            if (why != null) {
                return failData(why, Backend.row("message", why));
            }
            Map<String, Object> o = order(b, "tft", c, c.get("amount"), c.get("credit_card"), c.get("debit_card"));
            pay(o, "S");
            return Backend.ok(Backend.row("ordersts", "S", "message", "到账成功", "order_no", o.get("order_no")));
        });
        on(b, "tft/moneylog", c -> Backend.ok(log(b, "tft", c.get("user_id"))));
        on(b, "kalianfd/signup", c -> {
            String why = cards(b, c, c.get("accountNo"));
            if (why != null) {
                return Backend.ok(Backend.row("respcd", "1001", "respmsg", why));
            }
            if (merchant(b, "kalianfd", c.get("user_id")) != null) {
                return Backend.ok(Backend.row("respcd", "2015", "respmsg", "商户已经入驻过"));
            }
            register(b, "kalianfd", c, c.get("accountNo"));
            return Backend.ok(Backend.row("respcd", "0000", "respmsg", "入驻成功"));
        });
    }

    /** merchantWhether of the two-card web cashiers: status "1" with the settlement card, else "0". */
    private static void merchantWhether(Backend b, String ch) {
        on(b, ch + "/merchantwhether", c -> {
            Map<String, Object> m = merchant(b, ch, c.get("user_id"));
            return Backend.ok(m == null ? Backend.row("status", "0", "accno", "")
                    : Backend.row("status", "1", "accno", m.get("accno")));
        });
        on(b, ch + "/moneylog", c -> Backend.ok(log(b, ch, c.get("user_id"))));
    }

    /** The pay link of a gateway page: the gateway's own action, which the page's form posts to. */
    static String link(String host, String module, Map<String, Object> o) {
        return "http://" + host + ":8384/index.php/Api/" + module + "/gatewayPay?order_no=" + o.get("order_no");
    }

    /**
     * The gateway's action behind a page's pay link: an open-card order (channel "x-bind") binds the card to channel x,
     * a pay order is paid; then the page goes on to the channel's return url, as the gateway's redirect does.
     */
    private static void gateway(Backend b, String host, String module, String bindReturn, String payReturn) {
        b.on(module + "/gatewaypay", c -> {
            Map<String, Object> o = findOrder(b, c.get("order_no"));
            if (o == null || !"0".equals(o.get("status"))) {
                return "<html><body>订单不存在或已处理</body></html>";
            }
            String ch = (String) o.get("channel");
            boolean bindOrder = ch.contains("-");
            if (bindOrder) {
                bind(b, ch.substring(0, ch.indexOf('-')), (String) o.get("user_id"), (String) o.get("card_no"));
            }
            pay(o, "2");
            String back = "http://" + host + ":8384/index.php/Api/" + (bindOrder ? bindReturn : payReturn);
            back += (back.contains("?") ? "&" : "?") + "order_no=" + o.get("order_no");
            return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + back + "\"></head><body>处理中</body></html>";
        });
        for (String ret : new String[]{bindReturn, payReturn}) {
            String route = Backend.routeOf("/index.php/Api/" + ret.replaceFirst("\\?.*", ""), new java.util.HashMap<>());
            b.on(route, c -> {
                Map<String, Object> o = findOrder(b, c.get("order_no"));
                return "<html><body>" + (o != null && !"0".equals(o.get("status")) ? "成功" : "订单不存在") + "</body></html>";
            });
        }
    }

    private static void rongbang(Backend b) {
        merchantWhether(b, "rongbang");
        merchantWhether(b, "rongbangjf");
        for (String ch : new String[]{"rongbang", "rongbangjf"}) {
            on(b, ch + "/merchant", c -> {
                String why = cards(b, c, c.get("bankaccount"));
                if (why != null) {
                    return failData(why, Backend.row("ret", "1001", "message", why));
                }
                if (merchant(b, ch, c.get("user_id")) != null) {
                    return Backend.ok(Backend.row("ret", "2015", "message", "此通道只能进件一次"));
                }
                register(b, ch, c, c.get("bankaccount"));
                return Backend.ok("进件成功", Backend.row("ret", "0", "message", "进件成功"));
            });
        }
        // Rongbang (fd): the pay card is signed once on the gateway's page; a signed card answers ret 5041
        on(b, "rongbang/signcard", c -> {
            String why = cards(b, c, c.get("bankaccount"));
            if (why != null) {
                return failData(why, Backend.row("ret", "1001", "message", why));
            }
            if (bound(b, "rongbang", c.get("user_id"), c.get("bankaccount"))) {
                return failData("该卡已签约", Backend.row("ret", "5041", "message", "该卡已签约"));
            }
            Map<String, Object> o = order(b, "rongbang-sign", c, "0", c.get("bankaccount"), "");
            return Backend.ok(page(o, "签约快捷支付", link("app.payapi.example", "Rongbang", o)));
        });
        gateway(b, "app.payapi.example", "Rongbang", "Rongbang/SkipNotifyc/", "Rongbang/notify/success.html");
        on(b, "rongbang/backpay", c -> {
            Map<String, Object> m = merchant(b, "rongbang", c.get("user_id"));
            String why = cards(b, c, c.get("bankaccount"));
            if (why == null && m == null) {
                why = "商户未进件";
            }
            if (why == null && !bound(b, "rongbang", c.get("user_id"), c.get("bankaccount"))) {
                why = "该卡未签约";
            }
            if (why != null) {
                return failData(why, Backend.row("ret", "1001", "message", why));
            }
            Map<String, Object> o = order(b, "rongbang", c, c.get("amount"), c.get("bankaccount"), (String) m.get("accno"));
            return Backend.ok(page(o, "融邦收银台", link("app.payapi.example", "Rongbang", o)));
        });
        on(b, "rongbangjf/backpay", c -> {
            Map<String, Object> m = merchant(b, "rongbangjf", c.get("user_id"));
            String why = cards(b, c, c.get("bankaccount"));
            if (why == null && m == null) {
                why = "商户未进件";
            }
            if (why != null) {
                return failData(why, Backend.row("ret", "1001", "message", why));
            }
            Map<String, Object> o = order(b, "rongbangjf", c, c.get("amount"), c.get("bankaccount"), (String) m.get("accno"));
            return Backend.ok(page(o, "融易收银台", link("api.example", "RongbangJf", o)));
        });
        gateway(b, "api.example", "RongbangJf", "RongbangJf/notify", "RongbangJf/frontPayNotify");
        // agreement (quick pay without the page): apply sends the SMS, confirm checks it
        on(b, "rongbangjf/openapply", c -> {
            String why = cards(b, c, c.get("bankaccount"));
            if (why != null) {
                return failData(why, Backend.row("ret", "1001", "message", why));
            }
            String treaty = "TR" + b.nextId();
            b.table("channel_contracts").add(Backend.row("contractId", treaty, "user_id", c.get("user_id"), "cardno", c.get("bankaccount")));
            sendSms(b, c.get("user_id"), treaty);
            return Backend.ok(Backend.row("ishtml", "2", "message", "验证码已发送", "treatycode", treaty, "smsseq", "SEQ" + treaty));
        });
        on(b, "rongbangjf/openconfirm", c -> {
            Map<String, Object> k = b.find("channel_contracts", "contractId", c.get("treatycode"));
            if (k == null || !smsOk(b, c.get("treatycode"), c.get("authcode"))) {
                return failData("验证码错误", Backend.row("ret", "1003", "message", "验证码错误"));
            }
            bind(b, "rongbangjf", c.get("user_id"), (String) k.get("cardno"));
            return Backend.ok(Backend.row("ret", "0", "message", "协议开通成功"));
        });
        on(b, "rongbangjf/confirmpay", c -> {
            Map<String, Object> o = findOrder(b, c.get("ordercode"));
            if (o == null) {
                return failData("订单不存在", Backend.row("ret", "1004", "message", "订单不存在"));
            }
            if (!smsOk(b, c.get("ordercode"), c.get("authcode"))) {
                return failData("验证码错误", Backend.row("ret", "1003", "message", "验证码错误"));
            }
            pay(o, "2");
            return Backend.ok(Backend.row("ret", "0", "message", "支付成功"));
        });
    }

    private static void yibaoHuichao(Backend b) {
        for (String ch : new String[]{"yibao", "yibaorepay", "yibaoeasy", "huichao"}) {
            merchantWhether(b, ch);
            // documents upload (进件): needs the settlement card and every photo of the form
            on(b, ch + "/reg", c -> {
                String why = cards(b, c, c.get("bankaccount"));
                if (why == null && c.files.isEmpty()) {
                    why = "请上传证件照片";
                }
                if (why != null) {
                    return Backend.ok(Backend.row("code", "1001", "msg", why, "message", why));
                }
                Map<String, Object> m = merchant(b, ch, c.get("user_id"));
                if (m == null) {
                    m = register(b, ch, c, c.get("bankaccount"));
                }
                m.put("photos", String.join(",", new java.util.TreeSet<>(c.files.keySet())));
                return Backend.ok("进件成功", Backend.row("code", "0000", "msg", "进件成功", "message", "进件成功"));
            });
        }
        on(b, "huichao/clearmoneylog", c -> Backend.ok(log(b, "huichao", c.get("user_id"))));
        on(b, "yibao/trade", c -> cashier(b, c, "yibao", "易宝收银台", "api.example", "Yibao"));
        on(b, "yibaorepay/trade", c -> cashier(b, c, "yibaorepay", "易宝收银台", "app.payserver.example", "Yibaorepay"));
        on(b, "huichao/kuaipay", c -> cashier(b, c, "huichao", "汇潮收银台", "app.payserver.example", "Huichao"));
        gateway(b, "api.example", "Yibao", "Yibao/notify", "Yibao/notify/payChanel/success.html");
        gateway(b, "app.payserver.example", "Yibaorepay", "Yibaorepay/notify", "Yibaorepay/notify/payChanel/success.html");
        gateway(b, "app.payserver.example", "Yibaoeasy", "Yibaoeasy/notify", "Yibaoeasy/notify/payChanel/success.html");
        gateway(b, "app.payserver.example", "Huichao", "Huichao/notify", "Huichao/notify/payChanel/success.html");
        gateway(b, "app.example", "Huixiang", "Huixiang/notify", "Huixiang/notify?status=00");
        gateway(b, "pay.example", "zhongfu", "zhongfu/notify", "zhongfu/unpayFrontRcv");
        gateway(b, "app.payserver.example", "Zcto", "Zcto/notify", "Zcto/notify?status=00");
        // Yibaoeasy: a bound card pays at once (no url); the first payment answers the gateway's bind page url
        on(b, "yibaoeasy/bindorpay", c -> {
            Map<String, Object> m = merchant(b, "yibaoeasy", c.get("user_id"));
            String why = cards(b, c, c.get("bankaccount"), c.get("receive_card"));
            if (why == null && m == null) {
                why = "商户未进件";
            }
            if (why != null) {
                return failData(why, Backend.row("message", why));
            }
            Map<String, Object> o = order(b, "yibaoeasy", c, c.get("amount"), c.get("bankaccount"), c.get("receive_card"));
            if (bound(b, "yibaoeasy", c.get("user_id"), c.get("bankaccount"))) {
                pay(o, "2");
                return Backend.ok("支付成功", Backend.row("url", "", "order_no", o.get("order_no")));
            }
            return Backend.ok(Backend.row("url", "http://app.payserver.example:8384/index.php/Api/Yibaoeasy/page?order_no="
                    + o.get("order_no"), "order_no", o.get("order_no")));
        });
    }

    /** A two-card order handed to the gateway's cashier page (data.data is the page). */
    private static Object cashier(Backend b, Backend.Call c, String ch, String title, String host, String module) {
        Map<String, Object> m = merchant(b, ch, c.get("user_id"));
        String why = c.has("receive_card") ? cards(b, c, c.get("bankaccount"), c.get("receive_card")) : cards(b, c, c.get("bankaccount"));
        if (why == null && m == null) {
            why = "商户未进件";
        }
        if (why == null && !amountOk(c.get("amount"))) {
            why = "金额有误";
        }
        if (why != null) {
            return failData(why, Backend.row("message", why));
        }
        String settle = c.has("receive_card") ? c.get("receive_card") : (String) m.get("accno");
        Map<String, Object> o = order(b, ch, c, c.get("amount"), c.get("bankaccount"), settle);
        return Backend.ok(page(o, title, link(host, module, o)));
    }

    private static void zhongfuZct(Backend b) {
        on(b, "zhongfu/createmer", c -> {
            String why = cards(b, c, c.get("card_no"));
            if (why != null) {
                return Backend.fail(why);
            }
            if (merchant(b, "zhongfu", c.get("user_id")) != null) {
                return Backend.fail("商户已经入驻过");
            }
            Map<String, Object> m = register(b, "zhongfu", c, c.get("card_no"));
            m.put("subMerName", c.get("subMerName"));
            return Backend.ok("入驻成功", Backend.row("mer_no", m.get("mer_no")));
        });
        on(b, "zhongfu/pay", c -> {
            String why = cards(b, c, c.get("credit_card"), c.get("debit_card"));
            if (why == null && !amountOk(c.get("amount"))) {
                why = "金额有误";
            }
            if (why != null) {
                return failData(why, Backend.row("dealmsg", why));
            }
            Map<String, Object> o = order(b, "zhongfu", c, c.get("amount"), c.get("credit_card"), c.get("debit_card"));
            return Backend.ok(page(o, "中付收银台", link("pay.example", "zhongfu", o)));
        });
        // Zhangcaitong: the gateway's front url (without the scheme) and a daily quota per user
        on(b, "zcto/pullandpush", c -> {
            String why = cards(b, c, c.get("pay_card_no"), c.get("card_no"));
            if (why == null && !amountOk(c.get("amount"))) {
                why = "金额有误";
            }
            if (why != null) {
                return failData("操作失败", Backend.row("code", "100001", "message", why));
            }
            double today = 0;
            long dayStart = System.currentTimeMillis() / 1000 / 86400 * 86400;
            for (Map<String, Object> o : log(b, "zcto", c.get("user_id"))) {
                if (Long.parseLong((String) o.get("create_time")) >= dayStart) {
                    today += Double.parseDouble((String) o.get("amount"));
                }
            }
            if (today + Double.parseDouble(c.get("amount")) > ZCT_DAY_QUOTA) {
                return failData("操作失败", Backend.row("code", "888888", "message", "今日额度已用完"));
            }
            Map<String, Object> o = order(b, "zcto", c, c.get("amount"), c.get("pay_card_no"), c.get("card_no"));
            return Backend.ok(Backend.row("transtr", "app.payserver.example:8384/index.php/Api/Zcto/front?order_no=" + o.get("order_no")));
        });
        for (String front : new String[]{"zcto/front", "yibaoeasy/page"}) {
            b.on(front, c -> {
                Map<String, Object> o = findOrder(b, c.get("order_no"));
                return o == null ? "<html><body>订单不存在</body></html>"
                        : front.startsWith("zcto") ? page(o, "掌财通支付", link("app.payserver.example", "Zcto", o))
                        : page(o, "易宝收银台", link("app.payserver.example", "Yibaoeasy", o));
            });
        }
    }
}
