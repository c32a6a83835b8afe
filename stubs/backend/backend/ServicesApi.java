// Stand-in for the app's server, services area: phone, data and IoT top-ups (paid from the wallet, each writing a
// bill of type 6), the repayment records of the Chuangxin orders, exchange and partner organisations, car rebate
// areas, promotion codes and the downline signed up through them, profit shares, membership upgrades. The top-up
// operators and the card gateway behind the server are not rebuilt: the order is recorded and answered as they would.
// Part of Backend.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ServicesApi {
    private ServicesApi() {
    }

    /** Seed: number segments -> operator id and name. */
    private static final String[][] OPERATORS = {
            {"1", "移动", "134,135,136,137,138,139,147,150,151,152,157,158,159,178,182,183,184,187,188"},
            {"2", "联通", "130,131,132,145,155,156,166,175,176,185,186"},
            {"3", "电信", "133,149,153,173,177,180,181,189,199"}};
    /** Seed: provinces by the fourth digit of the number. */
    private static final String[][] PROVINCES = {{"11", "北京"}, {"31", "上海"}, {"44", "广东"}, {"32", "江苏"},
            {"33", "浙江"}, {"51", "四川"}, {"42", "湖北"}, {"37", "山东"}, {"41", "河南"}, {"35", "福建"}};
    /** Seed: face values and prices by operator (phone bill, data plans in MB with prices). */
    private static final String[] HUAFEI = {"10|20|30|50|100", "10|20|30|50|100", "10|20|30|50|100"};
    private static final String[] HFPRICE = {"9.98|19.96|29.94|49.90|99.80", "9.95|19.90|29.85|49.75|99.50",
            "9.97|19.94|29.91|49.85|99.70"};
    private static final String[] LIULIAN = {"100|500|1024", "100|500|1024", "100|500|1024"};
    private static final String[] LLPRICE = {"5|15|30", "4|14|28", "5|14|29"};
    /** Seed: IoT card periods (months) and prices. */
    private static final String M2M_CYCLES = "6|12|18|24|30|36";
    private static final String M2M_PRICES = "28|54|80|100|125|150";
    /** Seed: loan (type 1) and credit-card (type 2) partner organisations: id, type, name, description, limit, interest. */
    private static final String[][] ORGS = {
            {"11", "1", "信用快贷", "纯信用，当天放款", "最高20万", "日息0.05%"},
            {"12", "1", "车主贷", "凭车贷款，不押车", "最高50万", "月息0.8%"},
            {"21", "2", "招商银行信用卡", "新户首刷礼", "最高5万", "0.05%/日"},
            {"22", "2", "浦发银行信用卡", "积分兑换", "最高10万", "0.05%/日"}};
    /** Seed: promotion organisations by type (id, type, name). */
    private static final String[][] PROMO_ORGS = {{"1", "1", "中交所推广"}, {"2", "2", "身份推广"}};
    /** Seed: membership levels: level, fee, description, first and second commission. */
    private static final Object[][] LEVELS = {{1, 0.0, "普通会员", 0.0, 0.0}, {3, 100.0, "银牌会员", 20.0, 10.0},
            {4, 200.0, "金牌会员", 40.0, 20.0}};
    /** Seed: car rebate areas: province, city, area, proportion (a whole percent). */
    private static final Object[][] REBATES = {
            {"上海市", "上海市", "浦东新区", 12.0}, {"上海市", "上海市", "徐汇区", 11.0}, {"上海市", "上海市", "闵行区", 10.0},
            {"广东省", "广州市", "天河区", 13.0}, {"广东省", "广州市", "越秀区", 12.0}, {"广东省", "深圳市", "南山区", 15.0},
            {"广东省", "深圳市", "福田区", 14.0}, {"广东省", "深圳市", "宝安区", 12.0}, {"北京市", "北京市", "朝阳区", 11.0},
            {"北京市", "北京市", "海淀区", 11.0}, {"北京市", "北京市", "东城区", 10.0}, {"浙江省", "杭州市", "西湖区", 12.0},
            {"江苏省", "南京市", "鼓楼区", 10.0}, {"四川省", "成都市", "武侯区", 9.0}};
    private static final int PAGE = 10;

    private static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    private static double num(Object v) {
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Takes the amount from the user's wallet and writes its bill (WalletApi's bills); null when paid, else the reason. */
    static String pay(Backend b, Map<String, Object> u, double amount, String type, String note) {
        synchronized (b.table("users")) {
            java.math.BigDecimal a = java.math.BigDecimal.valueOf(amount).setScale(2, java.math.RoundingMode.HALF_UP);
            if (a.signum() <= 0) {
                return "金额不正确";
            }
            if (WalletApi.balance(u).compareTo(a) < 0) {
                return "余额不足";
            }
            WalletApi.book(b, u, a, true, type, note);
            return null;
        }
    }

    private static String[] operatorOf(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return null;
        }
        for (String[] op : OPERATORS) {
            if (("," + op[2] + ",").contains("," + mobile.substring(0, 3) + ",")) {
                return op;
            }
        }
        return null;
    }

    private static int priceIndex(String list, String value) {
        String[] items = list.split("\\|");
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /** Checks a top-up order against the operator's price list; null when it matches, else the reason. */
    private static String checkPrice(String faces, String prices, String face, String price) {
        int i = priceIndex(faces, face);
        if (i < 0) {
            return "不支持该充值面额";
        }
        if (num(prices.split("\\|")[i]) != num(price)) {
            return "充值金额与售价不符";
        }
        return null;
    }

    private static Map<String, Object> failDeal(String info) {
        return Backend.row("flag", "error", "info", info, "data", Backend.row("data", Backend.row("dealmsg", info)));
    }

    private static Object[] level(int level) {
        for (Object[] l : LEVELS) {
            if ((Integer) l[0] == level) {
                return l;
            }
        }
        return null;
    }

    /** Upgrades the user, paying the difference of the fees from the wallet and sharing it with the upline. */
    static String upgrade(Backend b, Map<String, Object> u, int to) {
        Object[] target = level(to);
        if (target == null) {
            return "会员等级不存在";
        }
        int from = (int) num(u.get("user_type"));
        Object[] current = level(from);
        double paid = current == null ? 0 : (Double) current[1];
        if (from >= to) {
            return "您已经是" + (current == null ? target[2] : current[2]) + "了";
        }
        double fee = (Double) target[1] - paid;
        String why = fee > 0 ? pay(b, u, fee, "7", "升级" + target[2]) : null;
        if (why != null) {
            return why;
        }
        u.put("user_type", String.valueOf(to));
        u.put("vipdescribe", target[2]);
        Object parent = u.get("parent_id");
        for (int gen = 3; parent != null && gen <= 4; gen++) {
            Map<String, Object> p = AccountApi.user(b, String.valueOf(parent));
            if (p == null) {
                break;
            }
            double share = (Double) target[gen] - (current == null ? 0 : (Double) current[gen]);
            if (share > 0) {
                synchronized (p) {
                    p.put("user_proceeds", money(num(p.get("user_proceeds")) + share));
                }
                b.table("profits").add(Backend.row("id", String.valueOf(b.nextId()), "owner", p.get("id"),
                        "user_nicename", u.get("user_nicename"), "note", (gen == 3 ? "一级" : "二级") + "分润：" + target[2],
                        "money", money(share), "create_time", String.valueOf(System.currentTimeMillis() / 1000)));
            }
            parent = p.get("parent_id");
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int intOr(Backend.Call c, String name, int dflt) {
        try {
            return c.has(name) ? Integer.parseInt(c.get(name)) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public static void register(Backend b) {
        // ---- top-ups
        b.on("mobile/queryProvince", c -> {
            String mobile = c.get("mobile").replace(" ", "");
            String[] op = operatorOf(mobile);
            if (op == null) {
                return Backend.fail("号码归属地查询失败");
            }
            String[] pr = PROVINCES[mobile.charAt(3) - '0'];
            return Backend.ok(Backend.row("provinceid", pr[0], "province", pr[1], "operatorsid", op[0], "operators", op[1]));
        });
        b.on("mobile/queryInfoByType", c -> {
            int oid = intOr(c, "oid", 0);
            if (oid < 1 || oid > OPERATORS.length) {
                return Backend.fail("运营商不存在");
            }
            int i = oid - 1;
            if ("2".equals(c.get("type"))) {
                return Backend.ok(Backend.row("id", "2" + oid, "pid", "LL" + oid, "liulian", LIULIAN[i], "llprice", LLPRICE[i]));
            }
            return Backend.ok(Backend.row("id", "1" + oid, "pid", "HF" + oid, "huafei", HUAFEI[i], "hfprice", HFPRICE[i]));
        });
        b.on("mobile/huafeiChargeByType", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            String[] op = operatorOf(c.get("account_no"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            if (op == null || !c.get("pid").equals("HF" + op[0])) {
                return Backend.fail("充值号码与运营商不符");
            }
            int i = Integer.parseInt(op[0]) - 1;
            String why = checkPrice(HUAFEI[i], HFPRICE[i], c.get("face_price"), c.get("money"));
            if (why == null) {
                why = pay(b, u, num(c.get("money")), "6", "话费充值" + c.get("account_no") + " " + c.get("face_price") + "元");
            }
            return why == null ? Backend.ok("充值成功", null) : Backend.fail(why);
        });
        b.on("mobile/liulianChargeByType", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            String[] op = operatorOf(c.get("account_no"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            if (op == null || !c.get("pid").equals("LL" + op[0])) {
                return Backend.fail("充值号码与运营商不符");
            }
            int i = Integer.parseInt(op[0]) - 1;
            String why = checkPrice(LIULIAN[i], LLPRICE[i], c.get("packageSize"), c.get("money"));
            if (why == null) {
                why = pay(b, u, num(c.get("money")), "6", "流量充值" + c.get("account_no") + " " + c.get("packageSize") + "M");
            }
            return why == null ? Backend.ok("充值成功", null) : Backend.fail(why);
        });
        b.on("mobile/getM2MbsInfo", c -> Backend.ok(Backend.row("huafei", M2M_CYCLES, "hfprice", M2M_PRICES)));
        b.on("mobile/m2mbs", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            String why = u == null ? "用户不存在"
                    : !c.get("iccid").matches("89\\d{17}") ? "物联网卡号不存在"
                    : checkPrice(M2M_CYCLES, M2M_PRICES, c.get("recharge_cycles"), c.get("money"));
            if (why == null) {
                why = pay(b, u, num(c.get("money")), "6", "物联网卡充值" + c.get("iccid") + " " + c.get("recharge_cycles") + "个月");
            }
            return why == null ? Backend.ok("充值成功", null)
                    : Backend.row("flag", "error", "info", "充值失败", "data", Backend.row("data", Backend.row("error", why)));
        });
        // ---- repayment records: the Chuangxin orders that ChannelsApi keeps (apply and confirm are its calls)
        b.on("Chuangxin/moneyLog", c -> {
            if (AccountApi.user(b, c.get("user_id")) == null) {
                return failDeal("用户不存在");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (b.table("channel_orders")) {
                for (Map<String, Object> o : b.table("channel_orders")) {
                    if ("chuangxin".equals(o.get("channel")) && c.get("user_id").equals(String.valueOf(o.get("user_id")))) {
                        Map<String, Object> r = new java.util.LinkedHashMap<>(o);
                        // a payment to a credit card of the wallet is a repayment (代还), else a quick pay
                        r.put("type", ChannelsApi.creditCard(b, c.get("user_id"), String.valueOf(o.get("other_card_no"))) ? "0" : "1");
                        r.put("status", "2".equals(o.get("status")) ? "00" : "0".equals(o.get("status")) ? "03" : o.get("status"));
                        out.add(0, r);
                    }
                }
            }
            return Backend.ok(out);
        });
        // a payout that failed at the gateway (status 99) is sent again to the same-name card
        b.on("Chuangxin/payForSameName", c -> {
            Map<String, Object> o = b.find("channel_orders", "order_no", c.get("orderNo"));
            if (o == null || !c.get("user_id").equals(String.valueOf(o.get("user_id")))) {
                return failDeal("订单不存在");
            }
            if (!"99".equals(o.get("status")) || !c.get("card_no").equals(o.get("other_card_no"))) {
                return failDeal("该订单无需重新代付");
            }
            o.put("status", "2");
            return Backend.ok("代付成功", Backend.row("dealcode", "10000", "dealmsg", "代付成功，请留意到账"));
        });
        // ---- organisations, car rebate
        b.on("org/orgList", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String[] o : ORGS) {
                if (o[1].equals(c.get("type"))) {
                    out.add(Backend.row("id", Integer.parseInt(o[0]), "name", o[2], "description", o[3], "limit", o[4],
                            "interest", o[5], "link", "http://ads.example:8384/org/" + o[0] + ".html"));
                }
            }
            return Backend.ok(out);
        });
        b.on("ZhongAn/rebateArea", c -> {
            List<Map<String, Object>> all = new ArrayList<>();
            String kw = c.get("keyword");
            for (Object[] r : REBATES) {
                if (kw.isEmpty() || (r[0] + "" + r[1] + r[2]).contains(kw)) {
                    all.add(Backend.row("province_name", r[0], "city_name", r[1], "area_name", r[2], "proportion", r[3]));
                }
            }
            return Backend.ok(page(all, intOr(c, "page", 1), PAGE));
        });
        // ---- promotion codes, the downline they sign up, profit shares
        b.on("user/myPromocode", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String[] o : PROMO_ORGS) {
                if (o[1].equals(c.get("type"))) {
                    out.add(Backend.row("id", Integer.parseInt(o[0]), "name", o[2], "description", "", "limit", "",
                            "interest", "", "link", ""));
                }
            }
            return out.isEmpty() ? Backend.fail("暂无推广码") : Backend.ok(out);
        });
        b.on("user/promocodeDetail", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userid"));
            String org = null;
            for (String[] o : PROMO_ORGS) {
                if (o[0].equals(c.get("orgid"))) {
                    org = o[0];
                }
            }
            if (u == null || org == null) {
                return Backend.fail(u == null ? "用户不存在" : "推广机构不存在");
            }
            Map<String, Object> code;
            synchronized (b.table("promo_codes")) {
                code = null;
                for (Map<String, Object> r : b.table("promo_codes")) {
                    if (u.get("id").equals(r.get("user_id")) && org.equals(r.get("orgid"))) {
                        code = r;
                    }
                }
                if (code == null) {
                    String value = org + u.get("id");
                    code = Backend.row("user_id", u.get("id"), "orgid", org, "code", value,
                            "url", "http://app.promo-host.example:8384/index.php?g=Api&m=User&a=promoRegister&code=" + value);
                    b.table("promo_codes").add(code);
                }
            }
            return Backend.ok(Backend.row("code", code.get("code"), "url", code.get("url")));
        });
        // the sign-up page that a shared promotion link opens (a web page, not the app)
        b.on("User/promoRegister", c -> {
            Map<String, Object> code = b.find("promo_codes", "code", c.get("code"));
            if (code == null) {
                return Backend.fail("推广码无效");
            }
            if (!c.get("username").matches("1\\d{10}") || AccountApi.user(b, c.get("username")) != null) {
                return Backend.fail("手机号无效或已注册");
            }
            Map<String, Object> u = AccountApi.addUser(b, c.get("username"), c.get("password"));
            u.put("parent_id", code.get("user_id"));
            return Backend.ok("注册成功", Backend.row("id", u.get("id")));
        });
        b.on("user/mymembers", c -> {
            if (AccountApi.user(b, c.get("userid")) == null) {
                return Backend.fail("用户不存在");
            }
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (b.table("users")) {
                for (Map<String, Object> m : b.table("users")) {
                    if (c.get("userid").equals(String.valueOf(m.get("parent_id")))) {
                        all.add(Backend.row("user_nicename", m.get("user_nicename"), "user_login", m.get("user_login"),
                                "vipdescribe", m.get("vipdescribe"),
                                "userNoStateName", "1".equals(m.get("user_no_status")) ? "已认证" : "未认证"));
                    }
                }
            }
            return Backend.ok(page(all, intOr(c, "page", 1), intOr(c, "size", 20)));
        });
        b.on("Scancode/getProfit", c -> {
            if (AccountApi.user(b, c.get("userId")) == null) {
                return Backend.fail("用户不存在");
            }
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (b.table("profits")) {
                for (Map<String, Object> p : b.table("profits")) {
                    if (c.get("userId").equals(String.valueOf(p.get("owner")))) {
                        all.add(0, p);
                    }
                }
            }
            return Backend.ok(Backend.row("list", page(all, intOr(c, "page", 1), PAGE)));
        });
        // ---- membership
        b.on("User/getVipLevel", c -> {
            if (AccountApi.user(b, c.get("userId")) == null) {
                return Backend.fail("用户不存在");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object[] l : LEVELS) {
                out.add(Backend.row("vid", l[0], "viplevel", l[0], "vipfee", l[1], "levelsort", l[0], "vipdescribe", l[2],
                        "first_comm", l[3], "second_comm", l[4], "third_comm", "0", "icon", "", "image", ""));
            }
            return Backend.ok(out);
        });
        b.on("User/memberUpApi", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userId"));
            String why = u == null ? "用户不存在" : upgrade(b, u, intOr(c, "viplevel", -1));
            return why == null ? Backend.ok("升级成功，您已成为" + u.get("vipdescribe"), null) : Backend.fail(why);
        });
        b.on("user/memberUp", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userid"));
            String type = c.get("type");
            String why = u == null ? "用户不存在"
                    : "3".equals(type) && !"3".equals(u.get("user_type")) ? "您还不是银牌会员"
                    : upgrade(b, u, "1".equals(type) ? 3 : "2".equals(type) || "3".equals(type) ? 4 : -1);
            return why == null ? Backend.ok("升级成功", null) : Backend.fail(why);
        });
        // ---- leftover test screen
        b.on("Scancode/getMerchant", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userId"));
            return u == null ? Backend.fail("商户不存在") : Backend.ok(u);
        });
    }
}
