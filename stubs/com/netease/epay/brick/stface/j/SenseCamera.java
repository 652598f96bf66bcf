/*
 * Stand-in for the liveness kit's camera wrapper (part of the vendor's liveness kit, not served):
 * opens the device camera of the asked facing through android.hardware.Camera, previews on the
 * given surface and hands its preview frames to the callback.
 */
package com.netease.epay.brick.stface.j;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

import java.io.IOException;

public class SenseCamera {
    private final Context context;
    private final int facing;
    private final Size requestedSize;
    private Camera camera;
    private int cameraId = -1;
    private Size previewSize;
    private Camera.PreviewCallback previewCallback;

    private SenseCamera(Context context, int facing, Size requestedSize) {
        this.context = context;
        this.facing = facing;
        this.requestedSize = requestedSize;
    }

    public void start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
            }
        }
        if (cameraId < 0) {
            throw new IOException("no camera facing " + facing);
        }
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(requestedSize.getWidth(), requestedSize.getHeight());
        camera.setParameters(parameters);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = size != null ? new Size(size.width, size.height) : requestedSize;
        camera.setDisplayOrientation(getRotationDegrees());
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void release() {
        stop();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    /** How far the frames are turned from the screen's upright. */
    public int getRotationDegrees() {
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int screen = context instanceof Activity ? ((Activity) context).getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        int degrees = screen * 90;
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
    }

    public static class CameraBuilder {
        private final Context context;
        private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private Size size = new Size(640, 480);

        public CameraBuilder(Context context) {
            this.context = context;
        }

        public CameraBuilder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public CameraBuilder setPreviewSize(int width, int height) {
            size = new Size(width, height);
            return this;
        }

        public SenseCamera build() {
            return new SenseCamera(context, facing, size);
        }
    }
}
