/*
 * Bridges UniSDK login to a server session: initSdk registers the listeners, login starts the SDK
 * flow, and onLoginDone posts the SDK identity to requestSauth, saving the sessionId response
 * header before reauthenticate fetches the user id. Successful login and logout both end in the
 * same extra-less local broadcast, so the logged-in state lives only in prefs. The keys
 * plus_sessionId and user_id are written here, with -1 marking the logged-out state, and user_id
 * is read back by startBuyOrder. The static helpers reach the SDK through SdkMgr and App rather
 * than through an instance.
 */
package com.netease.plus.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.plus.App;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.vo.JSToBuy;
import com.netease.plus.vo.LoginResponse;
import com.netease.plus.vo.SauthObject;
import com.netease.plus.vo.SauthResponse;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * 登录的衔接：UniSDK 登录完成后用其 uid、session 向服务器换取会话（gas3/sauth），再回调登录接口
 * （login/callback）取用户 id，会话存为 plus_sessionId 并发出本地登录广播；UniSDK 登出时清除会话。
 * 另有经 UniSDK 下单（startBuyOrder）与更新日志上报（reportUpdate）。
 */
public class LoginManager {
    /**
     * Action of the local broadcast sent after both login and logout; it carries no extras.
     */
    public static final String ACTION_LOCAL_LOGIN = "com.netease.plus.locallogin.receieve";

    private final ApiService apiService;
    private final SharedPreferences prefs;
    private final Context context;

    public LoginManager(ApiService apiService, SharedPreferences prefs, Context context) {
        this.apiService = apiService;
        this.prefs = prefs;
        this.context = context;
    }

    /**
     * 把当前页面交给 UniSDK，设置登录、登出回调后初始化
     */
    public void initSdk() {
        SdkMgr.init(context);
        GamerInterface sdk = SdkMgr.getInst();
        sdk.setLoginListener(this::onLoginDone, 1);
        // The SDK's logout code is ignored; every SDK logout clears the stored session through
        // logout.
        sdk.setLogoutListener(code -> logout(), 1);
        sdk.ntInit(code -> Timber.d("UniSDK finishInit %s", code));
    }

    /**
     * 调起 UniSDK 登录，完成后由 onLoginDone 换取会话
     */
    public void login() {
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().ntLogin();
        }
    }

    private void onLoginDone(int code) {
        Timber.d("UniSDK loginDone %s", code);
        GamerInterface sdk = SdkMgr.getInst();
        // A non-zero code or an empty UIN returns silently without clearing anything, so any
        // earlier session stays in prefs.
        if (code != 0 || TextUtils.isEmpty(sdk.getPropStr("UIN"))) {
            return;
        }
        SauthObject sauth = new SauthObject();
        sauth.sdk_version = sdk.getSDKVersion(sdk.getChannel());
        sauth.udid = sdk.getUdid();
        sauth.deviceid = UniSdkUtils.getUnisdkDeviceId(App.getContext());
        sauth.gameid = sdk.getPropStr("JF_GAMEID");
        sauth.sessionid = sdk.getPropStr("SESSION");
        sauth.sdkuid = sdk.getPropStr("UIN");
        sauth.login_channel = sdk.getChannel();
        sauth.platform = sdk.getPlatform();
        sauth.app_channel = sdk.getAppChannel();
        // The guest state is sent as the string "1" or "0", not as a boolean.
        sauth.is_unisdk_guest = sdk.hasFeature("UNISDK_GUEST_LOGIN_STATE") ? "1" : "0";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(sauth));
        apiService.requestSauth(body).enqueue(new Callback<ApiResponse<SauthResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<SauthResponse>> call, Response<ApiResponse<SauthResponse>> response) {
                // The session comes from the response header, not the body; a missing header, an
                // empty body or null data is treated as failure and leaves stored state untouched.
                String sessionId = response.headers().get("sessionId");
                ApiResponse<SauthResponse> result = response.body();
                if (TextUtils.isEmpty(sessionId) || result == null || result.getData() == null) {
                    Timber.e("sauth failed: %s", response.code());
                    return;
                }
                // commit() writes before returning, so the session is stored before the SDK is
                // notified and reauthenticate runs.
                prefs.edit().putString("plus_sessionId", sessionId).commit();
                String loginJson = result.getData().unisdkLoginJson;
                if (!TextUtils.isEmpty(loginJson)) {
                    // UniSDK receives the login JSON as Base64 of its UTF-8 bytes, with no line
                    // breaks (NO_WRAP).
                    sdk.setPropStr("UNISDK_LOGIN_JSON", Base64.encodeToString(loginJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                }
                // The SDK is told of success only after the session is saved.
                sdk.ntGameLoginSuccess();
                reauthenticate();
            }

            @Override
            public void onFailure(Call<ApiResponse<SauthResponse>> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    /**
     * 以已存的会话回调登录接口：记下用户 id、上报待传的开屏广告日志并广播登录；会话失效时按登出处理
     */
    public void reauthenticate() {
        apiService.loginCallback().enqueue(new Callback<ApiResponse<LoginResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<LoginResponse>> call, Response<ApiResponse<LoginResponse>> response) {
                ApiResponse<LoginResponse> result = response.body();
                // A missing body or state is ignored rather than treated as logout, so such
                // responses keep the current session.
                if (result == null || result.getState() == null) {
                    return;
                }
                // Any state code other than the expected one, or that code with no data, counts as
                // an invalid session and clears it through logout.
                if (result.getState().getCode() != 2000000L || result.getData() == null) {
                    logout();
                    return;
                }
                prefs.edit().putLong("user_id", result.getData().userId).commit();
                // A pending launch-ad log is uploaded once per successful login and then emptied,
                // so the next login does not send it again.
                String adsLog = prefs.getString("ads_log", "");
                if (!TextUtils.isEmpty(adsLog)) {
                    LogReporter2.uploadLaunchAd(apiService, adsLog);
                    prefs.edit().putString("ads_log", "").commit();
                }
                broadcastLogin();
            }

            @Override
            public void onFailure(Call<ApiResponse<LoginResponse>> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    /**
     * 清除会话与用户 id，并广播让各页面刷新为未登录
     */
    public void logout() {
        // Both keys are reset in one commit: "-1" for the session and -1 for the user id.
        prefs.edit().putString("plus_sessionId", "-1").putLong("user_id", -1).commit();
        broadcastLogin();
    }

    private void broadcastLogin() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOCAL_LOGIN));
    }

    /**
     * 网页购买：按商品下单交 UniSDK 校验支付，结果回到 listener
     */
    public static void startBuyOrder(SharedPreferences prefs, JSToBuy.Data data, OnOrderCheckListener listener) {
        GamerInterface sdk = SdkMgr.getInst();
        if (sdk == null || data == null) {
            return;
        }
        OrderInfo order = new OrderInfo(data.productionId);
        order.setCount(data.count);
        order.setJfExtInfo(data.extInfo);
        // Without a login, user_id falls back to -1, so aid becomes "-1".
        order.setAid(String.valueOf(prefs.getLong("user_id", -1)));
        // The order listener is replaced on every call, so only the latest caller receives the
        // result.
        sdk.setOrderListener(listener, 1);
        sdk.ntCheckOrder(order);
    }

    /**
     * 上报一次应用更新：status 0 开始下载，1 下载完成，-1 下载失败；duration 为下载用时（秒）
     */
    public static void reportUpdate(long startTime, int status, long duration) {
        JsonObject log = new JsonObject();
        log.addProperty("start_time", startTime);
        log.addProperty("status", status);
        log.addProperty("duration", duration);
        // Uses App's shared api instance, since this static method has no apiService of its own.
        LogReporter2.uploadClickLog(App.getInstance().api, "AppUpdate", log);
    }
}
