/*
 * Pull-to-refresh header for SmartRefreshLayout, made of a loading image stacked above a status
 * label. onStateChanged sets the label for the idle, pulling, release and refreshing states and
 * reloads the still image on idle or pull. onStartAnimator swaps in the animated GIF, and onFinish
 * shows the completion text. Every image load targets the same ImageView through Glide using the
 * application context.
 */
package com.netease.plus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import com.netease.plus.App;
import com.netease.plus.util.DimenUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import timber.log.Timber;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    private TextView titleView;
    private ImageView loadingView;
    /**
     * A plain RequestOptions with nothing set on it in this class, applied as each request
     * manager's defaults.
     */
    private RequestOptions requestOptions = new RequestOptions();

    public CustomRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        titleView = new TextView(context);
        loadingView = new ImageView(context);
        titleView.setText("下拉刷新");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        titleView.setTextColor(Color.parseColor("#666666"));
        // Loads the asset as a Bitmap, so only the first frame shows until onStartAnimator() loads it as an
        // animated GIF.
        RequestManager rm = Glide.with(App.getContext());
        // Passing an application context to Glide.with ties these loads to the application
        // lifecycle rather than an activity's.
        rm.applyDefaultRequestOptions(requestOptions);
        RequestBuilder<Bitmap> loadingViewRequestBuilder = rm.asBitmap();
        loadingViewRequestBuilder.load("file:///android_asset/loading.gif");
        loadingViewRequestBuilder.into(loadingView);

        setGravity(17);
        setOrientation(LinearLayout.VERTICAL);
        // The image is fixed at 35 by 30 dp and the label wraps its text, stacked vertically.
        addView(loadingView, DimenUtils.dpToPx(35.0F), DimenUtils.dpToPx(30.0F));
        addView(titleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the header along with the pulled content.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        Timber.d("onStateChanged %s", newState);
        // States not listed here leave the label and image unchanged, so the "刷新完成" text from
        // onFinish stays until the next None or pull state.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // Returning to idle or pulling reloads the static frame, which stops the animation
                // started in onStartAnimator().
                RequestManager rm = Glide.with(App.getContext());
                rm.applyDefaultRequestOptions(requestOptions);
                RequestBuilder<Bitmap> loadingViewRequestBuilder = rm.asBitmap();
                loadingViewRequestBuilder.load("file:///android_asset/loading.gif");
                loadingViewRequestBuilder.into(loadingView);
                titleView.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                titleView.setText("松开刷新");
                break;
            case Refreshing:
                titleView.setText("刷新中");
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        titleView.setText("刷新完成");
        // SmartRefreshLayout treats the return value as the delay in milliseconds before closing,
        // so the header starts closing 10 ms after the completion text is set.
        return 10;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
        RequestManager rm = Glide.with(App.getContext());
        rm.applyDefaultRequestOptions(requestOptions);
        // asGif loads the same asset as an animated GifDrawable, so the image animates until
        // onStateChanged loads the still frame again.
        RequestBuilder<GifDrawable> loadingViewRequestBuilder = rm.asGif();
        loadingViewRequestBuilder.load("file:///android_asset/loading.gif");
        loadingViewRequestBuilder.into(loadingView);

    }
}
