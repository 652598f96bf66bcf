/*
 * Holds one anti-addiction event with its session identity and timing data, and converts it to and
 * from the JSON that the queue persists and into the request that uploads it. Each record built by
 * a public constructor gets a unique key from a synchronized counter based on elapsed time since
 * boot. fromJson and copy keep the existing key, so a record keeps its identity across a reload or
 * a copy. createTask picks the request by type using the manager's current config: session types
 * go through createRequest, and query types are built from the record's own fields.
 */
package com.netease.mpay.anti_addiction;

import android.os.SystemClock;

import com.netease.mpay.anti_addiction.request.AasRequest;
import com.netease.mpay.anti_addiction.request.ClientEnterRequest;
import com.netease.mpay.anti_addiction.request.ClientEnterResponse;
import com.netease.mpay.anti_addiction.request.ClientQueryRequest;
import com.netease.mpay.anti_addiction.request.ClientQuitRequest;
import com.netease.mpay.anti_addiction.request.ClientTimingRequest;
import com.netease.mpay.anti_addiction.request.RealnameRequest;
import com.netease.mpay.anti_addiction.request.SessionRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord {
    /**
     * Public and mutable: EventQueue.initialize changes it from TIMING to QUIT in place.
     */
    public EventType type;

    public String loginChannel;

    public String clientLoginSn;
    public String udid;
    public int aid;
    public String sdkuid;
    public int hostId;
    public String roleId;
    /**
     * setOnlineTime clamps negative values to 0; fromJson reads the value as stored.
     */
    public long onlineTime = 0L;

    public String roleEnterSn;
    public long elapsed;

    /**
     * Stays -1 until set; the queue repair sets 1, and fromJson reads 0 when the field is absent.
     */
    public int quitReason = -1;
    /**
     * fromJson falls back to the same default when the field is absent.
     */
    public String platform = "ad";

    private String key;

    /**
     * The last key handed out, shared by all records and guarded by the static synchronized
     * newKey.
     */
    private static long sLastKey = 0L;

    private EventRecord() {

    }

    /**
     * Copies the session fields but not quitReason, and gets a fresh key. Records built in the
     * same millisecond still get distinct keys.
     */
    public EventRecord(EventType type, EventRecord event) {
        this.type = type;
        this.loginChannel = event.loginChannel;
        this.clientLoginSn = event.clientLoginSn;
        this.udid = event.udid;
        this.aid = event.aid;
        this.sdkuid = event.sdkuid;
        this.hostId = event.hostId;
        this.roleId = event.roleId;
        this.onlineTime = event.onlineTime;
        this.roleEnterSn = event.roleEnterSn;
        this.elapsed = event.elapsed;
        this.platform = event.platform;

        // The key is the elapsed time since boot in milliseconds, as a string, bumped to stay unique.
        this.key = newKey();
    }

    private static synchronized String newKey() {
        long now = SystemClock.elapsedRealtime();
        // Example: two calls at elapsed time 5000 give 5000 and then 5001, and a later call at
        // 4990 gives 5002, so each key is larger than the one before.
        sLastKey = now > sLastKey ? now : sLastKey + 1;
        return String.valueOf(sLastKey);
    }


    public EventRecord(EventType type, AasConfig2 config2) {
        this.type = type;
        this.loginChannel = config2.loginChannel;
        this.clientLoginSn = config2.clientLoginSn;
        this.udid = config2.udid;
        this.aid = config2.aid;
        this.sdkuid = config2.sdkuid;
        this.hostId = config2.hostId;
        this.roleId = config2.roleId;
        this.platform = config2.platform;

        this.key = newKey();
    }

    public EventRecord(EventType type, String udid, String sdkuid, String loginChannel, String clientLoginSn, String platform) {
        this.type = type;
        this.udid = udid;
        this.sdkuid = sdkuid;
        this.loginChannel = loginChannel;
        this.clientLoginSn = clientLoginSn;
        this.platform = platform;

        this.key = newKey();
    }

    /**
     * 将json数据转换为实体
     */
    public static EventRecord fromJson(String json) {
        // No new key is drawn here; a missing key yields an empty one, which EventQueue's add
        // paths skip.
        EventRecord record = new EventRecord();
        try {
            JSONObject object = new JSONObject(json);
            record.loginChannel = object.optString("login_channel");
            record.clientLoginSn = object.optString("client_login_sn");
            record.roleEnterSn = object.optString("role_enter_sn");
            record.udid = object.optString("udid");
            record.aid = object.optInt("aid");
            record.sdkuid = object.optString("sdkuid");
            record.hostId = object.optInt("hostid");
            record.roleId = object.optString("roleid");
            record.onlineTime = object.optLong("online_time");
            record.quitReason = object.optInt("quit_reason");
            record.platform = object.optString("platform", "ad");
            // The ordinal indexes EventType.values(), so it must match the order that toJson
            // wrote.
            int typeValue = object.optInt("type", EventType.QUIT.ordinal());
            record.type = EventType.values()[typeValue];
            record.key = object.optString("key");
        } catch (JSONException e) {
            e.printStackTrace();
            // Unreadable text gives no record rather than one without a type.
            return null;
        }
        return record;
    }

    /**
     * Only the three session types produce a request here; any other type returns null.
     */
    private SessionRequest createRequest() {
        AasConfig config = AntiAddictionManager2.getInstance().getConfig();
        switch (type) {
            case ENTER:
                return new ClientEnterRequest(config.getBaseUrl(), config.gameId, this);
            case QUIT:
                return new ClientQuitRequest(config.getBaseUrl(), config.gameId, this);
            case TIMING:
                return new ClientTimingRequest(config.getBaseUrl(), config.gameId, this);
            default:
                return null;
        }
    }

    public void setQuitReason(int quitReason) {
        this.quitReason = quitReason;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime < 0 ? 0 : onlineTime;
    }

    /**
     * 判断该事件是否与当前事件同属一次游戏会话
     */
    public boolean isSameSession(EventRecord event) {
        if (event == null) {
            return false;
        }
        // Compares clientLoginSn and sdkuid; this record's own values must be non-null, or equals
        // throws.
        return this.clientLoginSn.equals(event.clientLoginSn)
                && this.sdkuid.equals(event.sdkuid);
    }

    /**
     * 用进入游戏的响应更新本事件的roleEnterSn
     */
    public boolean applyResult(EventRecord event, ClientEnterResponse response) {
        if (event == null) {
            return false;
        }
        // Applies only to session types whose sdkuid matches the given event; the return value
        // says whether roleEnterSn was updated.
        if (this.type != EventType.ENTER
                && this.type != EventType.TIMING
                && this.type != EventType.QUIT) {
            return false;
        }
        if (!event.sdkuid.equals(this.sdkuid)) {
            return false;
        }

        this.roleEnterSn = response.roleEnterSn;
        return true;
    }

    /**
     * 获取唯一标识key
     */
    public String getKey() {
        return this.key;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setRoleEnterSn(String roleEnterSn) {
        this.roleEnterSn = roleEnterSn;
    }

    public boolean isTimingOrQuit() {
        return (EventType.TIMING == type) || (EventType.QUIT == this.type);
    }

    /**
     * Keeps the same key, so enqueuing a copy replaces the original's entry, but removeFromQueue
     * then matches only the instance actually stored.
     */
    public EventRecord copy() {
        EventRecord copy = new EventRecord();
        copy.type = this.type;
        copy.loginChannel = loginChannel;
        copy.clientLoginSn = clientLoginSn;
        copy.udid = udid;
        copy.aid = aid;
        copy.sdkuid = sdkuid;
        copy.hostId = hostId;
        copy.roleId = roleId;
        copy.onlineTime = onlineTime;
        copy.roleEnterSn = roleEnterSn;
        copy.elapsed = elapsed;
        copy.quitReason = quitReason;
        copy.platform = platform;
        copy.key = key;
        return copy;
    }

    public AasRequest createTask() {
        AasConfig config = AntiAddictionManager2.getInstance().getConfig();
        // Any type without a request returns null; QUERY sends clientLoginSn, while
        // IS_NEED_REALNAME sends udid.
        switch (type) {
            case ENTER:
            case QUIT:
            case TIMING:
                return createRequest();
            case QUERY:
                return new ClientQueryRequest(config.getBaseUrl(), config.gameId, this.clientLoginSn, this.sdkuid, this.loginChannel, platform);
            case IS_NEED_REALNAME:
                return new RealnameRequest(config.getBaseUrl(), config.gameId, this.udid, this.sdkuid, this.loginChannel, platform);
            default:
                return null;
        }
    }

    /**
     * 将实体转换为json形式
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("client_login_sn", clientLoginSn);
            object.put("role_enter_sn", roleEnterSn);
            object.put("login_channel", loginChannel);
            object.put("udid", udid);
            object.put("aid", aid);
            object.put("sdkuid", sdkuid);
            object.put("hostid", hostId);
            object.put("roleid", roleId);
            object.put("online_time", onlineTime);
            object.put("quit_reason", quitReason);
            // Stored by ordinal, so reordering EventType would change how saved events load;
            // elapsed is not written and reads back as 0.
            object.put("type", type.ordinal());
            object.put("key", key);
            object.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
