/*
 * Lets the user pick a platform. It shows the iOS and Android entries allowed by the constructor
 * flags and reports the choice to the callback as an int code.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.view.View;

import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;

public class SelectPlatformPage extends BaseLoginPage<Void, SelectPlatformPage.SelectPlatformCallback> {

    private boolean showAndroid;
    private boolean showIos;

    public SelectPlatformPage(Activity activity, boolean showAndroid, boolean showIos, SelectPlatformCallback listener) {
        super(activity, null, listener, R.layout.netease_mpay__select_platform);
        this.showAndroid = showAndroid;
        this.showIos = showIos;
    }

    @Override
    void bindContent() {
        View iosView = activity.findViewById(R.id.netease_mpay__ios);
        if (showIos) {
            iosView.setVisibility(View.VISIBLE);
            iosView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (null != listener) {
                        // iOS is reported as 2 and Android as 1.
                        listener.onPlatformSelected(2);
                    }
                }
            }.build());
        } else {
            // A hidden entry gets no click handler.
            iosView.setVisibility(View.GONE);
        }
        View androidView = activity.findViewById(R.id.netease_mpay__android);
        if (showAndroid) {
            androidView.setVisibility(View.VISIBLE);
            androidView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    if (null != listener) {
                        listener.onPlatformSelected(1);
                    }
                }
            }.build());
        } else {
            androidView.setVisibility(View.GONE);
        }

        View dividerView = activity.findViewById(R.id.netease_mpay__divider);
        // The divider appears only when both entries show; for example, Android true with iOS
        // false leaves it GONE.
        if (showAndroid && showIos) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    public interface SelectPlatformCallback extends LoginPageCallback {

        void onPlatformSelected(int plat);

    }
}
