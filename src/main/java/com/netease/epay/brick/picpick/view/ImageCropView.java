/*
 * Holds the unrotated bitmap and an angle. Every draw and every getCroppedImage builds a rotated
 * copy and cuts its centre with centreCrop, so the returned image matches what is drawn once the
 * view has a size. setCropBitmap resets the angle to 0, and rotate adds to it modulo 360.
 */
package com.netease.epay.brick.picpick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪证件照：图片按当前旋转角度铺满视图（居中裁掉多出的部分），视图区域即裁剪区域
 */
public class ImageCropView extends View {

    private Bitmap bitmap;
    private float degrees;

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        degrees = 0;
        invalidate();
    }

    public void rotate(float delta) {
        // Java's % keeps the sign, so -90 from 0 stores -90, which turns the image the same way as
        // 270.
        degrees = (degrees + delta) % 360;
        invalidate();
    }

    private Bitmap rotated() {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap on every call, onDraw included; angles that are not multiples of 90
        // enlarge the bounds to hold the turned image.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The part of the turned image that the view shows: the centre at the view's aspect (the
     * card's 85.6:54 while the view is not laid out); null with no image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Bitmap source = rotated();
        Rect crop = centreCrop(source);
        return Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
    }

    private Rect centreCrop(Bitmap source) {
        float aspect = getWidth() > 0 && getHeight() > 0 ? (float) getWidth() / getHeight() : 85.6f / 54f;
        int width = source.getWidth();
        int height = source.getHeight();
        // A 4000x3000 source in a 1000x600 view (aspect 1.667) is not wider, so height becomes
        // round(4000 / 1.667) = 2400 and top is 300.
        if ((float) width / height > aspect) {
            width = Math.max(1, Math.round(height * aspect));
        } else {
            // Math.max keeps each side at least 1, since createBitmap rejects a zero width or
            // height.
            height = Math.max(1, Math.round(width / aspect));
        }
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            Bitmap source = rotated();
            // The crop has the view's aspect, so stretching it over the whole view does not
            // distort it.
            canvas.drawBitmap(source, centreCrop(source), new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
