package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.json.JSONObject;

/**
 * 用新卡支付：经“card”模块加卡（业务为加卡支付），成功后回到收银台用这张卡支付，失败时回收银台重新选择
 */
public class CardPayActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        if (savedInstanceState != null) {
            return;
        }
        CoreData.biz = BizType.BIZ_ADD_CARD_PAY;
        ControllerRouter.route("card", this, null, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                CoreData.biz = BizType.BIZ_Epay;
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (result.isSuccess && controller != null && result.obj instanceof JSONObject) {
                    controller.quickPayId = ((JSONObject) result.obj).optString("quickPayId");
                }
                finish();
                PayingActivity.start(CardPayActivity.this);
            }
        });
    }
}
