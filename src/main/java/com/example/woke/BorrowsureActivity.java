/*
 * Shows a summary of a loan request received through intent extras and publishes it to the server.
 * The confirm button only becomes clickable after the checkbox is ticked. On confirm, a background
 * task sends the loan fields as query parameters and the photos as a multipart/form-data body.
 * onCreate fills the fields that upload1 reads, and onClick sets jiekuanyontu just before the task
 * starts. A "true" result opens PersonborrAcitivity and closes this screen; any other result shows
 * a failure toast.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetra.method.Intentnet;
import com.beltetra.method.Mapupload;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class BorrowsureActivity extends Activity implements View.OnClickListener{

	private MyApp myApp;
	/**
	 * Written only by upload1; true only when the server answered with flag "success".
	 */
	private boolean isupload;
	private TextView mView1;
	private TextView mView2;
	private TextView mView3;
	private TextView mView4;
	private TextView mView5;
	private TextView mView6;
	private TextView mView7;
	private float allmoney;
	private float lili;
	private String atime;
	private int adays;
	private String forwhy;
	private int ervicefee;
	private float shiji;
	private RelativeLayout mRelativ;
	private ArrayList<String> photolist=new ArrayList<>();
	private String friends;
	private TextView mTok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowsure);
		Intent intent = getIntent();
		// Absent numeric extras default to 0, except the fee and actual amount below, which
		// default to 1.
		allmoney = intent.getFloatExtra("allmoney", 0);
		lili = intent.getFloatExtra("lili", 0);
		atime = intent.getStringExtra("atime");
		forwhy = intent.getStringExtra("forwhy");
		adays = intent.getIntExtra("adays", 0);
		friends = intent.getStringExtra("stringExtra");
		time = Intentnet.getTime(atime);//转换时间戳
		// parseInt needs the converted timestamp to be a plain decimal int; anything else throws
		// NumberFormatException and aborts onCreate.
		time1 = Integer.parseInt(time);
		ervicefee = intent.getIntExtra("parseInt", 1);
		shiji = intent.getFloatExtra("parseFloat", 1);
		// Six values are stored as strings in this order: amount, rate, date text, purpose,
		// converted time, fee.
		tosucdlist.add(allmoney+"");
		tosucdlist.add(lili+"");
		tosucdlist.add(atime+"");
		tosucdlist.add(forwhy+"");
		tosucdlist.add(time+"");
		tosucdlist.add(ervicefee+"");
		// Replaces the initial empty list. If the extra is missing this becomes null, and upload1
		// then throws inside its try block and reports "false".
		photolist = intent.getStringArrayListExtra("photolist");
		// Holds the login data that upload1 reads for the user id.
		myApp = (MyApp) getApplication();
		Log.e("time", "time"+time);
		intview();
	}
	//初始化控件
	private void intview() {
		mView1 = (TextView) findViewById(R.id.avsure_text_totalmoney);
		mView2 = (TextView) findViewById(R.id.avsure_text_lili);
		mView3 = (TextView) findViewById(R.id.avsure_text_paytime);
		mView4 = (TextView) findViewById(R.id.avsure_text_for);
		mView5 = (TextView) findViewById(R.id.avsure_text_longtime);
		mView6 = (TextView) findViewById(R.id.avsure_text_servicepay);
		mView7 = (TextView) findViewById(R.id.avsure_text_truemoney);
		
		mView1.setText(allmoney+"");
		mView2.setText(lili+"");
		mView3.setText(atime+"");
		mView4.setText(forwhy+"");
		mView5.setText(adays+"");
		mView6.setText(ervicefee+"");
		mView7.setText(shiji+"");
		//发布的加载图
		mRelativ = (RelativeLayout) findViewById(R.id.avbosure_frame);
		
		findViewById(R.id.avborrowsure_image_back).setOnClickListener(this);
		findViewById(R.id.avborrowsure_text_xieyi).setOnClickListener(this);
		mTok = (TextView) findViewById(R.id.avborrowsure_text_ok);
		mBox = (CheckBox) findViewById(R.id.checkB_dsdf);
		// Ticking the box turns the button red and clickable; unticking turns it gray and
		// unclickable.
		mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){
					mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
					mTok.setClickable(true);
				}else{
					mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
					mTok.setClickable(false);
				}
			}
		});
		mTok.setOnClickListener(this);
		// Must come after setOnClickListener, because attaching a listener makes the view
		// clickable again, so confirm is reachable only through the checkbox.
		mTok.setClickable(false);
	}


	//一些参数
	private int time1;
	private ArrayList<String> tosucdlist=new ArrayList<>();
	private String jiekuanyontu = "";
	private String time;
	private CheckBox mBox;

	// 图片上传
	private String upload1(ArrayList<String> uploadFiles, float allmoney,
			float interest, String quotaUse, int repayDate, String mark,
			int expDate) {
		String end = "\r\n";
		String Hyphens = "--";
		String boundary = "*****";
		/** 上传文件 **/
		int userid = 1;
		String getuser_id = "";
		// Without login data the method returns the string "false" without any network access; the
		// stored id must parse as an int.
		if (myApp.getDatas_load() == null) {
			return false + "";
		} else {
			getuser_id = myApp.getDatas_load().getId();
			userid = Integer.parseInt(getuser_id);

		}
		//借款用途编码
		String yontuEncoded="";
		try {
			// The encoded purpose text is used for both quota_use and mark, so the quotaUse and
			// mark arguments do not affect the request.
			String mark2 = new String(jiekuanyontu.toString().getBytes("UTF-8"));
			 yontuEncoded = URLEncoder.encode(mark2, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpURLConnection con = null;
		DataOutputStream ds = null;
		InputStream is = null;
		// All loan fields travel in the query string; the POST body carries only the photos.
		try {
			// 初始化URL
			URL url = new URL("https://app.lending.example:8384/index.php?g=api&m=quota&a=addPerson&quota_money="
					+ allmoney + "&interest=" + interest + "&quota_use="
					+ yontuEncoded + "&repay_date="
					+ repayDate + "&mark=" + yontuEncoded + "&exp_date="
					+ expDate + "&user_id=" + userid + "&friends="+friends);
			// 连接类的父类，抽象类
			con = (HttpURLConnection) url.openConnection();
			//上传数据
			con.setDoInput(true);
			con.setDoOutput(true);
			// 设置是否使用缓存
			con.setUseCaches(false);
			// 设置请求方式
			con.setRequestMethod("POST");
			// 设置请求属性
			con.setRequestProperty("Connection", "Keep-Alive");
			// 设置编码格式
			con.setRequestProperty("Charset", "UTF-8");
			// The boundary must match the separators written below: each part opens with "--*****"
			// plus CRLF and the body ends with "--*****--".
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			ds = new DataOutputStream(con.getOutputStream());

			// One part per photo path. For example, i = 0 gives field name file1 and filename
			// photo0.jpg; i = 1 gives file2 and photo1.jpg.
			for (int i = 0; i < uploadFiles.size(); i++) {
				String uploadFile = uploadFiles.get(i);//图片的路径
				// 写入文件头部信息
				ds.writeBytes(Hyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; name=\"file"
						+ (i + 1) + "\";" + "filename=\"" + "photo" + i
						+ ".jpg" + "\"" + end);
				// 空行
				ds.writeBytes(end);

				// 读取文件数据
				Mapupload maplos=new Mapupload();
				// Each path is loaded into a Bitmap through Mapupload and re-read as a stream; the
				// file bytes are not copied directly.
				Bitmap getimage = maplos.getimage(uploadFile, 1000);
				InputStream fStream = maplos.Bitmap2IS(getimage);
				// 设置每次写入1024bytes
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				// 将文件数据写入流中
				try {
				// Copies in 1024-byte chunks; the finally block closes the image stream even if a
				// write fails.
				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
					
				}
				} finally {
					fStream.close();
				}
				// 空行
				ds.writeBytes(end);
			}
			// 写入数据结尾
			ds.writeBytes(Hyphens + boundary + Hyphens + end);
			// 刷新输出流
			ds.flush();
			// 上传数据完成

			// 读取返回的数据
			StringBuffer b = new StringBuffer();
				is = con.getInputStream();
				int ch;
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}
				// The whole response body is collected first and then parsed as one JSON object.
				String s = b.toString();
				Log.e("s", "s" + s);
				org.json.JSONObject json = new org.json.JSONObject(s);
				// getString throws JSONException when flag is absent, and the catch below then
				// sets isupload to false.
				if (json.getString("flag") != null) {
					String string = json.getString("flag");
					if (string.equals("success")) {
						isupload = true;
					} else {
						isupload = false;
					}
				}
				// 写入数据完成
				ds.close();
			
		} catch (Exception e) {
			// Any failure, whether network, JSON or a missing photo list, ends with isupload
			// false.
			Log.e("e", "e" + e);
			Log.e("e2", "e2" + e.getMessage());
			isupload = false;
			e.printStackTrace();

		} finally {
			// Runs on success and failure alike, releasing the streams and the connection.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ds != null) {
				try {
					ds.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		// Returned as the text "true" or "false", which onPostExecute compares.
		return isupload + "";
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        	case R.id.avborrowsure_image_back:
        		finish();
        		break;
        	// Passes [rate, amount, converted time] to YuqiActivity and closes this screen.
        	case R.id.avborrowsure_text_xieyi:
        		ArrayList<String> lsit=new ArrayList<>();
        		lsit.add(lili+"");
        		lsit.add(allmoney+"");
        		lsit.add(time);
        		Intent intent=new Intent(BorrowsureActivity.this,YuqiActivity.class);
        		intent.putExtra("list", lsit);
        		startActivity(intent);
        		finish();
        		break;
        	case R.id.avborrowsure_text_ok:
        		// Captured from the displayed purpose view before the task starts, because upload1
        		// reads this field off the main thread.
        		jiekuanyontu = mView4.getText().toString().trim();
        		// Zero or a negative actual amount stops publishing with a toast, and no request
        		// is sent.
        		if(shiji<=0){
        			Toast.makeText(this, ""+getResources().getString(R.string.chuxianfushu), Toast.LENGTH_SHORT).show();
        			return;
        		}
        		//上传发布
        		MyTask task=new MyTask();
        		task.execute("www.xinlang.com");
        		break;
        }
    }
    /**
     * Runs upload1 off the main thread; the loading overlay is shown before it and hidden after
     * it.
     */
    class MyTask extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mRelativ.setVisibility(View.VISIBLE);
		}
		/**
		 * Maps the screen's fields onto upload1, with time1 as repayDate and adays as expDate.
		 */
		@Override
		protected String doInBackground(String... params) {
			//上传图片
			String upload1 = upload1(photolist, allmoney, lili,
					forwhy, time1, forwhy,
					adays);
			return upload1;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the exact string "true" counts as success; the overlay is hidden in both
			// branches.
			if(result.equals("true")){
				Toast.makeText(BorrowsureActivity.this, ""+getResources().getString(R.string.fabucgong), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(BorrowsureActivity.this,
						PersonborrAcitivity.class);
				startActivity(intent);
				BorrowsureActivity.this.finish();
			}else{
				Toast.makeText(BorrowsureActivity.this, ""+getResources().getString(R.string.fabusbai), Toast.LENGTH_SHORT).show();
			}
			mRelativ.setVisibility(View.GONE);
		}
    	
    }
}
