/*
 * Holds the login QR code reply as public fields, with the tip wrapped in an immutable Prompt.
 */
package com.netease.mpay.server.response;

/**
 * A login QR code made for this device: the text the code shows (the scan URL another device
 * opens), its uuid (userId, what the status query asks about) and the tip shown under it.
 */
public class QrCodeInfo extends BaseResponse {
    public String qrContent;
    public String userId;
    public Prompt prompt;

    /** A tip in simple HTML, its links opened in the browser; empty text shows none. */
    public static class Prompt {
        /**
         * Final and set only by the constructor, so a Prompt cannot change once made.
         */
        public final String text;

        public Prompt(String text) {
            this.text = text;
        }
    }
}
