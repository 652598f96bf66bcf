/*
 * Binds the code field and delete button from the given view and installs its own done-key action.
 * The policy-applied text goes to onSubmit, or onEmpty is called when it is empty. Subclasses
 * supply both callbacks, and setType names the code kind for tracking.
 */
package com.netease.mpay.view.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.mpay.R;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.UiUtils;

/**
 * A code input row (SMS or voice code). The keyboard's done key submits the code, or reports an
 * empty field instead.
 */
public abstract class CodeInputEditor extends CardNumberInput {

    public CodeInputEditor(View view) {
        // No action listener is passed to the base, so it sets none and the one below is the only
        // done-key action.
        super((EditText) view.findViewById(R.id.netease_mpay__input), view.findViewById(R.id.netease_mpay__delete), null);
        editText.setOnEditorActionListener(new UiUtils.EditorActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = getText();
                // TextUtils.isEmpty treats null and "" alike, so either one counts as empty.
                if (TextUtils.isEmpty(code)) {
                    onEmpty();
                } else {
                    onSubmit(code);
                }
            }
        }));
    }

    public abstract void onEmpty();

    public abstract void onSubmit(String code);

    /**
     * Names the kind of code, "sms" or "vcode"; taps on the field are tracked under it.
     */
    public void setType(String type) {
        AnalyticsTracker.getInstance().trackViewClicked2(editText, type);
    }

    public void clear() {
        clearInput();
    }
}
