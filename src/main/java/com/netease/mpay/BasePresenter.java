/*
 * Holds the screen logic for a FragmentActivity and gives subclasses a set of lifecycle and input
 * callbacks, most of which do nothing by default. It stores the host activity, the title-bar text
 * and a request object of type T. Its helpers work on views found in the activity by id: the
 * action bar title, an action menu container and the action bar itself. Page-name and ignored
 * calls pass through to the activity only when it is a DelegateActivity. Toasts go through an
 * Alerter that is built on first use.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.UiUtils;

/**
 * Subclasses set T to their own request type. parseIntent returns a T from an Intent, and
 * finishWithResult reads the request field.
 */
public abstract class BasePresenter<T extends GameIntent> {

    public FragmentActivity activity;
    protected String title;//标题栏标题文本内容
    /**
     * Holds null until something assigns it, since the constructor leaves it unset.
     * finishWithResult checks for null before using it.
     */
    protected T request;
    /**
     * Holds null after construction. getToaster creates the Alerter on demand.
     */
    private Alerter toaster;

    public BasePresenter(FragmentActivity activity) {
        this.activity = activity;
        this.title = "";
        this.toaster = null;
    }

    /**
     * The default returns null, so no view is supplied for the given name unless a subclass
     * overrides this.
     */
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    /**
     * The default does nothing. The presenters in this document call super first and then handle
     * the ActivityResult themselves.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult activityResult) {
        return;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        return;
    }

    public void initialize() {
        return;
    }

    public void onPreCreate(Bundle savedInstanceState) {
        return;
    }

    public void onCreate(Bundle savedInstanceState) {
        return;
    }

    public void onPostCreate(Bundle savedInstanceState) {
        return;
    }


    public void onAttach() {
        return;
    }


    public void onNewIntent() {
        return;
    }

    public void onStart() {
        return;
    }

    public void onResume() {
        return;
    }

    public void onPostResume() {
        return;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        return;
    }

    public void onRestoreState(Bundle savedInstanceState) {
        return;
    }

    /**
     * Each subclass turns the launching Intent into its own request type T.
     */
    protected abstract T parseIntent(Intent intent);

    public void onSaveState(Bundle outState) {
        return;
    }

    public void onTouchEvent(MotionEvent event) {
        return;
    }

    public boolean isBackEnabled() {
        return false;
    }

    protected void onBackPressed() {
        return;
    }

    /**
     * The title field is updated even when the layout has no action bar, so it always holds the
     * text from the last call. The shown text changes only when the bar exists. Example:
     * setTitle(null) stores "" and clears the label.
     */
    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        View actionBar = activity.findViewById(R.id.netease_mpay__actionbar);
        if (actionBar == null) {
            return;
        }
        // The cast expects the action_title view inside the bar to be a TextView.
        TextView text = (TextView) actionBar.findViewById(R.id.netease_mpay__action_title);
        text.setText(this.title);
    }

    /**
     * Returns null when the host is not a DelegateActivity. setPageName2 and setIgnored2 do
     * nothing in that case.
     */
    public String getPageName2() {
        if (activity instanceof DelegateActivity) {
            return ((DelegateActivity) activity).getPageName();
        } else {
            return null;
        }
    }

    public void setPageName2(String pageName) {
        if (activity instanceof DelegateActivity) {
            ((DelegateActivity) activity).setPageName(pageName);
        }
    }

    public void setIgnored2(boolean ignored) {
        if (activity instanceof DelegateActivity) {
            ((DelegateActivity) activity).setIgnored(ignored);
        }
    }

    public void onStop() {
        return;
    }

    public void onPause() {
        return;
    }

    public void onDestroy() {
        return;
    }

    public void onDetach() {
        return;
    }

    public boolean isActivityDestroyed() {
        return UiUtils.isActivityDestroyed(activity);
    }

    public void onRestart() {
        return;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isActionBarShown() {
        return false;
    }

    /**
     * The title bar's home button goes back, as the back key does.
     */
    public void onActionHomeClick() {
        activity.onBackPressed();
    }

    public View getActionBar() {
        return activity.findViewById(R.id.netease_mpay__actionbar);
    }

    /**
     * Goes through getToaster, so the Alerter is created on the first toast and reused after that.
     */
    protected void toast(String message) {
        getToaster().showToast(message);
    }

    /**
     * 向宿主Activity添加ActionMenu
     *
     * @param menuId 将被添加至ActionMenu的ActionMenu所引用的menu资源
     * @return 是否成功
     */
    protected boolean inflateActionMenu(int menuId) {
        ViewGroup actionMenu = ((ViewGroup) activity.findViewById(R.id.netease_mpay__action_menu));
        if (actionMenu == null) {
            return false;
        }
        // Because actionMenu is passed as the root, the inflated views are attached to it.
        // Repeated calls therefore append more items rather than replacing the earlier ones.
        LayoutInflater.from(activity).inflate(menuId, actionMenu);
        return true;
    }

    public void onPrepareOptionsMenu() {
    }

    /**
     * Only reapplies the orientation from the request's config. It does nothing when request or
     * its config is null, and it does not finish the activity itself.
     */
    public void finishWithResult() {
        if (request != null && request.getConfig() != null) {
            AuthCompatUtils.applyOrientation(activity, request.getConfig());
        }
    }

    public void applyWindowStyle() {
        AuthCompatUtils.applyWindowStyle(activity, activity.getWindow());
    }

    /**
     * The first call builds an Alerter bound to the activity, and later calls return that same
     * instance.
     */
    protected Alerter getToaster() {
        if (toaster == null) {
            toaster = new Alerter(activity);
        }
        return toaster;
    }
}
