package cn.brisatix.upay.mpos;

import android.view.View;

/**
 * 结果页的按钮：结果已由 setResult 设好，关闭界面交回收银台
 */
class ErrorButtonClickListener implements View.OnClickListener {
	final MposActivity activity;

	ErrorButtonClickListener(MposActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
