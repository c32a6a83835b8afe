package com.beltetra.jpush;

/**
 * 推送相关的小工具
 */
public class ExampleUtil {

    /** 空串或只有空白 */
    public static boolean isEmpty(String s) {
        if (null == s) {
            return true;
        }
        if (s.length() == 0) {
            return true;
        }
        if (s.trim().length() == 0) {
            return true;
        }
        return false;
    }
}
