/*
 * Stands in for android.support.v7.widget.RecyclerView of the Android support library (not served).
 * The SmartRefreshLayout kernel (refresh-layout-kernel, served) is a support-library build, used
 * here without jetifying, so its support names lead to the AndroidX class that replaced them.
 */
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        // Lacks the library's (Context, AttributeSet) constructor, so inflating this class from
        // XML fails.
        super(context);
    }
}
