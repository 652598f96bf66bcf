/*
 * Abstract binding for a layout built around a WebView. Its only state is a bindable RedeemCode
 * field that subclasses set and read.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.vo.RedeemCode;

public abstract class RedeemCodeWebBinding extends ViewDataBinding {
    @Bindable
    protected RedeemCode redeemCode;

    protected RedeemCodeWebBinding(Object _bindingComponent, View _root, int _localFieldCount
        , WebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount
        );
    }
}
