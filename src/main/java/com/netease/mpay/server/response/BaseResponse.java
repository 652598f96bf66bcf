package com.netease.mpay.server.response;

/**
 * Root of the parsed server replies.
 */
public class BaseResponse {
}
