/*
 * Extends TitleBar with its own layout, adding a subtitle and a right icon controlled by the
 * setters. Inside an SdkActivity, back calls that activity's back; the close button is always
 * hidden.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.ui.SdkActivity;

/**
 * 全屏页面的标题栏：返回（默认调用页面的back）、标题、副标题、右侧图标
 */
public class ActivityTitleBar extends TitleBar {
    private final View subtitle;
    private final View rightIcon;

    public ActivityTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.epaysdk_view_activity_titlebar);
        subtitle = findViewById(R.id.tv_titlebar_subtitle);
        rightIcon = findViewById(R.id.iv_titlebar_right);
        // Only the exact Context passed in is checked, so a view inflated with a wrapped context
        // gets no back handler here.
        if (context instanceof SdkActivity) {
            final SdkActivity activity = (SdkActivity) context;
            setBackListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.back(v);
                }
            });
        }
        setCloseShow(false);
    }

    public void setSubtitleShow(boolean show) {
        subtitle.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightShow(boolean show) {
        rightIcon.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightIconClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }
}
