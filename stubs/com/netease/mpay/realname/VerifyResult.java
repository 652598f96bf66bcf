/*
 * Stand-in for the optional real-name SDK's verification result (status -2 = failed, -1, 0, 1).
 */
package com.netease.mpay.realname;

public class VerifyResult {
    public final int status;

    public VerifyResult(int status) {
        this.status = status;
    }
}
