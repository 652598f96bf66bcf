/*
 * Turns linear-acceleration readings into shake events: between start and stop, each reading is
 * compared with the previous one, and onShake fires when the change is moderate and some axis
 * points negative, at most once every two seconds. No callback is made until setListener supplies
 * a listener, and start and stop attach and detach the sensor, so they are called in pairs.
 */
package com.netease.epay.brick.picpick;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

/**
 * 摇一摇侦测器
 */
public class ShakeDetector implements SensorEventListener {
    interface ShakeListener {
        /**
         * 摇晃有效后回调本方法
         */
        void onShake();
    }

    /**
     * 上次侦测到摇晃的时间
     */
    private long lastShakeTime;

    /**
     * Previous reading; starts at zero on every axis, so the first reading is compared against
     * rest.
     */
    private float[] lastValues = new float[3];

    private SensorManager sensorManager;
    private Sensor sensor;

    private ShakeListener listener;

    public ShakeDetector(@NonNull Context ctx) {
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // Linear acceleration excludes gravity, so a still device reads near zero on all axes.
            this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        }
    }

    /**
     * 开始侦测
     */
    public void start() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 注册侦测监听
     */
    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * 结束侦测
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) {
            return;
        }
        if (event.sensor.getType() != Sensor.TYPE_LINEAR_ACCELERATION) {
            return;
        }
        // Copied so the stored reading is not tied to the event's array.
        float[] newValues = event.values.clone();

        if (lastValues != null && isStable(lastValues, newValues)) {
            if (listener != null) {
                long now = System.currentTimeMillis();
                // lastShakeTime starts at 0, so the first qualifying reading always fires; after
                // that, qualifying readings within 2000 ms of the last shake are ignored.
                if (now - lastShakeTime > 2000) {
                    lastShakeTime = now;
                    listener.onShake();
                }
            }
        }

        // Updated on every reading, qualifying or not, so each comparison is with the immediately
        // previous sample.
        lastValues = newValues;

    }

    private boolean isStable(float[] lastValues, float[] newValues) {
        if (lastValues == null || newValues == null || lastValues.length != newValues.length) {
            return true;
        }
        float sum = 0;
        for (int i = 0; i < lastValues.length; i++) {
            sum += (lastValues[i] - newValues[i]) * (lastValues[i] - newValues[i]);
        }
        double distance = Math.sqrt(sum);

        // Passes only when the Euclidean change lies between 0.15 and 0.5 inclusive and the new
        // reading has a clearly negative axis. From (0, 0, 0) to (0.3, −0.2, 0) the change is
        // √0.13 ≈ 0.36, inside the range, and −0.2 counts as negative, so it passes.
        return !(distance > 0.5) && !(distance < 0.15) && hasNegativeAxis(newValues);
    }

    private boolean hasNegativeAxis(float[] newValues) {
        for (float newValue : newValues) {
            // Axes within ±0.15 are treated as noise; any axis at −0.15 or below returns true,
            // while positive axes are passed over.
            if (Math.abs(newValue) < 0.15) {
                continue;
            }
            if (newValue < 0) {
                return true;
            }
        }
        return false;
    }

}
