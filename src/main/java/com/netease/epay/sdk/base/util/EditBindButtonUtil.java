/*
 * Keeps one button's enabled state in line with a set of EditTexts and CheckBoxes. Every add,
 * clear or setButton call, and every text or check change reported by the shared watcher or a box
 * listener, calls refresh. refresh recomputes the state from scratch: the button is enabled only
 * when every tracked field is non-empty and every tracked box is checked. With nothing tracked,
 * the button is enabled.
 */
package com.netease.epay.sdk.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 按钮只在绑定的输入框都有内容、勾选框都勾上时可点
 */
public class EditBindButtonUtil {
    private Button button;
    private final List<EditText> editTexts = new ArrayList<>();
    private final List<CheckBox> checkBoxes = new ArrayList<>();

    /**
     * One watcher instance is shared by all fields so that clearEditTexts can detach it from each
     * of them with removeTextChangedListener.
     */
    private final SimpleTextWatcher watcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            refresh();
        }
    };

    public EditBindButtonUtil(Button button) {
        this.button = button;
        // Applying the rule at once leaves a new button enabled, since both lists start empty.
        refresh();
    }

    public void setButton(Button button) {
        this.button = button;
        refresh();
    }

    public EditBindButtonUtil addEditText(EditText editText) {
        if (editText != null && !editTexts.contains(editText)) {
            editTexts.add(editText);
            editText.addTextChangedListener(watcher);
        }
        refresh();
        return this;
    }

    public void clearEditTexts() {
        for (EditText editText : editTexts) {
            editText.removeTextChangedListener(watcher);
        }
        editTexts.clear();
        refresh();
    }

    public EditBindButtonUtil addCheckBox(CheckBox checkBox) {
        if (checkBox != null && !checkBoxes.contains(checkBox)) {
            checkBoxes.add(checkBox);
            // Replaces any checked-change listener the box already had; no method here detaches it
            // again.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    refresh();
                }
            });
        }
        refresh();
        return this;
    }

    private void refresh() {
        // A null button makes refresh a no-op, so fields and boxes can be bound before setButton
        // supplies one.
        if (button == null) {
            return;
        }
        boolean enabled = true;
        for (EditText editText : editTexts) {
            // The &= keeps visiting every field, and one empty field is enough to leave enabled
            // false.
            enabled &= !TextUtils.isEmpty(editText.getText());
        }
        for (CheckBox checkBox : checkBoxes) {
            enabled &= checkBox.isChecked();
        }
        button.setEnabled(enabled);
    }
}
