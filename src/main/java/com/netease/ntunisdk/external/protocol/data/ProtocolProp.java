package com.netease.ntunisdk.external.protocol.data;

/**
 * Settings of the user protocol screen; the defaults are used.
 */
public class ProtocolProp {
}
