/*
 * Pre-fills a legacy event with the SDK channel (empty when no scenes are set), the host app
 * version, a fixed SDK version string and the app id. When a top customer bus exists, it also adds
 * that bus's platform id, hashed session id, timestamp and order id.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.controller.ControllerRouter;

/**
 * Historical interface，Please refer to{@link SWBuilder}
 */
public class ExpiredSoldierOver extends SoldierOver {

    public ExpiredSoldierOver() {
        EpayScenes scenes = CoreData.scenes;
        sdkChannel(scenes != null ? scenes.channel : "");
        hostAppVer(BaseData.appVersionFromSelf);
        sdkVersion("android7.6.0");
        appId(BaseData.appId);
        CustomerDataBus topBus = ControllerRouter.getTopBus();
        // With no top bus, the platform id, the session and the order extras stay unset.
        if (topBus != null) {
            platformId(topBus.orderPlatformId);
            sessionId(topBus.sessionId);
            timeStamp(topBus.timeStamp);
            orderId(topBus.orderId);
        }


    }

}
