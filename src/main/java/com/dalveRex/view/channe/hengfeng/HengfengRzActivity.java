/*
 * Screen that enrolls the logged-in user as a merchant on a payment channel, using a chosen
 * settlement bank card, and also lets the user attach an ID-card photo. initData reads the user
 * profile from the application object and the channel and amount from the launching intent.
 * onClick drives the bank-card picker, the photo popup and the submit button. Submitting creates a
 * loading dialog and chains two POSTs: rhlzSelft registers the merchant and, only on code "00",
 * calls cjFeilv, whose own "00" finishes this screen and opens CjieKjzfActivity. Photo results
 * come back through onActivityResult, which routes them by request code to detailOnActivityResult.
 */
package com.dalveRex.view.channe.hengfeng;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.MybankblindActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.data.Data_bindcarlist;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.httpupload.FileProviderUtils;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.channe.changjie.CjieKjzfActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report the grant or denial of the camera
 * permission back to this activity.
 */
public class HengfengRzActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Amount read from the launching intent, defaulting to 0.01 when the "money" extra is absent,
     * and passed on unchanged to CjieKjzfActivity.
     */
    private float money;
    int way_id;
    int payWay;
    String user_id;
    String controller,  legalPersonID, merchantPersonPhone, useName, merchantName, merchantBillName;
    String bankCode;
    /**
     * Channel taken from the launching intent; initData copies its way, controller and kind into
     * fields, and cjFeilv forwards the whole object to the next screen.
     */
    UnionPayChannel unionPayChannel;
    ImageView back_hfeng_iv, zidcard_hfeng_iv, fidcard_hfeng_iv,
            sidcard_hfeng_iv, zyhcard_hfeng_iv, fyhcard_hfeng_iv, mmz_hfeng_iv;
    Button kait_hfeng_bt;
    /**
     * Card number returned by the bank-card list; null until a card is picked, and submit refuses
     * to proceed while it is null or empty.
     */
    String pay_card_no;
    RelativeLayout khcard_hfeng_rl, zidcard_hfeng_rl, fidcard_hfeng_rl, sidcard_hfeng_rl, zyhcard_hfeng_rl, fyhcard_hfeng_rl, mmz_hfeng_rl;
    Data_bindcarlist listdata;
    TextView khk_hfeng_tv;
    /**
     * Recreated on every capture or gallery result; the PHOTO_CROP branches read it, so one of
     * those results must have arrived before a crop result.
     */
    private File tempFile;
    /**
     * photoTemp keeps the capture target's absolute path, because a camera intent given
     * EXTRA_OUTPUT may return no data and onActivityResult rebuilds the Uri from this path.
     */
    private String photoName, photoTemp;
    Uri imageUri;
    /**
     * Request codes for the photo flows; they differ from the bank-list code 4304 and the
     * permission code 88.
     */
    private final int PHOTO_CAPTURE = 17;//相机
    private final int PHOTO_PIC = 18;//相册
    private final int PHOTO_CROP = 19;//裁切后

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_hengfeng_rz);
    }

    /**
     * Calls methods on the views found in initView, so it relies on initView having run first.
     */
    @Override
    public void initActivity() {
        back_hfeng_iv.setOnClickListener(this);
        khcard_hfeng_rl.setOnClickListener(this);
        kait_hfeng_bt.setOnClickListener(this);
        zidcard_hfeng_rl.setOnClickListener(this);
    }

    @Override
    public void initView() {
        back_hfeng_iv = (ImageView) myFindViewById(R.id.back_hfeng_iv);
        khcard_hfeng_rl = (RelativeLayout) myFindViewById(R.id.khcard_hfeng_rl);
        khk_hfeng_tv = (TextView) myFindViewById(R.id.khk_hfeng_tv);
        zidcard_hfeng_rl = (RelativeLayout) myFindViewById(R.id.zidcard_hfeng_rl);
        zidcard_hfeng_iv = (ImageView) myFindViewById(R.id.zidcard_hfeng_iv);
        fidcard_hfeng_rl = (RelativeLayout) myFindViewById(R.id.fidcard_hfeng_rl);
        fidcard_hfeng_iv = (ImageView) myFindViewById(R.id.fidcard_hfeng_iv);
        sidcard_hfeng_rl = (RelativeLayout) myFindViewById(R.id.sidcard_hfeng_rl);
        sidcard_hfeng_iv = (ImageView) myFindViewById(R.id.sidcard_hfeng_iv);
        zyhcard_hfeng_rl = (RelativeLayout) myFindViewById(R.id.zyhcard_hfeng_rl);
        zyhcard_hfeng_iv = (ImageView) myFindViewById(R.id.zyhcard_hfeng_iv);
        fyhcard_hfeng_rl = (RelativeLayout) myFindViewById(R.id.fyhcard_hfeng_rl);
        fyhcard_hfeng_iv = (ImageView) myFindViewById(R.id.fyhcard_hfeng_iv);
        mmz_hfeng_rl = (RelativeLayout) myFindViewById(R.id.mmz_hfeng_rl);
        mmz_hfeng_iv = (ImageView) myFindViewById(R.id.mmz_hfeng_iv);
        kait_hfeng_bt = (Button) myFindViewById(R.id.kait_hfeng_bt);
    }

    /**
     * Loading dialog shared by both request callbacks, so whichever step ends the chain can close
     * it.
     */
    Dialog dialog;

    @Override
    public void initData() {
        // Assumes the application class is MyApp and that getDatas_load() is non-null, since its
        // result is used directly.
        MyApp myApp = (MyApp) getApplication();
        Intent intent = getIntent();
        Datas_load datas_load = myApp.getDatas_load();
        Log.e("legalPersonName", datas_load.toString());
        user_id = datas_load.getId();
        // Dereferenced a few lines below, so the launching intent must carry a serializable
        // "UnionPayChannel" extra.
        unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");
        money = intent.getFloatExtra("money",0.01f);
        Log.e("unionPayChannel", unionPayChannel.toString());
        way_id = unionPayChannel.getWay();
        controller = unionPayChannel.getController();
        payWay = unionPayChannel.getKind();
        String nickName = "";
        // Falls back to the company name when the nickname is empty; with nickname "" and company
        // "ABC", merchantName becomes "ABC的商户". getUser_nicename() must not return null.
        if (!datas_load.getUser_nicename().equals("")) {
            nickName = datas_load.getUser_nicename();
        } else {
            nickName = datas_load.getCom_name();
        }
        useName = nickName;
        merchantName = nickName + "的商户";//商户全称
        merchantBillName = nickName + "的商户";//商户全称缩写
        legalPersonID = datas_load.getUser_no();//法人代表证件号码
        merchantPersonPhone = datas_load.getUser_login();//法人联系方式
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_hfeng_iv:
                finish();
                break;
            case R.id.khcard_hfeng_rl:
                // Opens the bank-card list; the chosen card comes back with result code 4305,
                // which onActivityResult checks instead of the request code 4304.
                Intent intent = new Intent(this, MybankblindActivity.class);
                intent.putExtra("czhiortxian", "rhlz");
                startActivityForResult(intent, 4304);
                break;
            case R.id.zidcard_hfeng_rl:
                // The popup shows itself from its constructor, so no reference is kept.
                new PopupWindows(this, 1);
                break;
            case R.id.kait_hfeng_bt:
                bankCode = "111111";
                if (pay_card_no == null || pay_card_no.equals("")) {
                    Toast.makeText(this, "请选择结算卡", Toast.LENGTH_SHORT).show();
                    return;
                } else if (bankCode == null || bankCode.equals("")) {
                    Toast.makeText(this, "请填写联行号", Toast.LENGTH_SHORT).show();
                } else {
                    // When fastClick() returns true the press is ignored; otherwise the dialog is
                    // created and stored before rhlzSelft so both callbacks can close it.
                    if (!fastClick()) {
                        dialog = Util.createLoadingDialog(this);
                        rhlzSelft();
                    }
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked on the result code alone; data must then be non-null and carry a "listdata"
        // extra. RESULT_OK is -1, so this branch and the photo branch below never both match.
        if (resultCode == 4305) {
            listdata = (Data_bindcarlist) data.getSerializableExtra("listdata");
            pay_card_no = listdata.cardno;
            khk_hfeng_tv.setText(pay_card_no);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_CAPTURE:
                    // Ignores data and rebuilds the Uri from the path that photo() saved.
                    detailOnActivityResult(requestCode, Uri.fromFile(new File(photoTemp)));
                    break;
                case PHOTO_PIC:
                    // A gallery pick returns the chosen image's Uri in data.getData(); if it is
                    // missing, nothing happens.
                    if (data != null) {
                        if (data.getData() != null)
                            detailOnActivityResult(requestCode, data.getData());
                    }
                    break;
                case PHOTO_CROP:
                    // Prefers the Uri returned by the crop step and falls back to tempFile.
                    if (data != null && data.getData() != null) {
                        Log.e("Camera", "PHOTO_CROP  1");
                        detailOnActivityResult(requestCode, data.getData());
                    } else {
                        Log.e("Camera", "PHOTO_CROP  2");
                        detailOnActivityResult(requestCode, Uri.fromFile(tempFile));
                    }
                    break;
            }

        }
    }

    /**
     * Posts the merchant form and branches on the top-level "flag" and the nested data.data.code.
     * For example, {"flag":"ok","data":{"data":{"code":"00"}}} calls cjFeilv with the dialog still
     * open; "2015" reports that the merchant is already registered; any other code shows respmsg.
     */
    public void rhlzSelft() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("bankAccountNo", pay_card_no);//结算卡号
        params.put("bankChannelNo", bankCode);//联行号
        params.put("merName", merchantName);//商户全称
        params.put("merAbbr", merchantBillName);//商户缩写
        Log.e(" 畅捷入驻（本通道）params", "way=" + way_id);
        ahc.post("https://app.example:8384/index.php?g=api&m=changjie&a=merchant", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("畅捷入驻（本通道）/////////", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("flag").equals("unknown")) {
                            Toast.makeText(HengfengRzActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            Util.closeDialog(dialog);
                        } else {
                            // getJSONObject and getString throw JSONException when a key is
                            // missing; the catch below closes the dialog and shows a parse-failure
                            // toast.
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
                            String respcode = jsonObject1.getString("code");
                            if (respcode.equals("00")) {
                                cjFeilv();
                            } else if (respcode.equals("2015")) {
                                Toast.makeText(HengfengRzActivity.this, "商户已经入驻过", Toast.LENGTH_SHORT).show();
                                Util.closeDialog(dialog);
                            } else {
                                Toast.makeText(HengfengRzActivity.this, jsonObject1.getString("respmsg"), Toast.LENGTH_SHORT).show();
                                Util.closeDialog(dialog);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Util.closeDialog(dialog);
                        Toast.makeText(HengfengRzActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only closes the dialog and shows no message.
                Util.closeDialog(dialog);
            }
        });
    }

    /**
     * Second step of the chain, posting changeType "3" for the same user and card. It closes the
     * dialog first because it is always the last request. On "00" it opens the quick-payment
     * screen.
     */
    public void cjFeilv() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("bankAccountNo", pay_card_no);//结算卡号
        params.put("changeType", "3");
        Log.e(" 畅捷新增另外一个费率params", "changeType=3");
        ahc.post("https://app.example:8384/index.php?g=api&m=changjie&a=merchantChange", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Util.closeDialog(dialog);
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("畅捷新增另外一个费率/////////", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");
                        String respcode = jsonObject1.getString("code");
                        if (respcode.equals("00")) {
                            Toast.makeText(HengfengRzActivity.this, "开通成功", Toast.LENGTH_LONG).show();
                            // finish() only marks the activity for removal, so the startActivity
                            // call below still works from this context; going back from
                            // CjieKjzfActivity will not land on this screen.
                            finish();
                            Intent intent = new Intent();
                            intent.setClass(HengfengRzActivity.this, CjieKjzfActivity.class);
                            intent.putExtra("UnionPayChannel", unionPayChannel);
                            intent.putExtra("money",money);
                            startActivity(intent);
                        } else if (respcode.equals("2015")) {
                            Toast.makeText(HengfengRzActivity.this, "商户已经入驻过", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HengfengRzActivity.this, jsonObject1.getString("respmsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(HengfengRzActivity.this, "开通失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Util.closeDialog(dialog);
            }
        });
    }

    /**
     * One code used for both requestPermissions and the annotation, so EasyPermissions can match
     * the grant to the method to re-run.
     */
    private static final int CAMERA = 88;

    /**
     * If the camera is already granted it calls photo() directly; otherwise it requests the
     * permission, and after a grant EasyPermissions calls this method again because of the
     * annotation, which then reaches photo().
     */
    @AfterPermissionGranted(CAMERA)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.CAMERA};//相机权限
        if (EasyPermissions.hasPermissions(this, perms)) {
            photo();//拍照
        } else {
            EasyPermissions.requestPermissions(this, "需要读取本地文件/相机权限", CAMERA, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which dispatches to onPermissionsGranted or
        // onPermissionsDenied and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == CAMERA) {
            // 拍照由 @AfterPermissionGranted(CAMERA) 标注的方法启动
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial, offers a button that opens this app's system details page, built from a
        // "package:" Uri of its own package name.
        if (requestCode == CAMERA) {
            new AlertDialog.Builder(this)
                    .setMessage("请在<权限管理>里打开相机权限")
                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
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

    /**
     * Does nothing when no app can handle image capture or when createImageFile returns null.
     * Otherwise it saves the target path and Uri, then starts the camera.
     */
    private void photo() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (camera.resolveActivity(getPackageManager()) != null) {
            File photoFile = FileProviderUtils.createImageFile(this);
            if (photoFile != null) {
                photoTemp = photoFile.getAbsolutePath();
                imageUri = Uri.fromFile(photoFile);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(camera, PHOTO_CAPTURE);
            }
        }
    }


    /**
     * Both capture and gallery results end up shown in zidcard_hfeng_iv. The capture case first
     * broadcasts a media-scanner request so the new file is indexed.
     */
    private void detailOnActivityResult(int requestCode, Uri uri) {

        switch (requestCode) {
            case PHOTO_CAPTURE:
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                // 拍照后同样显示图片
            case PHOTO_PIC:
                // Reached by capture as well, because the capture case has no break. Each result
                // creates a fresh tempFile, then Glide loads the Uri, using the launcher icon as
                // both placeholder and error image.
                tempFile = FileProviderUtils.createImageFile(this);
                Log.e("cache", tempFile.getAbsolutePath());
                Log.e("cache uri", Uri.fromFile(tempFile).toString());
                GlideApp.with(this).load(uri)
                        .placeholder(R.mipmap.icn__launch_oem)
                        .error(R.mipmap.icn__launch_oem)
                        .into(zidcard_hfeng_iv);
                break;
            case PHOTO_CROP:
                // Needs tempFile to be non-null, which holds only after an earlier capture or
                // gallery result.
                photoName = tempFile.toString();

                break;
        }
    }

    /*
*相机或者相册的popupwindows
* */
    public class PopupWindows extends PopupWindow {

        /**
         * Inflates the chooser layout, animates it in, shows it at the bottom of the screen, and
         * then wires the camera, gallery and cancel buttons.
         */
        public PopupWindows(Context mContext, int parent) {

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(LayoutParams.MATCH_PARENT);//宽度
            setHeight(LayoutParams.FILL_PARENT);//高度
            // A non-null background is what lets setOutsideTouchable dismiss the popup on an
            // outside tap on older platform versions.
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
                    // From Lollipop on, the camera is reached through the EasyPermissions check;
                    // below that, photo() is called directly. The popup is dismissed right away,
                    // and the permission request or camera launch continues on its own.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        methodRequiresTwoPermission();//版本新的使用动态申请相机权限
                    } else {
                        photo();
                    }
                    dismiss();
                }
            });

            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Asks the gallery for an image; the chosen item's Uri returns in
                    // onActivityResult under PHOTO_PIC.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, PHOTO_PIC);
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

}
