package com.netease.mpay.anti_addiction;

public enum EventType {
    /**
     * The enum's ordinal is stored in JSON, so reordering would corrupt stored events.
     */
    ENTER, // 进入游戏事件
    TIMING, // 在线汇报事件
    QUIT, // 退出游戏事件
    QUERY, // 请求是否实名
    IS_NEED_REALNAME, // 查询是否需要实名认证
}
