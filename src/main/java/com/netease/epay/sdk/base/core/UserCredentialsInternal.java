/*
 * Parcelable login credentials: a login type plus string fields. The constructor maps a null type
 * to LoginType.NULL, so loginType is never null and writeToParcel can call ordinal. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, with the type stored as its
 * ordinal.
 */
package com.netease.epay.sdk.base.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SDK内部使用的用户凭证，由core.UserCredentials转换而来
 */
public class UserCredentialsInternal implements Parcelable {

    /**
     * Ordinals go into parcels, so reordering or inserting constants changes which type a written
     * ordinal reads back as.
     */
    public enum LoginType {
        TOKEN, COOKIE, ACCOUNT, CHANNELWALLET, THIRD_PARTY, MARKET, NULL
    }

    private LoginType loginType;
    public String loginId;
    public String loginToken;
    public String loginKey;
    public String cookie;
    public String cookieType;
    public String outerAccountId;

    public UserCredentialsInternal(LoginType loginType) {
        this.loginType = loginType == null ? LoginType.NULL : loginType;
    }

    protected UserCredentialsInternal(Parcel in) {
        // Reads the ordinal written by writeToParcel; an ordinal outside the enum throws
        // ArrayIndexOutOfBoundsException.
        loginType = LoginType.values()[in.readInt()];
        loginId = in.readString();
        loginToken = in.readString();
        loginKey = in.readString();
        cookie = in.readString();
        cookieType = in.readString();
        outerAccountId = in.readString();
    }

    public LoginType getLoginType() {
        return loginType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loginType.ordinal());
        dest.writeString(loginId);
        dest.writeString(loginToken);
        dest.writeString(loginKey);
        dest.writeString(cookie);
        dest.writeString(cookieType);
        dest.writeString(outerAccountId);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<UserCredentialsInternal> CREATOR = new Creator<UserCredentialsInternal>() {
        @Override
        public UserCredentialsInternal createFromParcel(Parcel in) {
            return new UserCredentialsInternal(in);
        }

        @Override
        public UserCredentialsInternal[] newArray(int size) {
            return new UserCredentialsInternal[size];
        }
    };
}
