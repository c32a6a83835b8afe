/*
 * Collects up to five photos from the gallery picker, one per tapped slot, and posts them with the
 * user id, way and card number to a registration endpoint chosen by the "from" extra. Tapping a
 * slot sets position, launches ImageGridActivity, and onActivityResult shows the chosen image in
 * that slot and stores its path in photoPath[position]. The submit button compresses every path on
 * a worker thread into files, then uiHandler moves back to the UI thread and calls hcjj, which
 * maps files indices to form fields and handles the JSON reply. mydialog is the one loading dialog
 * shared by all these steps.
 */
package com.dalveRex.view.channe.huicao;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class HuicJinjinActivity extends BaseActivity implements View.OnClickListener {
  private   String from;        //进件方式 "yibao"是易宝    "yibao_bls"便利收
        String user_id;  //用户id
        String card_no;  /* 银行卡号   */
        private ImageView backmbjjiv; //返回图片按钮   汇潮进件
        ArrayList<ImageItem> images = null;
        private LinearLayout hctreerl;        //树rl
        private ImageView hctreeiv;//树iv
        private LinearLayout hcsffmrl;        //身份证反面rl
        private ImageView hcsffmiv;//身份证反面iv
        private LinearLayout hcsfzmrl;        //身份证正面rl
        private ImageView hcsfzmiv;//身份证正面iv
        private LinearLayout hczmrl;//汇潮正面rl
        private ImageView hczmiv; //汇潮正面iv
         ImagePicker imagePicker;
         int position=0; //图片位置控制为拍照按钮服务
         private ImageView hcscsfiv;        //手持身份证
         private LinearLayout hcscsfrl;
        String[] photoString = new String[5];
        /**
         * Index i holds the path picked while position was i, so the index order is the order of
         * the slot cases in onClick.
         */
        String[] photoPath  =new String[5];
        /**
         * Rebuilt on each submit in the same index order as photoPath, so hcjj can read
         * files.get(i) for the photo of slot i.
         */
        ArrayList<File> files=new ArrayList<>() ;
        /**
         * Only one loading dialog is tracked at a time; the submit button refuses to start while
         * it is showing.
         */
        Dialog mydialog;
        private Button hcbt;
        ImageView selectiv;
        private int way;
        List<String> names;
        /**
         * Created on the main thread as a field, so handleMessage runs on the UI thread and can
         * touch dialogs after the worker thread finishes compressing.
         */
        private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Swaps the compression dialog for a plain loading dialog before the upload starts;
            // hcjj closes this second dialog on every reply path it reaches.
            Util.closeDialog(mydialog);
            mydialog = Util.createLoadingDialog(HuicJinjinActivity.this);
            hcjj();

        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_huic_jinjin);
    }

    @Override
    public void initView() {
        hcbt = (Button) findViewById(R.id.hc__bt);
        hctreerl = (LinearLayout) findViewById(R.id.hc_tree_rl);
        hctreeiv = (ImageView) findViewById(R.id.hc_tree_iv);
        hcsffmrl = (LinearLayout) findViewById(R.id.hc_sffm_rl);
        hcsffmiv = (ImageView) findViewById(R.id.hc_sffm_iv);
        hcsfzmrl = (LinearLayout) findViewById(R.id.hc_sfzm_rl);
        hcsfzmiv = (ImageView) findViewById(R.id.hc_sfzm_iv);
        hczmrl = (LinearLayout) findViewById(R.id.hc_zm_rl);
        hczmiv = (ImageView) findViewById(R.id.hc_zm_iv);
        backmbjjiv = (ImageView) findViewById(R.id.back_hc_iv);
        hcscsfiv = (ImageView) findViewById(R.id.hc_scsf_iv);
        hcscsfrl = (LinearLayout) findViewById(R.id.hc_scsf_rl);
    }

    @Override
    public void initData() {
        // "from" chooses the endpoint and field names in hcjj; "way" defaults to 0 when the extra
        // is absent and is sent as-is.
        from=getIntent().getStringExtra("from");
        way=getIntent().getIntExtra("way",0);
        user_id = (MyApp.getInstance().getDatas_load().getId());
        names=new ArrayList<>();
        names.add("拍照");
        names.add("相册");
        card_no = getIntent().getStringExtra("card_no");
        // The picker is set up for a single image with a camera tile and no crop, so each result
        // carries exactly one item for the current slot.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    @Override
    public void initActivity() {

        backmbjjiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hczmrl.setOnClickListener(this);
        hcsfzmrl.setOnClickListener(this);
        hcsffmrl.setOnClickListener(this);
        hctreerl.setOnClickListener(this);
        hcscsfrl.setOnClickListener(this);
        hcbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while compression or upload is still running returns here, which
                // prevents two threads filling files at once.
                if (mydialog != null && mydialog.isShowing()) {
                    return;
                }
                mydialog = Util.createLoadingDialog(HuicJinjinActivity.this, "图片压缩中...");
                // Decoding and compressing five images is slow, so it runs off the UI thread; the
                // result reaches the UI only through uiHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 重新提交时丢弃上一次压缩的图片
                        files.clear();
                        for (int i = 0; i < photoPath.length; i++) {
                            // Slots the user never picked still hold null in photoPath, and the
                            // loop still adds one entry per index, so files always ends with five
                            // entries whatever BitmapUtil returns.
                            files.add(BitmapUtil.compressImage(BitmapFactory.decodeFile(photoPath[i]), "jpeg"));
                        }
                        // The message carries no data; its arrival alone signals that files is
                        // ready.
                        Message sessage = new Message();
                        uiHandler.sendMessage(sessage);
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {   //相册选择返回
            // 100 is the request code used in onClick, so only results from this screen's picker
            // launch are handled.
            if (data != null && requestCode == 100) {

                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null) {
                    // Only the first item is read because the select limit is 1.
                    ImageItem item = images.get(0);
                    // position was set by the last slot tap in onClick; for example tapping
                    // hc_sfzm_rl sets 1, so the image shows in hcsfzmiv and its path goes to
                    // photoPath[1].
                    switch (position) {
                        case 0:
                            imagePicker.getImageLoader().displayImage(this, item.path, hczmiv, 0, 0);
                            break;
                        case 1:
                            imagePicker.getImageLoader().displayImage(this, item.path, hcsfzmiv, 0, 0);
                            break;
                        case 2:
                            imagePicker.getImageLoader().displayImage(this, item.path, hcsffmiv, 0, 0);
                            break;
                        case 3:
                            imagePicker.getImageLoader().displayImage(this, item.path, hctreeiv, 0, 0);
                            break;
                        case 4:
                            imagePicker.getImageLoader().displayImage(this, item.path, hcscsfiv, 0, 0);
                            break;
                        default:
                            imagePicker.getImageLoader().displayImage(this, item.path, hczmiv, 0, 0);
                            break;
                    }

                    photoPath[position] = item.path;
                }

            }
        }

    }
    /**
     * Chooses the endpoint, attaches the compressed files under names that depend on "from", and
     * posts them as a multipart request.
     */
    private void hcjj() {
        String mUrl;
        // The checks run in order and the last match wins: "yibao" picks the Yibaorepay URL; any
        // other value, including "yibao_bls", first gets the Huichao URL, and "yibao_bls" is then
        // replaced by the Yibaoeasy URL.
        if(TextUtils.equals("yibao", from)){
            mUrl="https://api.example:8384/index.php?g=Api&m=Yibaorepay&a=reg";
        }else{   //汇潮
            mUrl="https://api.example:8384/index.php?g=Api&m=Huichao&a=reg";
        }
        if(TextUtils.equals("yibao_bls", from)){
            mUrl = "https://api.example:8384/index.php?g=Api&m=Yibaoeasy&a=reg"; //针对便利收
        }
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();  //上传图片的是file
        params.put("user_id", user_id);
        params.put("way", way);
        params.put("bankaccount", card_no);
        try {
            // For "yibao_bls" only indices 0, 1, 2 and 4 are sent, so the photo in slot 3 is left
            // out; every other "from" value sends all five.
            if(TextUtils.equals("yibao_bls", from)){
                params.put("bankCardPhoto", files.get(0));//银行卡正面
                params.put("idCardPhoto", files.get(1));//身份证正面
                params.put("idCardBackPhoto", files.get(2));//身份证反面
                params.put("personPhoto", files.get(4));  //手持照片
            }else {
                params.put("idcard_front", files.get(0));//汇潮身份证正
                params.put("idcard_back", files.get(1));//身份证反
                params.put("bankcard_front", files.get(2));//汇潮银行卡正
                params.put("bankcard_back", files.get(3));//汇潮银行卡反
                params.put("head_idcard", files.get(4));//手持身份证
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Util.closeDialog(mydialog);
            tishiToast("图片读取失败");
            return;
        }
        // 5 * 60 * 1000 = 300000 ms, a five-minute timeout to give large photo uploads time to
        // finish.
        ahc.setTimeout(5 * 60 * 1000);
        ahc.post(mUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    if (i == 200) {
                        String result = new String(bytes, "utf-8");
                        Log.e("汇槽进件Result", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String info;
                            Util.closeDialog(mydialog);
                            info = jsonObject.getString("info");
                            if (jsonObject.get("flag").equals("success")) {
                                // "yibao_bls" treats a success flag alone as done and closes the
                                // screen without reading "data".
                                if (TextUtils.equals("yibao_bls", from)) {//如果是便利收进件 处理方式
                                    tishiToast("绑卡成功！");
                                    finish();
                                    return;
                                }
                                if (jsonObject.has("data")) {
                                    // The outcome is nested two levels deep as data.data.code and
                                    // data.data.msg; msg replaces the top-level info for the toast
                                    // shown below.
                                    String code = jsonObject.getJSONObject("data").getJSONObject("data").getString("code");
                                    info = jsonObject.getJSONObject("data").getJSONObject("data").getString("msg");
                                    // Only code "0000" counts as success: result 4307 goes back to
                                    // the caller with card_no and the activity finishes, but the
                                    // msg toast is still shown.
                                    if (code.equals("0000")) {//进件操作成功
                                        tishiToast("进件成功");
                                        Intent intent=new Intent();
                                        intent.putExtra("card_no", card_no);
                                        HuicJinjinActivity.this.setResult(4307, intent);
                                        finish();
                                    }
                                }
                            } else {
                                info = jsonObject.getString("info");
                            }
                            // Reached for any other code, for a missing "data", and for a
                            // non-success flag, so the user always sees the server text.
                            tishiToast(info);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.closeDialog(mydialog);
                            tishiToast("数据解析失败");
                        }


                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Util.closeDialog(mydialog);
                throwable.printStackTrace();
                tishiToast("提交失败");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hc_zm_rl:
                position = 0;
                break;
            case R.id.hc_sfzm_rl:
                position = 1;
                break;
            case R.id.hc_sffm_rl:
                position = 2;
                break;
            case R.id.hc_tree_rl:
                position = 3;
                break;
            case R.id.hc_scsf_rl:
                position = 4;
                break;
            default:
                position = 0;
                break;

        }

                    // Uses request code 100, which onActivityResult checks before reading the
                    // picked image.
                    Intent intent = new Intent( this, ImageGridActivity.class );
                    startActivityForResult(intent, 100);


            }

    /**
     * Posts the compressed photos to the Yibao registration endpoint with way fixed at 104; unlike
     * hcjj it sends files.get(3) as personPhoto.
     */
    public void updatePhtoe(){
        Log.e("updatePhtoe", "" + photoPath[1]);
        OkGo.<String>post("https://api.example:8384/index.php?g=Api&m=Yibao&a=reg")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .cacheKey("no_cache")         //缓存的key,用于保存缓存数据
                .cacheTime(5000)               //设置缓存过期时间
                .params("user_id", user_id)
                .params("way", 104)
                .params("bankaccount", card_no)
                .params("bankCardPhoto",files.get(0))   //银行卡
                .params("idCardPhoto", files.get(1))   //身份证正面
                .params("idCardBackPhoto", files.get(2))   //身份证反面
                .params("personPhoto", files.get(3))   //手持照片
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Util.closeDialog(mydialog);
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Util.closeDialog(mydialog);
                        tishiToast("上传失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    }
