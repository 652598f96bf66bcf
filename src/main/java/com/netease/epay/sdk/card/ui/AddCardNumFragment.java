/*
 * Drives the first add-card page: the card number field, an optional name row, the supported-bank
 * summary, an upgrade tip and the one-click bank cards. In onCreate the fragment reads an
 * AddCardConfig from the host activity and picks one of three presenters by the config's type;
 * with no config it hands an SDK error to the card controller instead. The presenter fills the
 * page through public methods such as initViews, setNameInput, setCardTail and showSupportBanks.
 * The Next button sends the card field's content back to presenter.submitCardNumber. Every
 * tracking event passes through trackActionWithParams, which adds shared fields before sending.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.util.UiUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.OneClickAddCardLayout;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.card.bankselect.OneClickBankLayout;
import com.netease.epay.sdk.card.presenter.AddCardPresenter;
import com.netease.epay.sdk.card.presenter.BankUpgradeHandler;
import com.netease.epay.sdk.card.presenter.ResignCardPresenter;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the click listener, but onClick reacts only to the Next button's id.
 */
public class AddCardNumFragment extends FullSdkFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Set once in onCreate. It stays null when the host activity gives no config, and then onClick
     * shows a toast instead of submitting.
     */
    private AddCardNumPresenter presenter;
    /**
     * Filled only when the host activity implements ICardConfigMade. While it is null, initViews
     * does nothing and tracking falls back to ext_label 1 with no state field.
     */
    private AddCardConfig addCardConfig = null;

    private InputItemLayout nameInput;
    private InputItemLayout cardInput;
    /**
     * Assigned only in initViews. setNextEnabled and onClick dereference it, so initViews must
     * have run before either is called.
     */
    Button nextButton;
    TextView supportBankInfos;
    TextView supportBankTip;
    TextView upgradeTip;

    /**
     * Implemented by the three presenters created in onCreate. release is called from onDestroy.
     */
    public interface AddCardNumPresenter {
        void submitCardNumber(String cardNumber);

        void release();

        void setNextEnabled(boolean isFirstEnterAddCard);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.epaysdk_actv_addcard_num, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // Passes true when there is no config or the config asks for the name on the first
            // page, and false otherwise.
            presenter.setNextEnabled(addCardConfig == null || addCardConfig.isShowNameFirstPage);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both events are sent before the config is read, so addCardConfig is still null here.
        // They are tagged ext_label 1, and getBindstaus gets no state field.
        trackAction("enter");

        trackAction("getBindstaus");
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ICardConfigMade) {
            addCardConfig = ((ICardConfigMade) activity).getConfig();
        }
        if (addCardConfig != null) {
            // Type 4 gets BankUpgradeHandler, type 8 gets ResignCardPresenter, and any other value
            // gets AddCardPresenter.
            int type = addCardConfig.type;
            if (type == 4) {
                presenter = new BankUpgradeHandler(this);
            } else if (type == 8) {
                presenter = new ResignCardPresenter(this);
            } else {
                presenter = new AddCardPresenter(this);
            }
        } else {
            // No presenter is created on this path. If a card controller is registered, it
            // receives an SDK_ERROR event built with this activity.
            AddOrVerifyCardController controller = ControllerRouter.getController("card");
            if (controller != null) {
                controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.SDK_ERROR, getActivity()));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null when onCreate found no config.
        if (presenter != null) {
            presenter.release();
        }
    }

    public void showOneClickCards(ArrayList<SupportAddBank> supportAddBanks) {
        // A null list adds nothing. Each non-null call appends one more layout to the root, so
        // repeated calls stack layouts.
        if (supportAddBanks != null) {
            OneClickAddCardLayout view;
            // A BankUpgradeHandler presenter gets the OneClickBankLayout subclass, and the other
            // presenters get the base layout.
            if (presenter instanceof BankUpgradeHandler) {
                view = new OneClickBankLayout(getContext());
            } else {
                view = new OneClickAddCardLayout(getContext());
            }
            view.update(supportAddBanks);
            LinearLayout root = rootView.findViewById(R.id.ll_addcard_num_root);
            root.addView(view, view.getAddCardLayoutParams());
        }
    }

    public void showSupportBanks(final ArrayList<SupportCardTypeObj> supportCardTypeObjs, final String cardType) {
        // Writes into supportBankInfos and supportBankTip, which initViews assigns. The link opens
        // ChooseCardBankFragment in show mode for cardType, but only when the host is a
        // FragmentLayoutActivity.
        UiUtil.makeSupportBanksShortDisplay(supportCardTypeObjs, supportBankInfos, supportBankTip, new EpayClickableSpan(false, getResources().getColor(R.color.epaysdk_text_link)) {
            @Override
            public void onClick(View widget) {

                if (getActivity() instanceof FragmentLayoutActivity) {
                    ChooseCardBankFragment fragment = ChooseCardBankFragment.getInstance_ShowMode(cardType);
                    ((FragmentLayoutActivity) getActivity()).setContentFragment(fragment);
                }
            }
        });
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public void initViews() {
        // Without a config every view field stays unassigned, so later setters that touch them
        // need a config to have been present.
        if (addCardConfig == null) {
            return;
        }
        ActivityTitleBar atb = rootView.findViewById(R.id.atb);
        atb.setTitle(addCardConfig.titleFirstPage);
        TextView topGuide = findV(R.id.tv_addcardnum_top_guide);
        topGuide.setText(addCardConfig.tipsFirstPage);
        if (!addCardConfig.isShowStepView) {//首页步骤条
            findV(R.id.step_show_view).setVisibility(View.GONE);
        }

        nextButton = findV(R.id.btn_addcardnum_next_c);
        nextButton.setOnClickListener(this);
        EditBindButtonUtil editBindButtonUtil = new EditBindButtonUtil(nextButton);

        nameInput = findV(R.id.input_name);
        cardInput = findV(R.id.input_card);
        // The name row is shown and prefilled only when a stored user name exists and the config
        // wants the name on the first page. Otherwise its visibility stays as the layout declares
        // it.
        if (!TextUtils.isEmpty(BaseData.userName) && addCardConfig.isShowNameFirstPage) {
            nameInput.setVisibility(View.VISIBLE);
            updateViews(getView());
            nameInput.setContent(BaseData.userName);
        }
        cardInput.bindButton(editBindButtonUtil);

        upgradeTip = findV(R.id.tvUpgradeTip);

        supportBankTip = findV(R.id.tv_support_bank_tip);

        supportBankInfos = findV(R.id.tv_support_bank_infos);

    }

    public void focusCardInput() {
        if (cardInput != null) {
            LogicUtil.showSoftInput(cardInput.getEditText());
        }
    }

    public void showUpgradeTip(String upgradeMsg, String highlightMsg) {
        if (!TextUtils.isEmpty(upgradeMsg)) {
            upgradeTip.setVisibility(View.VISIBLE);
            // Only the first occurrence is styled. For example, message "abcXYZdef" with highlight
            // "XYZ" gives start 3 and end 6, which spans exactly "XYZ".
            if (!TextUtils.isEmpty(highlightMsg) && upgradeMsg.contains(highlightMsg)) {
                int start = upgradeMsg.indexOf(highlightMsg);
                int end = start + highlightMsg.length();
                SpannableString spannableString = new SpannableString(upgradeMsg);
                spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.epaysdk_upgrade_highlight), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                upgradeTip.setText(spannableString);
            } else {
                upgradeTip.setText(upgradeMsg);
            }
        } else {
            // A null or empty message hides the tip entirely, even if a highlight is given.
            upgradeTip.setVisibility(View.GONE);
        }
    }

    //填写组装参数
    public void trackActionWithParams(String event, Map<String, String> map) {
        // A caller's map is filled in place, so the extra keys remain in it after this call.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("bizType", "2");
        // The value is "1" when BaseData.isRealName() returns true, and "0" otherwise.
        map.put("isNewUser", BaseData.isRealName() ? "1" : "0");
        if (addCardConfig != null) {
            map.put("ext_label", addCardConfig.getDCExtLabel());
        } else {
            map.put("ext_label", "1");
        }
        // The state field is added only for these three events and only when a config exists. Type
        // 4 and any type other than 8 give "1".
        if (TextUtils.equals(event, "getBindstaus")
                ||
                TextUtils.equals(event, "cardConfirm")
                ||
                TextUtils.equals(event, "nextButtonClicked")) {
            if (addCardConfig != null) {
                if (addCardConfig.type == 4) {
                    map.put("state", "1");
                } else if (addCardConfig.type == 8) {
                    // For type 8, state is "2" when the controller's card reports cardComplete(),
                    // and "3" otherwise. It is also "3" when the controller or its card is
                    // missing, in which case bankid and quickpayid are left out.
                    AddOrVerifyCardController controller = ControllerRouter.getController("card");
                    boolean isCardTailCompleted = false;
                    if (controller != null && controller.card != null) {
                        isCardTailCompleted = controller.card.cardComplete();
                        map.put("bankid", controller.card.bankId);
                        map.put("quickpayid", controller.card.getBankQuickPayId());
                    }
                    map.put("state", isCardTailCompleted ? "2" : "3");
                } else {
                    map.put("state", "1");
                }
            }

        }
        // Records whether the card field had any content. A null cardInput counts as no input.
        if (TextUtils.equals(event, "confirmGoBack") || "backButtonClicked".equals(event)) {
            String content = cardInput != null ? cardInput.getContent() : null;
            map.put("resultdesc", TextUtils.isEmpty(content) ? "银行卡无输入" : "银行卡有输入");

        }
        // Every event is filed under the same "addCard" and "inputCardNum" labels.
        DATrackUtil.trackEvent(event, "addCard", "inputCardNum", map);
    }

    //只有埋点
    public void trackAction(String event) {
        trackActionWithParams(event, null);
    }

    @Override
    protected void back(View v) {
        // The back handling in the superclass runs first, and the event is tracked afterwards.
        super.back(v);
        trackAction("backButtonClicked");
    }

    public void setNameInput(final String name) {
        // An empty or null name hides the row, but setContent still receives the value before the
        // views are refreshed.
        nameInput.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        nameInput.setContent(name);
        updateViews(getView());
    }

    public void setCardHint(final String hint) {
        cardInput.setHint(hint);
    }

    public void setCardTail(String tail, boolean isResign) {
        if (cardInput != null) {
            // In resign mode the field shows a masked number and cannot be edited; for example,
            // tail "1234" displays "**** **** **** 1234" with the tips icon hidden. Otherwise the
            // tail only goes into a formatted hint.
            if (isResign) {
                cardInput.setContent("**** **** **** " + tail);
                cardInput.disEnabledEditText();
                cardInput.findViewById(R.id.ivTips).setVisibility(View.GONE);
            } else {
                cardInput.setHint(getString(R.string.epaysdk_pls_input_tail_cardnum, tail));
            }
        }
    }

    public void setCardNumber(String cardNum) {
        if (cardInput != null) {
            cardInput.getEditText().setText(cardNum);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_addcardnum_next_c) {
            LogicUtil.hideSoftInput(getActivity());
            if (presenter != null) {
                // The button is disabled before submitting, so a second tap cannot resubmit. The
                // presenter must re-enable it through setNextEnabled.
                nextButton.setEnabled(false);
                presenter.submitCardNumber(cardInput.getContent());
            } else {
                // With no presenter, the tap only produces an error toast.
                ToastUtil.show(getActivity(), "出错了");
            }

        }
    }
}
