/*
 * Captures one side of an ID card with the back camera and saves the part inside the on-screen
 * frame. onResume checks for a camera and permission, opens and configures it, and attaches the
 * preview to the surface. Focus requests come from shake events, the first preview frame and the
 * capture button, and are all sent through the handler as message 3. When focus reports back while
 * a capture is requested, the picture is taken. Its JPEG bytes are rotated, cropped and saved on a
 * LoadExecutor thread, and the outcome comes back as message 1 or 2, which opens the preview
 * screen or shows a toast and then restarts the preview. onPause and surfaceDestroyed release the
 * camera.
 */
package com.netease.epay.brick.picpick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.picpick.c.LoadExecutor;
import com.netease.epay.brick.picpick.d.AppUtils;
import com.netease.epay.brick.picpick.d.ToastUtils;
import com.netease.epay.brick.picpick.view.IDTakePhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class IDTakePhotoActivity extends FragmentActivity implements Camera.AutoFocusCallback, Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener, WeakCallbackHandler.MessageListener {

    /**
     * -1 means not looked up yet. Once found, the id is kept and reused each time the camera is
     * reopened.
     */
    private int cameraId = -1;

    private ImageView flashButton;
    private View cancelButton;
    private View captureButton;
    private IDTakePhotoView frameView;
    private SurfaceView surfaceView;

    /**
     * Stops surfaceCreated from attaching the preview a second time. It is cleared when the camera
     * is released in onPause or surfaceDestroyed.
     */
    private boolean surfaceInitialized;
    private Camera camera;

    /**
     * Integer.MIN_VALUE marks "not computed". Once set, the same angle orients the preview and
     * rotates every captured picture.
     */
    private int displayRotation = Integer.MIN_VALUE;

    /**
     * Set by the capture button and cleared in takePicture. Focus from a shake or a preview frame
     * therefore takes no photo unless the button was pressed first.
     */
    private boolean captureRequested;

    /**
     * Routes messages to onMessage; processPicture posts its result through it from the executor
     * thread.
     */
    private WeakCallbackHandler handler;

    private Thread worker;
    private ProgressDialog progressDialog;

    /**
     * Read once in onCreate and used both to choose camera sizes and to map the frame area into
     * picture coordinates.
     */
    int screenWidth;
    int screenHeight;

    private ShakeDetector cameraHelper;

    ShakeDetector.ShakeListener shakeListener = new ShakeDetector.ShakeListener() {
        @Override
        public void onShake() {
            // request auto focus
            handler.sendEmptyMessageDelayed(3, 0L);
        }
    };

    /**
     * Chosen on the first configureCamera call and kept across reopening the camera.
     */
    private Camera.Size pictureSize;
    private Camera.Size previewSize;

    // what: 1 = photo saved, 2 = saving failed, 3 = auto focus
    @Override
    public void onMessage(Message msg) {
        // Both result codes re-enable capture, hide the dialog and restart the preview, because a
        // taken picture leaves the preview stopped.
        switch (msg.what) {
            case 3:
                autoFocus();
                break;
            case 1:
                String imagePath = (String) msg.obj;
                notifyMediaScanner(imagePath);
                captureButton.setEnabled(true);
                hideProgress();
                // The preview screen starts first; the camera preview below it is restarted as
                // soon as camera is non-null.
                IDPreviewActivity.start(this, imagePath);
                if (null != camera) {
                    camera.startPreview();
                }
                break;
            case 2:
                captureButton.setEnabled(true);
                hideProgress();
                ToastUtils.showToast(this, R.string.epaypp_take_photo_save_fail);
                if (null != camera) {
                    camera.startPreview();
                }
                break;

        }
    }

    /**
     * 通过广播通知多媒体库更新图片。
     *
     * @param path 图片文件绝对路径
     */
    private void notifyMediaScanner(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showProgress() {
        if (AppUtils.isActivityAlive(this)) {
            progressDialog = ProgressDialog.show(IDTakePhotoActivity.this,"",getString(R.string.epaypp_taking_photo),true);
            progressDialog.setCancelable(false);
            AppUtils.showDialog(progressDialog);
        }
    }

    private void hideProgress() {
        if (null != progressDialog && progressDialog.isShowing()) {
            AppUtils.dismissDialog(progressDialog);
        }
    }

    class PhotoCaptureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            onPictureCaptured(data);
        }
    }

    /**
     * Maps the frame rectangle from screen coordinates into bitmap coordinates. Width scales by
     * screen width and is centred, ignoring area.left, while top and height scale by screen
     * height. For example, a 1080x1920 screen, an area with top 400, width 900 and height 568, and
     * a 2160x3840 bitmap give cropWidth 1800, left 180, top 800 and bottom 800 + 1136 = 1936.
     */
    private Rect computeCropRect(Rect area, int width, int height) {
        Rect cropArea = new Rect();

        float widthRatio = (float) area.width() / (float) screenWidth;
        int cropWidth = (int) (width * widthRatio);
        int left = (width - cropWidth) / 2;
        int top = (int) ((float) area.top / screenHeight * height);
        // Despite its name, this holds the bottom edge, not a height.
        int cropHeight = top + (int) (height * ((float) area.height() / screenHeight));

        cropArea.left = left;
        cropArea.top = top;
        cropArea.right = left + cropWidth;
        cropArea.bottom = cropHeight;

        return cropArea;
    }

    private void autoFocus() {
        if (null != camera) {
            try {
                camera.autoFocus(IDTakePhotoActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is cleared before shooting so that a later focus callback cannot take a second
     * picture.
     */
    private void takePicture() {
        captureRequested = false;
        try {
            // Only the JPEG callback is given; shutter and raw callbacks are null.
            camera.takePicture(null, null, new PhotoCaptureCallback());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, R.string.epaypp_take_photo_fail);
        }

    }

    public static void start(Context context, int cmd) {
        Intent intent = new Intent(context, IDTakePhotoActivity.class);
        intent.putExtra("extra_take_photo_args", cmd);
        context.startActivity(intent);
    }

    private void onPictureCaptured(final byte[] data) {
        // Null or empty data does nothing: no dialog is shown and no message is sent.
        if (data != null && data.length > 0) {
            //start process picture.
            showProgress();
            // Decoding, rotating, cropping and writing run off the main thread, which only sees
            // the result message.
            LoadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    processPicture(data);
                }
            });
        }
    }

    private boolean openCamera(int id) {
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Camera.open either returns a camera or throws, and a thrown exception is reported as
        // false.
        return null != camera;
    }

    private void processPicture(byte[] data) {
        // The target name is fixed before decoding starts and is used only if every step succeeds.
        File imageFile = createOutputFile();
        Message message = Message.obtain();
        try {
            Bitmap rawBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            Matrix matrix = new Matrix();
            matrix.reset();
            // Rotates by the same angle as the preview display, so the saved image is upright the
            // same way the preview looked.
            matrix.postRotate(displayRotation);
            Bitmap originBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);
            // The source bitmap, when a rotated copy was made, is freed at once to lower peak
            // memory before the crop copy is made.
            if (originBitmap != rawBitmap) {
                rawBitmap.recycle();
            }

            Rect cropArea = computeCropRect(frameView.getCropArea(), originBitmap.getWidth(), originBitmap.getHeight());
            // The crop rectangle must lie inside originBitmap; otherwise createBitmap throws and
            // the failure message is sent.
            Bitmap result = Bitmap.createBitmap(originBitmap, cropArea.left, cropArea.top, cropArea.width(), cropArea.height());

            FileOutputStream fos = new FileOutputStream(imageFile);
            result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            result.recycle();

            message.what = 1;
            message.obj = imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports code 2, whether a null decode leading to a NullPointerException,
            // an out-of-range crop, or an I/O error.
            message.what = 2;
        }

        // Sent from the executor thread; the views are touched only later, in onMessage.
        handler.sendMessage(message);
    }

    private File createOutputFile() {
        File dir = AppUtils.getSdkDir(this, null);
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Toggles only between torch and off. Any other current mode, or a target mode the camera does
     * not list, leaves the flash and icon unchanged.
     */
    private void toggleFlash() {
        if (null != camera && null != camera.getParameters() && null != camera.getParameters().getSupportedFlashModes()) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String currentMode = parameters.getFlashMode();

            if (Camera.Parameters.FLASH_MODE_TORCH.equals(currentMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                flashButton.setImageResource(R.drawable.epaypp_camera_flash_off);
            } else if (Camera.Parameters.FLASH_MODE_OFF.equals(currentMode) && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                flashButton.setImageResource(R.drawable.epaypp_camera_flash_on);
            }
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.w("hdt", "onAutoFocus:" + success);
        // The success flag is not checked, so the picture is taken after any focus result.
        if (captureRequested) {
            takePicture();
            // Stays disabled until message 1 or 2 re-enables it.
            captureButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == flashButton) {
            try {
                toggleFlash();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v == cancelButton) {
            finish();
        } else if (v == captureButton) {
            // Capture goes through focus first; the actual shot happens in onAutoFocus.
            captureRequested = true;
            handler.sendEmptyMessage(3);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = AppUtils.getScreenWidth(this);
        screenHeight = AppUtils.getScreenHeight(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.epaypp_id_take_photo_activity);

        surfaceView = (SurfaceView) findViewById(R.id.id_take_photo_surface);
        flashButton = (ImageView) findViewById(R.id.id_flash_light);
        flashButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.id_take_photo_cancel);
        cancelButton.setOnClickListener(this);
        captureButton = findViewById(R.id.id_take_photo_action);
        captureButton.setOnClickListener(this);

        // Disabled until startCamera has opened and started the camera.
        captureButton.setEnabled(false);

        frameView = (IDTakePhotoView) findViewById(R.id.id_take_photo_frame);

        handler = new WeakCallbackHandler(this);
        cameraHelper = new ShakeDetector(this);

        Intent intent = getIntent();
        if (null != intent) {
            // 1: avatar side, 2: emblem side
            int cmd = intent.getIntExtra("extra_take_photo_args", 1);
            if (1 == cmd) {
                frameView.setTitle(getString(R.string.epaypp_id_avatar_layer));
                frameView.setExampleImageResource(R.drawable.epaypp_iamge_id_renxiang);
            } else if (2 == cmd) {
                frameView.setTitle(getString(R.string.epaypp_id_guohui_layer));
                frameView.setExampleImageResource(R.drawable.epaypp_image_guohui);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != worker) {
            worker.interrupt();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Removed first so that surfaceCreated, which opens a camera when none is held, is not
            // triggered while paused.
            surfaceView.getHolder().removeCallback(this);

            if (null != camera) {
                camera.stopPreview();
                camera.release();
                camera = null;
                // Cleared so that the next surfaceCreated attaches the reopened camera.
                surfaceInitialized = false;
            }
            cameraHelper.stop();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Registered as a one-shot callback in startCamera, so only the first preview frame after
        // each start triggers a focus.
        if (null != IDTakePhotoActivity.this.camera) {
            autoFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume because the camera is reopened below.
        flashButton.setImageResource(R.drawable.epaypp_camera_flash_off);

        // With no camera a toast is shown before finishing; missing permission finishes silently.
        if (!AppUtils.hasCamera(this)) {
            ToastUtils.showToast(this, R.string.epaypp_camera_not_detected);
            finish();
        } else if (!AppUtils.checkCameraPermission(this)) {
            finish();
            return;
        } else {
            try {
                startCamera();

                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                // The preview display is attached here; surfaceCreated attaches it again only
                // while surfaceInitialized is false.
                camera.setPreviewDisplay(surfaceHolder);
                surfaceHolder.addCallback(IDTakePhotoActivity.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void startCamera() {

        // The back camera is looked up only once per activity instance.
        if (-1 == cameraId) {
            cameraId = BitmapCache.findBackCameraId();
        }
        if (-1 == cameraId) {
            ToastUtils.showToast(this, R.string.epaypp_back_facing_camera_not_exist);
            finish();
        }

        // Try to open camera
        if (!openCamera(cameraId)) {
            ToastUtils.showToast(this, R.string.epaypp_open_back_facing_camera_fail);
            finish();
        }

        // Sizes and orientation are applied before startPreview.
        configureCamera();
        camera.startPreview();
        // The first frame's callback triggers an initial auto focus.
        camera.setOneShotPreviewCallback(IDTakePhotoActivity.this);

        captureButton.setEnabled(true);
        // Shake events then keep requesting focus through shakeListener until onPause stops the
        // detector.
        cameraHelper.start();
        cameraHelper.setListener(shakeListener);
    }

    private void configureCamera() {
        Camera.Parameters parameters = camera.getParameters();
        if (null == previewSize) {
            previewSize = BitmapCache.getPreviewSize(camera, screenWidth, screenHeight);
        }
        if (null == pictureSize) {
            pictureSize = BitmapCache.getPictureSize(camera, screenWidth, screenHeight);
        }

        // A null size leaves the camera's own default for that setting.
        if (null != pictureSize) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        //set preferred preview size.
        if (null != previewSize) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);

        // Sets the display orientation and, on first use, computes displayRotation, which
        // processPicture later uses.
        updateDisplayOrientation();
        camera.setParameters(parameters);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (null != camera) {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // onResume already attached the preview, so this only opens the camera when none is held.
        if (!surfaceInitialized) {
            surfaceInitialized = true;
            try {
                if (null == camera) {
                    startCamera();
                }
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the flag and releases the camera so that the next surfaceCreated or onResume
        // opens it again.
        surfaceInitialized = false;
        if (null != camera) {
            holder.removeCallback(this);
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void updateDisplayOrientation() {
        if (null != camera) {
            // After the first computation the cached angle is reused, so the preview and the
            // picture rotation stay in step.
            if (Integer.MIN_VALUE != displayRotation) {
                camera.setDisplayOrientation(displayRotation);
                return;
            }
            displayRotation = BitmapCache.getDisplayOrientation(this, cameraId);
            camera.setDisplayOrientation(displayRotation);
        }
    }

}
