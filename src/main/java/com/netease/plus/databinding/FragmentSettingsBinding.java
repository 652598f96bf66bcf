/*
 * Abstract binding base for a settings screen, which keeps an icon, the included action bar
 * binding, five row layouts and a footer text view. It declares three bindable values: title,
 * subtitle and a Callback2. Subclasses implement the three setters that change them. The action
 * bar is registered as a contained binding, so it is refreshed along with this binding.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.activity.callback.Callback2;

public abstract class FragmentSettingsBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;

    @Bindable
    protected String title;

    @Bindable
    protected String subtitle;

    @Bindable
    protected Callback2 exchangeInfo;

    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final RelativeLayout firstRow;

    @NonNull
    public final RelativeLayout secondRow;

    @NonNull
    public final RelativeLayout thirdRow;

    @NonNull
    public final RelativeLayout fourthRow;

    @NonNull
    public final RelativeLayout fifthRow;

    @NonNull
    public final TextView footerText;



    protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView iconView, ActionBarBinding actionBar, ImageView imageView2
            , RelativeLayout firstRow, RelativeLayout secondRow, RelativeLayout thirdRow
            , RelativeLayout fourthRow, RelativeLayout fifthRow, TextView footerText) {
        // The view references are kept in final fields, so they are set once here and cannot be
        // replaced later.
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.actionBar = actionBar;
        // Registering the include as a child binding lets this binding track and refresh its
        // state.
        setContainedBinding(this.actionBar);
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
        this.footerText = footerText;

    }


    /**
     * Declared abstract, so each concrete binding decides how these values reach the views.
     */
    public abstract void setExchangeInfo(@Nullable Callback2 exchangeInfo);

    public abstract void setTitle(@Nullable String title);

    public abstract void setSubtitle(@Nullable String subtitle);

}
