/*
 * Stands in for android.support.v4.view.ViewCompat of the Android support library (not served). The
 * SmartRefreshLayout kernel (refresh-layout-kernel, served) is a support-library build, used here
 * without jetifying, so its support names lead to the AndroidX class that replaced them.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
