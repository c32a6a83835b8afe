// Stand-in for the app's server, merchant area: the channel list, the PuFa (GPu), HuiKa (Icloudful) and MinSheng (Cmbc)
// merchant forms with their pickers, ID-card photos, and the scan-code sign-up (Merchant/merchantInfo). The acquiring
// banks behind the server are not rebuilt: a form is stored per user and channel, and the review answers from it.
// Part of Backend.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MerchantApi {
    private MerchantApi() {
    }

    /** How long a submitted PuFa form stays under review before ifEnoughTime lets it on. */
    private static final long REVIEW_MILLIS = 10 * 60 * 1000L;

    /** Seed: the channels a merchant can enter (title, controller, way, payway). */
    private static final Object[][] CHANNELS = {
            {1, "浦发银行扫码", "GPu", 3, 1},
            {2, "汇卡收款", "Icloudful", 2, 1},
            {3, "民生银行扫码", "Cmbc", 5, 2},
            {4, "微信扫码商户", "Merchant", 1, 1},
    };
    /** Seed: provinces, cities, counties (code, name, parent code). */
    private static final String[][] PROVINCES = {{"310000", "上海市"}, {"440000", "广东省"}};
    private static final String[][] CITIES = {{"310100", "上海市", "310000"}, {"440100", "广州市", "440000"},
            {"440300", "深圳市", "440000"}};
    private static final String[][] COUNTIES = {{"310115", "浦东新区", "310100"}, {"310104", "徐汇区", "310100"},
            {"440106", "天河区", "440100"}, {"440305", "南山区", "440300"}};
    /** Seed: banks (id, name) and branches (bank id, branch id, name, line number). */
    private static final String[][] BANKS = {{"102", "中国工商银行"}, {"105", "中国建设银行"}, {"310", "上海浦东发展银行"}};
    private static final String[][] BRANCHES = {{"102", "1021", "中国工商银行上海浦东分行", "102290000011"},
            {"102", "1022", "中国工商银行广州天河支行", "102581000022"}, {"105", "1051", "中国建设银行深圳南山支行", "105584000033"},
            {"310", "3101", "上海浦东发展银行上海分行", "310290000044"}};
    private static final String[][] INDUSTRIES = {{"1", "餐饮美食"}, {"2", "百货零售"}, {"3", "生活服务"}};
    private static final String[][] CATEGORIES = {{"5812", "餐饮"}, {"5311", "百货商店"}, {"7230", "美容美发"}};
    private static final String[][] CONTACT_TYPES = {{"01", "法人"}, {"02", "实际控制人"}, {"03", "代理人"}};

    /** The form a user sent to a channel (controller; the scan-code sign-up as "Merchant" + pay way), or null. */
    public static Map<String, Object> entry(Backend b, String userId, String controller) {
        synchronized (b.table("merchant_entries")) {
            for (Map<String, Object> r : b.table("merchant_entries")) {
                if (userId.equals(r.get("userId")) && controller.equals(r.get("controller"))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Stores a submitted form; null when the user is unknown or a required field is empty, with the reason in why[0]. */
    private static Map<String, Object> store(Backend b, Backend.Call c, String controller, String way, String[] why,
                                             String... required) {
        if (AccountApi.user(b, c.get("userId")) == null) {
            why[0] = "用户不存在";
            return null;
        }
        for (String f : required) {
            if (!c.has(f)) {
                why[0] = "请填写完整的商户信息(" + f + ")";
                return null;
            }
        }
        if (entry(b, c.get("userId"), controller) != null) {
            why[0] = "您已提交过入驻资料，请勿重复提交";
            return null;
        }
        Map<String, Object> r = Backend.row("id", b.nextId(), "userId", c.get("userId"), "controller", controller,
                "way", way, "status", "review", "entered_at", System.currentTimeMillis());
        r.putAll(c.params);
        r.put("controller", controller);
        b.table("merchant_entries").add(r);
        return r;
    }

    private static List<Map<String, Object>> list(String[][] rows, java.util.function.Function<String[], Map<String, Object>> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] r : rows) {
            Map<String, Object> m = f.apply(r);
            if (m != null) {
                out.add(m);
            }
        }
        return out;
    }

    private static String nameOf(String[][] rows, String code) {
        for (String[] r : rows) {
            if (r[0].equals(code)) {
                return r[1];
            }
        }
        return "";
    }

    public static void register(Backend b) {
        // ---- channel list and PuFa review chain
        b.on("Merchant/gallery_list", c -> {
            if (AccountApi.user(b, c.get("userId")) == null) {
                return Backend.fail("用户不存在");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object[] ch : CHANNELS) {
                Map<String, Object> e = entry(b, c.get("userId"), "Merchant".equals(ch[2]) ? "Merchant" + ch[4] : (String) ch[2]);
                int settled = e == null ? 0 : "open".equals(e.get("status")) ? 2 : 1;
                out.add(Backend.row("id", ch[0], "title", ch[1], "icon", "", "describe", "", "message", "",
                        "paymentdate", "T1", "way", ch[3], "controller", ch[2], "kind", 1, "payway", ch[4],
                        "thirdPayment", "", "minamount", 10, "maxamount", 50000, "settled", settled, "enable", true));
            }
            return Backend.ok(out);
        });
        b.on("GPu/ifEnoughTime", c -> {
            Map<String, Object> e = entry(b, c.get("userId"), "GPu");
            if (e == null) {
                return Backend.fail("尚未提交入驻资料");
            }
            if ("review".equals(e.get("status"))
                    && System.currentTimeMillis() - (Long) e.get("entered_at") < REVIEW_MILLIS) {
                return Backend.row("flag", "60001", "info", "资料审核中", "data", null);
            }
            return Backend.ok("审核时间已到", null);
        });
        b.on("GPu/picFir", c -> b.find("merchant_photos", "userId", c.get("userId")) != null
                ? Backend.ok("身份证照片已上传", null) : Backend.fail("请先上传身份证照片"));
        b.on("GPu/ifEnter", c -> entry(b, c.get("userId"), "GPu") != null
                ? Backend.ok("商户信息已提交", null) : Backend.fail("请先填写商户信息"));
        b.on("GPu/choosePayType", c -> {
            Map<String, Object> e = entry(b, c.get("userId"), "GPu");
            if (e == null) {
                return Backend.fail("请先填写商户信息");
            }
            e.put("status", "open");
            return Backend.ok("结算通道开通成功", null);
        });
        b.on("GPu/picSec", c -> {
            if (AccountApi.user(b, c.get("userId")) == null) {
                return Backend.fail("用户不存在");
            }
            byte[] front = c.files.get("photo1");
            byte[] back = c.files.get("photo2");
            if (front == null || back == null || front.length == 0 || back.length == 0) {
                return Backend.fail("请上传身份证正反面照片");
            }
            b.table("merchant_photos").removeIf(r -> c.get("userId").equals(r.get("userId")));
            b.table("merchant_photos").add(Backend.row("userId", c.get("userId"), "photo1", front.length,
                    "photo2", back.length));
            return Backend.ok("上传成功", null);
        });
        // ---- PuFa pickers
        b.on("GPu/getIndustr", c -> Backend.ok(list(INDUSTRIES,
                r -> Backend.row("industrid", Integer.parseInt(r[0]), "name", r[1]))));
        b.on("GPu/getPosAreaCode", c -> c.has("province_no")
                ? Backend.ok(list(CITIES, r -> r[2].equals(c.get("province_no"))
                ? Backend.row("areacode", r[0], "name", r[1], "p_areacode", r[2]) : null))
                : Backend.ok(list(PROVINCES, r -> Backend.row("areacode", r[0], "name", r[1], "p_areacode", "0"))));
        b.on("GPu/getCountyCode", c -> Backend.ok(list(COUNTIES, r -> {
            if (!r[2].equals(c.get("city_no"))) {
                return null;
            }
            String pro = cityParent(r[2]);
            return Backend.row("pro_code", pro, "pro_name", nameOf(PROVINCES, pro), "city_code", r[2],
                    "city_name", nameOf(CITIES, r[2]), "county_code", r[0], "county_name", r[1]);
        })));
        b.on("GPu/getBankList", c -> Backend.ok(Backend.row("banklist", list(BANKS, r -> r[1].contains(c.get("bankName"))
                ? Backend.row("bankid", r[0], "bankname", r[1]) : null), "page", 1, "next", 0)));
        b.on("GPu/getBranchAndLinenum", c -> Backend.ok(Backend.row("banklist", list(BRANCHES,
                r -> r[0].equals(c.get("bankId")) && r[2].contains(c.get("branch"))
                        ? Backend.row("bankid", r[0], "branchname", r[2], "linenum", r[3]) : null), "page", 1, "next", 0)));
        b.on("GPu/enter", c -> {
            String[] why = new String[1];
            Map<String, Object> e = store(b, c, "GPu", "3", why, "merchantName", "merchantShortName", "industrId",
                    "province", "city", "county", "address", "legalPerson", "email", "customerPhone", "principal",
                    "principalMobile", "idCode", "accountCode", "tel", "accountName", "idCard", "bankId", "bankName",
                    "contactLine", "bprovince", "bcity");
            return e == null ? Backend.fail(why[0]) : Backend.ok("提交成功，请等待审核", null);
        });
        // ---- HuiKa
        b.on("Icloudful/isSettled", c -> {
            Map<String, Object> e = entry(b, c.get("userId"), "Icloudful");
            if (e == null) {
                return Backend.row("flag", "60002", "info", "尚未入驻", "data", null);
            }
            return Backend.ok("open".equals(e.get("status")) ? "已入驻" : "入驻资料审核中", null);
        });
        b.on("Icloudful/getPosAreaCode", c -> {
            if (!c.has("code")) {
                return Backend.ok(Backend.row("banklist", list(PROVINCES,
                        r -> Backend.row("code", r[0], "name", r[1], "p_code", "0", "areacode", r[0])), "current_page", 1));
            }
            int page = c.has("page") ? Integer.parseInt(c.get("page")) : 1;
            return Backend.ok(Backend.row("banklist", page > 1 ? new ArrayList<>() : list(CITIES, r -> r[2].equals(c.get("code"))
                    ? Backend.row("code", r[0], "name", r[1], "p_code", r[2], "areacode", r[0]) : null), "current_page", page));
        });
        b.on("Icloudful/getTotalIdOrBankNo", c -> {
            if (c.has("bankPid")) {
                return Backend.ok(Backend.row("banklist", list(BRANCHES, r -> r[0].equals(c.get("bankPid"))
                        && r[2].contains(c.get("bankname")) ? Backend.row("bankpid", r[0], "bankid", r[3], "bankname", r[2])
                        : null), "current_page", 1, "last_page", 1));
            }
            return Backend.ok(Backend.row("banklist", list(BANKS, r -> r[1].contains(c.get("name"))
                    ? Backend.row("id", Integer.parseInt(r[0]), "name", r[1]) : null), "current_page", 1, "last_page", 1));
        });
        b.on("Icloudful/merchantSettled", c -> {
            String[] why = new String[1];
            Map<String, Object> e = store(b, c, "Icloudful", c.get("way"), why, "merName", "merNameShort", "provinceNo",
                    "posAreaCode", "merAddress", "merLegalName", "merLegalMobilePhone", "merLegalNo", "mbiAccountNo",
                    "mbiAccountUser", "bankPid", "mbiBankNo", "mbiBankName");
            return e == null ? Backend.fail(why[0]) : Backend.ok("入驻资料已提交，请等待审核", null);
        });
        // ---- MinSheng
        b.on("Cmbc/get_area_code", c -> {
            String parent = c.get("parentId");
            if ("1".equals(parent)) {
                return Backend.ok(list(PROVINCES, r -> Backend.row("area_code", r[0], "area_name", r[1],
                        "area_parent_id", "1", "area_type", "1")));
            }
            List<Map<String, Object>> out = list(CITIES, r -> r[2].equals(parent) ? Backend.row("area_code", r[0],
                    "area_name", r[1], "area_parent_id", parent, "area_type", "2") : null);
            if (out.isEmpty()) {
                out = list(COUNTIES, r -> r[2].equals(parent) ? Backend.row("area_code", r[0], "area_name", r[1],
                        "area_parent_id", parent, "area_type", "3") : null);
            }
            return Backend.ok(out);
        });
        b.on("Cmbc/get_contact_type", c -> Backend.ok(list(CONTACT_TYPES, r -> Backend.row("type", r[0], "name", r[1]))));
        b.on("Scancode/getCategory", c -> Backend.ok(list(CATEGORIES,
                r -> Backend.row("categorycode", r[0], "categoryname", r[1]))));
        b.on("Cmbc/newSettled", c -> {
            String[] why = new String[1];
            Map<String, Object> e = store(b, c, "Cmbc", c.get("galleryWay"), why, "merchantName", "shortName", "category",
                    "provinceCode", "cityCode", "districtCode", "merchantAddress", "servicePhone", "contactName",
                    "contactMobile", "contactType", "accNo", "accName", "idCard", "bankName");
            return e == null ? Backend.fail(why[0]) : Backend.ok("入驻资料已提交，请等待审核", null);
        });
        // ---- scan-code sign-up, one per pay way
        b.on("Merchant/merchantInfo", c -> {
            String[] why = new String[1];
            Map<String, Object> e = store(b, c, "Merchant" + c.get("payWay"), c.get("payWay"), why, "merchantName",
                    "shortName", "merchantAddress", "servicePhone", "idCard", "accNo", "accName", "bankName");
            return e == null ? Backend.fail(why[0]) : Backend.ok("入驻成功", null);
        });
    }

    private static String cityParent(String city) {
        for (String[] r : CITIES) {
            if (r[0].equals(city)) {
                return r[2];
            }
        }
        return "";
    }
}
