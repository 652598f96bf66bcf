/*
 * Wraps a host channel name; KAOLA is the one predefined instance and others can be created
 * freely.
 */
package com.netease.epay.sdk.base.model;

/**
 * SDK所在场景（宿主渠道）
 */
public class EpayScenes {
    public static final EpayScenes KAOLA = new EpayScenes("kaola");

    public final String channel;

    public EpayScenes(String channel) {
        this.channel = channel;
    }
}
