/*
 * Holds a token, an extra data string and a verify flag as a Parcelable so they can be carried in
 * an Intent or Bundle.
 */
package com.netease.mpay.intent;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtraOnePass implements Parcelable {

    public String token;
    public String extraData;
    public boolean needVerify;

    public ExtraOnePass(String token, String extraData, boolean needVerify) {
        this.token = token;
        this.extraData = extraData;
        this.needVerify = needVerify;
    }

    /**
     * Reads must follow the order that writeToParcel writes: token, extraData, then the flag byte.
     */
    public ExtraOnePass(Parcel in) {
        token = in.readString();
        extraData = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        needVerify = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.extraData);
        dest.writeByte(this.needVerify ? (byte) 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtraOnePass> CREATOR = new Creator<ExtraOnePass>() {
        @Override
        public ExtraOnePass createFromParcel(Parcel in) {
            return new ExtraOnePass(in);
        }

        @Override
        public ExtraOnePass[] newArray(int size) {
            return new ExtraOnePass[size];
        }
    };
}
