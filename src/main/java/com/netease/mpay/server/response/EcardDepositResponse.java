/*
 * Plain holder; balance is an int, so it reads 0 until a value is set.
 */
package com.netease.mpay.server.response;

/** An e-card handed in: whether it was taken, the transaction, and the account's balance after it. */
public class EcardDepositResponse extends BaseResponse {
    public boolean success;
    public String transactionId;
    public int balance;
}
