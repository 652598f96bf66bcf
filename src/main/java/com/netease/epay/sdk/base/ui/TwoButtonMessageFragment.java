/*
 * Shows a dialog fragment with a message and two buttons but no title, driven by a callback that
 * getInstance stores in a public static field. onCreateView fills the message and labels from that
 * callback, onStart sizes the window, and a click dismisses the dialog, calls leftClick or
 * rightClick, then clears the callback.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;

/**
 * 有文字消息，有两个按钮
 */
public class TwoButtonMessageFragment extends SdkFragment implements View.OnClickListener {

    /**
     * Public and static: it is shared by all instances, and each getInstance call or outside
     * assignment replaces it.
     */
    public static TwoBtnFragCallback callback;

    public static TwoButtonMessageFragment getInstance(TwoBtnFragCallback callback) {

        TwoButtonMessageFragment frag = new TwoButtonMessageFragment();
        TwoButtonMessageFragment.callback = callback;
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int mLayout = R.layout.epaysdk_frag_titlemsg2btn;
        if (CoreData.inKaola()) {
            mLayout = R.layout.epaysdk_frag_titlemsg2btn_kaola;
        }
        View v = inflater.inflate(mLayout, null);
        TextView msg = (TextView) v.findViewById(R.id.tv_msg);
        View tvTitle = v.findViewById(R.id.tv_title);
        // The title layout is reused, so its title view is hidden; the null check lets a layout
        // without that view still work.
        if (tvTitle != null) tvTitle.setVisibility(View.GONE);
        Button btnLeft = (Button) v.findViewById(R.id.btn_left);
        Button btnRight = (Button) v.findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // Unlike TitleMsg2BtnFragment, a null callback does not dismiss the dialog; it stays up
        // with the layout's default texts.
        if (callback != null) {
            String msgContent = callback.getMsg();
            if (msgContent != null) {
                if (LogicUtil.catchPhoneNum(msgContent) != null) {
                    // The mask is set before setText so that phone numbers are linked when the
                    // text is set.
                    msg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    msg.setMovementMethod(LinkMovementMethod.getInstance());
                }

                msg.setText(msgContent);
                UiUtil.stripUnderLineFromTextViewLinks(msg, getResources().getColor(R.color.epaysdk_text_link));
            }
            btnLeft.setText(callback.getLeft());
            btnRight.setText(callback.getRight());
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Width is fixed at 300dp and height wraps; nothing happens when no dialog window
            // exists.
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.btn_left) {
            callback.leftClick();
        } else {
            callback.rightClick();
        }

        // Clearing makes later clicks no-ops until getInstance sets a new callback.
        callback = null;
    }

    /**
     * Adds no members, so any instance can be passed to getInstance as a TwoBtnFragCallback.
     */
    public static abstract class ITwoBtnFragCallback extends TwoBtnFragCallback {

    }

}
