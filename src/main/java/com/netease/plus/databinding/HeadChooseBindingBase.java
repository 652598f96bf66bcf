/*
 * Holds fixed references to the views of a two-part chooser: an icon section and a frame section,
 * each with its own title bar, save text and list. The subclass builds these views from the
 * inflated layout and passes them in the constructor's parameter order. No bindable variables or
 * abstract setters are declared here. What the views show is therefore left to code that holds
 * these references.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of HeadChooseBinding (activity_head_choose): the head icon and frame pickers.
 */
public abstract class HeadChooseBindingBase extends ViewDataBinding {

    /**
     * The headChoose fields serve the icon section; they are ImageViews, TextViews and layouts
     * with no values bound here.
     */
    @NonNull
    public final android.widget.ImageView headChooseBack;
    @NonNull
    public final android.widget.ImageView headChooseCustom;
    @NonNull
    public final android.widget.ImageView headChooseFrame;
    @NonNull
    public final android.widget.TextView headChooseFrameDesc;
    @NonNull
    public final android.widget.ImageView headChooseIcon;
    @NonNull
    public final android.widget.LinearLayout headChooseLayout;
    @NonNull
    public final android.widget.ImageView headChooseRing;
    @NonNull
    public final android.widget.TextView headChooseSave;
    /**
     * headChooseTitle and headChooseTitleLayout are two different RelativeLayouts, so a change
     * must not merge them.
     */
    @NonNull
    public final android.widget.RelativeLayout headChooseTitle;
    @NonNull
    public final android.widget.RelativeLayout headChooseTitleLayout;
    @NonNull
    public final android.widget.ImageView headChooseTitleLine;
    @NonNull
    public final android.widget.TextView headChooseTitleTxt;
    /**
     * The headFrameChoose fields repeat the icon section's title, title line, title text and save
     * text for the frame section, with headFrameChooseLayout as its container.
     */
    @NonNull
    public final android.widget.RelativeLayout headFrameChooseLayout;
    @NonNull
    public final android.widget.TextView headFrameChooseSave;
    @NonNull
    public final android.widget.RelativeLayout headFrameChooseTitle;
    @NonNull
    public final android.widget.ImageView headFrameChooseTitleLine;
    @NonNull
    public final android.widget.TextView headFrameChooseTitleTxt;
    /**
     * The frame section uses a GridView and the icon section uses the RecyclerView below, so each
     * needs its own kind of adapter.
     */
    @NonNull
    public final android.widget.GridView headFrameGridView;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView headRecyclerView;

    /**
     * Arguments are tied to fields only by position; swapping two of the same type still compiles
     * but wires the wrong view.
     */
    protected HeadChooseBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView headChooseBack
        , android.widget.ImageView headChooseCustom
        , android.widget.ImageView headChooseFrame
        , android.widget.TextView headChooseFrameDesc
        , android.widget.ImageView headChooseIcon
        , android.widget.LinearLayout headChooseLayout
        , android.widget.ImageView headChooseRing
        , android.widget.TextView headChooseSave
        , android.widget.RelativeLayout headChooseTitle
        , android.widget.RelativeLayout headChooseTitleLayout
        , android.widget.ImageView headChooseTitleLine
        , android.widget.TextView headChooseTitleTxt
        , android.widget.RelativeLayout headFrameChooseLayout
        , android.widget.TextView headFrameChooseSave
        , android.widget.RelativeLayout headFrameChooseTitle
        , android.widget.ImageView headFrameChooseTitleLine
        , android.widget.TextView headFrameChooseTitleTxt
        , android.widget.GridView headFrameGridView
        , androidx.recyclerview.widget.RecyclerView headRecyclerView
    ) {
        // The local field count goes to ViewDataBinding, which sizes its set of observed fields
        // from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.headChooseBack = headChooseBack;
        this.headChooseCustom = headChooseCustom;
        this.headChooseFrame = headChooseFrame;
        this.headChooseFrameDesc = headChooseFrameDesc;
        this.headChooseIcon = headChooseIcon;
        this.headChooseLayout = headChooseLayout;
        this.headChooseRing = headChooseRing;
        this.headChooseSave = headChooseSave;
        this.headChooseTitle = headChooseTitle;
        this.headChooseTitleLayout = headChooseTitleLayout;
        this.headChooseTitleLine = headChooseTitleLine;
        this.headChooseTitleTxt = headChooseTitleTxt;
        this.headFrameChooseLayout = headFrameChooseLayout;
        this.headFrameChooseSave = headFrameChooseSave;
        this.headFrameChooseTitle = headFrameChooseTitle;
        this.headFrameChooseTitleLine = headFrameChooseTitleLine;
        this.headFrameChooseTitleTxt = headFrameChooseTitleTxt;
        this.headFrameGridView = headFrameGridView;
        // Fields are final, so this is the only place they are set.
        this.headRecyclerView = headRecyclerView;
    }
}
