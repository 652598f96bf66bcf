/*
 * Shows a dialog fragment with an optional title, a message and two buttons, all taken from a
 * callback that getInstance stores in a static field. onCreateView reads the title, message and
 * button labels from that callback. onStart then sizes the dialog window. A click dismisses the
 * dialog, routes to leftClick or rightClick, and clears the callback, so getInstance must be
 * called before each showing.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;

/**
 * 有标题，有文字消息，有两个按钮
 */

public class TitleMsg2BtnFragment extends SdkFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; each getInstance call replaces the callback of
     * any earlier one.
     */
    private static ITitleTwoBtnFragCallback callback;


    public static TitleMsg2BtnFragment getInstance(ITitleTwoBtnFragCallback c) {
        TitleMsg2BtnFragment frag = new TitleMsg2BtnFragment();
        callback = c;
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int mLayout = R.layout.epaysdk_frag_titlemsg2btn;
        // The alternate layout must keep the same view ids, since the lookups below do not change.
        if (CoreData.inKaola()) {
            mLayout = R.layout.epaysdk_frag_titlemsg2btn_kaola;
        }

        View v = inflater.inflate(mLayout, null);
        TextView msg = (TextView) v.findViewById(R.id.tv_msg);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);

        // With no callback there is nothing to display, so the dialog closes itself and the bare
        // view is returned.
        if (callback == null) {
            dismissAllowingStateLoss();
            return v;
        }
        String msgContent = callback.getMsg();

        if (msgContent != null) {
            // The autolink mask is set before setText because links are found when text is set;
            // LinkMovementMethod makes them tappable.
            if (LogicUtil.catchPhoneNum(msgContent) != null) {
                msg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                msg.setMovementMethod(LinkMovementMethod.getInstance());
            }

            msg.setText(msgContent);
            // Recolours the links with the link colour and removes their underlines; this runs
            // after setText so the links already exist.
            UiUtil.stripUnderLineFromTextViewLinks(msg, getResources().getColor(R.color.epaysdk_text_link));
        }

        // An empty or null title collapses the title view instead of leaving a blank row.
        if (!TextUtils.isEmpty(callback.getTitle())) {
            tvTitle.setText(callback.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }


        Button btnLeft = (Button) v.findViewById(R.id.btn_left);
        Button btnRight = (Button) v.findViewById(R.id.btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        btnLeft.setText(callback.getLeft());
        btnRight.setText(callback.getRight());
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Fixes the width at 300dp while the height wraps the content; getDialog is null when
            // the fragment is not shown as a dialog.
            getDialog().getWindow().setLayout(UiUtil.dp2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog closes even when no callback is set.
        dismissAllowingStateLoss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.btn_left) {
            callback.leftClick();
        } else {
            callback.rightClick();
        }
        // Clearing the callback makes any later click a no-op and drops the reference held by the
        // static field.
        callback = null;
    }


    public interface ITitleTwoBtnFragCallback {
        String getTitle();

        String getMsg();

        String getLeft();

        String getRight();

        void leftClick();

        void rightClick();

    }
}
