// Stand-in for the app's server, account area: users, login, register (captcha image and SMS code), passwords,
// bound phone, real-name check (the ID-photo reader and the liveness service behind the server answer as they
// would), avatar, messages, wallet. The settings screen's promotion link is answered by ServicesApi. Part of Backend.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class AccountApi {
    private static final Random RANDOM = new Random();
    /** 5x7 dot pictures of the digits 0-9, one row of five bits per entry, for the captcha image. */
    private static final int[][] DIGITS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31}, {31, 2, 4, 2, 1, 17, 14},
            {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14}, {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8},
            {14, 17, 17, 14, 17, 17, 14}, {14, 17, 17, 15, 1, 2, 12}};

    private AccountApi() {
    }

    /** Adds a user (or returns the one with this phone) in the shape of the app's Datas_load. */
    public static Map<String, Object> addUser(Backend b, String phone, String password) {
        synchronized (b.table("users")) {
            Map<String, Object> u = b.find("users", "user_login", phone);
            if (u != null) {
                return u;
            }
            u = Backend.row("id", String.valueOf(b.nextId()), "user_login", phone, "mobile", phone,
                    "user_pass", password, "pay_pwd", "", "user_nicename", phone, "avatar", "", "icon", "",
                    "user_money", "0.00", "user_proceeds", "0.00", "freeze_money", "0.00", "user_type", "1",
                    "vipdescribe", "普通会员", "user_no_status", "0", "user_status", "1", "identity_type", "1",
                    "user_no", "", "card_no", "", "bank_name", "", "registerid", "", "merchantsType", "0",
                    "create_time", String.valueOf(System.currentTimeMillis() / 1000),
                    "last_login_time", "", "last_login_ip", "", "com_name", "", "bus_licence", "", "parent_id", "");
            b.table("users").add(u);
            return u;
        }
    }

    public static Map<String, Object> user(Backend b, String idOrPhone) {
        Map<String, Object> u = b.find("users", "id", idOrPhone);
        return u != null ? u : b.find("users", "user_login", idOrPhone);
    }

    /** Leaves a message in the user's inbox (api/message/mymessage), unread. */
    public static Map<String, Object> addMessage(Backend b, String userId, String typeInfo, String title, String content) {
        Map<String, Object> m = Backend.row("id", String.valueOf(b.nextId()), "user_id", userId, "title", title,
                "type_info", typeInfo, "content", content,
                "addtime", String.valueOf(System.currentTimeMillis() / 1000), "is_read", "1");
        b.table("messages").add(m);
        return m;
    }

    /** The pay password as the app keeps it (CheckpaypswActivity, PswchangeActivity): salted MD5. */
    public static String payHash(String plain) {
        String salt = md5("sp_");
        return salt.substring(0, 12) + md5(plain) + salt.substring(salt.length() - 4);
    }

    /** The SMS code last sent to this phone, as the user reads it on the phone; "" if none. */
    public static String smsCode(Backend b, String phone) {
        Map<String, Object> s = b.find("sms", "mobile", phone);
        return s == null ? "" : (String) s.get("code");
    }

    /** The characters shown on the captcha image of this token, as the user reads them; "" if none. */
    public static String captchaCode(Backend b, String token) {
        Map<String, Object> c = b.find("captcha", "token", token);
        return c == null ? "" : (String) c.get("code");
    }

    public static void register(Backend b) {
        b.on("user/login", c -> {
            Map<String, Object> u = b.find("users", "user_login", c.get("username"));
            if (u == null || !u.get("user_pass").equals(c.get("password"))) {
                return Backend.fail("用户名或密码错误");
            }
            u.put("registerid", c.get("registerid"));
            u.put("last_login_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            u.put("last_login_ip", c.remote);
            // the session of this device (the server's PHP session): the calls that send no user id act on it
            synchronized (b.table("session")) {
                b.table("session").clear();
                b.table("session").add(Backend.row("user_id", u.get("id")));
            }
            return Backend.ok("登录成功", u);
        });
        b.on("user/wallet", c -> {
            Map<String, Object> u = user(b, c.get("username"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            // two decimals as text: the raw readers cut the last three characters, Gson reads it as a double
            return Backend.ok(Backend.row("user_money", String.format("%.2f", Double.valueOf(String.valueOf(u.get("user_money")))),
                    "user_proceeds", String.format("%.2f", Double.valueOf(String.valueOf(u.get("user_proceeds"))))));
        });

        // captcha image: index.php?s=/Api/Public/captcha/token/<ms>
        b.on("public/captcha", c -> {
            String[] parts = c.get("s").split("/");
            String token = parts.length > 0 ? parts[parts.length - 1] : "";
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(RANDOM.nextInt(10));
            }
            synchronized (b.table("captcha")) {
                b.table("captcha").removeIf(r -> token.equals(r.get("token")));
                b.table("captcha").add(Backend.row("token", token, "code", code.toString()));
            }
            return captchaPng(code.toString());
        });
        // SMS code after the captcha: mobile, code (captcha), token
        b.on("public/fetchsinglesms", c -> {
            Map<String, Object> cap = b.find("captcha", "token", c.get("token"));
            b.table("captcha").remove(cap);
            if (cap == null || !cap.get("code").equals(c.get("code"))) {
                return refused("error", "图形验证码错误");
            }
            if (!c.get("mobile").matches("1\\d{10}")) {
                return refused("error", "手机号码格式不正确");
            }
            sendSms(b, c.get("mobile"));
            return Backend.ok("发送成功", "验证码已发送");
        });
        b.on("public/sendcode", c -> {
            if (!c.get("username").matches("1\\d{10}")) {
                return refused("error", "手机号码格式不正确");
            }
            sendSms(b, c.get("username"));
            return Backend.ok("发送成功", "验证码已发送");
        });

        b.on("user/register", c -> {
            String phone = c.get("username");
            if (!phone.matches("1\\d{10}")) {
                return refused("unknow", "手机号码格式不正确");
            }
            if (user(b, phone) != null) {
                return refused("unknow", "该手机号已注册");
            }
            if (!useSms(b, phone, c.get("code"))) {
                return refused("unknow", "短信验证码错误");
            }
            if (c.get("password").length() < 6) {
                return refused("unknow", "密码不能少于6位");
            }
            Map<String, Object> inviter = null;
            if (c.has("key")) {
                inviter = user(b, c.get("key"));
                if (inviter == null) {
                    return refused("unknow", "邀请人不存在");
                }
            }
            Map<String, Object> u = addUser(b, phone, c.get("password"));
            u.put("registerid", c.get("registerid"));
            u.put("identity_type", c.has("identity_type") ? c.get("identity_type") : "1");
            u.put("user_nicename", c.has("user_nicename") ? c.get("user_nicename") : phone);
            u.put("user_no_status", "1");
            u.put("parent_id", inviter == null ? "" : inviter.get("id"));
            if ("2".equals(c.get("identity_type"))) {
                u.put("com_name", c.get("user_nicename"));
                u.put("bus_licence", c.get("bus_licence"));
                u.put("bank_name", c.get("bank_name"));
                u.put("card_no", c.get("card_no"));
            }
            addMessage(b, (String) u.get("id"), "系统消息", "注册成功", "欢迎注册，请尽快完成实名认证并设置支付密码。");
            return Backend.ok("注册成功", u.get("id"));
        });
        b.on("user/forgetpw", c -> {
            Map<String, Object> u = b.find("users", "user_login", c.get("username"));
            if (u == null) {
                return Backend.fail("该手机号未注册");
            }
            if (!useSms(b, c.get("username"), c.get("code"))) {
                return Backend.fail("短信验证码错误");
            }
            if (!c.get("user_pass").matches("[0-9A-Za-z]{6,20}")) {
                return Backend.fail("账户密码为6-20位字母或数字");
            }
            u.put("user_pass", c.get("user_pass"));
            addMessage(b, (String) u.get("id"), "安全提醒", "登录密码已重置", "您的登录密码已通过短信验证重置。");
            return Backend.ok("密码重置成功", null);
        });
        b.on("user/updatapaypw", c -> {
            Map<String, Object> u = b.find("users", "id", c.get("user_id"));
            if (u == null || !u.get("user_login").equals(c.get("phone"))) {
                return Backend.fail("用户不存在");
            }
            if (!useSms(b, c.get("phone"), c.get("code"))) {
                return Backend.fail("短信验证码错误");
            }
            if (!c.get("pay_pwd").matches("\\d{6}")) {
                return Backend.fail("支付密码为0-9任意6位数");
            }
            u.put("pay_pwd", payHash(c.get("pay_pwd")));
            addMessage(b, (String) u.get("id"), "安全提醒", "支付密码已修改", "您的支付密码已修改。");
            return Backend.ok("修改成功", null);
        });
        b.on("user/updatapw", c -> {
            Map<String, Object> u = b.find("users", "id", c.get("user_id"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            if (!u.get("user_pass").equals(c.get("user_oldpass"))) {
                return Backend.fail("原始密码错误");
            }
            if (!c.get("user_pass").matches("[0-9A-Za-z]{6,20}")) {
                return Backend.fail("账户密码为6-20位字母或数字");
            }
            u.put("user_pass", c.get("user_pass"));
            addMessage(b, (String) u.get("id"), "安全提醒", "登录密码已修改", "您的登录密码已修改。");
            return Backend.ok("修改成功", null);
        });
        // bind another phone to the signed-in user: username = the new phone, code = the SMS sent to it
        b.on("user/updatalogin", c -> {
            List<Map<String, Object>> session = b.table("session");
            Map<String, Object> u = session.isEmpty() ? null : b.find("users", "id", session.get(0).get("user_id"));
            String phone = c.get("username");
            if (u == null) {
                return Backend.fail("请先登录");
            }
            if (!phone.matches("1\\d{10}")) {
                return Backend.fail("手机号码格式不正确");
            }
            if (user(b, phone) != null) {
                return Backend.fail("该手机号已被绑定");
            }
            if (!useSms(b, phone, c.get("code"))) {
                return Backend.fail("短信验证码错误");
            }
            u.put("user_login", phone);
            u.put("mobile", phone);
            return Backend.ok("手机号修改成功", null);
        });

        b.on("user/uploadavatar", c -> {
            Map<String, Object> u = b.find("users", "id", c.get("userid"));
            byte[] img = c.files.get("avatar");
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            if (img == null || ImageIO.read(new ByteArrayInputStream(img)) == null) {
                return Backend.fail("图片格式不正确");
            }
            String id = String.valueOf(b.nextId());
            b.table("avatars").add(Backend.row("id", id, "bytes", img));
            u.put("avatar", "app.example:8384/index.php?s=/Api/Public/avatar/id/" + id);
            return Backend.ok("上传成功", u.get("avatar"));
        });
        b.on("public/avatar", c -> {
            String[] parts = c.get("s").split("/");
            Map<String, Object> a = b.find("avatars", "id", parts[parts.length - 1]);
            return a == null ? Backend.fail("图片不存在") : a.get("bytes");
        });

        // messages, 10 a page, newest first
        b.on("message/mymessage", c -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (b.table("messages")) {
                for (Map<String, Object> m : b.table("messages")) {
                    if (m.get("user_id").equals(c.get("user_id"))) {
                        mine.add(0, m);
                    }
                }
            }
            int p = c.has("p") ? Math.max(1, Integer.parseInt(c.get("p"))) : 1;
            int from = Math.min(mine.size(), (p - 1) * 10);
            return Backend.ok(new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + 10))));
        });
        b.on("message/markreadordel", c -> {
            for (String id : c.get("ids").split(",")) {
                Map<String, Object> m = b.find("messages", "id", id);
                if (m == null) {
                    continue;
                }
                if ("read".equals(c.get("marktype"))) {
                    m.put("is_read", "2");
                } else {
                    b.table("messages").remove(m);
                }
            }
            return Backend.ok(null);
        });

        // real-name check: the ID-photo reader behind the server reads the front of the card
        b.on("turui/upload_idcard", c -> {
            Map<String, Object> u = b.find("users", "id", c.get("user_id"));
            byte[] img = c.files.get("file1");
            if (u == null) {
                return Backend.fail("请先登录");
            }
            if (img == null || img.length == 0) {
                return Backend.ok("识别失败", Backend.row("name", "", "citizen_id", ""));
            }
            String name = ((String) u.get("user_nicename")).matches(".*[\\u4e00-\\u9fa5].*") ? (String) u.get("user_nicename") : "张三";
            String card = citizenId(md5(Base64.getEncoder().encodeToString(img)));
            u.put("user_nopic", "file1:" + img.length);
            return Backend.ok("识别成功", Backend.row("name", name, "citizen_id", card));
        });
        b.on("turui/idauth", c -> {
            Map<String, Object> u = b.find("users", "id", c.get("user_id"));
            if (u == null) {
                return Backend.fail("请先登录");
            }
            if (!c.get("nicename").matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                return Backend.fail("姓名不正确");
            }
            if (!c.get("userno").matches("\\d{17}[\\dXx]")) {
                return Backend.fail("身份证号码不正确");
            }
            u.put("user_nicename", c.get("nicename"));
            u.put("user_no", c.get("userno"));
            return Backend.ok("身份信息已提交，请进行活体检测", null);
        });
        // the liveness service behind the server compares the face photo with the ID card
        b.on("turui/upload", c -> {
            Map<String, Object> u = b.find("users", "id", c.get("user_id"));
            if (u == null) {
                return Backend.fail("请先登录");
            }
            if (((String) u.get("user_no")).isEmpty()) {
                return Backend.fail("请先提交身份信息");
            }
            byte[] face;
            try {
                face = Base64.getDecoder().decode(c.get("query_image_package"));
            } catch (IllegalArgumentException e) {
                face = new byte[0];
            }
            if (face.length == 0) {
                return Backend.fail("活体检测未通过");
            }
            u.put("user_no_status", "3");
            addMessage(b, (String) u.get("id"), "系统消息", "实名认证通过", "您的实名认证已通过。");
            return Backend.ok("认证成功", null);
        });
        // older real-name form: name, number and three photos, checked by hand afterwards
        b.on("ump/idauth", c -> {
            Map<String, Object> u = b.find("users", "id", c.get("user_id"));
            if (u == null) {
                return Backend.fail("请先登录");
            }
            if (c.files.size() < 3) {
                return Backend.fail("请上传三张身份证照片");
            }
            u.put("user_nicename", c.get("nicename"));
            u.put("user_no", c.get("userno"));
            u.put("user_no_status", "2");
            return Backend.ok("上传成功，请等待审核", null);
        });
    }

    /** A refusal that carries its reason in info and in data.data, as the SMS screens read it. */
    private static Map<String, Object> refused(String flag, String info) {
        return Backend.row("flag", flag, "info", info, "data", Backend.row("data", info));
    }

    private static void sendSms(Backend b, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (b.table("sms")) {
            b.table("sms").removeIf(r -> phone.equals(r.get("mobile")));
            b.table("sms").add(Backend.row("mobile", phone, "code", code));
        }
    }

    /** True when the code is the one last sent to the phone; a code is good once. */
    private static boolean useSms(Backend b, String phone, String code) {
        Map<String, Object> s = b.find("sms", "mobile", phone);
        if (s == null || !s.get("code").equals(code)) {
            return false;
        }
        b.table("sms").remove(s);
        return true;
    }

    /** An 18-digit resident ID number with a valid check digit, taken from the photo's digest. */
    private static String citizenId(String hex) {
        StringBuilder id = new StringBuilder("110101199");
        for (int i = 0; id.length() < 17; i++) {
            id.append(Character.digit(hex.charAt(i), 16) % 10);
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return id.append("10X98765432".charAt(sum % 11)).toString();
    }

    private static byte[] captchaPng(String code) throws Exception {
        int scale = 4;
        BufferedImage img = new BufferedImage(code.length() * 7 * scale + scale * 2, 11 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xf0f0f0);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int[] rows = DIGITS[code.charAt(i) - '0'];
            for (int r = 0; r < 7; r++) {
                for (int col = 0; col < 5; col++) {
                    if ((rows[r] >> (4 - col) & 1) == 1) {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                img.setRGB((2 + i * 7 + col) * scale + dx - scale, (2 + r) * scale + dy, 0x333399);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
