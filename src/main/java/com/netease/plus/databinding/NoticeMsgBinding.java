/*
 * Abstract base holding one bindable NoticeMsg and no views of its own; its constructor only
 * forwards to ViewDataBinding.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.vo.NoticeMsg;

public abstract class NoticeMsgBinding extends ViewDataBinding {
    // variables
    @Bindable
    protected NoticeMsg notice;
    protected NoticeMsgBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
