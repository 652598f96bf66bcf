/*
 * A ViewFlipper whose pages come in from below while fading in and leave upward while fading out,
 * with a fixed delay between flips. Its animations are built once in the constructor, and
 * setViewList replaces all flipped children in one call.
 */
package com.netease.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import timber.log.Timber;

import java.util.List;

/**
 * Description: 自定义轮播ViewGroup
 */
public class CustomViewFlipper extends ViewFlipper {
    /**
     * Both values are milliseconds and are read only inside setupAnimations, so changing them
     * after construction has no effect.
     */
    private int flipInterval = 3000;
    private int animationDuration = 500;

    public CustomViewFlipper(Context context) {
        super(context);
        setupAnimations();
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimations();
    }

    private void setupAnimations() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(animationDuration);

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(animationDuration);

        // Moves from one full own height below its place up to it; both X deltas are zero.
        TranslateAnimation slideInX_P_1_right = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);


        // Moves from its place up by its own full height.
        TranslateAnimation slideOutY = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);

        slideInX_P_1_right.setDuration(animationDuration);
        slideOutY.setDuration(animationDuration);

        // False, so each child animation keeps its own interpolator.
        AnimationSet inSet = new AnimationSet(false);
        inSet.addAnimation(slideInX_P_1_right);

        AnimationSet outSet = new AnimationSet(false);
        outSet.addAnimation(slideOutY);

        inSet.addAnimation(fadeIn);
        outSet.addAnimation(fadeOut);

        setInAnimation(inSet);
        setOutAnimation(outSet);
        setFlipInterval(flipInterval);
    }

    public void setViewList(List<View> viewList) {
        // A null or empty list leaves the current children in place rather than clearing them.
        if(viewList == null || viewList.size() <= 0) {
            return;
        }
        // Old children are removed first; each new view must not already have a parent, or addView
        // throws.
        removeAllViews();
        for(View v: viewList) {
            Timber.d("supremeOwnInfo addView");
            addView(v);
        }
    }

}
