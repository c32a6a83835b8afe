package com.beltetra.fragment;

/**
 * 我的贷款-平台申请记录（信用、抵押贷款）: the second tab of MyloanActivity, MainFragment's status tabs
 * (全部/已提交/审核通过/审核不通过/已完成 → All_ptFragment..4).
 */
public class Myloan2Fragment extends MainFragment {
}
