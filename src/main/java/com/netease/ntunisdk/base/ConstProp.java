/*
 * Holds property key strings for the SDK's setPropStr, getPropStr and getPropInt calls. Each
 * constant's value equals its own name, so code may use the constant or the literal.
 */
package com.netease.ntunisdk.base;

/**
 * Property keys for setPropStr/getPropInt; each value is the key itself.
 */
public class ConstProp {
    public static final String ENABLE_CHECK_NEADER_BANNED = "ENABLE_CHECK_NEADER_BANNED";
    public static final String ENABLE_GAME_CHECK_SECURITY_ORDER = "ENABLE_GAME_CHECK_SECURITY_ORDER";
    /**
     * JfGas reads this as the gameid it puts into every billing request body.
     */
    public static final String JF_GAMEID = "JF_GAMEID";
    /**
     * JfGas signs each request with this key, and sends requests unsigned when it is empty.
     */
    public static final String JF_LOG_KEY = "JF_LOG_KEY";
    public static final String LAST_PAY_RMB = "LAST_PAY_RMB";
    public static final String REQUEST_CMCC_PAYTYPE = "REQUEST_CMCC_PAYTYPE";
    public static final String SPLASH_SECOND = "SPLASH_SECOND";
    public static final String UNISDK_CONSUMEORDER_URL = "UNISDK_CONSUMEORDER_URL";
    /**
     * JfGas also passes this string as the transParam of its createorder request.
     */
    public static final String UNISDK_CREATEORDER_URL = "UNISDK_CREATEORDER_URL";
    public static final String UNISDK_QUERYORDER_URL = "UNISDK_QUERYORDER_URL";
    public static final String UNISDK_SERVER_KEY = "UNISDK_SERVER_KEY";
    public static final String USERINFO_UID = "USERINFO_UID";
}
