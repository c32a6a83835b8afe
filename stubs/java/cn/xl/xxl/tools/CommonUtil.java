// Stand-in for the cn.xl.xxl tools (not served): input format checks.
package cn.xl.xxl.tools;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CommonUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /** Mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isPhoneNo(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
