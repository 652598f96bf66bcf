/*
 * Builds confirmation dialogs as DialogFragments and shows them on the activity passed in, sending
 * every show through showDialogFragment, which refuses when the activity or its fragment manager
 * is unusable. The three show methods wrap caller Runnables in each fragment's listener interface
 * and skip any null action, so callers may pass null for a button that needs no extra work.
 * Retry-dialog button labels are read from the activity's string resources only when the fragment
 * asks the listener for them.
 */
package com.netease.epay.brick.stface.view;

import android.os.Build;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.StringRes;
import com.netease.epay.brick.stface.k.MessageDialogFragment;
import com.netease.epay.brick.stface.k.TwoButtonDialog;
import com.netease.epay.brick.stface.k.TwoButtonDialogFragment;

public class DialogManager {

    private FragmentActivity mBase;

    public DialogManager(FragmentActivity base) {
        mBase = base;
    }

    /**
     * Returns false without showing when the activity, its fragment manager or the dialog is null,
     * or when either the activity or the manager is already destroyed; the dialog's simple class
     * name becomes its fragment tag.
     */
    public boolean showDialogFragment (DialogFragment dialog) {
        if (mBase == null || mBase.getSupportFragmentManager() == null || dialog == null) {
            return false;
        }

        // Activity.isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= 17 && mBase.isDestroyed()) {
            return false;
        }

        if (mBase.getSupportFragmentManager().isDestroyed())
            return false;

        dialog.show(mBase.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        return true;
    }

    public void showRetryDialog(String msg, final Runnable rightAction, final Runnable leftAction) {
        // The listener below reads its labels through mBase, so nothing is built without an
        // activity.
        if (mBase == null)
            return;

        showDialogFragment(TwoButtonDialogFragment.newInstance(msg, new TwoButtonDialogFragment.ChoiceListener() {
            @Override
            public String getLeft() {
                return mBase.getString(StringRes.epaystface_cancel);
            }

            @Override
            public String getRight() {
                return mBase.getString(StringRes.epaystface_nextFail);
            }

            @Override
            public void rightClick() {
                if (rightAction != null)
                    rightAction.run();
            }

            @Override
            public void leftClick() {
                if (leftAction != null) {
                    leftAction.run();
                }
            }
        }));
    }

    public void showSingleButtonDialog(final String title, final String msg, final String btnTxt, final Runnable action) {
        // The title and message handed back to the callback are ignored; only the action runs.
        showDialogFragment(MessageDialogFragment.newInstance(title, msg, btnTxt, new MessageDialogFragment.ResultCallback() {
            @Override
            public void callback(String mTitle, String mMsg) {
                if (action != null) {
                    action.run();
                }
            }
        }));
    }

    public void showTwoButtonDialog(final String title, final String message, final Runnable leftAction, final Runnable rightAction) {
        showDialogFragment(TwoButtonDialog.newInstance(new TwoButtonDialog.DialogConfig() {
            @Override
            public void onRightClick() {
                if (rightAction != null) {
                    rightAction.run();
                }
            }

            @Override
            public void onLeftClick() {
                if (leftAction != null) {
                    leftAction.run();
                }
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String getTitle() {
                return title;
            }
        }));
    }
}
