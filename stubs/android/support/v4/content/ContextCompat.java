/*
 * Stands in for android.support.v4.content.ContextCompat of the Android support library (not
 * served). The SmartRefreshLayout kernel (refresh-layout-kernel, served) is a support-library
 * build, used here without jetifying, so its support names lead to the AndroidX class that replaced
 * them.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
