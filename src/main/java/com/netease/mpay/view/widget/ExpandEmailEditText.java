/*
 * Variant whose floating editor is an email editor, given an optional list of domain suggestions
 * read from the layout attributes.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mpay.Logger;

public class ExpandEmailEditText extends ExpandEditText{
    public ExpandEmailEditText(Context context) {
        super(context);
    }

    public ExpandEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandEmailEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected FloatEditorDialog createHelper(Context context, AttributeSet attrs , int maxLen) {
        String[] autoCompleteDomain = null;
        if (attrs != null && attrs != null) {
            try {
                // The app-namespace attribute is a comma-separated list, so "a,b" becomes two
                // entries; when it is absent or reading throws (logged), the list stays null.
                String domainStr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "autoCompleteDomain");
                if (domainStr != null){
                    autoCompleteDomain = domainStr.split(",");
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        return new EmailFloatEditorDialog(context, this, maxLen, autoCompleteDomain);
    }
}
