/*
 * Callback that receives either a ticket or a failure code and message.
 */
package com.netease.mpay;

public interface UserTicketCallback {
    void onFailure(int code, String message);

    void onSuccess(String ticket);
}
