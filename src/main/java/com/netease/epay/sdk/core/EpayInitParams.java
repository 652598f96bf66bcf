/*
 * Carries the merchant credentials and platform signing values used to start the SDK, and lets
 * Android pass them between components as a Parcelable. The two public constructors fill different
 * sets of fields, and any field left unset stays null. The Parcel constructor must read fields in
 * the same order that writeToParcel writes them.
 */
package com.netease.epay.sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

public class EpayInitParams implements Parcelable {

    //商户信息
    private UserCredentials userCredentials;

    //网易平台信息
    private String platformSign, platformSignExpireTime, appPlatformId, orderPlatformId, timeStamp;

    private String appParam;

    /**
     * Reads in exactly the order writeToParcel writes; if the order differed, each later string
     * would land in the wrong field. The UserCredentials class loader is used so the nested
     * parcelable can be rebuilt.
     */
    protected EpayInitParams(Parcel in) {
        userCredentials = in.readParcelable(UserCredentials.class.getClassLoader());
        platformSign = in.readString();
        platformSignExpireTime = in.readString();
        appPlatformId = in.readString();
        orderPlatformId = in.readString();
        timeStamp = in.readString();
        appParam=in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor, and
     * to make typed arrays.
     */
    public static final Creator<EpayInitParams> CREATOR = new Creator<EpayInitParams>() {
        @Override
        public EpayInitParams createFromParcel(Parcel in) {
            return new EpayInitParams(in);
        }

        @Override
        public EpayInitParams[] newArray(int size) {
            return new EpayInitParams[size];
        }
    };

    /**
     * The open parameter is stored as appParam; the expiry time, app id, order id and timestamp
     * stay null.
     */
    public EpayInitParams(UserCredentials u, String openParam, String sign) {
        userCredentials = u;
        appParam = openParam;
        platformSign = sign;
    }

    /**
     * This older form leaves appParam null.
     */
    @Deprecated
    public EpayInitParams(UserCredentials u, String sign, String signExpireTime, String appId, String timeStamp, String orderId) {
        userCredentials = u;
        platformSign = sign;
        platformSignExpireTime = signExpireTime;
        appPlatformId = appId;
        orderPlatformId = orderId;
        this.timeStamp = timeStamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeParcelable(userCredentials, 0);
        dest.writeString(platformSign);
        dest.writeString(platformSignExpireTime);
        dest.writeString(appPlatformId);
        dest.writeString(orderPlatformId);
        dest.writeString(timeStamp);
        // appParam is written last, matching the final read in the Parcel constructor.
        dest.writeString(appParam);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public UserCredentials getUserCredentials() {
        return userCredentials;
    }

    public String getPlatformSign() {
        return platformSign;
    }

    public String getPlatformSignExpireTime() {
        return platformSignExpireTime;
    }

    public String getAppPlatformId() {
        return appPlatformId;
    }

    public String getOrderPlatformId() {
        return orderPlatformId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getAppParam() {
        return appParam;
    }
}
