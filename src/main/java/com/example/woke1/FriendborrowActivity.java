/*
 * Lets the user pick friends from a list loaded from the server and sends their user ids back to
 * the caller. onCreate reads the ids that are already checked and calls intview, which wires the
 * letter sidebar, the search box and both buttons and then calls getfriendlist. The response fills
 * datalist with Data_myfriendb entries, each pre-checked when its userid is among those ids and
 * tagged with a section letter taken from the pinyin of its name. The list is then sorted and
 * given a new Myadapter. Tapping a row's check icon flips its type, the OK button returns every
 * checked userid, and the sidebar and search box only scroll the list.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.norlanex.handle.CharacterParser;
import com.norlanex.handle.PinyinComparator;
import com.norlanex.handle.SideBar;
import com.beltetra.data.Data_myfriendb;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendborrowActivity extends Activity {
	
	private MyApp application;
	// 左侧排序表
	private SideBar sideBar;
	private ListView mListView;
	/**
	 * Holds every loaded friend; an entry's type is its selection state, flipped by the check icon
	 * and read by the OK button.
	 */
	private ArrayList<Data_myfriendb> datalist=new ArrayList<Data_myfriendb>();
	private ImageLoader imageLoader;
	private Intent  intent;
	/**
	 * Stays null until a response with at least one friend arrives, which is why the sidebar
	 * listener checks it before use.
	 */
	private Myadapter adapter;
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;

	private EditText mEcarno;

	private RelativeLayout mBar;
	
	/**
	 * Filled only when OK is tapped.
	 */
	private ArrayList<String> friendlist=new ArrayList<String>();
	/**
	 * Ids the caller passes in as already checked; each is compared by string equality with the
	 * userid of each loaded friend.
	 */
	private ArrayList<String> chenckedf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendborrow);
		imageLoader=new ImageLoader(FriendborrowActivity.this);
		intent=getIntent();
		chenckedf=intent.getStringArrayListExtra("chenckedf");
		application=(MyApp) getApplication();
		
		intview();
		
	}
	@Override
	protected void onDestroy() {
		// Releases the image loader's cached avatars when the screen is destroyed.
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}
	
	private void intview() {
		mListView=(ListView) findViewById(R.id.avfriendbor_listview);
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		/**
		 * 快速滚动条
		 */
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				Log.e(""+s, ""+s.charAt(0));
				if (adapter!= null) {
					// Finds the first row whose section letter matches the touched letter; -1
					// means no friend falls under that letter, so the list does not move.
					int position =adapter.getPositionForSection(s.charAt(0));
					if (position!= -1) {
						mListView.setSelection(position);
					}
				}
			}
		});
		
		mEcarno = (EditText) findViewById(R.id.avborrowf_edit_search);
		mEcarno.addTextChangedListener(watcher);
		mBar = (RelativeLayout) findViewById(R.id.avborrowf_progress_bar);
		
		
		findViewById(R.id.avfriendbor_image_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		
		findViewById(R.id.avfriendbor_text_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Gathers the userid of each entry with type 1, in the sorted display order.
				for (int i = 0; i < datalist.size(); i++) {
					if(datalist.get(i).type==1){
						friendlist.add(datalist.get(i).userid);
					}
					
				}
				intent.putExtra("datalist", friendlist);
				// The chosen ids go back under "datalist" with result code 403, on the same Intent
				// that brought "chenckedf" in.
				setResult(403, intent);
				finish();
			}
		});
		getfriendlist();
	}
	
	private void getfriendlist(){
		// Without logged-in user data no request is sent and the list stays empty.
		if(application.getDatas_load()!=null){
			final AsyncHttpClient ahc=new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(FriendborrowActivity.this);
			ahc.setCookieStore(myCookieStore);
			RequestParams params=new RequestParams();
			params.put("g", "api");
			params.put("m", "user");
			params.put("a", "myFridenlist");
			params.put("userid", application.getDatas_load().getId());
			Log.e("params", params.toString());
			ahc.get("https://app.server.example:8384/index.php?",params, new JsonHttpResponseHandler(){
				public void onStart() {
					super.onStart();
					// The progress bar stays visible from the start of the request until onFinish
					// hides it.
					mBar.setVisibility(View.VISIBLE);
				};
				public void onFinish() {
					super.onFinish();
					mBar.setVisibility(View.GONE);
				};
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("\ufffd\u03f4\ufffd", "\ufffd\u05bb\ufffd\ufffd"+response);
					try {
						String flag=response.getString("flag");
						if(flag.equals("success")){
							JSONObject obj=response.getJSONObject("data");
							JSONArray jsonArray=obj.getJSONArray("data");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject infojo=jsonArray.getJSONObject(i);
								String head=infojo.getString("head");
								String userid=infojo.getString("userid");
								String name=infojo.getString("name");
								int type=0;
								// A friend starts checked when its userid equals any passed-in id;
								// with chenckedf ["7"], the friend whose userid is "7" gets type
								// 1.
								if(chenckedf.size()>0){
									for(int j=0;j<chenckedf.size();j++){
										if(chenckedf.get(j).equals(userid)){
											type=1;
										}
									}
									
								}
								String pinyin = characterParser.getSelling(name);
								// The first pinyin character, uppercased, becomes the section
								// letter; a name whose pinyin starts with "zh" gets "Z", and
								// anything outside A–Z falls back to "#".
								String sortString = pinyin.substring(0, 1).toUpperCase();

								String shouzimu="#";
								// 正则表达式，判断首字母是否是英文字母
								if (sortString.matches("[A-Z]")) {
									shouzimu = sortString.toUpperCase();
								}
								Data_myfriendb item=new Data_myfriendb(head, userid, name, type, shouzimu);
								datalist.add(item);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showLoadError();
					}
					
					// The sort runs before a fresh adapter is bound, so the section headers and
					// the sidebar lookups follow the sorted order.
					if(datalist.size()>0){
						Collections.sort(datalist, pinyinComparator);
						adapter=new Myadapter();
						mListView.setAdapter(adapter);
					}
				}
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					showLoadError();
				};
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					showLoadError();
				};
			});
		}
	}
	
	/**
	 * Shared by the parse and network failure paths: it empties datalist and disables OK, so no
	 * partial selection can be returned, then shows a toast.
	 */
	private void showLoadError() {
		datalist.clear();
		findViewById(R.id.avfriendbor_text_ok).setEnabled(false);
		Toast.makeText(FriendborrowActivity.this, "好友列表加载失败", Toast.LENGTH_SHORT).show();
	}
	
	class Myadapter extends BaseAdapter{


		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}
		
		/**
		 * Returns the character code of the entry's section letter, so "A" gives 65; this value is
		 * compared with the argument of getPositionForSection.
		 */
		public int getSectionForPosition(int position) {
			return datalist.get(position).shouzimu.charAt(0);
		}

		/**
		 * A linear scan that returns the index of the first entry whose section letter has the
		 * given code, or -1 if none does.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = datalist.get(i).shouzimu;
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewgroup) {
			Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView=getLayoutInflater().inflate(R.layout.friendb_item_layout, null);
				holder.usericon=(ImageView) convertView.findViewById(R.id.item_friendb_icon);
				holder.iconcheck=(ImageView) convertView.findViewById(R.id.item_friendb_iconcheck);
				holder.textname=(TextView) convertView.findViewById(R.id.item_friendb_text);
				holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			Data_myfriendb myfriend=datalist.get(position);
			
			//根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if(position == getPositionForSection(section)){
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(datalist.get(position).shouzimu);
			}else{
				holder.tvLetter.setVisibility(View.GONE);
			}
			
			holder.textname.setText(myfriend.name);
			
			imageLoader.DisplayImage("http://"+myfriend.head, holder.usericon, false, true, true, 0);
			if(myfriend.type==0){
				holder.iconcheck.setImageDrawable(getResources().getDrawable(R.drawable.item_imag_friendb));
			}else {
				holder.iconcheck.setImageDrawable(getResources().getDrawable(R.drawable.item_imag_friendb1));
			}
			
			// The listener captures this row's position, flips its type between 0 and 1 and
			// redraws, so the next getView swaps the check drawable.
			holder.iconcheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(datalist.get(position).type==1){
						datalist.get(position).type=0;
					}else {
						datalist.get(position).type=1;
					}
					adapter.notifyDataSetChanged();
				}
			});
			
			
			return convertView;
		}
		public class Holder {
			ImageView usericon;
			ImageView iconcheck;
			TextView textname;
			TextView tvLetter;
		}




	}

	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Jumps to the first friend whose name begins with the typed text. Because the
			// substring has exactly the text's length, endsWith works as an equality test, so
			// typing "Li" selects the first name that starts with "Li". Blank input does nothing.
			String mca = "" + mEcarno.getText().toString().trim();
			if (!mca.equals("")) {
				int lengtch = mca.length();

				for (int i = 0; i < datalist.size(); i++) {
					if (datalist.get(i).name.length()>= lengtch
							&& datalist.get(i).name.substring(0, lengtch).endsWith(mca)) {
						mListView.setSelection(i);
						break;
					}
				}
			}

		}
	};
	
	
}
