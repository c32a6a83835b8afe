package com.beltetra.diyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比（定期理财列表的募集进度）
 */
public class RoundProgressBar1 extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor = Color.parseColor("#E5E5E5");
	private int roundProgressColor = Color.parseColor("#FF7F24");
	private int textColor = Color.parseColor("#FF7F24");
	private int max = 100;
	private int progress;

	public RoundProgressBar1(Context context) {
		this(context, null);
	}

	public RoundProgressBar1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，0到100
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float roundWidth = 4 * density;
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		float radius = Math.min(centerX, centerY) - roundWidth / 2;
		//外圆
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centerX, centerY, radius, paint);
		//进度
		paint.setColor(roundProgressColor);
		oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
		//百分比
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(radius / 2);
		String text = progress + "%";
		float textWidth = paint.measureText(text);
		canvas.drawText(text, centerX - textWidth / 2, centerY + paint.getTextSize() / 3, paint);
	}
}
