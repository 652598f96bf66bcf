/*
 * Handles the response of a short-password setting request: it records a data-collection point for
 * success or failure, then hands control to the subclass through goNextStep. Two failure return
 * codes open a message dialog with a reset button. Pressing that button routes to the "setPwd"
 * controller, and that controller's result decides the flag given to goNextStep. Any other failure
 * calls goNextStep(false) at once, while success sets BaseData.hasShortPwd and calls
 * goNextStep(true). Subclasses supply only goNextStep.
 */
package com.netease.epay.sdk.together;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.transport.R;

import org.json.JSONObject;

public abstract class SetPwdNetCallBack extends NetCallback<Object> {

    private static final String GET_SET_PWD_RESULT = "getSetShortPasswordResult";
    private static final String CATEGORY_SET_SHORT = "setShortPassword";
    private static final String LABEL_PAY_PASS_VERIFY_FAIL_POP = "payPassVerifyFailPop";
    private static final String EVENT_ID_SET_AGAIN_CLICK = "setAgainClick";
    private static final String STATE_PHONE = "2";
    private static final String STATE_BIRTH = "1";

    /**
     * Held from the constructor and used by the failure path for the button text, as the dialog
     * host and as the routing context, rather than the activity that success receives.
     */
    FragmentActivity activity;

    public SetPwdNetCallBack(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        String state = null;
        String bizType = "0";
        // The failure point holds the full response text as resultdesc and is recorded before the
        // return code is examined, so every failure is logged even when no dialog follows.
        DataCollect.append(new SdkDataPointWrapper().category(CATEGORY_SET_SHORT).label(GET_SET_PWD_RESULT).eventId(GET_SET_PWD_RESULT).appendAttrs("result", "fail").appendAttrs("resultdesc", response.toString()).appendAttrs("state", STATE_BIRTH).appendAttrs("bizType", bizType).build());
        // 仅这两个错误码弹窗让用户重新设置密码，其余直接进入下一步
        if ("062026".equals(response.retcode)) {
            state = STATE_BIRTH;
        } else if ("062027".equals(response.retcode)) {
            state = STATE_PHONE;
        }

        // state is non-null only for the two listed codes; for example, retcode "062027" sets
        // state to "2" and shows the dialog, while "062026" sets "1".
        if (state != null) {
            // Copied into a final local so the anonymous callback can capture it and record which
            // code led to the reset click.
            final String finalState = state;
            LogicUtil.showFragmentInActivity(OnlyMessageFragment.newInstance(response.retcode, response.retdesc, activity.getString(R.string.epaysdk_reset), new OnlyMessageFragment.IOnlyMessageCallback() {
                @Override
                public void callback(String code, String desc) {
                    DataCollect.append(new SdkDataPointWrapper().category(CATEGORY_SET_SHORT).label(LABEL_PAY_PASS_VERIFY_FAIL_POP).eventId(EVENT_ID_SET_AGAIN_CLICK).appendAttrs("state", finalState).build());

                    JSONObject json = new JSONObject();
                    // Both flags are false, so the setPwd route is asked to set a new password
                    // without first asking for the old one or treating it as a forgotten-password
                    // flow.
                    LogicUtil.jsonPut(json, "isNeedPsw", false);
                    LogicUtil.jsonPut(json, "isForgetPwd", false);

                    ControllerRouter.route("setPwd", activity, json, new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult result) {
                            // A null controller result counts as not set, so goNextStep receives
                            // false.
                            boolean isSetted = result != null ? result.isSuccess : false;
                            goNextStep(isSetted);
                        }
                    });
                }
            }), activity);
        } else {
            goNextStep(false);
        }
        // Returns true on every path, whether a dialog was shown or goNextStep was called
        // directly.
        return true;
    }

    /**
     * Receives true when the response succeeded or the setPwd route reported success, and false
     * for other failure codes or a failed or null route result.
     */
    protected abstract void goNextStep(boolean isSuccess);

    @Override
    public void success(FragmentActivity activity, Object data) {
        String rsState = "1";
        String rsBizType = "0";
        DataCollect.append(new SdkDataPointWrapper().category(CATEGORY_SET_SHORT).label(GET_SET_PWD_RESULT).eventId(GET_SET_PWD_RESULT).appendAttrs("result", "success").appendAttrs("state", rsState).appendAttrs("bizType", rsBizType).build());
        // The global flag is set before goNextStep so that the next step already sees that a short
        // password exists.
        BaseData.hasShortPwd = true;
        goNextStep(true);
    }
}
