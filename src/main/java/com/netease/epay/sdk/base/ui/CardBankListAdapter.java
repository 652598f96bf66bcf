/*
 * List adapter that turns a list of banks into rows with icon, name, coupon text and dividers,
 * greying out banks under maintenance. Rows are recycled through a ViewHolder kept as the view
 * tag, so getView resets every state it changes on each bind. A tap on an active row goes to the
 * listener if one is set, otherwise it opens CardBankDetailFragment when the host is a
 * FragmentLayoutActivity.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.theme.LightDarkSupport;
import com.netease.epay.sdk.base.view.NetLoadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加银行卡列表的adapter
 */
public class CardBankListAdapter extends BaseAdapter {

    private OnItemClickListener itemClickListener;

    /**
     * Null until setData; getCount reports 0 while it is null.
     */
    private List<SupportAddBank> data = null;
    private LayoutInflater layoutInflater;

    public CardBankListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public SupportAddBank getItem(int i) {

        // An index past the end yields null instead of an exception.
        return null != data && data.size() > i ? data.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation, theming and view lookup happen only for new rows; recycled rows reuse the
        // holder stored as the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.epaysdk_item_bank_card_one_click, null);
            LightDarkSupport.setLightOrDarkMode(view.getContext(), view);
            viewHolder = new ViewHolder();
            viewHolder.bankIcon = (NetLoadImageView) view.findViewById(R.id.iv_item_cards_icon);
            viewHolder.txtBankName = (TextView) view.findViewById(R.id.tv_item_cards_card_name);
            viewHolder.txtBankDiscount = (TextView) view.findViewById(R.id.tv_item_cards_card_discount);
            viewHolder.txtTip = (TextView) view.findViewById(R.id.tv_item_cards_card_tip);
            viewHolder.ivNext = (ImageView) view.findViewById(R.id.iv_item_cards_next);
            viewHolder.divider = view.findViewById(R.id.v_divier);
            viewHolder.dividerFooter = view.findViewById(R.id.v_divier_footer);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Reads data directly, so getView relies on being asked only for indices below getCount.
        final SupportAddBank bank = data.get(i);
        viewHolder.bankIcon.defaultRes(R.drawable.epaysdk_icon_bankdefault).setImageUrl(bank.getIconUrl());
        viewHolder.txtBankName.setText(bank.bankName);

        // Both branches set colour, alpha and the visibility of discount, arrow and tip, because a
        // recycled row may still show the other state.
        if (bank.maintain) {
            viewHolder.txtBankName.setTextColor(view.getResources().getColor(R.color.epaysdk_low_primary));
            viewHolder.bankIcon.setAlpha(0.5f);
            viewHolder.txtBankDiscount.setVisibility(View.GONE);
            viewHolder.ivNext.setVisibility(View.GONE);
            viewHolder.txtTip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtBankName.setTextColor(view.getResources().getColor(R.color.epaysdk_high_primary));
            viewHolder.bankIcon.setAlpha(1f);
            viewHolder.ivNext.setVisibility(View.VISIBLE);
            viewHolder.txtTip.setVisibility(View.GONE);

            SupportCouponInfo proposalCoupon = bank.proposalCoupon;
            // The discount label appears only for a non-empty proposal coupon description.
            if (proposalCoupon != null && !TextUtils.isEmpty(proposalCoupon.amountDesc)) {
                viewHolder.txtBankDiscount.setVisibility(View.VISIBLE);
                viewHolder.txtBankDiscount.setText(bank.proposalCoupon.amountDesc);
            } else {
                viewHolder.txtBankDiscount.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on every bind so the click acts on the bank now shown in this
        // recycled row, not an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows under maintenance ignore taps.
                if (bank.maintain) {
                    return;
                }

                if (CardBankListAdapter.this.itemClickListener != null) {
                    CardBankListAdapter.this.itemClickListener.onItemClick(bank);
                } else if (v.getContext() instanceof FragmentLayoutActivity) {
                    ((FragmentLayoutActivity) (v.getContext())).setContentFragment(CardBankDetailFragment.getInstance(bank.toString()));
                }
            }
        });

        // Only the last row swaps its divider for the footer divider; with 5 banks, row 4 gets the
        // footer and rows 0 to 3 the plain divider.
        if (i == getCount() - 1) {
            viewHolder.dividerFooter.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.dividerFooter.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void setData(List<SupportAddBank> data) {
        // Null becomes an empty list. No change notification is sent here; CardBankListFragment
        // calls this before setAdapter.
        this.data = data == null ? new ArrayList<SupportAddBank>() : data;
    }

    private class ViewHolder {
        public NetLoadImageView bankIcon;
        public TextView txtBankName;
        public TextView txtBankDiscount;
        public TextView txtTip;
        public ImageView ivNext;
        public View divider;
        public View dividerFooter;
    }

    /**
     * Passing null restores the FragmentLayoutActivity fallback on tap.
     */
    public void setOnItemClickListener(@Nullable OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(SupportAddBank bank);
    }
}
