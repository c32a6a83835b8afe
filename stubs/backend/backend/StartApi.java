// Stand-in for the app's server, start area (home screen): banners (Ads/adsList), news (Article/index), the tile
// switch (Public/openClose), binding a collection QR (Gallery/bindGatheringCode) or a POS terminal (Landi/scan_qmcode)
// scanned on the home screen, the car-insurance link (ZhongAn/fetchDirectUrl) and the direct-clearing check
// (FuminZq/isValidTrue). The insurer behind the link is not rebuilt: the link is recorded and its page is a plain one.
// Part of Backend.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StartApi {
    private StartApi() {
    }

    /** Seed: banners (id, oem_id, name, picture, link, content). */
    private static final Object[][] BANNERS = {
            {1, 1, "新用户专享", "ads.example:8384/img/banner1.png", "http://ads.example/promo/newuser", "注册即送会员"},
            {2, 1, "信用卡还款", "ads.example:8384/img/banner2.png", "http://app.example:8384/index.php/Home/Card/repay", "还款免手续费"},
            {3, 2, "贴牌活动", "ads.example:8384/img/banner3.png", "http://ads.example/promo/oem2", "贴牌专享"},
    };
    /** Seed: news (title, desc, create_time). */
    private static final String[][] NEWS = {
            {"平台升级公告", "本周六凌晨系统维护两小时", "2018-06-01"},
            {"收款费率下调", "扫码收款费率下调至0.38%", "2018-05-20"},
    };
    /** Seed: collection QR serial numbers and POS terminal codes that the server knows, unbound. */
    private static final String[] SERIALS = {"SN20180001", "SN20180002", "SN20180003"};
    private static final String[] TERMINALS = {"LD8800001", "LD8800002", "LD8800003"};

    /** A plain banner picture: a band of colour, a different hue for each banner. */
    private static byte[] picture(int n) {
        BufferedImage img = new BufferedImage(360, 150, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            int rgb = Color.HSBtoRGB(0.12f * n + 0.5f, 0.55f, 0.95f - 0.3f * x / img.getWidth());
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static void register(Backend b) {
        for (Object[] a : BANNERS) {
            b.table("banners").add(Backend.row("ad_id", String.valueOf(a[0]), "oem_id", String.valueOf(a[1]),
                    "ad_name", a[2], "ad_pic", a[3], "ad_url", a[4], "ad_content", a[5], "status", "1"));
            // the banner's picture: "ads.example:8384/img/bannerN.png" is served as /img/bannerN.png
            byte[] png = picture((Integer) a[0]);
            b.on(String.valueOf(a[3]).replaceFirst("^[^/]*", ""), c -> png);
        }
        for (String[] n : NEWS) {
            b.table("news").add(Backend.row("title", n[0], "desc", n[1], "imgurl", "", "create_time", n[2]));
        }
        // the tile switch of each brand: status "1" for the running version shows the reduced tile set
        b.table("switches").add(Backend.row("type", "1", "oem_id", "1", "organization", "Briverel",
                "version", "1.0", "status", "0"));
        for (String s : SERIALS) {
            b.table("gathering_codes").add(Backend.row("serialNumber", s, "user_id", ""));
        }
        for (String t : TERMINALS) {
            b.table("landi_terminals").add(Backend.row("qmcode", t, "user_id", ""));
        }

        b.on("Ads/adsList", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (b.table("banners")) {
                for (Map<String, Object> r : b.table("banners")) {
                    if ("1".equals(r.get("status")) && (!c.has("oem_id") || c.get("oem_id").equals(r.get("oem_id")))) {
                        out.add(r);
                    }
                }
            }
            return Backend.ok(out);
        });
        b.on("Article/index", c -> Backend.ok(new ArrayList<>(b.table("news"))));
        b.on("Public/openClose", c -> {
            synchronized (b.table("switches")) {
                for (Map<String, Object> r : b.table("switches")) {
                    if (r.get("type").equals(c.get("type")) && r.get("oem_id").equals(c.get("oem_id"))) {
                        return Backend.ok(Backend.row("organization", r.get("organization"),
                                "version", r.get("version"), "status", r.get("status")));
                    }
                }
            }
            return Backend.fail("未配置该机构");
        });
        b.on("Gallery/bindGatheringCode", c -> {
            if (AccountApi.user(b, c.get("userId")) == null) {
                return Backend.fail("用户不存在");
            }
            Map<String, Object> code = b.find("gathering_codes", "serialNumber", c.get("serialNumber"));
            if (code == null) {
                return Backend.fail("收款码不存在");
            }
            synchronized (code) {
                String owner = (String) code.get("user_id");
                if (!owner.isEmpty() && !owner.equals(c.get("userId"))) {
                    return Backend.fail("该收款码已被绑定");
                }
                code.put("user_id", c.get("userId"));
            }
            return Backend.ok("绑定成功", c.get("serialNumber"));
        });
        b.on("Landi/scan_qmcode", c -> {
            if (AccountApi.user(b, c.get("user_id")) == null) {
                return Backend.fail("用户不存在");
            }
            Map<String, Object> t = b.find("landi_terminals", "qmcode", c.get("qmcode"));
            if (t == null) {
                return Backend.fail("无效的终端二维码");
            }
            synchronized (t) {
                String owner = (String) t.get("user_id");
                if (!owner.isEmpty() && !owner.equals(c.get("user_id"))) {
                    return Backend.ok("终端已被其他用户绑定", Backend.row("status", 0));
                }
                t.put("user_id", c.get("user_id"));
            }
            return Backend.ok("绑定成功", Backend.row("status", 1, "qmcode", c.get("qmcode")));
        });
        b.on("ZhongAn/fetchDirectUrl", c -> {
            if (AccountApi.user(b, c.get("userId")) == null) {
                return Backend.fail("用户不存在");
            }
            String token = String.valueOf(b.nextId());
            b.table("insurance_links").add(Backend.row("userId", c.get("userId"), "token", token));
            return Backend.ok("http://app.example:8384/index.php?s=/Api/ZhongAn/carPage/token/" + token);
        });
        b.on("ZhongAn/carPage", c -> "<html><body><h3>车险</h3></body></html>");
        b.on("FuminZq/isValidTrue", c -> {
            if (AccountApi.user(b, c.get("user_id")) == null) {
                return Backend.fail("用户不存在");
            }
            return Backend.ok(String.valueOf(b.find("fumin_zq", "user_id", c.get("user_id")) != null));
        });
    }
}
