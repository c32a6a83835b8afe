/*
 * Collects a name, a money amount, a description and up to four pictures, uploads them in the
 * background and hands the saved entry back to the caller. maplist drives the picture grid: it
 * holds picture paths followed by the "addmap" placeholder, and tapping that placeholder opens
 * PopupWindows, which starts either the camera (request PHOTO_CAPTURE) or the gallery (request 1).
 * onActivityResult swaps the placeholder for the new path and re-adds it while fewer than four
 * entries exist. The save button checks the fields, strips the placeholder and runs MyTask, and
 * uploading blocks further saves and grid taps until a failed upload clears it.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.beltetra.adapter.Mygridadter1;
import com.beltetra.diyview.MyGridView;
import com.beltetra.method.MyApp;
import com.beltetra.method.UploadImage;
import com.briverel.online.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyfaqichildActivity  extends Activity implements android.widget.AdapterView.OnItemClickListener{
	private MyGridView mGridView;
	private MyApp application;
	private Mygridadter1 adapter;
	/**
	 * Request code for the camera; the gallery pick uses 1, and onActivityResult tells the two
	 * results apart by these codes.
	 */
	private static final int PHOTO_CAPTURE = 17; 
	private Intent intent;
	private String photoPath = "/sdcard/briverel/";
	/**
	 * Full path of the latest camera shot, set in photo() before the camera starts and read back
	 * in onActivityResult, because the camera writes to the file passed as EXTRA_OUTPUT rather
	 * than returning a path.
	 */
	private String photoName = "";
	private String name;
	private String money;
	private String content;
	private int number;
	Uri imageUri = Uri.fromFile(new File(Environment
			.getExternalStorageDirectory(), "image.jpg"));
	/**
	 * Picture paths in pick order, ending with stradd while there is room for another; this list
	 * is handed to Mygridadter1, and each change below is followed by notifyDataSetChanged.
	 */
	private ArrayList<String> maplist = new ArrayList<String>();
	private String stradd = "addmap";
	/**
	 * Set in senddata and cleared only after a failed upload, since a successful one finishes the
	 * activity.
	 */
	private boolean uploading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfaqichild);
		intview();
	}

	private void intview() {
		intent = getIntent();
		number = intent.getIntExtra("number", 0);
		findViewById(R.id.myfaqichild_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		LayoutInflater inflater = MyfaqichildActivity.this.getLayoutInflater();
		maplist.add(stradd);
		application = (MyApp) getApplication();
		mGridView = (MyGridView) findViewById(R.id.myfaqichild_gridview);
		adapter = new Mygridadter1(inflater, maplist,MyApp.screenWidth,this);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		final EditText mEname = (EditText) findViewById(R.id.myfaqichild_edit_name);
		final EditText mEmoney = (EditText) findViewById(R.id.myfaqichild_edit_money);
		final EditText mEcontent = (EditText) findViewById(R.id.myfaqichild_edit_content);
		findViewById(R.id.myfaqichild_text_baocun).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (uploading) {
							return;
						}
						// Prefixing "" and trimming means a field holding only spaces counts as
						// empty.
						name = "" + mEname.getText().toString().trim();
						money = "" + mEmoney.getText().toString().trim();
						content = "" + mEcontent.getText().toString().trim();
						if (name.equals("")) {
							Toast.makeText(MyfaqichildActivity.this, "请输入项目名称",
									Toast.LENGTH_SHORT).show();
						} else if (money.equals("")) {
							Toast.makeText(MyfaqichildActivity.this, "请输入支持金额",
									Toast.LENGTH_SHORT).show();
						} else if (content.equals("")) {
							Toast.makeText(MyfaqichildActivity.this, "请输入项目介绍",
									Toast.LENGTH_SHORT).show();
						} else if(maplist.size() < 2){
							Toast.makeText(MyfaqichildActivity.this, "至少选择一张图片",
									Toast.LENGTH_SHORT).show();
						}else if (maplist.get(maplist.size() - 1).equals(stradd)) {
							// 去掉末尾的添加按钮占位项
							maplist.remove(maplist.size() - 1);
							senddata(maplist);
						} else {
							senddata(maplist);
						}
					}
				});
	}

	/**
	 * The background task reads maplist and the name, money and content fields directly, so they
	 * must be filled before this call.
	 */
	private void senddata(ArrayList<String> datalist) {
		uploading = true;
		MyTask myTask = new MyTask();
		myTask.execute("www.xinlang.com");
	}

	/**
	 * Names the file photoPath plus a 14-digit timestamp plus ".jpg", creates the folder when
	 * absent (mkdir makes only its last level), and waits for PHOTO_CAPTURE in onActivityResult.
	 */
	private void photo() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File(photoPath);
		if (!file.exists()) {
			file.mkdir();
		}
		String stringDate = getUserDate("yyyyMMddHHmmss");
		photoName = photoPath + stringDate + ".jpg";
		File photo = new File(photoName);
		imageUri = Uri.fromFile(photo);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, PHOTO_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String sdStatus = Environment.getExternalStorageState();
		// Gallery result: the picked content URI is resolved to a file path through the media
		// store's DATA column.
		if (resultCode == RESULT_OK && requestCode == 1) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;

			getContentResolver();
			try {
				Uri originalUri = data == null ? null : data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };

				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				@SuppressWarnings("deprecation")
				Cursor cursor = originalUri == null ? null : managedQuery(originalUri, proj, null, null,
						null);
				// A missing URI or a failed query leaves maplist untouched.
				if (cursor == null) {
					Toast.makeText(MyfaqichildActivity.this, "图片获取失败，请重试",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 获得用户选择的图片的索引值
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String path = cursor.getString(column_index);
				// The last entry is the placeholder here, since only tapping it opens the picker;
				// e.g. [a, addmap] becomes [a, b], then [a, b, addmap] because 2 < 4, while a
				// fourth picture leaves [a, b, c, d] with no add cell.
				maplist.remove(maplist.size() - 1);
				maplist.add(path);
				if(maplist.size() < 4){
					maplist.add(stradd);
				}
				adapter.notifyDataSetChanged();
				
			} catch (OutOfMemoryError e) {
				Toast.makeText(MyfaqichildActivity.this, "图片获取失败，请重试",
						Toast.LENGTH_SHORT).show();
			}

		}
		// Camera result: the image is already on disk at photoName, so only the path is added, and
		// only while external storage is mounted.
		if (requestCode == PHOTO_CAPTURE && resultCode == RESULT_OK) {
			if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				maplist.remove(maplist.size() - 1);
				maplist.add(photoName);
				if(maplist.size() < 4){
					maplist.add(stradd);
				}
				adapter.notifyDataSetChanged();

			}

		}

	}

	/**
	 * "yyyyMMddHHmmss" yields 14 digits, so two shots within the same second get the same file
	 * name.
	 */
	public static String getUserDate(String sformat) {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(sformat);
		return formatter.format(currentTime);
	}

	/**
	 * Full-screen chooser with camera, gallery and cancel buttons; the constructor shows it at the
	 * bottom immediately, so callers only create it.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, int parent) {
			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(view, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(
							Intent.ACTION_PICK,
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

	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			UploadImage uload = new UploadImage();
			// maplist no longer holds the placeholder here; the returned string is the new entry's
			// id, while null or "false" counts as failure in onPostExecute.
			return uload.upload(maplist, name,money,content);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int value = values[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.equals("false")) {
				Toast.makeText(MyfaqichildActivity.this, "上传成功", Toast.LENGTH_SHORT)
						.show();
				// The launching intent is reused to carry the first picture and the form fields
				// back, and result code 667 marks a created entry.
				intent.putExtra("img", maplist.get(0));
				intent.putExtra("name", name);
				intent.putExtra("money", money);
				intent.putExtra("content", content);
				intent.putExtra("id", result);
				setResult(667, intent);
				finish();
			} else {
				// the placeholder removed before the upload comes back, so the photos stay as picked
				if(maplist.size()<4){maplist.add(stradd);adapter.notifyDataSetChanged();}
				uploading = false;
				Toast.makeText(MyfaqichildActivity.this, "上传失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// While uploading, the placeholder is gone and picture cells ignore taps; only the add
		// cell opens the chooser.
		if (uploading || maplist.size() > 5) {

		} else {
			if (maplist.get(position).equals(stradd)) {
				new PopupWindows(MyfaqichildActivity.this, 1);
			}
		}
	}
}
