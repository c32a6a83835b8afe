/*
 * Shows a confirmation screen for a finished transfer or purchase, filling its labels from the
 * "money", "type" and "product_title" extras of the launching Intent. A type of "out" switches to
 * transfer-out wording, and "in" only replaces the project title. Any other value, including a
 * missing extra, shows purchase wording with the product title. OK returns result code 11 and
 * closes, while back closes without setting a result.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briverel.online.R;

public class ZhcailicaisuecssActivity extends Activity {
	private String money;
	private String type="";
	private Intent intent;
	private String product_title="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhcailicaisuecss);
		intview();
	}
	private void intview() {
		//获取intent
		intent=getIntent();
		money=intent.getStringExtra("money");
		// Appending "" turns a missing extra into the text "null", so the equals checks below
		// never see null and fall through to the purchase branch.
		type=intent.getStringExtra("type")+"";
		product_title=intent.getStringExtra("product_title")+"";
		TextView mTredtitle=(TextView)findViewById(R.id.zhcailicaisuc_text_redtitle);
		TextView mTout=(TextView)findViewById(R.id.zhcailicaisuc_text_out);
		TextView mTtitle=(TextView)findViewById(R.id.zhcailicaisuc_text_title);
		TextView mTtoptitle=(TextView)findViewById(R.id.avzhcailicaisuc_text_toptitle);
		TextView mTblacktitle=(TextView)findViewById(R.id.zhcailicaisuc_text_blacktitle);
		if(type.equals("out")){
			mTredtitle.setText("转出成功");
			mTblacktitle.setText("转出项目");
			mTtoptitle.setText("转出成功");
			mTout.setText("转出金额");
		}else if(type.equals("in")){
             mTtitle.setText("中交所活期项目");
		}else{
			mTredtitle.setText("购买成功");
			mTblacktitle.setText("购买项目");
			mTtitle.setText(product_title);
			mTtoptitle.setText("购买成功");
			mTout.setText("购买金额");
		}
		//back
		findViewById(R.id.avzhcailicaisuc_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mText=(TextView)findViewById(R.id.zhcailicaisuc_text_money);
		mText.setText(money+"元");
		findViewById(R.id.zhcailicaisuc_text_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A caller using startActivityForResult gets 11 here, but the default cancelled
				// result when the back image closes the screen.
				setResult(11);
				finish();
			}
		});
		
	}
}
