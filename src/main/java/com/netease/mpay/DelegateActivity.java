/*
 * Hosts a presenter chosen by PresenterRouter.RouteTarget and forwards nearly all lifecycle,
 * input, result and state callbacks to it, while also giving the analytics tracker this page's
 * name, properties and ignore flag through ITrackerHelper. onCreate picks the presenter, parses
 * the launch intent into its request, binds it and runs its setup hooks; later callbacks call into
 * that same presenter object. Server configuration is reapplied to this activity on create,
 * restart and configuration change. The initialized and paused flags carry focus and resume state
 * between callbacks, and ApiManager's API state is refreshed on resume, focus gain, finish and
 * destroy.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.netease.mcount.listener.ITrackerHelper;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.view.widget.FloatEditorManager;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.UiUtils;

import java.util.Map;

public class DelegateActivity extends FragmentActivity implements ITrackerHelper {

    private String pageName;
    private Map<String, Object> pageProperties;

    /**
     * When true, isIgnored reports this page as excluded from tracking; it starts false, so pages
     * are tracked unless a caller opts out.
     */
    private boolean ignored = false;
    protected BasePresenter presenter;

    /**
     * Set true in onCreate just before presenter.onCreate and again on each focus gain, and
     * cleared in onPause; onConfigurationChanged forwards to the presenter only while it is true.
     */
    private boolean initialized = false;
    /**
     * Set in onPause and read and reset in onResume, to tell the router whether this resume
     * follows a pause.
     */
    private boolean paused = false;

    @Override
    public Map<String, Object> getTrackProperties(Context context) {
        return pageProperties;
    }

    @Override
    public String getTrackName(Context context) {
        return pageName;
    }

    @Override
    public String getAppKey() {
        return AnalyticsTracker.getInstance().getAppKey();
    }

    @Override
    public String getLibTag() {
        return AnalyticsTracker.getInstance().getChannel();
    }

    /**
     * 指定该界面是否忽略统计。
     *
     * @param ignored true - 忽略该界面的统计，false - 不忽略界面统计。
     */
    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    @Override
    public boolean isIgnored() {
        return ignored;
    }

    /**
     * 指定该界面的统计名称，该名称会被用于本界面的统计。
     *
     * @param pageName 统计名称
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * 指定该界面的统计属性。
     *
     * @param properties 统计属性
     */
    public void setPageProperties(Map<String, Object> properties) {
        this.pageProperties = properties;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Lets the server configuration, when one has been loaded into GlobalState, apply itself to
     * this activity; with no configuration nothing happens.
     */
    private void attachTrackerHelper() {
        if (GlobalState.serverConfig != null) {
            GlobalState.serverConfig.apply(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The presenter sees each touch before the keyboard check and normal dispatch, whatever
        // those later do with it.
        presenter.onTouchEvent(event);

        View focus = getCurrentFocus();
        // Tapping outside an edit field while some view has focus hides the soft keyboard.
        if(focus != null && UiUtils.isTouchOutsideEditText(DelegateActivity.this, event)) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        boolean result = false;
        // An exception from normal dispatch is logged instead of crashing the activity, and the
        // event is then reported as not handled.
        try {
            result = super.dispatchTouchEvent(event);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        UiUtils.overrideFadeTransition(this);
        // After closing, the API state is set back to available if it had been marked unavailable;
        // onDestroy runs the same check.
        if(!ApiManager.getInstance().isApiAvailable()) {
            ApiManager.getInstance().updateApiState(this, true);
        }
    }

    public void fixTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            if(window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    protected void adjustWindowLayout() {
        Window window = getWindow();
        if(window != null) {
            // Sizes the window to match its parent in both width and height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        attachTrackerHelper();
        GameStateStore.restoreState(this, savedInstanceState);

        presenter = PresenterRouter.RouteTarget.findPresenter(this);
        // No presenter matches this activity, so a placeholder presenter is installed: the
        // callbacks that follow call presenter without a null check and still need an object.
        // super.onCreate runs before finishing because Android requires it in onCreate.
        if (presenter == null) {
            presenter = new BasePresenter(this) {
                @Override
                protected GameIntent parseIntent(Intent intent) {
                    return null;
                }
            };
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        // The request is parsed before attaching, as a presenter's onAttach may read it.
        presenter.request = presenter.parseIntent(getIntent());
        PresenterRouter.RouteTarget.bind(presenter);

        // These hooks run before super.onCreate, where FragmentActivity restores saved fragments,
        // so the presenter is set up before any restored fragment is created.
        presenter.initialize();
        presenter.applyWindowStyle();
        presenter.onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // An activity recreated with saved state, for example after its process was killed in the
        // background, is not rebuilt: the user sees a toast and the activity closes.
        if (GameStateStore.hasSavedState(savedInstanceState)) {
            Toast.makeText(this, R.string.netease_mpay__activity_rebuild, Toast.LENGTH_LONG).show();
            super.finish();
            return;
        }

        initialized = true;
        // If the presenter fails while building its UI, the activity closes and the exception is
        // logged instead of propagating.
        try {
            presenter.onCreate(savedInstanceState);
        } catch (Exception e) {
            super.finish();
            Logger.logException(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        presenter.onNewIntent();
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.log("onWindowFocusChanged:" + hasFocus);
        // Gaining focus reapplies the window style, marks the activity initialized and reports the
        // API as available before the presenter hears of the change.
        if(hasFocus) {
            presenter.applyWindowStyle();
            initialized = true;
            ApiManager.getInstance().updateApiState(this, true);
        }
        presenter.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onRestart() {
        attachTrackerHelper();
        super.onRestart();
        presenter.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApiManager.getInstance().updateApiState(this, true);
        presenter.applyWindowStyle();
        presenter.onResume();
        // newInstance is true only when an onPause came before this resume. Example: create then
        // resume passes false; a later pause then resume passes true.
        boolean newInstance = this.paused;
        this.paused = false;
        PresenterRouter.RouteTarget.onResumed(presenter, newInstance);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        presenter.onPostResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data, ActivityResult.create(resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        GameStateStore.writeState(outState);
        presenter.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Floating editors are cleared and initialized is reset before the presenter's own pause
        // handling.
        paused = true;
        FloatEditorManager.getInstance().clear();
        initialized = false;
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The default back action and its fade transition happen only when the presenter's
        // isBackEnabled returns false; when it returns true, the press is consumed here with no
        // further action.
        if (!presenter.isBackEnabled()) {
            super.onBackPressed();
            UiUtils.overrideFadeTransition(this);
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A presenter may supply its own view for a tag; a null result falls back to the
        // framework's inflation.
        View view = presenter.onCreateView(name, context, attrs);
        if (view == null) view = super.onCreateView(name, context, attrs);
        return view;
    }

    @Override
    public void onDetachedFromWindow() {
        presenter.onDetach();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
        if(!ApiManager.getInstance().isApiAvailable()) {
            ApiManager.getInstance().updateApiState(this, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        attachTrackerHelper();

        // Configuration changes that arrive while initialized is false, before presenter.onCreate
        // or after a pause without regained focus, are not forwarded.
        if (initialized)
            presenter.onConfigurationChanged(newConfig);
    }
}
