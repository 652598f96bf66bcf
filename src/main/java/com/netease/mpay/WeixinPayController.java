/*
 * Pays an order through WeChat. initContent fetches the order's pay response with ListTask. When
 * MPayBridge supports pay and its callback class exists, applyPay sends H5 payments through
 * loadWxPayPage with a JSON message for the cloud platform. Otherwise handleResponse loads an H5
 * page for type 2 or calls the WeChat SDK through the throttled bridgeHelper for type 4. isAlive
 * counts the channel as usable when the bridge supports pay or WeChat is installed.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.WeixinHandlerActivity;
import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.server.response.H5PayParams;
import com.netease.mpay.server.response.H5PaymentResponse;
import com.netease.mpay.server.response.PayResponse;
import com.netease.mpay.server.response.SdkPaymentResponse;
import com.netease.mpay.login.ListTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.RequestCallback.ErrorCode2;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.UiUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WeixinPayController extends ChannelLinkPayPage {

    public WeixinPayController(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void initContent() {
        // Uses the order token and order id. A request failure goes to handleError.
        new ListTask(activity, ((AuthIntentParams) request).getGameId(), ((AuthIntentParams) request).getUserType(), orderInfo.token, ((AuthIntentParams) request).orderId, new RequestCallback<PayResponse>() {
            @Override
            public void onSuccess(PayResponse payResponse) {
                if (MPayBridge.getInstance().isPaySupported() && MPayBridge.getInstance().isCallbackClassExist()) {
                    applyPay(payResponse, ((AuthIntentParams) request).orderId);
                } else {
                    handleResponse(payResponse);
                }
            }


            @Override
            public void onFailure(ErrorCode2 errorCode2, String errorDesc) {
                handleError(errorCode2, errorDesc);
            }
        }).execute();
    }


    // type 2 opens an H5 payment page, type 4 pays through the WeChat SDK
    protected void handleResponse(PayResponse response) {
        // The cast requires a type 2 response to be an H5PaymentResponse. Any other type value
        // does nothing in this method.
        if (response.type == 2) {
            H5PaymentResponse resp = (H5PaymentResponse) response;
            loadUrlPage(new H5PayParams(resp.url, resp.params));
        } else if (response.type == 4) {
            bridgeHelper = new UiUtils.ThrottledTask<SdkPaymentResponse>() {
                @Override
                public boolean isValid(SdkPaymentResponse sdkPaymentResponse) {
                    // Builds a PayReq from the server's SDK fields and sends it. Any Throwable is
                    // logged and returns false instead of propagating.
                    try {
                        WeixinHandlerActivity.registerApp(sdkPaymentResponse.appId);
                        // The API is created without an app id. The id from the response is
                        // registered right after.
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
                        api.registerApp(sdkPaymentResponse.appId);

                        PayReq req = new PayReq();
                        req.appId = sdkPaymentResponse.appId;
                        req.partnerId = sdkPaymentResponse.partnerId;
                        req.prepayId = sdkPaymentResponse.prepayId;
                        req.packageValue = sdkPaymentResponse.packageValue;
                        req.nonceStr = sdkPaymentResponse.nonceStr;
                        req.timeStamp = sdkPaymentResponse.timeStamp;
                        req.sign = sdkPaymentResponse.sign;
                        api.sendReq(req);
                        return true;
                    } catch (Throwable e) {
                        Logger.error(e);
                        return false;
                    }
                }

                @Override
                public void onComplete() {
                    WeixinHandlerActivity.unRegisterApp();
                    // Unregisters the handler app, then reports the payment to the game as a
                    // cancel.
                    controller.notifyCancel(PayResultIntent2.PayRedirect.ORDER_RESULT);
                }
            };
            bridgeHelper.start(response);
        }
    }

    protected void applyPay(PayResponse resp, String orderId) {
        Logger.debug("mpay-cloud,applyPayWithExecutor,start");
        // Logs the start of a cloud "payH5" payment for this order.
        AnalyticsTracker.logCloudGamePayStart(activity, "payH5", orderId);
        if (resp instanceof H5PaymentResponse) {
            H5PaymentResponse h5Resp = (H5PaymentResponse) resp;
            // The message is {"m":"payH5","url":<h5 url>}. If a put fails, the error is logged and
            // the partly built JSON is still sent.
            JSONObject json = new JSONObject();
            try {
                json.put("m", "payH5");
                json.put("url", h5Resp.url);
            } catch (Exception e) {
                Logger.error(e);
            }
            Logger.debug("mpay-cloud,applyPayWithExecutor,wxpay给云平台的数据:" + json.toString());
            loadWxPayPage(new H5PayParams(h5Resp.url, h5Resp.params), json, orderId);
        } else {
            Logger.debug("mpay-cloud,applyPayWithExecutor,resp不是WeixinH5PayResp的实例");
            // A response that is not H5 is logged as a failed cloud payment. It then falls back to
            // handleResponse, so a type 4 response still goes to the WeChat SDK.
            AnalyticsTracker.logCloudGamePayFinish(activity, "payH5", orderId, "fail");
            handleResponse(resp);
        }
    }

    @Override
    boolean isAlive() {
        // Bridge pay support alone makes the channel usable. Otherwise WeChat must be installed.
        if (MPayBridge.getInstance().isPaySupported()) {
            return true;
        }

        return PackageUtils.isWeChatInstalled(activity);
    }
}
