package com.fenvetix.mpos.sdk.transaction;

/**
 * 认证参数（对外类型）
 */
public class a extends TransactionParam {
}
