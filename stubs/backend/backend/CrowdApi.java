// Stand-in for the app's server, crowdfunding area: projects (seeded here, plus those the app publishes) with their
// rewards, backing a reward or a charity project from the wallet, the backer's and the publisher's order lists,
// shipping and confirm-receipt, and the delivery addresses (one default per user). Part of Backend.
// Tables: "crowds" (projects), "crowd_items" (rewards), "crowd_orders", "crowd_pics" (uploaded pictures),
// "addresses". Paying books a bill through WalletApi; users are AccountApi's.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class CrowdApi {
    private CrowdApi() {
    }

    /** Project states as the "my crowdfunding" rows label them: 1 未审核, 2 已审核 (open), 3 已反售, 4 已完成. */
    static final String OPEN = "2";
    /** Order states: 1 已付款 (to ship), 2 已发货, 3 已完成. */
    static final String PAID = "1", SHIPPED = "2", DONE = "3";
    private static final String PIC = "app.crowdfund.example:8384/index.php?g=api&m=crowd&a=pic&id=";

    /** type, name, content, target, raised, supporters, hot, days left; rewards: title, money, content. */
    private static final Object[][] SEED = {
            {"1", "智能恒温保温杯", "24小时恒温，触控显示水温。", "20000", "5600", 28, "1", 30,
                    new String[][]{{"早鸟款一只", "59", "保温杯一只，包邮"}, {"家庭装四只", "199", "保温杯四只，包邮"}}},
            {"1", "便携蓝牙音箱", "防水防尘，续航20小时。", "50000", "12000", 60, "0", 45,
                    new String[][]{{"单只装", "99", "音箱一只"}}},
            {"2", "社区咖啡馆合伙人", "招募社区咖啡馆股东，按份分红。", "300000", "90000", 9, "1", 60,
                    new String[][]{{"一份股权", "10000", "占股1%，按年分红"}}},
            {"3", "山区儿童营养午餐", "为山区小学的孩子送上一份热腾腾的午餐。", "100000", "23500", 470, "1", 90,
                    new String[][]{}},
            {"3", "留守老人冬衣计划", "为留守老人送去过冬的棉衣。", "30000", "3000", 60, "0", 40, new String[][]{}}};

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static BigDecimal money(Object v) {
        BigDecimal m = WalletApi.money(v);
        return m == null || m.signum() <= 0 ? null : m;
    }

    /** A refusal that still carries a data object (ZhongokActivity reads "data" before the flag). */
    static Map<String, Object> refused(String info) {
        return Backend.row("flag", "error", "info", info, "data", Backend.row("data", ""));
    }

    static void seed(Backend b) {
        synchronized (b.table("crowds")) {
            if (!b.table("crowds").isEmpty()) {
                return;
            }
            for (Object[] s : SEED) {
                Map<String, Object> p = project(b, "", (String) s[0], (String) s[1], (String) s[2], (String) s[3],
                        now() + (Integer) s[7] * 86400L);
                p.put("true_money", s[4]);
                p.put("count", String.valueOf(s[5]));
                p.put("is_hot", s[6]);
                for (String[] it : (String[][]) s[8]) {
                    Map<String, Object> item = item(b, it[0], it[1], it[2], pic(b, null));
                    item.put("crowd_id", p.get("id"));
                }
                refresh(b, p);
            }
        }
    }

    static Map<String, Object> project(Backend b, String userId, String type, String name, String content,
                                       String target, long end) {
        String id = String.valueOf(b.nextId());
        Map<String, Object> p = Backend.row("id", id, "user_id", userId, "type", type, "product_name", name,
                "product_content", content, "product_img", "", "money", target, "true_money", "0", "count", "0",
                "percent", 0, "status", OPEN, "is_hot", "0", "min", "0", "max", "0",
                "start_time", String.valueOf(now()), "end_time", String.valueOf(end),
                "create_time", String.valueOf(now()));
        p.put("product_img", pic(b, null));
        b.table("crowds").add(p);
        return p;
    }

    static Map<String, Object> item(Backend b, String title, String money, String content, String img) {
        Map<String, Object> it = Backend.row("id", String.valueOf(b.nextId()), "crowd_id", "", "title", title,
                "money", money, "content", content, "img", img, "img1", "", "img2", "", "count", "0",
                "createtime", String.valueOf(now()));
        b.table("crowd_items").add(it);
        return it;
    }

    /** Stores a picture (null: a plain placeholder) and returns its address as the app shows it ("http://" + it). */
    static String pic(Backend b, byte[] bytes) {
        String id = String.valueOf(b.nextId());
        b.table("crowd_pics").add(Backend.row("id", id, "bytes", bytes));
        return PIC + id;
    }

    /** Recomputes percent, min and max of a project from its raised amount and its rewards. */
    static void refresh(Backend b, Map<String, Object> p) {
        BigDecimal target = money(p.get("money"));
        BigDecimal raised = WalletApi.money(p.get("true_money"));
        p.put("true_money", raised.stripTrailingZeros().toPlainString());
        p.put("percent", target == null ? 0 : raised.multiply(BigDecimal.valueOf(100)).divide(target, 0,
                java.math.RoundingMode.DOWN).intValue());
        BigDecimal min = null, max = null;
        for (Map<String, Object> it : WalletApi.rows(b, "crowd_items", "crowd_id", p.get("id"))) {
            BigDecimal m = money(it.get("money"));
            min = min == null || m.compareTo(min) < 0 ? m : min;
            max = max == null || m.compareTo(max) > 0 ? m : max;
        }
        p.put("min", min == null ? "0" : min.stripTrailingZeros().toPlainString());
        p.put("max", max == null ? "0" : max.stripTrailingZeros().toPlainString());
    }

    static List<Map<String, Object>> open(Backend b, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (b.table("crowds")) {
            for (Map<String, Object> p : b.table("crowds")) {
                if (OPEN.equals(p.get("status")) && (type == null || type.equals(p.get("type")))) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    static int num(Object v) {
        return Integer.parseInt(String.valueOf(v));
    }

    /** A row of "my crowdfunding" for an order: the order's own fields with its project's. */
    static Map<String, Object> orderRow(Backend b, Map<String, Object> o) {
        Map<String, Object> p = b.find("crowds", "id", o.get("crowdid"));
        return Backend.row("id", o.get("id"), "crowdid", o.get("crowdid"), "type", p.get("type"),
                "product_img", p.get("product_img"), "product_name", p.get("product_name"), "money", o.get("money"),
                "status", o.get("status"), "product_status", p.get("status"));
    }

    static List<Map<String, Object>> addresses(Backend b, Object userId) {
        return WalletApi.rows(b, "addresses", "userid", userId);
    }

    /** Keeps one default address: the given one, or the first when none is left. */
    static void oneDefault(Backend b, Object userId, Map<String, Object> chosen) {
        List<Map<String, Object>> mine = addresses(b, userId);
        for (Map<String, Object> a : mine) {
            a.put("is_defalut", a == chosen ? "1" : "0");
        }
        if (chosen == null && !mine.isEmpty()) {
            mine.get(0).put("is_defalut", "1");
        }
    }

    static String addressRefused(Backend.Call c) {
        return c.get("name").trim().isEmpty() ? "收货人不能为空"
                : !c.get("phone").matches("1\\d{10}") ? "手机号码格式不正确"
                : c.get("address").trim().isEmpty() ? "详细地址不能为空" : null;
    }

    static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void register(Backend b) {
        seed(b);

        // --- browse ---
        b.on("crowd/hot", c -> {
            List<Map<String, Object>> hot = open(b, null);
            hot.removeIf(p -> !"1".equals(p.get("is_hot")));
            hot.sort(Comparator.comparing(p -> -num(p.get("count"))));
            return Backend.ok(hot);
        });
        // the category lists; mark: ""/1 newest, 2 most supporters, 3 ending soonest
        String[][] kinds = {{"crowd/pCrowd", "1"}, {"crowd/gCrowd", "2"}, {"crowd/cCrowd", "3"}};
        for (String[] k : kinds) {
            b.on(k[0], c -> {
                List<Map<String, Object>> list = open(b, k[1]);
                switch (c.get("mark")) {
                    case "2":
                        list.sort(Comparator.comparing(p -> -num(p.get("count"))));
                        break;
                    case "3":
                        list.sort(Comparator.comparing(p -> Long.parseLong((String) p.get("end_time"))));
                        break;
                    default:
                        list.sort(Comparator.comparing(p -> -Long.parseLong((String) p.get("id"))));
                }
                return Backend.ok(list);
            });
        }
        b.on("crowd/crowdDetail", c -> {
            Map<String, Object> p = b.find("crowds", "id", c.get("crowdid"));
            return p == null ? Backend.fail("项目不存在") : Backend.ok(p);
        });
        b.on("crowd/crowdList", c -> {
            Map<String, Object> p = b.find("crowds", "id", c.get("crowdid"));
            return p == null ? Backend.fail("项目不存在")
                    : Backend.ok(WalletApi.rows(b, "crowd_items", "crowd_id", p.get("id")));
        });
        // project introduction page shown in the detail screen's web view
        b.on("crowd/xmjs", c -> {
            Map<String, Object> p = b.find("crowds", "id", c.get("id"));
            if (p == null) {
                return "<html><body><p>项目不存在</p></body></html>";
            }
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>项目介绍</title></head><body>")
                    .append("<h3>").append(esc(p.get("product_name"))).append("</h3><p>")
                    .append(esc(p.get("product_content"))).append("</p>");
            for (Map<String, Object> it : WalletApi.rows(b, "crowd_items", "crowd_id", p.get("id"))) {
                html.append("<p>￥").append(esc(it.get("money"))).append(" ").append(esc(it.get("title")))
                        .append("：").append(esc(it.get("content"))).append("</p>");
            }
            return html.append("</body></html>").toString();
        });
        b.on("crowd/pic", c -> {
            Map<String, Object> pic = b.find("crowd_pics", "id", c.get("id"));
            if (pic != null && pic.get("bytes") != null) {
                return pic.get("bytes");
            }
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            return png.toByteArray();
        });

        // --- back a reward or a charity project, paid from the wallet ---
        b.on("crowd/buyCrowd", c -> {
            synchronized (b.table("crowds")) {
                Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
                Map<String, Object> p = b.find("crowds", "id", c.get("crowdid"));
                Map<String, Object> it = b.find("crowd_items", "id", c.get("itemid"));
                BigDecimal amount = money(c.get("money"));
                boolean charity = p != null && "3".equals(p.get("type"));
                String no = u == null ? "用户不存在"
                        : p == null || !OPEN.equals(p.get("status")) ? "项目不存在或未开放"
                        : Long.parseLong((String) p.get("end_time")) < now() ? "项目已结束"
                        : !charity && (it == null || !p.get("id").equals(it.get("crowd_id"))) ? "请选择回报档位"
                        : amount == null ? "请输入正确的支持金额"
                        : !charity && amount.compareTo(money(it.get("money"))) != 0 ? "支持金额与回报档位不符"
                        : !charity && c.get("address").trim().isEmpty() ? "请选择收货地址"
                        : WalletApi.balance(u).compareTo(amount) < 0 ? "余额不足" : null;
                if (no != null) {
                    return Backend.fail(no);
                }
                WalletApi.book(b, u, amount, true, WalletApi.PAY, "众筹支持：" + p.get("product_name"));
                p.put("true_money", WalletApi.money(p.get("true_money")).add(amount).toPlainString());
                p.put("count", String.valueOf(num(p.get("count")) + 1));
                refresh(b, p);
                if (it != null) {
                    it.put("count", String.valueOf(num(it.get("count")) + 1));
                }
                Map<String, Object> o = Backend.row("id", String.valueOf(b.nextId()), "crowdid", p.get("id"),
                        "itemid", it == null ? "" : it.get("id"), "user_id", u.get("id"), "owner_id", p.get("user_id"),
                        "money", amount.stripTrailingZeros().toPlainString(),
                        "status", charity ? DONE : PAID, "name", c.get("name"), "phone", c.get("phone"),
                        "code", c.get("code"), "address", c.get("address"), "transport_name", "",
                        "transport_code", "", "createtime", String.valueOf(now()));
                b.table("crowd_orders").add(o);
                return Backend.ok("支持成功", o.get("id"));
            }
        });

        // --- my crowdfunding: backed, published, orders on my projects ---
        b.on("user/mycrowd", c -> {
            if (AccountApi.user(b, c.get("userid")) == null) {
                return Backend.fail("请先登录");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : WalletApi.rows(b, "crowd_orders", "user_id", c.get("userid"))) {
                out.add(0, orderRow(b, o));
            }
            return Backend.ok(out);
        });
        b.on("user/crowd", c -> {
            if (AccountApi.user(b, c.get("userid")) == null) {
                return Backend.fail("请先登录");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : WalletApi.rows(b, "crowds", "user_id", c.get("userid"))) {
                out.add(0, Backend.row("id", p.get("id"), "type", p.get("type"), "product_img", p.get("product_img"),
                        "product_name", p.get("product_name"), "money", p.get("money"), "status", p.get("status"),
                        "true_money", p.get("true_money")));
            }
            return Backend.ok(out);
        });
        b.on("user/orderList", c -> {
            if (AccountApi.user(b, c.get("userid")) == null) {
                return Backend.fail("请先登录");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : WalletApi.rows(b, "crowd_orders", "owner_id", c.get("userid"))) {
                out.add(0, orderRow(b, o));
            }
            return Backend.ok(out);
        });
        b.on("user/orderDetail", c -> {
            Map<String, Object> o = b.find("crowd_orders", "id", c.get("id"));
            if (o == null) {
                return refused("订单不存在");
            }
            Map<String, Object> p = b.find("crowds", "id", o.get("crowdid"));
            return Backend.ok(Backend.row("product_name", p.get("product_name"), "product_img", p.get("product_img"),
                    "transport_name", o.get("transport_name"), "transport_code", o.get("transport_code"),
                    "money", o.get("money"), "status", o.get("status"), "createtime", o.get("createtime"),
                    "name", o.get("name"), "phone", o.get("phone"), "address", o.get("address")));
        });
        b.on("user/delivery", c -> {
            Map<String, Object> o = b.find("crowd_orders", "id", c.get("id"));
            String no = o == null ? "订单不存在"
                    : !PAID.equals(o.get("status")) ? "该订单不能发货"
                    : c.get("transport_name").trim().isEmpty() || c.get("transport_code").trim().isEmpty()
                    ? "请填写快递公司和单号" : null;
            if (no != null) {
                return refused(no);
            }
            o.put("transport_name", c.get("transport_name").trim());
            o.put("transport_code", c.get("transport_code").trim());
            o.put("status", SHIPPED);
            return Backend.ok("发货成功", o.get("id"));
        });
        // confirm receipt: the detail screen sends the project id ("id"); an order id is taken as well.
        // Of the shipped orders on that project, the signed-in user's (session) is taken first.
        b.on("user/takedelivery", c -> {
            Map<String, Object> o = b.find("crowd_orders", "id", c.get("id"));
            if (o == null) {
                Object me = b.table("session").isEmpty() ? null : b.table("session").get(0).get("user_id");
                for (Map<String, Object> x : WalletApi.rows(b, "crowd_orders", "crowdid", c.get("id"))) {
                    if (SHIPPED.equals(x.get("status")) && (o == null || x.get("user_id").equals(me))) {
                        o = x;
                    }
                }
            }
            if (o == null || !SHIPPED.equals(o.get("status"))) {
                return Backend.fail("订单未发货，不能确认收货");
            }
            o.put("status", DONE);
            return Backend.ok("确认收货成功", o.get("id"));
        });

        // --- publish: multipart from UploadImage ---
        b.on("crowd/addCrowdItem", c -> {
            if (c.get("title").trim().isEmpty() || money(c.get("money")) == null) {
                return Backend.fail("请填写回报名称和金额");
            }
            List<String> pics = new ArrayList<>();
            for (byte[] f : c.files.values()) {
                pics.add(pic(b, f));
            }
            if (pics.isEmpty()) {
                return Backend.fail("请上传回报图片");
            }
            Map<String, Object> it = item(b, c.get("title").trim(), money(c.get("money")).stripTrailingZeros()
                    .toPlainString(), c.get("content"), pics.get(0));
            it.put("img1", pics.size() > 1 ? pics.get(1) : "");
            it.put("img2", pics.size() > 2 ? pics.get(2) : "");
            return Backend.ok("上传成功", it.get("id"));
        });
        b.on("crowd/addCrowd", c -> {
            synchronized (b.table("crowds")) {
                Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
                String type = c.get("type");
                List<Map<String, Object>> items = new ArrayList<>();
                for (String id : c.get("itemid").split(",")) {
                    Map<String, Object> it = b.find("crowd_items", "id", id.trim());
                    if (it != null && "".equals(it.get("crowd_id"))) {
                        items.add(it);
                    }
                }
                long end = c.get("end_time").matches("\\d+") ? Long.parseLong(c.get("end_time")) : 0;
                String no = u == null ? "用户不存在"
                        : !type.matches("[123]") ? "项目类型不正确"
                        : c.get("product_name").trim().isEmpty() ? "请输入项目名称"
                        : money(c.get("money")) == null ? "请输入正确的筹款金额"
                        : end <= now() ? "截止时间须晚于当前时间"
                        : c.files.isEmpty() ? "请上传项目图片"
                        : !"3".equals(type) && items.isEmpty() ? "请添加回报方式" : null;
                if (no != null) {
                    return Backend.fail(no);
                }
                Map<String, Object> p = project(b, (String) u.get("id"), type, c.get("product_name").trim(),
                        c.get("product_content"), money(c.get("money")).stripTrailingZeros().toPlainString(), end);
                p.put("product_img", pic(b, c.files.values().iterator().next()));
                for (Map<String, Object> it : items) {
                    it.put("crowd_id", p.get("id"));
                }
                refresh(b, p);
                return Backend.ok("发布成功", p.get("id"));
            }
        });

        // --- delivery addresses ---
        b.on("user/address", c -> {
            if (AccountApi.user(b, c.get("userid")) == null) {
                return Backend.fail("请先登录");
            }
            return Backend.ok(addresses(b, c.get("userid")));
        });
        b.on("user/addAddress", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("userid"));
            String no = u == null ? "请先登录" : addressRefused(c);
            if (no != null) {
                return Backend.fail(no);
            }
            synchronized (b.table("addresses")) {
                Map<String, Object> a = Backend.row("id", String.valueOf(b.nextId()), "userid", u.get("id"),
                        "name", c.get("name").trim(), "phone", c.get("phone"), "address", c.get("address").trim(),
                        "code", c.get("code"), "is_defalut", "0", "createtime", String.valueOf(now()));
                b.table("addresses").add(a);
                oneDefault(b, u.get("id"), "1".equals(c.get("is_defalut")) ? a : null);
                return Backend.ok("添加成功", a.get("id"));
            }
        });
        b.on("user/editAddress", c -> {
            Map<String, Object> a = b.find("addresses", "id", c.get("id"));
            String no = a == null || !a.get("userid").equals(c.get("userid")) ? "地址不存在" : addressRefused(c);
            if (no != null) {
                return Backend.fail(no);
            }
            synchronized (b.table("addresses")) {
                a.put("name", c.get("name").trim());
                a.put("phone", c.get("phone"));
                a.put("address", c.get("address").trim());
                a.put("code", c.get("code"));
                boolean wasDefault = "1".equals(a.get("is_defalut"));
                if ("1".equals(c.get("is_defalut"))) {
                    oneDefault(b, a.get("userid"), a);
                } else if (wasDefault) {
                    a.put("is_defalut", "0");
                    List<Map<String, Object>> others = addresses(b, a.get("userid"));
                    others.remove(a);
                    oneDefault(b, a.get("userid"), others.isEmpty() ? a : others.get(0));
                }
                return Backend.ok("修改成功", a.get("id"));
            }
        });
        b.on("user/delAddress", c -> {
            Map<String, Object> a = b.find("addresses", "id", c.get("id"));
            if (a == null || !a.get("userid").equals(c.get("userid"))) {
                return Backend.fail("地址不存在");
            }
            synchronized (b.table("addresses")) {
                b.table("addresses").remove(a);
                if ("1".equals(a.get("is_defalut"))) {
                    oneDefault(b, a.get("userid"), null);
                }
                return Backend.ok("删除成功", a.get("id"));
            }
        });
    }
}
