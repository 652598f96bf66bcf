/*
 * Shows a help dialog for a verification SMS that did not arrive. A non-empty "content" argument
 * is shown as is. Otherwise the text comes from the "type" argument and, for the epay types, from
 * the login type of BaseData.getBus() and whether a "modifyPhone" controller is registered. Two
 * variants carry clickable spans: the URS text opens a web page, and getModifyTip's link routes to
 * modifyPhone with the phone number. The confirm button dismisses the dialog, and onStart fixes
 * its width.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

public class NoSmsFragment extends SdkFragment implements View.OnClickListener {

    /**
     * Type codes stored under "type"; a value matching no branch leaves content null, and
     * tvContent keeps its layout text.
     */
    public static final int TYPE_EPAYSEND = 1;
    public static final int TYPE_BANKSEND = 2;
    public static final int TYPE_URSSMS = 3;
    public static final int TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE = 4;
    public static final int TYPE_NEW_PHONE_NUM = 5;

    /**
     * Text for TYPE_URSSMS; the link in onCreateView uses fixed character offsets into this exact
     * string.
     */
    public static final String URSSMS_TEXT_PATTERN = "1.请确认当前是否在使用该手机号\n" +
            "2.请检查短信是否被手机安全软件拦截\n" +
            "3.若手机号已停用，请进入网易账号中信更换手机号，前往更换";

    /**
     * These texts are instance fields, so BaseData.getSerivcePhone() is read when the fragment
     * object is constructed, not when the view is built.
     */
    private final String BANK_SEND_TEXT =
            "1.请确认当前是否为银行预留手机号\n" +
                    "2.请检查短信是否被手机安全软件拦截\n" +
                    "3.若预留手机已停用，请联系银行客服\n" +
                    "4.若您已联系银行更换手机号码，请重新绑定该银行卡再使用\n" +
                    "5.获取更多帮助，请拨打客服电话\n" +
                    BaseData.getSerivcePhone();

    private final String MODIFY_RIGHT_NOW = "前往修改";

    private final String NOT_BANK_SEND_TEXT_PATTERN = "1.请检查短信是否被手机安全软件拦截\n"
            + "2.若手机已停用，请至网易支付APP「我的」-「设置」-「安全设置」页面更换手机号码\n" +
            "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();
    //%s 处填入可点击的"前往修改"
    private final String NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE = "1.请检查短信是否被手机安全软件拦截\n"
            + "2.若手机已停用，请%s\n" +
            "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String CBG_SE_MOBILE_TEXT_PATTERN = "1.请检查短信是否被手机安全软件拦截\n"
            + "2.若手机已停用，请至当前藏宝阁APP-我的钱包-安全设置中修改安全手机号即可更换为最新的手机号码\n" +
            "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String THIRD_PARTY_SE_MOBILE_TEXT_PATTERN = "1.请检查短信是否被手机安全软件拦截\n"
            + "2.若手机已停用，请至网易藏宝阁APP-我的-我的钱包-支付管理-修改安全手机号，更换为最新的手机号码\n" +
            "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String MARKET_SE_MOBILE_TEXT_PATTERN = "1.请检查短信是否被手机安全软件拦截\n"
            + "2.若手机已停用，请至网易藏宝阁APP-游好铺-我的-我的游好铺钱包-支付管理-修改安全手机号即可更换为最新的手机号码\n" +
            "3.获取更多帮助，请拨打客服电话\n" + BaseData.getSerivcePhone();

    private final String NEW_PHONE_WARMING = "1.请检查短信是否被手机安全软件拦截\n"
            + "2.请确保手机未欠费\n" +
            "3.若该手机号验证短信获取不到，请重新绑定手机号";

    /**
     * Filled from the arguments in onCreateView; if it is empty when the modify link is tapped, it
     * is overwritten with BaseData.accountMobile.
     */
    private String phoneNum;

    public static NoSmsFragment getInstance(int type, String phoneNum) {
        NoSmsFragment fragment = new NoSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("phoneNum", phoneNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Keep
    public static NoSmsFragment getInstance(String content) {
        NoSmsFragment fragment = new NoSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.epaysdk_frag_no_sms, null);
        TextView tvContent = root.findViewById(R.id.tvContent);

        CharSequence content=null;
        // TYPE_EPAYSEND is the default only when there are no arguments at all; with arguments but
        // no "type" key the value becomes 0.
        int type = TYPE_EPAYSEND;
        if (getArguments() != null) {
            content = getArguments().getString("content");
            type = getArguments().getInt("type");
            phoneNum = getArguments().getString("phoneNum");
        }
        // A non-empty content argument takes precedence over every type branch.
        if (TextUtils.isEmpty(content)) {
            if (type == TYPE_BANKSEND) {
                // Only the bank-sent case reveals tvHint.
                root.findViewById(R.id.tvHint).setVisibility(View.VISIBLE);
                content = BANK_SEND_TEXT;
                tvContent.setText(content);
            } else if (type == TYPE_EPAYSEND || type == TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE) {
                BaseController controller = ControllerRouter.getController("modifyPhone");
                // haveRight is true exactly when a "modifyPhone" controller is registered.
                boolean haveRight = controller != null ? true : false;
                // The login types are checked in order; CHANNELWALLET always gets fixed text,
                // whatever haveRight is.
                if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.CHANNELWALLET) {
                    content = CBG_SE_MOBILE_TEXT_PATTERN;
                } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.THIRD_PARTY) {
                    if (haveRight)
                        content = THIRD_PARTY_SE_MOBILE_TEXT_PATTERN;
                    else
                        content = getModifyTip();
                } else if (BaseData.getBus() != null && BaseData.getBus().getUserLoginType() == UserCredentialsInternal.LoginType.MARKET) {
                    if (haveRight)
                        content = MARKET_SE_MOBILE_TEXT_PATTERN;
                    else
                        content = getModifyTip();
                } else {
                    // Trace: default login with TYPE_EPAYSEND and no controller gives the
                    // clickable modify tip, and with a controller gives the plain text;
                    // TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE always gives the plain text.
                    if (!haveRight && type != TYPE_EPAYSEND_WITHOUT_MODFIY_PHONE) {
                        content = getModifyTip();
                    } else
                        content = NOT_BANK_SEND_TEXT_PATTERN;
                }
                tvContent.setText(content);
            } else if (type == TYPE_URSSMS) {
                SpannableString spannableString = new SpannableString(URSSMS_TEXT_PATTERN);
                EpayClickableSpan span = new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
                    @Override
                    public void onClick(@NonNull View widget) {
                        WebViewActivity.launch(getContext(), "https://m.reg.163.com");
                    }
                };
                //链接范围为末尾的"前往更换"
                spannableString.setSpan(span,
                        61,
                        65,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                content = spannableString;
                tvContent.setText(content);
            } else if (type == TYPE_NEW_PHONE_NUM) {
                content = NEW_PHONE_WARMING;
                tvContent.setText(content);
            }
        }else {
            tvContent.setText(content);
        }

        // Without LinkMovementMethod, the clickable spans would not receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        UiUtil.stripUnderLineFromTextViewLinks(tvContent, getResources().getColor(R.color.epaysdk_text_link));

        View button = root.findViewById(R.id.btn_nosms_confirm_c);
        button.setOnClickListener(this);

        return root;
    }

    //生成带可点击"前往修改"的提示，点击后路由到修改手机号
    private CharSequence getModifyTip() {
        // indexOf returns the first match, which is the substituted link text because the pattern
        // before %s does not contain it.
        String content = String.format(NOT_BANK_SEND_TEXT_PATTERN_NO_MODIFY_PHONE, MODIFY_RIGHT_NOW);
        int modifyIndex = content.indexOf(MODIFY_RIGHT_NOW);
        SpannableString spannableString = new SpannableString(content);
        EpayClickableSpan clickableSpan = new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
            @Override
            public void onClick(@NonNull View widget) {
                JSONObject params = new JSONObject();
                // The fallback is written into the field, so later taps reuse the account mobile
                // number.
                if (TextUtils.isEmpty(phoneNum)) phoneNum = BaseData.accountMobile;
                LogicUtil.jsonPut(params, "verifyPhone", phoneNum);
                ControllerRouter.route("modifyPhone", getContext(), params, new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult result) {
                        // Result code "090070" returns with no further action; any other result
                        // ends the flow through SdkExitKeeper with code "-100".
                        if ("090070".equals(result.code))
                            return;
                        else
                            SdkExitKeeper.callExitFailed("-100", "用户手动退出该业务");
                    }
                });


            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE limits the link to exactly the four substituted characters.
        spannableString.setSpan(clickableSpan, modifyIndex, modifyIndex + MODIFY_RIGHT_NOW.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_nosms_confirm_c) {
            // Dismissing with state loss allowed lets the tap close the dialog even after the host
            // has saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window can be null, for example when the fragment is not shown as a
        // dialog, so the size is only set when both exist.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int width = UiUtil.dp2px(getContext(), 300);
            // The width is fixed at 300dp converted to pixels, and the height wraps the content.
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
