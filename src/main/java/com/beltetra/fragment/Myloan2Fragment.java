package com.beltetra.fragment;

/**
 * 我的贷款-平台申请记录（信用、抵押贷款）: the platform records list of All_ptFragment, as the second tab of
 * MyloanActivity.
 */
public class Myloan2Fragment extends All_ptFragment {
}
