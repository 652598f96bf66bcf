/*
 * Shows the String data as a scrollable real-name explanation with a single acknowledge button
 * that calls listener.onKnown.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;

public class RealnameAboutPage extends BaseLoginView<String, RealnameAboutPage.AboutListener> {

    public RealnameAboutPage(Activity activity, String data, AboutListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__realname_about), data, listener);
    }

    @Override
    void initViews() {
        TextView textView = (TextView) rootView.findViewById(R.id.netease_mpay__realname_msg);
        // ScrollingMovementMethod lets a long message scroll inside the TextView itself, with no
        // surrounding ScrollView.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText(data);

        rootView.findViewById(R.id.netease_mpay__btn_iknown).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onKnown();
            }
        });
    }

    public interface AboutListener extends LoginErrorListener {
        void onKnown();
    }
}
