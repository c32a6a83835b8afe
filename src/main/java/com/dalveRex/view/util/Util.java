package com.dalveRex.view.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

/**
 * 常用工具：加载框、时间金额格式化、银行卡号遮挡、彩票号码处理等
 */
public class Util {

    private static final String TAG = "Util";

    /**
     * 创建并显示加载框，文字为“加载中...”
     */
    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, "加载中...");
    }

    /**
     * 创建并显示加载框
     *
     * @param context 页面
     * @param msg     提示文字
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tipText = new TextView(context);
        tipText.setText(msg);
        tipText.setTextColor(Color.WHITE);
        tipText.setTextSize(14);
        tipText.setPadding(0, dp2px(context, 10), 0, 0);
        layout.addView(tipText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout);
        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 腾付通支付加载框
     */
    public static Dialog createLoadingDialogTft(Context context) {
        return createLoadingDialog(context, "支付中...");
    }

    /**
     * 关闭加载框，可传 null
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "closeDialog", e);
            }
        }
    }

    private static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 秒级时间戳转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getStrTi(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            long seconds = Long.parseLong(time.trim());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(new Date(seconds * 1000L));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * 金额保留两位小数
     */
    public static String twoString(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0.00";
        }
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(Double.parseDouble(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * 银行卡号只显示前四位和后四位
     */
    public static String bankCard(String cardNo) {
        if (cardNo == null || cardNo.length() <= 8) {
            return cardNo;
        }
        return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    /**
     * 本机 IP 地址，WiFi 时取 WiFi 地址，移动网络时取网卡的 IPv4 地址
     */
    public static String getIPAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
                        return intIP2StringIP(wifiInfo.getIpAddress());
                    }
                }
            }
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getIPAddress", e);
            }
        }
        return null;
    }

    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 当前安装包签名的 SHA1，形如 AA:BB:...
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(signature.toByteArray());
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase();
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.length() > 0 ? result.substring(0, result.length() - 1) : result;
        } catch (Exception e) {
            Log.e(TAG, "sHA1", e);
        }
        return "";
    }

    /**
     * 在 0 到 range-1 中随机取 count 个不重复的位置
     */
    public static ArrayList<String> createRandom(int range, int count) {
        ArrayList<String> result = new ArrayList<>();
        if (count > range) {
            count = range;
        }
        Random random = new Random();
        while (result.size() < count) {
            String num = "" + random.nextInt(range);
            if (!result.contains(num)) {
                result.add(num);
            }
        }
        return result;
    }

    /**
     * 位置列表中是否已有该位置
     */
    public static boolean haveNum(int num, ArrayList<String> list) {
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (Integer.valueOf(list.get(i)) == num) {
                return true;
            }
        }
        return false;
    }

    /**
     * 选中的球（位置）按从小到大排序
     */
    public static ArrayList<String> ballSort(ArrayList<String> balls) {
        ArrayList<String> sorted = new ArrayList<>(balls);
        Collections.sort(sorted, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return Integer.valueOf(o1).compareTo(Integer.valueOf(o2));
            }
        });
        return sorted;
    }

    /**
     * 投注页显示的号码：前区红色，后区蓝色，位置加一并补足两位
     */
    public static String getViewString(ArrayList<String> frontBall, ArrayList<String> backBall) {
        StringBuilder sb = new StringBuilder();
        sb.append("<font color='#ff0000'>");
        for (int i = 0; i < frontBall.size(); i++) {
            sb.append(twoNum(Integer.valueOf(frontBall.get(i)) + 1)).append(" ");
        }
        sb.append("</font>");
        sb.append("<font color='#0000ff'>");
        for (int i = 0; i < backBall.size(); i++) {
            sb.append(twoNum(Integer.valueOf(backBall.get(i)) + 1)).append(" ");
        }
        sb.append("</font>");
        return sb.toString();
    }

    private static String twoNum(int num) {
        return num < 10 ? "0" + num : "" + num;
    }

    /**
     * 开奖号码拆成单个号码，号码之间可用逗号、空格或“|”（前后区分隔）隔开，如 "03,09,14,21,27,33|08"、"2,3,5"
     */
    public static ArrayList<String> dealtIssueGg(String bonuscode) {
        ArrayList<String> balls = new ArrayList<>();
        if (TextUtils.isEmpty(bonuscode)) {
            return balls;
        }
        for (String s : bonuscode.split("[^0-9]+")) {
            if (s.length() > 0) {
                balls.add(s);
            }
        }
        return balls;
    }

    /**
     * 双色球开奖号码：最后一个蓝色，其余红色
     */
    public static String dealtIssue(String bonuscode) {
        return dealtIssueDuo(bonuscode, 1);
    }

    /**
     * 开奖号码：最后 blueNum 个蓝色，其余红色
     */
    public static String dealtIssueDuo(String bonuscode, int blueNum) {
        ArrayList<String> balls = dealtIssueGg(bonuscode);
        StringBuilder sb = new StringBuilder();
        int redNum = balls.size() - blueNum;
        sb.append("<font color='#ff0000'>");
        for (int i = 0; i < redNum; i++) {
            sb.append(balls.get(i)).append(" ");
        }
        sb.append("</font>");
        sb.append("<font color='#0000ff'>");
        for (int i = Math.max(redNum, 0); i < balls.size(); i++) {
            sb.append(balls.get(i)).append(" ");
        }
        sb.append("</font>");
        return sb.toString();
    }

    /**
     * 投注号码拆分：含“|”时（如 "0102030405|0607"）每两位一个号码，前后区连在一起；
     * 否则按逗号拆开，快三的 "4*5*10"、"1*2*3*4*5*6" 整条作为一项
     */
    public static ArrayList<String> dealtIssudetial(String lotterycode) {
        ArrayList<String> balls = new ArrayList<>();
        if (TextUtils.isEmpty(lotterycode)) {
            return balls;
        }
        if (lotterycode.contains("|")) {
            String code = lotterycode.replace("|", "");
            for (int i = 0; i + 2 <= code.length(); i += 2) {
                balls.add(code.substring(i, i + 2));
            }
        } else {
            for (String s : lotterycode.split(",")) {
                if (s.length() > 0) {
                    balls.add(s);
                }
            }
        }
        return balls;
    }

    /**
     * 快三和值筛选：type 为所选条件的乘积，2 大（11-17）、3 小（4-10）、5 单、7 双；
     * 返回满足全部条件的和值在 sums 中的位置
     */
    public static ArrayList<Integer> filter(ArrayList<Integer> sums, int type) {
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < sums.size(); i++) {
            int sum = sums.get(i);
            if (type % 2 == 0 && sum < 11) {
                continue;
            }
            if (type % 3 == 0 && sum > 10) {
                continue;
            }
            if (type % 5 == 0 && sum % 2 == 0) {
                continue;
            }
            if (type % 7 == 0 && sum % 2 != 0) {
                continue;
            }
            positions.add(i);
        }
        return positions;
    }
}
