/*
 * Refines SwipeRefreshLayout's touch interception so that SwipeRefreshLayout decides on a move
 * only when it is more vertical than horizontal. Mostly sideways drags are refused, so the child
 * views keep them. The down position is kept in fields and each move is compared against it.
 */
package com.netease.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    public CustomSwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Position of the last ACTION_DOWN, the origin for every later move in the gesture.
     */
    private int startX;
    private int startY;

    public CustomSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int endX = (int) ev.getX();
        int endY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = endX;
                startY = endY;
                super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return super.onInterceptTouchEvent(ev);
        }
        // On ACTION_DOWN both distances are zero, so the result is false; a tie between the axes
        // also stays with the children.
        int disX = endX - startX;
        int disY = endY - startY;
        if (Math.abs(disX) < Math.abs(disY)) { // 如果y轴滑动的距离大于x轴的距离，则拦截事件
            super.onInterceptTouchEvent(ev);
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }
}
