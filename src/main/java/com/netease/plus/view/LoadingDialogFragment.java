/*
 * Shows a small loading spinner without flicker. The dialog appears only after a 500 ms delay, and
 * once shown it stays up for at least 500 ms. showLoading and dismissLoading post showRunnable or
 * dismissRunnable on a Handler, and those runnables share shownTime and the scheduling flags with
 * the request methods. The fragment adds itself through the FragmentManager given to showLoading,
 * so a delayed show does nothing unless that manager is set.
 */
package com.netease.plus.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.netease.plus.R;
import com.netease.plus.databinding.DialogProgressBinding2;
import com.netease.plus.util.DimenUtils;

public class LoadingDialogFragment extends DialogFragment {

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    private FragmentManager manager;
    /**
     * Time the delayed show ran, or -1 when nothing has been shown since the last showLoading.
     */
    private long shownTime = -1l;
    /**
     * True while a delayed dismiss is posted; requestDismiss checks it so only one dismiss is
     * queued.
     */
    private boolean showScheduled = false;
    /**
     * True while a delayed show is posted; requestShow checks it so repeated calls do not push the
     * show time back.
     */
    private boolean dismissScheduled = false;
    /**
     * Set by a dismiss request, so a show runnable that still fires afterwards adds nothing.
     */
    private boolean dismissRequested = false;
    private String tag;
    private DialogProgressBinding2 binding;

    public void showLoading(FragmentManager tag, String fragmentName) {
        this.manager = tag;
        this.tag = fragmentName;
        requestShow();
    }

    public void dismissLoading() {
        requestDismiss();
    }
    /**
     * Width and height of the dialog window: 100 dp, converted to pixels when the fragment is
     * constructed.
     */
    private final int sizePx =DimenUtils.dpToPx(100.0F);


    private final Runnable dismissRunnable = () -> {
        dismissAfterDelay();
    };
    private final Runnable showRunnable = () -> {
        showAfterDelay();
    };


    private void dismissAfterDelay() {
        showScheduled = false;
        shownTime = -1l;
        dismissAllowingStateLoss();
    }

    private void showAfterDelay() {
        dismissScheduled = false;
        if (!dismissRequested) {
            // shownTime is set before the isAdded check, so a later dismiss measures its 500 ms
            // from here.
            shownTime = System.currentTimeMillis();
            if (manager != null && !isAdded()) {
                manager.beginTransaction()
                    .add(this, tag)
                    .commitAllowingStateLoss();
            }
        }
    }

    private void cancelCallbacks() {
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(showRunnable);
    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        cancelCallbacks();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_progressbar, container, false);
        RequestBuilder<GifDrawable> gifRequest = Glide.with(getContext()).asGif();
        gifRequest.load("file:///android_asset/loading.gif");
        gifRequest.into(binding.progressImage);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending runnables so that neither fires after the fragment is destroyed.
        cancelCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0);
            // Gives a 100 dp square window with no dimming behind it, so only the spinner is
            // visible.
            window.setLayout(sizePx, sizePx);
        }
    }

    // Once shown, the dialog stays visible for at least 500 ms.
    private synchronized void requestDismiss() {

        dismissRequested = true;
        handler.removeCallbacks(showRunnable);
        dismissScheduled = false;

        long currentTimeMillis = System.currentTimeMillis();

        long itemShown = shownTime;
        // A dismiss that arrives before the delayed show has run only needs the show cancelled
        // above, because nothing is on screen yet.
        if (itemShown == -1l) {
            return;
        }
        long diffTime = (currentTimeMillis - itemShown);

        // Example: shown at t=1000 and dismissed at t=1200 gives diffTime 200, so dismissRunnable
        // is posted for 300 ms and runs at t=1500.
        if (diffTime >= 500) {
            dismissAllowingStateLoss();
        } else {
            if (showScheduled) {
                return;
            }
            handler.postDelayed(this.dismissRunnable, 500 - diffTime);
            showScheduled = true;
        }
    }

    // The dialog only appears if it is still requested after 500 ms.
    private synchronized void requestShow() {
        shownTime = -1l;
        dismissRequested = false;
        handler.removeCallbacks(dismissRunnable);
        showScheduled = false;

        if (dismissScheduled) {
            return;
        }

        handler.postDelayed(this.showRunnable, 500);
        dismissScheduled = true;
    }
}
