/*
 * Shows one transaction record passed in the intent under "detail". initData reads the GhtZd
 * record, the logged-in user's id and the way_id extra. initActivity then fills the views found in
 * initView from that record and from the app's user data, so it needs both of those to have run
 * first. The back image finishes the screen.
 */
package com.dalveRex.view.channe.tongfutong;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.GhtZd;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

public class DetailTftActivity extends BaseActivity{
   private TextView detailtime,detailstate,detailfate,detailmomey,detaildaomomey,detailname,detailzfcard,
   detailshoucard,detailtitle;
   private ImageView detailback;
   String user_id;
   int way_id;
   GhtZd ghtZd;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_detail_dh);
	}

	@Override
	public void initView() {
		detailtime=(TextView) findViewById(R.id.detail_time);
		detailstate=(TextView) findViewById(R.id.detail_state);
		detailfate=(TextView) findViewById(R.id.detail_fate);
		detailmomey=(TextView) findViewById(R.id.detail_momey);
		detaildaomomey=(TextView) findViewById(R.id.detail_daomomey);
		detailzfcard=(TextView) findViewById(R.id.detail_zfcard);
		detailshoucard=(TextView) findViewById(R.id.detail_shoucard);
		detailname=(TextView) findViewById(R.id.detail_name);
		detailback=(ImageView) findViewById(R.id.detail_back);
		detailtitle=(TextView) findViewById(R.id.detail_title);
	}
	@Override
	public void initData() {
		ghtZd=(GhtZd) getIntent().getSerializableExtra("detail");
		user_id = (((MyApp) getApplication()).getDatas_load().getId());
		way_id = getIntent().getIntExtra("way_id", 0);
		Log.e("DetailDhActivity", way_id+"");
	}

	@Override
	public void initActivity() {
		detailtime.setText(Util.getStrTi(ghtZd.getCreate_time()));
		String status=null;
		// Maps the one-letter status to a label: "S" shows credited, "F" shows processing, and "W"
		// or any other code shows transaction failed.
		switch (ghtZd.getStatus()) {
		case "S":
			status="到账成功";
			break;
		case "F":
			status="处理中";
			break;
		case "W":
			status="交易失败";
			break;
		default:
			status="交易失败";
			break;
		}
		detailstate.setText(status);
		// The rate string is scaled to a percentage and followed by the fee. For example, rate
		// "0.006" with fee "2" gives roughly "0.6%+2", and float arithmetic may add trailing
		// digits.
		detailfate.setText(Float.valueOf(ghtZd.getRate())*100+"%+"+ghtZd.getFee());
		detailmomey.setText(Util.twoString(ghtZd.getAmount())+"元");
		detaildaomomey.setText(Util.twoString(ghtZd.getCurr_money())+"元");
		detailtitle.setText("快捷详情");
		// Keeps only the first four and last three characters, so "6222021234567890123" shows as
		// "6222    ***    ***    ***    123". The number needs at least four characters.
		detailzfcard.setText(ghtZd.getCard_no().substring(0, 4)
				+ "    ***    ***    ***    "+ghtZd.getCard_no().substring(ghtZd.getCard_no().length()-3,ghtZd.getCard_no().length()));
		detailshoucard.setText(ghtZd.getOther_card_no().substring(0, 4)
				+ "    ***    ***    ***    "+ghtZd.getOther_card_no().substring(ghtZd.getOther_card_no().length()-3,ghtZd.getOther_card_no().length()));
		MyApp myApp = ((MyApp) getApplication());
		// The name comes from the logged-in user's nickname in application state, not from the
		// record.
		detailname.setText(myApp.getDatas_load().getUser_nicename());
		Log.e("快捷详情", ghtZd.toString());
		detailback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
	}

}
