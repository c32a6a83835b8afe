// Stand-in for the app's server, friends area: the IM accounts (Yunxin token), user search, friend requests (sent,
// listed for the receiver until passed), friends on both sides, friend details and delete, and the transfer to a
// friend by user id (booked by WalletApi's order/transfer). The IM service itself is not rebuilt. Part of Backend.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FriendsApi {
    private FriendsApi() {
    }

    private static String name(Map<String, Object> u) {
        return String.valueOf(u.get("user_nicename"));
    }

    /** The user's IM account, opened at the first call that needs it. */
    private static Map<String, Object> im(Backend b, Map<String, Object> u) {
        synchronized (b.table("im_accounts")) {
            Map<String, Object> a = b.find("im_accounts", "user_id", u.get("id"));
            if (a == null) {
                a = Backend.row("user_id", u.get("id"), "accid", "im" + u.get("id"),
                        "token", UUID.randomUUID().toString().replace("-", ""));
                b.table("im_accounts").add(a);
            }
            return a;
        }
    }

    private static boolean friends(Backend b, Object userId, Object otherId) {
        synchronized (b.table("friends")) {
            for (Map<String, Object> f : b.table("friends")) {
                if (f.get("user_id").equals(userId) && f.get("friend_id").equals(otherId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, Object> pending(Backend b, Object from, Object to) {
        synchronized (b.table("friend_requests")) {
            for (Map<String, Object> r : b.table("friend_requests")) {
                if (r.get("fromuser").equals(from) && r.get("touser").equals(to) && "1".equals(r.get("status"))) {
                    return r;
                }
            }
        }
        return null;
    }

    private static List<Map<String, Object>> friendsOf(Backend b, Object userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (b.table("friends")) {
            for (Map<String, Object> f : b.table("friends")) {
                if (f.get("user_id").equals(userId)) {
                    Map<String, Object> u = AccountApi.user(b, String.valueOf(f.get("friend_id")));
                    if (u != null) {
                        out.add(u);
                    }
                }
            }
        }
        return out;
    }

    /** A friend request from one user to another: refused for an unknown user, oneself, a friend or a pending one. */
    private static Map<String, Object> ask(Backend b, String fromId, String toId) {
        Map<String, Object> from = AccountApi.user(b, fromId);
        Map<String, Object> to = b.find("users", "id", toId);
        if (from == null) {
            return Backend.fail("请先登录");
        }
        if (to == null) {
            return Backend.fail("用户不存在");
        }
        if (from == to) {
            return Backend.fail("不可以添加自己");
        }
        if (friends(b, from.get("id"), to.get("id"))) {
            return Backend.fail("对方已经是您的好友");
        }
        if (pending(b, from.get("id"), to.get("id")) != null) {
            return Backend.fail("已发送过好友申请，请等待对方验证");
        }
        b.table("friend_requests").add(Backend.row("id", String.valueOf(b.nextId()), "fromuser", from.get("id"),
                "touser", to.get("id"), "status", "1", "time", String.valueOf(System.currentTimeMillis() / 1000)));
        return Backend.ok("好友申请已发送", null);
    }

    public static void register(Backend b) {
        // --- IM (Yunxin) ---
        b.on("yunxin/token", c -> {
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            Map<String, Object> a = im(b, u);
            return Backend.ok(Backend.row("accid", a.get("accid"), "token", a.get("token")));
        });
        b.on("yunxin/getuserfriend", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : friendsOf(b, c.get("user_id"))) {
                out.add(Backend.row("user_id", f.get("id"), "name", name(f), "accid", im(b, f).get("accid")));
            }
            return Backend.ok(out);
        });
        // users whose phone or name holds the word (all users for an empty word)
        b.on("yunxin/getuserlist", c -> {
            String word = c.get("word").trim();
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (b.table("users")) {
                for (Map<String, Object> u : b.table("users")) {
                    if (String.valueOf(u.get("user_login")).contains(word) || name(u).contains(word)) {
                        out.add(Backend.row("user_id", u.get("id"), "name", name(u)));
                    }
                }
            }
            return Backend.ok(out);
        });
        b.on("yunxin/addfriendbyuserid", c -> ask(b, c.get("user_id"), c.get("to_user_id")));
        // the requests waiting for this user
        b.on("yunxin/mywantfriends", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (b.table("friend_requests")) {
                for (Map<String, Object> r : b.table("friend_requests")) {
                    Map<String, Object> from = AccountApi.user(b, String.valueOf(r.get("fromuser")));
                    if (r.get("touser").equals(c.get("user_id")) && "1".equals(r.get("status")) && from != null) {
                        out.add(Backend.row("user_id", from.get("id"), "name", name(from)));
                    }
                }
            }
            return Backend.ok(out);
        });
        b.on("yunxin/passfriend", c -> {
            Map<String, Object> r = pending(b, c.get("from_user_id"), c.get("user_id"));
            if (r == null) {
                return Backend.fail("该好友申请不存在");
            }
            r.put("status", "2");
            Map<String, Object> back = pending(b, c.get("user_id"), c.get("from_user_id"));
            if (back != null) {
                back.put("status", "2");
            }
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            b.table("friends").add(Backend.row("user_id", r.get("touser"), "friend_id", r.get("fromuser"), "time", time));
            b.table("friends").add(Backend.row("user_id", r.get("fromuser"), "friend_id", r.get("touser"), "time", time));
            return Backend.ok("添加成功", null);
        });

        // --- the older friend calls (user/...) ---
        // requests received: status 1 waiting, 2 passed
        b.on("user/newfridenlist", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (b.table("friend_requests")) {
                for (Map<String, Object> r : b.table("friend_requests")) {
                    Map<String, Object> from = AccountApi.user(b, String.valueOf(r.get("fromuser")));
                    if (r.get("touser").equals(c.get("userid")) && from != null) {
                        out.add(0, Backend.row("id", r.get("id"), "touser", r.get("touser"), "fromuser", r.get("fromuser"),
                                "head", from.get("avatar"), "status", r.get("status"), "name", name(from)));
                    }
                }
            }
            return Backend.ok(out);
        });
        b.on("user/myfridenlist", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : friendsOf(b, c.get("userid"))) {
                out.add(Backend.row("head", f.get("avatar"), "userid", f.get("id"), "name", name(f)));
            }
            return Backend.ok(out);
        });
        b.on("user/fridendetails", c -> {
            Map<String, Object> u = b.find("users", "id", c.get("userid"));
            if (u == null) {
                return Backend.fail("用户不存在");
            }
            return Backend.ok(Backend.row("id", u.get("id"), "user_no_status", u.get("user_no_status"),
                    "avatar", u.get("avatar"), "user_login", u.get("user_login"), "user_type", u.get("user_type"),
                    "user_nicename", name(u)));
        });
        b.on("user/addnearby", c -> ask(b, c.get("userid"), c.get("touserid")));
        b.on("user/delfriden", c -> {
            Object me = c.get("userid");
            Object other = c.get("deluser");
            if (!friends(b, me, other)) {
                return Backend.fail("对方不是您的好友");
            }
            b.table("friends").removeIf(f -> f.get("user_id").equals(me) && f.get("friend_id").equals(other)
                    || f.get("user_id").equals(other) && f.get("friend_id").equals(me));
            return Backend.ok("删除成功", null);
        });

        // --- transfer to a friend: PaytofriendActivity names the payee by user id (touserid), the wallet's
        // transfer (WalletApi, registered before this area) by phone; the same booking answers both ---
        Backend.Handler transfer = b.handler("order/transfer");
        if (transfer != null) {
            b.on("order/transfer", c -> {
                if (c.has("phone") || !c.has("touserid")) {
                    return transfer.handle(c);
                }
                Map<String, Object> to = b.find("users", "id", c.get("touserid"));
                if (to == null) {
                    return Backend.fail("该会员不存在");
                }
                Map<String, String> params = new LinkedHashMap<>(c.params);
                params.put("phone", String.valueOf(to.get("user_login")));
                return transfer.handle(new Backend.Call(c.route, params, c.files, c.host, c.remote));
            });
        }
    }
}
