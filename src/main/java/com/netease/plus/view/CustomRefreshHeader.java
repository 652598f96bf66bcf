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

import b.b.a.Glide;
import b.b.a.RequestBuilder;
import b.b.a.RequestManager;
import b.b.a.n.q.g.GifDrawable;
import b.b.a.r.RequestOptions;

import com.netease.plus.App;
import com.netease.plus.util.DimenUtils;
import com.scwang.smartrefresh.layout.e.RefreshHeader;
import com.scwang.smartrefresh.layout.e.RefreshKernel;
import com.scwang.smartrefresh.layout.e.RefreshLayout;
import com.scwang.smartrefresh.layout.f.RefreshState;
import com.scwang.smartrefresh.layout.f.SpinnerStyle;

import h.a.a_2;

/**
 * Pull-to-refresh header with a loading GIF above a short status text, centred vertically.
 */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    private TextView titleView;
    private ImageView loadingView;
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
        // Loads the asset as a Bitmap, so only the first frame shows until b() loads it as an
        // animated GIF.
        RequestManager rm = Glide.t(App.getContext());
        rm.w(requestOptions);
        RequestBuilder<Bitmap> loadingViewRequestBuilder = rm.k();
        loadingViewRequestBuilder.s("file:///android_asset/loading.gif");
        loadingViewRequestBuilder.l(loadingView);

        // The value 17 is Gravity.CENTER.
        setGravity(17);
        setOrientation(LinearLayout.VERTICAL);
        addView(loadingView, DimenUtils.dpToPx(35.0F), DimenUtils.dpToPx(30.0F));
        addView(titleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean i() {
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
        return SpinnerStyle.Translate;
    }

    @Override
    public void f(float percent, int offset, int height) {

    }

    @Override
    public void j(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void n(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void o(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void a(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        a_2.d("onStateChanged %s", newState);
        switch (newState) {
            case None:
            case PullDownToRefresh:
                // Returning to idle or pulling reloads the static frame, which stops the animation
                // started in b().
                RequestManager rm = Glide.t(App.getContext());
                rm.w(requestOptions);
                RequestBuilder<Bitmap> loadingViewRequestBuilder = rm.k();
                loadingViewRequestBuilder.s("file:///android_asset/loading.gif");
                loadingViewRequestBuilder.l(loadingView);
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
    public int h(@NonNull RefreshLayout refreshLayout, boolean success) {
        titleView.setText("刷新完成");
        // The returned 10 is passed back to the refresh layout when the refresh finishes.
        return 10;
    }

    @Override
    public void b(@NonNull RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
        // Switches the loading view to an animated GIF load of the same asset.
        RequestManager rm = Glide.t(App.getContext());
        rm.w(requestOptions);
        RequestBuilder<GifDrawable> loadingViewRequestBuilder = rm.m();
        loadingViewRequestBuilder.s("file:///android_asset/loading.gif");
        loadingViewRequestBuilder.l(loadingView);

    }
}
