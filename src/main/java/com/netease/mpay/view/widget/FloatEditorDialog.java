/*
 * Bottom-anchored floating editor that stands in for an existing EditText while the soft keyboard
 * is up. On show it copies the field's hint, text and password visibility into its own editor.
 * After that, every edit in the editor is written back to the field, truncated to maxLength.
 * Confirming through the button, the keyboard action or a subclass hands the field to the confirm
 * listener and closes the dialog. Touches outside and the back key also close it, and all closing
 * goes through FloatEditorManager so the manager's record of the current dialog stays in step.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.SafeDialog;
import com.netease.mpay.widget.UiUtils;

public class FloatEditorDialog extends SafeDialog implements FloatEditorText.KeyPreImeListener {

    /**
     * Application context when one is available, else the context passed in; used for system
     * services after construction.
     */
    protected Context context;
    /**
     * The field being mirrored; the editor's text is copied into it on every change.
     */
    protected EditText editText;
    /**
     * Created lazily by getCallbacks, so listeners can be set before or after show.
     */
    protected CallbackHolder callbacks;

    protected FloatEditorText editor;
    protected TextView confirmButton;
    protected View deleteButton;
    protected View eyeOpenIcon;
    protected View eyeCloseIcon;
    /**
     * Window sizing and outside-touch handling, chosen once by API level in the constructor.
     */
    protected EditorStrategy strategy;

    protected int maxLength;

    private static class CallbackHolder{
        PassPlainStateListener inputListener;
        UiUtils.EditorActionListener confirmListener;
    }

    /**
     * Pairs a window size with the touch rule that closes the dialog, so each layout gets a
     * matching outside-touch test.
     */
    private abstract class EditorStrategy {
        abstract void applyLayout(Window window);

        abstract boolean handleTouch(MotionEvent ev);
    }

    /**
     * Used below API 14: the window covers the whole screen, so a tap outside the input arrives as
     * an ordinary touch above the input window.
     */
    private class FullscreenEditorStrategy extends EditorStrategy {
        @Override
        void applyLayout(Window window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        boolean handleTouch(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                View windowView = findViewById(R.id.netease_mpay__input_window);
                if (windowView != null) {
                    int windowTop = windowView.getTop();
                    // Compares the touch's y with the input window's top edge; a release above
                    // that edge counts as tapping outside.
                    if ((int) (ev.getY()) < windowTop) {
                        hideKeyboardAndDismiss();
                    }
                }
            }
            // Returning false leaves the event unconsumed, as in the other strategy.
            return false;
        }
    }

    /**
     * Used from API 14 on: the window only wraps the input, and the FLAG_WATCH_OUTSIDE_TOUCH set
     * in the constructor delivers taps elsewhere as ACTION_OUTSIDE.
     */
    private class WrapHeightEditorStrategy extends EditorStrategy {
        @Override
        void applyLayout(Window window) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        boolean handleTouch(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
                hideKeyboardAndDismiss();
            }
            return false;
        }
    }

    private EditorStrategy createStrategy() {
        return (Build.VERSION.SDK_INT >= 14)?new WrapHeightEditorStrategy():new FullscreenEditorStrategy();
    }

    private CallbackHolder getCallbacks() {
        if (this.callbacks != null) {
            return this.callbacks;
        } else {
            this.callbacks = new CallbackHolder();
            return this.callbacks;
        }
    }

    /**
     * True only when every bit of flag is set in value, not merely some of them.
     */
    private boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    FloatEditorDialog(Context context, EditText editText, int maxLength) {
        super(context, R.style.NeteaseMpay_FloatEditor);
        // Falls back to the given context when no application context is returned.
        this.context = context.getApplicationContext();
        if (this.context == null){
            this.context = context;
        }
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.netease_mpay__float_editor);
        this.strategy = createStrategy();
        this.strategy.applyLayout(getWindow());
        // No dimming, and FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows
        // behind it while the dialog is shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        findViewById(R.id.netease_mpay__space).setVisibility(View.VISIBLE);
        findViewById(R.id.netease_mpay__input_auto_complete).setVisibility(View.GONE);

        // landscape
        if (null != context && context.getResources().getBoolean(R.bool.netease_mpay__config_landscape)) {
            SystemBarHelper.SystemBarInset[] insets = new SystemBarHelper.SystemBarInset[1];
            insets[0] = new SystemBarHelper.SystemBarInset(findViewById(R.id.netease_mpay__input_window), true, 3);
            SystemBarHelper.with(context).applyInsets(context, getWindow(), insets);
        }

        this.editText = editText;
        this.maxLength = maxLength;

        editor = (FloatEditorText)findViewById(R.id.netease_mpay__input_editor);
        editor.setKeyPreImeListener(this);

        // The editor takes the mirrored field's input type, so keyboard layout and masking match.
        int inputType = editText.getInputType();
        // Any of these four password variations turns on the eye toggle below.
        boolean isPasswordField = hasFlag(inputType, InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || hasFlag(inputType, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || hasFlag(inputType, InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || hasFlag(inputType, InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editor.setInputType(inputType);

        View eyeView = findViewById(R.id.netease_mpay__input_eye);

        // Password fields keep their eye icons so setPasswordVisible can switch them later; other
        // fields leave the icons null, which makes that method do nothing.
        if (isPasswordField) {
            eyeOpenIcon = findViewById(R.id.netease_mpay__icon_eye_open);
            eyeCloseIcon = findViewById(R.id.netease_mpay__icon_eye_close);
            eyeView.setVisibility(View.VISIBLE);
            eyeView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Whether the close icon is visible at tap time decides the value passed to
                    // togglePasswordVisibility and reported to the input listener.
                    boolean hideText = eyeCloseIcon.getVisibility() == View.VISIBLE;
                    UiUtils.togglePasswordVisibility(editor, hideText, eyeOpenIcon, eyeCloseIcon);
                    if(getCallbacks().inputListener != null) {
                        getCallbacks().inputListener.onPassPlainChanged(hideText);
                    }
                }
            });
        } else {
            eyeOpenIcon = null;
            eyeCloseIcon = null;
            eyeView.setVisibility(View.GONE);
        }

        // A maxLength of zero or less means no input filter here and no truncation in
        // setTextLimited.
        if(maxLength > 0) {
            editor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }

        editor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDeleteVisibility();
            }
        });

        editor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke is mirrored into the original field, truncated to maxLength.
                if (FloatEditorDialog.this.editText != null) {
                    FloatEditorDialog.this.setTextLimited(FloatEditorDialog.this.editText, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteVisibility();
            }
        });

        // The keyboard's editor action confirms exactly as the confirm button does.
        editor.setOnEditorActionListener(new UiUtils.EditorActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        }));

        confirmButton = (TextView) findViewById(R.id.netease_mpay__input_button);
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                onConfirm();
            }
        }.build());

        deleteButton = findViewById(R.id.netease_mpay__input_delete);
        deleteButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (editor != null) {
                    editor.setText("");
                }
            }
        }.build());
    }

    /**
     * The clear button shows only while the editor is focused and non-empty; it is re-evaluated on
     * each focus change and after each text change.
     */
    private void updateDeleteVisibility() {
        if (editor != null && deleteButton != null) {
            if ("".equals(editor.getText().toString())
                    || !editor.isFocused()) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * If no view has focus, getCurrentFocus returns null and the resulting exception is only
     * logged, so dismissal through the manager still happens.
     */
    private void hideKeyboardAndDismiss(){
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            Logger.logException(e);
        }
        FloatEditorManager.getInstance().dismiss(this);
    }

    @Override
    public void onKeyPreIme2(int code, KeyEvent ev) {
        // Acts only on the back key's release and ignores its press.
        if(KeyEvent.KEYCODE_BACK == code && KeyEvent.ACTION_UP == ev.getAction()){
            hideKeyboardAndDismiss();
            FloatEditorManager.getInstance().dismiss(this);
        }
    }

    /**
     * Truncates to maxLength when that is positive, then moves the cursor to the end: with
     * maxLength 5, "abcdefg" is stored as "abcde" with the cursor at 5. Exceptions are logged and
     * swallowed.
     */
    protected void setTextLimited(EditText dst, CharSequence text) {
        try{
            if(maxLength > 0 && text != null && text.length() > maxLength) {
                text = text.subSequence(0, maxLength);
            }

            dst.setText(text);

            if(!TextUtils.isEmpty(text)) {
                dst.setSelection(text.length());
            }
        }catch (Exception e){
            Logger.logException(e);
        }

    }

    public void setOnInputListener(PassPlainStateListener listener) {
        getCallbacks().inputListener = listener;
    }

    public void setOnConfirmListener(UiUtils.EditorActionListener listener) {
        getCallbacks().confirmListener = listener;
    }

    /**
     * No effect for non-password fields, whose eye icons are null.
     */
    public void setPasswordVisible(boolean bVisible) {
        if(eyeOpenIcon != null && eyeCloseIcon != null) {
            UiUtils.togglePasswordVisibility(editor, bVisible, eyeOpenIcon, eyeCloseIcon);
        }
    }

    @Override
    public boolean isSkinDisabled(){
        return true;
    }


    /**
     * The confirm listener receives the mirrored field, which already holds the editor's text,
     * before the keyboard is hidden and the dialog closed.
     */
    protected void onConfirm()
    {
        if(getCallbacks().confirmListener != null) {
            getCallbacks().confirmListener.dispatchClick(editText);
        }
        hideKeyboardAndDismiss();
        FloatEditorManager.getInstance().dismiss(this);
    }

    /**
     * Outside-touch handling is delegated to the strategy chosen for this API level.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(strategy != null) {
            return strategy.handleTouch(event);
        } else {
            return false;
        }
    }

    @Override
    public void show(){
        // Both views must exist; otherwise the dialog is not shown at all.
        if(editText == null || editor == null) {
            return;
        }

        // The dialog is shown before its editor is filled; copying text into the editor fires the
        // text watcher, which writes the same text back to the field.
        super.show();

        CharSequence hint = editText.getHint();
        if(!TextUtils.isEmpty(hint)){
            editor.setHint(hint);
        }
        // Shows or masks the editor's text in the same way the field currently does.
        boolean passVisible = UiUtils.isPasswordVisible(editText);
        setPasswordVisible(passVisible);

        if(editText.getText() != null) {
            setTextLimited(editor, editText.getText().toString());
        }
        // Any dismissal, including ones not made through the manager, lets the manager hide the
        // keyboard and drop its record if this dialog is the current one.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FloatEditorManager.getInstance().dismissIfOwned(context, FloatEditorDialog.this);
            }
        });

        // Taking focus lets updateDeleteVisibility show the clear button when there is text.
        editor.requestFocus();
    }
}
