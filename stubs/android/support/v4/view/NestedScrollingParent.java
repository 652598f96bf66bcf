/*
 * Stands in for android.support.v4.view.NestedScrollingParent of the Android support library (not
 * served). The SmartRefreshLayout kernel (refresh-layout-kernel, served) is a support-library
 * build, used here without jetifying, so its support names lead to the AndroidX class that replaced
 * them.
 */
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
