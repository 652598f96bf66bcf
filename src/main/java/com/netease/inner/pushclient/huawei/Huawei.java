/*
 * Process-wide singleton. hmsSuccess sets a volatile flag so the change is visible to every
 * thread.
 */
package com.netease.inner.pushclient.huawei;

/**
 * State of the HMS channel: whether the HMS connection has succeeded.
 */
public class Huawei {
    private static final Huawei inst = new Huawei();
    private volatile boolean hmsConnected;

    public static Huawei getInst() {
        return inst;
    }

    public void hmsSuccess() {
        hmsConnected = true;
    }
}
