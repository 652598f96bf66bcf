/*
 * Models one bound bank card both as a payment option the chooser list can render and as a
 * Parcelable that can be passed between Android components. Its static helpers read the shared
 * BaseData.cardInfos list and build the display title from bank name, card type and tail digits.
 * The Parcel constructor and writeToParcel form a pair whose field order must match exactly.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.BaseData;

/**
 * 已绑定的银行卡（服务端返回，Gson解析）
 */
public class Card implements IPayChooser, Parcelable {
    public static final String USEABLE = "USEABLE";

    public String bankQuickPayId;
    public String bankId;
    public String bankName;
    // debit 储蓄卡，credit 信用卡
    public String cardType;
    public String cardNoTail;
    public String mobilePhone;
    public String iconUrl;
    // USEABLE 可用，其它为不可用原因的代码
    public String useable;
    // 不可用原因等说明
    public String desp;
    public String label;
    // 是否由银行发送短信验证码
    public boolean isBankSend;
    // 银行发短信的起始金额
    public String isBankSendLimitAmount;
    // 服务端存有完整卡号（重新签约时不必再输入）
    public boolean isCardNoComplete;

    public Card() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding or reordering a field in
     * only one of the two methods shifts every later value.
     */
    protected Card(Parcel in) {
        bankQuickPayId = in.readString();
        bankId = in.readString();
        bankName = in.readString();
        cardType = in.readString();
        cardNoTail = in.readString();
        mobilePhone = in.readString();
        iconUrl = in.readString();
        useable = in.readString();
        desp = in.readString();
        label = in.readString();
        // Booleans travel as ints here: 1 means true, any other value false.
        isBankSend = in.readInt() == 1;
        isBankSendLimitAmount = in.readString();
        isCardNoComplete = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankQuickPayId);
        dest.writeString(bankId);
        dest.writeString(bankName);
        dest.writeString(cardType);
        dest.writeString(cardNoTail);
        dest.writeString(mobilePhone);
        dest.writeString(iconUrl);
        dest.writeString(useable);
        dest.writeString(desp);
        dest.writeString(label);
        dest.writeInt(isBankSend ? 1 : 0);
        dest.writeString(isBankSendLimitAmount);
        dest.writeInt(isCardNoComplete ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    public String getBankQuickPayId() {
        return bankQuickPayId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public boolean cardComplete() {
        return isCardNoComplete;
    }

    public boolean isBankSend() {
        return isBankSend;
    }

    /**
     * Anything other than exactly "credit", including null or "debit", is described as a debit
     * card.
     */
    public static String getCardDesFromCardType(String cardType) {
        return "credit".equals(cardType) ? "Credit card" : "Debit card";
    }

    // 如：招商银行 Debit card (1234)
    public static String getBankCardDesp(Card card) {
        if (card == null) {
            return "";
        }
        // Builds "bankName type (tail)", e.g. bankName "X Bank", cardType "credit", tail "5678"
        // gives "X Bank Credit card (5678)"; a null name or tail is rendered as the text null.
        return card.bankName + " " + getCardDesFromCardType(card.cardType) + " (" + card.cardNoTail + ")";
    }

    public static boolean hasCards() {
        // True only when the shared card list exists and holds at least one card.
        return BaseData.cardInfos != null && !BaseData.cardInfos.isEmpty();
    }

    public static Card getSelectedCard(int index) {
        // Returns null when there are no cards or index is at or beyond the list size; with 2
        // cards, index 2 gives null.
        return hasCards() && index < BaseData.cardInfos.size() ? BaseData.cardInfos.get(index) : null;
    }

    @Override
    public boolean isUsable() {
        // Usable only when useable is exactly "USEABLE"; null or any reason code means unusable.
        return USEABLE.equals(useable);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int getIconDefaultRes() {
        // Same fallback icon for every card, whatever the bank.
        return R.drawable.epaysdk_icon_bankdefault;
    }

    @Override
    public String getTitle() {
        // The chooser title is the same text getBankCardDesp builds.
        return getBankCardDesp(this);
    }

    @Override
    public String getDesp() {
        return desp;
    }
}
