/*
 * Produces bitmaps for the SDK screens; the two methods share no state. decodeBitmap reads only a
 * drawable's bounds first, then picks the largest power-of-two sample that keeps both sides at or
 * above the requested size. It decodes again with that sample and, on request, scales the result
 * to the exact size. format draws multi-line text with fixed margins and line pitch, saves it as a
 * PNG temp file and returns that file's URI string.
 */
package com.netease.mpay.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.netease.mpay.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images for screens: a drawable decoded at about the size it is shown, so a large picture does not
 * take the memory of its full size, and a text report drawn as a picture.
 */
public class ReportFormatter {
    /**
     * Decodes the drawable sampled down to no less than width x height; fill scales the result to
     * exactly that size.
     */
    public static Bitmap decodeBitmap(Resources resources, int resId, int width, int height, boolean fill) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated, so the real size is known before the sample is chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at least the
        // requested size; a request of 0 by 0 skips the loop. Example: 2000x1000 asked at 400x300
        // tries 4 (500x250, too short) and stays at 2, which decodes to 1000x500.
        while ((width > 0 || height > 0) && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        // A fresh Options object is needed, because the old one still has inJustDecodeBounds set
        // and would decode no pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        return fill && bitmap != null && width > 0 && height > 0 ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
    }

    /**
     * Draws the report's lines black on white into a PNG file and returns its URL (for an image
     * loader), or null when the file can't be written.
     */
    public static String format(String report) {
        // split drops trailing empty lines, and an empty report still yields one blank line, which
        // gives a 48x80 image.
        String[] lines = report.split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(24);
        int width = 48;
        for (String line : lines) {
            width = Math.max(width, (int) paint.measureText(line) + 48);
        }
        // There is a 24 px margin on each side and lines sit 32 px apart with the first baseline
        // at 48, so three lines give a 144 px tall image with baselines at 48, 80 and 112.
        Bitmap bitmap = Bitmap.createBitmap(width, lines.length * 32 + 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 24, 48 + i * 32, paint);
        }
        try {
            // The PNG goes to a new file in the default temp directory and is not deleted here;
            // the returned string is a file: URI.
            File file = File.createTempFile("net_test", ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.toURI().toString();
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }
}
