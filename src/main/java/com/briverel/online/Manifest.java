package com.briverel.online;

public final class Manifest {
  /**
   * Holds the custom permission names declared for this app.
   */
  public static final class permission {
        /** 极光推送自定义权限 */
        public static final String JPUSH_MESSAGE = "com.zhongjiao.online.permission.JPUSH_MESSAGE";
  }
}
