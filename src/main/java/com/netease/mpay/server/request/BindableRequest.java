/*
 * Base of the POST login requests that share one reply format. buildParams puts the bind fields
 * first and login_token after them; subclasses call it through super and append their own fields.
 * parseResult maps the login reply onto LoginResponse3, and several fields fall back to others
 * when absent. setToken and setBindParam must be called before the parameters are built, since
 * buildParams reads the fields at that moment.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.config.AccountList;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A login request (POST) whose account may be bound to the guest account in use: the guest's uid
 * and token go along as bindInfo. The reply is the login reply (LoginResponse3). A token set with
 * setToken is the login token the user already holds; it is sent as "login_token" so the server
 * need not ask to confirm the account.
 */
public abstract class BindableRequest extends ApiRequest<LoginResponse3> {
    /**
     * Guest account whose uid and token are sent as bind_user_id and bind_token; null means no
     * bind fields at all.
     */
    protected RequestParam bindInfo;
    /**
     * Set only by the two-argument constructor and not sent by buildParams here.
     */
    protected String extToken;
    protected String token;

    public static class RequestParam {
        public final String userId;
        public final String token;

        public RequestParam(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }

    protected BindableRequest(int method, String path) {
        super(method, path);
    }

    /** extToken: the third party's user id or token the login is made with. */
    protected BindableRequest(String path, String extToken) {
        // This constructor always uses POST (1).
        super(1, path);
        this.extToken = extToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBindParam(RequestParam bindInfo) {
        this.bindInfo = bindInfo;
    }

    /** The request's own fields, after any bind fields. */
    void addBindParams(ArrayList<KeyValue> list) {
        // Both bind fields go in together or not at all.
        if (bindInfo != null) {
            list.add(new StringParam("bind_user_id", bindInfo.userId));
            list.add(new StringParam("bind_token", bindInfo.token));
        }
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        addBindParams(list);
        // TextUtils.isEmpty skips both null and "", so an empty token sends no login_token.
        if (!TextUtils.isEmpty(token)) {
            list.add(new StringParam("login_token", token));
        }
        return list;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) throws JSONException {
        LoginResponse3 r = new LoginResponse3();
        // uid and token are required; a reply missing either is rejected with code -1 by
        // ApiRequest.
        r.uid = json.getString("uid");
        // Fallbacks: user_id defaults to uid, and login_type defaults to account_type below, e.g.
        // account_type 2 with no login_type gives loginType 2.
        r.userId = json.optString("user_id", r.uid);
        r.token = json.getString("token");
        r.username = optString(json, "username");
        r.accountType = json.optInt("account_type");
        r.loginType = json.optInt("login_type", r.accountType);
        r.mobile = optString(json, "mobile");
        r.email = optString(json, "email");
        r.nickname = optString(json, "nickname");
        r.avatarUrl = optString(json, "avatar_url");
        r.previousUid = optString(json, "previous_uid");
        r.linkedUid = optString(json, "linked_uid");
        r.linkedToken = optString(json, "linked_token");
        // -1 marks an absent verify_status, and below an absent state and platform, unlike the
        // other optInt reads, which give 0.
        r.verifyStatus = json.optInt("verify_status", -1);
        r.verifyInfo = optString(json, "verify_info");
        r.userInfo = optString(json, "user_info");
        r.autoLogin = json.optBoolean("auto_login");
        r.realnameVerified = json.optBoolean("realname_verified");
        r.needRealname = json.optBoolean("need_realname");
        r.forceSetPass = json.optBoolean("force_set_pass");
        r.smsVerify = json.optBoolean("need_sms_verify");
        r.securitySetup = json.optBoolean("need_set_security");
        r.accountCenter = json.optBoolean("need_account_center");
        r.needConfirm = json.optBoolean("need_confirm");
        r.state = json.optInt("state", -1);
        r.mobileBound = json.optBoolean("mobile_bound");
        r.passwordSet = json.optBoolean("password_set");
        r.emailBound = json.optBoolean("email_bound");
        r.profile = optString(json, "profile");
        r.realnameHint = optString(json, "realname_hint");
        r.bindUid = optString(json, "bind_uid");
        r.clientUsername = optString(json, "client_username");
        // realnameSet falls back to the realname_verified value read above, so that line must stay
        // before this one.
        r.realnameSet = json.optBoolean("realname_set", r.realnameVerified);
        r.realnameVerifyStatus = json.optInt("realname_verify_status");
        r.mobileBindStatus = json.optInt("mobile_bind_status");
        r.extAccessToken = optString(json, "ext_access_token");
        r.extInfoJson = optString(json, "ext_info_json");
        r.extAccountId = optString(json, "ext_account_id");
        r.platform = json.optInt("platform", -1);
        r.temporary = json.optBoolean("temporary", false);
        r.needAas = json.optBoolean("need_aas");
        JSONArray related = optJsonArray(json, "related_accounts");
        // A missing related_accounts array adds nothing; entries keep reply order, missing uid or
        // username become "", and a missing login_type becomes 0.
        for (int i = 0; related != null && i < related.length(); i++) {
            JSONObject a = related.getJSONObject(i);
            r.relatedAccounts.add(new AccountList.Item(a.optString("uid"), a.optString("username"), a.optInt("login_type")));
        }
        return r;
    }
}
