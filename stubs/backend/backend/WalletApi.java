// Stand-in for the app's server, wallet area: bank cards, recharge, withdraw, transfer, collection requests, bills
// and the scan-pay clearing balances. The balance is the "user_money" of the AccountApi user row. Part of Backend.
// The card gateways (card check, recharge binding and pull, payout) are not rebuilt: the order is recorded and
// answered as the gateway would. Tables: "bankcards" (the cards; CollectApi's Gallery/getMergeGallBank and
// ChannelsApi read it), "bills" (one row per balance change), "nvpay_binds" (cards opened for recharge); it reads
// CollectApi's "orders" and "channels" (collection requests, scan-pay orders to clear).
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WalletApi {
    private WalletApi() {
    }

    /** Bill types as the bill detail screen labels them. */
    static final String RECHARGE = "1", WITHDRAW = "2", PAY = "5", TRANSFER = "7", CLEARING = "51";

    /** A few card BINs: prefix, bank, card type as queryCardInfo tells it (1 debit, 2 credit). */
    private static final String[][] BINS = {
            {"622202", "中国工商银行", "1"}, {"622848", "中国农业银行", "1"}, {"621700", "中国建设银行", "1"},
            {"622588", "招商银行", "1"}, {"625807", "中国工商银行", "2"}, {"436742", "中国建设银行", "2"},
            {"622575", "招商银行", "2"}};

    /** The failure envelope that the loopj screens of this area read as "unknow". */
    static Map<String, Object> unknow(String info) {
        return Backend.row("flag", "unknow", "info", info, "data", null);
    }

    static boolean luhn(String no) {
        if (!no.matches("\\d{15,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String[] bin(String no) {
        for (String[] b : BINS) {
            if (no.startsWith(b[0])) {
                return b;
            }
        }
        return new String[]{"", "银联卡", "1"};
    }

    static BigDecimal money(Object v) {
        try {
            return new BigDecimal(String.valueOf(v).trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal balance(Map<String, Object> user) {
        BigDecimal m = money(user.get("user_money"));
        return m == null ? BigDecimal.ZERO.setScale(2) : m;
    }

    /** Changes a user's balance and writes the bill that moneyLoglist and moneyLog show. */
    static Map<String, Object> book(Backend b, Map<String, Object> user, BigDecimal amount, boolean out, String type,
                                    String note) {
        synchronized (b.table("users")) {
            BigDecimal now = out ? balance(user).subtract(amount) : balance(user).add(amount);
            user.put("user_money", now.toPlainString());
            Map<String, Object> bill = Backend.row("id", String.valueOf(b.nextId()), "user_id", user.get("id"),
                    "type", type, "status", out ? "1" : "0", "money", amount.toPlainString(),
                    "actual_money", amount.doubleValue(), "curr_money", now.doubleValue(), "fee", "0.00", "note", note,
                    "trade_no", "T" + System.currentTimeMillis() + b.nextId(),
                    "create_time", String.valueOf(System.currentTimeMillis() / 1000));
            b.table("bills").add(bill);
            return bill;
        }
    }

    static List<Map<String, Object>> rows(Backend b, String table, String column, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (b.table(table)) {
            for (Map<String, Object> r : b.table(table)) {
                if (String.valueOf(r.get(column)).equals(String.valueOf(value))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    static Map<String, Object> card(Backend b, Object userId, String cardno) {
        for (Map<String, Object> c : rows(b, "bankcards", "user_id", userId)) {
            if (c.get("cardno").equals(cardno)) {
                return c;
            }
        }
        return null;
    }

    /** Page n (from 1) of size rows. */
    static <T> List<T> page(List<T> all, String page, int size) {
        int p = Math.max(1, page.matches("\\d+") ? Integer.parseInt(page) : 1);
        int from = Math.min(all.size(), (p - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static void register(Backend b) {
        // --- bank cards ---
        b.on("YeePay/queryCardInfo", c -> {
            String no = c.get("cardno").replace(" ", "");
            if (!no.matches("\\d+")) {
                return unknow("请输入正确的银行卡号");
            }
            String[] bin = bin(no);
            return Backend.ok(Backend.row("cardno", no, "bankname", luhn(no) ? bin[1] : "",
                    "cardtype", bin[2], "isvalid", luhn(no) ? "1" : "0"));
        });
        b.on("bankList/addCard", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            String no = c.get("cardno").replace(" ", "");
            boolean credit = "0".equals(c.get("cardType"));
            String refused = u == null ? "用户不存在"
                    : !luhn(no) ? "无效的银行卡"
                    : card(b, u.get("id"), no) != null ? "该银行卡已绑定"
                    : !c.get("phone").matches("1\\d{10}") ? "预留手机号格式不正确"
                    : credit && !c.get("code").matches("\\d{3}") ? "信用卡安全码不正确"
                    : credit && !c.get("validthru").matches("\\d{4}") ? "信用卡有效期不正确" : null;
            if (refused != null) {
                return Backend.row("flag", "error", "info", refused, "data", Backend.row("data",
                        Backend.row("msg", refused)));
            }
            Map<String, Object> card = Backend.row("id", String.valueOf(b.nextId()), "user_id", u.get("id"),
                    "name", c.get("name"), "idcard", c.get("idcardno"), "identityid", c.get("idcardno"),
                    "cardno", no, "brname", c.has("brname") ? c.get("brname") : bin(no)[1], "phone", c.get("phone"),
                    "code", credit ? c.get("code") : "", "type", credit ? "0" : "1",
                    "validthru", credit ? c.get("validthru") : "", "bindid", "", "kind", credit ? 1 : 2,
                    "curr", "156");
            b.table("bankcards").add(card);
            return Backend.ok("绑卡成功", card);
        });
        b.on("BankList/getBankList", c -> Backend.ok(rows(b, "bankcards", "user_id", c.get("userid"))));
        b.on("BankList/listKindCard", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> card : rows(b, "bankcards", "user_id", c.get("user_id"))) {
                if (String.valueOf(card.get("kind")).equals(c.get("kind"))) {
                    out.add(card);
                }
            }
            return Backend.ok(out);
        });
        b.on("bankList/unBind", c -> {
            Map<String, Object> card = card(b, c.get("user_id"), c.get("cardno"));
            if (card == null) {
                return Backend.fail("银行卡不存在");
            }
            b.table("bankcards").remove(card);
            return Backend.ok("解绑成功", null);
        });
        // the recharge pay way: the first card channel of CollectApi's "channels"
        b.on("pay/getPayWay", c -> {
            Map<String, Object> ch = b.find("channels", "kind", 3);
            return ch == null ? unknow("暂无支付方式") : Backend.ok(Backend.row("id", ch.get("way"), "title", ch.get("title")));
        });
        // --- recharge: the card is opened with the gateway once (an HTML page), then each pull pays in ---
        b.on("Nvpay/isBinded", c -> {
            for (Map<String, Object> r : rows(b, "nvpay_binds", "user_id", c.get("user_id"))) {
                if (r.get("card_no").equals(c.get("card_no"))) {
                    return Backend.ok("已开通", null);
                }
            }
            return Backend.fail("未开通");
        });
        b.on("Nvpay/binding", c -> {
            if (card(b, c.get("user_id"), c.get("card_no")) == null) {
                return Backend.fail("银行卡不存在");
            }
            b.table("nvpay_binds").add(Backend.row("user_id", c.get("user_id"), "card_no", c.get("card_no"),
                    "way", c.get("way")));
            return Backend.ok("<html><body><h3>银联快捷开通</h3><p>尾号" + c.get("card_no")
                    .substring(Math.max(0, c.get("card_no").length() - 4)) + " 成功开通</p></body></html>");
        });
        b.on("Nvpay/pull", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            BigDecimal amount = money(c.get("amount"));
            if (u == null || card(b, u.get("id"), c.get("card_no")) == null) {
                return Backend.fail("银行卡不存在");
            }
            if (amount == null || amount.signum() <= 0 || amount.compareTo(new BigDecimal(50000)) > 0) {
                return Backend.fail("充值金额需在0.01到50000元之间");
            }
            book(b, u, amount, false, RECHARGE, "充值");
            return Backend.ok("充值" + amount + "元已到账，余额" + balance(u) + "元", null);
        });

        // --- withdraw ---
        b.on("Batchpay/friendlyTips", c -> Backend.ok("提现金额最低1元，单笔不超过5万元，T+1到账"));
        b.on("batchpay/push", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            BigDecimal amount = money(c.get("amount"));
            Map<String, Object> card = u == null ? null : card(b, u.get("id"), c.get("card_no"));
            if (card == null || !"1".equals(card.get("type"))) {
                return Backend.fail("请选择储蓄卡");
            }
            if (amount == null || amount.compareTo(BigDecimal.ONE) < 0 || amount.compareTo(new BigDecimal(50000)) > 0) {
                return Backend.fail("提现金额需在1到50000元之间");
            }
            if (balance(u).compareTo(amount) < 0) {
                return Backend.fail("余额不足");
            }
            book(b, u, amount, true, WITHDRAW, "提现到" + card.get("brname"));
            return Backend.ok("提现申请已提交", null);
        });

        // --- transfer to a member ---
        b.on("order/transfer", c -> {
            Map<String, Object> from = AccountApi.user(b, c.get("userid"));
            Map<String, Object> to = b.find("users", "user_login", c.get("phone"));
            BigDecimal amount = money(c.get("money"));
            if (from == null) {
                return Backend.fail("用户不存在");
            }
            if (to == null) {
                return Backend.fail("该会员不存在");
            }
            if (to == from) {
                return Backend.fail("不可以向自己转账");
            }
            if (amount == null || amount.signum() <= 0) {
                return Backend.fail("转账金额不正确");
            }
            if (balance(from).compareTo(amount) < 0) {
                return Backend.fail("余额不足");
            }
            String note = c.has("note") ? c.get("note") : "转账";
            book(b, from, amount, true, TRANSFER, "转给" + to.get("user_login") + " " + note);
            book(b, to, amount, false, TRANSFER, "来自" + from.get("user_login") + " " + note);
            return Backend.ok("转账成功", null);
        });

        // --- pay a collection request: the open order (status 0) that the payee's createorder stored in CollectApi's
        // "orders" (order_id, user_id, money, status) ---
        b.on("order/getzcsk", c -> {
            Map<String, Object> order = b.find("orders", "order_id", c.get("order_id"));
            Map<String, Object> payee = AccountApi.user(b, c.get("user_id"));
            if (order == null || payee == null || !String.valueOf(order.get("user_id")).equals(payee.get("id"))) {
                return Backend.fail("收款订单不存在");
            }
            if (!"0".equals(String.valueOf(order.get("status")))) {
                return Backend.fail("该订单已支付");
            }
            return Backend.ok(Backend.row("order_id", order.get("order_id"), "money", order.get("money"),
                    "user_nicename", payee.get("user_nicename")));
        });
        b.on("order/getzcsm", c -> {
            Map<String, Object> order = b.find("orders", "order_id", c.get("order_id"));
            Map<String, Object> payer = AccountApi.user(b, c.get("user_id"));
            if (order == null || payer == null) {
                return Backend.fail("收款订单不存在");
            }
            synchronized (order) {
                Map<String, Object> payee = AccountApi.user(b, String.valueOf(order.get("user_id")));
                BigDecimal amount = money(order.get("money"));
                if (!"0".equals(String.valueOf(order.get("status")))) {
                    return Backend.fail("该订单已支付");
                }
                if (payee == null || payee == payer) {
                    return Backend.fail("不能向自己支付");
                }
                if (amount == null || balance(payer).compareTo(amount) < 0) {
                    return Backend.fail("余额不足");
                }
                book(b, payer, amount, true, PAY, "付款给" + payee.get("user_nicename"));
                book(b, payee, amount, false, PAY, "收款自" + payer.get("user_nicename"));
                order.put("status", "1");
                order.put("payer_id", payer.get("id"));
            }
            return Backend.ok("付款成功", null);
        });

        // --- bills ---
        b.on("user/moneyLoglist", c -> {
            List<Map<String, Object>> mine = rows(b, "bills", "user_id", c.get("userid"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) {
                long t = Long.parseLong((String) mine.get(i).get("create_time"));
                if ((!c.has("starttime") || t >= Long.parseLong(c.get("starttime")))
                        && (!c.has("endtime") || t <= Long.parseLong(c.get("endtime")))) {
                    out.add(mine.get(i));
                }
            }
            int size = c.get("size").matches("\\d+") ? Integer.parseInt(c.get("size")) : 10;
            return Backend.ok(page(out, c.get("page"), size));
        });
        b.on("user/moneyLog", c -> {
            Map<String, Object> bill = b.find("bills", "id", c.get("id"));
            return bill == null ? unknow("账单不存在") : Backend.ok(List.of(bill));
        });

        // --- scan-pay clearing balances: the user's paid WeChat (payWay 1) and Alipay (payWay 2) scan orders of
        // CollectApi's "orders", until drawAmount moves them to the balance ---
        b.on("Scancode/getAmount", c -> {
            BigDecimal wx = BigDecimal.ZERO.setScale(2), zfb = BigDecimal.ZERO.setScale(2);
            for (Map<String, Object> o : scanOrders(b, c.get("userId"))) {
                if (!"1".equals(o.get("isclear"))) {
                    if ("1".equals(payWay(b, o))) {
                        wx = wx.add(money(o.get("money")));
                    } else {
                        zfb = zfb.add(money(o.get("money")));
                    }
                }
            }
            return Backend.ok(Backend.row("wxamount", wx.toPlainString(), "zfbamount", zfb.toPlainString()));
        });
        b.on("Scancode/getPayLog", c -> {
            List<Map<String, Object>> log = new ArrayList<>();
            for (Map<String, Object> o : scanOrders(b, c.get("userId"))) {
                log.add(0, Backend.row("info", o.get("note"), "buyerpayamount", o.get("money"),
                        "paytime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(
                                Long.parseLong(String.valueOf(o.get("create_time"))) * 1000)),
                        "isclear", "1".equals(o.get("isclear")) ? "1" : "0"));
            }
            return Backend.ok(Backend.row("list", page(log, c.get("page"), 10)));
        });
        b.on("Scancode/drawAmount", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userId"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            synchronized (b.table("orders")) {
                for (Map<String, Object> o : scanOrders(b, c.get("userId"))) {
                    if (!"1".equals(o.get("isclear")) && payWay(b, o).equals(c.get("payWay"))) {
                        sum = sum.add(money(o.get("money")));
                        o.put("isclear", "1");
                    }
                }
            }
            if (sum.signum() == 0) {
                return Backend.fail("暂无可提现金额");
            }
            book(b, u, sum, false, CLEARING, "1".equals(c.get("payWay")) ? "微信收款清算" : "支付宝收款清算");
            return Backend.ok("已提现" + sum + "元到余额", null);
        });
    }

    /** The user's paid orders of a WeChat or Alipay channel (CollectApi's "orders" and "channels"), oldest first. */
    static List<Map<String, Object>> scanOrders(Backend b, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : rows(b, "orders", "user_id", userId)) {
            if ("1".equals(o.get("status")) && !payWay(b, o).isEmpty()) {
                out.add(o);
            }
        }
        return out;
    }

    /** "1" for a WeChat channel, "2" for an Alipay one, "" for any other order. */
    static String payWay(Backend b, Map<String, Object> order) {
        Map<String, Object> ch = b.find("channels", "way", order.get("way"));
        String kind = ch == null ? "" : String.valueOf(ch.get("kind"));
        return "1".equals(kind) || "2".equals(kind) ? kind : "";
    }
}
