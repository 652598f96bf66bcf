/*
 * A ViewPager that records where each touch goes down and leaves the intercept decision itself to
 * ViewPager.
 */
package com.netease.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Description: ViewPager拦截器
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Public and written only on ACTION_DOWN here, so they hold the latest down position until the
     * next one.
     */
    public float touchDownX;
    public float touchDownY;

    public PhotoViewPager(@NonNull Context context) {
        super(context);
    }

    public PhotoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
