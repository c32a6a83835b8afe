/*
 * Shows a menu whose back image closes the activity and whose three rows each open
 * PersonborrAcitivity. The activity is the click listener for all four views.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briverel.online.R;

public class MoneyonlineActivity extends Activity implements View.OnClickListener{

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneyonline);
		intview();
	}
	
	private void intview() {
		findViewById(R.id.avonline_image_back).setOnClickListener(this);
		// Each row sends a different "threetype" extra: 0, 1 or 2 in the order registered here.
		findViewById(R.id.avonline_relative_normal1).setOnClickListener(this);
		findViewById(R.id.avonline_relative_normal2).setOnClickListener(this);
		findViewById(R.id.avonline_relative_normal3).setOnClickListener(this);
	}


	public void onClick(View v) {
		// One Intent is built per click but given a target only in the three row cases. Any other
		// view id does nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.avonline_image_back:
			finish();
			break;
		case R.id.avonline_relative_normal1:
			intent.setClass(MoneyonlineActivity.this, PersonborrAcitivity.class);
			intent.putExtra("threetype", 0);
			startActivity(intent);
			break;
		case R.id.avonline_relative_normal2:
			intent.setClass(MoneyonlineActivity.this, PersonborrAcitivity.class);
			intent.putExtra("threetype", 1);
			startActivity(intent);
			break;
		case R.id.avonline_relative_normal3:
			intent.setClass(MoneyonlineActivity.this, PersonborrAcitivity.class);
			intent.putExtra("threetype", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
