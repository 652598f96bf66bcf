/*
 * Scroll view that lets one observer see each touch event before normal dispatch, without being
 * able to consume it; adding a listener replaces any previous one.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollableView extends ScrollView {

    private TouchListener touchListener;

    public ScrollableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableView(Context context) {
        super(context);
    }

    public void addOnTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void removeOnTouchListener() {
        this.touchListener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The observer runs first, and the returned result is still the base class's.
        if (touchListener != null) {
            touchListener.onDispatch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface TouchListener {
        void onDispatch(MotionEvent event);
    }

}
