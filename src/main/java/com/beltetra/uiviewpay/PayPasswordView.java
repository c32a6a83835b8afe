package com.beltetra.uiviewpay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltetra.diyview.PasswordView;
import com.beltetra.diyview.XNumberKeyboardView;
import com.briverel.online.R;

/**
 * 支付密码输入界面：显示金额、六位密码框和数字键盘，输满六位即回调onSurePay
 */
public class PayPasswordView implements XNumberKeyboardView.IOnKeyboardListener, PasswordView.TextWatcher {

	public interface OnPayListener {
		void onSurePay(String password);

		void onCancelPay();
	}

	private View mView;
	private PasswordView mPasswordView;
	private OnPayListener mListener;

	public static PayPasswordView getInstance(String monney, Activity mContext, OnPayListener listener) {
		return new PayPasswordView(monney, mContext, listener);
	}

	private PayPasswordView(String monney, Activity mContext, OnPayListener listener) {
		mListener = listener;
		mView = LayoutInflater.from(mContext).inflate(R.layout.uiviewpay_pay_password, null);
		TextView moneyView = (TextView) mView.findViewById(R.id.pay_password_money);
		moneyView.setText("￥" + monney);
		mPasswordView = (PasswordView) mView.findViewById(R.id.pay_password_view);
		mPasswordView.setOnTextChangedListener(this);
		XNumberKeyboardView keyboardView = (XNumberKeyboardView) mView.findViewById(R.id.pay_password_keyboard);
		keyboardView.setIOnKeyboardListener(this);
		mView.findViewById(R.id.pay_password_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCancelPay();
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onInsertKeyEvent(String text) {
		mPasswordView.append(text);
	}

	@Override
	public void onDeleteKeyEvent() {
		int length = mPasswordView.length();
		if (length > 0) {
			mPasswordView.setText(mPasswordView.getText().subSequence(0, length - 1));
		}
	}

	@Override
	public void afterTextChanged(CharSequence text) {
		if (mListener != null) {
			mListener.onSurePay(text.toString());
		}
	}
}
