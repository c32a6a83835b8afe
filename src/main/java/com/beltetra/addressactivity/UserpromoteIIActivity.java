/*
 * Shows the user's profile (nickname, avatar, region) together with a QR code for a promotion link
 * that the server returns for the organisation id passed in the Intent. Each onResume loads the
 * current user data again and, when there is both a user id and an org id, requests the link; a
 * successful reply stores the url in a field and draws it as a QR bitmap. The share button reads
 * that same field, so sharing or copying only works after a reply has set the url.
 */
package com.beltetra.addressactivity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.xl.xxl.imagecache.ImageLoader;

import com.google.zxing.WriterException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.encoding.EncodingHandler;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动密码 推广
 */
public class UserpromoteIIActivity extends Activity {
	private Intent intent;
	/**
	 * Loads the avatar; its disk and memory caches are cleared in onDestroy.
	 */
	private ImageLoader imageLoader;
	private TextView mTshare;
	private TextView mTadd;
	private TextView mTname;
	private ImageView mIermae;
	private ImageView mIcon;
	private Datas_load loaded;
	private int screenHigth;
	private int screenWidth;
	private MyApp myapp;
	private ClipboardManager myClipboard;
	private ClipData myClip;
	/**
	 * Written only by the request callback and read by showShare and its copy entry.
	 */
	private String url;
	private TextView mTitle;
	private String titleString;
	/**
	 * -1 is the default when the Intent has no "orgid" extra, and with that value no code request
	 * is ever sent.
	 */
	private int mOrgId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_er);
		imageLoader = new ImageLoader(this);
		myapp = MyApp.getInstance();
		screenHigth = MyApp.screenHigth;
		screenWidth = MyApp.screenWidth;
		findViewById(R.id.user_er_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mIcon = (ImageView) findViewById(R.id.user_er_imgeicon);
		mIermae = (ImageView) findViewById(R.id.user_er_imger);
		mTadd = (TextView) findViewById(R.id.user_er_textadd);
		mTname = (TextView) findViewById(R.id.user_er_textname);
		mTitle = (TextView) findViewById(R.id.fmuser_text_title);
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		mTshare = (TextView) findViewById(R.id.avhtml_text_share);
		mTshare.setVisibility(View.VISIBLE);
		mTshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShare();
			}
		});
		intent= getIntent();
		titleString = intent.getStringExtra("title");
		mOrgId = intent.getIntExtra("orgid", -1);

		mTitle.setText(titleString);

		ViewGroup.LayoutParams para = mIermae.getLayoutParams();// 获取imageview布局参数
		// The division happens before the multiplication, so a width of 1080 gives 1080 / 5 * 4 =
		// 216 * 4 = 864 px, and the view is a square of that size.
		para.width = screenWidth / 5 * 4;
		para.height = screenWidth / 5 * 4;
		mIermae.setLayoutParams(para);
		if (myapp.getDatas_load() != null) {
			// Region text is set only when a non-empty province is present. Otherwise the layout's
			// text stays as it is.
			if (myapp.getDatas_load().getProvince_id() != null && !"".equals(myapp.getDatas_load().getProvince_id())) {
				mTadd.setText(myapp.getDatas_load().getProvince_id() + " " + myapp.getDatas_load().getCity_id());
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// This is read again on every resume so that the nickname, avatar and QR code follow the
		// latest user data, and it repeats the request each time.
		loaded = myapp.getDatas_load();
		if (loaded != null) {
			mTname.setText(loaded.getUser_nicename());
			if (!TextUtils.isEmpty(loaded.getAvatar())) {
				imageLoader.DisplayImage("http://" + loaded.getAvatar(), mIcon, false, true, false, 0);
			}
		}
		// Only an exact match with that title gives "Promocode". Any other title gives
		// "IdPromocode".
		String type = titleString.equals("中交所推广") ? "Promocode" : "IdPromocode";
		if (loaded != null && !TextUtils.isEmpty(loaded.getId())){
			Log.e("mOrgId.........",""+mOrgId);
			getmyerweima(type);

		}
	}

	/**
	 * @param type 推广码类型:中交所推广类型-->(Promocode);会员推广类型->(IdPromocode)
	 */
	private void getmyerweima(String type) {
		// Without an org id, nothing is requested, and url stays as it was.
		if (mOrgId != -1){
			AsyncHttpClient ahc = new AsyncHttpClient();
			RequestParams para = new RequestParams();
			para.put("g","api");
			para.put("m","user");
			para.put("a","promocodeDetail");
			para.put("userid",myapp.getDatas_load().getId());
			para.put("orgid",mOrgId);
			// The user id is read from MyApp again here and is not taken from the loaded field, so
			// it reflects the application's data at call time.
			ahc.get("https://app.promo-host.example:8384/index.php?", para, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.e("onSuccess"+myapp.getDatas_load().getId(),"--"+response);
					try {
						String flag = response.getString("flag");
						// Any flag other than "success" leaves url and the QR image unchanged.
						// Missing keys throw a JSONException, which is caught below.
						if (flag.equals("success")){
							JSONObject dataObject = response.getJSONObject("data");
							JSONObject data = dataObject.getJSONObject("data");
							String mycode = data.getString("code");
							Log.e("UserPromote", mycode);
							// Until a reply succeeds, url stays null, and showShare does not open
							// the share sheet without it.
							url = data.getString("url");
							System.out.println(mycode);
							// isFinishing stops the code from drawing a bitmap into an activity
							// that is closing while the reply arrives.
							if (url != null && !url.equals("") && !isFinishing()) {
								try {
									// Encodes the link as a 350-pixel QR bitmap. The ImageView
									// then shows it at the square size set in onCreate.
									Bitmap mapAdd = EncodingHandler.createQRCode(url, 350);
									mIermae.setImageBitmap(mapAdd);
								} catch (WriterException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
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

	}

	@Override
	protected void onDestroy() {
		// Both caches are emptied before super.onDestroy so that the avatar bitmaps do not stay
		// cached after the screen closes.
		imageLoader.clearCache();
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}

	private void showShare() {
		// Before any reply has stored a link, this shows a "try again later" toast and does not
		// open the share sheet.
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(getApplicationContext(), "暂无推广链接，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		MyApp.getInstance().initShare();
		OnekeyShare oks = new OnekeyShare();
		final Bitmap shareLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ssdk_oks_logo_fuzhi);
		final String FUZHI = "复制链接";
		View.OnClickListener onClickListenerFuzhi = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This reads the field at click time, not a captured copy, so a link refreshed by
				// a later resume is what gets copied.
				myClip = ClipData.newPlainText("text", UserpromoteIIActivity.this.url);
				myClipboard.setPrimaryClip(myClip);
				Toast.makeText(getApplicationContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
		};
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.disableSSOWhenAuthorize();

		oks.setCustomerLogo(shareLogo, FUZHI, onClickListenerFuzhi);
		//自定义menu图标和自定义点击事件
		oks.setTitle(getResources().getString(R.string.oem_title_tuijian_share));
		oks.setTitleUrl(url);
		oks.setText(getResources().getString(R.string.share_content));
		oks.setImageUrl(getResources().getString(R.string.oem_url_tuijian_share));
		oks.setUrl(url);
		oks.setComment(getResources().getString(net.bither.util.R.string.app_name));
		oks.setSite(getResources().getString(R.string.oem_title_tuijian_share));
		oks.setSiteUrl(url);
		oks.setVenueName(getResources().getString(net.bither.util.R.string.app_name));
		// 启动分享GUI
		oks.show(this);
	}

}
