/*
 * Shows a fingerprint prompt for the risk check and turns a successful scan into an encrypted
 * challenge. onCreateView starts authentication with this fragment as the callback. If
 * authentication cannot start, the device is locked, the user taps the switch button or the user
 * presses back, switchToPassword moves to the short-password fragment. On success, the fingerprint
 * string is joined to the top bus session id, RSA-encrypted with a public key fetched from the
 * server, and wrapped as challengeInfo for submitChallengeInfo. Closing from the title bar
 * dismisses the fragment and reports USER_ABORT to the risk controller.
 */
package com.netease.epay.sdk.risk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.shareid.crypto.CipherUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.GetPublicKey;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.fingerprint.FingerPrintHelper;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.risk.R;
import com.netease.epay.sdk.risk.RiskController;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class RiskFingerprintFragment extends BaseRiskFragment implements View.OnClickListener, FingerPrintHelper.SimpleAuthenticationCallback {

    private Button switchPwdButton;
    private FingerPrintHelper fingerPrintHelper;

    public static RiskFingerprintFragment newInstance() {
        return new RiskFingerprintFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_risk_fingerprint, null);
        FragmentTitleBar titleBar = (FragmentTitleBar) view.findViewById(R.id.ftb);
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the abort only if a risk controller is still
                // registered.
                RiskFingerprintFragment.this.dismissAllowingStateLoss();
                RiskController controller = (RiskController) ControllerRouter.getController("risk");
                if (controller != null) {
                    controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT));
                }
            }
        });
        switchPwdButton = (Button) view.findViewById(R.id.bntSwitchPwd);
        switchPwdButton.setOnClickListener(this);
        // The helper uses the application context and keeps this fragment as its callback.
        // onDestroy and switchToPassword both stop it, so authentication does not outlive the
        // fragment.
        fingerPrintHelper = new FingerPrintHelper(getActivity().getApplicationContext());
        fingerPrintHelper.setPurpose(2);
        fingerPrintHelper.setCallback(this);
        // When authenticate returns false, the password fragment is shown and null is returned, so
        // no fingerprint layout is attached.
        if (!fingerPrintHelper.authenticate()) {
            switchToPassword();
            return null;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switchToPassword();
    }

    @Override
    public void onDestroy() {
        fingerPrintHelper.stopAuthenticate();
        super.onDestroy();
    }

    @Override
    public void onAuthenticationFail(boolean isDeviceLocked) {
        // A failure without a device lock leaves the prompt showing; only a locked sensor forces
        // the password path.
        if (isDeviceLocked) {
            switchToPassword();
        }
    }

    @Override
    public void onAuthenticationSucceeded(final String fingerprint) {
        HttpClient.startRequest("get_ewallet_public_key.htm", new JsonBuilder().build(), false, getActivity(),
                new NetCallback<GetPublicKey>() {
                    @Override
                    public void success(FragmentActivity activity, GetPublicKey object) {
                        onPublicKeyReceived(activity, object);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse mResultResponse) {
                        // Any failed key response falls back to password entry; returning true
                        // marks the failure as handled here.
                        RiskFingerprintFragment.this.switchToPassword();
                        return true;
                    }

                    public void onPublicKeyReceived(FragmentActivity activity, GetPublicKey result) {
                        JSONObject realNameSign = new JSONObject();
                        JSONObject fingerPrintJson = new JSONObject();
                        // The session id is appended to the fingerprint before encryption. For
                        // example, fingerprint "abc" with session id "s1" encrypts the UTF-8 bytes
                        // of "abcs1".
                        LogicUtil.jsonPut(fingerPrintJson, "payFingerPrint", CipherUtil.encryptRsa(result.publicKey, (fingerprint + ControllerRouter.getTopBus().sessionId).getBytes(StandardCharsets.UTF_8)));
                        LogicUtil.jsonPut(realNameSign, "challengeInfo", fingerPrintJson);
                        RiskFingerprintFragment.this.submitChallengeInfo(realNameSign);
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        switchToPassword();
        // The password fragment is shown before the inherited back handling runs, and that
        // handling's result is returned unchanged.
        return super.onBackPressed();
    }

    private void switchToPassword() {
        LogicUtil.showFragmentInActivity(RiskShortPwdFragment.newInstance(), getActivity());
        fingerPrintHelper.stopAuthenticate();
    }
}
