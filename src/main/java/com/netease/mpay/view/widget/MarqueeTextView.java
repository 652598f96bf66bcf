/*
 * Text view that reports itself as focused at all times, so scrolling marquee text keeps running
 * without holding real input focus.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 让跑马灯效果无条件进行
    @Override
    public boolean isFocused() {
        return true;
    }
}
