/*
 * Runs the second step of adding a bank card. It collects the phone number, a bank selector and,
 * depending on the bank, more card fields, and it reports each user step to analytics. onCreate
 * picks a presenter from the config that the host activity supplies and listens for local
 * bank-change broadcasts. onViewCreated binds the views, then either asks the server for the
 * bank's pay gate info or lets the presenter refresh at once. That response sets needCvv2 and
 * showPeriod, which refreshInputItems reads when it rebuilds the input list. The next button
 * requires the agreement checkbox and then hands submission to the presenter.
 */
package com.netease.epay.sdk.card.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.ui.CreditCardDatePickDialog;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.base.view.bankinput.InputItem;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base.view.bankinput.InputLayout;
import com.netease.epay.sdk.base.view.listener.CreditDatePickListener;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.presenter.BasePrefillPresenter;
import com.netease.epay.sdk.card.presenter.PrefillCardPresenter;
import com.netease.epay.sdk.card.presenter.PrefillPhonePresenter;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddCardSecondFragment extends FullSdkFragment
        implements View.OnClickListener {

    /**
     * Stores the card details as fragment arguments; in this class only the bank id key is read
     * back, by onViewCreated and trackStep.
     */
    public static AddCardSecondFragment newInstance(boolean isCredit, String bankId,
                                                    String cardNumber, String cardType, String bankCardHolder, String supportBanks) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("addcard_is_credit", isCredit);
        bundle.putString("addcard_bank_id", bankId);
        bundle.putString("addcard_card_number", cardNumber);
        bundle.putString("addcard_card_type", cardType);
        bundle.putString("addcard_support_banks", supportBanks);
        bundle.putString("addcard_account_name", bankCardHolder);
        AddCardSecondFragment fragment = new AddCardSecondFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The phone input lives outside inputLayout, so refreshInputItems has to re-register its
     * EditText after clearing the layout.
     */
    public InputItemLayout phoneInputItem;
    InputLayout inputLayout;
    Button nextButton;
    private TextView topTipsView;


    private CheckBox agreeCheckBox;
    private AgreementTextView agreementText;

    private View recommendPhoneRoot;
    private BasePrefillPresenter presenter;

    /**
     * These defaults apply when there is no bank id; the pay gate response overwrites both, and a
     * failed request forces needCvv2 to true.
     */
    boolean needCvv2 = false;
    boolean showPeriod = true;


    private EditBindButtonUtil editBindButtonUtil = new EditBindButtonUtil(nextButton);

    private AddCardConfig addCardConfig = null;

    /**
     * Set by showRecommendPhone; decides the cardStatus reported for "getLastPhone" events.
     */
    private String lastPhone = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The config comes only from a host activity that implements ICardConfigMade; otherwise it
        // stays null.
        if (activity != null && activity instanceof ICardConfigMade) {
            addCardConfig = ((ICardConfigMade) activity).getConfig();
        }
        if (addCardConfig != null) {
            // The type picks the presenter: 4 gives PrefillCardPresenter, 8 gives
            // PrefillPhonePresenter, and any other value gives the base presenter.
            if (addCardConfig.type == 4) {
                presenter = new PrefillCardPresenter(this);

            } else if (addCardConfig.type == 8) {
                presenter = new PrefillPhonePresenter(this);

            } else {
                presenter = new BasePrefillPresenter(this);
            }
            // The receiver is registered only on this path; onDestroy unregisters it.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bankChangeReceiver, new IntentFilter("com.netease.epaysdk.addcard.change.bank"));
            onStepAction("enter", presenter);
            onStepAction("getCardtype", presenter);
        } else {
            // Without a config the page cannot be built, so SDK_ERROR goes to the "card"
            // controller and initViews later returns early.
            AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
            if (controller != null) {
                controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.SDK_ERROR, getActivity()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epaysdk_actv_addcard_second, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // initViews must run first, because the pay gate success handler writes to agreementText.
        if (getArguments() != null) {
            loadPayGateInfo(getArguments().getString("addcard_bank_id"));
        }
        if (presenter != null) {
            presenter.start();
        }
    }

    private void initViews() {
        // Without a config, no view field is bound and every one stays null.
        if (addCardConfig == null) {
            return;
        }
        ActivityTitleBar titleBar = (ActivityTitleBar) rootView.findViewById(R.id.atb);
        titleBar.setTitle(addCardConfig.titleSecondPage);

        if (!addCardConfig.isShowStepView) {
            findV(R.id.step_show_view).setVisibility(View.GONE);
        }
        topTipsView = (TextView) findV(R.id.tv_addcreditcard_top_tips);
        inputLayout = (InputLayout) findV(R.id.inputLayout);

        phoneInputItem = (InputItemLayout) findV(R.id.input_phone);

        EditText phoneInput = (EditText) phoneInputItem.findViewById(R.id.etContent);
        // Typing anything, or content set by fillPhone, hides the recommended-phone banner.
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0 && recommendPhoneRoot != null) {
                    recommendPhoneRoot.setVisibility(View.GONE);
                }
            }
        });

        agreementText = (AgreementTextView) findV(R.id.tvAgreement);


        nextButton = (Button) findV(R.id.btn_next);
        nextButton.setOnClickListener(this);

        // nextButton was still null when editBindButtonUtil was constructed, so the inflated
        // button is handed over here.
        editBindButtonUtil.setButton(nextButton);

        agreeCheckBox = (CheckBox) findV(R.id.cb_addcard_agree_pact);
        // The initial checked state comes from the global BaseData flag.
        agreeCheckBox.setChecked(BaseData.autoChooseAgreement);
        editBindButtonUtil.addCheckBox(agreeCheckBox);
    }


    public void fillPhone(String phone) {
        // Fills the field only when it is empty, so a prefill never overwrites what the user
        // typed.
        if (phoneInputItem != null && TextUtils.isEmpty(phoneInputItem.getContent()))
            phoneInputItem.setContent(phone);
    }

    public void onStepAction(String action, CreditTypeProvider provider) {
        trackStep(action, provider, null);
    }


    /**
     * Entries in trackMap are kept, but the common keys below overwrite entries with the same
     * name. Arguments are read without a null check, so they must be set. provider is dereferenced
     * only for "nextButtonClicked", so null is accepted for any other action.
     */
    public void trackStep(String action, @Nullable CreditTypeProvider provider, @Nullable Map<String, String> trackMap) {
        Map<String, String> map = trackMap;
        if (map == null) {
            map = new HashMap<>();
        }
        String bankId = getArguments().getString("addcard_bank_id");
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");


        map.put("bizType", "2");
        // Reported as "1" when BaseData says the user is real-name verified, otherwise "0".
        map.put("isNewUser", BaseData.isRealName() ? "1" : "0");
        if (addCardConfig != null) {
            map.put("ext_label", addCardConfig.getDCExtLabel());
        } else {
            map.put("ext_label", "1");
        }


        if ("nextButtonClicked".equals(action)) {
            map.put("cardStatus", TextUtils.isEmpty(bankId) ? "0" : "1");
            map.put("cardType", provider.isCredit() ? "credit" : "debit");
            map.put("bankid", bankId);
            map.put("quickpayid", controller != null && controller.card != null ? controller.card.getBankQuickPayId() : null);
        }


        if (TextUtils.equals(action, "getCardtype")) {
            map.put("bankid", bankId);
            map.put("quickpayid", controller != null && controller.card != null ? controller.card.getBankQuickPayId() : null);
            map.put("cardStatus", TextUtils.isEmpty(bankId) ? "0" : "1");

        }
        if (TextUtils.equals(action, "getLastPhone")) {
            // Reported as "1" when no last phone was recommended, and "0" once showRecommendPhone
            // has stored one.
            map.put("cardStatus", TextUtils.isEmpty(lastPhone) ? "1" : "0");
        }

        if (TextUtils.equals(action, "backButtonClicked")) {
            map.put("cardStatus", !TextUtils.isEmpty(bankId) ? "1" : "0");
            StringBuilder stringBuilder = new StringBuilder();

            // input items whose entered content is reported when leaving the page
            int[] indexArray = new int[]{2, 4, 0, 5, 6};
            String[] inputTips = getResources().getStringArray(R.array.epaysdk_addcard2_inputitem);
            // Example: items 2 and 6 filled plus the phone give "/tip2/tip6/tip0"; deleting the
            // first character then leaves "tip2/tip6/tip0".
            for (int giveUpInput : indexArray) {
                InputItemLayout inputItemLayout = inputLayout != null ? inputLayout.getItem(giveUpInput) : null;
                if (inputItemLayout != null && !TextUtils.isEmpty(inputItemLayout.getContent())) {
                    stringBuilder.append("/" + inputTips[giveUpInput]);
                }
            }
            if (phoneInputItem != null && !TextUtils.isEmpty(phoneInputItem.getContent())) {
                stringBuilder.append("/" + inputTips[0]);
            }
            // Removes the leading slash; when nothing was entered, a fixed placeholder text is
            // reported instead.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(0);
            } else {
                stringBuilder.append("未输入任何");
            }
            map.put("resultdesc", stringBuilder.toString());


        }


        DATrackUtil.trackEvent(action, "addCard", "inputCardInfo", map);
    }

    /**
     * Rebuilds the whole list on every call. Item 3 (the bank selector) is always added. Items 4
     * and 2 are added when the config forces them or there is no bank id. For cards, item 5 is
     * added if needCvv2 and item 6 if showPeriod. Example: isCard true, a bank id, no forcing,
     * needCvv2 false, showPeriod true gives items 3 and 6.
     */
    public void refreshInputItems(boolean isCard, String bankId, String bankUrl) {

        inputLayout.clear();
        editBindButtonUtil.clearEditTexts();

        // Clearing the util also drops the phone EditText, so it is added back first.
        editBindButtonUtil.addEditText(phoneInputItem.getEditText());

        InputItem bankInfoInputItem = inputLayout.createItem(3);
        bankInfoInputItem.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStepAction("chooseBank", presenter);
                if (presenter != null) {
                    presenter.chooseBank();
                } else {
                    ToastUtil.show(getActivity(), "出错了");
                }
            }
        };
        bankInfoInputItem.cacheContent = bankUrl;
        inputLayout.add(bankInfoInputItem);


        if (addCardConfig.isAlwaysShowNameInputSecondPage || TextUtils.isEmpty(bankId)) {
            // The hint is used only when there is no bank id; otherwise item 4 gets a null hint.
            String hint = TextUtils.isEmpty(bankId) ? getString(com.netease.epay.sdk.base.R.string.epaysdk_please_fill_bankinfo) : null;
            inputLayout.add(4, hint);
            inputLayout.add(2);
        }
        if (isCard) {
            if (needCvv2) {
                inputLayout.add(5);
            }
            if (showPeriod) {
                InputItem periodInputItem = inputLayout.createItem(6);
                // The date-picker listener is attached only when createItem returns an item, but
                // add is called either way.
                if (periodInputItem != null) {
                    periodInputItem.listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CreditCardDatePickDialog.show(getActivity(), new CreditDatePickListener() {
                                @Override
                                public void onDateSet(String dateText, String dateResult) {
                                    // The field shows dateText, while the presenter receives
                                    // dateResult, a separate value format.
                                    InputItemLayout validateInputItem = inputLayout.getItem(6);
                                    validateInputItem.setContent(dateText);
                                    if (presenter != null) {
                                        presenter.setValidDate(dateResult);
                                    }
                                }
                            });
                        }
                    };
                }
                inputLayout.add(periodInputItem);
            }
        }

        // The top tip is replaced only when a bank URL exists; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(bankUrl)) {
            if (topTipsView != null) {
                topTipsView.setText("请添加持卡人本人的银行卡");
            }
        }
        // Inflates only after every item has been added, then binds, so the util picks up the
        // newly created edit texts.
        inputLayout.inflate();
        inputLayout.bindButton(editBindButtonUtil);

        updateViews(getView());
    }

    /**
     * Stores the phone for tracking, tints the banner with the themed alert background and shows
     * it. Unlike fillPhone, the "use" action overwrites whatever the field holds.
     */
    public void showRecommendPhone(String phone) {
        this.lastPhone = phone;
        recommendPhoneRoot = findV(com.netease.epay.sdk.base.R.id.llRecommendPhoneNoRoot);
        int alertBgColor = LightDarkSupport.getColor(getContext(), "epaysdk_alert_bg", R.color.epaysdk_alert_bg);
        LightDarkSupport.handleSuffixTint(recommendPhoneRoot, alertBgColor);
        recommendPhoneRoot.setVisibility(View.VISIBLE);
        TextView recommendPhoneView = (TextView) recommendPhoneRoot.findViewById(com.netease.epay.sdk.base.R.id.tvRecommendPhoneNo);
        recommendPhoneView.setText(getString(com.netease.epay.sdk.base.R.string.epaysdk_recommand_phone_no, phone));
        recommendPhoneRoot.findViewById(com.netease.epay.sdk.base.R.id.tvUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStepAction("useLastPhone", presenter);
                phoneInputItem.setContent(phone);
                recommendPhoneRoot.setVisibility(View.GONE);
            }
        });
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    @Override
    protected void back(View v) {
        // Tracking runs after super.back, but it still reads input contents from the existing
        // views.
        super.back(v);
        onStepAction("backButtonClicked", presenter);
    }

    @Override
    public boolean backKeyAction() {

        // While the agreement sheet is open, the back key only closes it and consumes the event.
        if (agreementText != null && agreementText.isActionSheetShow()) {
            agreementText.disMissSheet();
            return true;
        }
        return super.backKeyAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bankChangeReceiver);
    }

    BroadcastReceiver bankChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras are copied into a SupportBanks object, so the presenter receives the new
            // bank in one value.
            if ("com.netease.epaysdk.addcard.change.bank".equals(intent.getAction())) {
                onStepAction("cardConfirm", presenter);
                SupportBanks supportBank = new SupportBanks();
                supportBank.cardType = intent.getStringExtra("addcard_card_type");
                supportBank.bankId = intent.getStringExtra("addcard_bank_id");
                supportBank.bankName = intent.getStringExtra("addcard_bank_name");
                if (presenter != null) {
                    presenter.onBankChanged(supportBank);
                }
            }
        }
    };

    public void loadPayGateInfo(String bankId) {
        // With no bank id there is nothing to query, so the presenter refreshes with the current
        // needCvv2 and showPeriod values.
        if (TextUtils.isEmpty(bankId)) {

            if (presenter != null) {
                presenter.refresh();
            }
            return;
        }

        // The request reuses the controller's common JSON and nests the bank id under
        // "payGateInfo".
        JSONObject json = AddOrVerifyCardController.getRequestJsonBuilder().build();
        JSONObject payGateInfoJSON = new JSONObject();
        LogicUtil.jsonPut(payGateInfoJSON, "bankId", bankId);
        LogicUtil.jsonPut(json, "payGateInfo", payGateInfoJSON);
        HttpClient.startRequest("get_payGate_info_by_bank.htm", json, false, getActivity(), new NetCallback<BankPayGateInfo>() {
            public void handlePayGateInfo(FragmentActivity fragmentActivity, BankPayGateInfo bankPayGateInfo) {
                // The flags are set before refresh so that the rebuild reads the new values. The
                // isAdded check skips refresh when the response arrives after the fragment has
                // left its activity.
                needCvv2 = bankPayGateInfo.payGateInfo.isNeedCvv2;
                showPeriod = bankPayGateInfo.payGateInfo.showPeriod;
                agreementText.setAgreementList(bankPayGateInfo.signAgreementInfos);
                if (isAdded() && presenter != null) {
                    presenter.refresh();
                }
            }

            @Override
            public void success(FragmentActivity fragmentActivity, BankPayGateInfo o) {
                handlePayGateInfo(fragmentActivity, o);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse newBaseResponse) {
                // On failure showPeriod keeps its value and needCvv2 becomes true, so a refreshed
                // card list includes item 5.
                needCvv2 = true;
                if (isAdded() && presenter != null) {
                    presenter.refresh();
                }
                return false;
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Submission is blocked with a toast until the agreement box is checked.
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.show(getActivity(), "请阅读并同意服务协议");
                return;
            }
            if (presenter != null) {
                presenter.submit();
            } else {
                ToastUtil.show(getActivity(), "出错了");
            }
        } else if (v.getId() == R.id.etContent) {
            // A click reported by a view with the etContent id hides the recommended-phone banner.
            if (recommendPhoneRoot != null) {
                recommendPhoneRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets trackStep ask whether the card is credit or debit; the presenter is passed as this
     * provider, so each presenter type must implement it.
     */
    public interface CreditTypeProvider {
        boolean isCredit();
    }
}
