/*
 * Lets the user pick four photos, one per tappable row, and uploads them with the user id and card
 * number in one multipart POST. A tap stores the row's slot in position. The picker result is
 * shown in that row's image, and its path is stored in photoPath[position]. Submit is refused
 * until all four slots are filled. A worker thread then compresses the paths into files in slot
 * order and messages uiHandler, which calls ybjj on the main thread. When the nested reply code is
 * "0000", card_no goes back to the caller with result 4307 and the screen closes.
 */
package com.dalveRex.view.channe.yibao;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.beltetra.method.MyApp;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.http.GlideImageLoader;
import com.dalveRex.view.util.BitmapUtil;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four photo rows share this class's onClick, which turns the tapped row into a slot index
 * before opening the picker.
 */
public class YbJingjiNDHActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ybsffmrl,ybzmrl,ybsfzmrl,ybtreerl;
    private ImageView ybzmiv,ybsffmiv,ybsfzmiv,ybtreeiv,backmbjjiv;
    private Button ybbt;

    /**
     * user_id comes from the application's loaded data and card_no from the launching intent; both
     * are sent as form fields, and card_no is echoed back on success.
     */
    String user_id,card_no;
    ImagePicker imagePicker;
    /**
     * One dialog reference serves both the compression and upload phases; while it is showing, the
     * submit button does nothing.
     */
    Dialog mydialog;
    List<String> names;
    ImageView selectiv;
    ArrayList<ImageItem> images = null;
    /**
     * Slot 0 to 3 of the row tapped last; onClick writes it and onActivityResult reads it, so a
     * picked photo always lands in the slot of the most recent tap.
     */
    int position = 0;
    String[] photoString = new String[4];
    /**
     * Picked paths by slot, with null meaning not chosen yet; ybjj sends slot 0 as bankCardPhoto,
     * 1 as idCardPhoto, 2 as idCardBackPhoto and 3 as personPhoto.
     */
    String[] photoPath = new String[4];
    /**
     * Compressed files in the same slot order, refilled by the worker thread on each submit and
     * read by index in ybjj.
     */
    ArrayList<File> files = new ArrayList<>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_yb_jingjian);
    }

    @Override
    public void initView() {
        ybbt = (Button) findViewById(R.id.yb__bt);

        ybtreerl = (LinearLayout) findViewById(R.id.yb_tree_rl);
        ybtreeiv = (ImageView) findViewById(R.id.yb_tree_iv);

        ybsffmrl = (LinearLayout) findViewById(R.id.yb_sffm_rl);
        ybsffmiv = (ImageView) findViewById(R.id.yb_sffm_iv);

        ybsfzmrl = (LinearLayout) findViewById(R.id.yb_sfzm_rl);
        ybsfzmiv = (ImageView) findViewById(R.id.yb_sfzm_iv);

        ybzmrl = (LinearLayout) findViewById(R.id.yb_zm_rl);
        ybzmiv = (ImageView) findViewById(R.id.yb_zm_iv);

        backmbjjiv = (ImageView) findViewById(R.id.back_mbjj_iv);

    }

    @Override
    public void initData() {
        MyApp myApp = (MyApp)getApplication();
        user_id = myApp.getDatas_load().getId();
        names = new ArrayList<String>();
        names.add("拍照");
        names.add("相册");
        card_no = getIntent().getStringExtra("card_no");

        // ImagePicker is a process-wide singleton, so these settings also apply to any other
        // screen that uses it; the limit of one is what lets onActivityResult read only the first
        // item.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    @Override
    public void initActivity() {

        backmbjjiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ybzmrl.setOnClickListener(this);
        ybsfzmrl.setOnClickListener(this);
        ybsffmrl.setOnClickListener(this);
        ybtreerl.setOnClickListener(this);
        ybbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while compression or upload is under way, so a second worker thread
                // and a second request cannot start.
                if (mydialog != null && mydialog.isShowing()) {
                    return;
                }
                // Every slot must hold a path; the first null stops here with a toast, before any
                // dialog or thread is created.
                for (String path : photoPath) {
                    if (path == null) {
                        tishiToast("请选择全部图片");
                        return;
                    }
                }
                // The dialog is created before the thread starts, so the guard above already
                // blocks a quick second tap.
                mydialog = Util.createLoadingDialog(YbJingjiNDHActivity.this,"图片压缩中...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps a retry after a failed upload from appending to the
                        // previous four entries, which would leave ybjj sending stale files at
                        // indexes 0 to 3.
                        files.clear();
                        for(int i=0;i<photoPath.length;i++){
                            Log.e("易宝进件",photoPath[i]);
                            // Iterating in slot order keeps files index i matched to photoPath[i],
                            // which fixes the field each photo is sent under.
                            files.add(BitmapUtil.compressImage(BitmapFactory.decodeFile(photoPath[i]), "jpeg"));
                        }
                        // The message carries nothing; uiHandler uses it only to get back to the
                        // main thread once every file is ready.
                        Message sessage = new Message();
                        uiHandler.sendMessage(sessage);
                    }
                }).start();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped row to its slot; the default of 0 applies only to a view id not listed
        // here.
        switch (view.getId()) {
            case R.id.yb_zm_rl:
                position = 0;
                break;
            case R.id.yb_sfzm_rl:
                position = 1;
                break;
            case R.id.yb_sffm_rl:
                position = 2;
                break;
            case R.id.yb_tree_rl:
                position = 3;
                break;
            default:
                position = 0;
                break;
        }

        // Request code 100 is the value onActivityResult checks for.
        Intent intent1 = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent1, 100);
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an items result for request 100 with data is used; a cancelled pick leaves the slot
        // and its preview unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    ImageItem imageItem = images.get(0);
                    switch (position) {
                        case 0:
                            imagePicker.getImageLoader().displayImage(this, imageItem.path, ybzmiv, 0, 0);
                            break;
                        case 1:
                            imagePicker.getImageLoader().displayImage(this, imageItem.path, ybsfzmiv, 0, 0);
                            break;
                        case 2:
                            imagePicker.getImageLoader().displayImage(this, imageItem.path, ybsffmiv, 0, 0);
                            break;
                        case 3:
                            imagePicker.getImageLoader().displayImage(this, imageItem.path, ybtreeiv, 0, 0);
                            break;
                        default:
                            imagePicker.getImageLoader().displayImage(this, imageItem.path, ybzmiv, 0, 0);
                    }
                    // The path is stored after the preview is set; picking again for the same row
                    // overwrites that slot.
                    photoPath[position] = imageItem.path;
                }
            }
        }
    }

    /**
     * Runs on the main thread from uiHandler after files holds four entries, and sends user_id,
     * way 104, bankaccount and the four photos as one multipart request.
     */
    private void ybjj(){
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id",user_id);
        params.put("way",104);
        params.put("bankaccount",card_no);
        // Attaching a File throws FileNotFoundException when it cannot be read; the dialog is then
        // closed and nothing is sent.
        try {
            params.put("bankCardPhoto",files.get(0));
            params.put("idCardPhoto",files.get(1));
            params.put("idCardBackPhoto",files.get(2));
            params.put("personPhoto",files.get(3));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Util.closeDialog(mydialog);
            tishiToast("上传失败");
            return;
        }

        Log.e("易宝进件url", "https://api.example:8384/index.php?g=Api&m=Yibao&a=reg");
        Log.e("易宝进件params","way=104");
        //设置链接时间。
        ahc.setTimeout(300000);
        //发送Post请求。
        ahc.post("https://api.example:8384/index.php?g=Api&m=Yibao&a=reg", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // A status other than 200 that still reaches onSuccess is treated as a failed
                    // upload.
                    if (i == 200) {
                        String result = new String(bytes, "utf-8");
                        Log.e("易宝进件Result",result);
                        try {
                            // A reply without "info" or "flag" throws JSONException and ends in
                            // the failure toast, so both keys are required.
                            JSONObject json = new JSONObject(result);
                            Util.closeDialog(mydialog);
                            String info = json.getString("info");
                            // json.get returns an Object; equals matches only when flag is the
                            // string "success".
                            if (json.get("flag").equals("success")) {
                                if (json.has("data")){//成功返回数据
                                    // Needs a nested data.data object. For
                                    // {"flag":"success","info":"a","data":{"data":{"code":"0000","message":"b"}}},
                                    // code is "0000", the screen finishes, and info becomes "b".
                                    String code = json.getJSONObject("data").getJSONObject("data").getString("code");
                                    info = json.getJSONObject("data").getJSONObject("data").getString("message");
                                    if (code.equals("0000")) {
                                        tishiToast("进件成功");
                                        Intent data = new Intent();
                                        data.putExtra("card_no", card_no);
                                        // The caller receives card_no under the same key with
                                        // result code 4307.
                                        setResult(4307, data);
                                        finish();
                                    }
                                }
                            } else {
                                if (json.has("data")){
                                    info = json.getJSONObject("data").getJSONObject("data").getString("message");
                                }
                            }
                            // Runs for every parsed reply, even after finish() on success; info
                            // holds the nested message when data is present, otherwise the
                            // top-level info.
                            tishi(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.closeDialog(mydialog);
                            tishiToast("上传失败");
                        }
                    } else {
                        Util.closeDialog(mydialog);
                        tishiToast("上传失败");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Covers network errors and error statuses; the dialog is closed so submit can be
                // tapped again.
                Util.closeDialog(mydialog);
                tishiToast("上传失败");
                throwable.printStackTrace();
            }
        });
    }


    /**
     * Posts the same seven fields through OkGo. It requires files to already hold four entries, or
     * files.get throws IndexOutOfBoundsException. Tagging with this lets OkGo cancel the request
     * by this activity.
     */
    public void updatePhtoe() {
        Log.e("updatePhtoe", ""+photoPath[1]);
        // NO_CACHE mode means the request neither reads nor writes OkGo's cache.
        OkGo.<String>post("https://api.example:8384/index.php?g=Api&m=Yibao&a=reg")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .cacheKey("no_cache")
                .cacheTime(5000)
                .params("user_id", user_id).params("way", 104).params("bankaccount", card_no)
                .params("bankCardPhoto", files.get(0))
                .params("idCardPhoto", files.get(1))
                .params("idCardBackPhoto", files.get(2))
                .params("personPhoto", files.get(3))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // On success the dialog is closed, and the parsed body changes no field.
                        Util.closeDialog(mydialog);
                        try {
                            JSONObject json = new JSONObject(response.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Errors close the dialog so the user can submit again.
                        Util.closeDialog(mydialog);
                        tishiToast("上传失败");
                    }
                });
    }

    /**
     * A Handler made with no Looper argument binds to the thread that builds the activity, the
     * main thread, so dialogs and ybjj run there. Each message starts one upload, after the
     * compression dialog is replaced by a plain loading dialog that stays until the reply.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Util.closeDialog(mydialog);
            mydialog = Util.createLoadingDialog(YbJingjiNDHActivity.this);
            ybjj();
        }
    };
}
