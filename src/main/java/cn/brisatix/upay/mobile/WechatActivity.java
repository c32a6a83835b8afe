package cn.brisatix.upay.mobile;

import android.text.TextUtils;

import cn.brisatix.upay.PayMethod;
import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.network.ApiClient;

/**
 * 微信收款（扫顾客付款码）和撤销，流程同支付宝。结果码：收款 7、撤销 6、用户退出 5
 */
public class WechatActivity extends AlipayActivity {

	@Override
	protected PayMethod getPayMethod() {
		return PayMethod.UPAY_WEIXIN;
	}

	@Override
	protected String getTitleText() {
		return "微信收款";
	}

	@Override
	protected int getCheckoutResultCode() {
		return MsgInfo.WECHAT_RESULT_CODE_CHECKOUT;
	}

	@Override
	protected int getRevokeResultCode() {
		return MsgInfo.WECHAT_RESULT_CODE_REVOKE;
	}

	@Override
	protected HttpResult requestPay(String dynamicId) {
		return ApiClient.weChatPay(store.getBrisatix_store_id(), store.getBrisatix_appid(), store.getBrisatix_appkey(), amount,
				dynamicId, TextUtils.isEmpty(subject) ? "默认商品" : subject, linkOrderId,
				TextUtils.isEmpty(operId) ? "-" : operId, TextUtils.isEmpty(remark) ? "-" : remark, flag, position);
	}

	@Override
	protected String getAccount(OrderResult result) {
		return "微信账户";
	}
}
