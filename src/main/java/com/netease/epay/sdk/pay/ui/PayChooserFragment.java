/*
 * Shows the payment-method chooser, which has three parts: a list of options from
 * PayChooserAdapter, an optional header with marketing text or the current account and a switch
 * link, and a footer for paying with a new card. showMarketingFragment creates it with marketing
 * copy in its arguments, and onCreate reads that copy back. A tap does one of three things. It
 * returns to the payment page when the current method is picked again, or it asks the server for
 * the amount under a new method in payWith and then stores that method in PayData.nowPayChooser,
 * or it hands off to the e-bank, online-bank or face flows through ControllerRouter. Most actions
 * are reported through trackPayEvent.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TitleMessageFragment;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.biz.PayChooserImpl;
import com.netease.epay.sdk.base_pay.model.BalanceInfo;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.MarketData;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.support.EBankJumpController;
import com.netease.epay.sdk.pay.support.SwitchAccountHelper;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayChooserFragment extends SdkFragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreateView and read in onItemClick to map list positions back to options.
     */
    PayChooserAdapter adapter;
    /**
     * Taken from the arguments; true only when the fetched marketing title is non-empty.
     */
    private boolean hasMarket = false;
    private String title;
    private String desc;
    /**
     * The e-bank jump helper and the e-bank it was built for. Both are kept across clicks and
     * resumes so the helper's receiver can be unregistered on destroy or when another e-bank is
     * chosen.
     */
    private EBankJumpController ebankPayHelper;
    private HomeData.EbankInfo.Ebank ebankPayItem;
    /**
     * Records whether a header takes list position 0, which onItemClick must subtract.
     */
    private boolean headerShown = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_pay_selector, null);
        FragmentTitleBar ftb = (FragmentTitleBar) view.findViewById(R.id.ftb);
        setupTitleBar(ftb);
        ListView listView = (ListView) view.findViewById(R.id.lv_payments_list);
        // Header and footer are added before setAdapter, because older Android versions of
        // ListView need this to wrap the adapter with them.
        addNewCardFooter(listView);
        addAdvertisementHeader(listView, inflater);
        listView.setOnItemClickListener(this);
        listView.setHeaderDividersEnabled(false);
        // The adapter reads the shared payment data at this point, so the list reflects PayData as
        // it is when the view is created.
        listView.setAdapter(adapter = new PayChooserAdapter(getActivity()));
        return view;
    }

    private void addNewCardFooter(ListView listView) {
        PayChooserItemView addNewCardItem = new PayChooserItemView(getContext(), null);
        // onItemClick identifies this footer by its tag, not by its position.
        addNewCardItem.setTag("TAB_USENEWCARD");
        addNewCardItem.setTitle(getString(R.string.epaysdk_pay_with_new_card));
        addNewCardItem.setIcon(null, R.drawable.epaysdk_icon_payaddcard);
        // Without new-card info, the footer stays enabled and no message is set.
        if (PayData.newBindCardInfo != null) {
            addNewCardItem.setEnabled(PayData.newBindCardInfo.isEnable());
            addNewCardItem.setMessage(PayData.newBindCardInfo.msg);
            // This comes after setEnabled, which would otherwise leave the message visible exactly
            // when the footer is disabled.
            addNewCardItem.setMessageVisibility(!TextUtils.isEmpty(PayData.newBindCardInfo.msg));
        } else {
            addNewCardItem.setEnabled(true);
        }
        // Selectable, so taps on the footer reach onItemClick.
        listView.addFooterView(addNewCardItem, "footer", true);
    }

    private void addAdvertisementHeader(ListView listView, LayoutInflater inflater) {
        boolean switchable = isSwitchable();
        // Account switching takes priority: when switching is allowed, the header shows the
        // account even if marketing copy exists.
        if (hasMarket || switchable) {
            View headerView = inflater.inflate(R.layout.epaysdk_view_advertisement, null);
            TextView tvDesc = (TextView) headerView.findViewById(R.id.tvDesc);
            TextView tvDetail = (TextView) headerView.findViewById(R.id.tvDetail);
            if (switchable) {
                fillAccountInfo(tvDesc, tvDetail);
            } else {
                tvDesc.setText(title);
                tvDetail.setText(R.string.epaysdk_expand);
                tvDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showActivityDetail();
                    }
                });
                // Without detail text the expand link is hidden, which matches showActivityDetail
                // doing nothing for an empty desc.
                if (TextUtils.isEmpty(desc)) {
                    headerView.findViewById(R.id.tvDetail).setVisibility(View.GONE);
                }
            }
            headerShown = true;
            // Added as not selectable, so taps on it are not handled as option clicks. List
            // positions still count it, which is why headerShown is recorded.
            listView.addHeaderView(headerView, "header", false);
        }
    }

    /**
     * 填充当前账号信息，提供切换账号入口
     */
    private void fillAccountInfo(TextView tvAccount, TextView tvLink) {
        String curAccount = BaseData.getBus().displayAccountId;
        // Account ids containing @ are shown as they are; all others go through the phone-number
        // formatter.
        if (!curAccount.contains("@")) {
            curAccount = LogicUtil.formatPhoneNumber(curAccount);
        }
        tvAccount.setText(getString(R.string.epaysdk_current_login_account, curAccount));
        tvLink.setText(R.string.epaysdk_switch);
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
    }

    private void setupTitleBar(FragmentTitleBar ftb) {
        // When the current chooser is a PayChooserImpl only the close button is shown; otherwise
        // only back is shown.
        ftb.setCloseShow(PayData.nowPayChooser instanceof PayChooserImpl);
        ftb.setBackShow(!(PayData.nowPayChooser instanceof PayChooserImpl));
        ftb.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayController payController = (PayController) ControllerRouter.getController("pay");
                if (payController != null) {
                    // Closing asks the pay controller to finish with a user-abort code. If no pay
                    // controller is registered, nothing happens.
                    payController.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, getActivity()));
                }
            }
        });
        ftb.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is tracked before returning to the payment page; hosts other than
                // PayingActivity only get the tracking.
                trackPayEvent("backButtonClicked", null);
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).backToPayment();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the e-bank helper check the outcome when the user comes back to this screen after a
        // jump.
        if (ebankPayHelper != null) {
            ebankPayHelper.onResumeCheck(getActivity());
        }
    }

    private void startH5OnlineBank(String url, String title) {
        Context context = getContext();
        ControllerRouter.route("h5onlinebank", context,
                ControllerJsonBuilder.getH5OnLineBankJson(url, title),
                new ControllerCallback() {
                    @Override
                    public void dealResult(ControllerResult controllerResult) {
                        // Only successful online-bank results go to the pay controller, with their
                        // code and message; any other result leaves the chooser open.
                        if (controllerResult.isSuccess) {
                            PayController payController = (PayController) ControllerRouter.getController("pay");
                            if (payController != null) {
                                payController.deal(new BaseEvent(controllerResult.code, controllerResult.msg));
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is checked first because its position lies beyond the adapter's range.
        if (view.getTag() != null && "TAB_USENEWCARD".equals(view.getTag())) {
            // A disabled new-card footer ignores taps, while missing new-card info counts as
            // enabled.
            if (PayData.newBindCardInfo == null || PayData.newBindCardInfo.isEnable()) {
                trackPayEvent("addNewCard", null);
                payWith(PayChooserImpl.newInstance());
            }
            return;
        }

        // ListView positions include the header. With a header, the first option arrives as
        // position 1 and maps to adapter index 0.
        if (headerShown) {
            position--;
        }
        IPayChooser chooser = adapter.getChooser(position);
        // Unusable options are ignored before any tracking happens.
        if (!chooser.isUsable()) {
            return;
        }

        if (chooser instanceof BalanceInfo) {
            Map<String, String> extra = new HashMap<>();
            extra.put("isNewUser", "balancePay");
            trackPayEvent("payMethodClick", extra);
            // 避免重复选。如果当前是同一个支付方式
            if (PayData.nowPayChooser instanceof BalanceInfo) {
                if (getActivity() instanceof PayingActivity) {
                    ((PayingActivity) getActivity()).backToPayment();
                }
            } else {
                payWith(PayData.balanceInfo);
            }
        } else if (chooser instanceof Card) {
            Map<String, String> extra = new HashMap<>();
            extra.put("isNewUser", "quickPay");
            trackPayEvent("payMethodClick", extra);

            Card card = (Card) chooser;
            // 避免重复选。如果当前是同一个支付方式
            if (card.isUsable()) {
                // Two cards count as the same method when their quick-pay ids match. Picking the
                // current card again just returns to the payment page without a server request.
                if (PayData.nowPayChooser instanceof Card
                        && (card.getBankQuickPayId().equals(((Card) PayData.nowPayChooser).getBankQuickPayId()))) {
                    if (getActivity() instanceof PayingActivity) {
                        ((PayingActivity) getActivity()).backToPayment();
                    }
                } else {
                    payWith(card);
                }
            }

            // bankClick is tracked for every usable card tap, whether or not the method changed.
            Map<String, String> map = new HashMap<>();
            map.put("bankid", card.bankId);
            map.put("quickpayid", card.getBankQuickPayId());
            trackPayEvent("bankClick", map);
        } else if (chooser instanceof HomeData.EbankInfo.EbankListItem) {
            // The list entry opens the e-bank list page in the H5 online-bank flow with no title.
            // Without a URL, nothing happens.
            if (PayData.ebankInfo != null && !TextUtils.isEmpty(PayData.ebankInfo.ebankListUrl)) {
                startH5OnlineBank(PayData.ebankInfo.ebankListUrl, null);
            }
        } else if (chooser instanceof HomeData.EbankInfo.Ebank) {
            HomeData.EbankInfo.Ebank item = (HomeData.EbankInfo.Ebank) chooser;
            // A new helper is created when another e-bank is clicked; the previous one's receiver
            // is unregistered first. The same e-bank keeps its helper, which ignores a repeat click
            // while its jump check is pending.
            if (ebankPayHelper == null || ebankPayItem != item) {
                if (ebankPayHelper != null) {
                    ebankPayHelper.unregisterSchemaReceiver(getContext());
                }
                ebankPayHelper = new EBankJumpController(this, item);
                ebankPayItem = item;
            }
            ebankPayHelper.onEbankClick(getContext());
        } else if (chooser instanceof HomeData.PromoteLimitDto) {
            // Raising the limit runs the face flow with the promote_limit scene. Any result code
            // other than "-100" restarts PayingActivity.
            ControllerRouter.route("face", getActivity(), ControllerJsonBuilder.getFaceJson("promote_limit", null)
                    , new ControllerCallback() {
                        @Override
                        public void dealResult(ControllerResult controllerResult) {
                            if (!TextUtils.equals(controllerResult.code, "-100")) {
                                PayingActivity.restart(PayChooserFragment.this.getActivity());
                            }
                        }

                    });
        }
    }

    /**
     * Fetches marketing copy for position "1" and then shows the chooser. Success passes the title
     * and description. A failure handed to parseFailureBySelf shows the chooser without copy and
     * returns true to mark the failure as handled.
     */
    public static void requestMarketPosition(final FragmentActivity fragmentActivity) {
        JSONObject object = new JsonBuilder().build();
        LogicUtil.jsonPut(object, "position", "1");
        HttpClient.startRequest("get_market_position.htm", object, false, fragmentActivity, new NetCallback<MarketData>() {
            public void onMarketData(FragmentActivity activity, MarketData data) {
                showMarketingFragment(fragmentActivity, data.title, data.desc);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse res) {
                showMarketingFragment(fragmentActivity, null, null);
                return true;
            }

            @Override
            public void success(FragmentActivity activity, MarketData data) {
                onMarketData(activity, data);
            }
        });
    }

    /**
     * Switching accounts is offered only when the server permits it and the current chooser is a
     * PayChooserImpl.
     */
    private boolean isSwitchable() {
        return PayData.switchAccountPermit != null && PayData.switchAccountPermit.switchable
                && PayData.nowPayChooser instanceof PayChooserImpl;
    }

    /**
     * Maps the current method to the value tracked as isNewUser. Any chooser other than a card or
     * the balance gives null.
     */
    private String getPayMethodName(IPayChooser nowPayChooser) {
        if (nowPayChooser instanceof Card) {
            return "quickPay";
        } else if (nowPayChooser instanceof BalanceInfo) {
            return "balancePay";
        } else {
            return null;
        }
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        // The host is captured at click time and used on the failure path to return to the payment
        // page.
        final Activity hostActivity = getActivity();
        new SwitchAccountHelper() {
            @Override
            protected void onSwitchAccountPermit(SwitchAccountPermit result) {
                launchSwitchAccount(result, PayChooserFragment.this, hostActivity);
            }

            @Override
            protected void onSwitchAccountResult(ControllerResult controllerResult) {
                if (controllerResult.isSuccess) { // 切换成功后重新触发入口服务
                    PayingActivity.restart(PayChooserFragment.this.getActivity());
                } else {
                    if (hostActivity instanceof PayingActivity) {
                        ((PayingActivity) hostActivity).backToPayment();
                    }
                }
            }
        }.requestSwitchAccountPermit(getActivity());
    }

    /**
     * has_market comes from the title alone, so copy that has a description but no title shows no
     * marketing header. Each call shows a new fragment instance.
     */
    private static void showMarketingFragment(FragmentActivity fragmentActivity, String title, String desc) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_market", !TextUtils.isEmpty(title));
        bundle.putString("title", title);
        bundle.putString("desc", desc);
        PayChooserFragment fragment = new PayChooserFragment();
        fragment.setArguments(bundle);
        LogicUtil.showFragmentInActivity(fragment, fragmentActivity);
    }

    private void showActivityDetail() {
        trackPayEvent("checkMarketingInfo", null);
        // Does nothing when there is no description.
        if (!TextUtils.isEmpty(desc)) {
            final FragmentActivity activity= getActivity();
            TitleMessageFragment fragment = new TitleMessageFragment.Builder()
                    .setTitle("活动详情")
                    .setMsg(desc)
                    .setCallback(new TitleMessageFragment.ITitleMsgCallback() {
                        @Override
                        public void doneClick() {
                            // Done reopens the chooser as a new fragment with the same title and
                            // description.
                            showMarketingFragment(activity, title, desc);
                        }
                    })
                    .build();

            LogicUtil.showFragmentWithHide(fragment, activity, false);
        }
    }

    /**
     * Asks the server for the amount under the chosen method before switching. The chosen method
     * becomes current only when this request succeeds.
     */
    void payWith(final IPayChooser payChooser) {
        JSONObject json = new JsonBuilder().build();
        if (payChooser instanceof Card) {
            LogicUtil.jsonPut(json, "paymethod", "quickpay");
            LogicUtil.jsonPut(json, "cardId", ((Card) payChooser).getBankQuickPayId());
        } else if (payChooser instanceof BalanceInfo) {
            LogicUtil.jsonPut(json, "paymethod", "balance");
        } else {
            LogicUtil.jsonPut(json, "paymethod", "quickpay");
        }
        HttpClient.startRequest("get_pay_amount.htm", json, false, getActivity(), new NetCallback<GetPayAmount>() {
            public void onPayAmount(FragmentActivity activity, GetPayAmount payAmount) {
                // The amount data is initialized before either navigation below.
                payAmount.initAmountData();
                // Paying with a new card leaves this flow for CardPayActivity and finishes the
                // host activity, instead of storing the chooser as current.
                if (payChooser instanceof PayChooserImpl) {
                    JumpUtil.go2Activity(PayChooserFragment.this.getActivity(), CardPayActivity.class, null);
                    PayChooserFragment.this.getActivity().finish();
                } else {
                    // The new method is stored and the mark flag is reset before returning, so the
                    // payment page sees the switched method.
                    PayData.nowPayChooser = payChooser;
                    PayConstants.resetMarkFlag();
                    if (PayChooserFragment.this.getActivity() instanceof PayingActivity) {
                        ((PayingActivity) PayChooserFragment.this.getActivity()).backToPayment();
                    }
                }
            }

            @Override
            public void success(FragmentActivity activity, GetPayAmount payAmount) {
                onPayAmount(activity, payAmount);
            }
        });
    }

    /**
     * 提供带extra触点打印
     */
    public void trackPayEvent(String action, @Nullable Map<String, String> extra) {
        // The caller's map is filled in place.
        if(extra == null){
            extra = new HashMap<>();
        }
        // A caller may set isNewUser itself; otherwise it is derived from the current method.
        if (!extra.containsKey("isNewUser")) {
            extra.put("isNewUser", getPayMethodName(PayData.nowPayChooser));
        }
        extra.put("cardStatus", "4");
        DATrackUtil.trackEvent(action, "pay", "payMethod", extra);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from showMarketingFragment. Without them the fields keep their defaults:
        // no marketing and null copy.
        if (getArguments() != null) {
            hasMarket = getArguments().getBoolean("has_market");
            title = getArguments().getString("title");
            desc = getArguments().getString("desc");
        }
        // Tracked on every creation, including each reopen through showMarketingFragment.
        trackPayEvent("enter", null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the helper's receiver so it does not outlive this fragment.
        if (ebankPayHelper != null) {
            ebankPayHelper.unregisterSchemaReceiver(getContext());
        }
    }
}
