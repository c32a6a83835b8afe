package com.dalveRex.view.channe.huicao;

/**
 * 汇潮快捷支付页面：加载下单返回的支付表单（同 HuicHtmlActivity）
 */
public class LotteryHtmlActivity extends HuicHtmlActivity {
}
