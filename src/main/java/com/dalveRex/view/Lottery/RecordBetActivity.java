/*
 * Shows the signed-in user's lottery tickets in a list with four filter tabs and a red underline
 * that slides under the chosen tab. Each tab tap, and the first load, shows a loading dialog and
 * posts to the tickets API with a type filter. The async callback closes that dialog, refills the
 * shared tickets list and tells the adapter to redraw. Tapping a row opens the detail screen only
 * for certain ticket and prize status codes; otherwise it shows a failure message.
 */
package com.dalveRex.view.Lottery;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.dalveRex.view.adpter.RecordAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.Ticket;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordBetActivity extends BaseActivity implements View.OnClickListener{

	ImageView record_bet_back;
	TextView allTv,winTv,waiTv,failTv;
	View red_line;
	ListView record_betting_lv;
	 RecordAdapter recordAdapter;//普通投注adapter
	 /**
	  * Shared with recordAdapter as the same instance, so the response handler clears and refills
	  * it in place rather than replacing it.
	  */
	 ArrayList<Ticket> tickets;
	 /**
	  * Pixel width of one tab, used as the step for the underline's translationX.
	  */
	 int width;
	/**
	 * Only its size (4) is used, as the divisor for the tab width.
	 */
	ArrayList<String> list=new ArrayList<String>();
	String user_id;
	 Dialog mydialog;
	 
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_record_bet);
	}

	@Override
	public void initView() {
		record_bet_back=(ImageView)myFindViewById(R.id.record_bet_back);
		allTv=(TextView)myFindViewById(R.id.all_record_tv);
		winTv=(TextView)myFindViewById(R.id.win_record_tv);
		waiTv=(TextView)myFindViewById(R.id.wait_record_tv);
		failTv=(TextView)myFindViewById(R.id.fail_record_tv);
		red_line=myFindViewById(R.id.red_line);
		record_betting_lv=(ListView)myFindViewById(R.id.record_betting_lv);
	}

	@Override
	public void initData() {
		// The user id is read once here and sent with every request, so a later change of user is
		// not picked up while this screen is open.
		user_id = ((MyApp) getApplication()).getDatas_load().getId();
		tickets=new ArrayList<Ticket>();
		for (int i = 0; i < 4; i++) {
			list.add("TAB " + i);
		}
		WindowManager wm = this.getWindow().getWindowManager();
		 // Integer division: on a 1080 px wide display each tab is 270 px, so the fourth tab's
		 // underline offset is 810.
		 width = wm.getDefaultDisplay().getWidth() /list.size();
		
	}

	@Override
	public void initActivity() {
		// The adapter must be built before myTicket is called, since the callback calls
		// notifyDataSetChanged on it.
		recordAdapter = new RecordAdapter(getApplicationContext(), tickets);
		record_betting_lv.setAdapter(recordAdapter);
		allTv.setOnClickListener(this);
		winTv.setOnClickListener(this);
		waiTv.setOnClickListener(this);
		failTv.setOnClickListener(this);
		record_bet_back.setOnClickListener(this);
		
		mydialog = Util.createLoadingDialog(RecordBetActivity.this);
		// The first load uses the empty type, the same filter as the first tab.
		myTicket("");
		
		 record_betting_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// A null error message is treated as a failed submission before any status is
				// checked.
				if(tickets.get(position).getErrormsg()==null){
					tishi("该订单提交失败");
				}else if(tickets.get(position).getTicketstatus().equals("99")
						||tickets.get(position).getTicketstatus().equals("4")
						||tickets.get(position).getTicketstatus().equals("5")
						){
					Intent intent=new Intent(RecordBetActivity.this, DetailBetActivity.class);
							 intent.putExtra("id", tickets.get(position).getId());
							 startActivity(intent);
					
				}else if(tickets.get(position).getTicketstatus().equals("2")
						||tickets.get(position).getTicketstatus().equals("1")
						){
					// For ticket status "1" or "2", the prize status decides: the empty string and
					// "0", "1", "2" or "5" open details, and any other value shows the failure
					// message.
					switch(tickets.get(position).getZjstatus())
					{
					
					case "":
					case "0":
					case "1":
					case "2":
					case "5":
						Intent intent=new Intent(RecordBetActivity.this, DetailBetActivity.class);
						intent.putExtra("id", tickets.get(position).getId());
						startActivity(intent);
						break;
					default:
						tishi("该订单提交失败");
						break;
					}
					
				}else{
					tishi("该订单提交失败");
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.record_bet_back:
			finish();
			break;
		case R.id.all_record_tv:
			// A new dialog goes into the shared field on each tap, so the callback closes the one
			// made for the latest request.
			mydialog = Util.createLoadingDialog(RecordBetActivity.this);
			myTicket("");
			// Tab index times the tab width sets the underline offset; the tabs send types "",
			// "2", "0" and "1" in that order.
			ObjectAnimator.ofFloat(red_line, "translationX",width*0).setDuration(500).start();
			allTv.setTextColor(getResources().getColor(R.color.redtext));
			winTv.setTextColor(getResources().getColor(R.color.date_graly));
			waiTv.setTextColor(getResources().getColor(R.color.date_graly));
			failTv.setTextColor(getResources().getColor(R.color.date_graly));
			break;
		case R.id.win_record_tv:
			mydialog = Util.createLoadingDialog(RecordBetActivity.this);
			myTicket("2");
			ObjectAnimator.ofFloat(red_line, "translationX",width*1).setDuration(500).start();
			allTv.setTextColor(getResources().getColor(R.color.date_graly));
			winTv.setTextColor(getResources().getColor(R.color.redtext));
			waiTv.setTextColor(getResources().getColor(R.color.date_graly));
			failTv.setTextColor(getResources().getColor(R.color.date_graly));
			break;
		case R.id.wait_record_tv:
			mydialog = Util.createLoadingDialog(RecordBetActivity.this);
			myTicket("0");
			ObjectAnimator.ofFloat(red_line, "translationX",width*2).setDuration(500).start();
			allTv.setTextColor(getResources().getColor(R.color.date_graly));
			winTv.setTextColor(getResources().getColor(R.color.date_graly));
			waiTv.setTextColor(getResources().getColor(R.color.redtext));
			failTv.setTextColor(getResources().getColor(R.color.date_graly));
			break;
		case R.id.fail_record_tv:
			mydialog = Util.createLoadingDialog(RecordBetActivity.this);
			myTicket("1");
			ObjectAnimator.ofFloat(red_line, "translationX",width*3).setDuration(500).start();
			allTv.setTextColor(getResources().getColor(R.color.date_graly));
			winTv.setTextColor(getResources().getColor(R.color.date_graly));
			waiTv.setTextColor(getResources().getColor(R.color.date_graly));
			failTv.setTextColor(getResources().getColor(R.color.redtext));
			break;
		}
	}
	
	//api 我的彩票
		public void myTicket(String type) {
			// A new client per call, so a fast second tap sends a second request and both
			// callbacks write to the same list.
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", user_id);
			// Only the first page is ever requested.
			params.put("page_no", "1");
			params.put("type", type);
			Log.e("我的彩票params",params.toString());
			ahc.post("https://app.lottery-service.example:8384/index.php?s=/Api/Hycp/getUserTickets", params,
					new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// The dialog is closed before parsing, so it also goes away when
							// parsing fails.
							closeLoadDial(mydialog);
							try {
								String result = new String(responseBody, "utf-8");
								Log.e("我的彩票result",result);
								try {
									JSONObject jsonObject = new JSONObject(result);
									// The list is cleared before the flag is checked, so an error
									// reply leaves the list empty.
									tickets.clear();
									if (jsonObject.get("flag").equals("success")) {
										if(jsonObject.has("data")){
											Gson gson=new Gson();
											
											JSONObject j=jsonObject.getJSONObject("data");
										 // Tickets sit in a nested data.data array; each element
										 // is turned back into a string and mapped to Ticket by
										 // Gson.
										 JSONArray array=j.getJSONArray("data");
										 for (int i = 0; i < array.length(); i++) {
											 Ticket result1 = gson.fromJson(array.getString(i),Ticket.class);
										tickets.add(result1);
										 }
										}
										 recordAdapter.notifyDataSetChanged();
									} else {
										// The top-level info text is the message unless a data
										// object is present, in which case data.data.dealmsg
										// replaces it.
										String info = jsonObject.getString("info");
										if(jsonObject.has("data")){
											JSONObject j=jsonObject.getJSONObject("data");
											j=j.getJSONObject("data");
											info=j.getString("dealmsg");
										}
										
										recordAdapter.notifyDataSetChanged();
										tishi(info);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// On malformed JSON the already-cleared list is redrawn empty
									// and a parse-failure message is shown.
									recordAdapter.notifyDataSetChanged();
									tishi("数据解析失败");
								}
							} catch (UnsupportedEncodingException e) {
								// UTF-8 is a charset every Java platform must support, so this
								// branch is not reached in practice.
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							// On a network or HTTP failure the list is left as it was and only a
							// message is shown.
							closeLoadDial(mydialog);
							tishi("网络请求失败");
						}
					});
		}
}
