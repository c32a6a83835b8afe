/*
 * Runs a real-name check in two server steps plus a liveness step. First the user takes or picks a
 * photo of an ID card; updatePhtoe uploads it as a JPEG, and the server returns a name and an ID
 * number, which fill the form and enable the submit button. Submit calls renZhen, which posts the
 * possibly edited values; on success it starts a liveness activity. When that activity returns
 * result code 4305, htijian sends the static verificationData_my bytes as Base64, updates the
 * application's user data and finishes with result 122. The three requests share the dialog, name
 * and citizen_id fields.
 */
package com.dalveRex.view.turui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.oliveapp.libcommon.utility.LogUtil;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.http.GlideImageLoader;
import com.dalveRex.view.util.BitmapUtil;
import com.dalveRex.view.util.Util;
import com.dalveRex.view.view.SelectDialog;
import com.briverel.online.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRealNameActivity extends BaseActivity {
    public static final String TAG = MyRealNameActivity.class.getSimpleName();
    private RelativeLayout rnamephoto;
    private LinearLayout rnametext;
    private RelativeLayout rnamephotoin;
    public static final int REQUEST_CODE_SELECT = 100;
    private ImageView rnameidcard;
    private TextView rnamecanmertext;
    /**
     * Result list from the album picker; only its first item is used.
     */
    ArrayList<ImageItem> images = null;
    /**
     * Loading dialog shared by all three requests: each request's onStart replaces it, and its
     * onSuccess or onError closes it.
     */
    private Dialog dialog;
    private ImageView rnamecanmer;
    private ImageView rnameimageback;
    /**
     * Compressed JPEG of the latest ID card image, written before each updatePhtoe call and sent
     * as its file1 part.
     */
    File jpeg;
    EditText rnamenametv;
    /**
     * First set from the ID card upload response, then overwritten from the form on submit, and
     * finally copied into the application's user data after liveness succeeds.
     */
    String name;
    EditText rnameidcardtv;
    /**
     * Follows the same path as name: upload response, then form text on submit, then the
     * application's user data.
     */
    String citizen_id;
    private Button ranemsubmit;
    /**
     * Stays null when the application has no loaded user data; it is sent unchanged as user_id in
     * every request.
     */
    private String user_id;
    private MyApp myaap;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_real_name);

    }

    @Override
    public void initView() {
        rnametext = (LinearLayout) findViewById(R.id.rname_text);
        rnamephoto = (RelativeLayout) findViewById(R.id.rname_photo);
        rnamephotoin = (RelativeLayout) findViewById(R.id.rname_photo_in);
        rnameidcard = (ImageView) findViewById(R.id.rname_idcard);
        rnamecanmertext = (TextView) findViewById(R.id.rname_canmer_text);
        rnamenametv = (EditText) findViewById(R.id.rname_name_tv);
        rnameidcardtv = (EditText) findViewById(R.id.rname_idcard_tv);
        rnamecanmer = (ImageView) findViewById(R.id.rname_canmer);
        rnameimageback = (ImageView) findViewById(R.id.rname_image_back);
        ranemsubmit = (Button) myFindViewById(R.id.ranme_submit);
        // Submit stays disabled until an uploaded ID card yields a non-empty name in updatePhtoe.
        ranemsubmit.setEnabled(false);

    }

    @Override
    public void initData() {
        MyApp myApp =  (MyApp) getApplication();
        // Guards against missing login data, which would otherwise throw on getId().
        if (myApp.getDatas_load() != null){
            user_id = myApp.getDatas_load().getId();
        }

    }

    @Override
    public void initActivity() {
        rnameimageback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes the screen without setting a result, so the caller does not receive the
               // 122 that a completed check returns.
               MyRealNameActivity.this.finish();
            }
        });
        ranemsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from the edit texts at click time, so anything the user changed
                // after recognition replaces the server's values before renZhen sends them.
                name = rnamenametv.getText().toString().trim();
                citizen_id = rnameidcardtv.getText().toString().trim();
                renZhen();

            }
        });


        // List order must match the switch below: position 0 opens the camera flow and position 1
        // opens the album picker.
        final List<String> names = new ArrayList<>();
        names.add("拍照");
        names.add("相册");
        rnamephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        switch (position) {
                            case 0:
                                // Each permission request asks for one missing permission and
                                // returns false, so the camera opens only on a tap made after
                                // storage and camera access are all granted.
                                if (requestPermission()) {
                                    Intent intent = new Intent(MyRealNameActivity.this, SampleImageCaptureActivity.class);
                                    intent.putExtra("capture_mode", 0);
                                    // The capture screen's result is matched by its result code
                                    // 4311 in onActivityResult, not by this request code.
                                    startActivityForResult(intent, 4310);
                                }
                                break;
                            case 1:
                                // Options are applied to the shared picker instance on each album
                                // choice, and the picker is limited to a single image.
                                ImagePicker imagePicker = ImagePicker.getInstance();

                                imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
                                imagePicker.setShowCamera(false);                      //是否显示拍照按钮
                                imagePicker.setCrop(false);                           //是否允许裁剪（单选才有效）
                                imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
                                imagePicker.setSelectLimit(1);              //选中数量限制
                                imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
                                imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
                                imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
                                imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
                                imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
                                Intent intent = new Intent(MyRealNameActivity.this, ImageGridActivity.class);
                                // A selection returns with ImagePicker.RESULT_CODE_ITEMS and this
                                // request code; onActivityResult checks both.
                                startActivityForResult(intent, REQUEST_CODE_SELECT);  //打开相册的界面

                            default:
                                break;
                        }
                    }
                }, names);

            }
        });


    }

    //---------------------------------------用户认证----------------------------------------------------------
    public void renZhen() {
        // Posts user_id plus the form's name as nicename and the ID number as userno, then
        // branches on the JSON flag field in the reply.
        OkGo.<String>post("https://api.example:8384/index.php?g=Api&m=Turui&a=idAuth")//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)
                .cacheKey("no_cache")
                .cacheTime(5000)
                .params("user_id", user_id)
                .params("nicename", name)
                .params("userno", citizen_id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Closes the loading dialog first, so it is gone even if parsing the body
                        // throws.
                        Util.closeDialog(dialog);
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String info =jsonObject.getString("info");
                            // Only a flag of "success" continues to liveness; any other flag shows
                            // the server's info text in a prompt.
                            if (jsonObject.getString("flag").equals("success")){
                                new AlertView("提示", info, null, new String[]{"确定"}, null, MyRealNameActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        // The liveness screen starts only if all three permissions
                                        // are already held; otherwise the button triggers a
                                        // permission request and the user must submit again.
                                        if (requestPermission()){
                                            Intent intent = new Intent(MyRealNameActivity.this, SampleLivenessActivity.class);
                                            // The liveness activity is expected to return result
                                            // code 4305, which onActivityResult handles by calling
                                            // htijian.
                                            startActivityForResult(intent, 4304);
                                        }
                                    }
                                }).show();

                            }else {
                                tishi(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // Stores the new dialog in the shared field so onSuccess or onError can
                        // close it.
                        dialog = Util.createLoadingDialog(MyRealNameActivity.this, "上传中");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network or HTTP error, the dialog is closed and a generic failure
                        // prompt is shown.
                        Util.closeDialog(dialog);
                        tishi("认证失败");
                    }
                });
    }

    //选择器
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        // Returns the dialog even when the activity is finishing and the dialog was not shown.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    private static final int PERMISSION_READ_EXTERNAL_STORAGE = 101;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 102;
    private static final int PERMISSION_CAMERA = 103;

    /**
     * Checks write storage, then read storage, then camera, and requests only the first one that
     * is missing before returning false. For example, with write granted and read denied, it
     * requests READ_EXTERNAL_STORAGE under code 101 and returns false. It returns true only when
     * none is denied.
     */
    private boolean requestPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_EXTERNAL_STORAGE);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_READ_EXTERNAL_STORAGE);
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA);
        } else {
            return true;
        }
        return false;
    }

    public static final String EXTRA_IMAGE_CONTENT = "image_content";
    public static final String EXTRA_FACE_EXISTS = "face_exists";
    public static final String EXTRA_FACE_RECT = "face_rect";
    Bitmap capturedImage;
    public static String mResultJsonString;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

//拍照
        if (resultCode == 4311) {
            // Hides the photo placeholder and shows the image view before the new image is set.
            rnamephotoin.setVisibility(View.GONE);
            rnameidcard.setVisibility(View.VISIBLE);
            Bundle bundle = data.getExtras();
            bundle.getInt("capture_mode");
            byte[] imageByteArray = bundle.getByteArray(EXTRA_IMAGE_CONTENT);
            boolean faceExists = bundle.getBoolean(EXTRA_FACE_EXISTS);

            // The capture screen returns the raw image bytes in the EXTRA_IMAGE_CONTENT extra.
            capturedImage = BitmapFactory.decodeByteArray(
                    imageByteArray, 0, imageByteArray.length);

            if (faceExists) {
                // A mutable ARGB_8888 copy is needed because a bitmap decoded from bytes cannot be
                // drawn on by a Canvas.
                Bitmap newBitmap = capturedImage.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(newBitmap);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(10);

                String rectString = bundle.getString(EXTRA_FACE_RECT);
                // The face rectangle arrives as a string in the format used by
                // Rect.flattenToString and is parsed back here.
                Rect faceRect = Rect.unflattenFromString(rectString);

                // Draws a 10-pixel black outline around the detected face, for the on-screen
                // preview only.
                canvas.drawRect(faceRect, paint);

                rnameidcard.setImageBitmap(newBitmap);
            } else {
                rnameidcard.setImageBitmap(capturedImage);
            }

            // Decodes the bytes again, so the uploaded JPEG is the plain capture without the drawn
            // face rectangle.
            jpeg = BitmapUtil.compressImage(BitmapFactory.decodeByteArray(
                    imageByteArray, 0, imageByteArray.length), "jpeg");
            updatePhtoe();
        } else if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
//相册选择
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                rnamephotoin.setVisibility(View.GONE);
                rnameidcard.setVisibility(View.VISIBLE);
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    ImageItem image = images.get(0);
                    // Shows the picked file through the picker's image loader; the zero width and
                    // height are passed straight to that loader.
                    ImagePicker.getInstance().getImageLoader().displayImage(this, image.path, rnameidcard, 0, 0);

//将图片压缩转成jpeg格式
                    Bitmap bitmap = BitmapFactory.decodeFile(image.path);
                    jpeg = BitmapUtil.compressImage(bitmap, "jpeg");
                    updatePhtoe();
                }
            }
//人脸识别值的链接
        } else if (resultCode == 4305) {
            // Logs the size of the liveness data that htijian will send; the static field must
            // already hold bytes when result 4305 arrives.
            Log.e("verificationData_my",""+verificationData_my.length);
            htijian();
        }

    }

    //    请求权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Read and write storage denials share one message; a grant does nothing here, so the user
        // must repeat the original tap.
        switch (requestCode) {
            case PERMISSION_READ_EXTERNAL_STORAGE:
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // granted.
                    } else {
                        Toast.makeText(MyRealNameActivity.this,"请打开存储读写权限，确保APP正常运行",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "Failed to request Permission", e);
                }
                break;
            case PERMISSION_CAMERA:
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // granted.
                    } else {
                        Toast.makeText(MyRealNameActivity.this,"没有摄像头权限我什么都做不了哦!",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "Failed to request Permission", e);
                }
                break;
        }
    }

    //调去后台上传照片临时id并且获取名字身份证号码
    public static byte[] verificationData_my;
    /**
     * Uploads the compressed ID card JPEG with user_id and reads the recognised name and ID number
     * from the nested data.data object in the reply.
     */
    public void updatePhtoe() {
        OkGo.<String>post("https://api.example:8384/index.php?g=Api&m=Turui&a=upload_idCard")//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)
                .cacheKey("no_cache")
                .cacheTime(5000)
                .params("user_id", user_id)
                .params("file1", jpeg)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Closes the loading dialog before parsing, so a malformed body still
                        // leaves the screen usable.
                        Util.closeDialog(dialog);
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // A reply without the data.data.name or data.data.citizen_id path
                            // throws a JSONException and leads to the same "upload a correct ID
                            // front photo" prompt as an empty name.
                            name = jsonObject.getJSONObject("data").getJSONObject("data").getString("name");
                            citizen_id = jsonObject.getJSONObject("data").getJSONObject("data").getString("citizen_id");
                            // An empty name counts as a failed recognition: submit stays in its
                            // previous state and the form is not filled.
                            if (name.equals("")){
                                tishi("请上传正确的身份证正面照");
                            }else {
                                tishiToast("上成功");
                                // Enabling submit, showing the text block and filling both fields
                                // all happen only when a name was recognised.
                                ranemsubmit.setEnabled(true);
                                ranemsubmit.setBackgroundResource(R.drawable.rname_biankuang_check);
                                rnametext.setVisibility(View.VISIBLE);
                                rnamenametv.setText(name);
                                rnameidcardtv.setText(citizen_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tishi("请上传正确的身份证正面照");
                        }

                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog = Util.createLoadingDialog(MyRealNameActivity.this, "上传中");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Util.closeDialog(dialog);
                        tishiToast("上传失败");
                    }
                });
    }
    /**
     * Sends the liveness data and, on success, writes the verified name and ID number into the
     * application's user data before returning to the caller.
     */
    public void htijian() {
        OkGo.<String>post("https://api.example:8384/index.php?g=Api&m=Turui&a=upload")//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)
                .cacheKey("no_cache")
                .cacheTime(5000)
                .params("user_id", user_id)
                .params("query_image_package",Base64.encodeToString(verificationData_my, Base64.NO_WRAP))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Util.closeDialog(dialog);
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String info = jsonObject.getString("info");
                            // Only a flag of "success" updates user data and finishes; any other
                            // flag shows the server's info text and keeps the screen open.
                            if (jsonObject.getString("flag").equals("success")){
                                tishiToast(info);
                                myaap = (MyApp) getApplication();
                                // The user status is set to "3", and the ID number and name are
                                // copied from the fields last written by the submit click.
                                if (myaap.getDatas_load() !=null){
                                    myaap.getDatas_load().setUser_no_status("3");
                                    myaap.getDatas_load().setUser_no(citizen_id);
                                    myaap.getDatas_load().setUser_nicename(name);
                                }

                                // Result 122 tells the starting activity that the whole check
                                // completed before this screen closes.
                                setResult(122);
                                finish();
                            }else {
                                tishi(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        dialog = Util.createLoadingDialog(MyRealNameActivity.this, "上传中");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Util.closeDialog(dialog);
                        // A network or HTTP error during the liveness upload shows a liveness
                        // failure prompt and keeps the screen open for another try.
                        tishi("活体检测失败");
                    }
                });
    }



}
