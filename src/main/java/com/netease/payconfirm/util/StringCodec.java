/*
 * Converts a byte array to lower-case hex, two characters per byte, high nibble first; a null
 * array gives an empty string.
 */
package com.netease.payconfirm.util;

/**
 * Turns raw bytes into lower-case hex text, e.g. "ab" gives "6162"; safe as a preferences key and
 * file name.
 */
public final class StringCodec {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringCodec() {
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign bits a negative byte carries after the shift, e.g. (byte)
            // 0xF3 >> 4 is -1, and masking gives 15, which is 'f'.
            out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[data[i] & 0x0f];
        }
        return new String(out);
    }
}
