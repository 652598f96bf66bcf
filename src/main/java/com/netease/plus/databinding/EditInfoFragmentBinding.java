/*
 * Holds the profile screen's included action bar, its four row layouts and its save button as
 * public final fields. It also holds three bindable values: the EditInfo shown, the title and the
 * click handler. The subclass finds the views, passes them in, and implements the three setters.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the profile editing binding (activity_info): the action bar, the rows that open the
 * editors, the save button and the profile shown.
 */
public abstract class EditInfoFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ActionBarBinding actionBar;
    @NonNull
    public final android.widget.RelativeLayout birthdayLayout;
    @NonNull
    public final android.widget.RelativeLayout feelingLayout;
    @NonNull
    public final android.widget.RelativeLayout genderLayout;
    @NonNull
    public final android.widget.RelativeLayout nicknameLayout;
    @NonNull
    public final android.widget.TextView saveButton;
    @Bindable
    protected com.netease.plus.vo.EditInfo editInfo;
    @Bindable
    protected String title;
    @Bindable
    protected com.netease.plus.activity.callback.Callback2 clickHandler;

    protected EditInfoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ActionBarBinding actionBar
        , android.widget.RelativeLayout birthdayLayout
        , android.widget.RelativeLayout feelingLayout
        , android.widget.RelativeLayout genderLayout
        , android.widget.RelativeLayout nicknameLayout
        , android.widget.TextView saveButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        this.birthdayLayout = birthdayLayout;
        this.feelingLayout = feelingLayout;
        this.genderLayout = genderLayout;
        this.nicknameLayout = nicknameLayout;
        this.saveButton = saveButton;
        // Registers the included action bar as a child binding of this one.
        setContainedBinding(this.actionBar);
    }

    /**
     * Abstract, so the subclass can pair each stored value with its own dirty bit.
     */
    public abstract void setEditInfo(@Nullable com.netease.plus.vo.EditInfo editInfo);

    public abstract void setTitle(@Nullable String title);

    public abstract void setClickHandler(@Nullable com.netease.plus.activity.callback.Callback2 clickHandler);
}
