/*
 * Abstract binding for a picture edit screen. It holds final references to the included action
 * bar, the rotate, flip, crop, undo and save controls, the text input, the pager and the title
 * views, plus bindable state that a concrete subclass turns into view updates. The constructor
 * receives every view already resolved and only stores it. Enabled states are boxed Booleans, so
 * each can be null as well as true or false, and callers read them back through the getters.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.netease.plus.activity.callback.Callback2;

public abstract class ActivityPicEditBinding extends ViewDataBinding {

@NonNull
public final ActionBarBinding actionBar;
@NonNull
public final AppCompatImageButton rotateButton;
@NonNull
public final AppCompatImageButton flipButton;
@NonNull
public final AppCompatImageButton cropButton;
@NonNull
public final EditText editText;
@NonNull
public final AppCompatImageButton saveButton;
@NonNull
public final ViewPager picViewPager;
@NonNull
public final ImageView rotateIcon;
@NonNull
public final ImageView flipIcon;
@NonNull
public final ImageView cropIcon;
@NonNull
public final AppCompatImageButton undoButton;
@NonNull
public final ConstraintLayout rootLayout;
@NonNull
public final TextView titleText;
/**
 * These bindable fields change through the abstract setters below, which any concrete subclass
 * must implement.
 */
@Bindable
protected Boolean rotateEnabled;
@Bindable
protected Boolean flipEnabled;
@Bindable
protected Boolean cropEnabled;
@Bindable
protected Boolean saveEnabled;
@Bindable
protected String title;
@Bindable
protected Callback2 clickHandler;

/**
 * Arguments are positional, and several neighbours share a type, such as the five
 * AppCompatImageButtons and the three ImageViews, so a caller that swaps two of them still
 * compiles.
 */
protected ActivityPicEditBinding(Object bindingComponent, View root, int localFieldCount
          , ActionBarBinding actionBar
        , AppCompatImageButton rotateButton
        , AppCompatImageButton flipButton
        , AppCompatImageButton cropButton
        , EditText editText
        , AppCompatImageButton saveButton
        , ViewPager picViewPager
        , ImageView rotateIcon
        , ImageView flipIcon
        , ImageView cropIcon
        , AppCompatImageButton undoButton
        , ConstraintLayout rootLayout
        , TextView titleText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.actionBar = actionBar;
        // Makes the included action bar a child of this binding, so its rebind requests are routed
        // through this one.
        setContainedBinding(this.actionBar);
        this.rotateButton = rotateButton;
        this.flipButton = flipButton;
        this.cropButton = cropButton;
        this.editText = editText;
        this.saveButton = saveButton;
        this.picViewPager = picViewPager;
        this.rotateIcon = rotateIcon;
        this.flipIcon = flipIcon;
        this.cropIcon = cropIcon;
        this.undoButton = undoButton;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }

    /**
     * Returns the stored value as is; null is possible because the field is a boxed Boolean.
     */
    @Nullable
    public Boolean getRotateEnabled() {
        return this.rotateEnabled;
    }

    @Nullable
    public Boolean getFlipEnabled() {
        return this.flipEnabled;
    }

    @Nullable
    public Boolean getCropEnabled() {
        return this.cropEnabled;
    }

    @Nullable
    public Boolean getSaveEnabled() {
        return this.saveEnabled;
    }

    public abstract void setRotateEnabled(@Nullable Boolean rotateEnabled);

    public abstract void setFlipEnabled(@Nullable Boolean flipEnabled);

    public abstract void setCropEnabled(@Nullable Boolean cropEnabled);

    public abstract void setSaveEnabled(@Nullable Boolean saveEnabled);

    public abstract void setTitle(@Nullable String title);

    public abstract void setClickHandler(@Nullable Callback2 clickHandler);

}
