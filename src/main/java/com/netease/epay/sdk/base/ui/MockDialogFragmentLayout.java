/*
 * Imitates a centred dialog window with an ordinary view tree. The constructor puts a full-size
 * inner FrameLayout inside this view and inflates the mid-window layout into it. It then places
 * the caller's content into that layout's fl_content. After a configuration change, the inner
 * frame is resized to the display's current pixel width and height.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.netease.epay.sdk.base.R;

/**
 * 以普通布局模拟 DialogFragment 的中间窗口样式，内容放入 fl_content 中。
 */
public class MockDialogFragmentLayout extends FrameLayout
{
    /**
     * Holds the inflated mid-window layout; its size is replaced with explicit display pixels in
     * onConfigurationChanged.
     */
    private FrameLayout flRoot;

    public MockDialogFragmentLayout(Context context, View contentLayout)
    {
        super(context);
        flRoot = new FrameLayout(context);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(flRoot, params);
        //加载中间窗口布局作为根布局，再把内容添加到其中的 fl_content
        inflate(context, R.layout.epaysdk_fragment_base_mid_window, flRoot);
        // The search covers the whole tree, including the freshly inflated children, so fl_content
        // must exist in that layout or the next line fails with a null pointer.
        ViewGroup flContent = findViewById(R.id.fl_content);
        // contentLayout must not already have a parent, otherwise Android throws
        // IllegalStateException.
        flContent.addView(contentLayout);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //配置变化后，根布局重新设置为屏幕宽高
        ViewGroup.LayoutParams layoutParams = flRoot.getLayoutParams();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenPixelWidth = windowManager.getDefaultDisplay().getWidth();
        int screenPixelHeight = windowManager.getDefaultDisplay().getHeight();
        // MATCH_PARENT is replaced by fixed pixels, e.g. rotating a 1080x2340 portrait display
        // gives 2340 wide by 1080 high.
        layoutParams.height = screenPixelHeight;
        layoutParams.width = screenPixelWidth;
        flRoot.setLayoutParams(layoutParams);
        flRoot.requestLayout();
    }
}
