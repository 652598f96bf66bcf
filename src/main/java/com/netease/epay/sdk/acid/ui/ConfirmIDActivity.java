/*
 * Collects name, ID number and phone and activates the account's real-name identity, then sets the
 * short pay password that PrepareActivity passed in. Intent extras give the phone, protocol URL,
 * password and two flags, and the confirmID controller gives the uuid and button text. When the
 * Next button is tapped with hasValidRiskSms true, activateRealName runs at once. Otherwise a code
 * is sent to the phone and SmsCodeFragment is shown, and that fragment calls activateRealName once
 * the code is verified. activateRealName posts the encrypted name and ID, then on success posts
 * the short password, then sends a 000000 event to the controller, which closes this screen.
 */
package com.netease.epay.sdk.acid.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.acid.ConfirmIdController;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.brick.shareid.crypto.Base64Codec;
import com.netease.epay.brick.shareid.crypto.CipherUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.TipsView;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmIDActivity extends SdkActivity {

    private CheckBox agreeCheckBox;

    private EditText nameEdit;

    private ContentWithSpaceEditText identityEdit;

    private ContentWithSpaceEditText phoneEdit;

    private Button nextButton;

    private TextView agreementView;

    private String phone;

    private String serverUrl;

    private String shortPayPwd;

    /**
     * Passed on to SmsCodeFragment, where it decides which validation item the entered code is
     * sent under.
     */
    private boolean hadProtect;

    private String uuid;

    /**
     * True skips the SMS step, and is also the only case where the controller's button text is
     * shown here.
     */
    private boolean hasValidRiskSms;

    private String btnText;

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void back(View view) {
        // The -100 event is sent after the usual back handling, so the controller ends the whole
        // flow through its callback or an SDK exit, not just this screen.
        DATrackUtil.trackEventWithBizType("backButtonClicked", "threeFactor", "threeFactorCertificate", CoreData.biz.getEpayNetReqVal(false));
        super.back(view);
        sendToController(new BaseEvent("-100", "用户手动退出该业务", this));
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_conf_id);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setBackgroundDrawable(getResources().getDrawable(R.drawable.epaysdk_actv_bg_withlogo));
            content.setContentDescription("epaysdk_bg|GradientDrawable");
        }

        nameEdit = findViewById(R.id.etName);
        identityEdit = findViewById(R.id.etIdentity);
        phoneEdit = findViewById(R.id.etPhone);
        nextButton = findViewById(R.id.btnNext);
        agreementView = findViewById(R.id.tvAgreement);
        agreeCheckBox = findViewById(R.id.cb_addcard_agree_pact);
        agreementView.setOnClickListener(clickListener);
        identityEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);
        nameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);
        nextButton.setOnClickListener(clickListener);

        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            serverUrl = getIntent().getStringExtra("server_url");
            shortPayPwd = getIntent().getStringExtra("dwspDecode");
            hadProtect = getIntent().getBooleanExtra("hadProtect", false);
            hasValidRiskSms = getIntent().getBooleanExtra("hasValidRiskSms", false);
        }

        // A known phone is filled in and locked, so the code goes to the bound number; an empty
        // phone leaves the field editable.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
        }

        TipsView tvPhoneTips = findViewById(R.id.ivTips);
        tvPhoneTips.setContent(TextUtils.isEmpty(phone) ? getString(R.string.epaysdk_phone) : getString(R.string.epaysdk_phone), TextUtils.isEmpty(phone) ? getString(R.string.epaysdk_acid_phone_tips_nop) : getString(R.string.epaysdk_acid_phone_tips_hasp));

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Next is enabled only while the agreement box is ticked.
                nextButton.setEnabled(isChecked);
            }
        });
        // setChecked fires the listener only when the state changes, so if the value matches the
        // box's current state, the button keeps its state from the layout.
        agreeCheckBox.setChecked(BaseData.autoChooseAgreement);

        // With no registered confirmID controller, uuid and btnText stay null and the default
        // button text is kept.
        if (ConfirmIdController.current() != null) {
            uuid = ConfirmIdController.current().getUuid();
            btnText = ConfirmIdController.current().getBtnText();
            // Without a valid risk SMS the custom text goes to SmsCodeFragment's button instead,
            // through newInstance.
            if (!TextUtils.isEmpty(btnText) && hasValidRiskSms) {
                nextButton.setText(btnText);
            }
        }

        DATrackUtil.trackEventWithBizType("enter", "threeFactor", "threeFactorCertificate", CoreData.biz.getEpayNetReqVal(false));

    }

    /**
     * If no controller is registered, the event is dropped and nothing is closed.
     */
    private void sendToController(BaseEvent event) {
        ConfirmIdController controller = (ConfirmIdController) ControllerRouter.getController("confirmID");
        if (controller != null) {
            controller.deal(event);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == agreementView) {
                JumpUtil.gotoServePact(ConfirmIDActivity.this, "网易支付服务协议", serverUrl);
            } else if (v == nextButton) {
                // Fields are checked in the order name, ID, phone, and only for emptiness; the
                // first empty one shows a toast and stops the submit.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtil.show(ConfirmIDActivity.this, "请填写本人姓名");
                } else if (TextUtils.isEmpty(identityEdit.getTextWithoutSpace())) {
                    ToastUtil.show(ConfirmIDActivity.this, "请输入身份证号");
                } else if (TextUtils.isEmpty(phoneEdit.getTextWithoutSpace())) {
                    ToastUtil.show(ConfirmIDActivity.this, "请输入手机号");
                } else {
                    DATrackUtil.trackEventWithBizType("nextButtonClicked", "threeFactor", "threeFactorCertificate", CoreData.biz.getEpayNetReqVal(false));
                    if (hasValidRiskSms) {
                        activateRealName();
                    } else {
                        // The code is sent before the fragment is created, and the fragment opens
                        // only if this request succeeds.
                        JSONObject json = new JsonBuilder().build();
                        LogicUtil.jsonPut(json,"phoneNo",phoneEdit.getTextWithoutSpace());
                          HttpClient.startRequest("send_phone_auth_code.htm",json,false,ConfirmIDActivity.this,new NetCallback<Object>(){
                              @Override
                              public void success(FragmentActivity activity, Object o) {
                                  SmsCodeFragment fragment = SmsCodeFragment.newInstance(phoneEdit.getTextWithoutSpace(), hadProtect, btnText);
                                  LogicUtil.showFragmentInActivity(fragment,ConfirmIDActivity.this);
                              }
                          });
                    }
                }
            }
        }
    };

    /**
     * Not private, because SmsCodeFragment calls it on its host activity after the code is
     * verified.
     */
    protected void activateRealName() {
        JSONObject json = new JsonBuilder().addBizType().build();

        JSONObject activateInfo = new JSONObject();

        try {
            // One key from the top bus encrypts both fields, and each cipher result is
            // Base64-encoded before it is put in activateInfo.
            String aesKey = DigestUtil.getAesKey(ControllerRouter.getTopBus());

            activateInfo.put("realNameEncrypt", Base64Codec.encode(CipherUtil.encryptAes(nameEdit.getText().toString().getBytes(), aesKey.getBytes())));
            activateInfo.put("identityNoEncrypt", Base64Codec.encode(CipherUtil.encryptAes(identityEdit.getTextWithoutSpace().getBytes(), aesKey.getBytes())));

            json.put("activateInfo", activateInfo);
            json.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.startRequest("real_name_activate.htm", json, false, ConfirmIDActivity.this, new NetCallback<Object>() {
            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // The failure is tracked before the default handling runs, and the return value of
                // super decides whether the failure counts as handled.
                DATrackUtil.trackOperationEvent("threeFactorResult", "threeFactor", "threeFactorCertificate", "fail", response != null ? response.retdesc : null);
                return super.parseFailureBySelf(response);
            }

            @Override
            public void success(FragmentActivity activity, Object result) {

                // The short-password request starts only after activation succeeds, so a failed
                // activation never sets a password.
                JSONObject json = new JsonBuilder().build();
                LogicUtil.jsonPut(json, "shortPayPwd", shortPayPwd);
                LogicUtil.jsonPut(json, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
                HttpClient.startRequest("set_short_pay_pwd.htm", json, false, ConfirmIDActivity.this, new NetCallback<Object>() {
                    @Override
                    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                        super.onUnhandledFail(activity, response);
                        // The controller receives the same 000000 event here as on success, after
                        // the default failure handling has run.
                        sendToController(new BaseEvent("000000", "", activity));
                    }

                    @Override
                    public void success(FragmentActivity activity, Object result) {
                        sendToController(new BaseEvent("000000", "", activity));
                    }
                });
                // Success is tracked as soon as the password request starts, not when it
                // completes.
                DATrackUtil.trackOperationEvent("threeFactorResult", "threeFactor", "threeFactorCertificate", "success", null);
            }


        });

    }


}
