package com.netease.mpay.server.response;

import java.io.Serializable;

/**
 * The reply of a scanned order-index code, handed on to the pay screen in its intent.
 */
public class InitPayResponse extends BaseResponse implements Serializable {
}
