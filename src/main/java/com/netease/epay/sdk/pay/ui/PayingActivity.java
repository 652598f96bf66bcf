/*
 * Queries the order's home data, copies it into the shared static holders BaseData and PayData,
 * picks a default pay method and then shows the short-password confirmation fragment. When the
 * chosen method is the "new card" fallback it opens the chooser instead, and when the user has no
 * short password it first routes to the "setPwd" controller. A failed query or a failed password
 * setup ends the payment through exitPay, which uses the "pay" controller when one is registered
 * and ExitUtil otherwise. start and restart bring an existing instance back through onNewIntent,
 * which runs the whole query again.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.SwitchAccountConfig;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.support.BaseSchemaPuller;
import com.netease.epay.sdk.pay.support.SwitchAccountHelper;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;
import com.netease.epay.sdk.train.pay.PayMethodTk;

import java.util.ArrayList;

/**
 * 收银台：查询订单金额与可用的支付方式，选中默认方式后显示支付确认（短密码），没有可用方式时打开选择
 */
public class PayingActivity extends SdkActivity {

    /**
     * CLEAR_TOP with SINGLE_TOP makes an existing PayingActivity receive onNewIntent instead of
     * stacking a second copy; NEW_TASK is added only for a non-Activity context, which Android
     * requires in that case.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PayingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 账号、额度变了，重新打开收银台查询支付方式
    public static void restart(Activity activity) {
        // A null activity does nothing. The finishing activity is still an Activity, so the
        // restart is launched without NEW_TASK.
        if (activity == null) {
            return;
        }
        activity.finish();
        start(activity);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        // The query runs only on first creation; after recreation the restored fragments are kept
        // and nothing is reloaded.
        if (savedInstanceState == null) {
            loadPayMethods();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every new intent, for example from restart or from CardPayActivity going back to the
        // cashier, queries again, so the stored data and the default chooser are refreshed.
        loadPayMethods();
    }

    private void loadPayMethods() {
        Train.get(new PayMethodTk(HomeData.class)).of(this).exe(new IReceiver() {
            @Override
            protected void success(Object data) {
                onHomeData((HomeData) data);
            }

            @Override
            protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                // Any failure of the home-data query ends the payment with the response's event.
                exitPay(new BaseEvent(response, PayingActivity.this));
                return true;
            }
        });
    }

    private void onHomeData(HomeData data) {
        data.initAmountData();
        BaseData.accountState = data.accountState;
        BaseData.hasShortPwd = data.hasShortPwd;
        // The list is copied so BaseData keeps its own list. A null list stays null, and
        // defaultChooser then skips both card loops.
        BaseData.cardInfos = data.cardInfos != null ? new ArrayList<Card>(data.cardInfos) : null;
        PayData.balanceInfo = data.balanceInfo;
        PayData.ebankInfo = data.ebankInfo;
        PayData.newBindCardInfo = data.newBindCardInfo;
        PayData.promoteLimitDto = data.promoteLimitDto;
        PayData.mainAccountId = data.mainAccountId;
        PayController controller = (PayController) ControllerRouter.getController("pay");
        // quickPayId comes from the registered "pay" controller. Without that controller null is
        // passed and the preferred-card step is skipped.
        PayData.nowPayChooser = defaultChooser(controller != null ? controller.quickPayId : null);
        BaseSchemaPuller.startPull(this);

        // defaultChooser's last fallback is a new PayChooserImpl, so this branch means no
        // preferred card, balance or usable card was found.
        if (PayData.nowPayChooser instanceof PayChooserImpl) {
            // 没有可用的支付方式：去选择（可快速切换账号时先查询能否切换）
            if (SwitchAccountConfig.query().isEnableQuickSwitch()) {
                new SwitchAccountHelper() {
                    @Override
                    protected void onSwitchAccountPermit(SwitchAccountPermit accountPermit) {
                        // The chooser opens only when the permit callback runs; the permit itself
                        // is not read here.
                        PayChooserFragment.requestMarketPosition(PayingActivity.this);
                    }
                }.requestSwitchAccountPermit(this);
            } else {
                PayChooserFragment.requestMarketPosition(this);
            }
        } else if (!BaseData.hasShortPwd) {
            // 还没有短密码：先设置
            ControllerRouter.route("setPwd", this, ControllerJsonBuilder.getSetPwdJson(false, false), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult result) {
                    if (result.isSuccess) {
                        // The flag is set locally, so the confirmation page treats the password as
                        // existing without a new query.
                        BaseData.hasShortPwd = true;
                        backToPayment();
                    } else {
                        // The setPwd result's code and message become the exit event for the
                        // payment.
                        exitPay(new BaseEvent(result.code, result.msg, PayingActivity.this));
                    }
                }
            });
        } else {
            backToPayment();
        }
    }

    // 优先指定的卡，其次可用的余额、第一张可用的卡；都没有时为“新卡”
    private static IPayChooser defaultChooser(String quickPayId) {
        // Example: quickPayId "A", cards [B usable, A unusable], balance usable and displayed. A
        // is skipped as unusable and the balance is returned; if the balance were unusable or
        // hidden, B would be returned; with no usable card either, the result is a new
        // PayChooserImpl.
        if (BaseData.cardInfos != null && !TextUtils.isEmpty(quickPayId)) {
            for (Card card : BaseData.cardInfos) {
                if (quickPayId.equals(card.getBankQuickPayId()) && card.isUsable()) {
                    return card;
                }
            }
        }
        // Reads PayData.balanceInfo, so onHomeData must store it before calling here, as it does.
        if (BalanceInfo.isBalanceUsable() && PayData.balanceInfo.display) {
            return PayData.balanceInfo;
        }
        if (BaseData.cardInfos != null) {
            for (Card card : BaseData.cardInfos) {
                if (card.isUsable()) {
                    return card;
                }
            }
        }
        return PayChooserImpl.newInstance();
    }

    private void exitPay(BaseEvent event) {
        // The pay controller handles the event when registered; otherwise the failure callback
        // gets the event's code and message directly.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.deal(event);
        } else {
            ExitUtil.failCallback(event.code, event.msg);
        }
    }

    /**
     * 关掉选择、预付卡等页面，回到支付确认
     */
    public void backToPayment() {
        // Every open DialogFragment is dismissed allowing state loss, so this can run after
        // onSaveInstanceState without throwing. A fresh PayShortyFragment is then shown.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        LogicUtil.showFragmentInActivity(PayShortyFragment.newInstance(), this);
    }
}
