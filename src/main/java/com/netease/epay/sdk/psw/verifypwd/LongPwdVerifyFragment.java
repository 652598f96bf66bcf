/*
 * Collects a long text password, hashes it with MD5 and hands it to the validator that
 * VerifyPwdBaseFragment picks, and offers a link into the reset-password flow. onCreateView first
 * lets the base class inflate the layout and choose the validator. It then wires the done button,
 * the input field with its clear icon, the forget link and the optional tips text. Until the base
 * call has run, submitPassword does nothing.
 */
package com.netease.epay.sdk.psw.verifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

public class LongPwdVerifyFragment extends VerifyPwdBaseFragment implements View.OnClickListener {
    private EditText pwdInput;
    private TextView forgetLink, tipsText;

    @Override
    int getLayoutId() {
        return R.layout.epaysdk_frag_wlaat_check_longpwd;
    }

    @Override
    public void clearInput() {
        pwdInput.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            // The MD5 digest of the typed text, not the text itself, is what reaches the
            // validator.
            submitPassword(DigestUtil.getMD5(pwdInput.getText().toString()));

        } else if (v.getId() == R.id.tvTips) {
            // Starts the reset-password controller. The cast means the host activity must be a
            // VerifyPwdActivity, whose reset callback is handed over with the route.
            ControllerRouter.route("resetPwd", getActivity(), ControllerJsonBuilder.getResetPwdJson(false, 1), ((VerifyPwdActivity) getActivity()).getResetPwdCallback());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call inflates the layout, sets the close handler and assigns the validator, so
        // it must run before the done button can submit anything.
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        Button doneBtn = (Button) mainView.findViewById(R.id.btn_done);
        tipsText = (TextView) mainView.findViewById(R.id.tv);
        doneBtn.setText("确 定");
        doneBtn.setOnClickListener(this);
        pwdInput = (EditText) mainView.findViewById(R.id.et_paypwd_input_pwd);
        pwdInput.addTextChangedListener(clearIconWatcher);

        new EditBindButtonUtil(doneBtn).addEditText(pwdInput);

        forgetLink = (TextView) mainView.findViewById(R.id.tvTips);
        forgetLink.setOnClickListener(this);

        // getArguments() must be non-null here. The layout's own text stays when the tips key is
        // missing or its value is empty.
        if (getArguments().containsKey("tips")) {
            String tips = getArguments().getString("tips");
            if (!TextUtils.isEmpty(tips)) {
                tipsText.setText(tips);
            }
        }
        return mainView;
    }

    /**
     * Shows the cleanup icon at the field's right end while it holds text, and removes all
     * compound drawables once it is empty, for example after clearInput.
     */
    TextWatcher clearIconWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null || s.length() == 0) {
                pwdInput.setCompoundDrawables(null, null, null, null);
            } else {
                pwdInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.epaysdk_icon_cleanup), null);
            }
        }
    };


}
