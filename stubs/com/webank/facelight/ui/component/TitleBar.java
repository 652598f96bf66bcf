/*
 * Stand-in for the face-verification vendor SDK's title bar view: a plain horizontal bar.
 */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TitleBar extends LinearLayout {
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
