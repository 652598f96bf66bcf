/*
 * Transparent activity that checks an outer URL with the server before opening it, then reports a
 * result back to the "h5router" controller. The url extra is sent to valid_outer_url.htm. A legal
 * response with a redirect URL is offered first to UrlBizManager and, if no business handler takes
 * it, opened in WebViewActivity. The outcome arrives either through the OuterHybrid callback or
 * through onActivityResult, and both paths end in deal.
 */
package com.netease.epay.sdk.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.h5router.R;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.router.biz.UrlBizManager;

import org.json.JSONObject;

public class H5TransferActivity extends SdkActivity {

    private final static int LAUNCH_H5_REQUEST_CODE = 1000;

    /**
     * Closes this activity, then passes the event on; if no router controller is registered, the
     * event is dropped.
     */
    private void deal(BaseEvent event) {
        finish();
        H5RouterController controller = (H5RouterController) ControllerRouter.getController("h5router");
        if (controller != null) {
            controller.deal(event);
        }
    }

    private void handleUrl(String redirectUrl) {
        // Registered before the URL is handled, so a result from the hybrid layer can reach deal.
        // Success maps to 000000, a failure keeps its own code, and a null event becomes -101.
        OuterHybrid.getInstance().addCommonCallBack(new OuterHybrid.OuterCommonCallBack() {
            @Override
            public void onResult(String method, EpayEvent event) {
                String code;
                String desp;
                if (event != null) {
                    code = event.isSucc ? "000000" : String.valueOf(event.code);
                    desp = event.desp;
                } else {
                    code = "-101";
                    desp = "SDK内部出现错误退出";
                }
                deal(new BaseEvent(code, desp));
            }
        });
        // 先交给UrlBizManager处理，不匹配的时候，再用webview来显示
        if (!UrlBizManager.getInst().handleBiz(this, redirectUrl)) {
            WebViewActivity.launch(this, redirectUrl, LAUNCH_H5_REQUEST_CODE);
        }
    }


    private void verify(String url) {
        JSONObject reqData = new JsonBuilder().build();
        LogicUtil.jsonPut(reqData, "requestUrl", url);
        HttpClient.startRequest("valid_outer_url.htm", reqData, false, null, new NetCallback<UrlValidateResult>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                deal(new BaseEvent(response.retcode, response.retdesc));
            }

            @Override
            public void success(FragmentActivity activity, UrlValidateResult resp) {
                // Both the legal flag and a non-empty redirect URL are required; anything else,
                // including a null body, ends with -103.
                if (resp != null && resp.legal && !TextUtils.isEmpty(resp.redirectUrl)) {
                    handleUrl(resp.redirectUrl);
                } else {
                    deal(new BaseEvent("-103", "服务器返回数据有误"));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_H5_REQUEST_CODE) {
            // RESULT_OK (-1) becomes 000000; any other code is passed on as its number, so a
            // cancel (0) arrives as "0" with no description.
            String code = resultCode == Activity.RESULT_OK ? "000000" : String.valueOf(resultCode);
            deal(new BaseEvent(code, null));
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        // Validation starts as soon as the activity is created, behind the transparent layout.
        verify(getIntent().getStringExtra("url"));
    }

}
