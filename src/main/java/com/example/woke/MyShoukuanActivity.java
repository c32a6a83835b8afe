/*
 * Shows the logged-in user's payment QR code and lets the user save it to the gallery. onCreate
 * sizes the image view and asks the server, through an RxJava observer, for the code's image
 * address, which Glide then loads into the view. Tapping save checks storage permissions via
 * EasyPermissions on API 23 and up. viewSaveToImage then renders the whole code layout into a
 * bitmap, writes it as a PNG file and registers the file with the media store. The disposable kept
 * from the request is disposed in onDestroy so a late reply does not reach a finished screen.
 */
package com.example.woke;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.xl.xxl.imagecache.ImageLoader;

import com.http.HttpMethods;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.addressactivity.BaseActivity;
import com.beltetra.httpupload.FileProviderUtils;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的二维码
 *
 */
public class MyShoukuanActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private MyApp myapp;
    private int screenHigth;
    private int screenWidth;
    private LinearLayout savedView;
    private ImageView saveBtn;
    private ImageView mErweima;

    private static final int READ_AND_WRITE_STORE = 88;
    private ImageLoader imageLoader;
    /**
     * Set in onSubscribe of the QR request and disposed in onDestroy; it stays null when no
     * request was sent because no user is logged in.
     */
    private Disposable mQrCodeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshoukuan);
        findViewById(R.id.avabout_image_back).setOnClickListener(this);
        myapp = (MyApp) getApplication();
        imageLoader = new ImageLoader(this);
        screenHigth = MyApp.screenHigth;
        screenWidth = MyApp.screenWidth;

        savedView = (LinearLayout) findViewById(R.id.erweimaView);
        saveBtn = (ImageView) findViewById(R.id.saveImgBtn);
        mErweima = (ImageView) findViewById(R.id.imgErweima);
        ViewGroup.LayoutParams params = mErweima.getLayoutParams();
        // The square side is four fifths of the screen width, with integer division done first: a
        // width of 1079 gives 1079 / 5 = 215, then 215 * 4 = 860 pixels.
        params.width = screenWidth / 5 * 4;
        params.height = screenWidth / 5 * 4;
        mErweima.setLayoutParams(params);
        getMyShoukuanma();
        saveBtn.setOnClickListener(this);
    }

    private void getMyShoukuanma() {
        // The request is only sent when login data exists; otherwise the view is left as laid out
        // and no message is shown. Integer.parseInt throws NumberFormatException if the stored id
        // is not numeric.
        if (myapp.getDatas_load() != null) {
            HttpMethods.getInstance().businessSeriesNo(mQrCodeUrlObserver, Integer.parseInt(myapp.getDatas_load().getId()));
        }
    }

    @Override
    protected void onDestroy() {
        if (mQrCodeDisposable != null) {
            mQrCodeDisposable.dispose();
        }
        super.onDestroy();
    }

    private Observer<String> mQrCodeUrlObserver = new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {
            mQrCodeDisposable = d;
        }

        @Override
        public void onNext(String s) {
            // An empty or null reply means no merchant code is bound, which is reported only by a
            // toast.
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(MyShoukuanActivity.this, "您还未绑定商家收款码", Toast.LENGTH_SHORT).show();
            } else {
                if (!s.startsWith("http")) {
                    s = "http://" + s;
                }
                // The launch icon is shown both while loading and when loading fails.
                GlideApp.with(MyShoukuanActivity.this).load(s).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(mErweima);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors only show the exception message; the image view is not changed.
            Toast.makeText(MyShoukuanActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 把控件转变成bitmap
     *
     * @param view
     */

    public void viewSaveToImage(View view) {
        // Renders the given view to a PNG file, copies it into the device gallery and asks for a
        // media scan. Every failure after the file is created is caught and only logged. If
        // createImageFile returns null, nothing is written and no message appears. It is called on
        // the UI thread from onClick or from the permission path.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        // The bitmap comes from loadBitmapFromView, which draws the view directly onto a white
        // canvas.
        Bitmap cachebmp = loadBitmapFromView(view);
        final File file = FileProviderUtils.createImageFile(this);
        if (file != null) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                // The file is fully written and closed before insertImage reads it below.
                cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyShoukuanActivity.this, "二维码保存成功" + file.getPath(), Toast.LENGTH_LONG).show();
                    }
                });
                String url;
                try {
                    // insertImage copies the file into the media store under the given title and
                    // description. It throws FileNotFoundException when the file cannot be opened,
                    // and that skips both broadcasts.
                    url = MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), "1_shoukuanma.png", "我的收款码");
                    Intent intent2 = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file));
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        // ACTION_MEDIA_MOUNTED is a system-protected broadcast, so sending it can
                        // throw SecurityException; catching it here lets the scan request below
                        // still go out.
                        this.sendBroadcast(intent2);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(file));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Asks the media scanner to index the single saved file so it shows up in
                    // gallery apps.
                    this.sendBroadcast(intent);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Turned off on every path, including when no file could be created.
        view.setDrawingCacheEnabled(false);
    }

    /**
     * Draws the view at its current laid-out size onto a white ARGB_8888 bitmap. The view must
     * already have non-zero width and height, because Bitmap.createBitmap rejects a zero size with
     * IllegalArgumentException.
     */
    private Bitmap loadBitmapFromView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bmp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avabout_image_back:
                finish();
                break;
            case R.id.saveImgBtn:
                // Below API 23, storage permissions are granted at install time, so the view is
                // saved directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    methodRequiresTwoPermission();
                } else {
                    viewSaveToImage(savedView);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions. It calls onPermissionsGranted or
        // onPermissionsDenied and, once every requested permission is granted, runs again the
        // method annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(READ_AND_WRITE_STORE)
    private void methodRequiresTwoPermission() {
        // Android 6 到 9 写入相册还需要写权限
        String[] perms = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
                ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // When the permissions are already held, the save happens at once. Otherwise the request
        // shows the rationale, and after the user grants everything the annotation reruns this
        // method, which then takes this first branch.
        if (EasyPermissions.hasPermissions(this, perms)) {
            Log.e("MainActivity", "已经获得读写本地文件的权限");
            viewSaveToImage(savedView);
        } else {
            EasyPermissions.requestPermissions(this, "需要读写手机存储权限", READ_AND_WRITE_STORE, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 全部授权后由 @AfterPermissionGranted 标注的方法执行保存
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only denials for the storage request open the dialog. It sends the user to this app's
        // system detail page through a package: URI; the cancel button just closes it.
        if (requestCode == READ_AND_WRITE_STORE) {
            new AlertDialog.Builder(this).setMessage("请在<权限管理>里打开读写手机存储权限").setPositiveButton("前往", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", null).create().show();
        }
    }
}
