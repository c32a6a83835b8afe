/*
 * Collects a crowdfunding project form (name, amount, deadline, description, up to four photos
 * and, unless zhongtype is 3, at least one reward item) and uploads it in the background. Photos
 * come from the camera, after an EasyPermissions check, or from the gallery, and are kept in
 * maplist as file paths. While fewer than four photos are chosen, the "addmap" placeholder stays
 * at the end of maplist. Reward items come back from MyfaqichildActivity into childlist and a
 * comma-joined id string. Publishing checks the fields, drops the placeholder and runs MyTask, and
 * the uploading flag blocks further taps until the upload fails or the activity finishes.
 */
package com.example.woke1;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetra.adapter.Mygridadter;
import com.beltetra.adapter.Mylistadter;
import com.beltetra.data.Data_child;
import com.beltetra.diyview.MyGridView;
import com.beltetra.diyview.MyListView;
import com.beltetra.httpupload.FileProviderUtils;
import com.beltetra.method.Intentnet;
import com.beltetra.method.MyApp;
import com.beltetra.method.UploadImage;
import com.beltetra.uiviewpay.DateTimePickDialogUtil;
import com.briverel.online.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MyfaqiActivity extends FragmentActivity implements OnClickListener, OnItemClickListener, EasyPermissions.PermissionCallbacks {
	private MyGridView mGridView;
	private Mygridadter adapter;
	Uri imageUri = null;
	/**
	 * Request code for the camera; the gallery uses 1 and the reward screen uses 666.
	 */
	private static final int PHOTO_CAPTURE = 17;
	/**
	 * Paths shown by the grid. When the last entry is stradd, the photo count is size minus one,
	 * e.g. [p1, addmap] holds one photo.
	 */
	private ArrayList<String> maplist=new ArrayList<String>();
	private String stradd="addmap";
	/**
	 * Set when MyTask starts and cleared only when an upload fails; while it is true, taps on
	 * publish and on the grid are ignored.
	 */
	private boolean uploading;
	private MyListView mListView;
	private ArrayList<Data_child> childlist=new ArrayList<Data_child>();
	private Mylistadter adapter1;
	private TextView mTok,mTtime;
	private EditText mEname,mEmoney,mEcontent;
	private String name,money,strtime,content,time,timejls;
	private CheckBox mBox1;
	private MyApp application;
	private ArrayList<String> childmaplist=new ArrayList<String>();
    private View mBar;
	/**
	 * Comma-joined ids of every reward item returned so far, sent along with the upload.
	 */
	private String id="";
	private String initEndDateTime = "2015年12月23日 17:44"; 

	/**
	 * Read from the "zhongtype" intent extra, defaulting to 1. Types 2 and 3 change the title, and
	 * type 3 also hides a section and lets the project publish without rewards.
	 */
	private int zhongtype=1;
	private boolean checked=false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfaqi);
		intview();
		getcurrenttime();
		
	}
	/*权限请求=============================================*/
	
	 private static final int CAMERA = 88;
	 /**
	  * EasyPermissions calls this method again by itself once CAMERA is granted, so the photo
	  * starts either directly here or right after the grant. That is why onPermissionsGranted adds
	  * nothing.
	  */
	 @AfterPermissionGranted(CAMERA)
	    private void methodRequiresTwoPermission() {
	        String[] perms = {Manifest.permission.CAMERA,
	                };
	        if (EasyPermissions.hasPermissions(this, perms)) {
	        	photo();
	        } else {
	            // Do not have permissions, request them now
	            EasyPermissions.requestPermissions(this, "需要读取本地文件/相机权限", CAMERA, perms);
	        }
	    }

	    @Override
		public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
	        // onPermissionsDenied and reruns the annotated method; without this call none of them
	        // fire.
	        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	    }

	    @Override
	    public void onPermissionsGranted(int requestCode, List<String> perms) {
	    	switch (requestCode) {
			case CAMERA:
				// 拍照由 @AfterPermissionGranted(CAMERA) 标注的方法启动
			break;
	    	}
	    }

	    @Override
	    public void onPermissionsDenied(int requestCode, List<String> perms) {
	    	if(requestCode==CAMERA)
	    	{
	    		// Offers to open this app's system details page, built from a package: URI, so the
	    		// user can turn the camera permission on by hand.
	    		new AlertDialog.Builder(this)
	    	    .setMessage("请在<权限管理>里打开相机权限")
	    	    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
	    	        @Override
	    	        public void onClick(DialogInterface dialog, int which) {
	                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
	                    Uri uri = Uri.fromParts("package",MyfaqiActivity.this.getPackageName(),
	                            null);
	                    intent.setData(uri);
	                    startActivity(intent);
	    	            dialog.dismiss();
	    	        }
	    	    })
	    	    .setNegativeButton("取消", null)
	    	    .create()
	    	    .show();
	    	}
	    }
		/*=================================================*/
//获取时间
	public void getcurrenttime(){
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日");
		   Date curDate = new Date(System.currentTimeMillis());   //获取当前时间       
		   // The "17:44" is appended directly after the date pattern with no space. strtime later
		   // seeds the date-time picker.
		   strtime=formatter.format(curDate)+"17:44";
		   // timejls is sent as the deadline; publishing replaces it with the time picked in mTtime.
		   timejls=Intentnet.getTime(strtime);
	}
	private void intview() {
	 zhongtype = getIntent().getIntExtra("zhongtype", 1);
		LayoutInflater inflater=getLayoutInflater();
		TextView mTtitle;
		CheckBox mBox;
		// The grid starts with only the placeholder, which is the one cell that opens the photo
		// chooser; it must be added before the adapter is built.
		maplist.add(stradd);
		// MyApp supplies screenWidth for both adapters and getDatas_load() for the upload.
		application=(MyApp)getApplication();
		findViewById(R.id.myfaqi_image_back).setOnClickListener(this);
		mBar=findViewById(R.id.faqi_progress_bar);
		mGridView=(MyGridView)findViewById(R.id.myfaqi_gridview);
		View whengongyi=findViewById(R.id.myfaqi_whengongyi);
		mBox = (CheckBox)findViewById(R.id.faqi_checkbox);	
		 mTtitle=(TextView)findViewById(R.id.myfaqi_text_type);
		 mBox1=(CheckBox)findViewById(R.id.check_myfaqi);
		 mBox1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
					{
						checked=true;
						
					}else{
						checked=false;
					}
					
				}
			});
       // For type 3 the hidden section matches the publish check, which asks for rewards only when
       // zhongtype != 3.
       if(zhongtype==3)
       {
    	   whengongyi.setVisibility(View.GONE);
    	   mTtitle.setText("  公益众筹");
       }
       if(zhongtype==2)
       {
    	   mTtitle.setText("  股权众筹");
       }
		 adapter=new Mygridadter(inflater, maplist, application.screenWidth, this);
	      mListView=(MyListView) findViewById(R.id.myfaqi_listview);
	      mGridView.setAdapter(adapter);
	      mGridView.setOnItemClickListener(this);
	 	adapter1 = new Mylistadter(inflater, childlist, application.screenWidth);
 	      mListView.setAdapter(adapter1);
	  findViewById(R.id.faqi_text_addchild).setOnClickListener(this);
	  mTok = (TextView)findViewById(R.id.faqi_text_fabu);
		mTok.setOnClickListener(this);
		     
		  mTtime = (TextView)findViewById(R.id.myfaqi_text_checktime);
		mTtime.setOnClickListener(this);
		
  mEname=(EditText)findViewById(R.id.myfaqi_edit_name);
  mEmoney=(EditText)findViewById(R.id.myfaqi_edit_money);
   mEcontent=(EditText)findViewById(R.id.myfaqi_edit_content);
   // This checkbox alone switches the publish button's colour and clickability.
   mBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked)
		{
			mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightred));
			mTok.setClickable(true);
		}else{
			mTok.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_lightgray));
			mTok.setClickable(false);
	
		}
		
	}
});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfaqi_image_back:
			finish();
			break;
		case R.id.myfaqi_text_checktime:
			// The picker opens at strtime and writes the chosen value into mTtime, which is the
			// text the publish branch reads.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
			 MyfaqiActivity.this, strtime);
				 dateTimePicKDialog.dateTimePicKDialog(mTtime);
			break;
		case R.id.faqi_text_addchild:
			
			Intent intent=new Intent(MyfaqiActivity.this, MyfaqichildActivity.class);
		     // Passes how many reward items already exist. The result comes back under request 666
		     // with result code 667.
		     intent.putExtra("number", childlist.size());
		     startActivityForResult(intent, 666);
			
			break;
			case R.id.faqi_text_fabu:
			 if(uploading)
				 break;
			 // Checks run in order, and the first empty field shows its toast and stops; nothing
			 // is sent unless every check passes.
			 name=""+mEname.getText().toString().trim();
			 money=""+mEmoney.getText().toString().trim();
			 time=""+mTtime.getText().toString().trim();
			 timejls=Intentnet.getTime(time);
			 content=""+mEcontent.getText().toString().trim();
			 if(name.equals(""))
			 {
				 Toast.makeText(MyfaqiActivity.this, "请输入项目名称", Toast.LENGTH_SHORT).show();
			 }
			 else if(money.equals(""))
			 {
				 Toast.makeText(MyfaqiActivity.this, "请输入支持金额", Toast.LENGTH_SHORT).show();
			 }else if (time.equals("")) {
				 Toast.makeText(MyfaqiActivity.this, "请输入截止时间", Toast.LENGTH_SHORT).show();
			}else if(content.equals(""))
			 {
				 Toast.makeText(MyfaqiActivity.this, "请输入项目介绍", Toast.LENGTH_SHORT).show();
			 }else if (maplist.size()<2) {
				Toast.makeText(MyfaqiActivity.this, "至少选择一张图片", Toast.LENGTH_SHORT).show();
			}else if (childlist.size()<=0&&zhongtype!=3) {
				Toast.makeText(MyfaqiActivity.this, "至少选择一种回报方式", Toast.LENGTH_SHORT).show();
			}
			 else if(maplist.get(maplist.size()-1).equals(stradd))
			 {
				// The "addmap" placeholder at the end is dropped here before the upload reads
				// maplist.
				maplist.remove(maplist.size()-1);
				 senddata(maplist);
			 }else {
				// Reached when four photos are chosen, since no placeholder is left to remove
				// then.
				senddata(maplist);
		}
			break;

		default:
			break;
		}
		
	}
	private void senddata(ArrayList<String> datalist) {
		// Set before the task starts so a second tap during the upload is ignored. MyTask reads
		// maplist and the form fields straight from the activity.
		uploading=true;
		MyTask myTask = new MyTask();
		myTask.execute("www.xinlang.com");
	}
	/**
	 * Formats the current moment with the given SimpleDateFormat pattern, building a new formatter
	 * on each call.
	 */
	public static String getUserDate(String sformat) {  
        Date currentTime = new Date();  
        SimpleDateFormat formatter = new SimpleDateFormat(sformat);  
        return formatter.format(currentTime);
    }  
	
	 String mCurrentPhotoPath;  
		private void photo() {
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	               // Only goes on when some app can handle the capture intent and
	               // FileProviderUtils returns a file; otherwise nothing happens.
	               if (intent.resolveActivity(getPackageManager()) != null) {
	            // Create the File where the photo should go
	            File photo = FileProviderUtils.createImageFile(this);
	            // Continue only if the File was successfully created
	            if (photo != null) {
	                 mCurrentPhotoPath = photo.getAbsolutePath();
	                 // With EXTRA_OUTPUT the camera writes to this file, so the result handler
	                 // takes the path from mCurrentPhotoPath rather than from the returned intent.
	                 imageUri= Uri.fromFile(photo);
	                intent.putExtra(MediaStore.EXTRA_OUTPUT,
	                        imageUri);
	                startActivityForResult(intent, PHOTO_CAPTURE);
	            }
	                    }}
	@Override
	protected void onActivityResult( int requestCode,  int resultCode,
			 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String state = Environment.getExternalStorageState();
		// Gallery result (request 1): the picked content URI is resolved to a file path through
		// the DATA column.
		if(resultCode==RESULT_OK&&requestCode==1){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			ContentResolver cr = getContentResolver();
			try {

				Uri originalUri = data == null ? null : data.getData();  
				 String[] proj = {MediaStore.Images.Media.DATA}; 
                 Cursor cursor = originalUri == null ? null : managedQuery(originalUri, proj, null, null, null); 
                 // A missing URI or cursor shows a toast and returns, leaving maplist and the grid
                 // unchanged.
                 if (cursor == null) {
                	 Toast.makeText(MyfaqiActivity.this, "图片获取失败，请重试", Toast.LENGTH_SHORT).show();
                	 return;
                 }
                 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
                 cursor.moveToFirst(); 
         		String path =  cursor.getString(column_index); 
         		// Swaps the placeholder for the new path, then adds the placeholder back while
         		// under four. Trace: [p1, p2, addmap] becomes [p1, p2, p3], size 3 < 4, so it
         		// becomes [p1, p2, p3, addmap]. A fourth photo leaves [p1..p4] with no add cell.
         		maplist.remove(maplist.size()-1);
         		maplist.add(path);
         		if(maplist.size()<4)
         		{
         			maplist.add(stradd);
         		}
         						adapter.notifyDataSetChanged();
	
			} catch (OutOfMemoryError e) {
				Toast.makeText(MyfaqiActivity.this, "图片获取失败，请重试", Toast.LENGTH_SHORT).show();
			}

		}
		// Camera result: the same placeholder swap as the gallery branch, using the path stored by
		// photo().
		if(resultCode==RESULT_OK&&requestCode==PHOTO_CAPTURE){
			// 删除最后一个数据
								maplist.remove(maplist.size()-1);
						// 添加最后一个数据
								maplist.add(mCurrentPhotoPath);
								if(maplist.size()<4)
								{
									maplist.add(stradd);
								}								
								adapter.notifyDataSetChanged();
					}
		// The reward screen answers with 667 instead of RESULT_OK. content is read, but only img,
		// name and money go into the list item.
		if(resultCode==667&&requestCode==666)
		{
			String img=data.getStringExtra("img");
			String name=data.getStringExtra("name");
			String money=data.getStringExtra("money");
			String content=data.getStringExtra("content");
			// the ids of all returned children are sent, comma separated
			id=id.equals("")?data.getStringExtra("id"):id+","+data.getStringExtra("id");
			Data_child item=new Data_child(img, name, money);
			childlist.add(item);
			adapter1.notifyDataSetChanged();
		}
			

	}
		

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Photo cells do nothing when tapped; only the placeholder cell, and only while no upload
		// is running, opens the chooser.
		if (!uploading && maplist.size() <= 5) {
			if (maplist.get(position).equals(stradd)) {
				//点击后弹出选中栏目
				new PopupWindows(MyfaqiActivity.this, 1);					
			}
		}
	}
	/**
	 * 弹出 选中效果
	 *
	 */
	public class PopupWindows extends PopupWindow
	{

	/**
	 * Builds and shows itself at once: a full-screen window anchored at the bottom, with fade and
	 * slide-in animations.
	 */
	public PopupWindows(Context mContext, int type)
	{
	View view = View.inflate(mContext, R.layout.item_popupwindows, null);
	    view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
	    LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
	    ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
	    setWidth(LayoutParams.MATCH_PARENT);
	    setHeight(LayoutParams.MATCH_PARENT);
	    // With a background set and setOutsideTouchable(true), a tap outside the content dismisses
	    // the popup.
	    setBackgroundDrawable(new BitmapDrawable());
	    setFocusable(true);
	    setOutsideTouchable(true);
	    setContentView(view);
	    showAtLocation(view, Gravity.BOTTOM, 0, 0);
	    update();
	    Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
	    Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
	    Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);		
	 	/**
		 * 弹出框点击事件
		 */
		bt1.setOnClickListener(new OnClickListener()
		{
		 public void onClick(View v) {
		// On Lollipop and later the camera goes through the permission check first. The popup is
		// dismissed in both cases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		methodRequiresTwoPermission();
		}else {
			photo();
		}
		 	dismiss();
		 }
		});
		//从相册里面获取照片
		bt2.setOnClickListener(new OnClickListener()
		{
		 public void onClick(View v) {
		    // Opens the external image picker, and its result is handled under request code 1.
		    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
		 startActivityForResult(i, 1);
		 	
		 	dismiss();
		 }
		});
		
		//取消
		bt3.setOnClickListener(new OnClickListener()
		{
		 public void onClick(View v) {
		 	
		 	dismiss();
		 }
		});
	}

	}
	/**
	 * 提交上传
	 */
	class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the bar is visible for the whole
			// upload.
			mBar.setVisibility(View.VISIBLE);

		}

	
		@Override
		protected String doInBackground(String... params) {
			UploadImage uload = new UploadImage();
			String str = "";
			// Without login data no request is made, and "false" is returned so onPostExecute
			// takes the failure path.
			if(application.getDatas_load()==null)
			{
				str=String.valueOf(false);
			}else {
				// Sends the photo paths, form fields, deadline, joined reward ids, zhongtype and
				// the user id. Only the exact string "true" counts as success.
				str = uload.uploadda(
						maplist, name,money,timejls, content, id, zhongtype, application.getDatas_load().getId());
			}
			
			return str;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if(values[0]==0)
			{
				
			}
		}

		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mBar.setVisibility(View.GONE);
			Log.e("result", result);
			// On success the activity finishes. Any other result restores the placeholder if there
			// is room and clears uploading, so the user can edit and tap publish again.
			if (result != null&&result.equals("true")) {
				Toast.makeText(MyfaqiActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				finish();

			} else {
				// the placeholder removed before the upload comes back, so the photos stay as picked
				if(maplist.size()<4){maplist.add(stradd);adapter.notifyDataSetChanged();}
				uploading=false;
				Toast.makeText(MyfaqiActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
