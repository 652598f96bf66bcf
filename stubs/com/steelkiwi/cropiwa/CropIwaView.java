/*
 * Stands in for com.steelkiwi.cropiwa.CropIwaView of the CropIwa image cropping library (not
 * served): the crop view of activity_custom_head. The custom head screen adds what it calls.
 */
package com.steelkiwi.cropiwa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CropIwaView extends FrameLayout {
    public CropIwaView(Context context) {
        super(context);
    }

    public CropIwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
