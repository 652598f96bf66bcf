/*
 * Routes each of the three dialog requests to an optional replacement DialogManager when one is
 * set, and otherwise to the inherited behaviour bound to the activity given at construction.
 */
package com.netease.epay.brick.stface.view;

import androidx.fragment.app.FragmentActivity;

public class DialogHolder extends DialogManager {

    /**
     * Null means the inherited implementation runs; setDelegate can swap or clear it at any time,
     * and every call checks it afresh, so a change takes effect on the next dialog shown.
     */
    protected DialogManager delegate;

    public DialogHolder(FragmentActivity base) {
        super(base);
    }

    public void setDelegate(DialogManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void showRetryDialog(String msg, Runnable rightAction, Runnable leftAction) {
        if (delegate != null) {
            delegate.showRetryDialog(msg, rightAction, leftAction);
        } else {
            super.showRetryDialog(msg, rightAction, leftAction);
        }
    }

    @Override
    public void showSingleButtonDialog(String title, String msg, String btnTxt, Runnable action) {
        if (delegate != null) {
            delegate.showSingleButtonDialog(title, msg, btnTxt, action);
        } else {
            super.showSingleButtonDialog(title, msg, btnTxt, action);
        }
    }

    @Override
    public void showTwoButtonDialog(String title, String message, Runnable leftAction, Runnable rightAction) {
        if (delegate != null) {
            delegate.showTwoButtonDialog(title, message, leftAction, rightAction);
        } else {
            super.showTwoButtonDialog(title, message, leftAction, rightAction);
        }
    }
}
