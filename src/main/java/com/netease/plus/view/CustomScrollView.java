/*
 * Scroll view that turns a downward pull at the top into a zoom of a header view. The content view
 * is widened and lengthened by the same ratio, kept centred with a negative left margin, and the
 * left and right views are pushed down by the added height. setContentViews supplies the three
 * views and their base size; onTouchEvent converts pull distance into a zoom amount for setZoom,
 * and on release animateBack runs the zoom back to zero. An optional ScrollCallBack is told when
 * pulling starts and ends.
 */
package com.netease.plus.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private View contentView;
    private ViewGroup leftView;
    private ViewGroup rightView;

    private int initialTop = -1;
    private int startY;
    private int contentWidth;
    private int contentHeight;
    /**
     * Original bounds of the side views, captured on the first move and used as the base for every
     * offset in setZoom.
     */
    private Rect leftRect = new Rect();
    private Rect rightRect = new Rect();

    private boolean isPulling;

    private ScrollCallBack scrollCallBack;

    /**
     * Finger travel is scaled by 0.4 into zoom pixels, maxZoom caps the width at twice its base,
     * and the return animation lasts 0.6 ms per pixel of zoom.
     */
    private float pullRatio = 0.4f;
    private float maxZoom = 2;
    private float animDurationFactor = 0.6f;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    private void onZoomAnimationUpdate(ValueAnimator animation) {
        Float zoom = (Float) (animation.getAnimatedValue());
        setZoom(zoom);
    }

    private void animateBack() {
        float zoom = contentView.getMeasuredWidth() - contentWidth;
        if (zoom > 0) {
            // Animates from the current extra width down to 0, with duration proportional to that
            // width: 200 extra pixels take 120 ms. Each frame goes through setZoom.
            ValueAnimator animator = ObjectAnimator.ofFloat(zoom, 0).setDuration((long) (zoom * animDurationFactor));
            animator.addUpdateListener(this::onZoomAnimationUpdate);
            animator.start();
        }
    }

    private void setZoom(float zoom) {
        // Updates that would exceed maxZoom are dropped, leaving the last size. With a 1080px
        // base, a zoom of 1200 gives a ratio of about 2.11 and is ignored.
        if ((float) ((double) (contentWidth + zoom) / (double) contentWidth) > maxZoom) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = (int) (contentWidth + zoom);
        // Height grows by the same ratio as width: a zoom of 108 on a 1080 by 600 base gives 1188
        // by 660. The left margin of -54 keeps the view centred.
        params.height = (int) (contentHeight * ((contentWidth + zoom) / contentWidth));
        ((MarginLayoutParams) params).setMargins(-(params.width - contentWidth) / 2, 0, 0, 0);
        contentView.setLayoutParams(params);

        // The side views move down from their captured rects by the added height, contentHeight *
        // zoom / contentWidth, which is 60px in the example above.
        leftView.layout(leftView.getLeft(), leftRect.top + (int) (contentHeight * (zoom / contentWidth)),
                leftView.getRight(), leftRect.bottom + (int) (contentHeight * (zoom / contentWidth)));
        rightView.layout(rightView.getLeft(), rightRect.top + (int) (contentHeight * (zoom / contentWidth)),
                rightView.getRight(), rightRect.bottom + (int) (contentHeight * (zoom / contentWidth)));
    }

    public void setContentViews(View contentView, ViewGroup leftView, ViewGroup rightView) {
        this.contentView = contentView;
        // The measured sizes are read here, so the content view must already have been measured;
        // they become the base that the zoom adds to.
        contentHeight = contentView.getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();
        this.leftView = leftView;
        this.rightView = rightView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-captures the base size from contentView, which setContentViews must have supplied
        // before the first size change.
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (leftRect.isEmpty()) {
                    leftRect.set(leftView.getLeft(), leftView.getTop(), leftView.getRight(), leftView.getBottom());
                }

                if (rightRect.isEmpty()) {
                    rightRect.set(rightView.getLeft(), rightView.getTop(), rightView.getRight(), rightView.getBottom());
                }

                if (initialTop == -1) {
                    initialTop = leftView.getTop();
                }
                // The first move while scrolled to the top records startY. Its delta is 0, so it
                // already sets isPulling with a zoom of 0, and later moves measure from that point
                // until release.
                if (!isPulling) {
                    if (scrollCallBack != null) {
                        scrollCallBack.onPullingChanged(true);
                    }
                    if (!isAtTop()) {
                        return super.onTouchEvent(ev);
                    }
                    startY = (int) ev.getY();
                }
                // Moving above startY hands the event to normal scrolling while the zoom stays at
                // its last size.
                if (ev.getY() - startY < 0) {
                    return super.onTouchEvent(ev);
                }
                // Example: 150px of downward travel gives a zoom of 60px. Returning true consumes
                // the move, so the view does not scroll while zooming.
                int pullDelta = (int) ((ev.getY() - startY) * pullRatio);
                isPulling = true;
                setZoom(pullDelta);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                isPulling = false;
                if (scrollCallBack != null) {
                    scrollCallBack.onPullingChanged(false);
                }
                // No break follows, so the up event also reaches ScrollView's own handling at the
                // end.
                animateBack();
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollCallBack(ScrollCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    /**
     * scroll状态相关接口
     */
    public interface ScrollCallBack {
        void onPullingChanged(boolean isPulling);
    }
}
