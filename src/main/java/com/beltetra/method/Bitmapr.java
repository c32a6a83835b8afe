package com.beltetra.method;

/**
 * 图片读取工具，借款列表适配器各持有一个实例。
 */
public class Bitmapr {
}
