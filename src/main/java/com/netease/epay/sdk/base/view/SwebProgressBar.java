/*
 * Progress bar with two animations. startProgressAnimation animates the progress value between two
 * numbers. startDismissAnimation fades the bar out while filling it to 100, then resets it to 0
 * and hides it. isAnimStart is a flag that callers set through setAnimStart; this class only
 * changes it when the dismiss animation ends, where it is cleared.
 */
package com.netease.epay.sdk.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

public class SwebProgressBar extends ProgressBar {
    private boolean isAnimStart;

    public SwebProgressBar(Context context) {
        super(context);
    }

    public SwebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwebProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAnimStart() {
        return isAnimStart;
    }

    public void setAnimStart(boolean animStart) {
        isAnimStart = animStart;
    }

    public void startDismissAnimation(final int progress) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(SwebProgressBar.this, "alpha", 1f, 0f);
        anim.setDuration(800);
        anim.setInterpolator(new DecelerateInterpolator());

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                // Progress moves from the given value to 100 in step with the decelerating fade.
                // For example, progress 40 at fraction 0.5 gives 40 + 60 * 0.5 = 70.
                final float offset = (100 - progress) * fraction;
                SwebProgressBar.this.setProgress((int) (progress + offset));
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade, progress is reset to 0 and the bar is hidden, but alpha is left
                // at 0 here.
                SwebProgressBar.this.setProgress(0);
                SwebProgressBar.this.setVisibility(GONE);
                SwebProgressBar.this.setAnimStart(false);
            }
        });
        anim.start();
    }


    public void startProgressAnimation(int startProgress, int endProgress) {
        // Only goes on when endProgress is at most startProgress. The animator then runs from
        // endProgress up to startProgress over one second, so for example (80, 30) animates the
        // bar from 30 to 80.
        if (endProgress > startProgress) {
            return;
        }
        ObjectAnimator anim = ObjectAnimator.ofInt(SwebProgressBar.this, "progress", endProgress, startProgress);
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }
}
