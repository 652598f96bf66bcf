/*
 * Edit text that reports every key event to an optional listener before the input method handles
 * it, then lets default handling proceed unchanged.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class FloatEditorText extends EditText {

    private KeyPreImeListener keyPreImeListener;

    public FloatEditorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatEditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatEditorText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // The listener returns nothing, so it cannot consume the event; the result always comes
        // from the base class.
        if (keyPreImeListener != null) {
            keyPreImeListener.onKeyPreIme2(keyCode, event);
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setKeyPreImeListener(KeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }


    interface KeyPreImeListener {
        void onKeyPreIme2(int keyCode, KeyEvent event);
    }
}
