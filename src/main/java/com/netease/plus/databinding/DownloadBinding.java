/*
 * Base binding for a download screen. It exposes an included action-bar binding, two RecyclerView
 * and TextView pairs and an empty-state LinearLayout, and holds one bindable Callback2 variable.
 * The constructor registers the action-bar binding as nested under this one. Subclasses implement
 * setDownloadItem to store the variable and schedule a rebind.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DownloadBinding extends ViewDataBinding {

    // views
    @NonNull
    public final com.netease.plus.databinding.ActionBarBinding includedActionBar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView historyList;
    @NonNull
    public final android.widget.TextView historyTitle;
    @NonNull
    public final android.widget.LinearLayout emptyLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView taskList;
    @NonNull
    public final android.widget.TextView taskTitle;
    // variables
    @Bindable
    protected com.netease.plus.activity.callback.Callback2 mDownloadItem;
    /**
     * The protected mDownloadItem field is read by the subclass in executeBindings, and the view
     * parameters arrive already cast from the subclass's mapped slots.
     */
    protected DownloadBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.netease.plus.databinding.ActionBarBinding includedActionBar
        , androidx.recyclerview.widget.RecyclerView historyList
        , android.widget.TextView historyTitle
        , android.widget.LinearLayout emptyLayout
        , androidx.recyclerview.widget.RecyclerView taskList
        , android.widget.TextView taskTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includedActionBar = includedActionBar;
        // This line reads the field just assigned, so it must stay after that assignment for the
        // included bar to be nested under this binding.
        setContainedBinding(this.includedActionBar);
        this.historyList = historyList;
        this.historyTitle = historyTitle;
        this.emptyLayout = emptyLayout;
        this.taskList = taskList;
        this.taskTitle = taskTitle;
    }
    /**
     * DownloadBindingImpl implements this by storing the value, setting dirty bit 0x2 and
     * requesting a rebind; null is passed on as is.
     */
    public abstract void setDownloadItem(@androidx.annotation.Nullable com.netease.plus.activity.callback.Callback2 DownloadItem);
}
