/*
 * An autocomplete field whose filtering is switched on and off by a flag instead of by the length
 * of the typed text.
 */
package com.netease.plus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Description: 用于显示AutoCompleteTextView关键词
 */
public class ShowFilterTextView extends AppCompatAutoCompleteTextView {
    private Boolean showFilter = false;

    public ShowFilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        // Replaces the usual threshold check, so nothing is filtered while the flag is false; the
        // flag must not be null, since it is unboxed here.
        return showFilter;
    }

    public void setShowFilter(Boolean showFilter) {
        this.showFilter = showFilter;
    }
}
