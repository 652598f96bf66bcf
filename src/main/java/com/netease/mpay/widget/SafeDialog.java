/*
 * A Dialog subclass that skips show when already showing and dismiss when not showing, and logs,
 * rather than throws, any exception from either. Unless a subclass returns true from
 * isSkinDisabled, it applies the shared window style before showing and again each time the window
 * regains focus.
 */
package com.netease.mpay.widget;

import android.app.Dialog;
import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.AuthCompatUtils;

public class SafeDialog extends Dialog {

    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 子类重写，返回 true 时跳过窗口样式设置
     */
    public boolean isSkinDisabled() {
        return false;
    }

    @Override
    public void dismiss() {
        // Only a showing dialog is dismissed.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The style is reapplied on every regain of focus.
        if (hasFocus && !isSkinDisabled()) {
            AuthCompatUtils.applyWindowStyle(getContext(), getWindow());
        }
    }

    @Override
    public void show() {
        if (!isShowing()) {
            try {
                if (isSkinDisabled()) {
                    super.show();
                } else {
                    // The window is kept non-focusable while it is styled and shown, and made
                    // focusable again right after show returns.
                    UiUtils.setNotFocusable(getWindow());
                    AuthCompatUtils.applyWindowStyle(getContext(), getWindow());
                    super.show();
                    UiUtils.clearNotFocusable(getWindow());
                }
            } catch (IllegalArgumentException e) {
                Logger.log(e);
            } catch (Exception e) {
                Logger.log(e);
            }
        }

    }

}
