// Stand-in for the app's server, savings area (m=financial and the user's records): the demand deposit with its
// pay-in, pay-out and records, fixed-term products (seed below), their buyers and purchases, the user's totals.
// Money leaves and returns to the AccountApi user row ("user_money", two decimals). Part of Backend.
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SavingsApi {
    private SavingsApi() {
    }

    /** Demand-deposit yearly rate (%). */
    static final String HUOQI_RATE = "3.50";

    // product status: 1 on sale (投标中), 2 sold out and running (回款中), 3 paid back (回款完)
    static void seed(Backend b) {
        String[][] products = {
                // name, title, term days, minimum, rate %, total, bank rate %, value date, interest date
                {"稳盈30天", "短期稳健理财，到期一次还本付息", "30", "100", "5.20", "100000.00", "1.35", "购买次日起息", "到期日付息"},
                {"稳盈90天", "季度理财，到期一次还本付息", "90", "1000", "6.00", "500000.00", "1.55", "购买次日起息", "到期日付息"},
                {"稳盈180天", "半年期理财，到期一次还本付息", "180", "1000", "6.80", "1000000.00", "1.75", "满标次日起息", "到期日付息"},
        };
        synchronized (b.table("fin_products")) {
            if (!b.table("fin_products").isEmpty()) {
                return;
            }
            for (String[] p : products) {
                b.table("fin_products").add(Backend.row("id", String.valueOf(b.nextId()), "product_name", p[0],
                        "product_title", p[1], "date", p[2], "min_money", p[3], "interest", p[4], "money", p[5],
                        "exp_money", p[5], "bank", p[6], "qixi", p[7], "jiexi", p[8], "status", "1",
                        "createdate", String.valueOf(LoansApi.now())));
            }
        }
    }

    static String two(BigDecimal v) {
        return LoansApi.two(v);
    }

    static Map<String, Object> product(Map<String, Object> p) {
        return Backend.row("money", p.get("money"), "id", p.get("id"), "date", p.get("date"),
                "exp_money", p.get("exp_money"), "status", p.get("status"), "interest", p.get("interest"),
                "product_name", p.get("product_name"));
    }

    /** The user's demand-deposit account, made on first use, with its earnings brought up to date. */
    static Map<String, Object> huoqi(Backend b, String userid) {
        Map<String, Object> h;
        synchronized (b.table("huoqi")) {
            h = b.find("huoqi", "userid", userid);
            if (h == null) {
                h = Backend.row("id", String.valueOf(b.nextId()), "type", "1", "money", "0.00",
                        "total_proceeds", "0.00", "yesterday", "0.00", "finan_id", "0", "userid", userid,
                        "createdate", String.valueOf(LoansApi.now()), "accrued", String.valueOf(LoansApi.now()));
                b.table("huoqi").add(h);
            }
        }
        accrue(b, h);
        return h;
    }

    /** Whole days since the last accrual earn the yearly rate on the balance; the earnings join the balance. */
    static void accrue(Backend b, Map<String, Object> h) {
        synchronized (LoansApi.class) {
            long days = (LoansApi.now() - Long.parseLong((String) h.get("accrued"))) / 86400;
            if (days <= 0) {
                return;
            }
            h.put("accrued", String.valueOf(Long.parseLong((String) h.get("accrued")) + days * 86400));
            BigDecimal money = LoansApi.dec(h.get("money"));
            BigDecimal daily = money.multiply(new BigDecimal(HUOQI_RATE)).divide(new BigDecimal(36500), 8,
                    java.math.RoundingMode.HALF_UP);
            BigDecimal earned = daily.multiply(BigDecimal.valueOf(days)).setScale(2, java.math.RoundingMode.HALF_UP);
            h.put("yesterday", two(daily));
            if (earned.signum() > 0) {
                h.put("money", two(money.add(earned)));
                h.put("total_proceeds", two(LoansApi.dec(h.get("total_proceeds")).add(earned)));
                String id = String.valueOf(b.nextId());
                b.table("huoqi_log").add(Backend.row("id", id, "trade_no", "SY" + System.currentTimeMillis() + id,
                        "user_id", h.get("userid"), "money", two(earned), "status", "3", "type", "91",
                        "note", "活期收益", "create_time", String.valueOf(LoansApi.now())));
            }
        }
    }

    static void log(Backend b, String userid, BigDecimal money, String status, String note) {
        String id = String.valueOf(b.nextId());
        b.table("huoqi_log").add(Backend.row("id", id, "trade_no", "HQ" + System.currentTimeMillis() + id,
                "user_id", userid, "money", two(money), "status", status, "type", "90", "note", note,
                "create_time", String.valueOf(LoansApi.now())));
    }

    static BigDecimal bought(Backend b, String userid, Object finanid) {
        BigDecimal sum = BigDecimal.ZERO;
        synchronized (b.table("dingqi_buy")) {
            for (Map<String, Object> r : b.table("dingqi_buy")) {
                if (userid.equals(r.get("userid")) && (finanid == null || finanid.equals(r.get("finanid")))) {
                    sum = sum.add(LoansApi.dec(r.get("money")));
                }
            }
        }
        return sum;
    }

    /** A positive amount with at most two decimals, or null. */
    static BigDecimal amount(String s) {
        BigDecimal v = LoansApi.dec(s);
        return v == null || v.signum() <= 0 || v.scale() > 2 ? null : v;
    }

    public static void register(Backend b) {
        seed(b);

        b.on("financial/huoqi", c -> Backend.ok(HUOQI_RATE));

        b.on("financial/dingqiList", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : new ArrayList<>(b.table("fin_products"))) {
                rows.add(product(p));
            }
            return Backend.ok(rows);
        });

        Backend.Handler detail = c -> {
            Map<String, Object> p = b.find("fin_products", "id", c.get("finanid"));
            if (p == null) {
                return Backend.fail("产品不存在");
            }
            Map<String, Object> r = product(p);
            r.put("product_title", p.get("product_title"));
            r.put("min_money", p.get("min_money"));
            r.put("qixi", p.get("qixi"));
            r.put("jiexi", p.get("jiexi"));
            r.put("mybuy", two(bought(b, c.get("userid"), p.get("id"))));
            return Backend.ok(r);
        };
        b.on("financial/dingqiDetail", detail);
        b.on("user/dingqiDetail", detail);

        b.on("financial/dingqiCount", c -> {
            Map<String, Object> p = b.find("fin_products", "id", c.get("finanid"));
            return p == null ? Backend.fail("产品不存在") : Backend.ok(p.get("bank"));
        });

        b.on("financial/dingqiRecord", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            for (Map<String, Object> r : new ArrayList<>(b.table("dingqi_buy"))) {
                if (c.get("finanid").equals(r.get("finanid"))) {
                    String phone = String.valueOf(r.get("phone"));
                    if (phone.length() == 11) {
                        phone = phone.substring(0, 3) + "****" + phone.substring(7);
                    }
                    rows.add(0, Backend.row("createdate",
                            f.format(new Date(Long.parseLong((String) r.get("createdate")) * 1000)),
                            "money", r.get("money"), "userid", r.get("userid"), "id", r.get("id"), "phone", phone,
                            "count", r.get("count")));
                }
            }
            return Backend.ok(rows);
        });

        b.on("financial/huoqiDetail", c -> AccountApi.user(b, c.get("userid")) == null
                ? Backend.fail("用户不存在") : Backend.ok(huoqi(b, c.get("userid"))));

        b.on("financial/addHuoqi", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userid"));
            BigDecimal money = amount(c.get("money"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            if (money == null) {
                return Backend.fail("金额不正确");
            }
            Map<String, Object> h = huoqi(b, (String) u.get("id"));
            synchronized (LoansApi.class) {
                if (!LoansApi.move(u, null, money)) {
                    return Backend.fail("余额不足");
                }
                h.put("money", two(LoansApi.dec(h.get("money")).add(money)));
            }
            log(b, (String) u.get("id"), money, "1", "转入活期");
            return Backend.ok("转入成功", h.get("money"));
        });

        b.on("financial/outHuoqi", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userid"));
            BigDecimal money = amount(c.get("money"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            if (money == null) {
                return Backend.fail("金额不正确");
            }
            Map<String, Object> h = huoqi(b, (String) u.get("id"));
            synchronized (LoansApi.class) {
                BigDecimal have = LoansApi.dec(h.get("money"));
                if (have.compareTo(money) < 0) {
                    return Backend.fail("活期余额不足");
                }
                h.put("money", two(have.subtract(money)));
                LoansApi.move(null, u, money);
            }
            log(b, (String) u.get("id"), money, "2", "活期转出");
            return Backend.ok("转出成功", h.get("money"));
        });

        b.on("financial/addDingqi", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userid"));
            Map<String, Object> p = b.find("fin_products", "id", c.get("finanid"));
            BigDecimal money = amount(c.get("money"));
            if (u == null || p == null) {
                return Backend.fail("产品不存在");
            }
            BigDecimal min = LoansApi.dec(p.get("min_money"));
            if (money == null || money.compareTo(min) < 0 || money.remainder(min).signum() != 0) {
                return Backend.fail("起投金额需大于" + p.get("min_money") + "元,且为" + p.get("min_money") + "的倍数");
            }
            synchronized (LoansApi.class) {
                BigDecimal left = LoansApi.dec(p.get("exp_money"));
                if (!"1".equals(p.get("status")) || left.compareTo(money) < 0) {
                    return Backend.fail("剩余可投金额不足");
                }
                if (!LoansApi.move(u, null, money)) {
                    return Backend.fail("余额不足");
                }
                p.put("exp_money", two(left.subtract(money)));
                if (left.compareTo(money) == 0) {
                    p.put("status", "2");
                }
                int count = 1;
                for (Map<String, Object> r : b.table("dingqi_buy")) {
                    if (u.get("id").equals(r.get("userid")) && p.get("id").equals(r.get("finanid"))) {
                        count++;
                    }
                }
                b.table("dingqi_buy").add(Backend.row("id", String.valueOf(b.nextId()), "finanid", p.get("id"),
                        "userid", u.get("id"), "money", two(money), "phone", u.get("user_login"),
                        "count", String.valueOf(count), "createdate", String.valueOf(LoansApi.now())));
            }
            return Backend.ok("购买成功", p.get("exp_money"));
        });

        // the user's fixed-term products (the product's own fields, as in financial/dingqiList)
        b.on("user/dingqiList", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : new ArrayList<>(b.table("fin_products"))) {
                if (bought(b, c.get("userid"), p.get("id")).signum() > 0) {
                    rows.add(product(p));
                }
            }
            return Backend.ok(rows);
        });

        b.on("user/huoqiList", c -> {
            if (b.find("huoqi", "userid", c.get("userid")) != null) {
                huoqi(b, c.get("userid"));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : new ArrayList<>(b.table("huoqi_log"))) {
                if (c.get("userid").equals(r.get("user_id"))) {
                    rows.add(0, r);
                }
            }
            return Backend.ok(rows);
        });

        b.on("user/myFinancial", c -> {
            if (AccountApi.user(b, c.get("userid")) == null) {
                return Backend.fail("用户不存在");
            }
            BigDecimal h = LoansApi.dec(huoqi(b, c.get("userid")).get("money"));
            BigDecimal d = bought(b, c.get("userid"), null);
            return Backend.ok(Backend.row("freeze_money", nz(h.add(d)), "money", nz(h), "d_money", nz(d)));
        });
    }

    /** "0" for nothing (the screen shows 0.00 then), otherwise two decimals. */
    static String nz(BigDecimal v) {
        return v.signum() == 0 ? "0" : two(v);
    }
}
