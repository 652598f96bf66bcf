/*
 * Public fields only: whether verification passed, its type, an extra check flag and a message.
 */
package com.netease.mpay.server.response;

/**
 * Result of a real-name verification.
 */
public class RealnameResponse extends BaseResponse {
    public boolean verified;
    public String realnameType;
    public boolean needAas;
    public String message;
}
