/*
 * Keyboard watcher that, once the soft keyboard is seen closing, asks the shared
 * FloatEditorManager to dismiss its listener's dialog.
 */
package com.netease.mpay.view.widget;

class DelayedKeyboardCheck extends FloatEditorManager.KeyboardStateChecker{
    final KeyboardLayoutListener listener;

    DelayedKeyboardCheck(KeyboardLayoutListener listener, FloatEditorDialog dialog) {
        super(dialog);
        this.listener = listener;
    }

    @Override
    void onKeyboardClosed() {
        FloatEditorManager.getInstance().dismiss(listener.dialog);
    }
}
