package com.dalveRex.view.turui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveRex.view.base.BaseActivity;
import com.briverel.online.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 拍身份证正面：后置摄像头取景，拍照后找出证件上的人像位置，
 * 以 4311 返回 image_content（jpeg）、face_exists、face_rect、capture_mode
 */
public class SampleImageCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    public static final String TAG = SampleImageCaptureActivity.class.getSimpleName();
    /** 返回图片的最长边 */
    private static final int MAX_SIDE = 1280;

    SurfaceView capturepreview;
    TextView capturehint;
    Button capturetake;
    ImageView captureback;
    private Camera camera;
    private int cameraId = 0;
    private int captureMode;
    private boolean taking = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_sample_image_capture);
    }

    @Override
    public void initView() {
        capturepreview = (SurfaceView) findViewById(R.id.capture_preview_sv);
        capturehint = (TextView) findViewById(R.id.capture_hint_tv);
        capturetake = (Button) findViewById(R.id.capture_take_bt);
        captureback = (ImageView) findViewById(R.id.capture_back_iv);
    }

    @Override
    public void initData() {
        captureMode = getIntent().getIntExtra("capture_mode", 0);
        capturehint.setText("请将身份证正面放入框内，保持光线充足");
        capturepreview.getHolder().addCallback(this);
    }

    @Override
    public void initActivity() {
        captureback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        capturetake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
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
        SurfaceHolder holder = capturepreview.getHolder();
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
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        if (camera == null || taking) {
            return;
        }
        taking = true;
        capturetake.setEnabled(false);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                taking = false;
                capturetake.setEnabled(true);
                if (camera != null) {
                    camera.startPreview();
                }
                if (data == null) {
                    tishiToast("拍照失败，请重试");
                    return;
                }
                returnPicture(data);
            }
        });
    }

    private void returnPicture(byte[] data) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            tishiToast("拍照失败，请重试");
            return;
        }
        // 旋转到拍照时的方向并缩小
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(info.orientation);
        Bitmap picture = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Rect faceRect = findFace(picture);

        Intent intent = new Intent();
        intent.putExtra("capture_mode", captureMode);
        intent.putExtra(MyRealNameActivity.EXTRA_IMAGE_CONTENT, jpeg);
        intent.putExtra(MyRealNameActivity.EXTRA_FACE_EXISTS, faceRect != null);
        if (faceRect != null) {
            intent.putExtra(MyRealNameActivity.EXTRA_FACE_RECT, faceRect.flattenToString());
        }
        setResult(4311, intent);
        finish();
    }

    /**
     * 找证件照上的人像，没有则返回 null
     */
    static Rect findFace(Bitmap picture) {
        // FaceDetector 要求 RGB_565 且宽为偶数
        int w = picture.getWidth() & ~1;
        int h = picture.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(picture, 0, 0, w, h).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        int found = new FaceDetector(w, h, 1).findFaces(bmp, faces);
        if (found < 1 || faces[0] == null) {
            return null;
        }
        PointF mid = new PointF();
        faces[0].getMidPoint(mid);
        float eyes = faces[0].eyesDistance();
        Rect rect = new Rect((int) (mid.x - eyes * 1.5f), (int) (mid.y - eyes * 1.5f),
                (int) (mid.x + eyes * 1.5f), (int) (mid.y + eyes * 2f));
        rect.intersect(0, 0, picture.getWidth(), picture.getHeight());
        return rect;
    }
}
