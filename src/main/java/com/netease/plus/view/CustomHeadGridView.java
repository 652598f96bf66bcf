/*
 * Grid view that measures to the full height of all its rows instead of scrolling, by handing
 * GridView a very large AT_MOST height spec.
 */
package com.netease.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomHeadGridView extends GridView {

    public CustomHeadGridView(Context context) {
        super(context);
    }

    public CustomHeadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHeadGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by 2 keeps the size within the 30 bits a MeasureSpec uses for size, since its
        // top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
