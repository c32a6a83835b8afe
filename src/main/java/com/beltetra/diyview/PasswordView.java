package com.beltetra.diyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 六位支付密码框：每位一个格子，输入的字符显示为圆点。
 * 内容只能由外部的数字键盘通过append/setText写入，输满六位时回调afterTextChanged。
 */
public class PasswordView extends View {
	private static final int PASSWORD_LENGTH = 6;

	public interface TextWatcher {
		void afterTextChanged(CharSequence text);
	}

	private StringBuilder mText = new StringBuilder();
	private TextWatcher mTextWatcher;
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public PasswordView(Context context) {
		this(context, null);
	}

	public PasswordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.parseColor("#CCCCCC"));
		mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		mDotPaint.setStyle(Paint.Style.FILL);
		mDotPaint.setColor(Color.parseColor("#333333"));
	}

	public void setOnTextChangedListener(TextWatcher watcher) {
		mTextWatcher = watcher;
	}

	public int length() {
		return mText.length();
	}

	public CharSequence getText() {
		return mText.toString();
	}

	public void append(String text) {
		if (text == null) {
			return;
		}
		int room = PASSWORD_LENGTH - mText.length();
		if (room <= 0) {
			return;
		}
		mText.append(text.length() > room ? text.substring(0, room) : text);
		onTextChanged();
	}

	public void setText(CharSequence text) {
		mText.setLength(0);
		if (text != null) {
			mText.append(text.length() > PASSWORD_LENGTH ? text.subSequence(0, PASSWORD_LENGTH) : text);
		}
		onTextChanged();
	}

	private void onTextChanged() {
		invalidate();
		if (mText.length() == PASSWORD_LENGTH && mTextWatcher != null) {
			mTextWatcher.afterTextChanged(mText.toString());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (300 * getResources().getDisplayMetrics().density);
		}
		int cell = (width - getPaddingLeft() - getPaddingRight()) / PASSWORD_LENGTH;
		int height = resolveSize(cell + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cell = width / PASSWORD_LENGTH;
		mRect.set(left, top, left + width, top + height);
		canvas.drawRect(mRect, mBorderPaint);
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			canvas.drawLine(left + cell * i, top, left + cell * i, top + height, mBorderPaint);
		}
		float radius = Math.min(cell, height) / 8;
		for (int i = 0; i < mText.length(); i++) {
			canvas.drawCircle(left + cell * i + cell / 2, top + height / 2, radius, mDotPaint);
		}
	}
}
