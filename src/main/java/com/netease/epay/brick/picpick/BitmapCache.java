/*
 * Static camera helpers for the photo screen: the first back-facing camera id, the supported
 * preview and picture size whose aspect ratio is nearest the screen's, and the angle for
 * setDisplayOrientation. The two size getters share closest, which compares each size's
 * width/height with the screen's long side over its short side. getDisplayOrientation combines the
 * camera's mounted orientation with the window's current rotation.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * 拍照页的相机参数：后置相机、与屏幕比例最接近的预览和照片尺寸、预览方向
 */
public class BitmapCache {

    /**
     * -1 when the device has no back-facing camera.
     */
    public static int findBackCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    public static Camera.Size getPreviewSize(Camera camera, int screenWidth, int screenHeight) {
        return closest(camera.getParameters().getSupportedPreviewSizes(), screenWidth, screenHeight);
    }

    public static Camera.Size getPictureSize(Camera camera, int screenWidth, int screenHeight) {
        return closest(camera.getParameters().getSupportedPictureSizes(), screenWidth, screenHeight);
    }

    /**
     * The size whose aspect is nearest the screen's (sizes are landscape, so the long sides are
     * compared), the larger one on a tie; null when none is offered.
     */
    private static Camera.Size closest(List<Camera.Size> sizes, int screenWidth, int screenHeight) {
        // An empty list skips the loop and also yields null; a zero screen side is rejected here
        // to avoid dividing by zero below.
        if (sizes == null || screenWidth <= 0 || screenHeight <= 0) {
            return null;
        }
        float screen = (float) Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screen);
            // The best size's difference is recomputed each pass; Float.MAX_VALUE makes the first
            // size always win the first comparison.
            float bestDiff = best == null ? Float.MAX_VALUE : Math.abs((float) best.width / best.height - screen);
            // On a 1080x1920 screen (ratio 1.778), 1920x1080 (diff 0) beats 1280x960 (diff 0.444);
            // if 1280x720 and 1920x1080 both have diff 0, the 1920x1080 wins by pixel count.
            if (diff < bestDiff || diff == bestDiff && size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }

    public static int getDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's preview is mirrored, so the summed angle is negated: orientation
            // 270 at rotation 90 gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 at rotation 0 gives 90; at rotation 270 it gives (90 - 270 +
        // 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }
}
