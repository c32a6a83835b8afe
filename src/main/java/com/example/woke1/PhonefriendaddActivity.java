package com.example.woke1;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.Data_nearbyperson;
import com.beltetra.data.Data_phoneaddfrien;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.YxListEvent;
import com.dalveRex.view.util.Util;
import com.norlanex.handle.CharacterParser;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 从手机通讯录添加好友。
 * 点“添加”按手机号查找平台用户，找到即发送好友请求，未注册的联系人可发短信邀请。
 */
public class PhonefriendaddActivity extends BaseActivity {
	private ListView mListView;
	private TextView mTempty;
	private Phoneaddadater adapter;
	private ArrayList<Data_phoneaddfrien> datalist = new ArrayList<Data_phoneaddfrien>();
	private CharacterParser characterParser;
	private MyApp application;
	private Datas_load loaded;
	private Dialog dialog;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_phonefriendadd);
	}

	@Override
	public void initView() {
		application = (MyApp) getApplication();
		characterParser = CharacterParser.getInstance();
		findViewById(R.id.avphonefadd_image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTempty = (TextView) findViewById(R.id.avphonefadd_text_empty);
		mListView = (ListView) findViewById(R.id.avphonefadd_listview);
		adapter = new Phoneaddadater();
		mListView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		getPhoneContacts();
	}

	@Override
	public void initActivity() {

	}

	/**
	 * 读取手机通讯录联系人（姓名、号码）
	 */
	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor.getString(1);
				if (phoneNumber != null) {
					if (phoneNumber.startsWith("+86")) {
						phoneNumber = phoneNumber.substring(3);
					}
					phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
				}
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				String contactName = phoneCursor.getString(0);
				if (TextUtils.isEmpty(contactName)) {
					contactName = phoneNumber;
				}
				String pinyin = characterParser.getSelling(contactName);
				String shouzimu = "#";
				if (!TextUtils.isEmpty(pinyin)) {
					String sortString = pinyin.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						shouzimu = sortString;
					}
				}
				datalist.add(new Data_phoneaddfrien(contactName, phoneNumber, "", 0, shouzimu));
			}
			phoneCursor.close();
		}
		//按首字母排序，“#”排在最后
		Collections.sort(datalist, new Comparator<Data_phoneaddfrien>() {
			@Override
			public int compare(Data_phoneaddfrien o1, Data_phoneaddfrien o2) {
				boolean s1 = o1.shouzimu.equals("#");
				boolean s2 = o2.shouzimu.equals("#");
				if (s1 != s2) {
					return s1 ? 1 : -1;
				}
				return o1.shouzimu.compareTo(o2.shouzimu);
			}
		});
		adapter.notifyDataSetChanged();
		mTempty.setVisibility(datalist.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 按手机号查找平台用户
	 */
	private void finduser(final Data_phoneaddfrien data) {
		loaded = application.getDatas_load();
		if (loaded == null) {
			tishiToast("请先登录");
			return;
		}
		dialog = Util.createLoadingDialog(this);
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", loaded.getId());
		params.put("word", data.userid);
		ahc.post("https://app.example:8384/index.php?s=/Api/Yunxin/getUserList", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String to_user_id = null;
				try {
					String Result = new String(bytes, "utf-8");
					Log.e("通讯录查找用户 Result", Result + "");
					JSONObject json = new JSONObject(Result);
					if (json.getString("flag").equals("success") && json.has("data")) {
						String list = json.getJSONObject("data").getString("data");
						ArrayList<Data_nearbyperson> mlist = (ArrayList<Data_nearbyperson>) JSONArray.parseArray(list, Data_nearbyperson.class);
						if (mlist != null) {
							for (Data_nearbyperson person : mlist) {
								if (!loaded.getId().equals(person.getUser_id())) {
									to_user_id = person.getUser_id();
									break;
								}
							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					Util.closeDialog(dialog);
					tishi("请求失败");
					return;
				}
				if (to_user_id != null) {
					addyxFrend(to_user_id);
				} else {
					Util.closeDialog(dialog);
					yaoqing(data);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Util.closeDialog(dialog);
				tishi("请求失败");
			}
		});
	}

	/**
	 * 发送好友请求
	 */
	private void addyxFrend(String to_user_id) {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", loaded.getId());
		params.put("to_user_id", to_user_id);
		ahc.post("https://app.example:8384/index.php?s=/Api/Yunxin/addFriendByUserId", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				Util.closeDialog(dialog);
				try {
					String Result = new String(bytes, "utf-8");
					Log.e("添加云信好友 Result", Result + "");
					JSONObject json = new JSONObject(Result);
					if (json.getString("flag").equals("success")) {
						tishiToast("已经发送");
						EventBus.getDefault().post(new YxListEvent());
					} else {
						tishi(json.getString("info"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					tishi("请求失败");
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				Util.closeDialog(dialog);
				tishi("请求失败");
			}
		});
	}

	/**
	 * 联系人未注册：短信邀请
	 */
	private void yaoqing(final Data_phoneaddfrien data) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(data.head + " 还未注册，是否发送短信邀请？")
				.setPositiveButton("邀请", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + data.userid));
						intent.putExtra("sms_body", getResources().getString(R.string.share_content));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	class Phoneaddadater extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.item_phonefadd_adter, null);
				holder.catalog = (TextView) convertView.findViewById(R.id.item_phonefadd_catalog);
				holder.name = (TextView) convertView.findViewById(R.id.item_phonefadd_name);
				holder.phone = (TextView) convertView.findViewById(R.id.item_phonefadd_phone);
				holder.add = (TextView) convertView.findViewById(R.id.item_phonefadd_add);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final Data_phoneaddfrien data = datalist.get(position);
			// 每个首字母分组只在第一项显示字母
			if (position == 0 || !datalist.get(position - 1).shouzimu.equals(data.shouzimu)) {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(data.shouzimu);
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
			holder.name.setText(data.head);
			holder.phone.setText(data.userid);
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finduser(data);
				}
			});
			return convertView;
		}

		class Holder {
			TextView catalog;
			TextView name;
			TextView phone;
			TextView add;
		}
	}
}
