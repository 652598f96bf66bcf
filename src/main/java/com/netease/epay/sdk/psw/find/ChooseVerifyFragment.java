/*
 * Shows two verification choices, SMS card check and face scan, ordered by the firstType argument,
 * and passes the user's pick to the hosting ForgetPwdActivity. newInstance stores firstType in the
 * arguments, onCreate reads it back, onCreateView labels the two rows, and onClick turns the
 * tapped row into a route. The host must be a ForgetPwdActivity, because back and onClick cast
 * getActivity to it.
 */
package com.netease.epay.sdk.psw.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.psw.R;

public class ChooseVerifyFragment extends FullSdkFragment implements View.OnClickListener {

    private View firstOption;
    private View secondOption;
    // 1：短信验卡，2：刷脸
    private int firstType = 1;

    /**
     * A firstType of 1 puts SMS card check in the first row, and 2 puts face scan first.
     */
    public static ChooseVerifyFragment newInstance(int firstType) {
        ChooseVerifyFragment fragment = new ChooseVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("firstType",firstType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void back(View view) {
        super.back(view);
        // After the base back handling, a user-abort result tells the reset-password controller
        // that the user left the flow.
        ControllerResult result = new ControllerResult(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
        ((ForgetPwdActivity) getActivity()).notifyResetPwdController(result);
    }

    @Override
    public void onClick(View v) {
        // The tapped row routes to the type shown on it. For example, with firstType 2 a tap on
        // secondOption makes firstType == 2 true, so SMS is routed.
        if (firstOption.equals(v) ? firstType == 1 : firstType == 2) {
            // 短信
            ((ForgetPwdActivity) getActivity()).routeSmsVerify();
        } else {
            // 刷脸
            ((ForgetPwdActivity) getActivity()).routeFaceVerify();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the value stored by newInstance, so the fragment must be created through
        // newInstance for getArguments to be non-null.
        firstType = getArguments().getInt("firstType",1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_choose_verification, null);
        firstOption = view.findViewById(R.id.rlFirst);
        secondOption = view.findViewById(R.id.rlSecond);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tvFirstTitle)).setText(firstType==1?R.string.epaysdk_psw_verify_sms_card:R.string.epaysdk_psw_swipe_face);
        ((TextView) view.findViewById(R.id.tvSecondTitle)).setText(firstType==2?R.string.epaysdk_psw_verify_sms_card:R.string.epaysdk_psw_swipe_face);

        return view;
    }
}
