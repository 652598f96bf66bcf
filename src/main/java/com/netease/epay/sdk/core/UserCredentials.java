/*
 * Holds one of three kinds of login identification, tagged by LoginType: a login id with its token
 * and key, a cookie with its cookie type, or an outer account id. Instances come from the Build
 * subclasses or the deprecated static factories, and fields outside the chosen kind stay null.
 * Instances can cross process boundaries through Parcel, and intern() copies them into a
 * UserCredentialsInternal for the rest of the SDK.
 */
package com.netease.epay.sdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.core.UserCredentialsInternal.LoginType;

/**
 * 验证登录网易支付的用户信息的封装bean。
 * 分为3种验证方式：
 * 0.使用登录id及其token标识。
 * 1.使用cookie标识。
 * 2.使用对外应用的账户id标识。
 *
 * 此类负责对外提供验证方法、持有各种验证标识。
 */

public class UserCredentials implements Parcelable {


    /**
     * Android uses this to rebuild instances through the Parcel constructor; newArray returns an
     * array of the requested size whose slots are all null.
     */
    public static final Creator<UserCredentials> CREATOR = new Creator<UserCredentials>() {
        @Override
        public UserCredentials createFromParcel(Parcel in) {
            return new UserCredentials(in);
        }

        @Override
        public UserCredentials[] newArray(int size) {
            return new UserCredentials[size];
        }
    };

    private LoginType loginType;//验证类型
    private String loginId;//登录id
    private String loginToken;//与loginId对应的token
    private String loginKey;//同属于loginId组
    private String cookie;//用户的cookie
    private String cookieType;//用户的cookieType
    private String outerAccountId;//外部（对外应用）的账户id


    /**
     * Read order must match the write order in writeToParcel exactly: loginId, loginToken,
     * loginKey, cookie, cookieType, outerAccountId, loginType. Reordering or adding a field on only one side
     * shifts every later value into the wrong field.
     */
    protected UserCredentials(Parcel in) {
        loginId = in.readString();
        loginToken = in.readString();
        loginKey = in.readString();
        cookie = in.readString();
        cookieType = in.readString();
        outerAccountId = in.readString();
        loginType = (LoginType) in.readSerializable();
    }

    /**
     * Used only by the deprecated factories; it sets just the type, and each factory then fills in
     * the fields for that type.
     */
    private UserCredentials(LoginType loginType) {
        this.loginType = loginType;
    }

    /**
     * The type comes from the runtime class of build: BuildLoginId gives TOKEN, BuildCookie gives
     * COOKIE and BuildAccount gives ACCOUNT. A plain Build instance, as in new Build().build(),
     * matches no branch, so loginType and every field stay null. This class can read the builders'
     * private fields because they are nested inside it.
     */
    public UserCredentials(Build build) {
        if (build instanceof BuildLoginId){
            loginType = LoginType.TOKEN;
            BuildLoginId build1 = (BuildLoginId) build;
            this.loginToken = build1.loginToken;
            this.loginId = build1.loginId;
            this.loginKey = build1.loginKey;
        }else if (build instanceof BuildCookie){
            loginType = LoginType.COOKIE;
            BuildCookie build1 = (BuildCookie) build;
            this.cookie = build1.cookie;
            this.cookieType = build1.cookieType;
        }else if (build instanceof BuildAccount){
            loginType = LoginType.ACCOUNT;
            BuildAccount build1 = (BuildAccount) build;
            this.outerAccountId = build1.outerAccountId;
        }
    }

    /**
     * Gives the same object as new BuildAccount().outerAccountId(accountId).build().
     */
    @Deprecated
    public static UserCredentials initWithAccountId(String accountId) {
        UserCredentials userCredentials = new UserCredentials(LoginType.ACCOUNT);
        userCredentials.outerAccountId = accountId;
        return userCredentials;
    }

    /**
     * Parameter order is cookieType first, then cookie, the reverse of the field order; swapping
     * the arguments silently stores each value in the other field.
     */
    @Deprecated
    public static UserCredentials initWithCookie(String cookieType, String cookie) {
        UserCredentials userCredentials = new UserCredentials(LoginType.COOKIE);
        userCredentials.cookieType = cookieType;
        userCredentials.cookie = cookie;
        return userCredentials;
    }

    /**
     * The token comes before loginId here, so for example initWithToken("t", "id", "k") matches
     * new BuildLoginId().loginToken("t").loginId("id").loginKey("k").build().
     */
    @Deprecated
    public static UserCredentials initWithToken(String token, String loginId, String loginKey) {
        UserCredentials userCredentials = new UserCredentials(LoginType.TOKEN);
        userCredentials.loginToken = token;
        userCredentials.loginId = loginId;
        userCredentials.loginKey = loginKey;
        return userCredentials;
    }

    /**
     * build() passes the builder itself, so only the subclass type chosen for the chain decides
     * the login type.
     */
    public static class Build{
        public UserCredentials build(){
            return new UserCredentials(this);
        }
    }

    /**
     * Setters return this builder, so they can be chained in any order. A setter that is never
     * called leaves its value null in the built credentials.
     */
    public static class BuildLoginId extends Build{
        private String loginId;
        private String loginKey;
        private String loginToken;

        public BuildLoginId loginId(String loginId){
            this.loginId = loginId;
            return this;
        }

        public BuildLoginId loginKey(String loginKey){
            this.loginKey = loginKey;
            return this;
        }

        public BuildLoginId loginToken(String loginToken){
            this.loginToken = loginToken;
            return this;
        }
    };

    public static class BuildCookie extends Build{
        private String cookie;
        private String cookieType;

        public BuildCookie cookie(String cookie){
            this.cookie = cookie;
            return this;
        }

        public BuildCookie cookieType(String cookieType){
            this.cookieType = cookieType;
            return this;
        }
    }

    public static class BuildAccount extends Build{
        private String outerAccountId;

        public BuildAccount outerAccountId(String accountId){
            this.outerAccountId = accountId;
            return this;
        }
    }


    @Override
    public int describeContents() {
        // Returns 0 because only strings and a serializable enum are written, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow the same order as the Parcel constructor reads, ending with loginType
        // written as a Serializable.
        dest.writeString(loginId);
        dest.writeString(loginToken);
        dest.writeString(loginKey);
        dest.writeString(cookie);
        dest.writeString(cookieType);
        dest.writeString(outerAccountId);
        dest.writeSerializable(loginType);
    }

    /**
     * Copies all six strings whatever the type, so fields that do not belong to loginType reach
     * the internal object as null.
     */
    public UserCredentialsInternal intern() {
        UserCredentialsInternal userCredentialsInternal = new UserCredentialsInternal(loginType);
        userCredentialsInternal.loginId = this.loginId;
        userCredentialsInternal.loginToken = this.loginToken;
        userCredentialsInternal.loginKey = this.loginKey;
        userCredentialsInternal.cookie = this.cookie;
        userCredentialsInternal.cookieType = this.cookieType;
        userCredentialsInternal.outerAccountId = this.outerAccountId;
        return userCredentialsInternal;
    }
}
