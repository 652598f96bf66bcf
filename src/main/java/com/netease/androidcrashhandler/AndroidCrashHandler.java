/*
 * A lazily created, synchronized singleton keeps the application context and forwards crash
 * parameters to ParamStore; init has to run before getContext returns anything but null.
 */
package com.netease.androidcrashhandler;

import android.content.Context;

import com.netease.androidcrashhandler.cache.ParamStore;

/**
 * 崩溃收集入口：保存上下文与随崩溃上报的自定义参数。字符串参数交给 ParamStore 写入文件，
 * 下次启动时读回（ParamStore.getOriginalJson 也保留读回的内容）。
 */
public class AndroidCrashHandler {

    private static AndroidCrashHandler instance = null;
    private Context context = null;

    private AndroidCrashHandler() {
    }

    public static synchronized AndroidCrashHandler getInstance() {
        if (instance == null) {
            instance = new AndroidCrashHandler();
        }
        return instance;
    }

    /**
     * 保存上下文，读回上次的参数文件并启动写文件线程
     */
    public void init(Context context) {
        // The application context is kept instead of the one passed in, so a caller's Activity is
        // not held by this long-lived singleton.
        this.context = context.getApplicationContext();
        ParamStore.getInstance().init();
        ParamStore.getInstance().startWriterThread();
    }

    public Context getContext() {
        return context;
    }

    public void putParam(String key, Object value) {
        // Values that are not Strings, null included, are dropped without notice.
        if (value instanceof String) {
            ParamStore.getInstance().addParam(key, (String) value);
        }
    }
}
