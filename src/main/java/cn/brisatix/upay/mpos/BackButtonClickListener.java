package cn.brisatix.upay.mpos;

import android.view.View;

import cn.brisatix.upay.bean.MsgInfo;

/**
 * 返回按钮：用户主动退出（结果码5）
 */
class BackButtonClickListener implements View.OnClickListener {
	final MposActivity activity;

	BackButtonClickListener(MposActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(MsgInfo.UPAY_CANCELED_BY_USER);
		activity.finish();
	}
}
