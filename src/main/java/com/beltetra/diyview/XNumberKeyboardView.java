package com.beltetra.diyview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字键盘：1到9、0和删除键，按键通过IOnKeyboardListener回调
 */
public class XNumberKeyboardView extends LinearLayout implements View.OnClickListener {
	private static final String KEY_DELETE = "删除";
	private static final String[][] KEYS = {
			{"1", "2", "3"},
			{"4", "5", "6"},
			{"7", "8", "9"},
			{"", "0", KEY_DELETE}};

	public interface IOnKeyboardListener {
		void onInsertKeyEvent(String text);

		void onDeleteKeyEvent();
	}

	private IOnKeyboardListener mOnKeyboardListener;

	public XNumberKeyboardView(Context context) {
		this(context, null);
	}

	public XNumberKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor("#D1D5DB"));
		int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
		int gap = (int) getResources().getDisplayMetrics().density;
		for (String[] row : KEYS) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(HORIZONTAL);
			for (String key : row) {
				TextView keyView = new TextView(context);
				keyView.setText(key);
				keyView.setTag(key);
				keyView.setGravity(Gravity.CENTER);
				keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, KEY_DELETE.equals(key) ? 16 : 22);
				keyView.setTextColor(Color.parseColor("#333333"));
				if (key.length() > 0) {
					keyView.setBackgroundColor(Color.WHITE);
					keyView.setOnClickListener(this);
				}
				LayoutParams lp = new LayoutParams(0, keyHeight, 1);
				lp.setMargins(gap, gap, gap, gap);
				line.addView(keyView, lp);
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setIOnKeyboardListener(IOnKeyboardListener listener) {
		mOnKeyboardListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnKeyboardListener == null) {
			return;
		}
		String key = (String) v.getTag();
		if (KEY_DELETE.equals(key)) {
			mOnKeyboardListener.onDeleteKeyEvent();
		} else {
			mOnKeyboardListener.onInsertKeyEvent(key);
		}
	}
}
