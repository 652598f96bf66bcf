/*
 * Verifies an SMS code before real-name activation in ConfirmIDActivity. newInstance stores the
 * phone, hadProtect flag and button text as arguments, and onCreateView reads them back before
 * onViewCreated uses the phone for the hint and for sending. A code is requested as soon as the
 * view is ready, and a resend goes through sendSms. When the done button is tapped, the code is
 * posted to security_validate.htm; on success the host activity's activateRealName runs and the
 * fragment dismisses itself. Closing the title bar only dismisses the fragment and leaves the host
 * screen open.
 */
package com.netease.epay.sdk.acid.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeFragment extends SdkFragment implements View.OnClickListener, SendSmsButton.ISendSmsListener {

    private EditText smsInput;

    private TextView hintView;

    private SmsErrorTextView smsErrorView;

    private Button doneButton;

    private SendSmsButton sendSmsButton;

    private String phone;

    private boolean hadProtect;

    private String btnText;

    /**
     * Values travel in the arguments bundle rather than fields, so onCreateView can read them
     * after the fragment is recreated.
     */
    public static SmsCodeFragment newInstance(String phone, boolean hadProtect, String btnText){
        SmsCodeFragment smsCodeFragment = new SmsCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("btnString",btnText);
        bundle.putBoolean("hadProtect",hadProtect);
        smsCodeFragment.setArguments(bundle);
        return smsCodeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.epaysdk_frag_conf_id_sms, null);

        // Missing arguments leave phone and btnText null and hadProtect false, so the done button
        // then shows the default text.
        Bundle bundleFromActv = getArguments();
        if (bundleFromActv != null) {
            phone = bundleFromActv.getString("phone");
            btnText = bundleFromActv.getString("btnString");
            hadProtect = bundleFromActv.getBoolean("hadProtect");
        }

        smsErrorView = v.findViewById(R.id.tv_receiving_sms_error);
        smsInput = v.findViewById(R.id.et_input_sms);
        sendSmsButton = v.findViewById(R.id.btn_send_sms);
        hintView = v.findViewById(R.id.tv_hint);
        hintView.setVisibility(View.VISIBLE);
        doneButton = v.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        // An empty or null btnText falls back to the fixed default label.
        if (!TextUtils.isEmpty(btnText)) {
            doneButton.setText(btnText);
        } else {
            doneButton.setText("下一步");
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTitleBar titleBar = view.findViewById(R.id.ftb);
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only closes this fragment; the host activity and the flow stay open.
                dismissAllowingStateLoss();
            }
        });
        smsErrorView.setOnClickListener(this);

        hintView.setText("短信验证码已发至：" + LogicUtil.formatPhoneNumber(phone));
        // The listener is registered before sendSms(false) is called, so the send started here can
        // reach this fragment.
        sendSmsButton.setListener(this);
        sendSmsButton.sendSms(false);
        EditBindButtonUtil editBindButtonUtil = new EditBindButtonUtil(doneButton);
        editBindButtonUtil.addEditText(smsInput);

    }

    @Override
    public void onClick(View v) {
        if (v == smsErrorView) {
            NoSmsFragment noSmsFragment = NoSmsFragment.getInstance(getString(R.string.epaysdk_acid_no_sms_tips, BaseData.getSerivcePhone()));
            noSmsFragment.show(getFragmentManager(), "noSmsFragment");
        } else if (v.getId() == R.id.btn_done) {
            JSONObject json = new JsonBuilder().build();
            JSONObject item = new JSONObject();
            try {
                // The code is sent as typed, with no length or format check here.
                item.put("validContent", smsInput.getText().toString());
                String itemKey = "";
                // For example, with hadProtect true the body holds protectSmsValidItem with only
                // validContent; with false it holds phoneMsgValidItem with validContent and
                // phoneNo.
                if (hadProtect) {
                    itemKey = "protectSmsValidItem";
                } else {
                    item.put("phoneNo", phone);
                    itemKey = "phoneMsgValidItem";
                }
                json.put(itemKey, item);
                json.put("businessType", "activate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.startRequest("security_validate.htm", json, false, getActivity(), new NetCallback<Object>() {
                @Override
                public void onUnhandledFail(FragmentActivity context, NewBaseResponse response) {
                    super.onUnhandledFail(context, response);
                    // flagAuthCodeEffective from the failed response is passed to the button,
                    // which decides how its countdown resets.
                    sendSmsButton.resetColdTime(response.flagAuthCodeEffective);
                }

                @Override
                public void success(FragmentActivity activity, Object result) {

                    // The instanceof check keeps this fragment from calling activateRealName when
                    // hosted by another activity; it still dismisses.
                    if (getActivity() instanceof ConfirmIDActivity) {
                        ((ConfirmIDActivity) getActivity()).activateRealName();
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public void sendSms() {
        DATrackUtil.trackEventWithBizType("getVerificationCodeButtonClicked", "threeFactor", "threeFactorCertificate", CoreData.biz.getEpayNetReqVal(false));
        JSONObject json = new JsonBuilder().build();
        LogicUtil.jsonPut(json,"phoneNo",phone);
        HttpClient.startRequest("send_phone_auth_code.htm",json,false,getActivity(),new NetCallback<Object>(){
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // Resetting the countdown after a failed send lets the user ask for a new code
                // right away.
                sendSmsButton.resetColdTime();
            }

            @Override
            public void success(FragmentActivity activity, Object result) {

            }
        });

    }
}
