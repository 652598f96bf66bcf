/*
 * Abstract binding base for one message list item, which keeps the title and content text views
 * and a bindable InteractiveMsg. A subclass supplies the binding logic that fills the views from
 * the message.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.plus.vo.InteractiveMsg;

public abstract class ItemInteractiveMsgBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleText;

    @Bindable
    protected InteractiveMsg message;

    @NonNull
    public final TextView contentText;

    protected ItemInteractiveMsgBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView contentDescriptionText, RecyclerView descriptionRecycler
            , LinearLayout extraLayout, TextView gameIdText, TextView gameNameText
            , TextView interactiveTypeText, TextView serverText, TextView titleText
            , TextView userNameText, LinearLayout userSpaceLayout, RecyclerView msgContentRecycler
            , ImageView userAvatarView, TextView contentText) {
        // Only titleText and contentText are kept in fields, so these are the only views reachable
        // through this class.
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.contentText = contentText;
    }
}
