/*
 * Activity that lets the presenter supply views during inflation and puts a given content view
 * first in the action-bar frame's content container.
 */
package com.netease.mpay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MpayLoginActionBarActivity extends DelegateActivity {
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View v = presenter.onCreateView(name, context, attrs);
        // A null result means the presenter does not handle this tag, so the platform's default
        // factory is tried.
        if (null != v) {
            return v;
        }
        // Let the default factory try
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(R.layout.netease_mpay__actionbar_activity);

        ((ViewGroup) findViewById(R.id.netease_mpay__activity_content)).addView(
                view, 0, params);
    }
}
