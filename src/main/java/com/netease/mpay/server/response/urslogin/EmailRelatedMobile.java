/*
 * Pairs an email with a mobile number and makes the pair Parcelable, so it can be written to an
 * Android Parcel and rebuilt from it.
 */
package com.netease.mpay.server.response.urslogin;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailRelatedMobile implements Parcelable {
    public String email;
    public String mobile;

    /**
     * Reads in the same order writeToParcel writes, email then mobile; changing the order on only
     * one side would swap the two values.
     */
    protected EmailRelatedMobile(Parcel in) {
        email = in.readString();
        mobile = in.readString();
    }

    public EmailRelatedMobile(String email, String mobile) {
        this.email = email;
        this.mobile = mobile;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<EmailRelatedMobile> CREATOR = new Creator<EmailRelatedMobile>() {
        @Override
        public EmailRelatedMobile createFromParcel(Parcel in) {
            return new EmailRelatedMobile(in);
        }

        @Override
        public EmailRelatedMobile[] newArray(int size) {
            return new EmailRelatedMobile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(mobile);
    }
}
