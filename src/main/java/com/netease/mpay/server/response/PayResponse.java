/*
 * Fixes the trade type once, in the constructor, so each subclass states its type and callers can
 * branch on the final type field.
 */
package com.netease.mpay.server.response;

/**
 * A WeChat pay order: trade type 2 (H5 page) or 4 (in-app SDK).
 */
public abstract class PayResponse extends BaseResponse {
    public static final int TYPE_H5 = 2;
    public static final int TYPE_SDK = 4;

    public final int type;

    protected PayResponse(int type) {
        this.type = type;
    }
}
