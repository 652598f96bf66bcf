/*
 * Encodes the text into a BitMatrix with ZXing's QRCodeWriter, then copies that matrix cell by
 * cell into an ARGB bitmap of the requested size.
 */
package com.netease.mpay.data.config2;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.netease.mpay.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code image: black modules on white, width by height pixels.
 */
public class QrCodeEncoder {

    /**
     * margin keeps the quiet zone round the code; robust uses the highest error correction, so an
     * icon drawn over the centre still leaves the code readable. Null when the text can't be
     * encoded.
     */
    public Bitmap encode(String text, int width, int height, boolean margin, boolean robust) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The quiet zone is counted in modules: 4 with margin and none without, so without it the
        // code fills the whole image.
        hints.put(EncodeHintType.MARGIN, margin ? 4 : 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, robust ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // The buffer is row-major: pixel (x, y) sits at y * width + x, so in a 100-wide image
            // (5, 2) is index 205, which matches the stride of width passed to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // Input the writer rejects, or a size that Bitmap.createBitmap refuses such as 0, ends
            // up here and gives null.
            Logger.logException(e);
            return null;
        }
    }
}
