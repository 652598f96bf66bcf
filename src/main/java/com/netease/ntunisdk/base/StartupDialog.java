/*
 * Shows, on the UI thread, a full-screen dialog whose only view is the app's label. Tapping it
 * dismisses the dialog and calls the listener, and ntCloseFlash can dismiss the last dialog shown
 * from outside.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The second splash shown after init when SPLASH_SECOND is 1; a tap closes it and reports the
 * click.
 */
public class StartupDialog {
    private static Dialog sDialog;

    public interface OnClickSplashFinishListener {
        void onClickSplash();
    }

    public static void popStartupSecond(final Context ctx, final OnClickSplashFinishListener listener) {
        // A non-Activity context gives no UI thread or window, so the call does nothing and the
        // listener is never called.
        if (!(ctx instanceof Activity)) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(ctx, android.R.style.Theme_NoTitleBar_Fullscreen);
                TextView view = new TextView(ctx);
                view.setText(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
                view.setGravity(android.view.Gravity.CENTER);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClickSplash();
                        }
                    }
                });
                dialog.setContentView(view);
                dialog.show();
                // The dialog is stored only after show, so an ntCloseFlash that runs before this
                // Runnable finds nothing to close.
                sDialog = dialog;
            }
        });
    }

    public static void ntCloseFlash() {
        if (sDialog != null) {
            sDialog.dismiss();
            // Clearing the field makes a second call a no-op.
            sDialog = null;
        }
    }
}
