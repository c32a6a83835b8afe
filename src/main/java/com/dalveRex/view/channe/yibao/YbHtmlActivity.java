package com.dalveRex.view.channe.yibao;

import com.dalveRex.view.channe.huicao.HuicHtmlActivity;

/**
 * 易宝支付页面：加载交易返回的支付链接或表单（同 HuicHtmlActivity）
 */
public class YbHtmlActivity extends HuicHtmlActivity {
}
