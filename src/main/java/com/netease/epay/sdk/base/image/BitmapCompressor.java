/*
 * Prepares photos and bitmaps for upload and display. It reads a file's EXIF orientation, decodes
 * files or byte arrays with a sample size taken from a target width and height, rotates, and
 * re-encodes as JPEG, lowering quality until a size limit is met. Output goes to disk, to a Bitmap
 * or to Base64. compressFile chains getExifRotation, loadScaledBitmap, rotate and saveBitmap in
 * that order. Several methods recycle the Bitmap they are given, so callers must not reuse it
 * afterwards, and cacheKey builds the key the downloader stores decoded images under.
 */
package com.netease.epay.sdk.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.netease.epay.sdk.base.stream.ByteArrayExposingStream;
import com.netease.epay.sdk.base.stream.ByteBufferStream;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.brick.shareid.crypto.Base64Codec;
import com.netease.epay.sdk.base.util.UiUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompressor {

    /**
     * Only the 90, 180 and 270 degree EXIF orientations map to degrees; normal, mirrored or absent
     * tags give 0, and an unreadable file also gives 0, so callers treat it as needing no
     * rotation.
     */
    public static int getExifRotation(String file) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file);
            int rotation = 0;
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
            return rotation;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap rotate(int degree, Bitmap original) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap result = null;
        try {
            int width = original.getWidth();
            int height = original.getHeight();
            // With filtering on, a new rotated bitmap is produced; an OutOfMemoryError leaves
            // result null, so the original is returned unrotated.
            result = Bitmap.createBitmap(original, 0, 0,
                    width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            //ignore
        }
        if (result == null) {
            result = original;
        }
        // The input is recycled only when a distinct bitmap came back, because createBitmap can
        // return the same instance (for example at 0 degrees), and recycling it then would hand
        // back a dead bitmap.
        if (original != result && !original.isRecycled()) {
            original.recycle();
        }
        return result;
    }

    public static Bitmap loadScaledBitmap(Context ctx, String path) {
        int screenWidth = UiUtil.getScreenWidthInPixels(ctx);
        if(screenWidth == 0){
            screenWidth = 1080;//提供默认值，防意外
        }


        // The required height is twice the width; with the 1080 fallback, a 4000x3000 photo is
        // wide, so 4000/1080 gives a sample size of 3.
        return decodeSampledFile(path, screenWidth, screenWidth << 1);
    }

    //默认jpg格式
    public static Bitmap compressToSize(Bitmap bitmap, int maxSizeKB) {
        if (bitmap == null) {
            return null;
        }

        int quality = 100;
        ByteArrayOutputStream baos = new ByteBufferStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is counted in whole kilobytes by integer division, so 102399 bytes counts as 99 KB.
        // Quality falls 100, 90 and so on, and stops at the first encoding at or under maxSizeKB,
        // or at 0 even if it is still too large.
        while (baos.size() / 1024 > maxSizeKB && quality > 0) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayExposingStream baes = new ByteArrayExposingStream();
        // Encodes once more at the chosen quality so the bytes can be decoded into the returned
        // bitmap; the input bitmap is recycled afterwards.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baes);
        ByteArrayInputStream bais = new ByteArrayInputStream(baes.getBuffer(), 0, baes.size());
        Bitmap result = BitmapFactory.decodeStream(bais, null, null);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }


    public static Bitmap decodeSampledFile(String file, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        options.inJustDecodeBounds = false;
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        int sampleSize;
        if (bitmapWidth > bitmapHeight && bitmapWidth > reqWidth) {
            sampleSize = (int) (bitmapWidth / reqWidth);
        } else if (bitmapWidth < bitmapHeight && bitmapHeight > reqHeight) {
            sampleSize = (int) (bitmapHeight / reqHeight);
        } else {
            // Square images, or ones whose long side is already within the limit, are divided by
            // the smaller requested dimension. For example, 3000x3000 against 1080x2160 gives
            // 3000/1080 = 2, and a zero quotient is raised to 1 below.
            float biggerSide = reqWidth > reqHeight ? reqHeight : reqWidth;
            sampleSize = (int) (bitmapHeight / biggerSide);
        }
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file, options);
    }

    public static Bitmap decodeSampledBytes(byte[] bytes, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Uses the same sample-size rule as decodeSampledFile; when the bytes are not an image,
        // the final decode returns null, which the downloader treats as a failure.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        int sampleSize;
        if (bitmapWidth > bitmapHeight && bitmapWidth > reqWidth) {
            sampleSize = (int) (bitmapWidth / reqWidth);
        } else if (bitmapWidth < bitmapHeight && bitmapHeight > reqHeight) {
            sampleSize = (int) (bitmapHeight / reqHeight);
        } else {
            float biggerSide = reqWidth > reqHeight ? reqHeight : reqWidth;
            sampleSize = (int) (bitmapHeight / biggerSide);
        }
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static String toBase64Png(Bitmap bitmap) {
        ByteArrayExposingStream baes = new ByteArrayExposingStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baes);
        return Base64Codec.encode(baes.getBuffer(), baes.size());
    }


    /**
     * With a target path the bitmap goes there and the original file is kept; without one, the
     * original is deleted and overwritten at the same path.
     */
    public static String saveBitmap(Bitmap bitmap, String originalPath, String targetPath) {
        if (bitmap == null) {
            return originalPath;
        }
        if (!TextUtils.isEmpty(targetPath)) {
            originalPath = targetPath;
        } else {
            if (TextUtils.isEmpty(originalPath)) {
                // An empty original path with no target returns without writing and without
                // recycling the bitmap.
                return originalPath;
            }
            try {
                new File(originalPath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(originalPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
            // Returns the written path, or null when opening or writing fails; in both cases the
            // finally block recycles the bitmap.
            return originalPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtil.closeStream(fs);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static String cacheKey(String originFileUrl, int reqWidth, int reqHeight) {
        // The key is the URL's hash followed by the size, so a hash of 12345 at 200 by 300 gives
        // "12345size:200*300", and one URL at two sizes yields two entries.
        return new StringBuffer().append(originFileUrl.hashCode())
                .append("size:").append(reqWidth).append("*").append(reqHeight)
                .toString();
    }

    /**
     * 按EXIF方向正向旋转并压缩照片，无目标地址时删除源文件
     *
     * @param fileUrl   照片地址
     * @param targetUrl 目标地址，如果填了就不会删除源文件
     */

    public static String compressFile(String fileUrl, Context ctx, String targetUrl) {
        // Photos that need no rotation are returned untouched; only rotated ones are rewritten, at
        // the scaled-down resolution of loadScaledBitmap.
        if (TextUtils.isEmpty(fileUrl)) {
            return fileUrl;
        }
        int rotation = getExifRotation(fileUrl);
        if (rotation == 0) {
            return fileUrl;
        }

        Bitmap bitmap = loadScaledBitmap(ctx, fileUrl);
        if (bitmap != null) {
            bitmap = rotate(rotation, bitmap);
            //targetUrl为空则删源文件存新文件
            fileUrl = BitmapCompressor.saveBitmap(bitmap, fileUrl, targetUrl);
            return fileUrl;
        }
        return fileUrl;
    }

    //默认jpg格式
    public static String compressToBase64(Bitmap bitmap, int maxSizeKB) {
        // Runs the same quality search as compressToSize, but the result is Base64 text and the
        // input bitmap is not recycled.
        if (bitmap == null) {
            return null;
        }

        int quality = 100;
        ByteArrayOutputStream baos = new ByteBufferStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxSizeKB && quality > 0) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayExposingStream baes = new ByteArrayExposingStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baes);
        return Base64Codec.encode(baes.getBuffer(), baes.size());
    }
}
