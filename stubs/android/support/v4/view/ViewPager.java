/*
 * Stands in for android.support.v4.view.ViewPager of the Android support library (not served). The
 * SmartRefreshLayout kernel (refresh-layout-kernel, served) is a support-library build, used here
 * without jetifying, so its support names lead to the AndroidX class that replaced them.
 */
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        // Lacks the library's (Context, AttributeSet) constructor, so inflating this class from
        // XML fails.
        super(context);
    }
}
