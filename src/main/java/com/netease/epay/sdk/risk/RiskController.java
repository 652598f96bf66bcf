/*
 * Runs a risk challenge. start opens RiskActivity, and bindActivity must then be called with that
 * activity. bindActivity shows the fingerprint fragment when challengeType is "FINGERPRINT" and
 * the short-password fragment for any other value. Every event passed to deal finishes the bound
 * activity and exits the controller with that same event, so success and cancel leave through one
 * path.
 */
package com.netease.epay.sdk.risk;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.risk.ui.RiskActivity;
import com.netease.epay.sdk.risk.ui.RiskFingerprintFragment;
import com.netease.epay.sdk.risk.ui.RiskShortPwdFragment;

import org.json.JSONObject;

/**
 * 风控挑战：服务端要求再验证身份时，按挑战类型验证指纹（设备不支持时改用短密码）或短密码，
 * 成功结果的obj是挑战信息（{"challengeInfo": {...}}），由发起方带上它重新提交
 */
public class RiskController extends BaseController {
    public static final String CHALLENGE_FINGERPRINT = "FINGERPRINT";

    private final String challengeType;
    private FragmentActivity activity;

    @Keep
    public RiskController(JSONObject json, ControllerCallback callback) {
        super(json, callback);
        // optString gives an empty string when the key is missing, which selects the
        // short-password challenge.
        challengeType = json.optString("challengeType");
    }

    @Keep
    @Override
    public void start(Context context) {
        JumpUtil.go2Activity(context, RiskActivity.class, null);
    }

    public void bindActivity(FragmentActivity activity) {
        // The activity is kept so that deal can finish it when the challenge ends.
        this.activity = activity;
        LogicUtil.showFragmentInActivity(CHALLENGE_FINGERPRINT.equals(challengeType)
                ? RiskFingerprintFragment.newInstance() : RiskShortPwdFragment.newInstance(), activity);
    }

    @Override
    public void deal(BaseEvent event) {
        // 关闭风控页面（页面关闭按钮发来的事件不带页面）
        LogicUtil.finishActivity(activity);
        exit(event);
    }
}
