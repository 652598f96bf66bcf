/*
 * Holds the views of a video detail screen: a video player, a web view, a refresh layout, a
 * toolbar with back and share buttons, a progress bar and an included action bar. It also holds
 * three bindable values: a Callback2 view model, a loading flag and a title. Their setters are
 * abstract, so how each value reaches the views is defined by a subclass.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.activity.callback.Callback2;
import com.netease.plus.view.PlusWebView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public abstract class VideoDetailBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout videoLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView titleText;

  @Bindable
  protected Callback2 viewModel;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ActionBarBinding includedBar;

  @NonNull
  public final PlusWebView webView;

  @NonNull
  public final ImageView shareButton;

  /**
   * Like viewModel and title, this flag is meant to change only through its abstract setter, which
   * a subclass implements.
   */
  @Bindable
  protected boolean loading;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final StandardGSYVideoPlayer videoPlayer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView calendarTips;

  @Bindable
  protected String title;

  /**
   * Every view reference is stored as passed. includedBar is also registered as a contained
   * binding, so the base class treats it as a child of this binding.
   */
  protected VideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout videoLayout, ImageView backButton, LinearLayout toolbar, TextView titleText,
      LinearLayout contentLayout, ActionBarBinding includedBar, PlusWebView webView,
      ImageView shareButton, SmartRefreshLayout refreshLayout,
      StandardGSYVideoPlayer videoPlayer, ProgressBar progressBar, ImageView playButton,
      ImageView calendarTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.videoLayout = videoLayout;
    this.backButton = backButton;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.includedBar = includedBar;
    setContainedBinding(this.includedBar);
    this.webView = webView;
    this.shareButton = shareButton;
    this.refreshLayout = refreshLayout;
    this.videoPlayer = videoPlayer;
    this.progressBar = progressBar;
    this.playButton = playButton;
    this.calendarTips = calendarTips;
  }

  public abstract void setViewModel(@Nullable Callback2 viewModel);

  public abstract void setLoading(boolean loading);

  public abstract void setTitle(@Nullable String title);
}
