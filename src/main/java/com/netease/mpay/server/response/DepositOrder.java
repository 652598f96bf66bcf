/*
 * Carries a deposit order between screens as a Parcelable. writeToParcel writes the order id,
 * balance, default channel and pay channel list. The Parcel constructor, reached through CREATOR,
 * reads them back in the same sequence.
 */
package com.netease.mpay.server.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A deposit order: its id, the account balance and the channels it can be paid with (and the one
 * to preselect). Parcelable, because the deposit checkstand receives it in its intent.
 */
public class DepositOrder extends BaseResponse implements Parcelable {
    public String orderId;
    public int balance;
    public String defaultChannel;
    public ArrayList<OrderInit.PayChannel> payChannels = new ArrayList<OrderInit.PayChannel>();

    public DepositOrder() {
    }

    // Reads the fields in the order writeToParcel writes them.
    protected DepositOrder(Parcel in) {
        orderId = in.readString();
        balance = in.readInt();
        defaultChannel = in.readString();
        // createTypedArrayList rebuilds the list with PayChannel's CREATOR; a list that was
        // written as null comes back null and replaces the empty default.
        payChannels = in.createTypedArrayList(OrderInit.PayChannel.CREATOR);
    }

    public static final Creator<DepositOrder> CREATOR = new Creator<DepositOrder>() {
        @Override
        public DepositOrder createFromParcel(Parcel in) {
            return new DepositOrder(in);
        }

        @Override
        public DepositOrder[] newArray(int size) {
            return new DepositOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeInt(balance);
        dest.writeString(defaultChannel);
        dest.writeTypedList(payChannels);
    }
}
