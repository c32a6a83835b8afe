package cn.brisatix.upay.mpos;

import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;

/**
 * 刷卡、输密倒计时。剩余秒数显示在 tvCountDownTimer；计时结束时若界面仍在等待刷卡或输密（倒计时可见且界面在前台），
 * 发出 3333（操作超时）
 */
class MposCountDownTimer extends CountDownTimer {
	final MposActivity activity;

	MposCountDownTimer(MposActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (activity.countDownText != null) {
			activity.countDownText.setText(millisUntilFinished / 1000 + "s");
		}
	}

	@Override
	public void onFinish() {
		if (activity.countDownText == null) {
			return;
		}
		activity.countDownText.setText("");
		if (activity.countDownText.getVisibility() == View.VISIBLE && activity.hasWindowFocus()
				&& !activity.isFinishing()) {
			Message msg = Message.obtain();
			msg.what = 3333;
			activity.handleMessage(msg);
		}
	}
}
