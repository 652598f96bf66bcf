/*
 * Ends an SDK business flow and reports its result to the caller. Result callbacks are registered
 * per business type in a static map. failCallback and each successCallback variant build an
 * EpayEvent tagged with the current CoreData.biz type and hand it to clearAll. clearAll finishes
 * the SDK activities and resets the current business. It then either broadcasts a wallet refresh
 * or tidies shared state and delivers the event. A registered callback is removed from the map
 * before it is invoked, so it fires once per registration.
 */
package com.netease.epay.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.outer.OuterHybrid;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.util.CookieUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.QvhuaHelper;

public class ExitUtil {

    /**
     * Keyed by EpayBiz.type(). A later registration for the same type replaces the earlier one.
     */
    private static SparseArray<EpayCallBack> callBackMap = new SparseArray<>(8);

    /**
     * A null callback is ignored, which leaves any existing entry for that type in place.
     */
    public static synchronized void registerCallBack(EpayBiz biz, EpayCallBack callBack) {
        if (callBack != null) {
            callBackMap.put(biz.type(), callBack);
        }
    }

    public static void clearCallBacks() {
        callBackMap.clear();
    }

    public static void failCallback(String code, String desp) {
        EpayEvent event = new EpayEvent();
        // biztype has to be read here, before clearAll resets CoreData.biz to ORIGINAL_BIZ.
        event.biztype = CoreData.biz.type();
        event.isSucc = false;
        event.code = code;
        event.desp = desp;
        clearAll(event);
    }

    public static void successCallback() {
        successCallback(null);
    }

    public static void successCallback(String quickPayId) {
        EpayEvent event = new EpayEvent();
        event.biztype = CoreData.biz.type();
        event.isSucc = true;
        event.quickPayId = quickPayId;
        clearAll(event);
    }

    public static void successCallback(String quickPayId, Object obj) {
        EpayEvent event = new EpayEvent();
        event.biztype = CoreData.biz.type();
        event.isSucc = true;
        event.quickPayId = quickPayId;
        event.obj = obj;
        clearAll(event);
    }

    public static void clearAll(EpayEvent event) {

        // Activities are finished even when no business is running. If biz is already ORIGINAL_BIZ
        // the method stops here, so a second call for the same flow delivers nothing.
        FrameworkActivityManager.getInstance().popAndFinishAllActivityExceptKeeps();
        if (CoreData.biz == EpayBiz.ORIGINAL_BIZ)
            return;

        // The reset happens before delivery, so any call made during cleanup or from inside the
        // callback returns early above.
        CoreData.biz = EpayBiz.ORIGINAL_BIZ;

        // In wallet mode no callback is delivered; only the refresh broadcast is sent.
        if (CoreData.isOnWalletMode) {
            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(null);
            if (mLocalBroadcastManager != null) {
                Intent intent = new Intent("epaysdk.wallet.refresh");
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        } else {
            // Extra H5 data rides along in the event bundle under "key_epay_extraH5Data", and the
            // bundle is created if the event has none.
            if (BaseData.extraH5Data != null) {
                if (event.bundle == null) {
                    event.bundle = new Bundle();
                }
                event.bundle.putString("key_epay_extraH5Data", BaseData.extraH5Data);
            }

            if (!TextUtils.isEmpty(BaseData.customCookie)) {
                CookieUtil.setCookie(null, null, "NTES_SESS", BaseData.customCookie);
            }

            DataCollect.flush();
            ControllerRouter.clearAllControllers();

            LogicUtil.finishPay();
            OuterHybrid.getInstance().clearCallBacks();

            // A failed event goes to QvhuaHelper when it holds a callback. Successes, and failures
            // without one, go to the callback registered for the business type.
            if(QvhuaHelper.getInstance(null).haveCallBack() && !event.isSucc)
                QvhuaHelper.getInstance(null).returnCallBackExit(event);
            else sendEvent(event);
        }
    }

    private static void sendEvent(EpayEvent event) {
        // Lookup uses the event's biztype, and nothing happens if no callback is registered for
        // it. Removal comes before result, so a callback that registers again for the same type
        // keeps its new entry.
        EpayCallBack callBack = callBackMap.get(event.biztype);
        if (callBack != null) {
            callBackMap.remove(event.biztype);
            callBack.result(event);
        }
    }
}
