/*
 * Abstract base that stores the settings screen's rows, switches, dividers, new-version indicators
 * and included action bar as public final fields. It also holds a bindable subtitle and click
 * handler. A subclass resolves the views and passes them to the constructor in its fixed order.
 * The subtitle and the handler change through the abstract setters, so the concrete subclass
 * decides how a change reaches the views.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.activity.callback.Callback2;

public abstract class ActivitySettingBindingBase extends ViewDataBinding {

@NonNull
public final RelativeLayout aboutButton;
@NonNull
public final ImageView aboutNewVersionRedPoint;
@NonNull
public final TextView aboutNewVersionText;
@NonNull
public final ActionBarBinding actionBar;
@NonNull
public final RelativeLayout clearButton;
@NonNull
public final View loginButtonLine;
@NonNull
public final RelativeLayout loginButton;
@NonNull
public final View pushButtonLine;
@NonNull
public final RelativeLayout pushButton;
@NonNull
public final TextView pushButtonTips;
@NonNull
public final Switch pushSwitch;
@NonNull
public final Switch recommendSwitch;
@NonNull
public final View securityButtonLine;
@NonNull
public final RelativeLayout securityButton;
@Bindable
protected String subtitle;
@Bindable
protected Callback2 clickHandler;

protected ActivitySettingBindingBase(Object bindingComponent, View root, int localFieldCount
          , RelativeLayout aboutButton
        , ImageView aboutNewVersionRedPoint
        , TextView aboutNewVersionText
        , ImageView aboutRightArrow
        , ActionBarBinding actionBar
        , RelativeLayout clearButton
        , View loginButtonLine
        , RelativeLayout loginButton
        , View pushButtonLine
        , RelativeLayout pushButton
        , TextView pushButtonTips
        , View pushButtonTipsLine
        , Switch pushSwitch
        , View recommendButtonLine
        , RelativeLayout recommendButton
        , Switch recommendSwitch
        , View securityButtonLine
        , RelativeLayout securityButton
        ) {
        // The subclass must pass its view slots in exactly this parameter order, because
        // same-typed neighbours such as the RelativeLayouts, Views and Switches would be swapped
        // with no compile error.
        super(bindingComponent, root, localFieldCount);
        this.aboutButton = aboutButton;this.aboutNewVersionRedPoint = aboutNewVersionRedPoint;this.aboutNewVersionText = aboutNewVersionText;
        this.actionBar = actionBar;
        // Makes the included bar a child of this binding, so its rebind requests go through the
        // parent.
        setContainedBinding(this.actionBar);
        this.clearButton = clearButton;
        this.loginButtonLine = loginButtonLine;
        this.loginButton = loginButton;
        this.pushButtonLine = pushButtonLine;
        this.pushButton = pushButton;
        this.pushButtonTips = pushButtonTips;
        this.pushSwitch = pushSwitch;
        this.recommendSwitch = recommendSwitch;
        this.securityButtonLine = securityButtonLine;
        this.securityButton = securityButton;
    }

    public abstract void setSubtitle(@Nullable String subtitle);

    public abstract void setClickHandler(@Nullable Callback2 clickHandler);

}
