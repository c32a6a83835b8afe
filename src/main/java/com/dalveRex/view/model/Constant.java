package com.dalveRex.view.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量
 */
public class Constant {

    /**
     * 贴牌应用名（R.string.oem_app_name）对应的 oem_id
     */
    public static final Map<String, Integer> USER_FROM = new HashMap<>();

    static {
        USER_FROM.put("Briverel", 1);
    }
}
