/*
 * Shared base for the password entry screens. It inflates the subclass layout, makes the title
 * bar's close button abort the flow, and chooses a validator from the host activity's
 * validateType. Subclasses gather input and pass a digest to submitPassword, which forwards it to
 * that validator.
 */
package com.netease.epay.sdk.psw.verifypwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.psw.R;
import com.netease.epay.sdk.psw.VerifyPwdController;

public abstract class VerifyPwdBaseFragment extends SdkFragment{
    private PwdSubmitCallback validator;

    protected void submitPassword(String password) {
        // Reads the field once. When validateType matched no validator, or before onCreateView has
        // run, the submission is silently dropped.
        PwdSubmitCallback current = validator;
        if (current != null) {
            current.validate(password);
        }
    }

    abstract int getLayoutId();

    public abstract void clearInput();

    public interface PwdSubmitCallback {
        void validate(String pwd);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(getLayoutId(), null);
        FragmentTitleBar ftb = (FragmentTitleBar) root.findViewById(R.id.ftb);
        ftb.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the short grid screen logs the close event, but both screens dismiss and
                // report.
                if (VerifyPwdBaseFragment.this instanceof ShortPwdVerifyFragment) {
                    DATrackUtil.trackEvent("closeButtonClicked", "validateShortPassword", "validateShortPassword", null);
                }
                // The fragment is dismissed first, then a USER_ABORT event goes to the verifyPwd
                // controller if one is registered, carrying the activity.
                dismissAllowingStateLoss();
                VerifyPwdController controller=(VerifyPwdController)ControllerRouter.getController("verifyPwd");
                if(controller!=null) {
                    controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, (VerifyPwdActivity) getActivity()));
                }

            }
        });

        // This holds validateType: 1 selects BasePwdValidator, 2 AltPwdValidator and 3
        // SecurityPwdValidator. Any other value returns the view with no validator.
        int pwdLength = ((VerifyPwdActivity)getActivity()).validateType;
        BasePwdValidator v;
        if (pwdLength == 2) {
            v = new AltPwdValidator(this);
        } else if (pwdLength == 1) {
            v = new BasePwdValidator(this);
        }else if (pwdLength == 3) {
            v = new SecurityPwdValidator(this);
        } else {
            return root;
        }
        // Assigned on each onCreateView, so a recreated view gets a fresh validator bound to this
        // fragment.
        this.validator = v;

        return root;
    }

}
