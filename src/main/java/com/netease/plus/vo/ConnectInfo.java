/*
 * An immutable holder for the connected network's ConnectivityManager type, produced by
 * NetworkStateLiveData.
 */
package com.netease.plus.vo;

/**
 * The current network connection; type is a ConnectivityManager.TYPE_* value.
 */
public class ConnectInfo {
    private final int type;

    public ConnectInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
