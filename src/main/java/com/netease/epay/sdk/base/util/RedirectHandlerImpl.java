/*
 * Shows a two-button dialog for a redirect error code and, when the right button is tapped, walks
 * the activity back to the page a subclass maps that code to. The walk-back is posted to the main
 * looper and repeats one back step per run until the target fragment is on top of the shared
 * stack.
 */
package com.netease.epay.sdk.base.util;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;

import java.util.Stack;

public abstract class RedirectHandlerImpl implements RedirectHandler {

    private FragmentLayoutActivity activity;
    /**
     * Stays null until setFragments is called, and redirect reads it without a null check, so
     * setFragments must run before any redirect button is tapped.
     */
    private Stack<Fragment> fragments;
    private Handler handler = new Handler(Looper.getMainLooper());
    private PopRunnable popRunnable;

    public RedirectHandlerImpl(FragmentLayoutActivity activity) {
        this.activity = activity;
        activity.setFragments(this);
    }

    /**
     * Subclasses map an error code to a fragment class; returning null makes the right button do
     * nothing.
     */
    protected abstract Class getRedirectPageByCode(String code);

    @Override
    public void handleRedirect(String code, String data) {
        // 构造弹窗，提供页面跳转
        TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getMsg() {
                return data;
            }

            @Override
            public String getRight() {
                return activity.getString(R.string.epaysdk_modify_immediately);
            }

            @Override
            public void rightClick() {
                // Evaluated only at click time, so the page is resolved when the user acts, not
                // when the dialog is built.
                redirect(getRedirectPageByCode(code));
            }
        }).show(activity.getSupportFragmentManager(), TwoButtonMessageFragment.class.getSimpleName());
    }

    @Override
    public boolean isRedirectOccur(String code) {
        return ErrorCode.REDIRECT_ERROR_SET.contains(code);
    }

    public void setFragments(Stack<Fragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * 依次弹出栈内目标页面之上的历史fragment，回到目标页面
     */
    private <T extends FullSdkFragment> void redirect(Class<T> destFragment) {
        if (destFragment == null) {
            return;
        }
        if (fragments.size() == 0)
            return;
        Fragment topFragment = fragments.peek();
        if (destFragment.equals(topFragment.getClass())) {
            // 已经在需要跳转的页面了
            return;
        }
        // The target must already be somewhere in the stack, because the pop loop stops only when
        // it reaches the top.
        boolean bInStack = false;
        for (Fragment fragment : fragments) {
            if (fragment.getClass().equals(destFragment)) {
                bInStack = true;
                break;
            }
        }
        if (!bInStack) { // 若栈中不含目标页面，不进行接下来的操作
            return;
        }
        // Cancelling the pending runnable first keeps a second redirect from running two pop loops
        // against the same stack.
        handler.removeCallbacks(popRunnable);
        popRunnable = new PopRunnable(destFragment);
        handler.post(popRunnable);

    }

    private class PopRunnable implements Runnable {

        private Class target;

        PopRunnable(Class destFragment) {
            target = destFragment;
        }

        @Override
        public void run() {
            // Each run pops one page; for stack [A, B, C] and target A, the first run pops C and
            // sees B, reposts after 50 ms, then pops B and stops on A.
            activity.back(null);
            if (!target.equals(fragments.peek().getClass())) {
                handler.postDelayed(this, 50);
            }
        }
    }
}
