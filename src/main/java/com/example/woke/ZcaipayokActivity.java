/*
 * Shows the outcome of a payment: a pending state with an icon when the "user_nicename" extra
 * holds the literal text "user_nicename", otherwise a success line naming the payee and the
 * amount. The start button reuses the launching intent to open the main screen, so its extras
 * travel along, and then closes this screen.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briverel.online.R;

public class ZcaipayokActivity extends Activity {
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zcaipayok);
		intent = getIntent();
		String user_nicename = intent.getStringExtra("user_nicename");
		String money = intent.getStringExtra("money");

		TextView mTwait = (TextView) findViewById(R.id.avzcaiok_image_wait);
		TextView mText = (TextView) findViewById(R.id.zcaiokpay_name);
		findViewById(R.id.avzcaiok_image_start).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent.setClass(ZcaipayokActivity.this, MainActivity.class);
						intent.putExtra("sdsdsf", "sddfsdf");
						startActivity(intent);
						finish();
					}
				});

		Drawable drawable = getResources().getDrawable(R.drawable.zcaiokpay1);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		
		// The "user_nicename" extra must be present; its literal value selects the pending layout.
		if (user_nicename.equals("user_nicename")) {
			mTwait.setCompoundDrawables(drawable, null, null, null);
			mTwait.setText(" 订单处理中");
			mText.setVisibility(View.GONE);
		}else{
			mText.setText(user_nicename+"向你收取￥"+money+", 付款成功");
		}
		
		findViewById(R.id.avzcaiok_image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

}
