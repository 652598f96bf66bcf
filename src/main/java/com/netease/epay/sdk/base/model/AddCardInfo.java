package com.netease.epay.sdk.base.model;

/**
 * 加卡结果的基类
 */
public class AddCardInfo {
}
