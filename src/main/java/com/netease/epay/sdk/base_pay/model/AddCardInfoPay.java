/*
 * Extends the add-card data with payment amounts and a pay schema id. Amount holds the order,
 * payable, deduction and prepay amounts as strings and can travel in a Parcel. Its nested prepay
 * and deduction objects are not written to the Parcel, so they are null after unparcelling.
 */
package com.netease.epay.sdk.base_pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.netease.epay.sdk.base.model.AddCardInfo;

public class AddCardInfoPay extends AddCardInfo {
    public Amount amount;
    public String paySchemaId;

    public static class Amount implements Parcelable {
        public PrepayInfo precardInfo;
        public Deduction deductionDetail;

        public String deductionAmount;
        public String orderAmount;
        public String payOrderAmount;

        public String prepayAmount;

        public boolean hasRandomPromotion;

        /**
         * Fields are read in the same order writeToParcel writes them; changing one side without
         * the other misaligns every later field.
         */
        protected Amount(Parcel in) {
            deductionAmount = in.readString();
            orderAmount = in.readString();
            payOrderAmount = in.readString();
            prepayAmount = in.readString();
            // The flag is stored as an int, so 1 reads as true and any other value reads as false.
            hasRandomPromotion = in.readInt() == 1;
        }

        public Amount() {

        }

        public static final Creator<Amount> CREATOR = new Creator<Amount>() {
            @Override
            public Amount createFromParcel(Parcel in) {
                return new Amount(in);
            }

            @Override
            public Amount[] newArray(int size) {
                return new Amount[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeString(deductionAmount);
            dest.writeString(orderAmount);
            dest.writeString(payOrderAmount);
            dest.writeString(prepayAmount);
            dest.writeInt(hasRandomPromotion ?1 : 0);
        }
    }

    public static class PrepayInfo {
        public String deductionAmount;
    }
}
