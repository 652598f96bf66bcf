/*
 * Edit text that, in landscape only, owns a floating editor dialog: it shows the dialog on focus
 * gain or click and dismisses it on an editor action. The constructor installs its own focus,
 * click and editor-action wrappers on the base class once, through super calls; the public setters
 * afterwards only record the caller's listener in ListenerInfo, and each wrapper does its dialog
 * work first and then calls the recorded listener. Subclasses pick the dialog type by overriding
 * createHelper.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.UiUtils;

public class ExpandEditText extends EditText {

    private ListenerInfo listenerInfo;
    private FloatEditorDialog autoCompleteHelper;

    public ExpandEditText(Context context) {
        super(context);
        initListeners(context, null);
    }


    public ExpandEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners(context, attrs);
    }

    public ExpandEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners(context, attrs);
    }

    private void initListeners(Context context, AttributeSet attrs) {
        // Keeps any listener the base constructor already stored, such as a declared click handler.
        getListenerInfo();

        // Stays -1 when there is no attribute set, the android maxLength attribute is absent, or
        // reading it throws (the error is logged); the value is passed on to the dialog.
        int maxLen = -1;
        try {
            if (attrs != null) {
                maxLen = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        // In portrait no helper is created, so every helper-dependent method below does nothing.
        if (UiUtils.isLandscape(context)) {
            autoCompleteHelper = createHelper(context, attrs, maxLen);
        }

        // Calling super here bypasses this class's overrides, which would only record the wrapper
        // as the caller's listener.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && autoCompleteHelper != null) {
                    FloatEditorManager.getInstance().show(ExpandEditText.this, autoCompleteHelper);
                }
                if (getListenerInfo().focusListener != null) {
                    getListenerInfo().focusListener.onFocusChange(view, b);
                }

            }
        });

        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (autoCompleteHelper != null) {
                    FloatEditorManager.getInstance().show(ExpandEditText.this, autoCompleteHelper);
                }
                if (getListenerInfo().clickListener != null) {
                    getListenerInfo().clickListener.onClick(view);
                }
            }
        });

        super.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The dialog is dismissed before the caller's listener runs; with no recorded
                // listener false is returned so default editor handling continues.
                if (autoCompleteHelper != null) {
                    FloatEditorManager.getInstance().dismiss(autoCompleteHelper);
                }
                if (getListenerInfo().editorActionListener != null) {
                    return getListenerInfo().editorActionListener.onEditorAction(textView, i, keyEvent);
                }
                return false;
            }
        });
    }

    /**
     * Created on first use because the base constructor can reach the overridden setters before
     * this class has finished constructing.
     */
    private ListenerInfo getListenerInfo() {
        if (listenerInfo != null) {
            return listenerInfo;
        }

        listenerInfo = new ListenerInfo();
        return listenerInfo;
    }

    /**
     * Called during construction, so an override runs before its own class's instance fields are
     * set and must not depend on them.
     */
    protected FloatEditorDialog createHelper(Context context, AttributeSet attrs, int maxLen) {
        return new FloatEditorDialog(context, this, maxLen);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        getListenerInfo().clickListener = l;
    }

    @Override
    public void setOnEditorActionListener(OnEditorActionListener l) {
        // Only listeners of the UiUtils.EditorActionListener type are kept; any other type is
        // ignored and leaves the previous one in place. A kept listener also becomes the dialog's
        // confirm listener.
        if (l instanceof  UiUtils.EditorActionListener) {
            getListenerInfo().editorActionListener = ((UiUtils.EditorActionListener) l);
            if (autoCompleteHelper != null) {
                autoCompleteHelper.setOnConfirmListener(getListenerInfo().editorActionListener);
            }
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        getListenerInfo().focusListener = l;
    }

    // Returns the recorded listener that the wrapper calls, not the wrapper: a caller that reads it
    // and sets it back wrapped (the analytics hook) would otherwise have the wrapper call itself.
    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return getListenerInfo().focusListener;
    }

    private static class ListenerInfo {
        View.OnClickListener clickListener;
        UiUtils.EditorActionListener editorActionListener;
        View.OnFocusChangeListener focusListener;
    }

    /**
     * Has effect only when a dialog exists, that is, in landscape.
     */
    public void setOnPassPlainStateChangeListener(PassPlainStateListener listener) {
        if (autoCompleteHelper != null) {
            autoCompleteHelper.setOnInputListener(listener);
        }
    }

    public void setPassPlain(boolean v) {
        if (autoCompleteHelper != null) {
            autoCompleteHelper.setPasswordVisible(v);
        }
    }

    /**
     * Closes the floating editor if one exists; safe to call in portrait, where it does nothing.
     */
    public void stopExpand() {
        if (autoCompleteHelper != null) {
            FloatEditorManager.getInstance().dismiss(autoCompleteHelper);
        }
    }
}
