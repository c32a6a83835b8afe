/*
 * Runs a phone credit top-up screen. Once the view is built, it looks up the region and carrier
 * for the logged-in user's number and then fetches that carrier's packages into two parallel
 * lists, which a grid shows. Tapping a cell opens a bottom popup, and confirming it starts a
 * payment-password activity. A broadcast receiver on a custom action either submits the charge,
 * when its "phoneno" extra is the literal "phoneno", or treats the extra as a new number to look
 * up. The fields phoneno, pid, province, operators, face_price and cz_price carry state from one
 * request to the next.
 */
package com.beltetra.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.CheckpaypswActivity;
import com.example.woke1.PhonefriendActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.beltetra.diyview.Alertdialogall;
import com.beltetra.method.Checkpaypsw;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.briverel.online.Manifest;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 充值
 */
public class Caixtong1Fragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LayoutInflater minflater;
	private View layout;

	private TextView mTphone, mTwhere;
	private EditText mEphone;
	private ImageView mIlist;
	private RelativeLayout mBar;

	private GridView mGridView;

	/**
	 * Face values and selling prices, kept as parallel lists. getView and onItemClick read the
	 * same index from both, so they must stay the same length; both are filled from '|'-separated
	 * strings in one success response.
	 */
	private ArrayList<String> list_hf = new ArrayList<String>();
	private ArrayList<String> list_hfp = new ArrayList<String>();

	private Chongzadapter adapter;
	private View nowifi;

	/**
	 * Package id from the latest package response, sent later by the receiver when it triggers the
	 * charge request.
	 */
	private String pid;
	// 判断是不是手动输入
	private boolean isshuru;

	private MyApp application;

	/**
	 * phoneno is the number to charge. It is set from the login data, from the text watcher at 11
	 * characters, and again at item click from whichever field is visible.
	 */
	private String phoneno, province, operators, operatorsid,phonenoing;

	private Czhireciver reciver;

	// 网络判断
	private Intentnet net;

	/**
	 * Set on each grid click from the clicked cell, then sent as face_price and money by the
	 * charge request.
	 */
	private String face_price, cz_price;
	private Alertdialogall zidingy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so intview, and with it the receiver registration and first
		// lookup, runs only once per fragment instance. On later calls the view is detached from
		// its old parent, because a view with a parent cannot be added to a new container.
		if (layout == null) {
			minflater = inflater;
			layout = inflater.inflate(R.layout.cxtong1_layout, null);
			intview();
		} else {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}

		}
		return layout;
	}

	/**
	 * 功能描述：话费数据的请求
	 */
	private void qurraydatalist(final String operatorsid) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		if (getContext() != null) {
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					getContext());
			ahc.setCookieStore(myCookieStore);
		}
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "mobile");
		params.put("a", "queryInfoByType");
		params.put("oid", operatorsid);
		params.put("type", "1");
		ahc.get("https://api.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("套餐", "套餐" + response);

						try {
							// Lists are cleared only on a success flag, so a second lookup
							// replaces entries instead of appending. "10|20|50" splits on the
							// escaped pipe into ["10","20","50"].
							if (response.getString("flag").equals("success")) {
								nowifi.setVisibility(View.GONE);

								list_hf.clear();
								list_hfp.clear();

								JSONObject data = response
										.getJSONObject("data");
								JSONObject gdata = data.getJSONObject("data");

								pid = gdata.getString("pid");

								gdata.getString("id");

								String packages = gdata.getString("huafei");
								String hfprice = gdata.getString("hfprice");
								String[] hf1 = packages.split("\\|");
								for (int i = 0; i < hf1.length; i++) {
									String string1 = hf1[i];
									list_hf.add(string1);
								}
								String[] hfp1 = hfprice.split("\\|");
								for (int i = 0; i < hfp1.length; i++) {
									String string1 = hfp1[i];
									list_hfp.add(string1);
								}

							} else {
								// A non-success flag shows the retry panel; tapping it reruns the
								// region lookup, which chains back into this request.
								nowifi.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// The grid is refreshed only when both lists have entries, so a response
						// that leaves them empty keeps the grid as drawn.
						if (list_hf.size() > 0 && list_hfp.size() > 0) {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.e("string", responseString);
						nowifi.setVisibility(View.VISIBLE);

					}

					@Override
					public void onStart() {
						super.onStart();
						// The progress overlay stays visible from request start until onFinish,
						// whatever the outcome.
						mBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mBar.setVisibility(View.GONE);
					}
				});

	}

	/**
	 * 功能描述：充值请求
	 */
	private void cxtchongzhi(final String pid) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "mobile");
		params.put("a", "huafeiChargeByType");
		params.put("account_no", phoneno);
		params.put("face_price", face_price);
		params.put("money", cz_price);
		params.put("pid", pid);
		params.put("user_id", application.getDatas_load().getId());
		ahc.get("https://api.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("充值", "充值" + response);

						try {
							// Returns if the fragment is no longer attached, because the toasts
							// and finish below need the activity.
							if (getActivity() == null) {
								return;
							}
							String flag = response.getString("flag");
							String info = response.getString("info");
							if (flag.equals("success")) {
								Toast.makeText(getActivity(), "" + info,
										Toast.LENGTH_SHORT).show();
								// On success the hosting activity is closed after showing the
								// server's info text.
								getActivity().finish();
							} else {
								Toast.makeText(getActivity(), "" + info,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "充值失败",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onStart() {
						super.onStart();
						mBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 功能描述：归宿地 运营商
	 */
	private void qurrayprivicen(final String phone) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "mobile");
		params.put("a", "queryProvince");
		params.put("mobile", phone);
		Log.e("params", "" + params);
		ahc.get("https://api.example:8384/index.php?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("归宿地", "" + response);

						try {
							String flag = response.getString("flag");
							if (flag.equals("success")) {

								JSONObject data = response
										.getJSONObject("data");
								JSONObject gdata = data.getJSONObject("data");

								gdata.getString("provinceid");
								province = gdata.getString("province");
								operatorsid = gdata.getString("operatorsid");
								operators = gdata.getString("operators");
								 
								// The label gets the bound-account prefix only when the looked-up
								// number equals the logged-in user's login; otherwise it shows
								// just province and carrier in brackets.
								if (application.getDatas_load()!=null) {
                                  if (phone.equals(application.getDatas_load().getUser_login())) {
                                	  mTwhere.setText("账号绑定号码("+ province + operators+")");
								}else {
									mTwhere.setText("(" + province + operators + ")");
								}
								}else {
									mTwhere.setText("(" + province + operators + ")");
								}
							
								
							
								qurraydatalist(operatorsid);
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.e("responseString是对方的事", responseString);

					}

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Sets up the receiver, views, adapter and listeners, then starts the first lookup.
	 * application must be assigned before getDatas_load is read below.
	 */
	private void intview() {
		net = new Intentnet();
		reciver = new Czhireciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beltetra.cxtongactivity");
		// Registered with a permission string, so only senders holding that permission reach the
		// receiver; onDestroy unregisters it.
		this.getActivity().registerReceiver(reciver, filter, Manifest.permission.BROADCAST, null);
		zidingy=new Alertdialogall();

		mBar=(RelativeLayout) layout.findViewById(R.id.fmcxtf_frame1);
		application = (MyApp) getActivity().getApplication();

		mGridView = (GridView) layout.findViewById(R.id.fmcxtong_f1_gridview);
		adapter = new Chongzadapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);

		mTphone = (TextView) layout.findViewById(R.id.fmcxtong_f1_phone1);
		mTwhere = (TextView) layout.findViewById(R.id.fmcxtong_f1_where);
		mEphone = (EditText) layout.findViewById(R.id.fmcxtong_f1_ephone);

		if (application.getDatas_load() != null) {
			phoneno = application.getDatas_load().user_login;
			// Shows the number in 3-4-4 groups, e.g. "13812345678" becomes "138 1234 5678".
			// onItemClick strips the spaces back out.
			mTphone.setText(phoneno.substring(0, 3) + " "
					+ phoneno.substring(3, 7) + " "
					+ phoneno.substring(phoneno.length() - 4, phoneno.length()));
		}

		mIlist = (ImageView) layout.findViewById(R.id.fmcxtong_f1_phonelist);

		nowifi = layout.findViewById(R.id.fmcxtong_when_nowifi);
		nowifi.setOnClickListener(this);

		mIlist.setOnClickListener(this);
		mTphone.setOnClickListener(this);

		// Without a network, the retry panel is shown and no lookup is sent.
		if (!net.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络链接不可用", Toast.LENGTH_SHORT).show();
			nowifi.setVisibility(View.VISIBLE);
		} else {
			qurrayprivicen(phoneno);
		}
		mEphone.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Switches to manual entry. isshuru decides which field onItemClick and the receiver read
		// or write.
		case R.id.fmcxtong_f1_phone1:
			isshuru = true;
			mTphone.setVisibility(View.GONE);
			mEphone.setVisibility(View.VISIBLE);
			mTwhere.setText("");
			break;

		case R.id.fmcxtong_f1_phonelist:
			// Returns to the displayed number and opens the contact activity, marked with extra
			// from=where.
			isshuru = false;
			mTphone.setVisibility(View.VISIBLE);
			mEphone.setVisibility(View.GONE);
			Intent i = new Intent(getActivity(), PhonefriendActivity.class);
			i.putExtra("from", "where");
			startActivity(i);
			break;
		case R.id.fmcxtong_when_nowifi:
			if (!net.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络链接不可用", Toast.LENGTH_SHORT)
						.show();
				nowifi.setVisibility(View.VISIBLE);
			} else {
				qurrayprivicen(phoneno);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// When check returns true, a dialog is shown and the click stops before any price or
		// number is taken.
		Checkpaypsw check=new Checkpaypsw();
	if (check.check(application)) {
		zidingy.showAlertDialog(getActivity(), "还未设置支付密码", "前往设置？");
		return;
	}
		
		// Both lists are read at the clicked position, so face value and price come from the same
		// package.
		face_price = list_hf.get(position);
		cz_price = list_hfp.get(position);
		// Spaces are removed from the chosen field, so "138 1234 5678" becomes "13812345678"
		// before use.
		if (!isshuru) {
			phoneno = mTphone.getText().toString().replace(" ", "");
		} else {
			phoneno = mEphone.getText().toString().replace(" ", "");
		}
		new PopupWindows(getActivity(), phoneno, cz_price);
		
	}

	/**
	 * Full-screen popup with a bottom panel that shows the number, region, carrier and price, and
	 * leads into payment on confirm.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, final String phoneno,
				final String cz_price) {
			View view = View.inflate(mContext, R.layout.item_popu_cxt, null);

			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.popowind_cxt_zhifu);
			ViewGroup.LayoutParams params=ll_popup.getLayoutParams();
			// Integer division runs first: a screenHigth of 1920 gives 1920/3=640, then 640*2=1280
			// pixels.
			params.height=MyApp.screenHigth/3*2;
			params.width = MyApp.screenWidth;
			ll_popup.setLayoutParams(params);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set together with outside-touchable so that touches outside
			// the panel can dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(view, Gravity.BOTTOM, 0, 0);
			update();
			TextView mTextinfo,mTextmone;
			mTextinfo=(TextView) view.findViewById(R.id.popowind_cxt_textinfo);
			mTextmone=(TextView) view.findViewById(R.id.popowind_cxt_textmoney);
			// Uses the province and operators fields from the latest lookup, not values passed in.
			mTextinfo.setText(phoneno+province+operators+cz_price+"元话费");
			mTextmone.setText(cz_price+"元");

			view.findViewById(R.id.popowind_cxt_finish).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							dismiss();
						}
					});
			// Confirm only opens the password activity with the price and the "cxtong" marker. The
			// charge request itself is started by the receiver.
			view.findViewById(R.id.popowind_cxt_zhifuok).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(getActivity(),
									CheckpaypswActivity.class);
							i.putExtra("paymoney", cz_price);
							i.putExtra("cxtong", "cxtong");
							startActivity(i);
							dismiss();
						}
					});

		}
	}

	/**
	 * The grid shows one cell per entry in list_hf. getItem returns the position, not the entry.
	 */
	class Chongzadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_hf.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Views are recycled through a Holder stored in the tag, so findViewById runs only
			// when a new cell is inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_gridview_czhi, null);
				holder.mTmoney = (TextView) convertView
						.findViewById(R.id.item_czhiadter_money);
				holder.mThowmcuh = (TextView) convertView
						.findViewById(R.id.item_czhiadter_howmuch);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String hf_str = list_hf.get(position);
			holder.mTmoney.setText(hf_str + "元");

			String hf_strp = list_hfp.get(position);
			holder.mThowmcuh.setText("售价：" + hf_strp + "元");

			return convertView;
		}

		class Holder {
			TextView mTmoney, mThowmcuh;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in intview, which runs once per instance because the
		// layout is cached.
		getActivity().unregisterReceiver(reciver);
	}

	class Czhireciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The literal "phoneno" is a signal to charge with the stored pid; any other value is
			// taken as a number to look up and display.
			String phoneno1 = intent.getExtras().getString("phoneno").toString().trim();
			if (phoneno1.equals("phoneno")) {
				cxtchongzhi(pid);
			} else {
				if (!net.isNetworkConnected(getActivity())) {
					Toast.makeText(getActivity(), "网络链接不可用", Toast.LENGTH_SHORT).show();
					nowifi.setVisibility(View.VISIBLE);
				} else {
					qurrayprivicen(phoneno1);
				}
				// The new number goes into whichever field is active, in grouped form for the text
				// view and raw for the edit field.
				if (!isshuru) {
					mTphone.setText(phoneno1.substring(0, 3) + " "
							+ phoneno1.substring(3, 7) + " "
							+ phoneno1.substring(phoneno1.length() - 4, phoneno1.length()));
				} else {
					Log.e("phoneno1", phoneno1);
					mEphone.setText(phoneno1);
				}
			}
		}
	}
	
	/**
	 * Keeps manual entry to at most 11 characters and starts a lookup once exactly 11 are present.
	 */
	private TextWatcher watcher=new TextWatcher() {
		private int endwordno;
		private int startwordno;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			startwordno = mEphone.getSelectionStart();
			endwordno = mEphone.getSelectionEnd();
			 // Past 11 characters, the character before the cursor (plus any selection) is
			 // removed. setText then fires this watcher again, now at 11 characters, which reaches
			 // the lookup branch.
			 if (mEphone.getText().toString().trim().length()>11) {
					s.delete(startwordno-1, endwordno);
					int tempSelection = endwordno;
					mEphone.setText(s);
					mEphone.setSelection(tempSelection);
					Log.e("11", "11");
				}else if (mEphone.getText().toString().trim().length()==11) {
					phoneno=s.toString().trim();
					Log.e("phoneno", phoneno);
					qurrayprivicen(phoneno);}
		}
	};
}
