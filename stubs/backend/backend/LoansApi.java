// Stand-in for the app's server, loans area (m=quota): personal loans posted, lent, repaid and cancelled, credit and
// mortgage posts with their photos, the contact fee, overdue counts, the agreement pages. Part of Backend.
// Balances move on the AccountApi user row ("user_money", two decimals).
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LoansApi {
    private LoansApi() {
    }

    /** The platform's service fee per posted loan and for a credit contact (yuan, a whole number). */
    static final String FEE = "20";
    static final int PAGE = 10;
    /** Credit loan types: name and the photos each needs (getquotatype p1..p5, h1..h5). */
    static final String[][] TYPES = {
            {"工薪贷", "身份证,工作证明,银行流水"},
            {"生意贷", "身份证,营业执照,经营流水"},
            {"房产抵押贷", "身份证,房产证"},
            {"车辆抵押贷", "身份证,行驶证,车辆登记证"},
            {"学生贷", "身份证,学生证"},
    };

    // status of a personal loan: 1 posted, 4 lent, 5 cancelled, 6 repaid, 7 overdue (lent, repay date passed);
    // of a credit post: 1 submitted (审核通过 2, 不通过 3 and 完成 4 are set by the platform's staff)

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static BigDecimal dec(Object v) {
        try {
            return new BigDecimal(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String two(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Moves money between user rows (from may be null: paid in by nobody); false when from has too little. */
    static boolean move(Map<String, Object> from, Map<String, Object> to, BigDecimal amount) {
        synchronized (LoansApi.class) {
            if (from != null) {
                BigDecimal have = dec(from.get("user_money"));
                if (have == null || have.compareTo(amount) < 0) {
                    return false;
                }
                from.put("user_money", two(have.subtract(amount)));
            }
            if (to != null) {
                to.put("user_money", two(dec(to.get("user_money")).add(amount)));
            }
            return true;
        }
    }

    /** The app's failure envelope that the loan screens show (flag "unknow" with info). */
    static Map<String, Object> refuse(String info) {
        return Backend.row("flag", "unknow", "info", info, "data", null);
    }

    /** A lent loan whose repay date has passed becomes overdue. */
    static void refresh(Map<String, Object> q) {
        if ("1".equals(q.get("type")) && "4".equals(q.get("status")) && Long.parseLong((String) q.get("repay_date")) < now()) {
            q.put("status", "7");
            q.put("overdue", "1");
        }
    }

    /** Days left of the post's validity (exp_date days from its creation), at least 0. */
    static long daysLeft(Map<String, Object> q) {
        long end = Long.parseLong((String) q.get("creat_date")) + Long.parseLong((String) q.get("total_date")) * 86400;
        return Math.max(0, (end - now() + 86399) / 86400);
    }

    /** A loan row as the lists read it (all string fields). */
    static Map<String, Object> listed(Backend b, Map<String, Object> q, String forUser) {
        refresh(q);
        Map<String, Object> u = AccountApi.user(b, (String) q.get("user_id"));
        Map<String, Object> r = Backend.row("id", q.get("id"), "user_id", q.get("user_id"), "type", q.get("type"),
                "interest", q.get("interest"), "quota_money", q.get("quota_money"), "quota_use", q.get("quota_use"),
                "services_fee", q.get("services_fee"), "repay_date", q.get("repay_date"),
                "creat_date", q.get("creat_date"), "status", q.get("status"), "mark", q.get("mark"),
                "exp_date", "1".equals(q.get("type")) ? String.valueOf(daysLeft(q)) : q.get("exp_date"),
                "quota_type", q.get("quota_type"), "friend", q.get("friend"), "quota_pic", q.get("quota_pic"),
                "quota_pic1", q.get("quota_pic1"), "quota_pic2", q.get("quota_pic2"),
                "flag", forUser != null && forUser.equals(q.get("lender_id")) ? "2" : "1",
                "publish", q.get("publish"),
                "avatar", u == null ? "" : u.get("avatar"), "user_nicename", u == null ? "" : u.get("user_nicename"),
                "province_id", u == null || u.get("province_id") == null ? "" : u.get("province_id"),
                "city_id", u == null || u.get("city_id") == null ? "" : u.get("city_id"));
        return r;
    }

    /** One page (p from 1) of rows; info carries the number of pages as the lists read it. */
    static Map<String, Object> page(List<Map<String, Object>> rows, String p) {
        int pages = (rows.size() + PAGE - 1) / PAGE;
        int n = 1;
        try {
            n = Math.max(1, Integer.parseInt(p));
        } catch (NumberFormatException ignored) {
            // first page
        }
        List<Map<String, Object>> out = rows.subList(Math.min(rows.size(), (n - 1) * PAGE), Math.min(rows.size(), n * PAGE));
        return Backend.ok(String.valueOf(pages), new ArrayList<>(out));
    }

    static List<Map<String, Object>> quotas(Backend b) {
        synchronized (b.table("quotas")) {
            return new ArrayList<>(b.table("quotas"));
        }
    }

    /** Keeps the uploaded photos, serves them, and returns the addresses the app shows ("http://" + address). */
    static String[] photos(Backend b, Backend.Call c, String id) {
        String[] pics = {"", "", ""};
        for (int i = 0; i < 3; i++) {
            byte[] f = c.files.get("file" + (i + 1));
            if (f != null && f.length > 0) {
                String path = "/data/upload/quota/" + id + "_" + (i + 1) + ".jpg";
                pics[i] = "app.example:" + Backend.PORT + path;
                b.table("quota_files").add(Backend.row("quota_id", id, "path", pics[i], "size", f.length));
                b.on(path, call -> f);
            }
        }
        return pics;
    }

    static String[] typeOf(String name) {
        for (String[] t : TYPES) {
            if (t[0].equals(name)) {
                return t;
            }
        }
        return null;
    }

    public static void register(Backend b) {
        b.on("quota/getQuotafee", c -> Backend.ok(FEE));

        b.on("quota/getquotatype", c -> {
            Map<String, Object> d = Backend.row();
            for (int i = 0; i < TYPES.length; i++) {
                d.put("p" + (i + 1), TYPES[i][0]);
                d.put("h" + (i + 1), TYPES[i][1]);
            }
            return Backend.ok(d);
        });

        b.on("quota/addPerson", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            BigDecimal money = dec(c.get("quota_money"));
            BigDecimal rate = dec(c.get("interest"));
            BigDecimal repay = dec(c.get("repay_date"));
            BigDecimal days = dec(c.get("exp_date"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            if (money == null || money.signum() <= 0 || money.compareTo(new BigDecimal("100000")) > 0) {
                return Backend.fail("借款金额不正确");
            }
            if (rate == null || rate.signum() < 0 || rate.compareTo(new BigDecimal(100)) > 0) {
                return Backend.fail("利率不正确");
            }
            if (repay == null || repay.longValue() <= now()) {
                return Backend.fail("还款日期应大于当前日期");
            }
            if (days == null || days.intValue() < 1 || days.intValue() > 30) {
                return Backend.fail("有效时间为1到30天");
            }
            String id = String.valueOf(b.nextId());
            String[] pics = photos(b, c, id);
            long created = now();
            // interest earned by the lender: the yearly rate over the days from posting to repaying
            BigDecimal interest = money.multiply(rate).divide(new BigDecimal(100))
                    .multiply(BigDecimal.valueOf(Math.max(1, (repay.longValue() - created + 86399) / 86400)))
                    .divide(new BigDecimal(365), 2, RoundingMode.HALF_UP);
            b.table("quotas").add(Backend.row("id", id, "user_id", u.get("id"), "type", "1",
                    "interest", rate.stripTrailingZeros().toPlainString(), "quota_money", two(money),
                    "quota_use", c.get("quota_use"), "services_fee", FEE, "repay_date", String.valueOf(repay.longValue()),
                    "creat_date", String.valueOf(created), "status", "1", "mark", c.get("mark"),
                    "exp_date", String.valueOf(days.intValue()), "total_date", String.valueOf(days.intValue()),
                    "quota_type", "1", "friend", c.get("friends").replace(" ", ""), "quota_pic", pics[0],
                    "quota_pic1", pics[1], "quota_pic2", pics[2], "publish", "1", "lender_id", "",
                    "money", two(interest)));
            return Backend.ok("发布成功", id);
        });

        b.on("quota/addCredit", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            BigDecimal money = dec(c.get("quota_money"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            if (money == null || money.signum() <= 0) {
                return Backend.fail("借款金额不正确");
            }
            if (!"2".equals(c.get("type")) && !"3".equals(c.get("type"))) {
                return Backend.fail("借款类型不正确");
            }
            if (c.files.isEmpty()) {
                return Backend.fail("请上传资料图片");
            }
            String id = String.valueOf(b.nextId());
            String[] pics = photos(b, c, id);
            String[] type = typeOf(c.get("quota_use"));
            String[] names = type == null ? new String[0] : type[1].split(",");
            b.table("quotas").add(Backend.row("id", id, "user_id", u.get("id"), "type", c.get("type"),
                    "interest", "0", "quota_money", two(money), "quota_use", c.get("quota_use"), "services_fee", FEE,
                    "repay_date", c.get("repay_date"), "creat_date", String.valueOf(now()), "status", "1",
                    "mark", "", "exp_date", c.get("exp_date"), "total_date", c.get("exp_date"),
                    "quota_type", c.get("quota_type"), "friend", "", "quota_pic", pics[0], "quota_pic1", pics[1],
                    "quota_pic2", pics[2], "publish", c.get("publish"), "lender_id", "", "money", "0.00",
                    "type_name", names.length > 0 ? names[0] : "", "type_name1", names.length > 1 ? names[1] : "",
                    "type_name2", names.length > 2 ? names[2] : ""));
            return Backend.ok("上传成功", id);
        });

        // marketplace of personal loans: posted, still valid, open to everyone or to the poster's chosen friends
        b.on("quota/quotaPerson", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            String me = c.get("user_id");
            for (Map<String, Object> q : quotas(b)) {
                String friends = (String) q.get("friend");
                boolean open = friends.isEmpty() || me.equals(q.get("user_id"))
                        || List.of(friends.split(",")).contains(me);
                if ("1".equals(q.get("type")) && "1".equals(q.get("status")) && daysLeft(q) > 0 && open) {
                    rows.add(0, listed(b, q, me));
                }
            }
            return page(rows, c.get("p"));
        });

        b.on("quota/quotaCredit", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> q : quotas(b)) {
                if (c.get("type").equals(q.get("type")) && !"3".equals(q.get("status"))) {
                    rows.add(0, listed(b, q, c.get("user_id")));
                }
            }
            return page(rows, c.get("p"));
        });

        b.on("quota/detailPerson", c -> {
            Map<String, Object> q = b.find("quotas", "id", c.get("quota_id"));
            if (q == null || !"1".equals(q.get("type"))) {
                return Backend.fail("借款不存在");
            }
            Map<String, Object> r = listed(b, q, null);
            r.put("money", q.get("money"));
            r.put("total_date", q.get("total_date"));
            r.put("exp_date", String.valueOf(daysLeft(q)));
            // the detail screen shows interest * 100 + "%": the rate as a fraction here
            r.put("interest", dec(q.get("interest")).divide(new BigDecimal(100)).stripTrailingZeros().toPlainString());
            return Backend.ok(r);
        });

        b.on("quota/getOverdue", c -> {
            int count = 0;
            for (Map<String, Object> q : quotas(b)) {
                refresh(q);
                if (c.get("user_id").equals(q.get("user_id")) && "1".equals(q.get("overdue"))) {
                    count++;
                }
            }
            return Backend.ok(count > 0 ? "用户有逾期记录！" : "用户无逾期记录！", String.valueOf(count));
        });

        // the lender is the user signed in on the device whose push id comes as receiver_value (the call has no user id)
        b.on("quota/payPerson", c -> {
            Map<String, Object> q = b.find("quotas", "id", c.get("quota_id"));
            Map<String, Object> lender = null;
            synchronized (b.table("users")) {
                for (Map<String, Object> u : b.table("users")) {
                    if (!c.get("receiver_value").isEmpty() && c.get("receiver_value").equals(u.get("registerid"))
                            && (lender == null || String.valueOf(u.get("last_login_time"))
                            .compareTo(String.valueOf(lender.get("last_login_time"))) >= 0)) {
                        lender = u;
                    }
                }
            }
            if (q == null || !"1".equals(q.get("type"))) {
                return refuse("借款不存在");
            }
            if (lender == null) {
                return refuse("请先登录");
            }
            synchronized (q) {
                if (!"1".equals(q.get("status")) || daysLeft(q) == 0) {
                    return refuse("该借款已借出或已失效");
                }
                if (lender.get("id").equals(q.get("user_id"))) {
                    return refuse("不能借给自己");
                }
                if (!move(lender, AccountApi.user(b, (String) q.get("user_id")), dec(q.get("quota_money")))) {
                    return refuse("余额不足");
                }
                q.put("status", "4");
                q.put("lender_id", lender.get("id"));
                q.put("lend_date", String.valueOf(now()));
            }
            return Backend.ok("借款成功", q.get("id"));
        });

        // the borrower pays back the amount and the interest to the lender
        b.on("quota/repay", c -> {
            Map<String, Object> q = b.find("quotas", "id", c.get("quota_id"));
            if (q == null || !c.get("user_id").equals(q.get("user_id"))) {
                return refuse("借款不存在");
            }
            synchronized (q) {
                refresh(q);
                if (!"4".equals(q.get("status")) && !"7".equals(q.get("status"))) {
                    return refuse("该借款无需还款");
                }
                BigDecimal due = dec(q.get("quota_money")).add(dec(q.get("money")));
                if (!move(AccountApi.user(b, c.get("user_id")), AccountApi.user(b, (String) q.get("lender_id")), due)) {
                    return refuse("余额不足");
                }
                q.put("status", "6");
                q.put("repaid_date", String.valueOf(now()));
            }
            return Backend.ok("还款成功", q.get("id"));
        });

        b.on("quota/delPerson", c -> {
            Map<String, Object> q = b.find("quotas", "id", c.get("quota_id"));
            if (q == null) {
                return refuse("借款不存在");
            }
            synchronized (q) {
                if (!List.of("1", "2", "3").contains(q.get("status"))) {
                    return refuse("借款已借出，不能取消");
                }
                q.put("status", "5");
            }
            return Backend.ok("取消成功", q.get("id"));
        });

        // my loans: personal loans I posted or lent, and my credit posts (cancelled ones left out)
        b.on("quota/getPersonFlag", c -> {
            String me = c.get("user_id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> q : quotas(b)) {
                if ((me.equals(q.get("user_id")) || me.equals(q.get("lender_id"))) && !"5".equals(q.get("status"))) {
                    rows.add(0, listed(b, q, me));
                }
            }
            return Backend.ok(rows);
        });

        // platform records: my credit posts sent to the platform (publish 2)
        b.on("quota/getPlatform", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> q : quotas(b)) {
                if (c.get("user_id").equals(q.get("user_id")) && !"1".equals(q.get("type"))
                        && "2".equals(q.get("publish"))) {
                    rows.add(0, listed(b, q, c.get("user_id")));
                }
            }
            return Backend.ok(rows);
        });

        b.on("quota/detailCredit", c -> {
            Map<String, Object> q = b.find("quotas", "id", c.get("quota_id"));
            if (q == null || "1".equals(q.get("type"))) {
                return Backend.fail("借款不存在");
            }
            String viewer = c.get("currentid");
            boolean seen = viewer.equals(q.get("user_id")) || seen(b, (String) q.get("id"), viewer);
            Map<String, Object> r = listed(b, q, viewer);
            Map<String, Object> u = AccountApi.user(b, (String) q.get("user_id"));
            r.put("user_login", u == null ? "" : u.get("user_login"));
            r.put("issee", seen ? "1" : "2");
            return Backend.ok(r);
        });

        // buying the poster's contact: the fee is charged once per viewer
        b.on("quota/checkCredit", c -> {
            Map<String, Object> q = b.find("quotas", "id", c.get("quotaid"));
            Map<String, Object> viewer = AccountApi.user(b, c.get("currentid"));
            if (q == null || viewer == null) {
                return Backend.fail("借款不存在");
            }
            synchronized (LoansApi.class) {
                if (!seen(b, (String) q.get("id"), c.get("currentid"))) {
                    if (!move(viewer, null, dec(q.get("services_fee")))) {
                        return Backend.fail("余额不足");
                    }
                    b.table("quota_seen").add(Backend.row("quota_id", q.get("id"), "user_id", viewer.get("id"),
                            "fee", q.get("services_fee"), "time", String.valueOf(now())));
                }
            }
            return Backend.ok("查看成功", q.get("id"));
        });

        b.on("quota/getApplyImage", c -> {
            Map<String, Object> q = b.find("quotas", "id", c.get("quota_id"));
            if (q == null) {
                return Backend.fail("借款不存在");
            }
            return Backend.ok(Backend.row("type_name", q.get("type_name"), "type_name1", q.get("type_name1"),
                    "type_name2", q.get("type_name2"), "quota_pic", q.get("quota_pic"),
                    "quota_pic1", q.get("quota_pic1"), "quota_pic2", q.get("quota_pic2")));
        });

        // agreement page, filled in from the request and the borrower's row
        b.on("quota/protocol", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            String name = u == null ? "" : String.valueOf(u.get("user_nicename"));
            String date = "";
            try {
                date = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
                        .format(new Date(Long.parseLong(c.get("hkdate")) * 1000));
            } catch (NumberFormatException ignored) {
                // no date picked yet
            }
            return "<html><head><meta charset=\"utf-8\"><title>借款协议</title></head><body><h3>借款协议</h3>"
                    + "<p>借款人：" + esc(name) + "</p><p>借款金额：" + esc(c.get("money")) + "元</p>"
                    + "<p>年利率：" + esc(c.get("nianll")) + "%</p><p>还款日期：" + date + "</p>"
                    + "<p>借款人应于还款日期前归还本金及利息，逾期未还将记入逾期记录。平台收取服务费" + FEE + "元。</p>"
                    + "</body></html>";
        });

        b.on("quota/overdue", c -> "<html><head><meta charset=\"utf-8\"><title>逾期说明</title></head><body>"
                + "<h3>逾期说明</h3><p>借款到还款日期仍未归还的，记为逾期一笔；出借人在借款详情中可见借款人的逾期笔数。</p>"
                + "</body></html>");
    }

    static boolean seen(Backend b, String quotaId, String userId) {
        synchronized (b.table("quota_seen")) {
            for (Map<String, Object> s : b.table("quota_seen")) {
                if (quotaId.equals(s.get("quota_id")) && userId.equals(s.get("user_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
