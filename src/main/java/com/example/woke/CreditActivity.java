/*
 * Collects a credit request (amount, repayment date, validity days, loan type and document photos)
 * and posts it to a backend as a multipart HTTP upload. onCreate reads the "threetype" and
 * "listurl" extras and wires the views; clicks open picker activities whose results (request codes
 * 401 and 402, result code 302) fill the purpose, type, photo list and maplist fields. The two
 * send buttons are clickable only while the agreement box is checked, and both call
 * getdataandsend, which validates the form, stores the values in fields and starts MyTask. MyTask
 * runs upload off the main thread, reading those same fields, and the first flag stops a second
 * task from starting until the running one finishes.
 */
package com.example.woke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetra.method.Mapupload;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class CreditActivity extends Activity implements View.OnClickListener{
	private View layout_log;
	private WebView mWebView;
	private ProgressBar mBar;
	private EditText mTbmoney;
	private EditText mTpaytime;
	private RelativeLayout mFrame;
	/**
	 * Set to true when a MyTask starts and cleared in onPostExecute, so clicks during an upload
	 * start no new task.
	 */
	private boolean first ;
	/**
	 * Paths of the chosen document images; replaced as a whole by a 401 result, and it must be
	 * non-empty before sending.
	 */
	private ArrayList<String> photolist=new ArrayList<String>();
	private TextView mTfor;
	private TextView mTtype;
	private TextView mThomu;
	private CheckBox mBox;
	private TextView mTozcai;
	private TextView mTok;
	/**
	 * The launching Intent is reused for every child screen through setClass, so extras put for
	 * one launch (such as "trim", "maplist" or "list") stay on it for later launches.
	 */
	private Intent intent;
	private ArrayList<String> listurl;
	private int threetype;
	private MyApp myap;
	private Dialog dialog;
	private boolean isupload;
	/**
	 * Comes back from the type picker (402) and is passed on to the materials picker.
	 */
	private ArrayList<String> maplist;
	private EditText mTdays;
	/**
	 * pingtai holds the publish code ("1" or "2") of the pending request, and the *_l fields hold
	 * the checked form values that getdataandsend writes and MyTask reads on its worker thread.
	 */
	private String pingtai="";
	private int typeleixing=2;
	private String jiekuanyontu="";
	private String days_l;
	private float allmoney_l;
	private String money_l;
	private String paytime_l;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		intent=getIntent();
		// Defaults to 2 when the extra is absent; upload sends this value as the "type" query
		// parameter.
		threetype=intent.getIntExtra("threetype", 2);
		listurl=intent.getStringArrayListExtra("listurl");
		myap=(MyApp)getApplication();
		intview();
		getSdCardPath();
	}
	
	public static boolean isSdCardExist() {        
        return Environment.getExternalStorageState().equals(        
                Environment.MEDIA_MOUNTED);         
	}
	/**
	 * Returns the external storage root's absolute path when isSdCardExist reports it mounted,
	 * otherwise the fixed placeholder text.
	 */
	public static String getSdCardPath() {        
        boolean exist = isSdCardExist();         
        String sdpath = "不适用";         
        if (exist) {             
        sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();         
        }         
        return sdpath;     
	}
	
	private void intview() {
		// The agreement layout is inflated without being attached to the window; only its WebView
		// is kept.
		layout_log = getLayoutInflater().inflate(R.layout.xieyi_layout, null);
		mWebView=(WebView)layout_log.findViewById(R.id.webView1);
		
		findViewById(R.id.avcredit_image_back).setOnClickListener(this);
		findViewById(R.id.avcredit_red_text).setOnClickListener(this);
		
		mFrame=(RelativeLayout)findViewById(R.id.avcredit_frame_show);
		mTfor=(TextView)findViewById(R.id.avcredit_text_forwhy);   //借款目的
		mTfor.setOnClickListener(this);
		mTtype=(TextView)findViewById(R.id.avcredit_text_type);  //贷款类型
		mTtype.setOnClickListener(this);
		mThomu=(TextView)findViewById(R.id.avcredit_text_much);  //资料情况
		mBox=(CheckBox)findViewById(R.id.avavcredit_check_box);//协议勾选
		mTbmoney=(EditText)findViewById(R.id.avcredit_text_bmoney); //借款金额
		mTpaytime=(EditText)findViewById(R.id.avcredit_text_paytime);//需要还款日期
		mTdays=(EditText)findViewById(R.id.avcredit_edit_days);//有效时间
		
		mTok=(TextView)findViewById(R.id.avcredit_text_sendinfo); 
		mTok.setOnClickListener(this);
		// Initial clickability follows the checkbox, so the send buttons start disabled when it is
		// unchecked; the listener below keeps them in step.
		mTok.setClickable(mBox.isChecked());
		mTozcai=(TextView)findViewById(R.id.avcredit_text_sendzhongcai);
		mTozcai.setOnClickListener(this);
		mTozcai.setClickable(mBox.isChecked());
		
		findViewById(R.id.avcredit_relative_type).setOnClickListener(this);
		
		mBar=(ProgressBar)findViewById(R.id.avcredit_progress_bar);
		 
	     // 选中Check的时候按钮才变色
		mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
					mTok.setClickable(true);
					
					mTozcai.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
					mTozcai.setClickable(true);
				}else {
					mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
					mTok.setClickable(false);
					
					mTozcai.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
					mTozcai.setClickable(false);
				}
			}
			
		});
		
	}
	
	/**
	 * The File is built by plain string concatenation, so filePath must end with a separator, e.g.
	 * "/a/b/" + "x.jpg" gives "/a/b/x.jpg".
	 */
	public static File getFilePath(String filePath, String fileName) {
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * mkdir creates only the last path element, not missing parents; its result is not checked,
	 * and exceptions are caught with no action.
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Form values travel as URL query parameters, and only the images go in the POST body, one
	 * multipart part per path, each re-encoded through Mapupload before streaming. Returns "false"
	 * with no request when there is no user data; otherwise returns isupload as text, which is
	 * true only when the reply's "flag" equals "success". A float amount such as 5000 appears in
	 * the query as "5000.0".
	 */
	private String upload(ArrayList<String> uploadFiles,final float allmoney, String paytime, int typedd, String days,final String publish){
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        String xmlUTF8 = "";
    	try {
    		// The type label becomes the quota_use parameter, URL-encoded as UTF-8; the
    		// getBytes/new String round trip uses the platform default charset.
    		String xmString = new String(jiekuanyontu.toString().getBytes("UTF-8"));
    		xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    		}
        // The user id for the query comes from this object, so nothing is sent without it.
        if(myap.getDatas_load()==null){
        	return false+"";
        }else{
            HttpURLConnection con=null;
            DataOutputStream ds=null;
            InputStream is=null;
            try {
                // quota_type is always 1, and type comes from the threetype field rather than
                // typedd; exp_date and publish are appended without encoding.
                URL url = new URL("https://app.backend.example:8384/index.php?g=api&m=quota&a=addCredit&quota_money="+allmoney+"&quota_type="+1+"&quota_use="+xmlUTF8+"&repay_date="+URLEncoder.encode(paytime, "UTF-8")+"&type="+threetype+"&exp_date="+days+"&publish="+publish+"&user_id="+myap.getDatas_load().getId());
                con=(HttpURLConnection)url.openConnection();
                /* 允许Input、Output，不使用Cache */
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                /* 设置传送的method=POST */
                con.setRequestMethod("POST");
                /* setRequestProperty */
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");
                // With boundary "*****", each part opens with "--*****" and the body closes with
                // "--*****--".
                con.setRequestProperty("Content-Type",
                                       "multipart/form-data;boundary="+boundary);
                /* 设置DataOutputStream */
                ds =
                        new DataOutputStream(con.getOutputStream());
                for(int i=0;i<uploadFiles.size();i++){
                String uploadFile=uploadFiles.get(i);
                	// The name derived from the path is only logged; the part header uses
                	// "briverel" plus the index, e.g. field file1 carries filename briverel0.jpg.
                	String filename=uploadFile.substring(uploadFile.lastIndexOf("\\")+1);
                	Log.e("filename", filename);
                	ds.writeBytes(twoHyphens + boundary + end);
                	ds.writeBytes("Content-Disposition: form-data; name=\"file"+(i+1)+"\";"+"filename=\""
                			+"briverel"+i+".jpg"+"\""+end);
                	ds.writeBytes(end);
                	// 取得压缩后图片的InputStream
                		Mapupload maplos =new Mapupload();
                		Bitmap getimage = maplos.getimage(uploadFile, 100);
                		InputStream fStream = maplos.Bitmap2IS(getimage);
                	if(fStream==null){
                		Log.e("fStream\ufffd\ufffd", "fStream");
                	}else{
                		Log.e("fStream\ufffd\ufffd",fStream+"");
                	}
                	Log.e("已经找到数据正在发送！", "已经找到数据正在发送！");
					System.out.print("已经找到数据正在发送！");
                    // 发送文件数据
                    int length = -1;
                    int bufferSize=1024;
                    byte[] buffer = new byte[bufferSize];
                    // Image bytes are copied 1 KB at a time, then CRLF ends the part.
                    while ((length = fStream.read(buffer)) != -1) {
                        ds.write(buffer, 0, length);
                    }
                    ds.writeBytes(end);
                    /* close streams */
                    fStream.close();
                }
                ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
                ds.flush();
                is = con.getInputStream();
                int ch;
                StringBuffer b = new StringBuffer();
                // Each byte becomes one char, so the reply is read as single-byte text before JSON
                // parsing.
                while( ( ch = is.read() ) != -1 )
                {
                    b.append( (char)ch );
                }
                String s=b.toString();
                Log.e("s", "s"+s);
                JSONObject json=new JSONObject(s);
				// getString throws when "flag" is absent, which lands in the catch below and
				// reports failure.
				if(json.getString("flag")!=null){
					String string = json.getString("flag");
					if(string.equals("success")){
						isupload=true;
					}else{
						isupload=false;
					}
				}
                ds.close();
            } catch (Exception e) {
            	System.out.print("网络出现异常！");
            	Log.e("e", "e"+e);
            	Log.e("e2", "e2"+e.getMessage());

            	// Any failure, whether connection, HTTP error on getInputStream or JSON parsing,
            	// makes upload return "false".
            	isupload=false;
                e.printStackTrace();
            } finally {
                // Closing again in finally releases the streams and the connection on every path;
                // a repeated close of ds is caught.
                try { if(ds!=null) ds.close(); } catch (Exception e) {}
                try { if(is!=null) is.close(); } catch (Exception e) {}
                if(con!=null) con.disconnect();
            }
        }
        return isupload+"";
	}
	
	/**
	 * True only when days parses as an int and money as a float, e.g. ("7", "5000.5") is true and
	 * ("7.5", "100") is false.
	 */
	private static boolean isNumber(String days, String money){
		try{
			Integer.valueOf(days);
			Float.parseFloat(money);
			return true;
		}catch(NumberFormatException e){
			return false;
		}
	}
	
	//点击发送信息时携带的发送操作
	 private void getdataandsend(final int typedd,final String publish) {
		 
		 // The trimmed texts are kept in fields because MyTask reads them later on its worker
		 // thread.
		 money_l=mTbmoney.getText().toString().trim();
		 paytime_l=mTpaytime.getText().toString().trim();
		 days_l=mTdays.getText().toString().trim();
		 
		 // Checks run in order and the first failure shows a toast and sends nothing; the 30-day
		 // limit is tested after isNumber, so Integer.valueOf cannot throw there, and e.g. "30"
		 // passes while "31" is rejected.
		 if(money_l.equals("")||money_l==null){
			 Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
		 }else if(paytime_l.equals("")||paytime_l==null){
			 Toast.makeText(this, "还款年限不能为空", Toast.LENGTH_SHORT).show();
		 }else if(days_l.equals("")||days_l==null){
			 Toast.makeText(this, "此单有效期不能为空", Toast.LENGTH_SHORT).show();
		}else if(photolist.size()<=0){
			Toast.makeText(this, "请上传指定资料图片", Toast.LENGTH_SHORT).show();
		}else if(!isNumber(days_l, money_l)){
			Toast.makeText(this, "请输入有效的数字", Toast.LENGTH_SHORT).show();
		}else if(Integer.valueOf(days_l)>30){
			Toast.makeText(this, "有效时间不能超过30天", Toast.LENGTH_SHORT).show();
		}else{	
			allmoney_l = Float.parseFloat(money_l);
			// Removes null or blank paths; i-- rechecks the index that the next element shifted
			// into, e.g. in ["a","","b"] removing index 1 moves "b" to index 1, which is checked
			// next.
			for(int i=0;i<photolist.size();i++){
				 String string = photolist.get(i);
				 if(string==null||string.equals("")){
					 photolist.remove(i);
					 i--;
				 }
			 }
			pingtai=publish;
			// A send while a task is running is ignored until onPostExecute clears the flag.
			if(first){
			}else{
				first=true;
				MyTask mTask=new MyTask();
				mTask.execute(new String[]{"www.xinlang.com"});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//传参
		if(requestCode==401){
			// Request code 401 serves both the purpose picker and the materials picker; a result
			// carrying "fortype" sets the purpose text, any other 302 result is read as the photo
			// list.
			if(resultCode==302&&data.hasExtra("fortype")){
				mTfor.setText(data.getStringExtra("fortype"));
			}else if(resultCode==302){
				photolist=data.getStringArrayListExtra("listurl");
				mThomu.setText(photolist.size()+"张图片");
			}
		}else if(requestCode==402){
			if(resultCode==302){
				String fortype = data.getStringExtra("list");
				maplist = data.getStringArrayListExtra("maplist");
				mTtype.setText(fortype);
			}
			
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avcredit_image_back:
			finish();
			break;
		case R.id.avcredit_red_text:
			// YuqiActivity receives a three-item list: an empty string, the amount and the
			// repayment date.
			String money = mTbmoney.getText().toString().trim();
			String day = mTpaytime.getText().toString().trim();
			ArrayList<String> list=new ArrayList<String>();
			list.add("");
			list.add(money);
			list.add(day);
			intent.setClass(this, YuqiActivity.class);
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		case R.id.avcredit_text_forwhy:
			intent.setClass(this, BorrowforActivity.class);
			startActivityForResult(intent, 401);
			break;
		case R.id.avcredit_text_type:
			intent.setClass(this, CreditypeActivity.class);
			startActivityForResult(intent,402);
			break;
			//选择贷款资料图片
		case R.id.avcredit_relative_type:
			// The materials picker opens only after a loan type is chosen, and gets that label and
			// the maplist from the type picker.
			String trim = "" + mTtype.getText().toString().trim();
			if(trim.equals("")){
				Toast.makeText(this, "请选择贷款类型", Toast.LENGTH_SHORT).show();
			}else{
				intent.setClass(this, CreditziliaoActivity.class);
				intent.putExtra("trim",trim);
				intent.putExtra("maplist", maplist);
				startActivityForResult(intent,401);
			}
			break;
			//发送信息的操作
		case R.id.avcredit_text_sendinfo:
			// The type label is later sent as quota_use; the two buttons differ only in the
			// publish code, "1" or "2".
			jiekuanyontu = mTtype.getText().toString().trim();
			getdataandsend(threetype, "1");
			break;
			//发送重采信息的操作
		case R.id.avcredit_text_sendzhongcai:
			jiekuanyontu = mTtype.getText().toString().trim();
			getdataandsend(threetype, "2");
			break;
		default:
			break;
		}
	}
	
	/**
	 * onPreExecute shows the overlay on the UI thread, doInBackground runs upload, and
	 * onPostExecute reports the result, finishes on success, hides the overlay and clears first;
	 * the string passed to execute is not read.
	 */
	class MyTask extends AsyncTask<String, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mFrame.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params) {
			// typeleixing is always 2 here and is passed as typedd.
			return upload(photolist, allmoney_l, paytime_l, typeleixing,days_l,pingtai+"");
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int progess = values[0];
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// upload returns Boolean text, so "true" means the server flag was "success".
			if(result.equals("true")){
				Toast.makeText(CreditActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(CreditActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
			mFrame.setVisibility(View.GONE);
			// Clearing first allows another send after a failure; on success the activity is
			// already finishing.
			first=false;
		}
		
	}
}
