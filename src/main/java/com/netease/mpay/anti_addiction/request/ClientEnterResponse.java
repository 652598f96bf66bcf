/*
 * Holds the parsed reply to the session requests. Its fields are filled from outside and read
 * directly; getTimingInterval is the one derived value.
 */
package com.netease.mpay.anti_addiction.request;

/**
 * Reply to the session requests (enter, timing, quit). Times are in seconds; riskLevel is derived
 * from the rm field (see SessionRequest.parseRiskLevel).
 */
public class ClientEnterResponse extends BaseResponse {
    // used when the server names no next timing time
    static final int DEFAULT_TIMING_INTERVAL = 300;

    public int serverNow;
    public String status;
    public String roleEnterSn;
    public int onlineTimeLimit;
    public int onlineTimeSum;
    public long onlineTimeLeft;
    public String onlineMsg;
    public String msgTip;
    public String msg;
    public String warning;
    public String curfewStartTime;
    public String curfewEndTime;
    public int dateType;
    public int nextTimingTime;
    public int riskLevel;

    /**
     * Seconds until the next timing report: the server's next_timing_time when given.
     */
    public long getTimingInterval() {
        // Any value of zero or below falls back to 300. A missing field leaves 0 and so gives 300,
        // while 60 gives 60.
        return nextTimingTime > 0 ? nextTimingTime : DEFAULT_TIMING_INTERVAL;
    }

    @Override
    public String toString() {
        return "ClientEnterResponse{code=" + code + ", subcode=" + subcode + ", roleEnterSn=" + roleEnterSn
                + ", onlineTimeLeft=" + onlineTimeLeft + ", nextTimingTime=" + nextTimingTime + "}";
    }
}
