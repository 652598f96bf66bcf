/*
 * The fields are boxed, so each must be null-checked before it is unboxed; reading a null balance
 * into an int throws.
 */
package com.netease.mpay.server.response;

/** The account's e-card balance (points) with its real-name state; a field the server left out stays null. */
public class BalanceResponse extends BaseResponse {
    public Integer balance;
    public Boolean isAdult;
    public Boolean isGuest;
    public Integer age;
}
