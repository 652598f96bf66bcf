/*
 * Base DialogFragment for SDK dialogs and pages. Fragments implementing IFullScreenDialogFragment
 * get a no-title style and a match-parent window. In every dialog, the back key goes to
 * backKeyAction. By default that clicks the visible back icon or else the close icon in the ftb
 * title bar, or dismisses.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.netease.epay.sdk.base.R;

/**
 * SDK弹窗/页面Fragment基类，返回键交给backKeyAction
 */
public class SdkFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 铺满屏幕的弹窗：透明窗口，中间窗口由内容自己画
        if (this instanceof IFullScreenDialogFragment) {
            // The style has to be set here, before onCreateDialog builds the dialog.
            setStyle(STYLE_NO_TITLE, R.style.epaysdk_BlackDialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this instanceof IFullScreenDialogFragment && getDialog() != null && getDialog().getWindow() != null) {
            // Sized in onStart, when the dialog and its window exist.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return backKeyAction();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    // 返回键，默认同标题栏返回（标题栏只显示关闭时同关闭）；返回true表示已处理
    public boolean backKeyAction() {
        View bar = getView() == null ? null : getView().findViewById(R.id.ftb);
        View back = bar == null ? null : bar.findViewById(R.id.iv_frag_back);
        View close = bar == null ? null : bar.findViewById(R.id.iv_frag_close_c);
        // An icon is clicked only if visible and wired, so a hidden or idle icon is skipped; back
        // wins over close.
        if (back != null && back.getVisibility() == View.VISIBLE && back.hasOnClickListeners()) {
            back.performClick();
        } else if (close != null && close.getVisibility() == View.VISIBLE && close.hasOnClickListeners()) {
            close.performClick();
        } else {
            back(null);
        }
        // Always true, so the dialog itself never closes on back.
        return true;
    }

    protected void back(View view) {
        // Allowing state loss lets this run even after onSaveInstanceState.
        dismissAllowingStateLoss();
    }
}
