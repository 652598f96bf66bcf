/*
 * Stands in for android.support.design.widget.AppBarLayout of the support design library (not
 * served), which the SmartRefreshLayout kernel (a support-library build, used without jetifying)
 * looks for above its content. No layout of the app has one.
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    /**
     * Drops the listener, which the library's AppBarLayout would call on each offset change.
     */
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    public final int getTotalScrollRange() {
        return 0;
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
