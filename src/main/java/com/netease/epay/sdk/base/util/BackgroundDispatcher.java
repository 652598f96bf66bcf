/*
 * A process-wide singleton that runs submitted tasks one at a time, in submission order, on a
 * single background thread.
 */
package com.netease.epay.sdk.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台单线程执行器（数据库、文件等耗时操作）
 */
public class BackgroundDispatcher {
    private static final BackgroundDispatcher instance = new BackgroundDispatcher();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static BackgroundDispatcher getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
