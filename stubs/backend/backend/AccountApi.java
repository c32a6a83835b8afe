// Stand-in for the app's server, account area: users, login, register, wallet. Part of Backend.
package backend;

import java.util.Map;

public final class AccountApi {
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
                    "last_login_time", "", "last_login_ip", "");
            b.table("users").add(u);
            return u;
        }
    }

    public static Map<String, Object> user(Backend b, String idOrPhone) {
        Map<String, Object> u = b.find("users", "id", idOrPhone);
        return u != null ? u : b.find("users", "user_login", idOrPhone);
    }

    public static void register(Backend b) {
        b.on("user/login", c -> {
            Map<String, Object> u = b.find("users", "user_login", c.get("username"));
            if (u == null || !u.get("user_pass").equals(c.get("password"))) {
                return Backend.fail("用户名或密码错误");
            }
            u.put("registerid", c.get("registerid"));
            u.put("last_login_time", String.valueOf(System.currentTimeMillis() / 1000));
            return Backend.ok("登录成功", u);
        });
        b.on("user/wallet", c -> {
            Map<String, Object> u = user(b, c.get("username"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            return Backend.ok(Backend.row("user_money", Double.valueOf((String) u.get("user_money")),
                    "user_proceeds", Double.valueOf((String) u.get("user_proceeds"))));
        });
    }
}
