/*
 * Adapts the DialogManager from the stface view package to the SDK's own dialog fragments.
 * Single-button dialogs use OnlyMessageFragment and two-button dialogs use TitleMsg2BtnFragment,
 * and both are shown through showDialogFragment on the activity given to the constructor.
 */
package com.netease.epay.sdk.face.dialog;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.view.DialogManager;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.TitleMsg2BtnFragment;

public class FaceDialogPresenter extends DialogManager {

    public FaceDialogPresenter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public void showSingleButtonDialog(final String title,
                                          final String message,
                                          final String buttonText,
                                          final Runnable onClick) {
        showDialogFragment(OnlyMessageFragment.newInstance(title, message, buttonText, new OnlyMessageFragment.IOnlyMessageCallback() {
            @Override
            public void callback(String btnTxt, String cancelTxt) {
                // onClick may be null, in which case the button click runs nothing here.
                if (onClick != null) {
                    onClick.run();
                }
            }
        }));
    }

    @Override
    public void showTwoButtonDialog(final String title, final String msg,final Runnable left, final Runnable right){
        // The left button is labelled "取消" and runs left; the right button is labelled "确定" and
        // runs right. Either Runnable may be null.
        showDialogFragment(TitleMsg2BtnFragment.getInstance(new TitleMsg2BtnFragment.ITitleTwoBtnFragCallback() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public void rightClick() {
                if (right != null) {
                    right.run();
                }
            }

            @Override
            public String getRight() {
                return "确定";
            }

            @Override
            public void leftClick() {
                if (left != null) {
                    left.run();
                }
            }

            @Override
            public String getMsg() {
                return msg;
            }

            @Override
            public String getLeft() {
                return "取消";
            }
        }));
    }

}
