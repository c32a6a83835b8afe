/*
 * Shows a rate table with a left column of row labels and a right grid of five cells per row,
 * filled from one POST to a fee endpoint that the "from" intent extra selects. initData reads the
 * user type and the extra, then starts the request. The success callback parses
 * data.data.stage_fee into leftlList and models, which share row order, and binds them to the two
 * list views, sizing each list to its children. When from is "sk", four fixed period keys give
 * plain percentage cells; otherwise every key in the object becomes a row of "rate%+fee" cells.
 * The upgrade label opens the membership upgrade screen unless the user's type already matches the
 * configured one.
 */
package com.dalveRex.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.addressactivity.UpgradeMemberShipActivity;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.adpter.MyLeftAdapter;
import com.dalveRex.view.adpter.MyRightAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.RightModel;
import com.dalveRex.view.util.Util;
import com.dalveRex.view.util.ViewTools;
import com.dalveRex.view.view.SyncHorizontalScrollView;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通道费率表
 *
 */
public class PassFlActivity extends BaseActivity {

	MyLeftAdapter adapter;
	Dialog dialog;
	private LinearLayout leftContainerView;
	private ListView leftListView;
	private LinearLayout rightContainerView;
	private ListView rightListView;
	private SyncHorizontalScrollView titleHorsv;
	private SyncHorizontalScrollView contentHorsv;
	private Datas_load loaded;
	/**
	 * User type from the shared application data; compared in the upgrade click handler and handed
	 * to the right adapter.
	 */
	String type;
	MyRightAdapter myRightAdapter;
	private TextView vipup_pass_fl;
	/**
	 * Row labels for the left column; index i labels models.get(i), so both lists must be appended
	 * in the same order.
	 */
	private List<String> leftlList;
	private List<RightModel> models;
	/**
	 * Formatter built by the first formatFloat call and reused by every later call.
	 */
	private DecimalFormat df;
	private ImageView back;
	/**
	 * Intent extra "from"; "sk" selects the fixed-period table, and anything else, including null,
	 * selects the keyed table.
	 */
	private String from;
	@Override
	public void setContentView() {
		
		setContentView(R.layout.activity_pass_fl);
	}

	@Override
	public void initView() {
		
		leftContainerView=(LinearLayout) findViewById(R.id.left_container);
		leftListView=(ListView) findViewById(R.id.left_container_listview);
		rightContainerView=(LinearLayout) findViewById(R.id.right_container);
		rightListView=(ListView) findViewById(R.id.right_container_listview);
		titleHorsv=(SyncHorizontalScrollView) findViewById(R.id.title_horsv);
		contentHorsv=(SyncHorizontalScrollView) findViewById(R.id.content_horsv);

		vipup_pass_fl=(TextView) myFindViewById(R.id.vipup_pass_fl);
		back=(ImageView) myFindViewById(R.id.back_passlv_iv);
		
	}

	@Override
	public void initData() {
		
		loaded = ((MyApp) getApplication()).getDatas_load();
		type = loaded.user_type;
		
		models=new ArrayList<RightModel>();
		leftlList=new ArrayList<String>();

		dialog = Util.createLoadingDialog(this);
		
		//获取上一个界面传来的数据
		from=getIntent().getStringExtra("from");
		
		// The response callback fills the views bound in initView, so those lookups must already
		// be done when the reply is handled.
		getPassFlTable();
		
	}

	@Override
	public void initActivity() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vipup_pass_fl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The configured type string is compared with the current user's type: if they are
				// equal a toast says the user already has that level, otherwise the upgrade screen
				// opens.
				final String user_type = getResources().getString(R.string.usertype);

				if (type.equals(user_type)) {
					Toast.makeText(PassFlActivity.this,"您已经是"+getResources().getString(R.string.usertypeString), Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(PassFlActivity.this, UpgradeMemberShipActivity.class));
				}
			}
		});
	}
	/**
	 * 获取通道费率表接口
	 */
	private void getPassFlTable() {

		String mUrl;
		// TextUtils.equals accepts a null from, which falls through to the generic endpoint.
		if(TextUtils.equals("sk", from)){
			mUrl="https://app.example:8384/index.php/Api/Sikustaging/stageFee";//四库
		}else{
			mUrl="https://app.example:8384/index.php?g=Api&m=Public&a=galleryVipRate";
		}
		AsyncHttpClient ahc = new AsyncHttpClient();
		// No parameters are added, so the request body is empty.
		RequestParams params = new RequestParams();

		Log.e("获取通道费率表params", params.toString());
		ahc.post(mUrl,params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				// The loading dialog is closed before parsing, so it goes away even when parsing
				// fails.
				Util.closeDialog(dialog);
				try {
					// Any other success status leaves the table empty and shows no message.
					if (statusCode == 200) {
						String result = new String(responseBody, "utf-8");
						Log.e("获取通道费率表result", result);
						try {
							JSONObject jsonObject = new JSONObject(result);

							// Both branches read data.data.stage_fee; if any level is missing, a
							// JSONException jumps straight to the failure toast.
							JSONObject jsonObject1=jsonObject.getJSONObject("data").getJSONObject("data").getJSONObject("stage_fee");
							if(TextUtils.equals("sk", from)){//四库
								// The four period arrays are read before any label is added, so a
								// missing key leaves leftlList untouched.
								JSONArray json1=jsonObject1.getJSONArray("3期");
								JSONArray json2=jsonObject1.getJSONArray("6期");
								JSONArray json3=jsonObject1.getJSONArray("12期");
								JSONArray json4=jsonObject1.getJSONArray("24期");
								leftlList.add("3期");
								leftlList.add("6期");
								leftlList.add("12期");
								leftlList.add("24期");
								ArrayList<String> ratedataPj=new ArrayList<>();
								for(int j=0;j<json1.length();j++) {
									// Each entry is a rate string given as a fraction: "0.006"
									// times 100 is 0.6000000000000001, rounded half-up to two
									// places gives 0.6, formatted as "0.60" and stored as "0.60%";
									// the cast expects string elements.
									double mRateDouble = Double.parseDouble((String) json1.get(j)) * 100;
									double disPrice = new BigDecimal(mRateDouble).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
									String mRateDouble1 = formatFloat("0.00", disPrice);
									ratedataPj.add(mRateDouble1 + "%");
								}
								// RightModel takes exactly five cells, so each array needs at
								// least five entries, and entries after the fifth are not shown.
								RightModel rightModel = new RightModel(ratedataPj.get(0), ratedataPj.get(1),  ratedataPj.get(2),ratedataPj.get(3),ratedataPj.get(4));
								models.add(rightModel);


								// Clearing reuses the buffer for the next period; the previous row
								// already holds its own five strings.
								ratedataPj.clear();
								for(int j=0;j<json2.length();j++) {
									double mRateDouble = Double.parseDouble((String) json2.get(j)) * 100;
									double disPrice = new BigDecimal(mRateDouble).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
									String mRateDouble1 = formatFloat("0.00", disPrice);
									ratedataPj.add(mRateDouble1 + "%");
								}
								RightModel rightModel1= new RightModel(ratedataPj.get(0), ratedataPj.get(1),  ratedataPj.get(2),ratedataPj.get(3),ratedataPj.get(4));
								models.add(rightModel1);

								ratedataPj.clear();
								for(int j=0;j<json3.length();j++) {
									double mRateDouble = Double.parseDouble((String) json3.get(j)) * 100;
									double disPrice = new BigDecimal(mRateDouble).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
									String mRateDouble1 = formatFloat("0.00", disPrice);
									ratedataPj.add(mRateDouble1 + "%");
								}
								RightModel rightModel2= new RightModel(ratedataPj.get(0), ratedataPj.get(1),  ratedataPj.get(2),ratedataPj.get(3),ratedataPj.get(4));
								models.add(rightModel2);


								ratedataPj.clear();
								for(int j=0;j<json4.length();j++) {
									double mRateDouble = Double.parseDouble((String) json4.get(j)) * 100;
									double disPrice = new BigDecimal(mRateDouble).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
									String mRateDouble1 = formatFloat("0.00", disPrice);
									ratedataPj.add(mRateDouble1 + "%");
								}
								RightModel rightModel3= new RightModel(ratedataPj.get(0), ratedataPj.get(1),  ratedataPj.get(2),ratedataPj.get(3),ratedataPj.get(4));
								models.add(rightModel3);


							}else{


								// This branch starts a fresh models list, while the sk branch
								// appends to the list created in initData.
								models = new ArrayList<RightModel>();
								// Every key becomes one row label, in the order the JSON object
								// yields its keys.
								Iterator it = jsonObject1.keys();
								while (it.hasNext()) {
									String key = (String) it.next();
									leftlList.add(key);
									JSONArray jsonArray=jsonObject1.getJSONArray(key);

									ArrayList<String> ratedataPj = new ArrayList<>();

									ArrayList<String> ratedata = new ArrayList<>();
									ArrayList<String> feedata = new ArrayList<>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray.getJSONObject(i);
										// Each element is an object with rate and fee; the rate
										// goes through the same percent conversion as in the sk
										// branch.
										double mRateDouble = Double.parseDouble(jsonObject2.getString("rate")) * 100;
										double disPrice = new BigDecimal(mRateDouble).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
										String mRateDouble1 = formatFloat("0.00", disPrice);
										ratedata.add(mRateDouble1 + "%");

										String fee = jsonObject2.getString("fee");
										feedata.add(fee);
									}
									Log.e("ratedata1", ""+ratedata.toString());
									for (int i1 = 0; i1 < ratedata.size(); i1++) {
										// Rate and fee are paired by index, so rate "0.006" with
										// fee "2" gives the cell "0.60%+2".
										ratedataPj.add(ratedata.get(i1)+ "+" +feedata.get(i1));
									}
									Log.e("ratedataPj", "" + ratedataPj.toString());
									RightModel rightModel = new RightModel(ratedataPj.get(0), ratedataPj.get(1), ratedataPj.get(2), ratedataPj.get(3), ratedataPj.get(4));
									models.add(rightModel);
								}
							}

							//设置监听器,控制水平滚动
							titleHorsv.setScrollView(contentHorsv);
							// Each scroll view is given the other, so scrolling either the header
							// or the body moves both.
							contentHorsv.setScrollView(titleHorsv);

							//leftAdater数据
							leftContainerView.setBackgroundColor(Color.WHITE);

							// The adapters are created only after parsing, so each list is shown
							// once and already filled.
							adapter=new MyLeftAdapter(PassFlActivity.this,leftlList);
							leftListView.setAdapter(adapter);
							//关键 根据子项计算列表高度
							ViewTools.setListViewHeightBasedOnChildren(leftListView);
							//主体内容rightAdapter数据
							rightContainerView.setBackgroundColor(Color.WHITE);

							Log.e("type","type"+type);
							myRightAdapter=new MyRightAdapter(PassFlActivity.this, models, type);
							rightListView.setAdapter(myRightAdapter);
							ViewTools.setListViewHeightBasedOnChildren(rightListView);
							Log.e("leftadat", ""+leftlList.toString());
							Log.e("models", ""+models.toString());
							if (jsonObject.get("flag").equals("success")) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Shown for any JSON parsing error, including a missing key at any
							// level.
							Toast.makeText(PassFlActivity.this, "获取通道费率表失败", Toast.LENGTH_SHORT).show();
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {

				// A network failure only closes the dialog; the table stays empty.
				Util.closeDialog(dialog);
			}
		});
	}
	/**
	 * Only the format from the first call takes effect, because df is built once and kept; every
	 * call here passes "0.00", which keeps two decimals including trailing zeros.
	 */
	public String formatFloat(String format, double f) {
		if (df == null) {
			df = new DecimalFormat(format);
		}
		return df.format(f);
	}
	/**
	 * 初始化右边的数据
	 */
	private void initRightData() {

		// Replaces models with fifteen identical rows of fixed strings.
		models = new ArrayList<RightModel>();

		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
		models.add(new RightModel("111", "222", "333", "444", "555"));
	}

	/**
	 * 初始化左边的数据
	 */
	private void initLeftData() {
		// Replaces leftlList with fifteen identical fixed labels, one for each row in
		// initRightData.
		leftlList = new ArrayList<String>();
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
		leftlList.add("aaaa");
	}


}
