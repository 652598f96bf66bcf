/*
 * Every page shares one frame layout: show replaces the activity's content with it, inflates the
 * subclass layout into its content area, wires back and close to the listener, sets up the footer
 * and finally calls bindContent. The view fields are null until the first show, which is why the
 * setters below check them and do nothing before it. release detaches the root view, and a later
 * show rebuilds everything from scratch, so bindContent must not rely on views kept from a
 * previous show. bindContent is package-private, so only pages in this package can implement it.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.widget.LoginCallbackHost;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

/**
 * One login page shown in the activity: a header bar with back and close, the page's own layout
 * below it, and a footer bar with the game's own button when one is given. Nothing is built until
 * show, so a subclass may set its fields after the constructor.
 */
public abstract class BaseLoginPage<Data, Listener extends LoginPageCallback> {
    protected Activity activity;
    protected Data data;
    protected Listener listener;
    protected View headerBar;
    protected View footerBar;
    private int layoutId;
    /**
     * Null means the page has no footer button, and the footer is hidden.
     */
    private LoginCallbackHost.LoginCallback loginCallback;
    /**
     * The frame root, kept so release can detach it; null before show and after release.
     */
    private View rootView;
    private View backView;
    private View closeView;

    public BaseLoginPage(Activity activity, Data data, Listener listener, int layoutId) {
        this(activity, data, listener, layoutId, null);
    }

    public BaseLoginPage(Activity activity, Data data, Listener listener, int layoutId, LoginCallbackHost.LoginCallback loginCallback) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
        this.layoutId = layoutId;
        this.loginCallback = loginCallback;
    }

    /**
     * Fills the page's own views; runs on every show, after the frame is in place.
     */
    abstract void bindContent();

    /**
     * Replaces the activity's content with this page and binds it.
     */
    public void show() {
        // Showing on a destroyed activity is skipped, leaving every view field as it was.
        if (UiUtils.isActivityDestroyed(activity)) {
            return;
        }
        // setContentView must come first: every findViewById below searches the frame it installs,
        // and it drops whatever page was shown before.
        activity.setContentView(R.layout.netease_mpay__login_page);
        rootView = activity.findViewById(R.id.netease_mpay__login_page);
        ViewGroup content = (ViewGroup) activity.findViewById(R.id.netease_mpay__login_page_content);
        // attachToRoot true adds the page layout straight into the content container, so its views
        // are found through the activity.
        LayoutInflater.from(activity).inflate(layoutId, content, true);

        headerBar = activity.findViewById(R.id.netease_mpay__login_header);
        footerBar = activity.findViewById(R.id.netease_mpay__login_footer);
        backView = activity.findViewById(R.id.netease_mpay__title_back);
        closeView = activity.findViewById(R.id.netease_mpay__title_close);
        // The listener is checked on every click, so a page built with a null listener still shows
        // back and close, which then do nothing.
        backView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (null != listener) {
                    listener.onGoBack();
                }
            }
        });
        closeView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (null != listener) {
                    listener.onNavigateBack();
                }
            }
        });
        // The footer is set before bindContent, so a subclass that hides the bars in bindContent
        // is not undone by bindFooter.
        bindFooter();
        bindContent();
    }

    /**
     * The footer holds the game's own button and shows only when there is one; its click runs
     * the button's action.
     */
    private void bindFooter() {
        // Without a callback the footer is hidden, even if it was visible in the frame.
        if (null == loginCallback) {
            footerBar.setVisibility(View.GONE);
            return;
        }
        footerBar.setVisibility(View.VISIBLE);
        ((TextView) footerBar.findViewById(R.id.netease_mpay__login_footer_title)).setText(loginCallback.title);
        ((TextView) footerBar.findViewById(R.id.netease_mpay__login_footer_subtitle)).setText(loginCallback.subtitle);
        LoginCallbackHost.bind(activity, (ImageView) footerBar.findViewById(R.id.netease_mpay__login_footer_logo), loginCallback);
        // A disabled callback, or one without an action, still shows the footer but leaves it with
        // no click listener.
        if (loginCallback.enabled && null != loginCallback.action) {
            footerBar.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    loginCallback.action.onAction();
                }
            });
        }
    }

    /**
     * A page that is not cancelable shows neither back nor close, so it is left only through its
     * own actions.
     */
    public void setCancelable(boolean cancelable) {
        // Before the first show there are no views, so the call is ignored and has to be made
        // again after show to take effect.
        if (null == backView) {
            return;
        }
        int visibility = cancelable ? View.VISIBLE : View.GONE;
        backView.setVisibility(visibility);
        closeView.setVisibility(visibility);
    }

    public void setBackVisible(boolean visible) {
        if (null != backView) {
            backView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBarsVisible(boolean visible) {
        // headerBar is null only before the first show, and footerBar is found in the same step,
        // so checking one covers both.
        if (null == headerBar) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        headerBar.setVisibility(visibility);
        footerBar.setVisibility(visibility);
    }

    /**
     * Takes the page's views out of the activity; a later show builds them again.
     */
    public void release() {
        // Only the root is detached; the other view fields still point at the old views until the
        // next show replaces them.
        if (null != rootView) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
            // Cleared so that a second release does nothing.
            rootView = null;
        }
    }
}
