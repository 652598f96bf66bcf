/*
 * A ViewPager that adds a pull-past-the-end gesture: dragging left on the last page reveals a
 * loading panel beside it, and if the drag goes far enough a loading animation starts and a
 * callback is told. dispatchTouchEvent tracks each move and arms the overscroll mode.
 * onInterceptTouchEvent claims horizontal drags past 30 px, and onTouchEvent either feeds armed
 * moves to updateLoadingScroll or leaves them to the pager. On release, startLoading or
 * resetLoading runs; they and updateLoadingScroll change the scroll state under one shared lock.
 * While loading runs, moves are refused until setAnimationRunningStatus(false) is called.
 */
package com.netease.plus.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.util.DimenUtils;

/**
 * Description: 自定义ViewPager
 */
public class CustomViewPager extends ViewPager {
    private TextView tipsText;
    private ImageView loadingPic;
    private LoadCallback callback;

    /**
     * The only way to clear animationRunning after startLoading; resetLoading leaves it set.
     */
    public void setAnimationRunningStatus(boolean boo) {
        animationRunning = boo;
    }

    /**
     * Called from startLoading while the shared lock is held, after the panel is scrolled into
     * place and its animation started.
     */
    public interface LoadCallback {
        void onLoadStart();
    }

    private int downScrollX;

    /**
     * Finger movement between the last two events, set in dispatchTouchEvent and used to size each
     * overscroll step.
     */
    private int deltaX;

    private int lastInterceptX;


    public CustomViewPager(@NonNull Context context) {
        super(context);
        initLoadingView(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLoadingView(context);
    }

    boolean intercepting = false;
    private int lastTouchX;
    /**
     * Scroll position before the overscroll began, recorded by updateLoadingScroll; 0 also means
     * not yet recorded, and resetLoading scrolls back here.
     */
    int restoreScrollX;
    int restoreScrollY;
    /**
     * Set once a move on the last page goes left; stays set until up or cancel.
     */
    private boolean overscrollArmed = false;
    /**
     * True while the overscroll offset exceeds 40 dp; it picks between startLoading and
     * resetLoading at release.
     */
    private boolean releaseToLoad = false;
    private boolean animationRunning = false;

    /**
     * Static, so one lock is shared by every instance of this class.
     */
    private static final Object lock = new Object();

    /**
     * Handles one armed move: shows the loading panel, picks its frame and tip from the offset,
     * then scrolls the pager by a damped share of the move.
     */
    private void updateLoadingScroll() {
        synchronized (lock) {
            // The panel is added as the last child, which is how onLayout recognises and positions
            // it.
            if (loadingView != null && loadingView.getParent() == null) {
                addView(loadingView);
            }
            // The first armed move saves the resting position, and later moves compare against it.
            if (restoreScrollX == 0) {
                restoreScrollX = getScrollX();
                restoreScrollY = getScrollY();
            }

            // Offsets step by 2 dp from 10 to 40 dp, and the first threshold passed picks both the
            // frame and the tip alpha. The alpha rises with the offset while the RGB part stays
            // the same. An offset of 33 dp passes 32 but not 34, so it picks frame 00022 with
            // alpha EB.
            if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(40.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00030));
                tipsText.setTextColor(Color.parseColor("#FF72583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(38.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00028));
                tipsText.setTextColor(Color.parseColor("#FA72583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(36.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00026));
                tipsText.setTextColor(Color.parseColor("#F572583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(34.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00024));
                tipsText.setTextColor(Color.parseColor("#F072583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(32.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00022));
                tipsText.setTextColor(Color.parseColor("#EB72583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(30.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00020));
                tipsText.setTextColor(Color.parseColor("#E672583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(28.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00018));
                tipsText.setTextColor(Color.parseColor("#DB72583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(26.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00016));
                tipsText.setTextColor(Color.parseColor("#D172583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(24.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00014));
                tipsText.setTextColor(Color.parseColor("#C772583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(22.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00012));
                tipsText.setTextColor(Color.parseColor("#BD72583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(20.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_00010));
                tipsText.setTextColor(Color.parseColor("#B372583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(18.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_0008));
                tipsText.setTextColor(Color.parseColor("#A872583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(16.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_0006));
                tipsText.setTextColor(Color.parseColor("#9E72583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(14.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_0004));
                tipsText.setTextColor(Color.parseColor("#9472583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(12.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_0002));
                tipsText.setTextColor(Color.parseColor("#8A72583A"));
            } else if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(10.0F)) {
                loadingPic.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.card_loading_start_0001));
                tipsText.setTextColor(Color.parseColor("#8072583A"));
            } else {
                // At 10 dp or less only the tip colour changes; the picture keeps whatever it last
                // showed.
                tipsText.setTextColor(Color.parseColor("#7572583A"));
            }


            // Same 40 dp limit as the top step: past it a release starts loading, and the tip
            // switches to the release prompt.
            if (getScrollX() - restoreScrollX > DimenUtils.dpToPx(40.0F)) {
                releaseToLoad = true;
                tipsText.setText("释放显示更多卡片");
            } else {
                releaseToLoad = false;
                tipsText.setText("左滑揭开更多奇遇");
            }
            // Resistance grows with distance: the step is deltaX times (1 minus 0.8 times the
            // offset's share of the width). With width 1080 and offset 270, the ratio is 0.25 and
            // the factor 0.8, so a -10 px move scrolls 8 px. The sign is flipped because a
            // leftward move has negative deltaX but must raise scrollX.
            double scrollRatio = 1.0 * (getScrollX() - restoreScrollX) / getWidth();
            scrollRatio = Math.abs(scrollRatio);
            // limit scrolling speed
            double speedFactor = deltaX * (1 - scrollRatio * 0.8D);
            scrollBy(-(int) speedFactor, 0);
        }
    }

    private View loadingView;

    /**
     * Inflates the panel without a parent; it is attached only when an overscroll starts and is
     * removed by resetLoading.
     */
    private void initLoadingView(Context context) {
        loadingView = LayoutInflater.from(context).inflate(R.layout.view_card_loading, null);
        tipsText = loadingView.findViewById(R.id.view_card_loading_tips);
        loadingPic = loadingView.findViewById(R.id.view_card_loading_pic);
        loadingAnimation = (AnimationDrawable) App.getInstance().getResources().getDrawable(R.drawable.card_loading_animation);
    }

    AnimationDrawable loadingAnimation;

    /**
     * True only when an adapter exists, the current page is the last, and both this move and the
     * whole gesture so far go left.
     */
    private boolean isAtLastItem(int deltaX) {
        if (getAdapter() != null) {
            boolean lastItem = getAdapter().getCount() == getCurrentItem() + 1;
            boolean scrollToRight = deltaX < 0;
            boolean movingRight = accumulatedDeltaX < 0;
            return lastItem && scrollToRight && movingRight;
        }
        return false;
    }

    // Sum of horizontal movement during the current gesture
    int accumulatedDeltaX;

    /**
     * Returns at once if loading already runs. Otherwise it swaps the picture for the frame
     * animation, parks the panel 35 dp past the saved position, starts the animation and notifies
     * the callback.
     */
    private void startLoading() {
        synchronized (lock) {
            if (animationRunning) {
                return;
            }
            animationRunning = true;
            loadingPic.setBackground(loadingAnimation);
            int desPos = DimenUtils.dpToPx(35.0F);
            scrollTo(restoreScrollX + desPos, restoreScrollY);
            loadingAnimation.start();
            if (callback != null) {
                callback.onLoadStart();
            }
        }
    }

    private int getLoadingScrollX() {
        return (int) Math.round(downScrollX * 1.0 / getWidth()) * getWidth();
    }

    /**
     * Stops the animation, detaches the panel, scrolls back if a position was recorded, and clears
     * it so the next overscroll records a new one.
     */
    public void resetLoading() {
        synchronized (lock) {
            loadingAnimation.stop();
            releaseToLoad = false;
            removeView(loadingView);
            if (restoreScrollX != 0) {
                scrollTo(restoreScrollX, restoreScrollY);
            }
            restoreScrollX = 0;
        }
    }

    public void setCallbacks(LoadCallback callback) {
        this.callback = callback;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int endX = (int) ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) ev.getX();
                downScrollX = getScrollX();
                accumulatedDeltaX = 0; // 一次Gesture刷新一次

                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the previous event, not from the down; the running sum feeds
                // isAtLastItem.
                deltaX = endX - lastTouchX;
                accumulatedDeltaX += deltaX;
                lastTouchX = (int) ev.getX();
                // once enter overscroll state, never exit until finger UP
                if (!overscrollArmed) {
                    overscrollArmed = isAtLastItem(deltaX);
                }
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only horizontal distance from the down matters: more than 30 px claims the gesture.
        // ACTION_DOWN still goes to super so the pager sets up its drag state, then yields false
        // because the distance is zero. ACTION_UP always yields false.
        int endX = (int) ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                intercepting = false;
                return intercepting;

            case MotionEvent.ACTION_DOWN:
                intercepting = false;
                lastInterceptX = (int) ev.getX();
                super.onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return intercepting;
        }

        if (Math.abs(endX - lastInterceptX) > 30) {
            intercepting = true;
        } else {
            intercepting = false;
        }
        return intercepting;
    }

    /**
     * Places the loading view right after the current page.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View lastView = getChildAt(getChildCount() - 1);
        if (getAdapter() == null) {
            return;
        }
        // The panel counts only while it is the last child. Its left edge follows the current
        // page: width 1080, no margin and scrollX 2160 give index 2 and left 3240. It is 100 dp
        // wide and as tall as the pager.
        if (lastView != null && loadingView == lastView) {
            int index = getScrollX() / getWidth() > 0 ? getScrollX() / getWidth() : 0;
            int left = (index + 1) * getWidth() + getPageMargin() * index;
            loadingView.layout(left,
                    0, left + DimenUtils.dpToPx(100.0F), getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are refused while loading runs, and also when more than one pointer is
                // down.
                if (animationRunning) {
                    return false;
                }
                int c = ev.getPointerCount();
                if (c > 1) {
                    return false;
                }
                // Armed moves are consumed here and never reach the pager's own drag handling.
                if (overscrollArmed) {
                    updateLoadingScroll();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release always disarms; unless loading already runs, it then starts loading or
                // resets the panel, and the event still goes to the pager.
                overscrollArmed = false;
                if (!animationRunning)
                    // 未触发加载，且松开手指
                    if (releaseToLoad) {
                        startLoading();
                    } else {
                        resetLoading();
                    }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
