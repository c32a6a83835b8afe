/*
 * Lets the user pick an IoT card recharge plan from a grid and start paying for it. On the first
 * view creation it registers a broadcast receiver and, if the network is up, fetches plan periods
 * and prices into two parallel lists that the grid adapter reads by position. Tapping a tile
 * checks the payment password state, requires a 19-character card number, and opens a bottom popup
 * whose confirm button starts the password activity. The recharge request itself is sent only when
 * a matching broadcast arrives, using the card number, period and price stored at tap time.
 */
package com.beltetra.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class Caixtong3Fragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private GridView mGridView;
	private Chongzliuadapter adapter;
	private View layout;
	private LayoutInflater minflater;

	/**
	 * Recharge periods from the server; list_hfp holds the price for the same index, so both lists
	 * must stay the same length for getView and onItemClick.
	 */
	private ArrayList<String> list_hf = new ArrayList<String>();
	private ArrayList<String> list_hfp = new ArrayList<String>();
	/**
	 * Period chosen on the last tap, sent later as recharge_cycles.
	 */
	private String face_price;
	private TextView mTphone;
	private TextView mTok;
	private ImageView mIlist;
	private TextView mTwhere;
	private EditText mEphone;
	private RelativeLayout mBar;
	private Czhilreciver reciver;
	private Intentnet net;
	private Alertdialogall zidingy;
	/**
	 * Overlay shown when there is no connection or the plan load fails; tapping it retries the
	 * load through onClick.
	 */
	private View nowifi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached, so intview runs once per fragment instance and the receiver is
		// registered only once.
		if (layout == null) {
			this.minflater = inflater;
			layout = inflater.inflate(R.layout.cxtong1_layout, null);
			intview();
		} else {
			// 缓存的rootView需要判断是否已经被加过parent，
			// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		}

		return layout;
	}

	private void intview() {
		net = new Intentnet();
		reciver = new Czhilreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beltetra.cxtongwuactivity");
		// Only broadcasts from senders holding this permission are delivered; the registration is
		// undone in onDestroy.
		getActivity().registerReceiver(reciver, filter, Manifest.permission.BROADCAST, null);
		zidingy = new Alertdialogall();
		mBar = (RelativeLayout) layout.findViewById(R.id.fmcxtf_frame1);

		// Must be set here, before onItemClick or cxtchongzhil read it.
		application = (MyApp) getActivity().getApplication();
		mGridView = (GridView) layout.findViewById(R.id.fmcxtong_f1_gridview);
		adapter = new Chongzliuadapter();
		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(this);
		mTphone = (TextView) layout.findViewById(R.id.fmcxtong_f1_phone1);
		mTphone.setVisibility(View.GONE);

		mTwhere = (TextView) layout.findViewById(R.id.fmcxtong_f1_where);
		mTwhere.setVisibility(View.GONE);
		mEphone = (EditText) layout.findViewById(R.id.fmcxtong_f1_ephone);
		mEphone.setVisibility(View.VISIBLE);
		mIlist = (ImageView) layout.findViewById(R.id.fmcxtong_f1_phonelist);
		mIlist.setVisibility(View.GONE);

		mTok = (TextView) layout.findViewById(R.id.fmcxtong_relative_ok);
		// The phone label, location text and contact-list icon are hidden, so the card number can
		// only be typed into the EditText.
		mEphone.setHint("请输入物联网卡号");
		nowifi = layout.findViewById(R.id.fmcxtong_when_nowifi);
		nowifi.setOnClickListener(this);
		// With no connection the request is skipped and the overlay lets the user retry.
		if (!net.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "网络链接不可用", Toast.LENGTH_SHORT).show();
			nowifi.setVisibility(View.VISIBLE);
		} else {
			qurraydatalist();
		}
	}

	/**
	 * Fetches plan periods and prices with a GET carrying g, m and a as query parameters, sending
	 * the persisted cookies along.
	 */
	private void qurraydatalist() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				getActivity());
		ahc.setCookieStore(myCookieStore);
		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "mobile");
		params.put("a", "getM2MbsInfo");
		ahc.get("https://app.online-service.example:8384/index.php?", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				Log.e("套餐d", "套餐d" + response);
				try {
					if (response.getString("flag").equals("success")) {
						nowifi.setVisibility(View.GONE);
						// Both lists are cleared before refilling, so a retry does not duplicate
						// tiles.
						list_hf.clear();
						list_hfp.clear();
						JSONObject object = response.getJSONObject("data")
								.getJSONObject("data");
						String huafei = object.getString("huafei");
						String hfprice = object.getString("hfprice");
						// split takes a regex, so the pipe is escaped; for example "6|12" with
						// "30|55" yields two tiles: 6 at 30 and 12 at 55.
						String[] hf1 = huafei.split("\\|");
						for (int i = 0; i < hf1.length; i++) {
							String string = hf1[i];
							list_hf.add(string);
						}
						String[] hfp1 = hfprice.split("\\|");
						for (int i = 0; i < hfp1.length; i++) {
							String string = hfp1[i];
							list_hfp.add(string);
						}

					} else {
						nowifi.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The grid is refreshed only when both lists hold data; on a non-success flag the
				// lists keep their earlier content.
				if (list_hf.size() > 0 && list_hfp.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			}

			public void onFailure(int statusCode,
					Header[] headers, String responseString,
					Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.e("sd", "sd" + responseString);
				nowifi.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStart() {
				super.onStart();
				// Progress bar stays visible from request start until onFinish hides it.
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
	 * Card number and price captured in onItemClick and read later by cxtchongzhil when the
	 * broadcast arrives.
	 */
	private String lastwulian;
	private String cz_price;

	/**
	 * Sends the recharge with iccid, recharge_cycles, money and user_id; nothing is sent when no
	 * login data is stored.
	 */
	private void cxtchongzhil() {
		if (application.getDatas_load() != null) {
			AsyncHttpClient ahc = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(
					getActivity());
			ahc.setCookieStore(myCookieStore);
			RequestParams params = new RequestParams();
			params.put("g", "api");
			params.put("m", "mobile");
			params.put("a", "m2mbs");
			params.put("iccid", lastwulian);
			params.put("recharge_cycles", face_price);
			params.put("money", cz_price);
			params.put("user_id", application.getDatas_load().getId());
			Log.e("params", params.toString());
			ahc.get("https://app.online-service.example:8384/index.php?", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode,
								Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Response may arrive after the fragment is detached, when there is no
							// context for a toast.
							if (getActivity() == null) {
								return;
							}
							try {
								String flag = response.getString("flag");
								String info = response.getString("info");
								// On success the server's info is shown; otherwise info and
								// data.data.error are joined, as in "info,error". If that nested
								// object is missing, the JSONException is only printed and no
								// toast appears.
								if (flag.equals("success")) {
									Toast.makeText(getActivity(), "" + info, Toast.LENGTH_SHORT)
											.show();
								} else {
									JSONObject jsonObject2 = response
											.getJSONObject("data").getJSONObject(
													"data");
									String string = ""
											+ jsonObject2.getString("error");
									Toast.makeText(getActivity(),
											info + "," + string, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						public void onFailure(int statusCode,
								Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							if (getActivity() == null) {
								return;
							}
							// Transport failure shows a payment-failed message asking the user to
							// check the network and retry.
							Toast.makeText(getActivity(), "支付失败，请检查网络后重试", Toast.LENGTH_SHORT)
									.show();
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
	}

	private MyApp application;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Checkpaypsw check = new Checkpaypsw();
		// A true result shows a dialog offering to set a payment password, and no plan is
		// selected.
		if (check.check(application)) {
			zidingy.showAlertDialog(getActivity(), "还未设置支付密码", "前往设置？");
		} else {
			// The grid position indexes both parallel lists.
			face_price = list_hf.get(position);
			cz_price = list_hfp.get(position);
			// Spaces are stripped before the length check, so 19 digits typed with 4 spaces (23
			// characters) pass.
			lastwulian = mEphone.getText().toString().replace(" ", "");
			if (lastwulian.length() != 19) {
				Toast.makeText(getActivity(), "物联网号为19位", Toast.LENGTH_SHORT).show();
			} else {
				// The popup shows itself in its constructor, so no reference is kept.
				new PopupWindows(getActivity(),lastwulian,cz_price);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the no-network overlay is handled; it repeats the connectivity check from intview.
		switch (v.getId()) {
		case R.id.fmcxtong_when_nowifi:
			if (!net.isNetworkConnected(getActivity())) {
				Toast.makeText(getActivity(), "网络链接不可用", Toast.LENGTH_SHORT).show();
				nowifi.setVisibility(View.VISIBLE);
			} else {
				qurraydatalist();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Reads the fragment's lists directly; the tile count comes from list_hf.
	 */
	class Chongzliuadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_hf.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the plan data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row gets a holder stored in its tag; a recycled row reuses it.
			if (null == convertView) {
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
			// Recharge period in months, shown as years
			String hf_str = list_hf.get(position);
			// Six month counts map to half-year labels up to three years, for example "18" gives
			// one and a half years; any other value sets no text.
			if (hf_str.equals("6")) {
				holder.mTmoney.setText("半年");
			} else if (hf_str.equals("12")) {
				holder.mTmoney.setText("一年");
			} else if (hf_str.equals("18")) {
				holder.mTmoney.setText("一年半");
			} else if (hf_str.equals("24")) {
				holder.mTmoney.setText("两年");
			} else if (hf_str.equals("30")) {
				holder.mTmoney.setText("两年半");
			} else if (hf_str.equals("36")) {
				holder.mTmoney.setText("三年");
			}

			String hf_strp = list_hfp.get(position);
			// Price shown with a sale-price prefix and yuan suffix, for example "30" becomes
			// 售价：30元.
			holder.mThowmcuh.setText("售价：" + hf_strp + "元");

			return convertView;
		}

		class Holder {
			TextView mTmoney;
			TextView mThowmcuh;
			RelativeLayout mReachange;

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in intview, which runs once because the root view is cached.
		getActivity().unregisterReceiver(reciver);
	}

	/**
	 * Starts the recharge request when the broadcast's phoneno extra, trimmed, equals the literal
	 * "phoneno".
	 */
	class Czhilreciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String string = intent.getExtras().getString("phoneno");
			if (string.toString().trim().equals("phoneno")) {
				cxtchongzhil();

			}
		}

	}

	/**
	 * Full-screen transparent popup whose inner panel slides up from the bottom, showing the card
	 * number and price with cancel and confirm buttons.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, final String lastwulian,final String cz_price) {
			View view = View.inflate(mContext, R.layout.item_popu_cxt, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.popowind_cxt_zhifu);
			android.view.ViewGroup.LayoutParams params = ll_popup
					.getLayoutParams();
			// Integer division runs first: a 1920-pixel screen gives 1920 / 3 = 640, then 1280;
			// 1000 gives 333, then 666.
			params.height = MyApp.screenHigth / 3 * 2;
			params.width = MyApp.screenWidth;
			ll_popup.setLayoutParams(params);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// PopupWindow needs a background drawable for outside touches and the back key to
			// dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(view, Gravity.BOTTOM, 0, 0);
			update();
			TextView mTextinfo = (TextView) view
					.findViewById(R.id.popowind_cxt_textinfo);
			TextView mTextmone = (TextView) view
					.findViewById(R.id.popowind_cxt_textmoney);
			// Reads like card number, IoT label, price and recharge text, e.g. number + 物联网 + 55 +
			// 元充值.
			mTextinfo.setText(lastwulian+"物联网"+cz_price+"元充值");
			mTextmone.setText(cz_price+"元");
			view.findViewById(R.id.popowind_cxt_finish).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							dismiss();
						}
					});
			view.findViewById(R.id.popowind_cxt_zhifuok).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// Passes the price and a cxtong marker of "wulianwang" to the password
							// check; the recharge request itself waits for the broadcast handled
							// by Czhilreciver.
							Intent intent = new Intent(getActivity(),
									CheckpaypswActivity.class);
							intent.putExtra("paymoney", cz_price);
							intent.putExtra("cxtong", "wulianwang");
							startActivity(intent);
							dismiss();
						}
					});
		}
	}
}
