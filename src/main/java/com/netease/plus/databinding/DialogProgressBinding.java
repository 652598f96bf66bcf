/*
 * Abstract binding base for a progress dialog, which keeps the close text, the RoundedProgressBar
 * and the progress text view plus a bindable int progress. DialogProgressBindingImpl implements
 * setProgress and writes the value into the text view.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.view.RoundedProgressBar;

public abstract class DialogProgressBinding extends ViewDataBinding {

    @NonNull
    public final TextView closeText;

    @Bindable
    protected int progress;

    @NonNull
    public final RoundedProgressBar progressBar;

    @NonNull
    public final TextView progressText;

    protected DialogProgressBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView closeText, RoundedProgressBar progress, TextView progressText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeText = closeText;
        this.progressBar = progress;
        this.progressText = progressText;
    }

    /**
     * The implementation stores the value, marks it dirty and shows it as decimal text in
     * progressText.
     */
    public abstract void setProgress(int progress);

}
