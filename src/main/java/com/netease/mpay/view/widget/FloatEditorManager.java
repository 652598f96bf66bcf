/*
 * Process-wide coordinator that tracks at most one floating editor dialog at a time. show wraps
 * the dialog in a DialogHolder, which remembers the source widget's window token and registers a
 * layout listener on the dialog to detect the keyboard closing. dismiss, dismissIfOwned and clear
 * release that holder so its listener is removed. KeyboardStateChecker keeps the keyboard state
 * shared by those layout callbacks and runs later to confirm a close. The manager methods that
 * touch the record are synchronized on the single instance.
 */
package com.netease.mpay.view.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.netease.mpay.Logger;

public class FloatEditorManager {

    /**
     * Base for the delayed keyboard check; subclasses decide what happens once the keyboard is
     * confirmed closed.
     */
    static abstract class KeyboardStateChecker implements Runnable {
        private int screenHeight;
        private Window window;
        public boolean running;
        public boolean keyboardOn;

        KeyboardStateChecker(FloatEditorDialog dialog){
            window = (null != dialog) ? dialog.getWindow() : null;
            if (null != window) {
                WindowManager wm = window.getWindowManager();
                Point point = new Point();
                wm.getDefaultDisplay().getSize(point);
                // Screen height is captured once at construction; a height of zero disables
                // checking in tryBeginCheck.
                screenHeight = point.y;
            } else {
                screenHeight = 0;
            }

            running = false;
            keyboardOn = false;
        }

        private boolean isKeyboardOn() {
            View windowView = (null != window) ? window.getDecorView() : null;
            if (null != windowView) {
                int top[] = new int[2];
                windowView.getLocationOnScreen(top);
                Logger.log(String.format("isKeyboardOn: @windowY=%d, @windowHeight=%d, @screenHeight=%d",
                        top[1],
                        windowView.getHeight(),
                        screenHeight));
                // Counts the keyboard as open when the window's bottom edge sits more than 100
                // pixels above the screen bottom: top 0 and height 1200 on a 1920-high screen give
                // 1300 < 1920, so open.
                return (top[1] + windowView.getHeight() + 100) < screenHeight;
            }
            return false;
        }

        abstract void onKeyboardClosed();

        /**
         * Called on each layout pass. While the keyboard is open it only records that fact; once
         * it is not, it returns true at most once until run finishes, so only one delayed check is
         * pending at a time.
         */
        public synchronized boolean tryBeginCheck(){
            if (screenHeight <= 0) {
                return false;
            }
            if (isKeyboardOn()) {
                keyboardOn = true;
                return false;
            }
            if (running) {
                return false;
            }
            running = true;
            return true;
        }

        @Override
        public void run() {
            // Closure is reported only when the keyboard was seen open earlier and is still not
            // open when the delayed run happens.
            if (keyboardOn && !isKeyboardOn()) {
                keyboardOn = false;
                onKeyboardClosed();
            }
            running = false;
        }
    }

    static class DialogHolder {
        final IBinder windowToken;
        final FloatEditorDialog dialog;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        /**
         * Takes the window token from the widget so the keyboard can be hidden later; if the
         * listener cannot be registered it is left null and release skips removal.
         */
        public DialogHolder(ExpandEditText widget, FloatEditorDialog dialog){
            windowToken = widget.getWindowToken();
            this.dialog = dialog;
            layoutListener = new KeyboardLayoutListener(this, dialog);
            try {
                dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } catch (Exception err) {
                layoutListener = null;
            }
        }

        public void release(){
            if(dialog != null && layoutListener != null) {
                Window wnd = dialog.getWindow();
                try {
                    ViewTreeObserver viewTree = wnd.getDecorView().getViewTreeObserver();
                    // removeOnGlobalLayoutListener exists from API 16; older versions only offer
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= 16) {
                        viewTree.removeOnGlobalLayoutListener(layoutListener);
                    } else {
                        viewTree.removeGlobalOnLayoutListener(layoutListener);
                    }
                } catch (Exception err) {
                }
            }
        }

        public void hideKeyboard(Context context){
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }

        public boolean isOwnedBy(FloatEditorDialog dialog) {
            return (this.dialog == dialog);
        }
    }

    private static FloatEditorManager instance = null;

    private FloatEditorManager() {
    }

    public static synchronized FloatEditorManager getInstance() {
        if (null == instance) {
            instance = new FloatEditorManager();
        }
        return instance;
    }

    private DialogHolder current = null;

    /**
     * Hides the keyboard for whichever holder is current, but releases that holder only if it
     * belongs to dlg.
     */
    synchronized void dismissIfOwned(Context context, FloatEditorDialog dlg){
        if(current != null) {
            current.hideKeyboard(context);
            if (current.isOwnedBy(dlg)) {
                current.release();
                current = null;
            }
        }
    }

    synchronized void show(ExpandEditText widget, FloatEditorDialog dlg) {
        if (null == widget || null == dlg) {
            return;
        }
        // Only a visible, focused widget opens the editor.
        if (widget.getVisibility() != View.VISIBLE || !widget.hasFocus()) {
            return;
        }
        // A new holder is made when nothing is tracked, another dialog is tracked, or this one is
        // no longer showing; the previous holder's listener is removed first. Otherwise the call
        // does nothing.
        if (null == current || (!current.isOwnedBy(dlg) || !dlg.isShowing())) {
            if(null != current){
                current.release();
            }
            current = new DialogHolder(widget, dlg);
            dlg.show();
        }
    }

    /**
     * Dismisses dlg even when it is not the current dialog; the record is cleared only when it is.
     */
    synchronized void dismiss(FloatEditorDialog dlg) {
        if (null != dlg) {
            dlg.dismiss();
        }
        if(null != current && current.isOwnedBy(dlg)){
            current.release();
            current = null;
        }
    }

    /**
     * Drops the record and its listener without dismissing any dialog.
     */
    public synchronized void clear() {
        if(current != null){
            current.release();
            current = null;
        }
    }

}
