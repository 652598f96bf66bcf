/*
 * Screen for adding one chosen bank card: the user picks a card in the choose layout, sees its
 * coupon text and agreements, ticks the agreement box and taps next. It works with
 * CardBankDetailPresenter, created in onCreate, which holds the selected card, help address and
 * agreement list. The public setters here touch views bound in initView, so they work only once
 * onCreateView has run.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.model.SupportBankCard;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.AgreementTextView;
import com.netease.epay.sdk.base.view.BankCardChooseLayout;

/**
 * 添加银行卡
 *
 * @function: 1、选择待开通的卡，并展示该卡相关信息
 * 2、下一步：开通
 */

public class CardBankDetailFragment extends FullSdkFragment implements View.OnClickListener {

    private ActivityTitleBar titleBar;

    private BankCardChooseLayout cardChooseLayout;

    private TextView tvDiscount;

    private CheckBox cbAgreePact;

    private Button btnNext;

    private AgreementTextView tvAgreement;

    protected CardBankDetailPresenter presenter;

    /**
     * btnNext is still null when this initializer runs, so the real button is handed to util later
     * in initView through setButton.
     */
    private EditBindButtonUtil util = new EditBindButtonUtil(btnNext);

    /**
     * Stores the given bank string under the key addcard_support_banks as the fragment's
     * arguments.
     */
    public static CardBankDetailFragment getInstance(String supportBankJson) {
        CardBankDetailFragment fragment = new CardBankDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("addcard_support_banks", supportBankJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean backKeyAction() {
        // Back first closes an open agreement sheet and consumes the key; only with no sheet
        // showing does the default back handling run.
        if (tvAgreement != null && tvAgreement.isActionSheetShow()) {
            tvAgreement.disMissSheet();
            return true;
        } else
            return super.backKeyAction();
    }

    public SupportBankCard getSelectedCard() {
        return cardChooseLayout.getSelectedCard();
    }

    protected void initPresenter() {
        presenter = new CardBankDetailPresenter(this);
    }

    public void initView(View rootView) {
        //标题
        titleBar = (ActivityTitleBar) rootView.findViewById(R.id.atb);
        titleBar.setTitle("添加银行卡");
        titleBar.setSubtitleShow(true);
        titleBar.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help icon opens a web page only when the presenter supplies a non-empty
                // address.
                String helpAddress = presenter.getHelpAddress();
                if (!TextUtils.isEmpty(helpAddress)) {
                    WebViewActivity.launch(getContext(), helpAddress);
                }
            }
        });

        //卡图标+选择银行卡
        cardChooseLayout = (BankCardChooseLayout) rootView.findViewById(R.id.bankCardChooseLayout);
        cardChooseLayout.setOnItemSelectedListener(new BankCardChooseLayout.OnCardSelectListener() {
            @Override
            public void onSelect(SupportBankCard supportBankCard) {
                // The presenter learns of the selection first, so the agreement list fetched at
                // the end matches the new card.
                presenter.setSelectedCard(supportBankCard);

                SupportCouponInfo couponInfo = supportBankCard.couponInfo;
                // Coupon text is wrapped in full-width brackets, e.g. amountDesc "5元" shows as
                // "（5元）"; without coupon text the field is cleared so the previous card's discount
                // does not remain.
                if (couponInfo != null && !TextUtils.isEmpty(couponInfo.amountDesc)) {
                    tvDiscount.setText(String.format("（%s）", supportBankCard.couponInfo.amountDesc));
                } else {
                    tvDiscount.setText("");
                }
                updateAgreementInfos();
            }
        });

        //优惠信息
        tvDiscount = (TextView) rootView.findViewById(R.id.tv_discount);

        tvAgreement = (AgreementTextView) rootView.findViewById(R.id.tvAgreement);

        //开通按钮
        btnNext = (Button) rootView.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        util.setButton(btnNext);

        //同意协议
        cbAgreePact = (CheckBox) rootView.findViewById(R.id.cb_addcard_agree_pact);
        // The box starts ticked or not per BaseData.autoChooseAgreement and is registered with
        // util alongside the next button.
        cbAgreePact.setChecked(BaseData.autoChooseAgreement);
        util.addCheckBox(cbAgreePact);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            // Next proceeds only with the agreement box ticked; otherwise a toast asks the user to
            // read and agree.
            if (!cbAgreePact.isChecked()) {
                ToastUtil.show(getActivity(), "请阅读并同意服务协议");
                return;
            }
            if (presenter != null) {
                presenter.doneClick();
            } else
                ToastUtil.show(getActivity(), "出错了");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which uses it in initView's listeners and
        // in initArguments.
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.epaysdk_addcard_detail, null);

        initView(rootView);
        // Runs after initView so any view reached through this fragment's setters is already
        // bound.
        presenter.initArguments();

        return rootView;
    }

    public void setButtonEnable(boolean enable) {
        btnNext.setEnabled(enable);
    }

    public void setRightShow(boolean show) {
        titleBar.setRightShow(show);
    }

    /**
     * A null bank leaves the choose layout unchanged.
     */
    public void updataCardChooseLayout(SupportAddBank supportAddBank) {
        if (supportAddBank == null) {
            return;
        }
        cardChooseLayout.update(supportAddBank);
    }

    public void updateAgreementInfos() {
        tvAgreement.setAgreementList(presenter.getCurrentSignAgreementInfos());
    }
}
