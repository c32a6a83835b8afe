// Stand-in for the app's server, lottery area (s=/Api/Hycp/...): the games 118 双色球, 106 大乐透 and 123 快三, their
// issues and draws, bets paid from the wallet, my bets and their prizes. Part of Backend.
// The lottery centre behind the server is not rebuilt: an issue whose sale has ended is drawn here (random numbers)
// and the next one opens; a few past draws ship as seed data below. Tables: "lottery_issues" (one row per issue,
// newest last; bonuscode empty until drawn), "lottery_tickets" (the bets). A bet is paid from the AccountApi user's
// user_money with a bill (WalletApi.book), and its prize is paid in the same way when its issue is drawn.
package backend;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

public final class LotteryApi {
    private LotteryApi() {
    }

    static final String ISSUES = "lottery_issues", TICKETS = "lottery_tickets";
    /** lotteryid, title, minutes between issues. */
    private static final String[][] GAMES = {{"118", "双色球", "2880"}, {"106", "大乐透", "2880"}, {"123", "快三", "10"}};
    /** Past draws, oldest first (seed data). */
    private static final String[][] SEED_DRAWS = {
            {"118", "02,07,13,19,26,31|09", "05,11,14,22,28,33|04", "03,09,14,21,27,33|08"},
            {"106", "04,12,18,27,33|03,10", "01,09,16,22,35|05,11", "07,13,20,28,31|02,08"},
            {"123", "1,3,5", "2,2,6", "4,5,6"}};
    /** 快三 和值 prizes for the sums 4..17. */
    private static final int[] SUM_PRIZE = {80, 40, 25, 16, 12, 10, 9, 9, 10, 12, 16, 25, 40, 80};

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static long millis(Object time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(time)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String title(String lotteryid) {
        for (String[] g : GAMES) {
            if (g[0].equals(lotteryid)) {
                return g[1];
            }
        }
        return null;
    }

    private static long period(String lotteryid) {
        for (String[] g : GAMES) {
            if (g[0].equals(lotteryid)) {
                return Long.parseLong(g[2]) * 60000L;
            }
        }
        return 0;
    }

    /** Seeds the past draws and the issue on sale of each game, once per JVM. */
    private static void seed(Backend b) {
        synchronized (b.table(ISSUES)) {
            if (!b.table(ISSUES).isEmpty()) {
                return;
            }
            long now = System.currentTimeMillis();
            for (int g = 0; g < GAMES.length; g++) {
                String id = GAMES[g][0];
                long period = period(id);
                // the issue on sale ends at the next whole period after one more period
                long end = (now / period + 2) * period;
                long first = "123".equals(id) ? Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + "040")
                        : Long.parseLong(new SimpleDateFormat("yyyy").format(new Date(now)) + "140");
                String[] draws = SEED_DRAWS[g];
                int n = draws.length - 1;
                for (int i = 0; i < n; i++) {
                    long e = end - (long) (n - i) * period;
                    b.table(ISSUES).add(issue(id, String.valueOf(first + i), e - period, e, draws[i + 1]));
                }
                b.table(ISSUES).add(issue(id, String.valueOf(first + n), end - period, end, ""));
            }
        }
    }

    private static Map<String, Object> issue(String id, String no, long start, long end, String bonuscode) {
        return Backend.row("lotteryid", id, "title", title(id), "issue", no, "starttime", time(start),
                "endtime", time(end), "bonuscode", bonuscode, "status", bonuscode.isEmpty() ? "1" : "3");
    }

    private static List<Map<String, Object>> issues(Backend b, String lotteryid) {
        List<Map<String, Object>> out = WalletApi.rows(b, ISSUES, "lotteryid", lotteryid);
        Collections.reverse(out);
        return out;
    }

    /** Draws every issue whose sale has ended, opens the next one and settles the bets on drawn issues. */
    static void draw(Backend b) {
        seed(b);
        long now = System.currentTimeMillis();
        synchronized (b.table(ISSUES)) {
            for (String[] g : GAMES) {
                List<Map<String, Object>> list = issues(b, g[0]);
                Map<String, Object> last = list.get(0);
                if (millis(last.get("endtime")) <= now) {
                    if (String.valueOf(last.get("bonuscode")).isEmpty()) {
                        last.put("bonuscode", randomDraw(g[0]));
                        last.put("status", "3");
                    }
                    long period = period(g[0]);
                    long end = millis(last.get("endtime"));
                    end += ((now - end) / period + 1) * period;
                    b.table(ISSUES).add(issue(g[0], String.valueOf(Long.parseLong(String.valueOf(last.get("issue"))) + 1),
                            end - period, end, ""));
                }
            }
        }
        synchronized (b.table(TICKETS)) {
            for (Map<String, Object> t : b.table(TICKETS)) {
                if (!"0".equals(t.get("zjstatus"))) {
                    continue;
                }
                String code = bonuscode(b, t);
                if (!code.isEmpty()) {
                    long prize = prize(String.valueOf(t.get("lotteryid")), String.valueOf(t.get("childtype")),
                            String.valueOf(t.get("saletype")), String.valueOf(t.get("lotterycode")), code)
                            * Long.parseLong(String.valueOf(t.get("appnumbers")));
                    t.put("zjstatus", prize > 0 ? "2" : "1");
                    t.put("prebonusvalue", String.valueOf(prize * 100));
                    t.put("bonusvalue", String.valueOf(prize * 100));
                    Map<String, Object> u = AccountApi.user(b, String.valueOf(t.get("ticketuser")));
                    if (prize > 0 && u != null) {
                        WalletApi.book(b, u, new BigDecimal(prize).setScale(2), false, WalletApi.PAY,
                                t.get("title") + "第" + t.get("issue") + "期中奖");
                    }
                }
            }
        }
    }

    private static String bonuscode(Backend b, Map<String, Object> t) {
        for (Map<String, Object> i : WalletApi.rows(b, ISSUES, "lotteryid", t.get("lotteryid"))) {
            if (i.get("issue").equals(t.get("issue"))) {
                return String.valueOf(i.get("bonuscode"));
            }
        }
        return "";
    }

    private static String randomDraw(String lotteryid) {
        Random r = new Random();
        if ("123".equals(lotteryid)) {
            return (r.nextInt(6) + 1) + "," + (r.nextInt(6) + 1) + "," + (r.nextInt(6) + 1);
        }
        boolean ssq = "118".equals(lotteryid);
        return balls(r, ssq ? 33 : 35, ssq ? 6 : 5, ",") + "|" + balls(r, ssq ? 16 : 12, ssq ? 1 : 2, ",");
    }

    private static String balls(Random r, int range, int count, String sep) {
        TreeSet<Integer> s = new TreeSet<>();
        while (s.size() < count) {
            s.add(r.nextInt(range) + 1);
        }
        StringBuilder sb = new StringBuilder();
        for (int n : s) {
            sb.append(sb.length() > 0 ? sep : "").append(n < 10 ? "0" + n : "" + n);
        }
        return sb.toString();
    }

    static long c(int n, int k) {
        if (k < 0 || n < k) {
            return 0;
        }
        long r = 1;
        for (int i = 1; i <= k; i++) {
            r = r * (n - k + i) / i;
        }
        return r;
    }

    private static List<Integer> nums(String s, String sep) {
        List<Integer> out = new ArrayList<>();
        for (String p : s.split(sep)) {
            if (!p.isEmpty()) {
                out.add(Integer.parseInt(p));
            }
        }
        return out;
    }

    /** Two-digit numbers as the ticket screen joins them ("010203"). */
    private static List<Integer> pairs(String s) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i + 2 <= s.length(); i += 2) {
            out.add(Integer.parseInt(s.substring(i, i + 2)));
        }
        return out;
    }

    /** The number of bets in a code, or -1 when the code is not a valid bet of its game and play. */
    static long count(String lotteryid, String childtype, String saletype, String code) {
        try {
            if ("123".equals(lotteryid)) {
                List<Integer> n = nums(code, "\\*");
                for (int v : n) {
                    if (v < ("1".equals(childtype) ? 4 : 1) || v > ("1".equals(childtype) ? 17 : 6)) {
                        return -1;
                    }
                }
                boolean distinct = new TreeSet<>(n).size() == n.size();
                switch (childtype) {
                    case "1":
                        return distinct && !n.isEmpty() ? n.size() : -1;
                    case "2":
                        return "0".equals(saletype) ? (code.equals("1*2*3*4*5*6") ? 1 : -1)
                                : (n.size() == 3 && new TreeSet<>(n).size() == 1 ? 1 : -1);
                    case "3":
                        return distinct && n.size() >= 3 ? c(n.size(), 3) : -1;
                    case "4":
                        return code.equals("1*2*3*4*5*6") ? 1 : -1;
                    case "5": {
                        int[] seen = new int[7];
                        for (int v : n) {
                            seen[v]++;
                        }
                        int p = 0, s = 0;
                        for (int v = 1; v <= 6; v++) {
                            if (seen[v] == 2) {
                                p++;
                            } else if (seen[v] == 1) {
                                s++;
                            } else if (seen[v] > 2) {
                                return -1;
                            }
                        }
                        return p > 0 && s > 0 ? (long) p * s : -1;
                    }
                    case "6":
                        return distinct && n.size() >= 2 ? c(n.size(), 2) : -1;
                    default:
                        return -1;
                }
            }
            boolean ssq = "118".equals(lotteryid);
            String[] parts = code.split("\\|");
            if (parts.length != 2 || parts[0].length() % 2 != 0 || parts[1].length() % 2 != 0) {
                return -1;
            }
            List<Integer> front = pairs(parts[0]), back = pairs(parts[1]);
            int fMax = ssq ? 33 : 35, bMax = ssq ? 16 : 12, fNeed = ssq ? 6 : 5, bNeed = ssq ? 1 : 2;
            if (new TreeSet<>(front).size() != front.size() || new TreeSet<>(back).size() != back.size()
                    || front.isEmpty() || back.isEmpty() || Collections.min(front) < 1 || Collections.max(front) > fMax
                    || Collections.min(back) < 1 || Collections.max(back) > bMax || front.size() < fNeed
                    || back.size() < bNeed || (ssq && front.size() > 20)) {
                return -1;
            }
            return c(front.size(), fNeed) * c(back.size(), bNeed);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The prize in 元 of one multiple of a bet, from its code and the draw. */
    static long prize(String lotteryid, String childtype, String saletype, String code, String bonuscode) {
        if ("123".equals(lotteryid)) {
            List<Integer> d = nums(bonuscode, ",");
            Collections.sort(d);
            List<Integer> n = nums(code, "\\*");
            int sum = d.get(0) + d.get(1) + d.get(2);
            boolean triple = d.get(0).equals(d.get(2));
            boolean different = new TreeSet<>(d).size() == 3;
            long won = 0;
            switch (childtype) {
                case "1":
                    for (int v : n) {
                        won += v == sum ? SUM_PRIZE[sum - 4] : 0;
                    }
                    return won;
                case "2":
                    return "0".equals(saletype) ? (triple ? 40 : 0) : (triple && d.get(0).equals(n.get(0)) ? 240 : 0);
                case "3":
                    return different && n.containsAll(d) ? 40 : 0;
                case "4":
                    return different && d.get(2) - d.get(0) == 2 ? 10 : 0;
                case "5": {
                    int[] seen = new int[7];
                    for (int v : n) {
                        seen[v]++;
                    }
                    for (int p = 1; p <= 6; p++) {
                        for (int s = 1; s <= 6; s++) {
                            if (seen[p] == 2 && seen[s] == 1) {
                                List<Integer> bet = new ArrayList<>(Arrays.asList(p, p, s));
                                Collections.sort(bet);
                                won += bet.equals(d) ? 80 : 0;
                            }
                        }
                    }
                    return won;
                }
                case "6":
                    for (int i = 0; i < n.size(); i++) {
                        for (int j = i + 1; j < n.size(); j++) {
                            won += d.contains(n.get(i)) && d.contains(n.get(j)) ? 8 : 0;
                        }
                    }
                    return won;
                default:
                    return 0;
            }
        }
        boolean ssq = "118".equals(lotteryid);
        String[] bet = code.split("\\|");
        String[] draw = bonuscode.split("\\|");
        List<Integer> front = pairs(bet[0]), back = pairs(bet[1]);
        List<Integer> dFront = nums(draw[0], ","), dBack = nums(draw[1], ",");
        int hf = 0, hb = 0;
        for (int v : front) {
            hf += dFront.contains(v) ? 1 : 0;
        }
        for (int v : back) {
            hb += dBack.contains(v) ? 1 : 0;
        }
        int fNeed = ssq ? 6 : 5, bNeed = ssq ? 1 : 2;
        long won = 0;
        // every single bet in the compound bet: k front hits and j back hits
        for (int k = 0; k <= fNeed; k++) {
            for (int j = 0; j <= bNeed; j++) {
                long n = c(hf, k) * c(front.size() - hf, fNeed - k) * c(hb, j) * c(back.size() - hb, bNeed - j);
                won += n * (ssq ? ssqPrize(k, j) : dltPrize(k, j));
            }
        }
        return won;
    }

    private static long ssqPrize(int red, int blue) {
        if (red == 6) {
            return blue == 1 ? 5000000 : 100000;
        }
        if (red == 5) {
            return blue == 1 ? 3000 : 200;
        }
        if (red == 4) {
            return blue == 1 ? 200 : 10;
        }
        if (red == 3 && blue == 1) {
            return 10;
        }
        return blue == 1 ? 5 : 0;
    }

    private static long dltPrize(int front, int back) {
        long[][] table = {
                {0, 0, 5}, {0, 0, 5}, {0, 5, 15}, {5, 15, 200}, {100, 300, 3000}, {10000, 100000, 10000000}};
        return table[front][back];
    }

    /** The failure envelope that the lottery screens read: info, and data.data.dealmsg when data is there. */
    static Map<String, Object> refused(String info) {
        return Backend.row("flag", "error", "info", info, "data", Backend.row("data", Backend.row("dealmsg", info)));
    }

    private static Map<String, Object> detail(Backend b, Map<String, Object> t) {
        Map<String, Object> d = Backend.row();
        d.putAll(t);
        Map<String, Object> issue = null;
        for (Map<String, Object> i : WalletApi.rows(b, ISSUES, "lotteryid", t.get("lotteryid"))) {
            if (i.get("issue").equals(t.get("issue"))) {
                issue = i;
            }
        }
        d.put("issuestatus", issue == null ? "" : issue.get("status"));
        d.put("bonuscode", issue == null ? "" : issue.get("bonuscode"));
        d.put("salemoney", t.get("lotteryvalue"));
        d.put("bonusmoney", new BigDecimal(String.valueOf(t.get("prebonusvalue"))).movePointLeft(2).toPlainString());
        return d;
    }

    public static void register(Backend b) {
        seed(b);
        b.on("Hycp/getLotteryInfo", c -> {
            draw(b);
            List<Map<String, Object>> out = new ArrayList<>();
            for (String[] g : GAMES) {
                for (Map<String, Object> i : issues(b, g[0])) {
                    if (!String.valueOf(i.get("bonuscode")).isEmpty()) {
                        out.add(i);
                        break;
                    }
                }
            }
            return Backend.ok(out);
        });
        b.on("Hycp/getIssuesByLotteryid", c -> {
            draw(b);
            if (title(c.get("lotteryid")) == null) {
                return refused("彩种不存在");
            }
            List<Map<String, Object>> all = issues(b, c.get("lotteryid"));
            return Backend.ok(new ArrayList<>(all.subList(0, Math.min(10, all.size()))));
        });
        b.on("Hycp/getLotteryEndtime", c -> {
            draw(b);
            if (title(c.get("lotteryid")) == null) {
                return refused("彩种不存在");
            }
            Map<String, Object> on = issues(b, c.get("lotteryid")).get(0);
            long left = Math.max(0, (millis(on.get("endtime")) - System.currentTimeMillis()) / 1000);
            return Backend.ok(Backend.row("issue", on.get("issue"), "endtime", String.valueOf(left)));
        });
        b.on("Hycp/bettingLotteryForNumbers", c -> {
            draw(b);
            Map<String, Object> u = AccountApi.user(b, c.get("user_id"));
            String id = c.get("lotteryid");
            if (u == null) {
                return refused("用户不存在");
            }
            if (title(id) == null) {
                return refused("彩种不存在");
            }
            if (!c.get("issue").equals(issues(b, id).get(0).get("issue"))) {
                return refused("第" + c.get("issue") + "期已截止销售");
            }
            long bets = count(id, c.get("childtype"), c.get("saletype"), c.get("lotterycode"));
            if (bets < 1 || !String.valueOf(bets).equals(c.get("lotterynumber"))) {
                return refused("投注号码有误");
            }
            int times = c.get("appnumbers").matches("\\d{1,3}") ? Integer.parseInt(c.get("appnumbers")) : 0;
            if (times < 1) {
                return refused("倍数应为1至999");
            }
            BigDecimal money = WalletApi.money(c.get("money"));
            if (money == null || money.compareTo(new BigDecimal(bets * 2 * times)) != 0) {
                return refused("投注金额不正确");
            }
            if (money.compareTo(new BigDecimal(20000)) > 0) {
                return refused("单次投注最多2万元");
            }
            Map<String, Object> t;
            synchronized (b.table("users")) {
                if (WalletApi.balance(u).compareTo(money) < 0) {
                    return refused("余额不足，请先充值");
                }
                String no = String.valueOf(b.nextId());
                t = Backend.row("id", no, "ticketuser", u.get("id"), "ticketid", "LT" + System.currentTimeMillis() + no,
                        "lotteryid", id, "title", title(id), "issue", c.get("issue"), "childtype", c.get("childtype"),
                        "saletype", c.get("saletype"), "lotterycode", c.get("lotterycode"),
                        "appnumbers", String.valueOf(times), "lotterynumber", String.valueOf(bets),
                        "lotteryvalue", money.toBigInteger().toString(), "errorcode", "0", "errormsg", "",
                        "ticketstatus", "2", "zjstatus", "0", "prebonusvalue", "0", "bonusvalue", "0",
                        "createtime", String.valueOf(System.currentTimeMillis() / 1000));
                WalletApi.book(b, u, money, true, WalletApi.PAY, title(id) + "第" + c.get("issue") + "期投注");
            }
            b.table(TICKETS).add(t);
            Map<String, Object> reply = Backend.ok("投注成功", Backend.row("ltappid", t.get("ticketid"), "id", t.get("id")));
            reply.put("time", t.get("createtime"));
            return reply;
        });
        b.on("Hycp/getUserTickets", c -> {
            draw(b);
            if (AccountApi.user(b, c.get("user_id")) == null) {
                return refused("用户不存在");
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> t : WalletApi.rows(b, TICKETS, "ticketuser", c.get("user_id"))) {
                // type "" all, otherwise the prize status: 2 won, 0 waiting, 1 not won
                if (!c.has("type") || c.get("type").equals(t.get("zjstatus"))) {
                    mine.add(0, t);
                }
            }
            return Backend.ok(WalletApi.page(mine, c.get("page_no"), 20));
        });
        b.on("Hycp/getUserTicketById", c -> {
            draw(b);
            Map<String, Object> t = b.find(TICKETS, "id", c.get("id"));
            return t == null ? refused("该订单不存在") : Backend.ok(detail(b, t));
        });
    }
}
