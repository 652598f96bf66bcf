/*
 * Implemented by the add-card page host; the returned AddCardConfig drives the page texts and
 * switches.
 */
package com.netease.epay.sdk.tconfig;

/**
 * 加卡页面的宿主给出本次加卡的配置
 */
public interface ICardConfigMade {
    AddCardConfig getConfig();
}
