/*
 * Static state for the current business type and scene. inKaola is true when scenes is
 * EpayScenes.KAOLA or when SdkConfig.isInKaolaApp() returns true.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.model.EpayScenes;

/**
 * 当前业务的核心状态：业务类型、场景
 */
public class CoreData {
    // 当前业务，SdkInit.trigger设置，ExitUtil.clearAll复位
    public static EpayBiz biz = EpayBiz.ORIGINAL_BIZ;
    public static EpayScenes scenes;
    // 钱包模式下退出只发刷新广播
    public static boolean isOnWalletMode = false;

    public static boolean inKaola() {
        return scenes == EpayScenes.KAOLA || SdkConfig.isInKaolaApp();
    }
}
