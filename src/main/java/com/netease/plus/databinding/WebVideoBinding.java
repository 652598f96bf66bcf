/*
 * Base binding for a web page screen that also hosts a video player. It exposes the video
 * container and player, the reload and loading views, a progress bar, a refresh layout, the web
 * view and an included action-bar binding. Three bindable values are stored here: a boxed progress
 * flag, a page title and a Callback2 page item. Subclasses implement the abstract setters to mark
 * each value dirty and request a rebind.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class WebVideoBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.RelativeLayout videoContainer;
    @NonNull
    public final android.widget.TextView reloadButton;
    @NonNull
    public final android.widget.LinearLayout reloadLayout;
    @NonNull
    public final com.netease.plus.databinding.ActionBarBinding includedActionBar;
    @NonNull
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    @NonNull
    public final com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer videoPlayer;
    @NonNull
    public final android.widget.ImageView loadingImage;
    @NonNull
    public final android.widget.LinearLayout loadingLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final com.netease.plus.view.PlusWebView webView;
    // variables
    @Bindable
    protected java.lang.Boolean mShowProgress;
    @Bindable
    protected java.lang.String mPageTitle;
    @Bindable
    protected com.netease.plus.activity.callback.Callback2 mPageItem;
    /**
     * The view parameters come from mapped slots in the subclass, and includedActionBar is the
     * binding of an included layout, not a plain view.
     */
    protected WebVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout videoContainer
        , android.widget.TextView reloadButton
        , android.widget.LinearLayout reloadLayout
        , com.netease.plus.databinding.ActionBarBinding includedActionBar
        , com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout
        , com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer videoPlayer
        , android.widget.ImageView loadingImage
        , android.widget.LinearLayout loadingLayout
        , android.widget.ProgressBar progressBar
        , com.netease.plus.view.PlusWebView webView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.videoContainer = videoContainer;
        this.reloadButton = reloadButton;
        this.reloadLayout = reloadLayout;
        this.includedActionBar = includedActionBar;
        // This reads the field assigned just above, so it must follow that assignment for the bar
        // to be nested under this binding.
        setContainedBinding(this.includedActionBar);
        this.refreshLayout = refreshLayout;
        this.videoPlayer = videoPlayer;
        this.loadingImage = loadingImage;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.webView = webView;
    }
    /**
     * In WebVideoBindingImpl, the progress flag sets bit 0x2, the title 0x4 and the page item 0x8,
     * and each setter then requests a rebind. A null flag is later read as false.
     */
    public abstract void setShowProgress(@androidx.annotation.Nullable java.lang.Boolean ShowProgress);
    public abstract void setPageTitle(@androidx.annotation.Nullable java.lang.String PageTitle);
    public abstract void setPageItem(@androidx.annotation.Nullable com.netease.plus.activity.callback.Callback2 PageItem);
}
