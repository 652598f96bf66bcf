/*
 * Single-field response model carrying the public key string.
 */
package com.netease.epay.sdk.base.model;

/**
 * get_ewallet_public_key.htm的返回：加密用的RSA公钥（base64）
 */
public class GetPublicKey {
    public String publicKey;
}
