/*
 * Base payment confirmation sheet. initView lays out amounts, discount, pay method and prepaid
 * card deduction from one computed PayTableShowConfig. submit turns page input into a pay.htm
 * request with the pay method, deduction and selected promotions, and keeps it in lastPayJson.
 * Success and the close button end the payment through the "pay" controller's deal. A risk block
 * routes the "risk" controller and resends lastPayJson with the challenge data once that succeeds.
 */
package com.netease.epay.sdk.pay.ui;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigConstants;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.PayTableShowConfigHelper;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.PayTableShowConfig;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.support.CPhoneLauncher;
import com.netease.epay.sdk.pay.support.ErrorDialogHelper;
import com.netease.epay.sdk.pay.support.PayErrorHandler;
import com.netease.epay.sdk.pay.support.RiskInfoUploader;
import com.netease.epay.sdk.train.pay.SendRiskPrePayTk;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付确认页的基类：金额、优惠、支付方式与预付卡抵扣的展示，支付请求的提交与结果处理
 */
public class BasePayFragment extends SdkFragment implements View.OnClickListener {
    // 业务模块：1 短密码支付
    protected int moduleType;
    // 最近一次提交的支付请求，风控验证通过后带上挑战信息重新提交
    private JSONObject lastPayJson;

    /**
     * Expects a root containing the ftb, amount, discount, pay method and prepay views; every
     * displayed value comes from one calculate call.
     */
    protected void initView(View root) {
        FragmentTitleBar titleBar = root.findViewById(R.id.ftb);
        titleBar.setBackShow(false);
        titleBar.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses this sheet, then ends the payment with USER_ABORT through the
                // pay controller. If no pay controller is on the stack, the sheet just closes.
                trackEvent("closeButtonClicked", null);
                dismissAllowingStateLoss();
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (controller != null) {
                    controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
                }
            }
        });

        PayTableShowConfigHelper.Params params = new PayTableShowConfigHelper.Params();
        params.activity = getActivity();
        // calculate fills params.config in place, so it must run before any view below reads the
        // config.
        PayTableShowConfigHelper.calculate(params);
        PayTableShowConfig config = params.config;

        ((TextView) root.findViewById(R.id.tvPayAmount)).setText(getString(R.string.epaysdk_money, config.realPayAmount.toString()));
        TextView orderAmount = root.findViewById(R.id.tvOrderAmount);
        orderAmount.setVisibility(config.showOrderAmount ? View.VISIBLE : View.GONE);
        orderAmount.setText(getString(R.string.epaysdk_money, config.orderAmount.toString()));
        // The order amount is drawn struck through and is visible only when the config says so.
        orderAmount.setPaintFlags(orderAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView discount = root.findViewById(R.id.tvDiscount);
        discount.setVisibility(config.showDiscount ? View.VISIBLE : View.GONE);
        discount.setText(config.discountDesc);
        discount.setTextColor(config.discountColor);

        View payMethod = root.findViewById(R.id.llPayMethod);
        payMethod.setVisibility(config.showPaySelectorVisible ? View.VISIBLE : View.GONE);
        // The pay method row and the prepay row both send taps to onClick, which tells them apart
        // by view id.
        payMethod.setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tvPayMethod)).setText(config.bankCardDesc);
        TextView label = root.findViewById(R.id.tvPayMethodLabel);
        // The label is hidden when its text is null or empty.
        label.setVisibility(TextUtils.isEmpty(config.ebankCardLabel) ? View.GONE : View.VISIBLE);
        label.setText(config.ebankCardLabel);

        View prepay = root.findViewById(R.id.llPrepay);
        // The deduction shown is the prepaid card amount only while a card is selected and prepay
        // info exists; otherwise it shows "0.00".
        prepay.setVisibility(config.showPrePay ? View.VISIBLE : View.GONE);
        prepay.setOnClickListener(this);
        ((TextView) root.findViewById(R.id.tvPrepay)).setText(getString(R.string.epaysdk_momey_discount,
                PrepayInfo.selected && PayData.prepayInfo != null ? PayData.prepayInfo.deductionAmount : "0.00"));

        // Offers the local phone check for the current choice. A Card passes "quickpay" and its
        // quick pay id, balance passes "balance" with no id, and anything else passes null for
        // both.
        IPayChooser chooser = PayData.nowPayChooser;
        new CPhoneLauncher(getActivity()).tryStartCPhone(payMethodOf(chooser),
                chooser instanceof Card ? ((Card) chooser).getBankQuickPayId() : null);
    }

    /**
     * Maps the chooser to the payMethod value used by submit and the phone check; a null chooser
     * or another type gives null.
     */
    private static String payMethodOf(IPayChooser chooser) {
        if (chooser instanceof Card) {
            return "quickpay";
        } else if (chooser instanceof BalanceInfo) {
            return "balance";
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss this sheet before the next screen opens: the pay chooser through
        // requestMarketPosition, or the prepaid card page shown as a fragment in the same
        // activity.
        if (v.getId() == R.id.llPayMethod) {
            trackEvent("payMethodClicked", null);
            dismissAllowingStateLoss();
            PayChooserFragment.requestMarketPosition(getActivity());
        } else if (v.getId() == R.id.llPrepay) {
            dismissAllowingStateLoss();
            LogicUtil.showFragmentInActivity(new PrepayCardFragment(), getActivity());
        }
    }

    // 密码错误等需要重新输入时清空密码
    public void clearPwdInput(Boolean b) {
    }

    protected void trackEvent(String eventId, @Nullable Map<String, String> attrs) {
        // moduleType 1 tracks under payShortPassword, and any other value under payInfo, always
        // within the pay category.
        DATrackUtil.trackEvent(eventId, "pay", moduleType == 1 ? "payShortPassword" : "payInfo", attrs);
    }

    /**
     * 提交支付：加上当前支付方式、预付卡抵扣与选中的优惠，同时上传风控信息
     */
    public void submit(JSONObject json) {
        // Page fields go in as params, so they are written after JsonBuilder's common fields.
        JSONObject payJson = new JsonBuilder().build(json);
        LogicUtil.jsonPut(payJson, "payMethod", payMethodOf(PayData.nowPayChooser));
        // The deduction is sent under the same condition initView uses to show it.
        if (PrepayInfo.selected && PayData.prepayInfo != null) {
            LogicUtil.jsonPut(payJson, "precardDeductionAmount", PayData.prepayInfo.deductionAmount);
        }
        // The selected red paper, voucher and promotion ids are read from PayConstants at submit
        // time.
        LogicUtil.jsonPut(payJson, "redPaperId", PayConstants.getSelectedRedPaperId());
        LogicUtil.jsonPut(payJson, "voucherId", PayConstants.getSelectedVoucherId());
        LogicUtil.jsonPut(payJson, "promotionId", PayConstants.getSelectedPromotionId());
        // Stored before sending, so a risk challenge can resend this exact request with the
        // challenge fields added.
        lastPayJson = payJson;
        // Risk info is uploaded only when the remote switch equals SWITCH_ON; the upload does not
        // hold back the pay request.
        if (ConfigConstants.SWITCH_ON.equals(ConfigQuery.getInstance().query("epaysdk_aos_risk_info_switch"))) {
            new RiskInfoUploader().uploadRiskInfo(getActivity(), SendRiskPrePayTk.PAY_TYPE_PWD);
        }
        sendPay(payJson);
    }

    private void sendPay(JSONObject payJson) {
        // Shared by the first submission and risk retries, so both get the same success, error and
        // risk handling.
        HttpClient.startRequest("pay.htm", payJson, false, getActivity(), new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                // On success a toast is shown and the pay controller's deal gets code "000000",
                // which ends the payment and finishes the activity.
                trackEvent("paySuccess", null);
                ToastResult.makeToast(activity, true, R.string.epaysdk_pay_success).show();
                PayController controller = (PayController) ControllerRouter.getController("pay");
                if (controller != null) {
                    controller.deal(new BaseEvent("000000", null, activity));
                }
            }

            @Override
            public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {
                // 密码错误：提示服务端的信息（含剩余次数），重新输入
                clearPwdInput(true);
                ToastUtil.show(activity, response.retdesc);
            }

            @Override
            public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
                startRiskChallenge(activity, response);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                PayController controller = (PayController) ControllerRouter.getController("pay");
                // Returns true when either dialog took the failure. The pay error dialog, given
                // the pay controller's bizOrderId or null, is tried first; the change-card dialog
                // is tried only if that one declined.
                return new PayErrorHandler(controller != null ? controller.bizOrderId : null).showErrorDialog(response, getActivity())
                        || new ErrorDialogHelper(response).showChangeCardDialog(getActivity());
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // Failures no handler took get the default handling, and then the password input
                // is cleared.
                super.onUnhandledFail(activity, response);
                clearPwdInput(true);
            }
        });
    }

    // 风控要求再验证：验证通过后带上挑战信息重新提交
    private void startRiskChallenge(FragmentActivity activity, NewBaseResponse response) {
        // Only the challenge type and description from the risk response go to the risk
        // controller.
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "challengeType", response.riskType.challengeType);
        LogicUtil.jsonPut(json, "challengeDesc", response.riskType.challengeDesc);
        ControllerRouter.route("risk", activity, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // A resend needs a successful result whose obj is a JSONObject and an earlier
                // submit. Every challenge key is copied into lastPayJson, so a result
                // {"token":"t"} adds token to the stored request. Any other outcome clears the
                // password input instead.
                if (result.isSuccess && result.obj instanceof JSONObject && lastPayJson != null) {
                    JSONObject challenge = (JSONObject) result.obj;
                    Iterator<String> keys = challenge.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        LogicUtil.jsonPut(lastPayJson, key, challenge.opt(key));
                    }
                    // lastPayJson keeps the added keys, so a further risk block resends them along
                    // with any new ones.
                    sendPay(lastPayJson);
                } else {
                    clearPwdInput(true);
                }
            }
        });
    }
}
