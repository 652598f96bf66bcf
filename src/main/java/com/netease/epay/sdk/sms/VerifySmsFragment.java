/*
 * The SMS or voice code entry screen. onCreate picks one of four VerifySmsCallback presenters from
 * the isVoice flag and whether quickPayId is empty. The presenter supplies the masked mobile shown
 * in the title and texts, sends codes through resendSms and checks them through submitCode.
 * onViewCreated wires the input, send button and done button, and in SMS mode may send a code at
 * once. Validation results arrive through the SmsValidateFragment hooks, and data points are
 * recorded only by the full-page subclass.
 */
package com.netease.epay.sdk.sms;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.base.view.TitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.psw.R;

import java.util.HashMap;
import java.util.Map;

public class VerifySmsFragment extends SmsValidateFragment implements View.OnClickListener, SendSmsButton.ISendSmsListener {
    private String mobile;
    private String quickPayId;
    private boolean voice;
    private VerifySmsCallback smsCallback;
    private EditText codeInput;
    private TextView tipView;
    private TextView hintView;
    protected SmsErrorTextView errorView;
    private SendSmsButton sendButton;

    /**
     * Full-page mode returns the SmsVerifyFullPageFragment subclass. The argument keys are the
     * ones onCreate, onViewCreated and the quick-pay presenters read back.
     */
    public static VerifySmsFragment newInstance(boolean isFullPage, String mobile, String uuid, String tips, boolean isVoice, String quickPayId) {
        VerifySmsFragment fragment = isFullPage ? new SmsVerifyFullPageFragment() : new VerifySmsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("mobile", mobile);
        arguments.putString("uuid", uuid);
        arguments.putString("tips", tips);
        arguments.putBoolean("isVoice", isVoice);
        arguments.putString("quickPayId", quickPayId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A subclass can return false to skip the automatic send in onViewCreated; the value is
     * consulted only in SMS mode.
     */
    protected boolean shouldSendSmsOnCreate() {
        return true;
    }

    /**
     * Shared by the title bar close button and VerifySmsActivity.onBackPressed, which passes a
     * null view; that works because the view is never read.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            recordEvent("backButtonClicked");
            dismissAllowingStateLoss();

            VerifySmsController verifyController = (VerifySmsController) ControllerRouter.getController("verifySms");
            if (verifyController != null) {
                // The event carries the host activity, so deal finishes it after this fragment is
                // dismissed.
                verifyController.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
            } else {
                ExitUtil.failCallback("-100", "用户手动退出该业务");
            }

        }
    };

    protected TitleBar initTitleBar(View v) {
        TitleBar titleBar = (TitleBar) v.findViewById(getTitleBarId());
        if (titleBar != null) {
            // Relies on smsCallback, which onCreate sets before onCreateView runs.
            titleBar.setTitle(getString(R.string.epaysdk_input_xx, smsCallback.getMaskedMobile()));
            titleBar.setCloseListener(backClickListener);
        }
        return titleBar;
    }

    @Override
    protected void onValidateSuccess() {
        super.onValidateSuccess();
        Map<String, String> attrs = new HashMap<>(4);
        attrs.put("result", "success");
        recordEventWithAttrs("confirmButtonClicked", attrs);
    }

    @Override
    public void onValidateFailed(NewBaseResponse response) {
        // Clears the input so a rejected code has to be typed again.
        codeInput.setText("");
        Map<String, String> attrs = new HashMap<>(4);
        attrs.put("result", "fail");
        attrs.put("resultdesc", response != null ? response.toString() : "");
        recordEventWithAttrs("confirmButtonClicked", attrs);
    }

    protected void recordEvent(String eventId) {
        recordEventWithAttrs(eventId, null);
    }

    // 更新输入框提示和说明文字；keepColdTime为false时重置发送按钮倒计时
    public void updateInputHint(String hint, CharSequence hintText, boolean requestFocus, boolean keepColdTime) {
        // Passed through Html.fromHtml so the hint is rendered in smaller text.
        codeInput.setHint(Html.fromHtml("<small>" + hint + "<small>"));
        hintView.setText(hintText);
        if (requestFocus) {
            codeInput.requestFocus();
            LogicUtil.showSoftInput(codeInput);
        }
        if (!keepColdTime) {
            if (sendButton != null) {
                sendButton.resetColdTime();
            }
        }
    }

    protected void recordEventWithAttrs(String eventId, Map<String, String> attrs) {
        // Only the full-page subclass records data points; for the overlay variant both record
        // methods do nothing.
        if (this instanceof SmsVerifyFullPageFragment) {
            SdkDataPointWrapper dataWrapper = new SdkDataPointWrapper();
            dataWrapper.
                    category("protectMobileVerify").
                    label("inputVerificationCode").
                    eventId(eventId);
            if (attrs != null) {
                dataWrapper.attrs(attrs);
            }
            DataCollect.append(dataWrapper.build());
        }
    }

    protected int getLayoutId() {
        return R.layout.epaysdk_frag_verify_sms;
    }

    protected int getTitleBarId() {
        return R.id.ftb;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            String smsCode = codeInput.getText().toString();
            // While sendButton.isClick is false the code is not submitted and the empty-code
            // warning is shown instead, whatever was typed.
            if (!sendButton.isClick) {
                ToastUtil.show(getActivity(), R.string.epaysdk_verify_code_empty_warning);
            } else if (smsCallback != null) {
                smsCallback.submitCode(smsCode);
            } else {
                ToastUtil.show(getActivity(), "出错了");
            }
        } else if (v == errorView) {
            recordEvent("canNotReceiveVerificationCodeButtonClicked");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
            voice = getArguments().getBoolean("isVoice");
            quickPayId = getArguments().getString("quickPayId");
        }
        //根据是否语音及quickPayId是否为空选择验证方式
        smsCallback = voice ? (TextUtils.isEmpty(quickPayId) ? new VvcSmsCodePresenter(this) : new QuickPayVvcSmsValidator(this))
                : (TextUtils.isEmpty(quickPayId) ? new SmsCodePresenter(this) : new QuickPayRiskSmsValidator(this));
        recordEvent("enter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the title bar is set up here, the remaining views in
        // onViewCreated.
        View v = inflater.inflate(getLayoutId(), null);
        initTitleBar(v);
        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        codeInput = (EditText) v.findViewById(R.id.et_input_sms);
        sendButton = (SendSmsButton) v.findViewById(R.id.btn_send_sms);
        tipView = (TextView) v.findViewById(R.id.tv);
        hintView = (TextView) v.findViewById(R.id.tv_hint);
        Button doneButton = (Button) v.findViewById(R.id.btn_done);

        codeInput.setHint(Html.fromHtml("<small>请先获取验证码<small>"));
        hintView.setText(getString(R.string.epaysdk_xx_will_send2_xx, smsCallback.getMaskedMobile(), mobile));
        tipView.setText(getString(R.string.epaysdk_input_xx_2verify_id, smsCallback.getMaskedMobile()));
        doneButton.setText(R.string.epaysdk_ok);

        sendButton.setListener(this);
        hintView.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        new EditBindButtonUtil(doneButton).addEditText(codeInput);

        // A non-empty tips argument replaces the default tip text set above.
        if (getArguments() != null && getArguments().containsKey("tips")) {
            String tip = getArguments().getString("tips");
            if (!TextUtils.isEmpty(tip)) {
                tipView.setText(tip);
            }
        }

        errorView = (SmsErrorTextView) v.findViewById(R.id.tv_receiving_sms_error);
        if (voice) {
            // Voice mode replaces the hint with the call text, hides the no-SMS link and sends
            // nothing automatically.
            hintView.setText(getString(R.string.epaysdk_ne_freephone_call_xx, mobile));
            errorView.setVisibility(View.GONE);
        } else {
            if (shouldSendSmsOnCreate()) {
                sendButton.sendSms(true);
            }
            // quickPayId empty gives type 1, otherwise 2, matching the presenter choice in
            // onCreate.
            errorView.setNoSmsType(TextUtils.isEmpty(quickPayId) ? 1 : 2);
            errorView.setPhoneNum(mobile);
        }
        // Clicks on the error view reach onClick, where only an event is recorded for them.
        errorView.setOuterOnClickListener(this);
    }

    @Override
    public void sendSms() {
        recordEvent("getVerificationCodeButtonClicked");
        if (smsCallback != null) {
            smsCallback.resendSms();
        } else {
            ToastUtil.show(getActivity(), "出错了");
        }
    }

    /**
     * Implemented by the presenters chosen in onCreate; all three methods are needed before the
     * view is created.
     */
    interface VerifySmsCallback {
        void resendSms();

        void submitCode(String smsCode);

        String getMaskedMobile();
    }

}
