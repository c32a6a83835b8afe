/*
 * Holds permission names as string constants, so code can refer to a permission without retyping
 * its literal.
 */
package com.briverel.online;

public final class Manifest {
  public static final class permission {
        /** 极光推送自定义权限 */
        public static final String JPUSH_MESSAGE = "com.zhongjiao.online.permission.JPUSH_MESSAGE";
        /** 应用内广播权限（签名级）：别的应用发不进也收不到 */
        public static final String BROADCAST = "com.briverel.online.permission.BROADCAST";
  }
}
