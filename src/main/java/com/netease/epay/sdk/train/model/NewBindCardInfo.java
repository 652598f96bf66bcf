/*
 * Holds a message and a status string for binding a new card. isEnable is true only when the
 * status equals "USEABLE" exactly, so a null or differently cased status gives false.
 */
package com.netease.epay.sdk.train.model;

public class NewBindCardInfo {

    private static final String USEABLE = "USEABLE";
    public String msg;
    public String useable;

    public boolean isEnable() {
        return USEABLE.equals(useable);
    }
}
