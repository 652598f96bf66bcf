/*
 * Layout listener on a floating editor's window that, on each layout pass, schedules a keyboard
 * check 600 ms later whenever the checker allows one.
 */
package com.netease.mpay.view.widget;

import android.os.Handler;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    Handler handler;
    DelayedKeyboardCheck delayedCheck;
    final FloatEditorManager.DialogHolder holder;
    final FloatEditorDialog dialog;

    KeyboardLayoutListener(FloatEditorManager.DialogHolder holder, FloatEditorDialog dialog) {
         this.holder = holder;
         this.dialog = dialog;
         // Bound to the constructing thread's looper, which later runs the delayed check.
         handler = new Handler();
         delayedCheck = new DelayedKeyboardCheck(this, dialog);
    }

    @Override
    public void onGlobalLayout() {
        if(null != delayedCheck && delayedCheck.tryBeginCheck()){
            handler.postDelayed(delayedCheck, 600);
        }
    }
}
