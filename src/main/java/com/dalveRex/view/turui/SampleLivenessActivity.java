package com.dalveRex.view.turui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

import java.io.ByteArrayOutputStream;

/**
 * 活体检测：前置摄像头取景，先正对屏幕，再缓慢左右转头。
 * 通过后把正脸照片（jpeg）放入 MyRealNameActivity.verificationData_my，以 4305 返回。
 */
public class SampleLivenessActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String TAG = SampleLivenessActivity.class.getSimpleName();
    /** 两帧之间的间隔 */
    private static final long FRAME_GAP = 400;
    /** 超时 */
    private static final long TIME_OUT = 30000;
    /** 正对屏幕需要连续检测到人脸的帧数 */
    private static final int FRONT_FRAMES = 3;

    SurfaceView livenesspreview;
    TextView livenesshint;
    ImageView livenessback;
    private Camera camera;
    private int cameraId = 0;
    private int orientation = 270;
    private int previewWidth, previewHeight;
    private volatile boolean busy = false;
    private long lastFrame = 0;
    private long startTime = 0;
    private boolean done = false;

    private int step = 0;
    private int frontCount = 0;
    private Rect frontRect;
    private byte[] frontJpeg;
    private Handler handler = new Handler();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_sample_liveness);
    }

    @Override
    public void initView() {
        livenesspreview = (SurfaceView) findViewById(R.id.liveness_preview_sv);
        livenesshint = (TextView) findViewById(R.id.liveness_hint_tv);
        livenessback = (ImageView) findViewById(R.id.liveness_back_iv);
    }

    @Override
    public void initData() {
        livenesspreview.getHolder().addCallback(this);
        restart();
    }

    @Override
    public void initActivity() {
        livenessback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void restart() {
        step = 0;
        frontCount = 0;
        frontRect = null;
        frontJpeg = null;
        startTime = System.currentTimeMillis();
        livenesshint.setText("请正对屏幕，保持脸部在框内");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    orientation = info.orientation;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera", e);
            tishiToast("无法打开相机，请检查相机权限");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = livenesspreview.getHolder();
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        long now = System.currentTimeMillis();
        if (done || busy || data == null || now - lastFrame < FRAME_GAP) {
            return;
        }
        lastFrame = now;
        busy = true;
        final byte[] frame = data.clone();
        final int w = previewWidth, h = previewHeight;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                new YuvImage(frame, ImageFormat.NV21, w, h, null).compressToJpeg(new Rect(0, 0, w, h), 90, out);
                byte[] raw = out.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                final Bitmap picture = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                final Rect face = SampleImageCaptureActivity.findFace(picture);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFace(picture, face);
                        busy = false;
                    }
                });
            }
        }).start();
    }

    private void onFace(Bitmap picture, Rect face) {
        if (done) {
            return;
        }
        if (System.currentTimeMillis() - startTime > TIME_OUT) {
            tishiToast("活体检测超时，请重试");
            restart();
            return;
        }
        if (face == null) {
            if (step == 0) {
                frontCount = 0;
            }
            livenesshint.setText(step == 0 ? "未检测到人脸，请正对屏幕" : "请缓慢左右转头");
            return;
        }
        if (step == 0) {
            frontCount++;
            if (frontCount >= FRONT_FRAMES) {
                frontRect = face;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                frontJpeg = out.toByteArray();
                step = 1;
                livenesshint.setText("请缓慢左右转头");
            }
        } else {
            // 转头：人脸中心横向移动超过脸宽的四分之一
            int moved = Math.abs(face.centerX() - frontRect.centerX());
            if (moved * 4 > frontRect.width()) {
                done = true;
                livenesshint.setText("检测通过");
                MyRealNameActivity.verificationData_my = frontJpeg;
                setResult(4305);
                finish();
            }
        }
    }
}
