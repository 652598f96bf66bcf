/*
 * Builds a vertical list of bank card rows from a SupportAddBank and tracks one selected card.
 * update inflates a row for each card, tags the row with its SupportBankCard and registers this
 * view as its click listener. It then marks the selection and notifies the listener. A click on a
 * row replaces selectedCard and repeats that refresh, which matches tags by reference to set each
 * row's check mark.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.model.SupportBankCard;

/**
 * 用于选卡用
 *
 */

public class BankCardChooseLayout extends LinearLayout implements View.OnClickListener
{
    /**
     * Stays null while every added card is under maintenance. Otherwise it is set by addCardView
     * and by clicks.
     */
    @Nullable
    private SupportBankCard selectedCard;
    private OnCardSelectListener onCardSelectListener;


    public BankCardChooseLayout(Context context) {
        this(context, null);
    }

    public BankCardChooseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BankCardChooseLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void addCardView(SupportBankCard supportCard)
    {

        // A card with an empty cardType gets no row and can never be selected.
        if (TextUtils.isEmpty(supportCard.cardType))
            return;

        View cardItem = inflate(getContext(), R.layout.epaysdk_item_bank_card_type,null);
        cardItem.setClickable(true);
        cardItem.setTag(supportCard);
        cardItem.setOnClickListener(this);
        //设置信息
        ((TextView) cardItem.findViewById(R.id.tv_item_bank_card_name)).setText(supportCard.bankName);
        // Any cardType other than "debit", including unexpected values, shows the credit card
        // label.
        String type = "debit".equals(supportCard.cardType) ? "储蓄卡" : "信用卡";
        ((TextView) cardItem.findViewById(R.id.tv_item_bank_card_type)).setText(type);
        ((NetLoadImageView) cardItem.findViewById(R.id.iv_item_bank_card_icon))
                .defaultRes(R.drawable.epaysdk_icon_bankdefault)
                .setImageUrl(supportCard.getIconUrl());

        //获取自身初始高度
        cardItem.measure(0,0);
        // measure(0,0) uses UNSPECIFIED specs, so the row's natural height becomes its fixed
        // height here.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,cardItem.getMeasuredHeight());
        addView(cardItem, params);
        // Example with cards [A maintained, B, C defaultSelect, D]. A is disabled. B is picked
        // because nothing was selected yet. C replaces B as a default. D leaves C in place, so the
        // last defaultSelect card wins.
        if(supportCard.maintain){
            setItemUnavailable(cardItem);
        }
        else if(selectedCard ==null || supportCard.defaultSelect){
            selectedCard = supportCard;
        }

    }

    private void setItemUnavailable(View itemView){
        ((TextView)itemView.findViewById(R.id.tv_item_bank_card_name)).setTextColor(getResources().getColor(R.color.epaysdk_low_primary));
        ((TextView)itemView.findViewById(R.id.tv_item_bank_card_type)).setTextColor(getResources().getColor(R.color.epaysdk_low_primary));
        itemView.findViewById(R.id.iv_item_bank_card_icon).setAlpha(0.5f);
        itemView.findViewById(R.id.iv_item_bank_card_choose).setVisibility(GONE);
        itemView.findViewById(R.id.tv_item_bank_card_tip).setVisibility(VISIBLE);
        // A disabled row doesn't deliver taps to onClick, so a maintained card can't be selected.
        itemView.setEnabled(false);
    }

    private void updateCheckedState()
    {
        if(selectedCard==null){
            //全部card维护中
            return;
        }
        if(onCardSelectListener!=null){
            // The listener fires before the check marks change, on every update() as well as on
            // clicks. A listener set after update() misses the initial selection.
            onCardSelectListener.onSelect(selectedCard);
        }
        for(int i=0;i<getChildCount();i++){
            View itemView = getChildAt(i);
            View ivCheck = itemView.findViewById(R.id.iv_item_bank_card_choose);
            // Reference equality works because each tag is the same SupportBankCard object that
            // selectedCard points to.
            if(selectedCard == itemView.getTag()){
                ivCheck.setSelected(true);
            }else{
                ivCheck.setSelected(false);
            }
        }
    }

    @Nullable
    public SupportBankCard getSelectedCard() {
        return selectedCard;
    }


    @Override
    public void onClick(View v) {
        selectedCard = (SupportBankCard) v.getTag();
        updateCheckedState();
    }

    public void setOnItemSelectedListener(OnCardSelectListener onCardSelectListener) {
        this.onCardSelectListener = onCardSelectListener;
    }

    public interface OnCardSelectListener{
        void onSelect(SupportBankCard card);
    }

    public void update(SupportAddBank supportAdd){
        if(supportAdd==null||supportAdd.bankCardList==null||supportAdd.bankCardList.isEmpty())
            return;
        // Rows are appended after any existing children and none are removed, so an earlier
        // selection carries over.
        for(SupportBankCard scard:supportAdd.bankCardList){
            addCardView(scard);
        }
        updateCheckedState();
    }
}
