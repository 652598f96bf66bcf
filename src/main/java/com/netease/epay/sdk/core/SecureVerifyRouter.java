/*
 * Starts each secure-verification flow in the same way. A ControllerCallback is built that routes
 * to a named controller with JSON from ControllerJsonBuilder, and then VerifyGateway.verify is
 * called with the caller's EpayCallBack, a token, a BizType and that callback. The route sits
 * inside dealResult, so in every method here it runs only when the gateway calls back, after its
 * verification step. startFaceVerify, startWallet and startWalletOne pass a second callback to
 * route that ends the flow through ExitUtil. The other methods pass null and leave completion to
 * the routed controller.
 */
package com.netease.epay.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.messenger.R;
import com.netease.epay.sdk.model.BizType;

import org.json.JSONObject;

/**
 * 与除外号外的认证相关的Router
 */

public class SecureVerifyRouter {
    /**
     * start 修改密码
     */
    public static void startModifyPwd(final Context context, final EpayCallBack callBack) {
        // The gateway hands back an activity, and that activity hosts the routed controller;
        // modifyPwd gets no JSON parameters and no completion callback.
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                ControllerRouter.route("modifyPwd", controllerResult.activity, null, null);
            }
        };
        // The sixth argument, true, is the same in every verify call in this class. getToken() is
        // called without a context here, while the add card, face and wallet flows pass the
        // context.
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(), BizType.BIZ_MODIFY_PWD, controllerCallback, true);
    }

    /**
     * start 重置/设置密码
     */
    public static void startSetPwd(final Context context, final EpayCallBack callBack) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Shares the resetPwd controller with startForgetPwd; the two differ only in the
                // second argument to getResetPwdJson, 2 here and 1 there.
                ControllerRouter.route("resetPwd", controllerResult.activity,
                        ControllerJsonBuilder.getResetPwdJson(false, 2), null);
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(), BizType.BIZ_SET_PWD, controllerCallback, true);
    }

    /**
     * start 添加银行卡
     */
    static void startAddCard(final Context context, final EpayCallBack callBack, final String source) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // The caller's source string is carried into the card JSON; startIdentify routes
                // to the same card controller with 5 and a null source instead of 3.
                ControllerRouter.route("card", controllerResult.activity, ControllerJsonBuilder.getCardJson(false, 3, source), null);
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(context), BizType.BIZ_ADD_CARD, controllerCallback, true);
    }

    /**
     * start 忘记登录密码
     */
    protected static void startForgetPwd(final Context context, final EpayCallBack callBack) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                ControllerRouter.route("resetPwd", controllerResult.activity,
                        ControllerJsonBuilder.getResetPwdJson(false, 1),
                        null);
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(), BizType.BIZ_FORGET_PWD, controllerCallback, true);
    }

    /**
     * start 校验短密码
     */
    protected static void startShortPwdVerify(final Context context, final EpayCallBack callBack, final String token, final String fromSource) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // Short and long password checks share the verifyPwd controller and pass the
                // caller's token and fromSource through; only the two leading numbers differ, 1
                // and 2 here against 2 and 3 in startLongPwdVerify.
                ControllerRouter.route("verifyPwd", controllerResult.activity,
                        ControllerJsonBuilder.getVerifyPwdJson(1, 2, token, fromSource),
                        null);
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(), BizType.BIZ_VERIFY_SHORT_PWD, controllerCallback, true);

    }

    /**
     * start 校验长密码
     */
    protected static void startLongPwdVerify(final Context context, final EpayCallBack callBack, final String token, final String fromSource) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                ControllerRouter.route("verifyPwd", controllerResult.activity,
                        ControllerJsonBuilder.getVerifyPwdJson(2, 3, token, fromSource),
                        null);
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(), BizType.BIZ_VERIFY_LONG_PWD, controllerCallback, true);
    }

    /**
     * start 校验手势
     */
    protected static void startFingerVerify(final Context context, final EpayCallBack callBack, final String fromSource) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                // This route and the SMS route are given the context captured from the caller, not
                // controllerResult.activity as most routes here use.
                ControllerRouter.route("finger", context, ControllerJsonBuilder.getFingerJson(4, true, fromSource),
                        null);
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(), BizType.BIZ_VERIFY_FINGER, controllerCallback, true);
    }

    /**
     * start 校验短信
     */
    protected static void startSmsVerify(final Context context, final EpayCallBack callBack, final String mobile, final String token, final boolean isModifyBindPhone,
                                         final String bankCardId, final String bankCardToken) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                JSONObject smsJson;

                // A non-empty bankCardToken selects the quick JSON, which also carries bankCardId.
                // A null or empty token falls back to the plain SMS JSON, and bankCardId is then
                // not used.
                if (TextUtils.isEmpty(bankCardToken)) {
                    smsJson = ControllerJsonBuilder.getSMSJson(mobile, token, isModifyBindPhone);
                } else {
                    smsJson = ControllerJsonBuilder.getQuickJson(mobile, token, isModifyBindPhone, bankCardId, bankCardToken);
                }

                ControllerRouter.route("verifySms", context, smsJson, null);
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(), BizType.BIZ_VERIFY_SMS, controllerCallback, true);
    }

    /**
     * start 校验人脸
     */
    static void startFaceVerify(final Context context, final EpayCallBack callBack, final String faceImage, final String faceToken) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                JSONObject controllerJson = ControllerJsonBuilder.getFaceJson("verify", faceImage, faceToken);
                // Face verification is the flow here that reads the controller outcome itself,
                // through a nested callback passed to route.
                ControllerRouter.route("face", controllerResult.activity, controllerJson, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult faceResult) {
                        // A failed face result ends the flow with the face controller's own code
                        // and message.
                        if (!faceResult.isSuccess) {
                            ExitUtil.failCallback(faceResult.code, faceResult.msg);
                        } else {
                            //无短密码且没有faceToken时，先走设置短密码流程，完成后再回调成功
                            if (!BaseData.hasShortPwd && TextUtils.isEmpty(faceToken)) {
                                Activity activity = faceResult.activity;
                                String welcomeMsg = null;
                                // The warning text can only be resolved from an activity, so with
                                // a null activity the setPwd JSON carries a null message.
                                if (activity != null) {
                                    welcomeMsg = activity.getString(R.string.epaysdk_exit_liveness_warming);
                                }
                                ControllerRouter.route("setPwd", activity, ControllerJsonBuilder.getSetPwdJson(false, false, welcomeMsg), new ControllerCallback() {
                                    @Override
                                    public void dealResult(ControllerResult controllerResult) {
                                        // The toast uses the caller's context captured at start,
                                        // and success is then reported through ExitUtil.
                                        ToastResult.makeToast(context, true, R.string.epaysdk_sdk_ver_suc).show();
                                        ExitUtil.successCallback();
                                    }
                                });
                            } else {
                                // When a short password exists or a faceToken was supplied,
                                // success is reported straight after the face step, with the toast
                                // shown on the face result's activity.
                                ToastResult.makeToast(faceResult.activity, true, R.string.epaysdk_sdk_ver_suc).show();
                                ExitUtil.successCallback();
                            }

                        }
                    }
                });
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(context), BizType.BIZ_VERIFY_FACE, controllerCallback, true);
    }

    /**
     * start 身份证验证
     */
    public static void startIdentify(final Context context, final EpayCallBack callBack) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                ControllerRouter.route("card", controllerResult.activity, ControllerJsonBuilder.getCardJson(false, 5, null), null);
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(), BizType.BIZ_IDENTIFY, controllerCallback, true);
    }

    /**
     * start 关闭风险
     */
    public static void startCloseRisk(final Context context, final EpayCallBack callBack) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                ControllerRouter.route("close_risk", controllerResult.activity, ControllerJsonBuilder.getCloseRiskJson(2), null);
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(), BizType.BIZ_CLOSE_GENERAL, controllerCallback, true);
    }

    /**
     * start 钱包首页
     */
    public static void startWallet(final Context context, final EpayCallBack callBack) {
        ControllerCallback controllerCallback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                ControllerRouter.route("wallet", controllerResult.activity, null, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        // Once the wallet controller returns, the shared core state is set to
                        // wallet biz with wallet mode off before the exit event is built.
                        CoreData.biz = BizType.BIZ_WALLET;
                        CoreData.isOnWalletMode = false;

                        // The event takes the wallet biz type plus the controller's success flag
                        // and message; for example, a failed return gives isSucc false, with the
                        // controller's msg as desp.
                        EpayEvent event = new EpayEvent();
                        event.biztype = BizType.BIZ_WALLET.type();
                        event.isSucc = controllerResult.isSuccess;
                        event.desp = controllerResult.msg;

                        // clearAll receives this event as the final outcome of the wallet flow.
                        ExitUtil.clearAll(event);
                    }
                });
            }
        };
        VerifyGateway.verify(context, callBack, VerifyGateway.getToken(context), BizType.BIZ_WALLET, controllerCallback, true);
    }

    /**
     * Same completion handling as startWallet, but the wallet controller gets getWalletJson(1) and
     * verify gets an extra false argument.
     */
    public static void startWalletOne(final Context context, final EpayCallBack epayCallBack) {
        ControllerCallback callback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                ControllerRouter.route("wallet", result.activity, ControllerJsonBuilder.getWalletJson(1),
                        new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult result) {
                                CoreData.biz = BizType.BIZ_WALLET;
                                CoreData.isOnWalletMode = false;

                                EpayEvent event = new EpayEvent();
                                event.biztype = BizType.BIZ_WALLET.type();
                                event.isSucc = result.isSuccess;
                                event.desp = result.msg;

                                ExitUtil.clearAll(event);
                            }
                        });
            }
        };
        VerifyGateway.verify(context, epayCallBack, VerifyGateway.getToken(context), BizType.BIZ_WALLET, callback, true, false);
    }

    /**
     * Opens the wallet with getWalletJson(2) and no completion callback, so nothing here resets
     * CoreData or calls ExitUtil when the controller returns.
     */
    protected static void startWalletTwo(final Context context, final EpayCallBack epayCallBack) {
        ControllerCallback callback = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                ControllerRouter.route("wallet", result.activity, ControllerJsonBuilder.getWalletJson(2),
                        null);
            }
        };
        VerifyGateway.verify(context, epayCallBack, VerifyGateway.getToken(context), BizType.BIZ_WALLET, callback, true, false);
    }
}
