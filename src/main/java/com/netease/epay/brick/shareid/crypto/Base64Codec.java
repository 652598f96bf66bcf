/*
 * Encodes bytes to standard Base64 text and decodes it back, using the 64-character table below
 * with '=' padding. encode packs each 3 input bytes into a 24-bit value and emits four 6-bit table
 * characters, then pads a 1- or 2-byte tail. decode feeds the text through decodeTo into an
 * in-memory stream, using decodeChar to map each character back to its 6-bit value. Decoding skips
 * whitespace between groups and stops at the first padded group. Failures surface as unchecked
 * RuntimeExceptions.
 */
package com.netease.epay.brick.shareid.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
    /**
     * Index i holds the character for 6-bit value i; decodeChar computes the reverse mapping
     * arithmetically instead of searching this table.
     */
    private static final char[] ALPHABET
        = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();


    /**
     * Returns the 6-bit value of a Base64 character, e.g. 'a' gives 0 + 26 = 26 and '0' gives 52;
     * '=' gives 0 so padding adds only zero bits, and any other character throws.
     */
    private static int decodeChar(char code) {

        if (code >= 'A' && code <= 'Z') {
            return code - 'A';
        } else if (code >= 'a' && code <= 'z') {
            return code - 'a' + 26;
        } else if (code >= '0' && code <= '9') {
            return code - '0' + 26 + 26;
        } else if (code == '+') {
            return 62;
        } else if (code == '/') {
            return 63;
        } else if (code == '=') {
            return 0;
        }

        throw new RuntimeException("unexpected code: " + code);
    }

    /**
     * Encodes binary data into Base64
     *
     * @param binaryData Array containing binaryData
     * @return Encoded Base64 string
     */
    public static String encode(byte[] binaryData) {
        return encode(binaryData, binaryData.length);
    }

    /**
     * Encodes only the first binarySize bytes, so a prefix of a larger buffer can be encoded; the
     * capacity is a rough estimate above the real 4/3 output ratio.
     */
    public static String encode(byte[] binaryData, int binarySize) {

        StringBuffer encoded = new StringBuffer(binarySize * 3 / 2);

        int i;
        // The loop runs only while three whole bytes remain; for sizes 0 to 2, end is negative and
        // only the tail switch runs.
        int end = binarySize - 3;
        for (i = 0; i <= end; i += 3) {
            // Masking with 0xFF stops negative bytes from sign-extending; e.g. 77, 97, 110 packs
            // to 0x4D616E, whose 6-bit groups 19, 22, 5, 46 give "TWFu".
            int dataValue = ((binaryData[i] & 0xFF) << 16)
                | ((binaryData[i + 1] & 0xFF) << 8)
                | (binaryData[i + 2] & 0xFF);

            encoded.append(ALPHABET[(dataValue >> 18) & 63]);
            encoded.append(ALPHABET[(dataValue >> 12) & 63]);
            encoded.append(ALPHABET[(dataValue >> 6) & 63]);
            encoded.append(ALPHABET[dataValue & 63]);
        }

        int d = 0;
        // d is 0, so leftOver is the 0, 1 or 2 bytes after the last full group; 0 needs no padding
        // and hits no case.
        int leftOver = (d + binarySize) - i;
        switch (leftOver) {
        case 1: {
            // A single byte fills two characters; e.g. 0x4D gives values 19 and 16, producing
            // "TQ==".
            int dataValue = (binaryData[i] & 0xFF) << 16;

            encoded.append(ALPHABET[(dataValue >> 18) & 63]);
            encoded.append(ALPHABET[(dataValue >> 12) & 63]);
            encoded.append("==");
            break;
        }

        case 2: {
            // Two bytes fill three characters, and one '=' completes the group of four.
            int dataValue = ((binaryData[i] & 0xFF) << 16)
                | ((binaryData[i + 1] & 0xFF) << 8);

            encoded.append(ALPHABET[(dataValue >> 18) & 63]);
            encoded.append(ALPHABET[(dataValue >> 12) & 63]);
            encoded.append(ALPHABET[(dataValue >> 6) & 63]);
            encoded.append('=');
            break;
        }
        }

        return encoded.toString();
    }

    /**
     * Characters at or below 0x20 are skipped only before a group starts; once a group starts, the
     * next three characters are read unchecked, so a short or whitespace-split group overruns the
     * string and throws.
     */
    private static void decodeTo(String base64String, OutputStream outputStream)
        throws IOException {
        int end = base64String.length();
        int b0 = 0;
        int b1 = 0;
        int b2 = 0;
        int b3 = 0;

        int i = 0;
        while (i < end) {
            if (base64String.charAt(i) > 0x20) {
                b0 = decodeChar(base64String.charAt(i));
                b1 = decodeChar(base64String.charAt(i + 1));
                b2 = decodeChar(base64String.charAt(i + 2));
                b3 = decodeChar(base64String.charAt(i + 3));

                // b0 is reused to hold the combined 24-bit value of the four characters.
                b0 = (b0 << 18) + (b1 << 12) + (b2 << 6) + b3;

                outputStream.write((b0 >> 16) & 0xFF);
                // Padding at the third position means the group carries one byte, and at the
                // fourth position two; either ends decoding, so later text is ignored.
                if (base64String.charAt(i + 2) == '=') {
                    break;
                }
                outputStream.write((b0 >> 8) & 0xFF);
                if (base64String.charAt(i + 3) == '=') {
                    break;
                }
                outputStream.write(b0 & 0xFF);

                i += 4;
            } else {
                ++i;
            }
        }
    }

    /**
     * Decodes base64 octects into a byte array
     *
     * @return byte array of binary data
     */
    public static byte[] decode(String chars) {

        // The IOException cannot come from this in-memory stream in practice, but decodeTo
        // declares it, so it is rethrown unchecked without a message.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            decodeTo(chars, bos);
        } catch (IOException ioe) {
            throw new RuntimeException();
        }
        byte[] decodedData = bos.toByteArray();

        try {
            bos.close();
        } catch (IOException ioe) {
            CipherUtil.reportError(ioe);
        }

        return decodedData;
    }
}
