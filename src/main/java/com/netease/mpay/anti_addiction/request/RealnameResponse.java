/*
 * Real-name check result holding the force_realname flag (false when absent) and the server
 * message ("" when absent).
 */
package com.netease.mpay.anti_addiction.request;

public class RealnameResponse extends BaseResponse {

    public boolean forceRealname;
    public String msg;

}
