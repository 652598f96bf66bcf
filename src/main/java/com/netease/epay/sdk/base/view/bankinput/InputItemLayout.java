/*
 * One form row inflated from a layout: a label and an EditText found by id, with the first label
 * and hint read from the standard android:text and android:hint attributes. getContent returns the
 * text without spaces, and bindButton registers the EditText with EditBindButtonUtil.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;

/**
 * 一行输入：左侧名称（android:text），右侧输入框（android:hint为提示）与提示图标
 */
public class InputItemLayout extends LinearLayout {
    private final TextView label;
    private final EditText content;

    public InputItemLayout(Context context) {
        // Code-built rows have no attributes and get their label and hint later through setLabel
        // and setHint.
        this(context, null);
    }

    public InputItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.epaysdk_view_input_item, this, true);
        label = findViewById(R.id.tvLabel);
        content = findViewById(R.id.etContent);
        // 各行输入框id相同，不按id保存恢复内容（页面重新显示时各行会取同一份内容）
        content.setSaveEnabled(false);
        // The attribute array's order matters: index 0 reads android:text and index 1 reads
        // android:hint, and recycle returns the TypedArray.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        label.setText(a.getText(0));
        content.setHint(a.getText(1));
        a.recycle();
    }

    public void setLabel(CharSequence text) {
        label.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    // 去掉空格后的内容（卡号、手机号可带空格输入）
    public String getContent() {
        // For example "6222 0212 34" comes back as "6222021234".
        return content.getText().toString().replace(" ", "");
    }

    public EditText getEditText() {
        return content;
    }

    public void setHint(String hint) {
        content.setHint(hint);
    }

    public void bindButton(EditBindButtonUtil util) {
        util.addEditText(content);
    }

    // 内容由页面给出，不可修改
    public void disEnabledEditText() {
        // Disabling and removing focus keeps the value on screen but blocks both typing and the
        // keyboard.
        content.setEnabled(false);
        content.setFocusable(false);
    }
}
