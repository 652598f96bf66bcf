/*
 * An ImageView whose pinch gestures change its image matrix: onScale keeps a running scale clamped
 * between 1 and maximumScale and post-scales the current matrix by the step ratio about the
 * gesture's focus point. setImageURI decodes the file behind the URI at about screen size instead
 * of letting ImageView load it at full size.
 */
package com.netease.epay.brick.picpick.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.netease.epay.brick.picpick.d.ImageUtils;

/**
 * 可双指缩放的图片，缩放范围为适配视图的大小到其最大倍数
 */
public class PhotoView extends ImageView {

    private final ScaleGestureDetector detector;
    private float maximumScale = 3f;
    private float scale = 1f;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamping before the ratio keeps the matrix in step with scale: at scale 2.5 with
                // a maximum of 3, a factor of 1.5 gives next 3 and a post-scale of 1.2.
                float next = Math.max(1f, Math.min(maximumScale, scale * d.getScaleFactor()));
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                // MATRIX scale type is needed for the view to draw with the matrix set on the next
                // line.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    // 照片文件按屏幕大小解码后显示，相机的整张大图不会全部载入内存
    @Override
    public void setImageURI(Uri uri) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The URI's path is read as a file path; a path that cannot be decoded, or a null URI,
        // leaves the view with no image.
        setImageBitmap(uri == null ? null : ImageUtils.decodeBitmap(uri.getPath(), metrics.widthPixels, metrics.heightPixels));
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ImageView's own touch handling runs only when the detector returns false.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
