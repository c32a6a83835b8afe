package com.briverel.online.wallet;

import com.beltetra.method.Md5jarss;
import com.briverel.online.TestSupport;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.AccountApi;

import static com.briverel.online.TestSupport.server;

/** The wallet tests' starting state: a signed-in member with a pay password, a balance and bound cards. */
final class WalletFixture {
    static final String PIN = "135790";

    private WalletFixture() {
    }

    /** The pay_pwd that CheckpaypswActivity and JiebangcarActivity compare a typed PIN with. */
    static String payPwd(String pin) {
        String sp = Md5jarss.get32MD5("sp_");
        return sp.substring(0, 12) + Md5jarss.get32MD5(pin) + sp.substring(sp.length() - 4);
    }

    /** Stores a member (if new) with this balance and real-name status and signs them in. */
    static Map<String, Object> member(String phone, String money, String realName) {
        Map<String, Object> u = AccountApi.addUser(server(), phone, "123456");
        u.put("user_money", new java.math.BigDecimal(money).setScale(2).toPlainString());
        u.put("user_no_status", realName);
        u.put("user_no", "110101199001011234");
        u.put("user_nicename", "会员" + phone.substring(7));
        u.put("pay_pwd", payPwd(PIN));
        return TestSupport.signIn(phone);
    }

    /** Binds a card through the stand-in's addCard call, as MywalletcardActivity sends it (type 0 credit, 1 debit). */
    static void card(String phone, String cardno, String type) {
        Map<String, Object> u = AccountApi.user(server(), phone);
        String q = "g=api&m=bankList&a=addCard&user_id=" + u.get("id") + "&name=" + enc("张三")
                + "&idcardno=110101199001011234&cardno=" + cardno + "&brname=&phone=" + phone
                + "&code=123&cardType=" + type + "&validthru=1230";
        call(q);
    }

    static List<Map<String, Object>> cardsOf(String phone) {
        Object id = AccountApi.user(server(), phone).get("id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : server().table("bankcards")) {
            if (id.equals(c.get("user_id"))) {
                out.add(c);
            }
        }
        return out;
    }

    static String money(String phone) {
        return (String) AccountApi.user(server(), phone).get("user_money");
    }

    static String call(String query) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://app.example:8384/index.php?" + query)
                    .openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
