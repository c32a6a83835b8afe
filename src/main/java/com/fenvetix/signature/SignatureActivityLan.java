package com.fenvetix.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.mpos.sdk.transaction.TransactionInfo;

/**
 * 持卡人电子签名。确认后以结果码0返回签名图片（"bmpData"），持卡人拒绝签名返回结果码2
 */
public class SignatureActivityLan extends Activity implements View.OnClickListener {

	/**
	 * 返回给调用方的签名图片宽度，按比例缩小
	 */
	private static final int RESULT_WIDTH = 384;

	private SignatureView signatureView;
	private Button clearButton;
	private Button confirmButton;
	private Button refuseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView title = new TextView(this);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setPadding(0, 16, 0, 16);
		TransactionInfo trade = (TransactionInfo) getIntent().getSerializableExtra("trade");
		StringBuilder text = new StringBuilder("持卡人签名");
		if (trade != null && trade.stdtrnsamt != null) {
			text.append("    金额：").append(trade.stdtrnsamt).append("元");
		}
		title.setText(text.toString());
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		signatureView = new SignatureView(this);
		root.addView(signatureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		refuseButton = addButton(buttons, "拒绝签名");
		clearButton = addButton(buttons, "重签");
		confirmButton = addButton(buttons, "确认");
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private Button addButton(LinearLayout parent, String text) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(this);
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	@Override
	public void onClick(View v) {
		if (v == clearButton) {
			signatureView.clear();
		} else if (v == refuseButton) {
			setResult(2);
			finish();
		} else if (v == confirmButton) {
			if (signatureView.isEmpty()) {
				Toast.makeText(this, "请签名", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("bmpData", signatureView.getSignature(RESULT_WIDTH));
			setResult(0, data);
			finish();
		}
	}

	/**
	 * 手写签名区域：白底黑笔
	 */
	static class SignatureView extends View {
		private final Paint paint = new Paint();
		private Path path = new Path();
		private Bitmap bitmap;
		private Canvas canvas;
		private float lastX, lastY;
		private boolean empty = true;

		SignatureView(Context context) {
			super(context);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(6);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
				canvas.drawColor(Color.WHITE);
				empty = true;
			}
		}

		@Override
		protected void onDraw(Canvas c) {
			if (bitmap != null) {
				c.drawBitmap(bitmap, 0, 0, null);
			}
			c.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				empty = false;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				if (canvas != null) {
					canvas.drawPath(path, paint);
				}
				path = new Path();
				break;
			default:
				break;
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		}

		void clear() {
			path = new Path();
			if (canvas != null) {
				canvas.drawColor(Color.WHITE);
			}
			empty = true;
			invalidate();
		}

		boolean isEmpty() {
			return empty || bitmap == null;
		}

		Bitmap getSignature(int width) {
			if (bitmap.getWidth() <= width) {
				return bitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			int height = bitmap.getHeight() * width / bitmap.getWidth();
			return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
		}
	}
}
