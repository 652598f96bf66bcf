/*
 * Mutable holder of one version number, set at construction and replaceable through setVersion; it
 * does no comparison itself.
 */
package com.netease.mpay.data.config;

/**
 * What the device keeps beside an account's code: the settings version it was last checked
 * against.
 */
public class AccountExtra {
    private long version;

    public AccountExtra(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
