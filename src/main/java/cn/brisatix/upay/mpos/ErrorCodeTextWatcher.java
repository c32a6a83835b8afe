package cn.brisatix.upay.mpos;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 错误码（或结果）一显示，刷卡倒计时就不再显示，倒计时结束时也不再报超时
 */
class ErrorCodeTextWatcher implements TextWatcher {
	final MposActivity activity;

	ErrorCodeTextWatcher(MposActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s)) {
			activity.countDownText.setText("");
			activity.countDownText.setVisibility(View.GONE);
		}
	}
}
