/*
 * Abstract binding base for the redeem detail screen, which keeps the included action bar binding,
 * the hint text view and seven bindable values: four strings, a visibility flag, a Callback2 and a
 * RedeemDetail. ActivityRedeemDetailBindingImpl adds the setters and the pass that pushes these
 * values into the views.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.activity.callback.Callback2;
import com.netease.plus.vo.RedeemDetail;

public abstract class ActivityRedeemDetailBinding extends ViewDataBinding {
    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final TextView hintText;

    @Bindable
    protected String barTitle;

    @Bindable
    protected Callback2 exchangeInfo;

    @Bindable
    protected String redeemCode;

    @Bindable
    protected String redeemTitle;

    @Bindable
    protected String redeemHint;

    @Bindable
    protected boolean barVisible;
    @Bindable
    protected RedeemDetail redeemDetail;

    protected ActivityRedeemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ActionBarBinding actionBar, ImageView redeemDetailArrow, LinearLayout redeemDetailExchangeLayout
            , LinearLayout redeemDetailLayout, ImageView redeemDetailPic, TextView hintText
            , WebView redeemDetailWebview) {
        // setContainedBinding registers the included action bar as a child binding, so it is
        // tracked and refreshed along with this binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        setContainedBinding(this.actionBar);
        this.hintText = hintText;
    }

}
