/*
 * Payment activity that wraps each content layout or view in the pay window frame and calls
 * adjustWindowLayout. It installs a skin inflater factory when the intent's activity type uses
 * skins, and forwards window attach, detach, touch and finish events to the presenter.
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

public class MpayPayActivity extends DelegateActivity {

    private ActivityLauncher.ActivityType actionType;
    /**
     * Package-private, and set only when the activity type uses skins; otherwise it stays null.
     */
    SkinInflater skin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and skin factory are set before super.onCreate so no view is inflated without
        // them; there is no dialog mode here, so every skinned type gets the factory.
        setTheme(R.style.NeteaseMpay_Login_LoginTheme);

        Intent intent = getIntent();
        actionType = GameIntent.getActivityClass(intent);

        if (null != actionType && actionType.usesSkin()) {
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
        // The presenter observes the touch first; normal dispatch alone decides the return value.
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
        super.setContentView(R.layout.netease_mpay__pay_window_activity);
        adjustWindowLayout();

        LayoutInflater.from(this).inflate(layoutResID,
                                          (ViewGroup) findViewById(R.id.netease_mpay__activity_content));
    }

    /** {@inheritDoc} */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(R.layout.netease_mpay__pay_window_activity);
        adjustWindowLayout();

        ((ViewGroup) findViewById(R.id.netease_mpay__activity_content)).addView(
                view, 0, params);
    }
}
