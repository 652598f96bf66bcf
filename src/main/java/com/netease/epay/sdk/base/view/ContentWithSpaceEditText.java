/*
 * Reformats the text as the user types: each change strips every space and puts spaces back by
 * position, grouping 3-4-4 for a phone input type and in fours otherwise, while
 * getTextWithoutSpace gives back the bare characters.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;

/**
 * 分段显示的输入框：手机号按3-4-4，其它（卡号、证件号）每4位，段间以空格隔开
 */
public class ContentWithSpaceEditText extends EditText {

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String spaced = withSpace(s.toString().replace(" ", ""));
                // replace fires afterTextChanged again, and the second pass finds the text already
                // formatted and stops, so this check is what ends the recursion.
                if (!spaced.equals(s.toString())) {
                    s.replace(0, s.length(), spaced);
                }
            }
        });
    }

    private String withSpace(String text) {
        boolean phone = (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // i indexes the space-free text: phone "13812345678" becomes "138 1234 5678", and a
            // card "6222021234" becomes "6222 0212 34".
            if (i > 0 && (phone ? i == 3 || i == 7 : i % 4 == 0)) {
                sb.append(' ');
            }
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    public String getTextWithoutSpace() {
        return getText().toString().replace(" ", "");
    }
}
