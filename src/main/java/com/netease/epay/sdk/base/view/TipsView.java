/*
 * An info icon whose click opens an AlertDialog with the title and content last passed to
 * setContent.
 */
package com.netease.epay.sdk.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 说明图标：点击弹出标题与说明文字
 */
public class TipsView extends ImageView implements View.OnClickListener {
    private String title;
    private String content;

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built from the current fields on each click, and the OK button's null
        // listener only dismisses it.
        new AlertDialog.Builder(getContext()).setTitle(title).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
    }
}
