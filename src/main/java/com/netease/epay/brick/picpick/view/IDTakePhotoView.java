/*
 * Draws the overlay of the ID photo screen. getCropArea computes the centred frame from the view's
 * current size, and onDraw uses that same rectangle for the mask bands, the white outline, the
 * title above the frame and the example image inside it, so the drawn frame and the area reported
 * to callers agree. setTitle and setExampleImageResource trigger a redraw.
 */
package com.netease.epay.brick.picpick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 拍摄证件的取景框：屏幕中间按身份证比例（85.6:54）留出取景区，其余部分加遮罩，
 * 取景区上方显示提示，取景区内显示示例图
 */
public class IDTakePhotoView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title;
    private Drawable example;

    public IDTakePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x99 (153 of 255) over black dims everything outside the frame to about 60%
        // opacity.
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp and the text 16sp; scaledDensity makes the text follow the user's font
        // size setting.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setExampleImageResource(int resId) {
        example = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * The frame in this view's coordinates: 90% of the width, centred, at the card's aspect.
     */
    public Rect getCropArea() {
        int width = (int) (getWidth() * 0.9f);
        // A 1080-wide view gives a 972px frame, 972 * 54 / 85.6 = 613 high, with left 54.
        int height = (int) (width * 54f / 85.6f);
        int left = (getWidth() - width) / 2;
        // A view shorter than the frame gives a negative top, so the frame runs past the edges.
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect area = getCropArea();
        // The four bands cover above, below, left and right of the frame without overlapping, so
        // no area gets the mask's alpha twice.
        canvas.drawRect(0, 0, getWidth(), area.top, maskPaint);
        canvas.drawRect(0, area.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, area.top, area.left, area.bottom, maskPaint);
        canvas.drawRect(area.right, area.top, getWidth(), area.bottom, maskPaint);
        canvas.drawRect(area, framePaint);
        if (title != null) {
            // The baseline sits one text size above the frame, leaving a gap of about the text's
            // height.
            canvas.drawText(title, getWidth() / 2f, area.top - textPaint.getTextSize(), textPaint);
        }
        if (example != null) {
            int size = area.height() / 2;
            // The example is a square half the frame's height, centred vertically, with its right
            // edge a quarter of that size in from the frame's right: a 613 frame gives size 306
            // and inset 76.
            example.setBounds(area.right - size - size / 4, area.centerY() - size / 2, area.right - size / 4, area.centerY() + size / 2);
            example.draw(canvas);
        }
    }
}
