/*
 * Checked exception that stores its varargs messages without passing any to Exception.
 */
package com.netease.mpay.exception;

public class MpayException extends Exception {
    private String[] messages;

    public MpayException(String... messages) {
        this.messages = messages;
    }
}
