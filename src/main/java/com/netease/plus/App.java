/*
 * Application class that stores itself in a static field for global access, builds the Dagger
 * component that fills api and prefs, and plants a Timber debug tree. instance is set before
 * super.onCreate, where DaggerApplication injects, so code reached from there can already call
 * getInstance. initSdk must only run after onCreate, since it reads instance, its injected api and
 * the plus_push preference, which defaults to true.
 */
package com.netease.plus;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.api.ApiService;
import com.netease.plus.di.DaggerAppComponent;
import com.netease.mpay.MpayApp;
import com.netease.plus.util.NgPushUtil;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

import timber.log.Timber;

/**
 * 应用入口：建立 Dagger 组件（页面与 Fragment 由它注入），提供全局 Context。
 * 各 SDK 在用户同意隐私协议后由 MainActivity 调 initSdk() 初始化。
 */
public class App extends DaggerApplication {
    private static App instance;

    @Inject
    public ApiService api;

    @Inject
    public SharedPreferences prefs;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        // The check keeps a second DebugTree from being planted, which would print every message
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // 登录支付 SDK 的 Application 钩子：防沉迷与支付确认从第一个页面起统计页面
        MpayApp.onCreate(this, this);
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        return DaggerAppComponent.builder().application(this).build();
    }

    /**
     * 同意隐私协议后初始化 UniSDK、崩溃收集与推送
     */
    public static void initSdk() {
        SdkMgr.init(instance);
        AndroidCrashHandler.getInstance().init(instance);
        NgPushUtil.initNgPush(instance, instance.api, instance.prefs.getBoolean("plus_push", true));
    }
}
