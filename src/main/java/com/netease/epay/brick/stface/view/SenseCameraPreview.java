/*
 * Hosts a SurfaceView that shows a SenseCamera's preview and maps face coordinates from camera
 * frames into preview space. Starting depends on two flags: setCamera marks a start pending, the
 * surface callback marks the surface ready, and startPreviewIfReady, called from both and from
 * every layout pass, starts the camera once both hold. onLayout sizes the child to the preview's
 * aspect ratio, while the two conversion methods scale by getScaleToConvert, then undo the camera
 * rotation and, for the front camera, flip one axis. Start failures go to the optional error
 * listener.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.brick.stface.j.CameraErrorListener;
import com.netease.epay.brick.stface.j.SenseCamera;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

public class SenseCameraPreview extends ViewGroup {

    private Context context;
    private SurfaceView surfaceView;
    private SenseCamera camera;
    /**
     * Holds the scaled but unrotated rect from the last toPreviewRect call; null until then.
     */
    public Rect previewRect = null;

    private boolean surfaceReady;
    /**
     * Set by setCamera and cleared only after a successful start, so a failed start stays pending
     * and is retried on the next surface creation or layout.
     */
    private boolean pendingStart;

    private CameraErrorListener errorListener;

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            startPreviewIfReady();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is not stopped here, and since pendingStart is already false after a
            // start, a recreated surface does not restart it unless setCamera runs again.
            surfaceReady = false;
        }
    }

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        pendingStart = false;
        surfaceReady = false;

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    private boolean isPortrait() {
        int orientation = context.getResources().getConfiguration().orientation;
        // Any orientation other than landscape or portrait, such as undefined, counts as not
        // portrait.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? false :
                orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void startPreviewIfReady() {
        try {
            if (pendingStart && surfaceReady) {
                camera.start(surfaceView.getHolder());
                // Asks for a fresh onLayout pass, which sizes the child from the started camera's
                // preview size.
                requestLayout();
                pendingStart = false;
            }
        } catch (Exception ex) {
            if (errorListener != null) {
                errorListener.onCameraError();
            }
        }
    }
    /**
     * Convert coordinate in the original image(might be rotated) to the preview
     */
    public BoundInfo toPreviewBoundInfo(BoundInfo originalBi) {

        // Requires a camera to have been set; with none, this line throws.
        int degree = camera.getRotationDegrees();
        int previewWidth = camera.getPreviewSize().getWidth();
        int previewHeight = camera.getPreviewSize().getHeight();

        BoundInfo biPreview = null;
        float xishu = getScaleToConvert();

        // Each value is scaled and rounded to nearest by adding 0.5 before truncating: x 101 at
        // scale 0.5 gives 50.5 + 0.5 = 51.
        biPreview = new BoundInfo(
                (int) (originalBi.getX() * xishu + 0.5f),
                (int) (originalBi.getY() * xishu + 0.5f),
                (int) (originalBi.getRadius() * xishu + 0.5f));

        //traverse the rect based on the image orientaion.
        switch (degree) {
            case 90:
                // At 90 degrees (x, y) becomes (y, previewHeight - x); with previewHeight 480,
                // point (100, 200) maps to (200, 380).
                biPreview = new BoundInfo(biPreview.getY(), previewHeight - biPreview.getX(),
                        biPreview.getRadius());
                break;
            case 180:
                biPreview = new BoundInfo(previewWidth - biPreview.getX(),
                        previewHeight - biPreview.getY(),
                        biPreview.getRadius());
                break;
            case 270:
                biPreview = new BoundInfo(previewWidth - biPreview.getY(), biPreview.getX(),
                        biPreview.getRadius());
                break;
        }

        // For the front camera one axis is flipped afterwards: x against previewWidth at 0 or 180
        // degrees, y against previewHeight at 90 or 270.
        if (camera.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            switch (degree) {
                case 0:
                case 180:
                    biPreview = new BoundInfo(previewWidth - biPreview.getX(), biPreview.getY(), biPreview.getRadius());
                    break;
                case 90:
                case 270:
                    biPreview = new BoundInfo(biPreview.getX(), previewHeight - biPreview.getY(), biPreview.getRadius());
                    break;
            }
        }

        return biPreview;
    }

    /**
     * Convert rect in the original image(might be rotated) to the preview
     */
    public Rect toPreviewRect(Rect originalRect) {

        int degree = camera.getRotationDegrees();
        int previewWidth = camera.getPreviewSize().getWidth();
        int previewHeight = camera.getPreviewSize().getHeight();

        Rect rectPreview = null;
        float xishu = getScaleToConvert();
        rectPreview = new Rect((int) (originalRect.left * xishu + 0.5f),
                (int) (originalRect.top * xishu + 0.5f),
                (int) (originalRect.right * xishu + 0.5f),
                (int) (originalRect.bottom * xishu + 0.5f));
        previewRect = rectPreview;

        // The copy keeps the returned rect separate from the stored previewRect, so callers
        // changing the result do not alter it.
        rectPreview = new Rect(rectPreview);

        //traverse the rect based on the image orientaion.
        switch (degree) {
            case 90:
                // At 90 degrees the edges become top, H - right, bottom, H - left, keeping left <=
                // right and top <= bottom; with H 480, rect (10, 20, 110, 220) gives (20, 370,
                // 220, 470).
                rectPreview = new Rect(previewRect.top, previewHeight - previewRect.right,
                        previewRect.bottom, previewHeight - previewRect.left);
                break;
            case 180:
                rectPreview = new Rect(previewWidth - previewRect.right, previewHeight - previewRect.bottom,
                        previewWidth - previewRect.left, previewHeight - previewRect.top);
                break;
            case 270:
                rectPreview = new Rect(previewWidth - previewRect.bottom, previewRect.left,
                        previewWidth - previewRect.top, previewRect.right);
                break;
        }

        rectPreview = new Rect(rectPreview);
        if (camera.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            switch (degree) {
                case 0:
                case 180:
                    // Subtracting right for the new left and left for the new right keeps the
                    // flipped rect correctly ordered.
                    rectPreview = new Rect(previewWidth - rectPreview.right, rectPreview.top,
                            previewWidth - rectPreview.left, rectPreview.bottom);
                    break;
                case 90:
                case 270:
                    rectPreview = new Rect(rectPreview.left, previewHeight - rectPreview.bottom,
                            rectPreview.right, previewHeight - rectPreview.top);
                    break;
            }
        }
        return rectPreview;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void setCamera(SenseCamera camera) {
        // Clearing stops the previous camera but does not release it; releaseCamera does that.
        if (camera == null) {
            stopCamera();
        }
        this.camera = camera;
        if (camera != null) {
            pendingStart = true;
            startPreviewIfReady();
        }
    }

    /**
     * Get the factor of converting coordinate in the original image to the preview image.
     * width(preview) = width(original) * scale
     * height(preview) = height(original) * scale
     */
    public float getScaleToConvert() {
        float xishu = 1;
        int previewWidth, previewHeight;

        //获取（可见）预览相机图片的尺寸
        int width = getWidth();
        int height = getHeight();
        int degree = camera.getRotationDegrees();

        int width_original = camera.getPreviewSize().getWidth();
        int height_original = camera.getPreviewSize().getHeight();

        //确定图片实际尺寸，旋转90或270度时宽高互换
        float xishu_width = 0;
        float xishu_height = 0;
        // Frame width and height swap at 90 or 270 degrees, then each is divided by the view's
        // side; for a 640x480 frame at 90 degrees in a 1080x1920 view the ratios are 480/1080 ≈
        // 0.444 and 640/1920 ≈ 0.333.
        if (degree == 90 || degree == 270) {
            previewWidth = height_original;
            previewHeight = width_original;
            xishu_width = ((float) previewWidth) / width;
            xishu_height = ((float) previewHeight) / height;
        } else {
            previewWidth = width_original;
            previewHeight = height_original;
            xishu_width = ((float) previewWidth) / width;
            xishu_height = ((float) previewHeight) / height;
        }

        //采用最小的一个缩放系数
        if (xishu_width < xishu_height) {
            xishu = xishu_width;
        } else {
            xishu = xishu_height;
        }
        return xishu;
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stop();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without a camera or a known preview size the child is not positioned in this pass.
        if (camera == null) {
            return;
        }
        Size previewSize = camera.getPreviewSize();
        if (previewSize == null) {
            return;
        }

        int width = previewSize.getWidth();
        int height = previewSize.getHeight();

        // In portrait the preview's width and height are swapped before aspect ratios are
        // compared.
        if (isPortrait()) {
            int temp = width;
            width = height;
            height = temp;
        }

        int layoutWidth;
        int layoutHeight;

        int frameWidth = r - l;
        int frameHeight = b - t;

        // When the frame's ratio is at most the preview's, height fills and width follows the
        // ratio; otherwise width fills. A 1080x1920 frame (0.5625) against 480x640 (0.75) gives
        // height 1920 and width 1440, wider than the frame.
        if (Float.compare(frameWidth / (float)frameHeight, width / (float)height) <= 0) {
            layoutHeight = frameHeight;
            layoutWidth = (int)(frameHeight * (width / (float)height));
        } else {
            layoutWidth = frameWidth;
            layoutHeight = (int)(frameWidth / (width / (float)height));
        }

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            // Every child is placed at the top-left corner, so any overflow extends past the right
            // or bottom edge.
            child.layout(0, 0, layoutWidth, layoutHeight);
        }

        // Each layout pass also retries a pending start.
        startPreviewIfReady();
    }

    public void setOnCameraErrorCallback(CameraErrorListener listener) {
        errorListener = listener;
    }
}
