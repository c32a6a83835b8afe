/*
 * Hosts a CxtongFragment in a frame container, with a back button that closes the screen and a
 * details button that opens CaixintonglistActivity.
 */
package com.example.woke1;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.example.woke.CaixintonglistActivity;
import com.beltetra.fragment.CxtongFragment;
import com.briverel.online.R;

/**
 * 菜昕通资金一览表界面
 * @ClassName: CaixintongActivity
 */
public class CaixintongActivity extends FragmentActivity {

	
	private FrameLayout mFrala;
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caixintong);
		intview();
	}
	/**
	 * Wires both buttons, then adds the fragment by container id; mFrala holds the container view
	 * but the fragment add does not use it.
	 */
	private void intview() {
		findViewById(R.id.avcxtong_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		findViewById(R.id.avcxtong_minxi).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CaixintongActivity.this, CaixintonglistActivity.class);
				startActivity(intent);
				
			}
		});
		mFrala=(FrameLayout) findViewById(R.id.avcxtong_framelayout);
		initMainFragment();
	}
	
	
	private void initMainFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// After a configuration change the fragment manager restores the earlier fragment into
		// this container, so returning here avoids adding a second copy on top.
		if (fm.findFragmentById(R.id.avcxtong_framelayout) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction(); 
	
		// Put the new fragment in the framelayout container
		ft.add(R.id.avcxtong_framelayout, new CxtongFragment());  
                             
        // commit schedules the add to run asynchronously on the main thread.
        ft.commit(); 
		
	}
	
}
