/*
 * Stand-in for the liveness vendor SDK (a native engine, not served). It checks that the licence
 * and model files it is given exist, and otherwise cannot look at faces: the first frame the camera
 * hands in once started counts as the face aligned, and each frame after the motions are set counts
 * as the motion asked for; the frames come back as the motion images, the last one as the best.
 * Whether they show a live face is left to the server that validates them.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class InteractiveLivenessApi {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static OnLivenessListener listener;
    private static boolean ready;
    private static boolean aligned;
    private static int[] motions;
    private static final List<byte[]> images = new ArrayList<>();

    public static void init(Context context, String apiKey, String apiSecret, String licensePath, String detectionModelPath,
                            String alignmentModelPath, String livenessModelPath, final OnLivenessListener livenessListener) {
        listener = livenessListener;
        final ResultCode code = !exists(licensePath) ? ResultCode.STID_E_LICENSE_FILE_NOT_FOUND
                : !exists(detectionModelPath) ? ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND
                : !exists(alignmentModelPath) ? ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND
                : !exists(livenessModelPath) ? ResultCode.STID_E_MODEL_FILE_NOT_FOUND : ResultCode.OK;
        ready = code == ResultCode.OK;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == livenessListener) {
                    if (ready) {
                        livenessListener.onInitialized();
                    } else {
                        livenessListener.onError(code);
                    }
                }
            }
        });
    }

    private static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void setThreshold(float threshold) {
    }

    public static void setDetectTimeout(long seconds) {
    }

    /** With no motions the engine waits for the face to align; then the motions run in order. */
    public static void start(int[] sequences, int difficulty) {
        images.clear();
        motions = sequences;
        aligned = sequences != null;
        if (sequences != null && listener != null) {
            listener.onMotionSet(0, sequences.length);
        }
    }

    public static void cancel() {
        motions = null;
        aligned = false;
        images.clear();
    }

    public static void release() {
        cancel();
        listener = null;
    }

    public static void inputData(byte[] frame, PixelFormat format, Size size, Rect region, boolean frontCamera,
                                 int rotation, BoundInfo bound) {
        if (!ready || listener == null || frame == null) {
            return;
        }
        if (!aligned) {
            aligned = true;
            listener.onStatusUpdate(0, null, 0);
            listener.onAligned();
            return;
        }
        if (motions == null) {
            return;
        }
        images.add(frame.clone());
        if (images.size() < motions.length) {
            listener.onMotionSet(images.size(), motions.length);
            return;
        }
        motions = null;
        listener.onOnlineCheckBegin();
        listener.onDetectOver(ResultCode.OK, 0, null, images.get(images.size() - 1), new ArrayList<>(images));
    }
}
