/*
 * Shows the activity_zhongfu_zf layout and nothing else; it reads no extras and sets no listeners.
 */
package com.dalveRex.view.channe.zhongfu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.briverel.online.R;

public class ZhongfuZfActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhongfu_zf);
	}

}
