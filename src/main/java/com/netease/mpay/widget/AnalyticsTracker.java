/*
 * Records analytics events for the payment SDK by forwarding them to an MCountAgent that is looked
 * up by the stored app key and channel. A single shared AnalyticsTracker, built by getInstance,
 * holds the initialization flag, key, channel and a map of basic fields sent with every event.
 * init2 must run before the static log helpers have any effect, because they go through logEvent2,
 * and logEvent2 drops events until initialization. logEvent2 also opens an agent transaction when
 * none exists. release stops the agent and discards the shared instance so that a later init2
 * starts fresh.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mcount.MCountAgent;
import com.netease.mcount.ViewClickListener;
import com.netease.mpay.DelegateActivity;
import com.netease.mpay.GlobalState;
import com.netease.mpay.Logger;
import com.netease.mpay.data.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton; the static helpers always reach it through getInstance rather
 * than through a held reference.
 */
public class AnalyticsTracker {

    /**
     * Set by init2 and cleared by release; logEvent2 and getTransactionId check it, but the
     * methods that call getAgent directly do not.
     */
    private boolean initialized = false;

    /**
     * Only 10001 has a name ("more"); every other code becomes its decimal text, so -18 gives
     * "-18".
     */
    public static String codeToString(int infoCode) {
        switch (infoCode) {
            case 10001:
                return "more";
            default:
                return String.valueOf(infoCode);
        }
    }

    /**
     * Each constant is computed once, when this nested class loads. None of the codes is 10001, so
     * each holds plain number text, e.g. pageCodeMinus18 is "-18".
     */
    public static final class PageCodes {
        public static final String pageCode10 = AnalyticsTracker.codeToString(10);
        public static final String pageCode9 = AnalyticsTracker.codeToString(9);
        public static final String pageCode24 = AnalyticsTracker.codeToString(24);
        public static final String pageCode3 = AnalyticsTracker.codeToString(3);
        public static final String pageCode23 = AnalyticsTracker.codeToString(23);
        public static final String pageCode21 = AnalyticsTracker.codeToString(21);
        public static final String pageCode19 = AnalyticsTracker.codeToString(19);
        public static final String pageCode5 = AnalyticsTracker.codeToString(5);
        public static final String pageCode4 = AnalyticsTracker.codeToString(4);
        public static final String pageCodeMinus18 = AnalyticsTracker.codeToString(-18);
        public static final String pageCode18 = AnalyticsTracker.codeToString(18);
        public static final String pageCode25 = AnalyticsTracker.codeToString(25);
    }

    /**
     * Together with channel, selects the agent in getAgent; both stay null until init2 stores
     * them.
     */
    private String appKey;
    private String channel;
    /**
     * Read only inside init2, so calling setDebugMode2 after initialization does not reach the
     * agent.
     */
    private boolean debugMode = false;

    /**
     * Created lazily by getInstance and set back to null by release.
     */
    private static AnalyticsTracker instance;

    public static void logCloudGameLoginStart(Context context) {
        AnalyticsTracker.getInstance().logEvent2(context, "cloudgame_login_start", (HashMap<String, Object>) null);
    }

    /**
     * The failure type is stored under "reason" here, while logCloudGamePayFinish stores its
     * failType under "result".
     */
    public static void logCloudGameLoginFinish(Context context, String result, String failType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("reason", failType);
        AnalyticsTracker.getInstance().logEvent2(context, "cloudgame_login_finish", params);
    }

    public static void logCloudGamePayStart(Context context, String payMethod, String payOrder) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("payMethod", payMethod);
        params.put("payOrder", payOrder);
        AnalyticsTracker.getInstance().logEvent2(context, "cloudgame_pay_start", params);
    }

    public static void logCloudGamePayFinish(Context context, String payMethod, String payOrder, String failType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("payMethod", payMethod);
        params.put("payOrder", payOrder);
        params.put("result", failType);
        AnalyticsTracker.getInstance().logEvent2(context, "cloudgame_pay_finish", params);
    }

    public static void logOrderStart(Context context, String order_id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", order_id);
        AnalyticsTracker.getInstance().logEvent2(context, "order_start", params);
    }

    public static void logOrderFinish(Context context, String order_id, String result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("result", result);
        AnalyticsTracker.getInstance().logEvent2(context, "order_finish", params);

    }

    /**
     * The msg argument is recorded under the "version" key, and code is boxed as an Integer.
     */
    public static void logLoadSkin(Context context, String result, int code, String msg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("code", code);
        params.put("version", msg);
        AnalyticsTracker.getInstance().logEvent2(context, "load_skin", params);
    }

    /**
     * Builds JSON by trimming each key, so " a" and "a" collapse into one key, and the entry
     * iterated last wins. A put that throws is logged and only that entry is skipped. On Android,
     * a null value leaves no key.
     */
    private static JSONObject toJson(Map<String, Object> map) {
        JSONObject jo = new JSONObject();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            try {
                jo.put(e.getKey().trim(), e.getValue());
            } catch (JSONException e1) {
                Logger.logException(e1);
            }
        }
        return jo;
    }

    /**
     * Passes its string on as the app identifier. Through the chain, it ends up as the "app" field
     * of a third_app event, with a null result.
     */
    public static void logAppResult(Context context, String jsonString) {
        logThirdAppResult(context, jsonString, null);
    }

    /**
     * A non-null extra map is flattened to a JSON string for "extradata"; a null map sends null
     * instead.
     */
    public static void logThirdAppWithMap(Context context, String product, String resultCode, Map<String, Object> extra) {
        logThirdAppErrorWithExtra(context, product, resultCode, null, null, extra != null ? toJson(extra).toString() : null);
    }

    public static void logThirdAppResult(Context context, String jsonString, String result) {
        logThirdAppError(context, jsonString, result, null, null);
    }

    public static void logThirdAppError(Context context, String appKey, String result, Integer error_code, String error_msg) {
        logThirdAppErrorWithExtra(context, appKey, result, error_code, error_msg, null);
    }

    /**
     * An empty or null app key ends the call before any event is built, so none of the wrapper
     * methods above log anything in that case.
     */
    public static void logThirdAppErrorWithExtra(Context context, String appKey, String result, Integer error_code, String error_msg, String extra) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("app", appKey);
        params.put("result", result);
        params.put("error_code", error_code);
        params.put("error_msg", error_msg);
        params.put("extradata", extra);
        AnalyticsTracker.getInstance().logEvent2(context, "third_app", params);
    }

    public static void logCbgStart(Context context) {
        AnalyticsTracker.getInstance().logEvent2(context, "cbg_start", (HashMap<String, Object>) null);
    }

    public static void logCbgFinish(Context context, String result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", result);
        AnalyticsTracker.getInstance().logEvent2(context, "cbg_finish", params);
    }

    public static void logLoginStart(Context context) {
        AnalyticsTracker.getInstance().logEvent2(context, "login_start", (HashMap<String, Object>) null);
    }

    /**
     * Counts the accounts stored for login_method. If building or loading them throws, the
     * exception is logged and account_num stays 0, and the finish event is still sent.
     */
    public static void logLoginFinish(Context context, String login_method, Integer login_type, String result) {
        int account_num = 0;
        try {
            AccountManager am = new AccountManager(context, login_method);
            account_num = am.getAccounts().loadAccounts().accounts.size();
        } catch (Exception e) {
            Logger.logException(e);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("result", result);
        params.put("login_type", login_type);
        params.put("account_num", account_num);
        AnalyticsTracker.getInstance().logEvent2(context, "login_finish", params);
    }

    public static void logRegisterStart(Context context) {
        AnalyticsTracker.getInstance().logEvent2(context, "register_start", (HashMap<String, Object>) null);
    }

    public static void logRegisterFinish(Context context, String result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", result);
        AnalyticsTracker.getInstance().logEvent2(context, "register_finish", params);
    }

    /**
     * The String switch requires a non-null entry. For the listed business APIs, the transaction
     * is restarted before api_entry is logged, so that event opens the new transaction. Any other
     * entry reuses the current one.
     */
    public static void logApiEntry(Context context, String entry) {

        switch (entry) {
            case "pay":
            case "externalUserPay":
            case "authenticateUser":
            case "quickAuthenticateUser":
            case "backgroundAuthenticateUser":
            case "backgroundAuthenticateExternalUser":
            case "bindGuestUser":
            case "prepayNeteaseCoin":
            case "showRealnameDialog":
            case "showUserDialog":

                AnalyticsTracker.getInstance().restartTransaction(context);
                // 以下API属于业务流程的一部分，需要重新开启业务流程，纳入监控
                break;
            default:// 以下API不属于业务流程，不需要重新开启业务流程，不需要对其监控
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", entry);
        AnalyticsTracker.getInstance().logEvent2(context, "api_entry", params);
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Lazily creates the shared tracker under the class lock; every static helper in this class
     * goes through here.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The offset is in seconds and is passed straight through, with no initialization check.
     */
    public void setTimeOffset(long offset) {
        getAgent().setTimeOffsetSec(offset);

    }

    /**
     * Does nothing unless initialized. After it runs, getInstance builds a new tracker with an
     * empty basic-info map and debugMode false, and a caller still holding this object finds
     * logEvent2 silently dropping events.
     */
    public void release(Context context) {
        if (initialized) {
            initialized = false;
            getAgent().onStop(context);
            instance = null;
        }
    }

    /**
     * Acts only when the context is a DelegateActivity: the activity's track name becomes the
     * page, and the page argument becomes the element name of a click event. Any other context is
     * ignored.
     */
    public void trackPage(Context context, String page) {
        if (context instanceof DelegateActivity) {
            DelegateActivity activity = (DelegateActivity) context;
            String act = activity.getTrackName(context);
            logClick(context, act, page);
        }
    }

    public void trackPageSwitch(Context context, String page) {
        getAgent().logPageSwitch(context, page);
    }

    /**
     * Skips the event when either name is null or empty. Otherwise it calls the agent directly,
     * without the initialization check or the transaction start done by logEvent2.
     */
    public void logClick(Context context, String page, String elementName) {
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(elementName)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_name", page);
        params.put("button_name", elementName);
        getAgent().logEvent(context, "click", params);
    }

    /**
     * The first call wins, and later calls are ignored until release. appKey and channel are
     * stored before the first getAgent call, so the agent is set up under the supplied key. Debug
     * mode, the unique id and the sub key are set before agent.init, and onStart follows it. A
     * server mode of 1 passes 1; any other mode passes 0.
     */
    public void init2(Context context, String appKey, String channel, String uniqueAppId, String keepAliveAppKey) {
        if (initialized) {
            return;
        } else {
            initialized = true;
        }
        this.appKey = appKey;
        this.channel = channel;
        getAgent().setDebugMode(debugMode);
        getAgent().setMapFileEncryptInDebug(true);
        getAgent().setAppUniqueId(uniqueAppId);
        getAgent().setSubAppKey(keepAliveAppKey);
        getAgent().init(context, GlobalState.getServerMode() == 1 ? 1 : 0, "mcount_mpay.json");
        getAgent().onStart(context);

        getAgent().setViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(String pageName, String eventId, Map<String, Object> data) {
                // The click toast appears only while GlobalState.cacheEnabled is true, and it
                // shows the page name and event id the agent reports.
                if (GlobalState.cacheEnabled) {
                    Toast.makeText(context, "页面名：" + pageName + ", 点击名：" + eventId, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Logs straight to the agent with a fixed "cv" value, whether or not init2 has run.
     */
    public void logAasErrorRecover(Context context, String game_id, String jf_game_id, String login_channel, String udid, String main_host, String rules_host, String device_id, String user_id, String error_data) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("cv", "a3.24.1");
        params.put("game_id", game_id);
        params.put("jf_game_id", jf_game_id);
        params.put("login_channel", login_channel);
        params.put("udid", udid);
        params.put("main_host", main_host);
        params.put("rules_host", rules_host);
        params.put("device_id", device_id);
        params.put("user_id", user_id);
        params.put("error_data", error_data);
        getAgent().logEvent(context, "aas_error_recover", params);
    }

    /**
     * Nothing is sent for a null or empty intervals array. Each inner array needs at least two
     * values, and values past the second are ignored. For example, {{100,200},{300}} yields one
     * object, start 100 and stop 200. If no interval is valid, the event still goes out with an
     * empty array.
     */
    public void logOnlineReport(Context context, String game_id, String device_id, String user_id, String role_id, String host_id, long[][] intervals, String cv) {

        if (intervals == null || intervals.length <= 0) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("device_id", device_id);
        params.put("user_id", user_id);

        if (null != role_id) {
            params.put("role_id", role_id);
        }

        if (null != host_id) {
            params.put("host_id", host_id);
        }

        JSONArray ja = new JSONArray();
        for (long[] interval : intervals) {
            if (null != interval && interval.length >= 2) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("start", interval[0]);
                    jo.put("stop", interval[1]);
                    ja.put(jo);
                } catch (JSONException e) {
                    Logger.logException(e);
                }
            }
        }

        params.put("online_intervals", ja);
        params.put("cv", cv);
        getAgent().logEvent(context, "mpay_online_report", params);
    }

    /**
     * Clears the current id before starting, so the next events carry a new transaction. This
     * differs from logEvent2, which starts one only when the id is null.
     */
    private void restartTransaction(Context context) {
        getAgent().clearCurrentTransactionId();
        getAgent().startTransaction(context);
    }

    /**
     * The gate for all static helpers. Events are dropped before init2, and a transaction is
     * started on demand so that every logged event has one.
     */
    public void logEvent2(Context context, String event, HashMap<String, Object> params) {
        if (!initialized) {
            return;
        }
        if (null == getTransactionId()) {
            getAgent().startTransaction(context);
        }

        getAgent().logEvent(context, event, params);
    }

    public void trackViewClicked2(View view, String eventId) {
        getAgent().trackViewClicked(view, eventId);
    }

    public void trackAdapterViewClicked2(AdapterView<?> adapterView, List<String> eventIds) {
        getAgent().trackAdapterViewClicked(adapterView, eventIds);
    }

    public void hookPopupWindowClicks(PopupWindow pw) {
        getAgent().hookPopupWindowViewsClicked(pw);
    }

    public void trackRecyclerViewClicked2(RecyclerView recyclerView, List<String> eventIds) {
        getAgent().trackRecyclerViewClicked(recyclerView, eventIds);
    }

    public void setAppUniqueId2(String uniqueId) {
        getAgent().setAppUniqueId(uniqueId);
    }


    /**
     * Sends the error text straight to the agent, with no initialization check.
     */
    public static void logError2(Context context, String error) {
        AnalyticsTracker.getInstance().getAgent().logError(context, error);
    }


    /**
     * Changes the shared map, then hands the whole map to the agent again, so the agent always
     * gets the full current set of basic fields.
     */
    private void putBasicInfo(String key, Object value) {
        basicEventInfo.put(key, value);
        getAgent().setBasicEventInfoMap(basicEventInfo);
    }

    private void removeBasicInfo(String key) {
        basicEventInfo.remove(key);
        getAgent().setBasicEventInfoMap(basicEventInfo);
    }

    /**
     * A null id removes "user_id" from the basic fields instead of storing null.
     */
    public synchronized void setUserId(String userId) {
        if (userId != null) {
            putBasicInfo("user_id", userId);
        } else {
            removeBasicInfo("user_id");
        }
    }

    /**
     * Holds the fields the agent attaches to events; it is edited by setBasicInfo, setUserId and
     * the two helpers above.
     */
    private final HashMap<String, Object> basicEventInfo = new HashMap<>();

    /**
     * Clears the map first, which drops any user_id set earlier, so setUserId has to be called
     * again after this.
     */
    public void setBasicInfo(String app_ver, String gameId, String udid) {
        basicEventInfo.clear();
        basicEventInfo.put("app_ver", app_ver);
        basicEventInfo.put("game_id", gameId);
        basicEventInfo.put("udid", udid);
        getAgent().setBasicEventInfoMap(basicEventInfo);
    }

    /**
     * A null appKey becomes "" so the lookup always gets a key. Before init2, calls here use that
     * "" key and a null channel, not the configured ones.
     */
    private MCountAgent getAgent() {
        if (appKey == null) {
            appKey = "";
        }
        return MCountAgent.getInstance(appKey, channel);
    }

    public void setDebugMode2(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Returns null before initialization; logEvent2 treats null as the signal to start a
     * transaction.
     */
    public String getTransactionId() {
        if (!initialized) {
            return null;
        }
        return getAgent().getCurrentTransactionId();
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Asks the agent to upload its log, with no initialization check.
     */
    public void uploadLog2(Context context) {
        getAgent().uploadLog(context);
    }


    /**
     * Logs the "network-test" event directly to the agent, with no initialization check or
     * transaction start.
     */
    public void logNetworkTest(Context context, String game_id, String device_id, String report, String cv) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("device_id", device_id);
        params.put("report", report);
        params.put("cv", cv);
        getAgent().logEvent(context, "network-test", params);
    }

}
