/*
 * Holds merchant-supplied session data, such as credentials, platform signature and order
 * identifiers, and moves it through Android Parcels. writeToParcel and the Parcel constructor
 * write and read the same fields in the same order, and deepCopy relies on that to clone the
 * object by writing it into a Parcel and reading it back. The two cookie fields are not written,
 * so copies and parcelled instances lose them, and updateParams leaves them untouched too.
 */
package com.netease.epay.sdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

/**
 * 商户传入的基本信息,纯数据类
 */
public class CustomerDataBus implements Parcelable {
    //用户登录凭证
    public UserCredentialsInternal userCredentials;
    public String platformSign;
    public String platformSignExpireTime;
    public String appPlatformId;
    public String orderPlatformId;
    public String timeStamp;
    public String appParam;
    public String orderId;
    public String sessionId;
    public int wordStart;
    public int wordEnd;
    public int mStart;
    public int mEnd;
    public int nStart;
    public int nEnd;
    public String originOrderId;
    public String accountId;
    public String displayAccountId;
    //不写入 Parcel
    public String epayCookie;
    //不写入 Parcel
    public long epayCookieExpTimeStamp;

    public CustomerDataBus() {
    }

    /**
     * 深复制，切忌循环引用！
     */
    public CustomerDataBus deepCopy() {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            // writeParcelable records the class before the fields, so reading rebuilds a new
            // object, including new credentials, rather than sharing them.
            parcel.writeParcelable(this, 0);
            // Rewinds to the start so the read sees the data just written.
            parcel.setDataPosition(0);
            return parcel.readParcelable(getClass().getClassLoader());
        } finally {
            // Returns the Parcel to the pool once the copy has been read.
            parcel.recycle();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both in step, or later values shift.
     */
    protected CustomerDataBus(Parcel in) {
        userCredentials = in.readParcelable(UserCredentialsInternal.class.getClassLoader());
        platformSign = in.readString();
        platformSignExpireTime = in.readString();
        appPlatformId = in.readString();
        orderPlatformId = in.readString();
        timeStamp = in.readString();
        appParam = in.readString();
        orderId = in.readString();
        sessionId = in.readString();
        wordStart = in.readInt();
        wordEnd = in.readInt();
        mStart = in.readInt();
        mEnd = in.readInt();
        nStart = in.readInt();
        nEnd = in.readInt();
        originOrderId = in.readString();
        accountId = in.readString();
        displayAccountId = in.readString();
    }

    /**
     * With no credentials, reports LoginType.NULL rather than returning null.
     */
    public UserCredentialsInternal.LoginType getUserLoginType() {
        if (userCredentials != null) {
            return userCredentials.getLoginType();
        }
        return UserCredentialsInternal.LoginType.NULL;
    }

    /**
     * Copies references, so the credentials object becomes shared with dataBus; the cookie fields
     * keep their current values.
     */
    public void updateParams(CustomerDataBus dataBus) {
        userCredentials = dataBus.userCredentials;
        platformSign = dataBus.platformSign;
        platformSignExpireTime = dataBus.platformSignExpireTime;
        appPlatformId = dataBus.appPlatformId;
        orderPlatformId = dataBus.orderPlatformId;
        timeStamp = dataBus.timeStamp;
        appParam = dataBus.appParam;
        orderId = dataBus.orderId;
        sessionId = dataBus.sessionId;
        wordStart = dataBus.wordStart;
        wordEnd = dataBus.wordEnd;
        mStart = dataBus.mStart;
        mEnd = dataBus.mEnd;
        nStart = dataBus.nStart;
        nEnd = dataBus.nEnd;
        originOrderId = dataBus.originOrderId;
        accountId = dataBus.accountId;
        displayAccountId = dataBus.displayAccountId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Credentials go first with the same flags, matching the first read in the Parcel
        // constructor.
        dest.writeParcelable(userCredentials, flags);
        dest.writeString(platformSign);
        dest.writeString(platformSignExpireTime);
        dest.writeString(appPlatformId);
        dest.writeString(orderPlatformId);
        dest.writeString(timeStamp);
        dest.writeString(appParam);
        dest.writeString(orderId);
        dest.writeString(sessionId);
        dest.writeInt(wordStart);
        dest.writeInt(wordEnd);
        dest.writeInt(mStart);
        dest.writeInt(mEnd);
        dest.writeInt(nStart);
        dest.writeInt(nEnd);
        dest.writeString(originOrderId);
        dest.writeString(accountId);
        dest.writeString(displayAccountId);
    }

    /**
     * Required by the Parcelable contract; readParcelable uses it to rebuild instances.
     */
    public static final Creator<CustomerDataBus> CREATOR = new Creator<CustomerDataBus>() {
        @Override
        public CustomerDataBus createFromParcel(Parcel in) {
            return new CustomerDataBus(in);
        }

        @Override
        public CustomerDataBus[] newArray(int size) {
            return new CustomerDataBus[size];
        }
    };
}
