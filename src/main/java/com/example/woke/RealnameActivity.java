/*
 * Runs a real-name verification screen where the user enters a name and a number of at least 10
 * characters and picks three ID photos: front, reverse, and held in hand. Tapping a photo slot
 * stores its request code in tempRequestCode, passes the storage permission check, and opens the
 * Boxing single-image picker with cropping. The picked image is compressed and recompressed into a
 * cache file held in the matching File field. commit() validates the inputs and uploads all three
 * files through HttpMethods, and mCommitObserver reports the outcome back on this screen.
 */
package com.example.woke;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bean.BaseResponse;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing.utils.ImageCompressor;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.http.HttpMethods;
import com.jakewharton.rxbinding2.view.RxView;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.method.CommonUtils;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.bither.util.NativeUtil;

import pub.devrel.easypermissions.EasyPermissions;

public class RealnameActivity extends AppCompatActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks{
    private EditText mEname;
    private EditText mEno;
    private Button mTok;
    private RelativeLayout mBar;

    private ImageView mZimage;
    private ImageView mFimage;
    private ImageView mZFimage;

    private MyApp myaap;

    /**
     * The three photo request codes are passed to the picker and come back in onActivityResult,
     * where they choose which File field and preview receive the image.
     */
    private static final int REQUEST_CODE_REVERSE = 2;//反面
    private static final int REQUEST_CODE_WHOLE = 6;//整体
    private static final int REQUEST_CODE_FRONT = 8;//正面
    /**
     * Byte target passed to ImageMedia.compress: 100 * 1024 = 102400 bytes.
     */
    private static final int MAX_IMAGE_SIZE = 100 * 1024;
    /**
     * -1 means no photo slot has been tapped yet; the permission paths only open the picker when
     * this holds a real slot code.
     */
    private int tempRequestCode=-1;//当前需要的权限回调请求码
    /**
     * Request code given to EasyPermissions, checked again in the granted and denied callbacks.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE=8;

    /**
     * Each file stays null until handleImageFile succeeds for its slot, and commit() refuses to
     * upload while any of them is null.
     */
    private File tempFrontFile;//正面文件
    private File tempReverseFile;//反面文件
    private File tempWholeFile;//整体文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname);
        intview();
    }

    /**
     * Binds the views, wires the submit and image click handlers, and prefills the form from the
     * logged-in user's data when that data exists.
     */
    private void intview() {
        mBar= (RelativeLayout) findViewById(R.id.avrealname_progress_bar);
        myaap= (MyApp) getApplication();
        mEname= (EditText) findViewById(R.id.avrealname_edit_name);
        mEno= (EditText) findViewById(R.id.avrealname_edit_no);
        mTok= (Button) findViewById(R.id.avrealname_text_ok);

        CommonUtils.setEditTextInhibitInputSpace(mEname);
        CommonUtils.setEditTextInhibitInputSpace(mEno);

        // throttleFirst passes the first click and drops the ones that follow within 2 seconds, so
        // a double tap cannot start two uploads.
        RxView.clicks(mTok).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                commit();
            }
        });

        findViewById(R.id.avrealname_image_back).setOnClickListener(this);

        mZimage= (ImageView) findViewById(R.id.avuserinfo_crad_z);
        mFimage= (ImageView) findViewById(R.id.avuserinfo_crad_f1);
        mZFimage= (ImageView) findViewById(R.id.avuserinfo_crad_zf);
        // A null Datas_load means nobody is logged in, so the form is left blank.
        Datas_load datas_load=myaap.getDatas_load();
        if (null!=datas_load){
            // The name is prefilled only when user_no_status is not the empty string, and the
            // value used is the user's nicename.
            if (!myaap.getDatas_load().getUser_no_status().equals("")){
                mEname.setText(myaap.getDatas_load().getUser_nicename());
            }

            // The existing user number is shown only when it is non-empty.
            String usernon=datas_load.getUser_no();
            if (!TextUtils.isEmpty(usernon)){
                mEno.setText(usernon);
            }
        }

        mZimage.setOnClickListener(this);
        mFimage.setOnClickListener(this);
        mZFimage.setOnClickListener(this);

    }

    /**
     * Each photo slot first records its request code, because on the permission path the picker is
     * opened later from a callback that reads tempRequestCode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.avuserinfo_crad_z:
                tempRequestCode=REQUEST_CODE_FRONT;
                // From API 23 the storage permission is checked at runtime; older versions open
                // the picker at once.
                if (Build.VERSION.SDK_INT >= 23) {
                    //安卓6.0权限管理
                    methodRequiresTwoPermission();
                } else {
                    requestCode(tempRequestCode);
                }
                break;
            case R.id.avuserinfo_crad_f1:
                tempRequestCode=REQUEST_CODE_REVERSE;
                if (Build.VERSION.SDK_INT >= 23) {
                    //安卓6.0权限管理
                    methodRequiresTwoPermission();
                } else {
                    requestCode(tempRequestCode);
                }
                break;
            case R.id.avuserinfo_crad_zf:
                tempRequestCode=REQUEST_CODE_WHOLE;
                if (Build.VERSION.SDK_INT >= 23) {
                    //安卓6.0权限管理
                    methodRequiresTwoPermission();
                } else {
                    requestCode(tempRequestCode);
                }
                break;
            case R.id.avrealname_image_back:
                finish();
                break;
            // The submit button gets no click listener from this class (RxView owns its clicks),
            // so this branch only runs if this class is set as its listener elsewhere.
            case R.id.avrealname_text_ok:
                commit();
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns, so at most one message
     * appears per tap.
     */
    private void commit() {
        String username=mEname.getText().toString();
        String usernumber=mEno.getText().toString();
        if (TextUtils.isEmpty(username)){
            Toast.makeText(RealnameActivity.this,"姓名不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        // The number must have at least 10 characters; for example "123456789" (9 characters) is
        // rejected.
        if (TextUtils.isEmpty(usernumber)|| usernumber.length()<10){
            Toast.makeText(RealnameActivity.this,"请输入正确的银行卡号",Toast.LENGTH_SHORT).show();
            return;
        }

        if (null==tempFrontFile){
            Toast.makeText(RealnameActivity.this,"请上传身份证正面照",Toast.LENGTH_SHORT).show();
            return;
        }

        if (null==tempReverseFile){
            Toast.makeText(RealnameActivity.this,"请上传身份证反面面照",Toast.LENGTH_SHORT).show();
            return;
        }

        if (null==tempWholeFile){
            Toast.makeText(RealnameActivity.this,"请上传手持身份证照",Toast.LENGTH_SHORT).show();
            return;
        }

        Log.e("Commit", "commit");
        // The user id comes from Datas_load; without it the upload is not attempted.
        Datas_load datas_load=myaap.getDatas_load();
        if (null!=datas_load){
            // Files go in the order front, reverse, held-in-hand.
            List<File> list=new ArrayList<>();
            list.add(tempFrontFile);
            list.add(tempReverseFile);
            list.add(tempWholeFile);

            // The progress bar stays visible until mCommitObserver's onNext or onError hides it.
            mBar.setVisibility(View.VISIBLE);
            HttpMethods.getInstance().isAuth(mCommitObserver,datas_load.getId(),username,usernumber,list);
        }else {
            Toast.makeText(RealnameActivity.this,"您还未登录",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the result of isAuth; onSubscribe and onComplete do nothing.
     */
    private Observer<BaseResponse> mCommitObserver=new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        // A null value only hides the progress bar, with no toast.
        @Override
        public void onNext(BaseResponse value) {
            mBar.setVisibility(View.GONE);
            if (null!=value){
                Log.e("Realname",value.toString());
                if (value.resultSuccess()){
                    Toast.makeText(RealnameActivity.this,"上传成功，请耐心等待审核!",Toast.LENGTH_SHORT).show();
                    // Marks the local user data with status "2", and the screen then closes after
                    // a 1000 ms delay so the success toast can be seen.
                    if (null!=myaap.getDatas_load()){
                        myaap.getDatas_load().setUser_no_status("2");
                    }
                    mTok.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           // Result code 122 tells the calling activity that the upload succeeded.
                           setResult(122);
                           finish();
                        }
                    },1000);
                }else {
                    Toast.makeText(RealnameActivity.this,value.getInfo(),Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Hides the progress bar and shows the throwable's message as a toast.
        @Override
        public void onError(Throwable e) {
            mBar.setVisibility(View.GONE);
            Log.e("Realname","onError"+e.getMessage());
            Toast.makeText(RealnameActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 调用图库
     */
    private void requestCode(int requestCode) {
        // Opens the Boxing picker in single-image mode with cropping, and shows a storage toast
        // instead if no cache directory is available.
        String directory = BoxingFileHelper.getCacheDir(this);
        if (TextUtils.isEmpty(directory)) {
            Toast.makeText(getApplicationContext(), R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
        } else {
            // The crop output goes to a file named after the current millisecond, so each pick
            // writes a new file in the cache directory.
            Uri destUri = new Uri.Builder()
                    .scheme("file")
                    .appendPath(directory)
                    .appendPath(String.format(Locale.US, "%s.jpg", System.currentTimeMillis()))
                    .build();

            BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                    .withCropOption(new BoxingCropOption(destUri));

            // requestCode is the slot's code, and onActivityResult uses it to route the result.
            Boxing.of(singleCropImgConfig)
                    .withIntent(this, BoxingActivity.class)
                    .start(this, requestCode);

        }
    }

    /**
     * Anything other than RESULT_OK, such as the user cancelling, leaves the slot's File field and
     * preview unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FRONT:
                case REQUEST_CODE_REVERSE:
                case REQUEST_CODE_WHOLE:
                    // Only the first entry is read because the picker runs in single-image mode.
                    BaseMedia media = Boxing.getResult(data).get(0);
                    if (media instanceof ImageMedia) {
                        ImageMedia imageMedia = (ImageMedia) media;
                        // The image is handled only when compression to MAX_IMAGE_SIZE reports
                        // success, and EXIF data is removed before the thumbnail path is passed
                        // on.
                        if (imageMedia.compress(new ImageCompressor(this), MAX_IMAGE_SIZE)) {
                            imageMedia.removeExif();
                            handleImageFile(requestCode, imageMedia.getThumbnailPath());
                        }
                    }

                    break;
            }
        }
    }


    /**
     * Writes a second compressed copy of imagePath into a new cache file and stores it in the File
     * field for requestCode, so a new pick for a slot replaces its old file.
     */
    private void handleImageFile(int requestCode, String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            String directory = BoxingFileHelper.getCacheDir(this);
            if (TextUtils.isEmpty(directory)) {
                Toast.makeText(getApplicationContext(), R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
            } else {
                boolean status;
                Log.e("图片压缩","----");
                File mtempfile=new File(directory, String.format(Locale.US, "%s.jpg", System.currentTimeMillis()));
                try {
                        // A false return shows a too-large toast and returns before any File field
                        // is set, so the slot stays empty or keeps its previous file.
                        status= NativeUtil.mixCompress(imagePath,mtempfile.getAbsolutePath());

                        if (!status){
                            Toast.makeText(RealnameActivity.this,"您选择的图片太大",Toast.LENGTH_SHORT).show();
                            return;
                        }

                    // The preview loads the source imagePath, not mtempfile, and shows the
                    // placeholder while loading or on error.
                    switch (requestCode){
                        case REQUEST_CODE_FRONT:
                            tempFrontFile=mtempfile;/** 正面*/
                            GlideApp.with(this).load(imagePath).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(mZimage);
                            break;
                        case REQUEST_CODE_REVERSE:
                            tempReverseFile=mtempfile;/** 反面*/
                            GlideApp.with(this).load(imagePath).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(mFimage);
                            break;
                        case REQUEST_CODE_WHOLE:
                            tempWholeFile=mtempfile;/** 手持*/
                            GlideApp.with(this).load(imagePath).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(mZFimage);
                            break;
                    }

                }catch (Exception e){
                    Log.e("图片压缩", "compress failed", e);
                    Toast.makeText(RealnameActivity.this,"图片处理失败，请重新选择",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 采样率压缩
     *
     * @param filePath 源图片路径
     */
    public static void samplingRateCompress(String filePath,File file) {
        // Decodes at 1/8 of the width and height; for example, 4000x3000 becomes 500x375.
        int inSampleSize = 8;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 re-encodes the smaller bitmap as JPEG without extra quality loss, so the
        // size comes only from the downsampling.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        try {
            // An existing file is deleted and then created again by the FileOutputStream below, so
            // old contents never remain.
            if(file.exists()){
                file.delete();
            } else {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限管理
     */
    private void methodRequiresTwoPermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked; if it is already held the picker opens at once,
        // otherwise the request's result arrives in onPermissionsGranted or onPermissionsDenied.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {//检测是否获取读写权限
            Log.e("Permission", "has permissions");
            if (-1!=tempRequestCode){
                requestCode(tempRequestCode);
            }
        } else {
            Log.e("Permission", "request permission");
            EasyPermissions.requestPermissions(this, "应用需要读写权限", REQUEST_READ_EXTERNAL_STORAGE, perms);
        }
    }

    /**
     * Passes the system result to EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Resumes the pending photo pick with the slot code saved in onClick.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e("Permission", "onPermissionsGranted");
        if (requestCode==REQUEST_READ_EXTERNAL_STORAGE){
            if (-1!=tempRequestCode){
                requestCode(tempRequestCode);
            }
        }
    }

    /**
     * Offers a dialog whose positive button opens this app's system settings page, where the user
     * can grant the permission by hand.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.e("Permission", "onPermissionsDenied");
        if (requestCode==REQUEST_READ_EXTERNAL_STORAGE){
            new AlertDialog.Builder(this)
                    .setMessage("请在<权限管理>里打开读写权限")
                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消",null).create().show();
        }
    }
}
