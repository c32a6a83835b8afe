package com.norlanex.handle;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音首字母，用于好友、联系人按字母排序。
 * 一级汉字按 GB2312 编码区间（按拼音排列）取首字母，常用二级汉字查下表；
 * 其它字符原样保留，查不到的汉字记为 "#"。
 */
public class CharacterParser {

    /** GB2312 一级汉字各首字母的起始编码，最后一项为一级汉字结束 */
    private static final int[] GB_BOUNDS = {
            45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896,
            50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290
    };
    private static final char[] GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    /** 常见的二级汉字（姓氏、名字用字） */
    private static final String EXTRA_CHARS =
            "褚窦奚岑滕邬臧闵昝裘缪贲佘濮隗晏蔺佟瞿琪峥璐婷琦瑾璇萱琛玮珂昊晗煜烨晟皓钰鑫淼焱隽骞瑜瑛婕娅妍姝嫣芮蓓薇茜靓泓淇潇祺禧炜晔昕暄曦琰斐奕弈翊羿邝郦邕蒯阚谌亓仉晁冼沐";
    private static final String EXTRA_LETTERS =
            "CDXCTWZMZQMBSPWYLTQQZLTQJXXCWKHHYYSHYXMYJQYYJYYSYRBWQLHQXQXWYXXXYFYYYYKLYKKCQZCXM";

    private static final Map<Character, Character> EXTRA = new HashMap<>();

    static {
        for (int i = 0; i < EXTRA_CHARS.length(); i++) {
            EXTRA.put(EXTRA_CHARS.charAt(i), EXTRA_LETTERS.charAt(i));
        }
    }

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /** 单个汉字的拼音首字母（大写），查不到返回 '#'，非汉字原样返回 */
    private char getFirstLetter(char ch) {
        if (ch < 0x80) {
            return ch;
        }
        Character extra = EXTRA.get(ch);
        if (extra != null) {
            return extra;
        }
        try {
            byte[] bytes = String.valueOf(ch).getBytes("GB2312");
            if (bytes.length < 2) {
                return '#';
            }
            int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
            for (int i = 0; i < GB_LETTERS.length; i++) {
                if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                    return GB_LETTERS[i];
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return '#';
    }

    /** 把一串文字转成拼音首字母串，如 "张三" → "ZS" */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(getFirstLetter(chs.charAt(i)));
        }
        return buffer.toString();
    }
}
