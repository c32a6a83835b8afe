/*
 * Shows a payment QR code for the amount passed in the launching Intent, and lets the user save it
 * to the gallery or share it. The "flag" extra picks which backend request produces the code's
 * content. Each request closes the shared loading dialog and, on success, passes the returned
 * string to createEnglishQRCode, which renders it into the image view. initActivity reads fields
 * that initView and initData fill, so it must run after both. Saving goes through a confirm dialog
 * and a storage-permission check, then draws the save layout to a PNG and registers it with the
 * media store.
 */
package com.dalveRex.view.channe.ronghui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.httpupload.FileProviderUtils;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report grant and denial results for the
 * storage request back to this screen.
 */
public class RhuiZwmActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks{

    ImageView back_rhzwm_iv, zwm_rhzwm_iv;
    /**
     * Channel value from UnionPayChannel.getWay(), sent as the "way" parameter in every request.
     */
    int way_id;
    AlertDialog alertDialog;
    /**
     * flag selects the request path in initActivity and the shared view in showShare; ewmFile
     * keeps the path of the most recently saved image.
     */
    String user_id, vip_level, flag, ewmFile;
    UnionPayChannel unionPayChannel;
    int payWay;
    LinearLayout save_rhui_zwm;
    private static final int READ_AND_WRITE_STORE = 88;
    /**
     * Charge amount sent to the backend; initData falls back to 0.01 when the Intent has no
     * "money" extra.
     */
    float amount;
    /**
     * Loading dialog shared by all request methods; each success or failure path that ends the
     * flow closes it.
     */
    Dialog dialog;
    /**
     * Bitmap captured from the save layout on the last save.
     */
    Bitmap cachebmp;
    TextView zwmtitle_rhui_zwm, share_rhui_zwm, title_rhui_zwm;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_rhui_zwm);
    }

    @Override
    public void initActivity() {
        back_rhzwm_iv.setOnClickListener(this);
        share_rhui_zwm.setOnClickListener(this);
        // Returning true consumes the long press, so no ordinary click is delivered after the
        // confirm dialog opens.
        save_rhui_zwm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showAlertDialog("确定保存二维码到相册");
                return true;
            }
        });


        //显示加载动画
        dialog = Util.createLoadingDialog(this);
        // "rhzwm" runs a two-step chain (open the product, then request the code). The other four
        // flags differ only in title and background, and share one of two single-request methods.
        switch (flag){
            case "rhzwm":
                openRhGood();
                break;
            case "fmZfbZwm":
                title_rhui_zwm.setText("支付宝二维码");
                save_rhui_zwm.setBackgroundResource(R.mipmap.alipay_backgroud);
                // The extra subtitle is hidden for the payment-specific backgrounds and stays
                // visible only in the "rhzwm" layout.
                zwmtitle_rhui_zwm.setVisibility(View.GONE);
                fmZfbZwm();
                break;
            case "fmwxZwm":
                title_rhui_zwm.setText("微信二维码");
                save_rhui_zwm.setBackgroundResource(R.mipmap.wechat_background);
                zwmtitle_rhui_zwm.setVisibility(View.GONE);
                fmZfbZwm();
                break;
            case "zqfmzfb":
                title_rhui_zwm.setText("支付宝二维码");
                save_rhui_zwm.setBackgroundResource(R.mipmap.alipay_backgroud);
                zwmtitle_rhui_zwm.setVisibility(View.GONE);
                zqEwm();
                break;
            case "zqfmwx":
                title_rhui_zwm.setText("微信二维码");
                save_rhui_zwm.setBackgroundResource(R.mipmap.wechat_background);
                zwmtitle_rhui_zwm.setVisibility(View.GONE);
                zqEwm();
                break;
        }

    }

    @Override
    public void initView() {
        title_rhui_zwm = (TextView) myFindViewById(R.id.title_rhui_zwm);
        back_rhzwm_iv = (ImageView) myFindViewById(R.id.back_rhzwm_iv);
        share_rhui_zwm = (TextView) myFindViewById(R.id.share_rhui_zwm);
        zwm_rhzwm_iv = (ImageView) myFindViewById(R.id.zwm_rhzwm_iv);
        save_rhui_zwm = (LinearLayout) myFindViewById(R.id.save_rhui_zwm);
        zwmtitle_rhui_zwm = (TextView) myFindViewById(R.id.zwmtitle_rhui_zwm);
    }

    @Override
    public void initData() {
        MyApp myApp = (MyApp) getApplication();
        Intent intent = getIntent();
        Datas_load datas_load = myApp.getDatas_load();
        user_id = datas_load.getId();
        vip_level=datas_load.getUser_type();
        unionPayChannel = (UnionPayChannel) intent.getSerializableExtra("UnionPayChannel");
        // If the extra is missing the amount is 0.01, not zero, so a request is still sent with a
        // positive value.
        amount = intent.getFloatExtra("money", (float) 0.01);
        flag = intent.getStringExtra("flag");
        Log.e("unionPayChannel", unionPayChannel.toString());
        // Reads the channel data that every request needs; unionPayChannel must be present,
        // because it is dereferenced here and in the log line above.
        way_id = unionPayChannel.getWay();
        payWay = unionPayChannel.getKind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.back_rhzwm_iv:
                finish();
                break;
            case R.id.share_rhui_zwm:
                showShare();
                break;
        }
    }
    /**
     * First step of the "rhzwm" flow. A respcode of "0000" under data.data chains into requestEwm
     * and leaves the loading dialog open for it. Example: {"data":{"data":{"respcode":"0000"}}}
     * calls requestEwm, while respcode "1001" closes the dialog and shows respmsg.
     */
    public void openRhGood() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("productType", "UnionPay");
        Log.e("北京融汇商户（银联二维码）产品开通params", params.toString());
        ahc.post("https://api.example:8384/index.php?g=Api&m=BjFusion&a=openProject", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("北京融汇商户（银联二维码）产品开通", result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getJSONObject throws JSONException if either "data" level is missing or
                        // not an object, which sends control to the catch with the generic failure
                        // toast.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data").getJSONObject("data");

                        if (jsonObject1.getString("respcode").equals("0000")) {
                            requestEwm();
                        } else {
                            Util.closeDialog(dialog);
                            // Shows the inner respmsg, and falls back to the top-level "info" text
                            // when respmsg is absent.
                            Toast.makeText(RhuiZwmActivity.this, jsonObject1.optString("respmsg", jsonObject.optString("info")), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.closeDialog(dialog);
                        Toast.makeText(RhuiZwmActivity.this, "产品开通失败", Toast.LENGTH_SHORT).show();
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
     * Second step of the "rhzwm" flow; it is called only after openRhGood sees a success code.
     * payWay is always sent as "3", whatever value was read from the channel.
     */
    public void requestEwm() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("payWay", "3");
        params.put("amount", amount);
        params.put("goodsName", "中交所产品");
        params.put("orderIp", Util.getIPAddress(RhuiZwmActivity.this));
        Log.e("北京融汇银联二维码接口params", params.toString());
        ahc.post("https://api.example:8384/index.php?g=Api&m=BjFusion&a=unionPayScanCode", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The dialog is closed before parsing, so the spinner goes away whatever the
                // response holds.
                Util.closeDialog(dialog);
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("北京融汇银联二维码接口", result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // On "success", the string at data.data is the QR content. A missing key
                        // throws and is only logged, so no code is drawn.
                        if (jsonObject.getString("flag").equals("success")) {
                            createEnglishQRCode(jsonObject.getJSONObject("data").getString("data"));
                        } else {
                            // nestedRetmsg checks the nested path without throwing. A non-null
                            // result guarantees that the strict getJSONObject chain on the next
                            // line finds the same objects.
                            if (nestedRetmsg(jsonObject) != null) {
                                Toast.makeText(RhuiZwmActivity.this, jsonObject.getJSONObject("data").getJSONObject("data").getString("retmsg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RhuiZwmActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Encodes the text off the main thread and updates the view in onPostExecute, which runs on
     * the UI thread. The 150 dp side is converted to pixels for the current screen density.
     */
    private void createEnglishQRCode(final String string) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return QRCodeEncoder.syncEncodeQRCode(string, BGAQRCodeUtil.dp2px(RhuiZwmActivity.this, 150), Color.parseColor("#000000"));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap means the encoder produced nothing, so the user gets a toast and
                // the image view keeps its previous content.
                if (bitmap != null) {
                    zwm_rhzwm_iv.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(RhuiZwmActivity.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    //读写权限
    @AfterPermissionGranted(READ_AND_WRITE_STORE)
    private void methodRequiresTwoPermission() {
        // Android 6 到 9 写入相册还需要写权限
        String[] perms = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // On API 28 and below, writing to the gallery also needs the write permission; above that
        // only read is requested. After the user grants everything, EasyPermissions calls this
        // annotated method again, so the check passes and the save runs.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            Log.e("MainActivity", "已经获得读写本地文件的权限");
            viewSaveToImage(save_rhui_zwm);

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要读写手机存储权限", READ_AND_WRITE_STORE, perms);
        }
    }


    /**
     * 保存二维码
     *
     * @param view 要保存为图片的视图
     */
    public void viewSaveToImage(View view) {
        // Turns on the drawing cache with a white background while the capture runs; the last line
        // of the method turns it off again.
        view.setDrawingCacheEnabled(true);
        // 设置缓存质量
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // 设置生成视图的背景颜色
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        // The capture is drawn onto a white ARGB_8888 canvas, so transparent areas come out white
        // in the file.
        cachebmp = loadBitmapFromView(view);
        // A null file skips writing entirely, with no message to the user.
        File file = FileProviderUtils.createImageFile(this);
        if (file != null) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 90 has no effect on the output.
                cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                ewmFile = file.getPath();
                // The success toast shows the full file path and is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RhuiZwmActivity.this, "二维码保存成功" + file.getPath(), Toast.LENGTH_LONG).show();
                    }
                });

                try {
                    // Copies the file into the system image collection under the given title and
                    // description, so it shows up in gallery apps.
                    String url = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "1_shoukuanma.png", "我的收款码");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The media-mounted broadcast is sent only below KitKat. The single-file scan
                    // broadcast below is sent on every version.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        sendBroadcast(intent);
                    }
                    Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    sendBroadcast(intent1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.setDrawingCacheEnabled(false);
    }

    /**
     * Returns null instead of throwing when "data" or "data.data" is missing or not an object, or
     * when "retmsg" is absent. Example: {"data":{"data":{"retmsg":"x"}}} gives "x", and
     * {"data":"y"} gives null.
     */
    private String nestedRetmsg(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        JSONObject inner = data == null ? null : data.optJSONObject("data");
        return inner == null ? null : inner.optString("retmsg", null);
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap rejects a width or height of
     * zero.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the @AfterPermissionGranted method when every permission
        // is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // 全部授权后由 @AfterPermissionGranted 标注的方法执行保存
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // For the storage request, offers a shortcut to this app's settings page, where the user
        // can grant the permission by hand.
        switch (requestCode) {
            case READ_AND_WRITE_STORE:
                new AlertDialog.Builder(this)
                        .setMessage("请在<权限管理>里打开读写手机存储权限")
                        .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" URI tells the settings screen which app's detail
                                // page to open.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                break;
        }
    }

    /**
     * Confirm dialog before saving; the dialog is kept in a field so the cancel button can dismiss
     * it.
     */
    private void showAlertDialog(String info) {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // API 23 added runtime permissions, so the permission check runs only from
                        // there up. Below it, permissions are granted at install and the save runs
                        // directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            methodRequiresTwoPermission();
                        } else {
                            viewSaveToImage(save_rhui_zwm);
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                }).create();
        alertDialog.show();

    }

    /**
     * Serves both the "fmZfbZwm" and "fmwxZwm" flags; the backend gets the same parameters either
     * way, plus vip_level. Response handling matches requestEwm: close the dialog, then draw
     * data.data or show retmsg or info.
     */
    public void fmZfbZwm() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("amount", amount);
        params.put("vip_level", vip_level);
        Log.e("富民扫码充值(支付宝or微信)params", params.toString());
        ahc.post("https://api.example:8384/index.php?g=Api&m=Fumin&a=pull", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Util.closeDialog(dialog);
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("富民扫码充值(支付宝or微信)", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.getString("flag").equals("success")) {
                            createEnglishQRCode(jsonObject.getJSONObject("data").getString("data"));
                        } else {
                            if (nestedRetmsg(jsonObject) != null) {
                                Toast.makeText(RhuiZwmActivity.this, jsonObject.getJSONObject("data").getJSONObject("data").getString("retmsg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RhuiZwmActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Serves the "zqfmzfb" and "zqfmwx" flags. It sends no vip_level and uses a different route
     * format, but handles the response the same way as fmZfbZwm.
     */
    public void zqEwm() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("way", way_id);
        params.put("amount", amount);
        Log.e("直清富民扫码充值(支付宝or微信)params", params.toString());
        ahc.post("https://api.example:8384/index.php?s=/Api/FuminZq/pull", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Util.closeDialog(dialog);
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("直清富民扫码充值(支付宝or微信)", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        if (jsonObject.getString("flag").equals("success")) {
                            createEnglishQRCode(jsonObject.getJSONObject("data").getString("data"));
                        } else {
                            if (nestedRetmsg(jsonObject) != null) {
                                Toast.makeText(RhuiZwmActivity.this, jsonObject.getJSONObject("data").getJSONObject("data").getString("retmsg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RhuiZwmActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * For "rhzwm" only the code image is shared. For the other flags the whole save layout is
     * shared, including its payment-specific background.
     */
    private void showShare() {
        MyApp.getInstance().initShare();
        OnekeyShare oks = new OnekeyShare();
        if(flag.equals("rhzwm")){
            oks.setViewToShare(zwm_rhzwm_iv);
        }else {
            oks.setViewToShare(save_rhui_zwm);
        }


        // 场地
        oks.setVenueName(getResources().getString(net.bither.util.R.string.app_name));
        // 启动分享
        oks.show(this);
    }
}
