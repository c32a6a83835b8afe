package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.briverel.online.R;

import java.util.ArrayList;

/**
 * 出借成功：listsuc 依次为 金额、利率、到期总额、发布时间、还款时间、订单号、用途、借款人、头像
 */
public class BorrowsucessActivity extends Activity {
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowsucess);
		imageLoader = new ImageLoader(this);
		intview();
	}

	private void intview() {
		ArrayList<String> listsuc = getIntent().getStringArrayListExtra("listsuc");
		findViewById(R.id.avborrowsuc_image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.avborrowsuc_text_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BorrowsucessActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
		if (listsuc == null || listsuc.size() < 9) {
			return;
		}
		((TextView) findViewById(R.id.avborrowsuc_text_money)).setText(listsuc.get(0) + "元");
		((TextView) findViewById(R.id.avborrowsuc_text_lili)).setText(listsuc.get(1));
		((TextView) findViewById(R.id.avborrowsuc_text_total)).setText(listsuc.get(2));
		((TextView) findViewById(R.id.avborrowsuc_text_stime)).setText(listsuc.get(3));
		((TextView) findViewById(R.id.avborrowsuc_text_backtime)).setText(listsuc.get(4));
		((TextView) findViewById(R.id.avborrowsuc_text_id)).setText(listsuc.get(5));
		((TextView) findViewById(R.id.avborrowsuc_text_forwhy)).setText(listsuc.get(6));
		((TextView) findViewById(R.id.avborrowsuc_text_name)).setText(listsuc.get(7));
		ImageView mIhead = (ImageView) findViewById(R.id.avborrowsuc_image_head);
		imageLoader.DisplayImage(listsuc.get(8), mIhead, false, true, true, 0);
	}

	@Override
	protected void onDestroy() {
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}
}
