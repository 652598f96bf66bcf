/*
 * Encodes bytes as standard padded Base64 text, turning whole three-byte groups into four
 * characters and padding a final one or two bytes with '=' signs.
 */
package com.netease.epay.brick.stface.util;

public class Base64Encoder {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        return encode(data, data.length);
    }

    public static String encode(byte[] data, int length) {
        int i = 0;
        StringBuffer builder = new StringBuffer(length * 3 / 2);
        // Each pass packs three bytes into 24 bits and emits four 6-bit indexes; afterwards i sits
        // at the first byte not yet encoded.
        for (i = 0; i <= length - 3; i += 3) {
            int b24 = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8) | (data[i + 2] & 0xff);
            builder.append(ALPHABET[(b24 >> 18) & 0x3f]);
            builder.append(ALPHABET[(b24 >> 12) & 0x3f]);
            builder.append(ALPHABET[(b24 >> 6) & 0x3f]);
            builder.append(ALPHABET[b24 & 0x3f]);
        }

        // For two leftover bytes, "Ma" gives the bits 010011 010110 000100, so the output is
        // "TWE="; one leftover byte gives two characters and "==". A length of zero gives an empty
        // string.
        if (i == 0 + length - 2) {
            int plain = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8);
            builder.append(ALPHABET[(plain >> 18) & 0x3f]);
            builder.append(ALPHABET[(plain >> 12) & 0x3f]);
            builder.append(ALPHABET[(plain >> 6) & 0x3f]);
            builder.append("=");
        } else if (i == 0 + length - 1) {
            int plain = (data[i] & 0xff) << 16;
            builder.append(ALPHABET[(plain >> 18) & 0x3f]);
            builder.append(ALPHABET[(plain >> 12) & 0x3f]);
            builder.append("==");
        }

        return builder.toString();
    }
}
