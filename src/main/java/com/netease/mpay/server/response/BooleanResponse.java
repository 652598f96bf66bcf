/*
 * Wraps one immutable yes/no answer, set in the constructor.
 */
package com.netease.mpay.server.response;

/**
 * A reply that is one yes/no answer.
 */
public class BooleanResponse extends BaseResponse {
    public final boolean value;

    public BooleanResponse(boolean value) {
        this.value = value;
    }
}
