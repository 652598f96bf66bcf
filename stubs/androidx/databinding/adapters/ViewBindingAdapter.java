/*
 * Stands in for androidx.databinding.adapters.ViewBindingAdapter of the data-binding adapters
 * library (androidx.databinding:adapters, not served): android:onClick with android:clickable.
 */
package androidx.databinding.adapters;

import android.view.View;

public class ViewBindingAdapter {
    public static void setOnClick(View view, View.OnClickListener clickListener, boolean clickable) {
        view.setOnClickListener(clickListener);
        view.setClickable(clickable);
    }
}
