/*
 * Shows the SMS code screen after a card has been signed. arguments() packs phone, quickPayId,
 * chargeId, amount and the sign request; the inner Router, an IntentRouter, restores these and
 * saves them again with the fragment's state. On done, the Router pays with the code when the host
 * is CardPayActivity and otherwise confirms the signing. The result goes to the "pay" or "card"
 * controller. Resend repeats the sign request and takes the new quickPayId and chargeId from its
 * response.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.model.CardResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.support.PayErrorHandler;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加卡的短信验证码页：签约时验证码已发到预留手机。加卡时验证码确认签约；加卡支付时（在CardPayActivity）
 * 用新卡付款，付款成功后保存加卡中设置的短密码。页面状态由IntentRouter保存与恢复
 */
public class AddCardPage extends FullSdkFragment implements View.OnClickListener {
    /**
     * Holds the page state read below (phone, amount, quickPayId, chargeId, resend JSON and the
     * host activity) and receives resend taps.
     */
    private IntentRouter router;
    private EditText codeInput;

    // 页面参数：签约返回的卡与支付单、手机号，重发验证码时再次提交的签约请求
    public static Bundle arguments(String phone, AddCardInfoPay info, JSONObject signJson) {
        // The sign JSON is stored as a string because a Bundle can't hold a JSONObject; requestSms
        // parses it again.
        Bundle bundle = new Bundle();
        bundle.putString("addcard_phone", phone);
        bundle.putString("addcard_quickPayId", info.quickPayId);
        bundle.putString("addcard_chargeId", info.chargeId);
        bundle.putParcelable("pay_order_amount", info.amount);
        bundle.putString("reSendSmsJsonString", signJson.toString());
        return bundle;
    }

    public static AddCardPage newInstance(Bundle arguments) {
        AddCardPage page = new AddCardPage();
        page.setArguments(arguments);
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        router = new Router();
        // Saved state takes precedence over the arguments, so a recreated page uses what saveState
        // wrote rather than the original sign result.
        router.restoreState(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        router.saveState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.epaysdk_frag_addcard_sms, null);
        ((ActivityTitleBar) findV(R.id.atb)).setTitle(getString(R.string.epaysdk_input_sms_code));
        ((TextView) findV(R.id.tv_addcard_sms_tip)).setText(getString(R.string.epaysdk_sms_sent_to_xx, LogicUtil.formatPhoneNumber(router.phone)));
        // The amount line shows, and the button says confirm-pay, only inside CardPayActivity with
        // an amount present.
        boolean pay = getActivity() instanceof CardPayActivity && router.amount != null;
        TextView amount = findV(R.id.tvPayAmount);
        amount.setVisibility(pay ? View.VISIBLE : View.GONE);
        if (pay) {
            amount.setText(getString(R.string.epaysdk_money, router.amount.payOrderAmount));
        }
        codeInput = findV(R.id.et_input_sms);
        SendSmsButton sendButton = findV(R.id.btn_send_sms);
        // 签约时已发送，直接开始倒计时
        sendButton.sendSms(false);
        // The button's resend requests reach Router.sendSms.
        sendButton.setListener(router);
        Button done = findV(R.id.btn_done);
        done.setText(pay ? R.string.epaysdk_confirm_pay : R.string.epaysdk_ok);
        done.setOnClickListener(this);
        new EditBindButtonUtil(done).addEditText(codeInput);
        updateViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            router.onSmsResult(codeInput.getText().toString());
        }
    }

    private class Router extends IntentRouter {

        Router() {
            super(AddCardPage.this);
        }

        @Override
        public void sendSms() {
            // Sending an SMS and requesting one are the same action here: resubmit the sign
            // request.
            requestSms();
        }

        // 再次提交签约，服务端重发验证码
        @Override
        public void requestSms() {
            try {
                // On success the new quickPayId and chargeId replace the old ones, so the next
                // confirm or pay uses them. A parse failure only prints the stack trace and sends
                // nothing.
                HttpClient.startRequest("sign_card.htm", new JSONObject(resendSmsJson), false, activity, new NetCallback<AddCardInfoPay>() {
                    @Override
                    public void success(FragmentActivity activity, AddCardInfoPay info) {
                        quickPayId = info.quickPayId;
                        chargeId = info.chargeId;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSmsResult(String code) {
            // The host activity, not the arguments, decides between paying and confirming the
            // signing.
            if (activity instanceof CardPayActivity) {
                pay(code);
            } else {
                confirmSign(code);
            }
        }

        private void confirmSign(String code) {
            // The request starts from the card controller's builder and adds the signed card's
            // quickPayId and the typed code.
            JSONObject json = AddOrVerifyCardController.getRequestJsonBuilder().build();
            LogicUtil.jsonPut(json, "quickPayId", quickPayId);
            LogicUtil.jsonPut(json, "authCode", code);
            HttpClient.startRequest("sign_card_confirm.htm", json, false, activity, new NetCallback<CardResult>() {
                @Override
                public void success(final FragmentActivity activity, final CardResult card) {
                    final AddOrVerifyCardController controller = ControllerRouter.getController("card");
                    // With no card controller the activity just finishes and no result is
                    // reported.
                    if (controller == null) {
                        activity.finish();
                    } else if (controller.getShortPayPwd() != null) {
                        // 加卡中设置的短密码在加卡成功后保存
                        JSONObject pwd = AddOrVerifyCardController.getRequestJsonBuilder().build();
                        LogicUtil.jsonPut(pwd, "shortPayPwd", controller.getShortPayPwd());
                        LogicUtil.jsonPut(pwd, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getBusByCtrlKey("card")));
                        HttpClient.startRequest("set_short_pay_pwd.htm", pwd, false, activity, new SetPwdNetCallBack(activity) {
                            @Override
                            protected void goNextStep(boolean isSuccess) {
                                // The card is reported whether or not saving the password
                                // succeeded; smsVerified carries that outcome.
                                card.smsVerified = isSuccess;
                                finishAddCard(controller, activity, card);
                            }
                        });
                    } else {
                        finishAddCard(controller, activity, card);
                    }
                }

                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                    // The wrong code is cleared before the default failure handling, so the user
                    // types a new one.
                    codeInput.setText("");
                    super.onUnhandledFail(activity, response);
                }
            });
        }

        private void pay(String code) {
            // Paying with the new card uses the quickpay method plus the signed quickPayId, the
            // sign response's chargeId and the code.
            JSONObject json = new JsonBuilder().build();
            LogicUtil.jsonPut(json, "payMethod", "quickpay");
            LogicUtil.jsonPut(json, "quickPayId", quickPayId);
            LogicUtil.jsonPut(json, "chargeId", chargeId);
            LogicUtil.jsonPut(json, "authCode", code);
            HttpClient.startRequest("pay.htm", json, false, activity, new NetCallback<Object>() {
                @Override
                public void success(final FragmentActivity activity, Object result) {
                    ToastResult.makeToast(activity, true, R.string.epaysdk_pay_success).show();
                    ShortPayPwdSetter pwdSetter = new ShortPayPwdSetter() {
                        @Override
                        protected void onPwdSaved() {
                            finishPay(activity);
                        }
                    };
                    // submitShortPayPwd returning false means no save was started, so the payment
                    // finishes at once; otherwise it finishes in onPwdSaved.
                    if (!pwdSetter.submitShortPayPwd(activity)) {
                        finishPay(activity);
                    }
                }

                @Override
                public boolean parseFailureBySelf(NewBaseResponse response) {
                    PayController controller = ControllerRouter.getController("pay");
                    // The error dialog gets the pay controller's bizOrderId, or null without that
                    // controller, and its result is this callback's answer.
                    return new PayErrorHandler(controller != null ? controller.bizOrderId : null).showErrorDialog(response, activity);
                }

                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                    codeInput.setText("");
                    super.onUnhandledFail(activity, response);
                }
            });
        }
    }

    private static void finishAddCard(AddOrVerifyCardController controller, FragmentActivity activity, CardResult card) {
        // The card result rides on the event's obj with code "000000" for the card controller.
        BaseEvent event = new BaseEvent("000000", null, activity);
        event.obj = card;
        controller.deal(event);
    }

    private static void finishPay(FragmentActivity activity) {
        // Without a pay controller only the activity closes.
        PayController controller = ControllerRouter.getController("pay");
        if (controller != null) {
            controller.deal(new BaseEvent("000000", null, activity));
        } else {
            activity.finish();
        }
    }
}
