/*
 * Stands in for android.support.design.widget.CoordinatorLayout of the support design library (not
 * served), which the SmartRefreshLayout kernel (a support-library build, used without jetifying)
 * looks for around itself. No layout of the app has one.
 */
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    /**
     * Lacks the library's (Context, AttributeSet) constructor, so inflating this class from XML
     * fails.
     */
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
