/*
 * A title bar that only supplies its own layout, in which TitleBar finds the back, title and close
 * views by their shared ids.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.epay.sdk.base.R;

/**
 * 弹窗类Fragment的标题栏：返回、标题、关闭
 */
public class FragmentTitleBar extends TitleBar {

    public FragmentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.epaysdk_view_fragment_titlebar);
    }
}
