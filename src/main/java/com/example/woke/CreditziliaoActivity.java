/*
 * Lets the user attach up to three images to loan paperwork, one per slot. The "maplist" extra
 * supplies the slot captions and decides how many slots are active. Tapping a slot records it in
 * whichmap and opens a popup offering camera, gallery or cancel. The camera result, the gallery
 * result and a broadcast each decode a bitmap into the slot whichmap names and store its file
 * path. The back text gathers the non-empty paths and returns them with result code 302.
 */
package com.example.woke;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetra.method.MyApp;
import com.beltetra.photoactivity.Bimp;
import com.briverel.online.Manifest;
import com.briverel.online.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//借款的资料
public class CreditziliaoActivity extends Activity {
	/** 照相的标记 */
	private static final int PHOTO_CAPTURE = 17;
	/**
	 * Camera output folder. photo() replaces photoName with a timestamped file before each
	 * capture, and the camera result reads that same field.
	 */
	private String photoPath = "/sdcard/briverel/";
	private String photoName = photoPath + "briverel.jpg";
	private String newName = "";
	/**
	 * Replaced in photo() with the URI of the timestamped file.
	 */
	Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
	private LinearLayout mLinearLayout;
	private RelativeLayout mLayout1,mLayout2,mLayout3;
	private ImageView mView1,mView2,mView3;
	private ImageView mIma1,mIma2,mIma3;
	private MyApp myapp;
	private int phonewihd;
	private String trim;
	private TextView mTfor,mTView1,mTView2,mTView3;
	private ArrayList<String> listurl = new ArrayList<String>();
	/**
	 * An empty string means the slot has no image; the back handler skips empty slots.
	 */
	private String mapurl1="",mapurl2="",mapurl3="";
	private Intent intent;
	/**
	 * 0 until a slot is tapped, then 1 to 3. Results that arrive later are placed in whichever
	 * slot this names.
	 */
	private int whichmap = 0;
	private ArrayList<String> maplist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creditziliao);
		// The thread policy logs disk and network access on this thread; the VM policy kills the
		// process if it detects leaked SQLite objects.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		intent = getIntent();
		// trim becomes the header caption. maplist must be non-null, because intview reads its
		// size.
		trim = intent.getStringExtra("trim");
		maplist = intent.getStringArrayListExtra("maplist");
		myapp = (MyApp)getApplication();
		// Screen width from MyApp, used below to size the three square slots.
		phonewihd = myapp.screenWidth;
		intview();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//相册  
		if(resultCode==Activity.RESULT_OK&&requestCode==1){
			BitmapFactory.Options op = new BitmapFactory.Options();
            // inSampleSize表示缩略图大小为原始图片大小的几分之一，若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，图片大小就为原始大小的1/9
            op.inSampleSize = 4;
			getContentResolver();
					try {
						//data是类Intent
					     Uri originalUri = data == null ? null : data.getData();
					     String[] proj = {MediaStore.Images.Media.DATA};  
					       
					     //好像是android多媒体数据库的封装接口，具体的看Android文档  
					     Cursor cursor = originalUri == null ? null : managedQuery(originalUri, proj, null, null, null);  
					     if (cursor == null) {
					    	 Toast.makeText(this, "图片获取失败，请重试", Toast.LENGTH_SHORT).show();
					    	 return;
					     }
					     //按我个人理解 这个是获得用户选择的图片的索引值  
					     int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
					     cursor.moveToFirst();
					     String path=cursor.getString(column_index);
					     Bitmap bm = BitmapFactory.decodeFile(path, op);
					     // Here any whichmap other than 1 or 2, including 0, fills slot 3.
					     if(whichmap == 1){
					    	 mapurl1 = path;
					    	 mView1.setVisibility(View.VISIBLE);
					    	 mView1.setImageBitmap(bm);
					     }else if(whichmap ==2){
					    	 mapurl2 = path;
					    	 mView2.setVisibility(View.VISIBLE);
					    	 mView2.setImageBitmap(bm);
					     }else{
					    	 mapurl3 = path;
					    	 mView3.setVisibility(View.VISIBLE);
					    	 mView3.setImageBitmap(bm);
					     }
					}catch(OutOfMemoryError e){
						// An OutOfMemoryError while decoding gets the same toast instead of ending
						// the process.
						Toast.makeText(this, "图片获取失败，请重试", Toast.LENGTH_SHORT).show();
					}
		}
		//照相获取图片  
		//有SD卡才能使用拍照  
		String sdStatus = Environment.getExternalStorageState();  
		// Request code 1 never equals PHOTO_CAPTURE, so only one of the two branches acts on a
		// result.
		switch(requestCode){  
			case PHOTO_CAPTURE:  
			if(sdStatus.equals(Environment.MEDIA_MOUNTED) && resultCode == Activity.RESULT_OK){  
			BitmapFactory.Options op = new BitmapFactory.Options();
            // inSampleSize表示缩略图大小为原始图片大小的几分之一，若该值为3，则取出的缩略图的宽和高都是原始图片的1/3，图片大小就为原始大小的1/9
            op.inSampleSize = 4;
			// photoName is the path photo() passed to the camera as EXTRA_OUTPUT.
			Bitmap bitMap = BitmapFactory.decodeFile(photoName, op);
			//得到图片的宽，高 
			int width = bitMap.getWidth();
			int height = bitMap.getHeight();
			int newWidth = 480;
			int newHeight = 640; 
			// Factors that would scale to 480x640, e.g. a sampled 1000x750 gives 0.48 and about
			// 0.853.
			float scaleWidth = ((float)newWidth)/width;
			float scaleHeight = ((float)newHeight)/height;  
			//取得想要缩放的matrix参数  
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			//得到新的图片
			Bitmap.createBitmap(bitMap, 0, 0, width, height,matrix, true);
			// The bitmap shown is decoded again from the file with the same 1/4 sampling.
			Bitmap pic = BitmapFactory.decodeFile(photoName, op);
				if(whichmap == 1){
					 mView1.setVisibility(View.VISIBLE);
					 mView1.setImageBitmap(pic);
					 mapurl1 = photoName;
				     }else if(whichmap ==2){
				    	 mView2.setImageBitmap(pic);
				    	 mView2.setVisibility(View.VISIBLE);
				    	 mapurl2 = photoName;
				     }else if(whichmap ==3){
				    	 mView3.setImageBitmap(pic);
				    	 mView3.setVisibility(View.VISIBLE);
				    	 mapurl3 = photoName;
				     }
				// Rewrites the captured file as JPEG at quality 50 from the sampled bitmap, so the
				// stored path points to the smaller image.
				FileOutputStream b = null;
				try {
				b = new FileOutputStream(photoName); 
				} catch (FileNotFoundException e) {
				e.printStackTrace();
				}
				if(pic != null)
				pic.compress(Bitmap.CompressFormat.JPEG, 50, b);
			} 
		 break; 
		}
	}
	/** 
	* 拍照，照片保存到 photoPath 下以当前时间命名的文件 
	*/ 
	private void photo(){ 
			// mkdir creates only the last folder level. Names use the format yyyyMMddHHmmss, so
			// two captures within the same second share one file name.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			File file = new File(photoPath); 
			if(!file.exists()){ 
			file.mkdir(); 
			} 
			String stringDate = getUserDate("yyyyMMddHHmmss"); 
			newName = stringDate + ".jpg"; 
			Log.e("stringDate", stringDate); 
			photoName = photoPath + stringDate +".jpg"; 
			File photo = new File(photoName); 
			imageUri = Uri.fromFile(photo); 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
			// The result comes back to onActivityResult under PHOTO_CAPTURE.
			startActivityForResult(intent, PHOTO_CAPTURE); 
	} 
	/** 
	* 获取现在时间 
	* 
	* @return 按给定格式返回的时间字符串 
	*/ 
	public static String getUserDate(String sformat) 
	{ 
		// Formats with the default locale and time zone.
		Date currentTime = new Date(); 
		SimpleDateFormat formatter = new SimpleDateFormat(sformat); 
		return formatter.format(currentTime);
	}
	private void intview(){
		// Only senders holding the app's BROADCAST permission can reach this receiver; it fills
		// the slot named by whichmap.
		Myhotpreciver reciver = new Myhotpreciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beltetra.whyalwaysfalse");
		registerReceiver(reciver, filter, Manifest.permission.BROADCAST, null);
		
		mTView1 = (TextView)findViewById(R.id.avcredit_ziliao_text1);
		mTView2 = (TextView)findViewById(R.id.avcredit_ziliao_text2);
		mTView3 = (TextView)findViewById(R.id.avcredit_ziliao_text3);
		mIma1 = (ImageView)findViewById(R.id.avcredit_zilia_bg1);
		mIma2 = (ImageView)findViewById(R.id.avcredit_zilia_bg2);
		mIma3 = (ImageView)findViewById(R.id.avcredit_zilia_bg3);
		findViewById(R.id.avcredit_ziliao_backtext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths are collected in slot order, skipping empty slots; e.g. if only slots 2
				// and 3 are filled, listurl gets two entries.
				if(!mapurl1.equals("")){
					listurl.add(mapurl1);
				}
				if(!mapurl2.equals("")){
					listurl.add(mapurl2);
				}
				if(!mapurl3.equals("")){
					listurl.add(mapurl3);
				}
				// The result is written into the launching intent, so its incoming extras such as
				// trim and maplist travel back along with listurl.
				intent.putExtra("listurl", listurl);
				setResult(302, intent);
				finish();
			}
		});
		mTfor = (TextView)findViewById(R.id.avcredit_ziliao_textfor);
		mTfor.setText(trim);
		mLinearLayout = (LinearLayout)findViewById(R.id.avcredit_ziliao_linear);
		mView1 = (ImageView)findViewById(R.id.avcredit_ziliao_1);
		mView2 = (ImageView)findViewById(R.id.avcredit_ziliao_2);
		mView3 = (ImageView)findViewById(R.id.avcredit_ziliao_3);
		mLayout1 = (RelativeLayout)findViewById(R.id.avcredit_ziliao_r1);
		mLayout2 = (RelativeLayout)findViewById(R.id.avcredit_ziliao_r2);
		mLayout3 = (RelativeLayout)findViewById(R.id.avcredit_ziliao_r3);
		ViewGroup.LayoutParams params1 = mLayout1.getLayoutParams();
		// Each slot is a square of side width/3 − 15, e.g. 1080 px gives 345 px.
		params1.width = phonewihd/3-15;
		params1.height = phonewihd/3-15;
		mLayout1.setLayoutParams(params1);
		ViewGroup.LayoutParams params2 = mLayout2.getLayoutParams();
		params2.width = phonewihd/3-15;
		params2.height = phonewihd/3-15;
		mLayout2.setLayoutParams(params1);
		ViewGroup.LayoutParams params3 = mLayout3.getLayoutParams();
		params3.width = phonewihd/3-15;
		params3.height = phonewihd/3-15;
		mLayout3.setLayoutParams(params3);
		mLayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// whichmap is set before the popup opens, so a later result lands in this slot.
				whichmap = 1;
				new PopupWindows(CreditziliaoActivity.this, 1);
			}
		});
		mLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whichmap = 2;
				new PopupWindows(CreditziliaoActivity.this, 2);
			}
		});
		mLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				whichmap = 3;
				new PopupWindows(CreditziliaoActivity.this, 3);
			}
		});
		findViewById(R.id.avcredit_ziliao_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// One caption leaves only slot 1 active, and two captions leave slots 1 and 2. Any other
		// size reads three captions, so maplist needs at least three entries there.
		if(maplist.size() == 1){
			mLayout3.setBackgroundColor(getResources().getColor(R.color.white));
			mLayout3.setClickable(false);
			mLayout2.setBackgroundColor(getResources().getColor(R.color.white));
			mLayout2.setClickable(false);
			mTView1.setText(maplist.get(0));
			mTView2.setText("");
			mTView3.setText("");
			mIma2.setVisibility(View.GONE);
			mIma3.setVisibility(View.GONE);
		}else if(maplist.size() == 2){
			mLayout3.setBackgroundColor(getResources().getColor(R.color.white));
			mLayout3.setClickable(false);
			mTView1.setText(maplist.get(0));
			mTView2.setText(maplist.get(1));
			mTView3.setText("");
			mIma3.setVisibility(View.GONE);
		}else {
			mTView1.setText(maplist.get(0));
			mTView2.setText(maplist.get(1));
			mTView3.setText(maplist.get(2));
		}
	}
	public class PopupWindows extends PopupWindow {
		/**
		 * A full-screen popup with fade and slide-in animations. The BitmapDrawable background
		 * together with outside touch lets a tap outside the panel dismiss it.
		 */
		public PopupWindows(Context mContext, int mapIndex) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(view, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Request code 1 routes the picked image to the gallery branch of
					// onActivityResult.
					Intent i = new Intent(Intent.ACTION_PICK, 
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
					startActivityForResult(i, 1); 
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
	class Myhotpreciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the image path from the "feyanUsersIdr" extra, loads it through
			// Bimp.revitionImageSize, and stores it for slot 1 to 3; when whichmap is 0 nothing
			// changes.
			String feyanUsersId = intent.getExtras().getString("feyanUsersIdr");
			
			if(feyanUsersId != null){	
				try {
					Bitmap bitmap = Bimp.revitionImageSize(feyanUsersId);
				
					if(whichmap  == 1){
						mView1.setVisibility(View.VISIBLE);
						mView1.setImageBitmap(bitmap);
						mapurl1 = feyanUsersId;
					}else if(whichmap ==2){
						mView2.setImageBitmap(bitmap);
						mView2.setVisibility(View.VISIBLE);
						mapurl2 = feyanUsersId;
					}else if(whichmap ==3){
						mView3.setImageBitmap(bitmap);
						mView3.setVisibility(View.VISIBLE);
						mapurl3 = feyanUsersId;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
	}
}
