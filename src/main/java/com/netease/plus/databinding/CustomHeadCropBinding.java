/*
 * Abstract binding that gives typed access to a preview ImageView, a CropIwaView from the CropIwa
 * library and a submit TextView, each held in a public final field. It declares no bindable
 * variables, so it carries no state beyond these views.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.steelkiwi.cropiwa.CropIwaView;

public abstract class CustomHeadCropBinding extends ViewDataBinding {
    @NonNull
    public final ImageView previewImage;
    @NonNull
    public final CropIwaView cropView;
    @NonNull
    public final TextView submitView;

    protected CustomHeadCropBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView actionBarTitle
        , RelativeLayout baseActionBar
        , ImageView previewImage
        , CropIwaView cropView
        , TextView submitView
    ) {
        super(_bindingComponent, _root, _localFieldCount
        );
        this.previewImage = previewImage;
        this.cropView = cropView;
        this.submitView = submitView;
    }

}
