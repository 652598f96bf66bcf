/*
 * Holds the parsed login reply as public fields that callers read directly, with defaults set here
 * for values a reply may leave out: an empty related-account list, -1 for verifyStatus and
 * platform, verified true and temporary false. The need methods only expose the matching flags
 * under query names, while shouldConfirm and getMaskedMobile derive a value from two fields or
 * from the number.
 */
package com.netease.mpay.server.response;

import android.text.TextUtils;

import com.netease.mpay.config.AccountList;

import java.util.ArrayList;

/**
 * The login reply: the account signed in, its session token, profile and real-name state, the
 * accounts related to it, and the steps the server asks for next.
 */
public class LoginResponse3 extends BaseResponse {
    public String uid;
    public String userId;
    public String username;
    public String token;
    public int accountType;
    public int loginType;
    public String mobile;
    public String email;
    public String nickname;
    public String avatarUrl;
    public String avatarId;
    public String previousUid;
    public String linkedUid;
    public String linkedToken;
    /**
     * Starts empty rather than null, so a reply with no related accounts can be looped over
     * without a null check.
     */
    public ArrayList<AccountList.Item> relatedAccounts = new ArrayList<AccountList.Item>();
    public int verifyStatus = -1;
    public String verifyInfo;
    public String userInfo;
    public int state;
    public boolean autoLogin;
    public boolean realnameVerified;
    public boolean needRealname;
    public boolean forceSetPass;
    public boolean smsVerify;
    public boolean securitySetup;
    public boolean accountCenter;
    public boolean needConfirm;
    public boolean mobileBound;
    public boolean passwordSet;
    public boolean emailBound;
    public String profile;
    // false for an account handed over by another app, not yet confirmed by the server
    public boolean verified = true;
    public String realnameHint;
    public String bindUid;
    public String clientUsername;
    public boolean realnameSet;
    public int realnameVerifyStatus;
    public int mobileBindStatus;
    public String extAccessToken;
    public String extInfoJson;
    public String extAccountId;
    public int platform = -1;
    // a login the server does not want kept on the device
    public Boolean temporary = Boolean.FALSE;
    public boolean needAas;

    public boolean needSmsVerify() {
        return smsVerify;
    }

    public boolean needSetPassword() {
        return forceSetPass;
    }

    public boolean needSetSecurity() {
        return securitySetup;
    }

    public boolean needsAccountCenter() {
        return accountCenter;
    }

    /** The server asks the user to confirm the account unless the login carried its own token. */
    public boolean shouldConfirm(String loginToken) {
        // needConfirm alone is not enough, since the prompt is skipped when the caller's token
        // equals token. With needConfirm true and token "t1", a loginToken of "t1" gives false,
        // while null, "" or "t2" give true; a null token gives true for any loginToken, since
        // equals(null) is false.
        return needConfirm && (TextUtils.isEmpty(loginToken) || !loginToken.equals(token));
    }

    /** 13812345678 -> 138****5678 */
    public String getMaskedMobile() {
        if (mobile == null || mobile.length() < 8) {
            return mobile;
        }
        // At 8 characters or more the first 3 and last 4 are kept, with exactly four stars between
        // however many are hidden: "12345678" becomes "123****5678", one character hidden and the
        // result 11 long. Null or shorter input comes back unchanged.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
