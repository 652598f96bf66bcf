/*
 * Pre-fills a Watch.Builder with location, channels, host app data, device model, a fixed SDK
 * version and the current network type. It adds order and session data from the top customer bus
 * when one exists, and uses the account id as the user name.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.soldier.Watch;

import lib.shared.common.util.core.NetworkUtil;

/**
 * SW means Soldier Watch
 */
public class SWBuilder extends Watch.Builder {

    public SWBuilder() {

        longitude = String.valueOf(BaseData.lon1);
        latitude = String.valueOf(BaseData.lat1);
        appChannel = BaseData.appChannel;
        EpayScenes scenes = CoreData.scenes;
        // An absent scenes object gives an empty SDK channel rather than null.
        sdkChannel = scenes != null ? scenes.channel : "";
        hostAppVer = BaseData.appVersionFromSelf;
        hostAppId = BaseData.appId;
        deviceModel = BaseConstants.PHONE_MODEL_NAME;
        sdkVer = "android7.6.0";

        netWorkType = NetworkUtil.getNetworkType(FrameworkActivityManager.getInstance().currentActivity());


        CustomerDataBus topBus = ControllerRouter.getTopBus();
        if (topBus != null) {

            orderPID = topBus.orderPlatformId;
            // The builder hashes the session id before storing it and ignores null or empty input.
            sessionId(topBus.sessionId);
            orderID(topBus.orderId);
            timeStamp(topBus.timeStamp);
        }

        // A null accountId makes the builder fall back to the user name read from the login
        // library by reflection.
        userName(BaseData.accountId);
    }

}
