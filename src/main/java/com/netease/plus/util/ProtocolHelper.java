/*
 * Decides whether the user has agreed to the current privacy protocol, with all state kept in
 * SharedPreferences. checkProtocol fetches the version through Retrofit and stores it under
 * protocol_version. It then asks isAgreeOldProtocol and either calls the listener's onAgree or
 * shows PrivacyDialog with the content and prefs. The two add methods record consent against
 * whatever version is stored when they run. Agreements are keyed by version string, so a new
 * version from the server makes earlier ones stop counting. The "user_id" long is read here but
 * written elsewhere.
 */
package com.netease.plus.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.view.PrivacyDialog;
import com.netease.plus.vo.ProtocolInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * 隐私协议：服务器下发的协议版本记在本地，与同意记录比较，未同意时弹出 PrivacyDialog。
 * 未登录（user_id 为 -1）时同意的是默认同意，本机之后登录的用户都算同意；登录后同意的记在该用户名下。
 * 未登录时拒绝也会记下该用户已答复，之后不再自动弹出，但登录前（requireAgree）仍须同意。
 */
public class ProtocolHelper {
    private static final String KEY_VERSION = "protocol_version";
    /**
     * Holds a single version string: the version agreed to while logged out, which counts for
     * every user.
     */
    private static final String KEY_DEFAULT_AGREE = "protocol_default_agree";
    /**
     * A string set of "userId:version" entries; for example, user 42 agreeing to version "v2" adds
     * "42:v2".
     */
    private static final String KEY_USER_AGREE = "protocol_user_agree";

    /**
     * 取服务器的协议版本。已同意（requireAgree 为 false 时答复过也算）则直接回调 onAgree，否则弹窗由用户选择；
     * 取不到版本时按本地记录回调。listener 可为 null。
     */
    public static void checkProtocol(ApiService api, SharedPreferences prefs, FragmentManager fragmentManager,
                                     PrivacyDialog.PrivacyListener listener, boolean requireAgree) {
        api.getProtocol().enqueue(new Callback<ApiResponse<ProtocolInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<ProtocolInfo>> call, Response<ApiResponse<ProtocolInfo>> response) {
                ApiResponse<ProtocolInfo> body = response.body();
                // Only a state code equal to 2000000 counts as success; a missing body, a missing
                // state or any other code leaves info null.
                ProtocolInfo info = body == null || body.getState() == null
                        || body.getState().getCode() != 2000000L ? null : body.getData();
                if (info == null || TextUtils.isEmpty(info.version)) {
                    // Routing to onFailure makes a missing or empty config fall back to the
                    // locally recorded agreement, just as a network error does.
                    onFailure(call, new IllegalStateException("no protocol config"));
                    return;
                }
                // The server's version is stored first, so the check below and any consent
                // recorded later compare against it.
                prefs.edit().putString(KEY_VERSION, info.version).commit();
                if (isAgreeOldProtocol(prefs, requireAgree)) {
                    if (listener != null) {
                        listener.onAgree();
                    }
                } else {
                    PrivacyDialog.newInstance().setContent(info.content).setPrefs(prefs).setListener(listener)
                            .show(fragmentManager, "privacy-modal");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ProtocolInfo>> call, Throwable t) {
                Timber.e(t);
                // The error is still logged even when there is nobody to notify.
                if (listener == null) {
                    return;
                }
                // Uses the previously stored version; if none was ever stored, the check gives
                // false and the listener gets onReject.
                if (isAgreeOldProtocol(prefs, requireAgree)) {
                    listener.onAgree();
                } else {
                    listener.onReject();
                }
            }
        });
    }

    /**
     * 是否已同意本地记录的协议版本；requireAgree 为 false 时，当前用户答复过（含未登录时拒绝）也算
     */
    public static boolean isAgreeOldProtocol(SharedPreferences prefs, boolean requireAgree) {
        String version = prefs.getString(KEY_VERSION, null);
        // No version has been stored yet, so nothing can have been agreed.
        if (version == null) {
            return false;
        }
        // The default agreement must match the current version exactly; an older default does not
        // count.
        if (version.equals(prefs.getString(KEY_DEFAULT_AGREE, null))) {
            return true;
        }
        // A missing "user_id" reads as -1, which means logged out.
        long userId = prefs.getLong("user_id", -1);
        // With requireAgree, a logged-out user passes only through the default agreement, so their
        // own "-1:version" entry (which a reject also writes) is not enough.
        if (requireAgree && userId == -1) {
            return false;
        }
        // For example, user_id 42 and version "v2" look for the entry "42:v2".
        return prefs.getStringSet(KEY_USER_AGREE, Collections.emptySet()).contains(userId + ":" + version);
    }

    public static void addCurrentUserAgree(SharedPreferences prefs) {
        // The returned set is copied, because the instance from getStringSet must not be modified.
        Set<String> users = new HashSet<>(prefs.getStringSet(KEY_USER_AGREE, Collections.emptySet()));
        users.add(prefs.getLong("user_id", -1) + ":" + prefs.getString(KEY_VERSION, ""));
        prefs.edit().putStringSet(KEY_USER_AGREE, users).commit();
    }

    public static void addDefaultAgreeUsers(SharedPreferences prefs) {
        // Stores the current version as the default; a later version from the server makes this
        // entry stale.
        prefs.edit().putString(KEY_DEFAULT_AGREE, prefs.getString(KEY_VERSION, "")).commit();
    }
}
