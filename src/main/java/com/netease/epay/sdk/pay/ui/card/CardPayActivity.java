/*
 * Switches the shared business type to add-card-pay and routes to the "card" controller. When that
 * returns a Bundle, AddCardPage is shown with it as arguments. Any other result, or exitNotify,
 * sets the type back to BIZ_Epay, closes this activity and reopens PayingActivity. Both exits
 * reset CoreData.biz, because it is shared state that later requests read.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.ui.PayingActivity;

/**
 * 用新卡支付：经“card”模块加卡（业务为加卡支付），签约后在本页（AddCardPage）用短信验证码付款；
 * 加卡未完成或离开时回到收银台重新选择
 */
public class CardPayActivity extends FragmentLayoutActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // A recreated activity keeps its restored fragment and doesn't route to "card" again.
        if (savedInstanceState != null) {
            return;
        }
        CoreData.biz = BizType.BIZ_ADD_CARD_PAY;
        ControllerRouter.route("card", this, null, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // 加卡结束，付款（与结果）仍属原来的支付
                CoreData.biz = BizType.BIZ_Epay;
                // Success without a Bundle, or any failure, goes back to the cashier.
                if (result.isSuccess && result.obj instanceof Bundle) {
                    setContentFragment(AddCardPage.newInstance((Bundle) result.obj));
                } else {
                    backToCashier();
                }
            }
        });
    }

    @Override
    public Fragment getFirstFragment() {
        // No fragment at first; content is set only when the card flow returns.
        return null;
    }

    @Override
    public void exitNotify(ErrorCode.CUSTOM_CODE code) {
        backToCashier();
    }

    private void backToCashier() {
        // The business type is reset before the cashier reopens, so its requests don't carry the
        // add-card-pay type.
        CoreData.biz = BizType.BIZ_Epay;
        finish();
        PayingActivity.start(this);
    }
}
