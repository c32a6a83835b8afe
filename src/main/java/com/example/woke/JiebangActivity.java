/*
 * Shows the bank, card type and card number of one card taken from the "no" string list, and
 * starts unbinding it. Confirming requires a pay password in the logged-in data: with one it
 * reuses the incoming intent to open JiebangcarActivity for result with the card number, otherwise
 * it asks for a password and opens PswchangeActivity. When JiebangcarActivity answers request 10
 * with result 11, the activity returns currentno to its caller and finishes.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

public class JiebangActivity extends Activity {

	private MyApp application;
	/**
	 * The received intent is reused for outgoing launches and the final result, so its extras
	 * travel along.
	 */
	private Intent intent;

	private ArrayList<String> list;
	private int currentno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiebang);
		intent = getIntent();
		// Entries 3, 4 and 5 are read, so the list needs at least six items.
		list = intent.getStringArrayListExtra("no");
		currentno = intent.getIntExtra("currentno", 0);
		intview();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves this screen open.
		if (requestCode == 10 && resultCode == 11) {
			intent.putExtra("currentno", currentno);
			setResult(resultCode, intent);
			finish();
		}
	}

	private void intview() {
		application = (MyApp) getApplication();
		TextView mTbank = (TextView) findViewById(R.id.avjiebang_text_bank);
		TextView mTtype = (TextView) findViewById(R.id.avjiebang_text_type);
		TextView mTcarno = (TextView) findViewById(R.id.avjiebang_text_carno);
		mTbank.setText(list.get(4));
		// "1" shows the savings-card label, any other value the credit-card label.
		if (list.get(5).equals("1")) {
			mTtype.setText("储蓄卡");
		} else {
			mTtype.setText("信用卡");
		}
		mTcarno.setText(list.get(3));
		findViewById(R.id.avjiebang_image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.avjiebang_text_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (application.getDatas_load() != null) {
					// A null or empty pay_pwd counts as not set.
					if (application.getDatas_load().getPay_pwd() != null && !application.getDatas_load().getPay_pwd().equals("")) {
						intent.setClass(JiebangActivity.this, JiebangcarActivity.class);
						intent.putExtra("carno", list.get(3));
						startActivityForResult(intent, 10);
					} else {
						Toast.makeText(JiebangActivity.this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
						intent.setClass(JiebangActivity.this, PswchangeActivity.class);
						intent.putExtra("name", 0);
						startActivity(intent);
					}
				}
			}
		});
	}
}
