/*
 * Sends a redirect request to "redirect_kylin.htm" and turns each reply into a final result, a
 * dialog or face verification, reporting the outcome through ResultCallback. Control runs from
 * sendRedirectRequest to handleResponse and then to dispatchCode, which picks a dialog, face
 * verification or a direct result. The fields command and route are shared between the request
 * builder and the response handler. Confirming the relate dialog rewrites them and sends the
 * request again, so the next reply is handled by the "relate_confirm" branch instead of being
 * dispatched.
 */
package com.netease.epay.sdk.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.messenger.R;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.model.KylinRedirectResp;

import org.json.JSONException;
import org.json.JSONObject;

class KylinRedirectHandler {

    /**
     * Stays null until the relate dialog is confirmed. It then holds the dispatched code,
     * "1000001" or "1000002", which is sent back as data.route and checked by handleResponse.
     */
    private String route;
    /**
     * Starts as the constructor value. Once the relate dialog is confirmed it becomes
     * "relate_confirm", and every later request, retries included, keeps it.
     */
    private String command;
    private String uuid;
    private FragmentActivity activity;
    private KylinRedirectHandler.ResultCallback callback;

    public KylinRedirectHandler(FragmentActivity activity, String command, String uuid, KylinRedirectHandler.ResultCallback callback) {
        this.command = command;
        this.uuid = uuid;
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Maps the route of a successful reply to one action. A code outside these six cases does
     * nothing, so no callback is made.
     */
    private void dispatchCode(final String code, final String data) {
        switch (code) {
            // The dialog shows only a message. Dismissing it reports a failure event that carries
            // the server code and the ext text.
            case "1000000":
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(code, data, new OnlyMessageFragment.IOnlyMessageCallback() {
                    @Override
                    public void callback(String thisCode, String thisDesp) {
                        EpayEvent event = new EpayEvent();
                        event.isSucc = false;
                        event.code = code;
                        event.desp = data;
                        callback.onEvent(event, activity);
                    }
                }), activity);
                break;
            case "1000002":
                showRelateDialog(code, data, true);
                break;
            case "1000001":
                showRelateDialog(code, data, false);
                break;
            case "1000004":
                verifyFace();
                break;
            // The server route is replaced by "000000" and ext is passed on as the result data.
            case "1000003":
                if (callback == null)
                    return;
                callback.onResult(new ControllerResult("000000", data));
                break;
            // Hands the raw route and ext back in a KylinData on result.obj, leaving the next step
            // to the caller.
            case "1000100":
                if (callback == null)
                    return;
                ControllerResult result = new ControllerResult(code, data);
                KylinRedirectResp.KylinData kylinData = new KylinRedirectResp.KylinData();
                kylinData.route = code;
                kylinData.ext = data;
                result.obj = kylinData;
                callback.onResult(result);
                break;
        }
    }

    /**
     * The left button cancels with event code "-100". The right button stores the route, switches
     * the command to "relate_confirm" and resends. Both buttons track the user's choice.
     */
    private void showRelateDialog(final String route, final String msg, final boolean isCurrentUser) {
        TwoButtonMessageFragment fragment = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getRight() {
                return "关联";
            }

            @Override
            public String getMsg() {
                return msg;
            }

            @Override
            public void leftClick() {
                EpayEvent back = new EpayEvent();
                back.isSucc = false;
                back.code = "-100";
                back.desp = "用户手动退出该业务";
                callback.onEvent(back, activity);

                DATrackUtil.trackEventWithBizType("cancel", "assosiateConfirm", "assosiateConfirm", CoreData.biz.getEpayNetReqVal(false));
            }

            @Override
            public void rightClick() {
                command = "relate_confirm";
                KylinRedirectHandler.this.route = route;
                sendRedirectRequest();

                DATrackUtil.trackEventWithBizType("confirm", "assosiateConfirm", "assosiateConfirm", CoreData.biz.getEpayNetReqVal(false));
            }
        });
        LogicUtil.showFragmentInActivity(fragment, activity);
    }

    /**
     * Routes to the face controller with the "verify" action for uuid. Every result is forwarded
     * to onResult, and a successful one also shows a toast first.
     */
    private void verifyFace() {
        JSONObject controllerParams = ControllerJsonBuilder.getFaceJson("verify", uuid);
        ControllerRouter.route("face", activity, controllerParams, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                if (result.isSuccess) {
                    ToastResult.makeToast(result.activity, true, R.string.epaysdk_sdk_ver_suc).show();
                }
                callback.onResult(result);
            }
        });
    }

    /**
     * The right button repeats sendRedirectRequest with the current command and route. The left
     * button reports a failure with the given code and msg. An empty msg shows fallback text,
     * while the event still carries the original msg.
     */
    private void showRetryDialog(final String code, final String msg) {
        TwoButtonMessageFragment fragment = TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {

            @Override
            public String getRight() {
                return "重试";
            }

            @Override
            public String getMsg() {
                if (TextUtils.isEmpty(msg)) {
                    return "操作失败";
                } else {
                    return msg;
                }
            }

            @Override
            public void leftClick() {
                EpayEvent event = new EpayEvent();
                event.isSucc = false;
                event.code = code;
                event.desp = msg;
                callback.onEvent(event, activity);
            }

            @Override
            public void rightClick() {
                sendRedirectRequest();
            }
        });
        LogicUtil.showFragmentInActivity(fragment, activity);
    }

    /**
     * 发送 redirect 请求
     */
    public void sendRedirectRequest() {
        JsonBuilder builder = new JsonBuilder();
        JSONObject json = builder.build();
        // Body shape: command at the top level next to the JsonBuilder fields, with data holding
        // uuid and, only for "relate_confirm", the route.
        JSONObject data = new JSONObject();
        try {
            json.put("command", command);
            if ("relate_confirm".equals(command)) {
                data.put("route", route);
            }
            data.put("uuid", uuid);

            json.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.startRequest("redirect_kylin.htm", json, false,
                activity, new NetCallback<KylinRedirectResp>() {
                    @Override
                    public void success(FragmentActivity fragmentActivity, KylinRedirectResp resp) {
                        handleResponse(fragmentActivity, resp);
                    }

                    @Override
                    public boolean parseFailureBySelf(NewBaseResponse resp) {
                        // A failed response also gets a retry dialog built from its retcode and
                        // retdesc, and the return value is left to the base class.
                        showRetryDialog(resp.retcode, resp.retdesc);
                        return super.parseFailureBySelf(resp);
                    }
                }
        );
    }

    /**
     * Example: a dispatched route "1000002" opens the relate dialog. Confirming it sends
     * "relate_confirm" with route "1000002", and a "200" reply then runs verifyFace. With route
     * "1000001" the same reply yields result "000000". Any kylinCode other than "200" shows a
     * retry dialog.
     */
    private void handleResponse(FragmentActivity fragmentActivity, KylinRedirectResp resp) {
        if (resp.kylinResult != null) {
            if (!"200".equals(resp.kylinResult.kylinCode)) {
                showRetryDialog(resp.kylinResult.kylinCode, resp.kylinResult.kylinMsg);
            } else {
                if ("relate_confirm".equals(command)) {
                    if ("1000002".equals(route)) {
                        verifyFace();
                    } else {
                        if (callback != null) {
                            callback.onResult(new ControllerResult("000000", ""));
                        }
                    }
                } else {
                    if (resp.kylinResult.kylinData != null) {
                        dispatchCode(resp.kylinResult.kylinData.route, resp.kylinResult.kylinData.ext);
                    } else {
                        handleDataError();
                    }
                }
            }
        } else {
            handleDataError();
        }
    }

    /**
     * Code "-103" covers a reply with no kylinResult, or a non-relate reply with no kylinData.
     */
    private void handleDataError() {
        showRetryDialog("-103","服务器返回数据有误");
    }

    /**
     * 调用结果返回
     */
    public interface ResultCallback {
        void onResult(ControllerResult result);

        void onEvent(EpayEvent event, Activity activity);
    }
}
