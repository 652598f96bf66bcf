/*
 * Tracks a player's anti-addiction session as a chain of EventRecord objects sent through an
 * EventQueue, with DotTimer counting online seconds. init sets the listener and initializes the
 * queue, and repeat calls are ignored until destroy. enter stores the game config and, if it has
 * passed, uploads an ENTER event whose reply turns currentRole into a TIMING record. After that,
 * onTick queues copies of the timing record, startTiming uploads it and restarts the timer, and
 * quit or a bind with a new sdkuid turns it into a QUIT upload. gameConfig and currentRole are
 * shared state read by every callback, and isSameSession makes reply callbacks ignore replies that
 * belong to another role.
 */
package com.netease.mpay.anti_addiction;

import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.request.BaseResponse;
import com.netease.mpay.anti_addiction.request.ClientEnterResponse;

import java.util.HashMap;

public class AntiAddictionManager implements DotTimer.TickListener {
    private AntiAddictionListener eventListener;
    /**
     * Built when the manager is constructed; destroy sets it to null and init creates it again.
     */
    private EventQueue eventQueue = new EventQueue();
    /**
     * Config of the role now in play. It is null before enter, after reset or destroy, and after a
     * quit that resets it.
     */
    private AasConfig2 gameConfig;
    // 防止重复初始化
    private boolean started;
    /**
     * Record for the active session: ENTER while entering, TIMING while playing and QUIT just
     * before its upload. It is null when there is no session.
     */
    private EventRecord currentRole;
    /**
     * The last non-empty role id seen; it survives reset. The QUERY uploads in syncRealnameStatus
     * and syncGameRoleStatusOnBind send it.
     */
    private String roleId;

    /**
     * Runs the task on the calling thread and skips null, with no thread switch and no exception
     * catch.
     */
    private void runSafely(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * True only for QUIT, TIMING or ENTER events whose aid and role id match the current config.
     * For example, a TIMING reply for role A that arrives after the config has moved to role B
     * returns false and is ignored.
     */
    private boolean isSameSession(EventRecord event) {
        if (event == null || gameConfig == null) {
            return false;
        }
        if (event.type != EventType.QUIT && event.type != EventType.TIMING && event.type != EventType.ENTER) {
            return false;
        }
        return event.aid == gameConfig.aid && TextUtils.equals(event.roleId, gameConfig.roleId);
    }

    /**
     * Sends ENTER again with the stored config; if that config is null, enter just stops the timer
     * and returns.
     */
    void reenter() {
        enter(gameConfig);
    }

    /**
     * Timer callback that acts only while a TIMING record exists. It sets countsNow as the
     * record's online time and queues a copy() rather than currentRole itself.
     */
    @Override
    public void onTick(int count, long countsNow) {
        Logger.log("onDot >>> current queue is:" + (eventQueue != null ? eventQueue.toString() : "empty"));
        if (this.currentRole == null || currentRole.type != EventType.TIMING) {
            return;
        }

        Logger.log("onDot >>> call and process " + count + " " + countsNow, currentRole, eventQueue);

        this.currentRole.setOnlineTime(countsNow);
        this.eventQueue.enqueue(this.currentRole.copy());
    }

    /**
     * Only TIMING or ENTER records are sent; with a QUIT record or no record at all, nothing is
     * uploaded.
     */
    public void quit(final int reason, boolean resetGameConfig) {
        Logger.log("quit >>> call " + reason, currentRole, gameConfig);
        // The timer is stopped before the null check, so it halts even when there is no session.
        long counts = DotTimer.getInstance().stop();
        if (this.currentRole == null) {
            return;
        }
        if (this.currentRole.type == EventType.TIMING || this.currentRole.type == EventType.ENTER) {
            // gameConfig is cleared only when the record belongs to it, so a quit for an older
            // role keeps the newer config.
            if (resetGameConfig && isSameSession(currentRole)) {
                Logger.log("clear current role in aas");
                gameConfig = null;
            }
        } else {
            return;
        }
        // These counts are the seconds since the timer last started.
        this.currentRole.setOnlineTime(counts);
        runSafely(new Runnable() {
            @Override
            public void run() {
                // A TIMING record keeps its counted time. An ENTER record, which never started
                // timing, becomes a new QUIT record with 0 seconds, replacing the counts set
                // above.
                if (currentRole.type == EventType.TIMING) {
                    currentRole.type = EventType.QUIT;
                } else {
                    currentRole = new EventRecord(EventType.QUIT, currentRole);
                    currentRole.setOnlineTime(0);
                }
                currentRole.setQuitReason(reason);
                eventQueue.upload(currentRole.copy(), new AntiExecutor.ExecutorCallback() {
                    @Override
                    public void onSuccess(EventRecord event, BaseResponse result) {
                        Logger.log("quit >>> onFinish", event, result);
                    }

                    @Override
                    public boolean onError(EventRecord event, int errorCode, String errorMessage) {
                        return handleError(event, errorCode, errorMessage);
                    }
                });
                // Cleared right after the upload is requested, so later ticks and startTiming see
                // no session.
                currentRole = null;
            }
        });
    }

    public void init(AntiAddictionListener listener) {
        // Guards against double init; destroy resets started so that init can run again.
        if (started) {
            return;
        }
        started = true;
        this.eventListener = listener;
        if (this.eventQueue == null) {
            this.eventQueue = new EventQueue();
        }
        // Failed queued events are routed to handleError; successful ones need no handling.
        this.eventQueue.initialize(new AntiExecutor.ExecutorCallback() {
            @Override
            public void onSuccess(EventRecord event, BaseResponse result) {

            }

            @Override
            public boolean onError(EventRecord event, int errorCode, String errorMessage) {
                return handleError(event, errorCode, errorMessage);
            }
        });
    }

    public void enter(AasConfig2 config) {
        Logger.log("enter >>> call", config);
        // The timer is stopped before the config checks, so a null config or one that has not
        // passed still halts counting.
        long counts = DotTimer.getInstance().stop();
        this.gameConfig = config;
        // Remembers a non-empty role id, so that a later config with an empty one does not erase
        // it.
        if (this.gameConfig != null && !TextUtils.isEmpty(this.gameConfig.roleId)) {
            this.roleId = this.gameConfig.roleId;
        }
        // Without a passed config, no ENTER is sent and any existing currentRole is left as it
        // was.
        if (this.gameConfig == null || !this.gameConfig.passed) {
            return;
        }
        // A running TIMING session is closed by queuing a QUIT copy with its counted time before
        // the new role enters.
        if (this.currentRole != null && this.currentRole.type == EventType.TIMING) {
            this.currentRole.type = EventType.QUIT;
            this.currentRole.setOnlineTime(counts);
            this.eventQueue.enqueue(this.currentRole.copy());
        }
        this.currentRole = null;
        runSafely(new Runnable() {
            @Override
            public void run() {
                currentRole = new EventRecord(EventType.ENTER, config);
                eventQueue.upload(currentRole.copy(), new AntiExecutor.ExecutorCallback() {
                    @Override
                    public void onSuccess(EventRecord event, BaseResponse result) {
                        Logger.log("enter >>> onFinish", result);
                        // Ignores late replies: after another enter or a quit, currentRole or the
                        // config no longer matches this event.
                        if (result == null || currentRole == null || !isSameSession(event) || event.type != EventType.ENTER) {
                            return;
                        }
                        ClientEnterResponse clientEnter = (ClientEnterResponse) result;
                        // The enter serial is stored on both the config and the new TIMING record;
                        // startTiming does nothing while the record lacks it.
                        AntiAddictionManager.this.gameConfig.roleEnterSn = clientEnter.roleEnterSn;
                        currentRole = new EventRecord(EventType.TIMING, event);
                        currentRole.setRoleEnterSn(clientEnter.roleEnterSn);
                        // Elapsed time starts from the server's online-time sum rather than from
                        // zero.
                        currentRole.setElapsed(clientEnter.onlineTimeSum);
                        eventQueue.enqueue(currentRole.copy());
                        eventListener.onEnterResult(currentRole, clientEnter);
                    }

                    @Override
                    public boolean onError(EventRecord event, int errorCode, String errorMessage) {
                        // Errors for event types other than ENTER are not passed to handleError.
                        if (event.type != EventType.ENTER) {
                            return false;
                        }
                        return handleError(event, errorCode, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Empty ids are ignored so that the last known role id is kept.
     */
    public void setRoleId(String roleId) {
        if (!TextUtils.isEmpty(roleId)) {
            this.roleId = roleId;
        }
    }

    /**
     * Uploads an IS_NEED_REALNAME request whose reply goes only to the caller's callback;
     * handleError returns false for this type.
     */
    public void checkRealname(final String udid, final String aid, final String roleId, final String client, final AntiExecutor.ExecutorCallback callback) {
        Logger.log("onIsNeedRealname >>> call", udid, aid, roleId);
        runSafely(new Runnable() {
            @Override
            public void run() {
                eventQueue.upload(new EventRecord(EventType.IS_NEED_REALNAME, udid, aid, roleId, null, client), callback);
            }
        });

    }

    /**
     * Returns true when sdkuid is empty, there is no config, the sdkuid differs, or any of passed,
     * realname or restrictMode differs. For example, the same sdkuid with restrictMode 2 against a
     * stored 3 returns true.
     */
    public boolean needUpdateConfig(String sdkuid, boolean realname, boolean passed, int restrictMode) {
        return TextUtils.isEmpty(sdkuid) || gameConfig == null || !TextUtils.equals(sdkuid, gameConfig.sdkuid) ||
                passed != gameConfig.passed ||
                realname != gameConfig.realname ||
                restrictMode != gameConfig.restrictMode;
    }

    /**
     * Only a config with the same sdkuid is updated; otherwise the method returns false and
     * changes nothing. On success leftTime is reset to -1.
     */
    public boolean updateConfig(String sdkuid, boolean realname, boolean passed, int restrictMode) {
        if (gameConfig == null || !TextUtils.equals(sdkuid, gameConfig.sdkuid)) {
            return false;
        }
        gameConfig.passed = passed;
        gameConfig.realname = realname;
        gameConfig.restrictMode = restrictMode;
        gameConfig.leftTime = -1;
        return true;
    }

    /**
     * Uploads a QUERY that carries both the given role id and the last remembered one, with the
     * reply going to the caller's callback.
     */
    public void syncRealnameStatus(final String udid, final String aid, final String roleId, final String client, final AntiExecutor.ExecutorCallback callback) {
        Logger.log("syncRealnameStatus >>> call", udid, aid, roleId);
        runSafely(new Runnable() {
            @Override
            public void run() {
                eventQueue.upload(new EventRecord(EventType.QUERY, udid, aid, roleId, AntiAddictionManager.this.roleId, client), callback);
            }
        });
    }

    /**
     * When a bind changes the sdkuid during a session, the current record is closed with quit
     * reason 4, then a QUERY is sent for the new sdkuid. gameConfig switches to the new values
     * only after that reply arrives. The method returns early when there is no session or config.
     */
    public void syncGameRoleStatusOnBind(final String sdkuid, final boolean realname, final int restrictMode, final boolean passed, final String client) {
        Logger.log("syncGameRoleStatusOnBind >>> call", sdkuid);
        if (currentRole == null || gameConfig == null) {
            return;
        }
        runSafely(new Runnable() {
            @Override
            public void run() {
                // Locks on the class object, so this switch is serialized across all instances; no
                // other method here locks on it.
                synchronized (AntiAddictionManager.class) {
                    if (currentRole.sdkuid.equals(sdkuid)) {
                        return;
                    }
                    final long counts = DotTimer.getInstance().stop();
                    if (currentRole.type == EventType.TIMING) {
                        currentRole.type = EventType.QUIT;
                        currentRole.onlineTime = counts;
                    } else {
                        currentRole = new EventRecord(EventType.QUIT, currentRole);
                        currentRole.setOnlineTime(0);
                    }
                    currentRole.setQuitReason(4);
                    eventQueue.upload(currentRole.copy(), new AntiExecutor.ExecutorCallback() {
                        @Override
                        public void onSuccess(EventRecord event, BaseResponse result) {
                            Logger.log("syncGameRoleStatusOnBind#quit >>> onFinish", event, result);
                            eventQueue.upload(new EventRecord(EventType.QUERY, gameConfig.udid, sdkuid, gameConfig.loginChannel, roleId, client),
                                    new AntiExecutor.ExecutorCallback() {
                                        @Override
                                        public void onSuccess(EventRecord event, com.netease.mpay.anti_addiction.request.BaseResponse result) {
                                            Logger.log("syncGameRoleStatusOnBind#query >>> onFinish", event, result);
                                            // 正在enter或当前角色的sdkuid已等于新sdkuid时跳过
                                            if (isEntering() || currentRole.sdkuid.equals(sdkuid)) {
                                                return;
                                            }
                                            // The config switches only after the server has
                                            // answered the query.
                                            gameConfig.sdkuid = sdkuid;
                                            gameConfig.realname = realname;
                                            gameConfig.restrictMode = restrictMode;
                                            gameConfig.passed = passed;

                                            eventListener.onFinish(event, result);
                                        }

                                        @Override
                                        public boolean onError(EventRecord event, int errorCode, String errorMessage) {
                                            return handleError(event, errorCode, errorMessage);
                                        }
                                    });
                        }

                        @Override
                        public boolean onError(EventRecord event, int errorCode, String errorMessage) {
                            return handleError(event, errorCode, errorMessage);
                        }
                    });
                }
            }
        });
    }

    public void startTiming() {
        Logger.log("timing >>> call");
        // Timing needs a record that holds an enter serial, which a successful ENTER reply sets.
        if (currentRole == null || TextUtils.isEmpty(currentRole.roleEnterSn)) {
            return;
        }
        runSafely(new Runnable() {
            @Override
            public void run() {
                // The seconds counted since the last restart are uploaded. A new TIMING record
                // with 0 seconds then replaces currentRole and the timer restarts. For example, 60
                // counted seconds are sent once, and the next upload counts from 0.
                long counts = DotTimer.getInstance().stop();
                currentRole.setOnlineTime(counts);
                eventQueue.upload(currentRole.copy(), new AntiExecutor.ExecutorCallback() {
                    @Override
                    public void onSuccess(EventRecord event, BaseResponse result) {
                        Logger.log("timing >>> onFinish", result);
                        // 此时若有新的玩家登入则不处理此回复结果
                        if (result == null || currentRole == null || !isSameSession(event) || event.type != EventType.TIMING) {
                            return;
                        }
                        ClientEnterResponse clientEnter = (ClientEnterResponse) result;
                        currentRole.setRoleEnterSn(clientEnter.roleEnterSn);
                        // The server's remaining time extends the timer's duration.
                        DotTimer.getInstance().extendDuration(clientEnter.onlineTimeLeft);
                        eventListener.onTimingResult(event, clientEnter);
                    }

                    @Override
                    public boolean onError(EventRecord event, int errorCode, String errorMessage) {
                        return handleError(event, errorCode, errorMessage);
                    }
                });
                // The reply callback above writes the serial to whatever currentRole is when the
                // reply arrives, which is this new record if no other change has happened.
                EventRecord newRole = new EventRecord(EventType.TIMING, currentRole);
                newRole.setOnlineTime(0);
                eventQueue.enqueue(newRole);
                currentRole = newRole;
                DotTimer.getInstance().restart();
            }
        });
    }

    public void query() {
        Logger.log("onQuery >>> call");
        runSafely(new Runnable() {
            @Override
            public void run() {
                Logger.log("onQuery >>> init done, ready to execute");
                // Built from gameConfig as it stands, even when no role has entered.
                EventRecord newRole = new EventRecord(EventType.QUERY, gameConfig);
                eventQueue.upload(newRole, new AntiExecutor.ExecutorCallback() {
                    @Override
                    public void onSuccess(EventRecord event, BaseResponse result) {
                        Logger.log("onQuery >>> onFinish", result);
                        if (result == null) {
                            return;
                        }
                        eventListener.onFinish(event, result);
                    }

                    @Override
                    public boolean onError(EventRecord event, int errorCode, String errorMessage) {
                        return handleError(event, errorCode, errorMessage);
                    }
                });
            }
        });
    }

    /**
     * Returns null without a passed config or when the left time is negative. Otherwise leftTime
     * is the server value when there is one, or else the timer's remaining seconds. Synchronized
     * on this instance.
     */
    synchronized HashMap<String, Object> getOnlineInfo() {
        if (gameConfig == null || !gameConfig.passed) {
            return null;
        }
        long leftTime = gameConfig.hasServerLeftTime() ? gameConfig.leftTime : DotTimer.getInstance().getRemainingSeconds();
        if (leftTime < 0) {
            return null;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("leftTime", leftTime);
        params.put("isRealname", gameConfig.realname);
        return params;
    }

    /**
     * True from enter's upload until its reply creates the TIMING record.
     */
    boolean isEntering() {
        return currentRole != null && currentRole.type == EventType.ENTER;
    }

    /**
     * 未接入时为true
     */
    public boolean isRealname() {
        if (gameConfig == null) {
            return true;
        }
        return gameConfig.realname;
    }

    /**
     * 未接入时为false
     */
    public boolean isRealnamePassed() {
        if (gameConfig == null) {
            return false;
        }
        return gameConfig.realname && gameConfig.passed;
    }

    public boolean isRestrictedMode() {
        return gameConfig != null && gameConfig.restrictMode == 3;
    }

    // 释放事件队列并清空状态
    void destroy() {
        // The queue is dropped, so every method that uses eventQueue needs init after destroy.
        // init recreates the queue.
        eventQueue.reset();
        eventQueue = null;
        reset();
        eventListener = null;
        started = false;
    }

    /**
     * Clears the session state but keeps the queue, the listener and roleId.
     */
    void reset() {
        gameConfig = null;
        currentRole = null;
    }

    /**
     * IS_NEED_REALNAME and null events are never handled, and apart from code 400 only errors for
     * the current session count. Handled codes other than 200 set leftTime to 0, while 200 marks
     * the config as not passed. The method returns true whenever it reaches the switch.
     */
    public boolean handleError(EventRecord event, int errorCode, String errorMessage) {
        if (event == null || event.type == EventType.IS_NEED_REALNAME) {
            return false;
        }
        if (errorCode != 400) {
            if (currentRole == null || !currentRole.isSameSession(event)) {
                return false;
            }
        }
        if (gameConfig != null) {
            if (errorCode != 200) {
                gameConfig.leftTime = 0;
            } else {
                gameConfig.passed = false;
            }
        }
        switch (errorCode) {
            case 400: {
                currentRole = null;
                // Code 400 drops the session and every queued event; onStop follows only if the
                // config is still passed.
                eventQueue.clearQueue();

                String toastMsg = event.toJson();
                Logger.log("Reset Event Queue!!!");
                if (this.eventListener != null) {
                    this.eventListener.onToast(toastMsg);
                }
                if (this.eventListener != null && gameConfig != null && gameConfig.passed) {
                    this.eventListener.onStop(event, StopReason.NORMAL, errorMessage);
                  
                }


                return true;
            }
            case 100:
            {
                if (this.eventListener != null) {
                    this.eventListener.onStop(event, StopReason.USER_LOGOUT, errorMessage);
                }
                return true;
            }
            case 200: {
                if (this.eventListener != null) {
                    this.eventListener.onStop(event, StopReason.STOP_AAS, errorMessage);
                    if (currentRole != null) {
                        currentRole.setOnlineTime(0);
                        // Code 200 uploads the current record again with zero online time and no
                        // callback, but only when a listener exists.
                        eventQueue.upload(currentRole, null);
                    }
                }
                return true;
            }
            case 402: {
                if (this.eventListener != null) {
                    this.eventListener.onStop(event, StopReason.FORCE_REAL_NAME, errorMessage);
                }
                return true;
            }
            // All six of these codes stop with TIME_OUT_FOR_AAS.
            case 401:
            case 403:
            case 404:
            case 405:
            case 406:
            case 420: {
                if (this.eventListener != null) {
                    this.eventListener.onStop(event, StopReason.TIME_OUT_FOR_AAS, errorMessage);
                }
                return true;
            }
            // Any other code, including ones not listed, stops with NORMAL.
            default: {
                if (this.eventListener != null) {
                    this.eventListener.onStop(event, StopReason.NORMAL, errorMessage);
                }
                return true;
            }
        }
    }


    /**
     * The reasons handed to onStop, chosen by error code in handleError.
     */
    public enum StopReason {
        USER_LOGOUT,
        STOP_AAS,
        NORMAL,
        FORCE_REAL_NAME,            // 强制实名
        TIME_OUT_FOR_AAS
    }

    /**
     * Receives enter and timing replies, query and bind results, stop notices and toast text; init
     * sets it and destroy clears it.
     */
    public interface AntiAddictionListener {
        void onEnterResult(EventRecord event, ClientEnterResponse response);

        void onTimingResult(EventRecord event, ClientEnterResponse response);

        void onFinish(EventRecord event, BaseResponse response);

        void onStop(EventRecord event, StopReason reason, String errMsg);

        void onToast(String toast);
    }
}
