/*
 * Activity that places every content layout inside a shared action-bar frame, binds the frame's
 * title, home button and menu to the presenter, and adjusts system-bar insets to the orientation
 * config. Both setContentView overloads keep the same order: set the frame, apply bar handling,
 * place the caller's content into the content container, then fill the action bar. Later steps
 * look views up by id, so they need the frame's views to exist first.
 */
package com.netease.mpay;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.view.widget.SystemBarHelper;
import com.netease.mpay.widget.SafeClickListener;

/**
 * 带自定义标题栏的Activity。
 */
public class MpayActivity extends DelegateActivity {

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    public void setContentView(int layoutResID) {
        // The frame replaces the requested layout, which is then inflated into the frame's content
        // container, so ids from both layouts can be found with findViewById.
        super.setContentView(R.layout.netease_mpay__actionbar_activity);
        attachTrackerHelper();

        LayoutInflater.from(this).inflate(layoutResID,
                (ViewGroup) findViewById(R.id.netease_mpay__activity_content));
        inflateActionBar(presenter);
    }

    /** {@inheritDoc} */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(R.layout.netease_mpay__actionbar_activity);
        attachTrackerHelper();

        ((ViewGroup) findViewById(R.id.netease_mpay__activity_content)).addView(
                view, 0, params);
        inflateActionBar(presenter);
    }

    /**
     * Looks views up on presenter.activity rather than on this, and takes the title from
     * presenter.title. The menu view is shown only when presenter.isFullScreen() returns true;
     * otherwise it is GONE.
     */
    public void inflateActionBar(final BasePresenter presenter) {
        final FragmentActivity activity = presenter.activity;

        ((TextView) activity.findViewById(R.id.netease_mpay__action_title))
                .setText(presenter.title);

        activity.findViewById(R.id.netease_mpay__action_home)
                .setOnClickListener(
                        new SafeClickListener() {
                            @Override
                            protected void onSafeClick(View v) {
                                presenter.onActionHomeClick();
                            }
                        }.build());
        activity.findViewById(R.id.netease_mpay__action_menu).setVisibility(
                presenter.isFullScreen() ? View.VISIBLE : View.GONE);
    }

    /**
     * In landscape config, insets go to the content, home and menu views only when fullscreen
     * layout flags are set; in portrait config applyPortrait is used instead.
     */
    private void attachTrackerHelper() {

        if (getResources().getBoolean(R.bool.netease_mpay__config_landscape)) {
            if (this.hasFullscreenLayoutFlags()) {
                SystemBarHelper.with(this).applyInsets(this, getWindow(),
                        new SystemBarHelper.SystemBarInset[]{
                                new SystemBarHelper.SystemBarInset(
                                        findViewById(R.id.netease_mpay__activity_content),
                                        false, 3),
                                new SystemBarHelper.SystemBarInset(
                                        findViewById(R.id.netease_mpay__action_home), true,
                                        1),
                                new SystemBarHelper.SystemBarInset(
                                        findViewById(R.id.netease_mpay__action_menu), true,
                                        2)});
            }
        } else {
            SystemBarHelper.with(this).applyPortrait(this, getWindow());
        }
    }

    /**
     * From API 28 on, this is true if the decor view has layout-fullscreen or
     * layout-hide-navigation set. Below API 28 it always returns true, so landscape insets are
     * always applied there.
     */
    private boolean hasFullscreenLayoutFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            return (flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0 ||
                    (flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0;
        }
        return true;
    }
}
