/*
 * Hosts the SMS verification fragment. It shows the fragment full screen in the content view or
 * through LogicUtil.showFragmentInActivity, depending on the "isFullPage" extra. On first creation
 * it shows the fragment at once when a quickPayId is given; otherwise it fetches
 * "get_account_info.htm" and uses the returned mobile. With no mobile, a combined-pay flow moves
 * to NoSmsCbgActivity and any other flow reports "-103" to the "verifySms" controller.
 */
package com.netease.epay.sdk.sms;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONObject;

public class VerifySmsActivity extends SdkActivity {

    /**
     * Stays true unless the "isCbgCombinePay" extra is read, which happens only on first creation
     * with an intent; then an absent extra gives false.
     */
    private boolean cbgCombinePay = true;
    private boolean fullPage = false;

    @Override
    protected boolean isTransparentStatusBar() {
        // Full-page mode keeps an opaque status bar; the overlay mode keeps it transparent.
        return !fullPage;
    }

    private void showVerifyFragment(String mps, final String uuid, final String tips, final boolean isVoice, final String quickPayId) {
        // Guards the account-info path, whose reply can arrive after this activity is destroyed;
        // no fragment is committed then.
        if (isDestroyed()) {
            return;
        }
        if (fullPage) {
            // The fragment goes into android.R.id.content, the same id onBackPressed uses to find
            // it.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, VerifySmsFragment.newInstance(fullPage, mps, uuid, tips, isVoice, quickPayId)).commit();
        } else {
            LogicUtil.showFragmentInActivity(VerifySmsFragment.newInstance(fullPage, mps, uuid, tips, isVoice, quickPayId), this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only full-page mode reports anything here; in the other mode this method adds nothing to
        // the base handling.
        if (fullPage) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment instanceof VerifySmsFragment) {
                ((VerifySmsFragment) fragment).backClickListener.onClick(null);
            } else {
                // Reached when the content holds no VerifySmsFragment: the abort goes straight to
                // the controller, or to ExitUtil when none is registered.
                VerifySmsController verifyController = (VerifySmsController) ControllerRouter.getController("verifySms");
                if (verifyController != null) {
                    verifyController.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, this));
                } else {
                    ExitUtil.failCallback("-100", "用户手动退出该业务");
                }
            }
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Read on every creation, including recreation, so the display mode survives while the
            // other extras are read only the first time.
            fullPage = intent.getBooleanExtra("isFullPage", false);
        }
        setContentView(R.layout.epaysdk_actv_transparent);
        // The fragment and the request start only on first creation; after recreation the fragment
        // manager restores the fragment.
        if (savedInstanceState == null) {
            String uuid = null, tips = null, mobile = null, quickPayId = null;
            boolean isVoice = false;
            if (intent != null) {
                uuid = intent.getStringExtra("uuid");
                tips = intent.getStringExtra("tips");
                isVoice = intent.getBooleanExtra("isVoice", false);
                mobile = intent.getStringExtra("mobile");
                quickPayId = intent.getStringExtra("quickPayId");
                cbgCombinePay = intent.getBooleanExtra("isCbgCombinePay", false);
            }
            //已带quickPayId时直接进入短信验证，无需先获取安全手机号
            if (!TextUtils.isEmpty(quickPayId)) {
                showVerifyFragment(mobile, uuid, tips, isVoice, quickPayId);
                return;
            }
            // Final copies let the anonymous callback capture the extras.
            final String finalUuid = uuid, finalTips = tips;
            final boolean finalIsVoice = isVoice;

            JSONObject requestJson = new JsonBuilder().build();
            HttpClient.startRequest("get_account_info.htm", requestJson, false, this, new NetCallback<AccountInfoDto>() {
                @Override
                public void success(FragmentActivity activity, AccountInfoDto data) {
                    onAccountInfo(activity, data);
                }

                @Override
                public boolean parseFailureBySelf(NewBaseResponse response) {
                    VerifySmsController verifyController = (VerifySmsController) ControllerRouter.getController("verifySms");
                    if (verifyController != null) {
                        verifyController.deal(new BaseEvent(response.retcode, response.retdesc, VerifySmsActivity.this));
                    }
                    // Returning true marks the failure as handled here; with no controller
                    // registered, nothing else is reported.
                    return true;
                }

                public void onAccountInfo(FragmentActivity activity, AccountInfoDto dto) {
                    if (dto != null) {
                        String mps = dto.getMobile();
                        if (!TextUtils.isEmpty(mps)) {
                            // quickPayId is null on this path, so the fragment picks a
                            // non-quick-pay presenter.
                            showVerifyFragment(mps, finalUuid, finalTips, finalIsVoice, null);
                            return;
                        }
                    }
                    //cbg组合支付时转到无短信页面
                    if (cbgCombinePay) {
                        NoSmsCbgActivity.start(VerifySmsActivity.this, finalUuid);
                        // Finishes this host so only the no-SMS screen remains.
                        VerifySmsActivity.this.finish();
                    }
                    //否则报错
                    else {
                        VerifySmsController verifyController = (VerifySmsController) ControllerRouter.getController("verifySms");
                        if (verifyController != null) {
                            // "-103" with the no-safe-phone message goes to the controller; only
                            // without a controller does the SDK exit with "-101".
                            verifyController.deal(new BaseEvent("-103", VerifySmsActivity.this.getString(R.string.epaysdk_failed_no_safe_phone), VerifySmsActivity.this));
                        } else {
                            SdkExitKeeper.callExitFailed("-101", "SDK内部出现错误退出");
                        }
                    }
                }
            });
        }
    }
}
