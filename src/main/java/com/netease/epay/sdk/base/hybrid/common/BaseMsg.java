/*
 * Holds one context string, read from JSON or from a Parcel and written back to a Parcel, so that
 * CREATOR can rebuild the object after it crosses Android component boundaries.
 */
package com.netease.epay.sdk.base.hybrid.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BaseMsg implements Parcelable {
    public String context;

    public BaseMsg() {

    }

    /**
     * A null object leaves context null, while a missing key gives optString's empty string.
     */
    public BaseMsg(JSONObject msg) {
        if (msg != null) {
            context = msg.optString("context");
        }
    }

    /**
     * Reads fields in the same order that writeToParcel writes them, so the two must change
     * together.
     */
    protected BaseMsg(Parcel in) {
        context = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(context);
    }

    public static final Creator<BaseMsg> CREATOR = new Creator<BaseMsg>() {
        @Override
        public BaseMsg createFromParcel(Parcel in) {
            return new BaseMsg(in);
        }

        @Override
        public BaseMsg[] newArray(int size) {
            return new BaseMsg[size];
        }
    };
}
