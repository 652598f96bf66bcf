/*
 * A single pending callback is kept in a static field: take stores it and opens
 * ImagePickerActivity, and deliver, called from that activity's finish, clears the field before
 * calling the callback. A second take before delivery replaces the first callback, which then
 * never fires. A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, since starting an activity from
 * it requires a new task.
 */
package com.netease.epay.brick.picpick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 证件照/人脸照获取入口：打开图片选择页（可拍照或从相册选取），结果为图片路径，取消时为null
 */
public class PPHelper {

    public interface PPResult {
        void get(String path);
    }

    private static PPResult pending;

    public static void take(Context context, boolean isFace, PPResult result) {
        pending = result;
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("extra_is_face", isFace);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 结果只交付一次
    static void deliver(String path) {
        PPResult result = pending;
        pending = null;
        if (result != null) {
            result.get(path);
        }
    }
}
