package cn.brisatix.upay.mpos;

import android.view.View;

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
		activity.setResult(5);
		activity.finish();
	}
}
