/*
 * Login activity that picks its window setup from the activity type carried in the launching
 * intent. Exit-dialog, real-name and net-test types run in dialog mode and use their layouts as
 * given. Other types get the shared window frame with their content inserted into its container,
 * and skinned types also get a skin inflater factory. Window attach, detach, touch and finish
 * events are forwarded to the presenter.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.skin.SkinInflater;

public class MpayLoginActivity extends DelegateActivity {
    private ActivityLauncher.ActivityType actionType;
    private boolean isDialogMode;
    private SkinInflater skin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.NeteaseMpay_Login_LoginTheme_UseCutout);

        Intent intent = getIntent();
        actionType = GameIntent.getActivityClass(intent);
        isDialogMode = ActivityLauncher.ActivityType.ExitDialogActivity == actionType
                || ActivityLauncher.ActivityType.SetRealnameNativeActivity == actionType
                || ActivityLauncher.ActivityType.NetTestActivity == actionType;

        // The factory is installed before super.onCreate so it is in place before any view is
        // inflated; it is skipped in dialog mode or when the intent carries no activity type.
        if (!isDialogMode && null != actionType && actionType.usesSkin()) {
            skin = new SkinInflater();
            SkinInflater.installFactory(getLayoutInflater(), skin);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachedToWindow() {
        presenter.onPrepareOptionsMenu();
        super.onAttachedToWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The presenter sees every touch event first, but its handling cannot consume it; the
        // normal dispatch result is returned.
        presenter.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        presenter.onDetach();
        super.onDetachedFromWindow();
    }

    @Override
    public void finish() {
        // presenter.onRestart runs only after the activity has been marked finishing.
        super.finish();
        presenter.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The progress dialog layout is also used without the frame, even outside dialog mode;
        // both branches call adjustWindowLayout and fixTranslucentStatus right after setting the
        // root view.
        if (isDialogMode || R.layout.netease_mpay__login_progress_dialog == layoutResID) {
            super.setContentView(layoutResID);
            adjustWindowLayout();
            fixTranslucentStatus();
            return;
        }

        super.setContentView(R.layout.netease_mpay__window_activity);
        adjustWindowLayout();
        fixTranslucentStatus();

        LayoutInflater.from(this).inflate(layoutResID,
                (ViewGroup) findViewById(R.id.netease_mpay__activity_content));
    }

    /** {@inheritDoc} */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isDialogMode) {
            super.setContentView(view, params);
            adjustWindowLayout();
            fixTranslucentStatus();
            return;
        }

        super.setContentView(R.layout.netease_mpay__window_activity);
        adjustWindowLayout();
        fixTranslucentStatus();

        ((ViewGroup) findViewById(R.id.netease_mpay__activity_content)).addView(
                view, 0, params);
    }
}
