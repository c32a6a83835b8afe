package com.beltetra.diyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，圆环为剩余期限占总期限的百分比，中间显示剩余天数（借款详情）
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor = Color.parseColor("#E5E5E5");
	private int roundProgressColor = Color.parseColor("#3FA9F5");
	private int textColor = Color.parseColor("#333333");
	private int max = 100;
	private int progress;
	private int days;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized int getDays() {
		return days;
	}

	/**
	 * @param progress 剩余期限的百分比，0到100
	 * @param days 剩余天数
	 */
	public synchronized void setProgress(int progress, int days) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		this.days = days;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (100 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float roundWidth = 6 * density;
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		float radius = Math.min(centerX, centerY) - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centerX, centerY, radius, paint);
		paint.setColor(roundProgressColor);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		//剩余天数
		paint.setTextSize(radius / 2);
		String text = days + "天";
		canvas.drawText(text, centerX - paint.measureText(text) / 2, centerY + paint.getTextSize() / 2, paint);
		paint.setTextSize(radius / 4);
		String label = "剩余";
		canvas.drawText(label, centerX - paint.measureText(label) / 2, centerY - radius / 4, paint);
	}
}
