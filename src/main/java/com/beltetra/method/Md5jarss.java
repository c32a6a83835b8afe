package com.beltetra.method;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具：32 位小写十六进制，以及支付密码的加盐形式。
 */
public class Md5jarss {

    /** 32 位小写 MD5 */
    public static String get32MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                int v = b & 0xff;
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** 支付密码存储形式：md5("sp_") 前 12 位 + md5(密码) + md5("sp_") 后 4 位 */
    public static String getMD5EncryptedStr(String str) {
        String springmd5 = get32MD5("sp_");
        String textmd5 = get32MD5(str);
        return springmd5.substring(0, 12) + textmd5
                + springmd5.substring(springmd5.length() - 4, springmd5.length());
    }
}
