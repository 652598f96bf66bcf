/*
 * Builds a welcome line from the nickname, or else the account name given to the constructor, and
 * shows it through AlertWindowManager as a floating view. The view is made only when
 * AlertWindowManager calls createView. It inflates the welcome layout, puts the message into the
 * text view and starts loading the avatar with ImageRequest. The two-argument show feeds the
 * three-argument one, and both do nothing when the activity is null.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.alertwindow.AlertWindowContent;
import com.netease.mpay.widget.alertwindow.AlertWindowManager;
import com.netease.mpay.widget.image.ImageRequest;

/**
 * The "welcome back" banner shown over the game right after a login: the account's avatar and
 * name near the top of the screen, gone after a short while.
 */
public class WelcomeDialog {
    private final Activity activity;
    private final String userName;

    public WelcomeDialog(Activity activity, String gameId, String userName, int loginType, String userType) {
        this.activity = activity;
        this.userName = userName;
    }

    public WelcomeDialog(Activity activity, String gameId, String uid, String accountName, String gameKey) {
        this.activity = activity;
        this.userName = accountName;
    }

    /** Greets by nickname, or by account name when there is no nickname. */
    public void show(String nickname, String avatarUrl) {
        if (activity == null) {
            return;
        }
        // An empty or null nickname falls back to the constructor's account name. The next line
        // turns a null account name into an empty string, so the template never receives null.
        String name = TextUtils.isEmpty(nickname) ? userName : nickname;
        show(avatarUrl, nickname, activity.getString(R.string.netease_mpay__login_welcome_back_template, name == null ? "" : name));
    }

    public void show(final String avatarUrl, String nickname, final String message) {
        // Stopping on a destroyed activity keeps a window from being attached to a dead activity.
        // An empty message shows nothing at all.
        if (activity == null || UiUtils.isActivityDestroyed(activity) || TextUtils.isEmpty(message)) {
            return;
        }
        // Computed once, at show time, and returned unchanged by getY. On a screen 1920 pixels
        // high this gives (-1920) / 3 = -640.
        final int offsetY = -activity.getResources().getDisplayMetrics().heightPixels / 3;
        new AlertWindowManager(activity).show(new AlertWindowContent() {
            @Override
            public int getX() {
                return 0;
            }

            @Override
            public int getY() {
                return offsetY;
            }

            @Override
            public View createView() {
                // The message and avatarUrl used here are the finals captured when show was
                // called, not values read later.
                View view = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__login_welcome, null, false);
                ((TextView) view.findViewById(R.id.netease_mpay__login_welcome_text)).setText(message);
                ImageView avatar = (ImageView) view.findViewById(R.id.netease_mpay__login_user_avatar);
                new ImageRequest(avatarUrl, 0, 0).load(activity, "welcome", avatar);
                return view;
            }
        });
    }
}
