package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.beltetra.method.MyApp;
import com.briverel.online.R;
import com.zxing.encoding.EncodingHandler;

/**
 * 收款二维码：对方用本应用扫一扫（BriverelReciveActivity）付款
 */
public class AlipapapayActivity extends Activity {
	private MyApp myapp;
	private ImageView mIermae;
	private TextView text_money, avpay_type, title;
	private float money;
	private String order_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipapapay);
		myapp = (MyApp) getApplication();
		Intent intent = getIntent();
		money = intent.getFloatExtra("money", 0);
		order_id = intent.getStringExtra("order_id");

		title = (TextView) findViewById(R.id.avsqb_title_text);
		mIermae = (ImageView) findViewById(R.id.avpay_image_code);
		text_money = (TextView) findViewById(R.id.avpay_text_monye);
		avpay_type = (TextView) findViewById(R.id.avpay_text_therrtype);
		findViewById(R.id.avalipay_frame).setVisibility(View.GONE);
		ViewGroup.LayoutParams params = mIermae.getLayoutParams();
		params.width = MyApp.screenWidth / 5 * 4;
		params.height = MyApp.screenWidth / 5 * 4;
		mIermae.setLayoutParams(params);
		findViewById(R.id.avsqb_image_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		title.setText("收款");
		avpay_type.setText("使用" + getString(R.string.oem_app_name) + "扫一扫，向我付款");
		text_money.setText("￥" + money);
		setCodeImage();
	}

	/**
	 * 二维码内容：订单号,金额,收款人id,ZC16
	 */
	private void setCodeImage() {
		if (myapp.getDatas_load() == null || order_id == null || order_id.equals("")) {
			Toast.makeText(AlipapapayActivity.this, "订单获取失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		String code = order_id + "," + money + "," + myapp.getDatas_load().getId() + ",ZC16";
		try {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(code, 350);
			mIermae.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
