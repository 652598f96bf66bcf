/*
 * Runs the forgot-password flow. On creation it queries which verification methods the account
 * has. It then verifies a card directly, routes straight to SMS or face verification, or shows
 * ChooseVerifyFragment when more than one method comes back. SMS success leads to card
 * verification with the SMS-verified flag set, and face or card success leads to the set-password
 * step. Results go to the "resetPwd" controller. hasMultipleWays is set in dispatchVerifyMethod
 * and read by the route methods. It decides whether choice tracking is sent and whether a failed
 * step ends the flow.
 */
package com.netease.epay.sdk.psw.find;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.psw.ResetPwdController;
import com.netease.epay.sdk.psw.model.PwdVerifyMethod;
import com.netease.epay.sdk.psw.validation.QueryValidMethodsTicket;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwdActivity extends FragmentLayoutActivity {

    private boolean hasMultipleWays;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // On success the response is cast to PwdVerifyMethod and dispatched. On failure the server
        // code and description go to the controller first, then the default failure handling runs.
        Train.get(new QueryValidMethodsTicket(PwdVerifyMethod.class)).of(this).exe(new IReceiver() {

            protected void handleVerifyMethod(PwdVerifyMethod verifyMethodRet) {
                dispatchVerifyMethod(verifyMethodRet);
            }

            @Override
            protected void success(Object respData) {
                handleVerifyMethod((PwdVerifyMethod) respData);
            }

            @Override
            protected boolean fall(NewBaseResponse resp, OtherCase which) {
                notifyResetPwdController(new ControllerResult(resp.retcode, resp.retdesc));
                return super.fall(resp, which);
            }
        });
    }

    /**
     * A null result is ignored, and nothing is sent if no controller is registered under
     * "resetPwd".
     */
    protected void notifyResetPwdController(ControllerResult result) {
        if (result == null) return;
        ResetPwdController controller;
        if ((controller = (ResetPwdController) ControllerRouter.getController("resetPwd")) != null) {
            controller.deal(new BaseEvent(result.code, result.msg, ForgetPwdActivity.this));
        }
    }

    /**
     * 拼装校验流程
     */
    private void dispatchVerifyMethod(PwdVerifyMethod method) {
        // 埋点：账户状态
        if (method != null) {
            Map<String, String> map = new HashMap<>();
            map.put("isNewUser", String.valueOf(method.userState));
            trackEvent("getAccountState", "getAccountState", map);
        }

        // 校验方式列表
        if (method == null || method.resultList == null || method.resultList.isEmpty()) {
            // With no methods returned, card verification runs without the SMS-verified flag.
            verifyCard(false);  // 没返回校验方式，直接验卡
        } else {
            // Only the first entry decides the order, and any value other than "FACE_DETECT"
            // counts as SMS. For example, ["FACE_DETECT", "SMS"] gives firstType 2 and, with size
            // 2, shows the chooser.
            boolean firstFaceFlag = "FACE_DETECT".equals(method.resultList.get(0));
            int firstType = firstFaceFlag ? 2 : 1;
            // 返回多种校验方式时让用户选择
            hasMultipleWays = method.resultList.size() > 1;
            if (hasMultipleWays) {
                setContentFragment(ChooseVerifyFragment.newInstance(firstType));
                trackEvent("enter", "idenVerify", null);
            } else {
                if (firstFaceFlag) {
                    // With a single method, hasMultipleWays stays false, so a failure here ends
                    // the whole flow.
                    routeFaceVerify();
                } else {
                    routeSmsVerify();
                }
            }
        }
    }

    protected void routeSmsVerify() {
        // 短信校验
        if (hasMultipleWays) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "1");
            trackEvent("chooseVerifyWay", "idenVerify", map);
        }
        JSONObject json = ControllerJsonBuilder.getSMSJson(null, null, false);
        // Marks the SMS step to show as a full page.
        LogicUtil.jsonPut(json, "isFullPage", Boolean.TRUE);
        ControllerRouter.route("verifySms", this, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // With several methods, a failed result is dropped, so the user stays on the
                // chooser and can try the other method.
                if (result.isSuccess) {
                    verifyCard(true);
                } else if (!hasMultipleWays) {
                    notifyResetPwdController(result);
                }
            }
        });
    }

    protected void routeFaceVerify() {
        if (hasMultipleWays) {
            Map<String, String> map = new HashMap<>();
            map.put("state", "2");
            trackEvent("chooseVerifyWay", "idenVerify", map);
        }
        // A successful face check skips card verification and goes straight to setting the
        // password.
        ControllerRouter.route("face", this, ControllerJsonBuilder.getFaceJson("verify_noAudit", null
        ), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    goSetPwd();
                } else if (!hasMultipleWays) {
                    notifyResetPwdController(result);
                }
            }
        });
    }

    @Override
    public Fragment getFirstFragment() {
        // No fragment is supplied at creation; content is set by dispatchVerifyMethod once the
        // query answers.
        return null;
    }

    private void trackEvent(String action, String pageName, Map<String, String> map) {
        // A null map is replaced with an empty one, and all events are sent under the same
        // forgot-password category.
        if (map == null) map = new HashMap<>();
        DATrackUtil.trackEvent(action, "epayAppForgetPassword", pageName, map);
    }

    private void verifyCard(boolean validateSms) {
        JSONObject cardJson = ControllerJsonBuilder.getCardJson(false, 7, null);
        // Passes on whether SMS was already verified: true after the SMS route, false when no
        // methods were returned.
        LogicUtil.jsonPut(cardJson, "isSmsVerified", validateSms);
        ControllerRouter.route("card", ForgetPwdActivity.this, cardJson, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult responseJson) {
                if (responseJson.isSuccess) {
                    goSetPwd();
                } else if (!hasMultipleWays) {
                    notifyResetPwdController(responseJson);
                }
            }
        });
    }

    private void goSetPwd() {
        ControllerRouter.route("setPwd", ForgetPwdActivity.this, ControllerJsonBuilder.getSetPwdJson(false, true), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Every set-password result, success or failure, is forwarded whatever
                // hasMultipleWays holds.
                notifyResetPwdController(result);
            }
        });
    }

    @Override
    public void exitNotify(ErrorCode.CUSTOM_CODE code) {
        // Leaving the screen reports the given exit code to the reset-password controller.
        notifyResetPwdController(new ControllerResult(new BaseEvent(code, ForgetPwdActivity.this)));
    }

    @Override
    public void interceptExit() {
        realExit();
    }
}
