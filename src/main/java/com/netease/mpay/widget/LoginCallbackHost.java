/*
 * Holds the fixed description of a login button the game supplies and binds it to an ImageView.
 * The title becomes the view's content description, and Glide loads the logo into the view when an
 * image URL is present.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The game's own button on the login screens (title, subtitle, logo and a link), as the account
 * settings describe it, and its binding to the logo view.
 */
public class LoginCallbackHost {

    public interface ClickAction {
        void onAction();
    }

    public static class LoginCallback {
        public final String title;
        public final String subtitle;
        public final String imageUrl;
        public final String url;
        public final ClickAction action;
        /** Only a button with a link does something when clicked. */
        public final boolean enabled;

        public LoginCallback(String title, String subtitle, String imageUrl, String url, ClickAction action) {
            this.title = title;
            this.subtitle = subtitle;
            this.imageUrl = imageUrl;
            this.url = url;
            this.action = action;
            // Set once here: a null or empty url leaves the button disabled even when an action is
            // given.
            this.enabled = !TextUtils.isEmpty(url);
        }
    }

    /**
     * Loads the logo into the view; the view's description carries the title.
     */
    public static void bind(Activity activity, ImageView view, LoginCallback callback) {
        // Nothing is bound for a missing view, a missing description or a destroyed activity,
        // which keeps Glide.with away from a dead activity.
        if (view == null || callback == null || UiUtils.isActivityDestroyed(activity)) {
            return;
        }
        view.setContentDescription(callback.title);
        // Without an image URL the view keeps whatever image it already had.
        if (!TextUtils.isEmpty(callback.imageUrl)) {
            Glide.with(activity).load(callback.imageUrl).into(view);
        }
    }
}
