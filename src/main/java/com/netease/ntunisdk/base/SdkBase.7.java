package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.DeviceDataCenter;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 基类
 */

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
    private String cmccPaytype;
    // 检测数据
    private long cycleStartTime;
    PayChannelManager payChannelManager;

    // context
    protected Context myCtx = null;
    // event
    private OnStartupListener startupListener = null;
    private OnLoginDoneListener loginDoneListener = null;
    private OnOrderCheckListener orderCheckListener = null;
    private OnLogoutDoneListener logoutListener = null;
    private OnLeaveSdkListener leaveSdkListener = null;
    private OnContinueListener continueListener = null;
    private QueryRankListener queryRankListener = null;
    private OnExtendFuncListener extendFuncListener = null;

    // prop
    private Map<String, String> propMap = new HashMap<String, String>();

    // sdk instance
    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
    // 托管SDK额外信息
    private Map<String, String> extraParams = new HashMap<String, String>();

    public abstract void logout();

    /**
     * The gas token is cleared before the listener is told, so the callback already sees it empty.
     */
    public void logoutDone(final int code) {
        setPropStr("UNISDK_JF_GAS_TOKEN", "");

        if(logoutListener != null) {
            // LOGOUT_CALLER_THREAD 2 posts the callback to the GL thread; any other value,
            // including the default 1, calls it on the current thread.
            if(getPropInt("LOGOUT_CALLER_THREAD", 1) == 2) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        logoutListener.logoutDone(code);
                    }
                });
            } else {
                logoutListener.logoutDone(code);
            }
        } else {
            UniSdkUtils.e("UniSDK Base", "OnLogoutDoneListener not set");
        }
    }

    public void moreGame() {
    }

    @Override
    public void ntAntiAddiction(final String data) {
        // Returns without any call when blockGuestCallback reports the call is blocked for guests.
        if (blockGuestCallback("ntAntiAddiction")) {
            return;
        }
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                antiAddiction(data);
            }
        });
    }

    @Override
    public void ntApplyFriend(final String uid) {
        if (blockGuestCallback("ntApplyFriend")) {
            return;
        }
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyFriend(uid);
            }
        });
    }

    @Override
    public void ntCCStartService() {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sub-instances get the call before this instance does; the other fan-out methods
                // keep the same order.
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).ccStartService();
                }
                ccStartService();
            }
        });
    }

    @Override
    public void ntCCStopService() {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).ccStopService();
                }
                ccStopService();
            }
        });
    }

    @Override
    public void ntCallbackFail(final String result) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).callbackFail(result);
                }
                callbackFail(result);
            }
        });
    }

    @Override
    public void ntCallbackSuccess(final String result) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).callbackSuccess(result);
                }
                callbackSuccess(result);
            }
        });
    }

    @Override
    public void ntCancelLocalNotification(final int notificationId) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelLocalNotification(notificationId);
            }
        });
    }

    @Override
    public boolean ntCheckArgs(ShareInfo info) {
        UniSdkUtils.d("UniSDK Base", "call ntCheckArgs");
        // Stops at the first sub-instance that rejects the share info; this instance is checked
        // last.
        for (String key : sdkInstMap.keySet()) {
            if (!sdkInstMap.get(key).checkArgs(info)) {
                return false;
            }
        }
        return checkArgs(info);
    }

    @Override
    public void ntCheckOrder(OrderInfo info) {
        // 非网页支付时，用登录信息补全订单
        if (!info.isWebPayment()) {
            if (TextUtils.isEmpty(info.getUserName()) && !TextUtils.isEmpty(getPropStr("USERINFO_UID"))) {
                info.setUserName(getPropStr("USERINFO_UID"));
            }
            if (TextUtils.isEmpty(info.getServerId()) && !TextUtils.isEmpty(getPropStr("USERINFO_HOSTID"))) {
                info.setServerId(getPropStr("USERINFO_HOSTID"));
            }
            if (TextUtils.isEmpty(info.getUid()) && !TextUtils.isEmpty(getPropStr("UIN"))) {
                info.setUid(getPropStr("UIN"));
            }
            if (TextUtils.isEmpty(info.getAid()) && !TextUtils.isEmpty(getPropStr("USERINFO_AID"))) {
                info.setAid(getPropStr("USERINFO_AID"));
            }
            if (TextUtils.isEmpty(info.getJfExtInfo()) && !TextUtils.isEmpty(getPropStr("UNISDK_EXT_INFO"))) {
                info.setJfExtInfo(getPropStr("UNISDK_EXT_INFO"));
            }
        }
        PayChannelManager manager = payChannelManager;
        // With ally pay enabled, every order's channel becomes "allysdk", which decides the
        // dispatch target.
        if (manager != null && manager.allyPayEnabled()) {
            info.setOrderChannel("allysdk");
        }
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt("step", "ntCheckOrder_call");
        } catch (JSONException e) {
            UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
        }
        // The client log is saved before dispatch, with step "ntCheckOrder_call" in the extra
        // JSON.
        saveClientLog(info, extraJson.toString());
        dispatchOrder(info, true);
    }

    @Override
    public void ntCloseFlash() {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StartupDialog.ntCloseFlash();
            }
        });
    }

    @Override
    public void ntCloseWebView() {
        UniSdkUtils.d("UniSDK Base", "ntCloseWebView");
        WebViewProxy.getInstance().closeWebView();
    }

    @Override
    public void ntCollectEvent(final String event) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                collectEvent(event);
            }
        });
    }

    @Override
    public void ntConnectToChannel() {
        connectToChannel();
    }

    @Override
    public void ntConsume(final OrderInfo orderInfo) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String orderChannel = orderInfo.getOrderChannel();
                SdkBase base;
                // Orders from another channel go to the instance under that key; an unknown
                // channel falls back to this instance with a warning.
                if (!orderChannel.equals(getChannel())) {
                    base = sdkInstMap.get(orderChannel);
                    if (base == null) {
                        UniSdkUtils.w("UniSDK Base",
                                "orderChannel SdkBase is null, use login channel: " + getChannel());
                        base = SdkBase.this;
                    }
                } else {
                    base = SdkBase.this;
                }
                base.consume(orderInfo);
            }
        });
    }

    @Override
    public void ntCreateQRCode(final String url, final int x, final int y, final String qrFile) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId + ",ui thread:" + Thread.currentThread().getId());
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).createQRCode(url, x, y, qrFile);
                }
                createQRCode(url, x, y, qrFile);
            }
        });
    }

    @Override
    public void ntCreateQRCode(final String url, final int x, final int y, final String qrFile, final String extraInfo) {
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId + ",ui thread:" + Thread.currentThread().getId());
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).createQRCode(url, x, y, qrFile, extraInfo);
                }
                createQRCode(url, x, y, qrFile, extraInfo);
            }
        });
    }

    @Override
    public void ntDeleteInviters(final List<String> inviters) {
        if (blockGuestCallback("ntDeleteInviters")) {
            return;
        }
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deleteInviters(inviters);
            }
        });
    }

    @Override
    public void ntDisConnectFromChannel() {
        disConnectFromChannel();
    }

    @Override
    public void ntDisplayAchievement() {
        if (blockGuestCallback("ntDisplayAchievement")) {
            return;
        }
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).displayAchievement();
                }
                displayAchievement();
            }
        });
    }

    @Override
    public void ntDisplayLeaderboard(final String leaderboardId) {
        if (blockGuestCallback("ntDisplayLeaderboard")) {
            return;
        }
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).displayLeaderboard(leaderboardId);
                }
                displayLeaderboard(leaderboardId);
            }
        });
    }

    @Override
    public void ntDisplayQuests(final int[] questIds) {
        if (blockGuestCallback("ntDisplayQuests")) {
            return;
        }
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).displayQuests(questIds);
                }
                displayQuests(questIds);
            }
        });
    }

    @Override
    public void ntDoSdkRealNameRegister() {
        // This gate uses the "ntAntiAddiction" key, so the same guest rule as anti-addiction
        // applies here.
        if (blockGuestCallback("ntAntiAddiction")) {
            return;
        }
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doSdkRealNameRegister();
            }
        });
    }

    @Override
    public void ntExtendFunc(final String json) {
        // Returns early when there is no context, so the cast below never sees null; most nt*
        // methods here cast without this check.
        if (myCtx == null) {
            UniSdkUtils.d("UniSDK Base", "call ntExtendFunc(json), myCtx null");
            return;
        }
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId + ",ui thread:" + Thread.currentThread().getId());
                try {
                    JSONObject paramsJson = new JSONObject(json);
                    String methodId = paramsJson.optString("methodId");
                    UniSdkUtils.d("UniSDK Base", "ntExtendFunc methodId:" + methodId);
                    // When handleMethodCall accepts the method, the login instances, sub-instances
                    // and this instance never receive the JSON.
                    if (!handleMethodCall(methodId, paramsJson)) {
                        // Order of delivery: login instances first, then sub-instances, then this
                        // instance.
                        for (String key : loginSdkInstMap.keySet()) {
                            UniSdkUtils.d("UniSDK Base", "ntExtendFunc key1=" + key);
                            loginSdkInstMap.get(key).extendFunc(json);
                        }
                        for (String key : sdkInstMap.keySet()) {
                            UniSdkUtils.d("UniSDK Base", "ntExtendFunc key2=" + key);
                            sdkInstMap.get(key).extendFunc(json);
                        }
                        extendFunc(json);
                    }
                } catch (JSONException e) {
                    UniSdkUtils.d("UniSDK Base", "ntExtendFunc JSONException:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void ntExtendFunc(final String json, final Object... objects) {
        if (myCtx == null) {
            UniSdkUtils.d("UniSDK Base", "call ntExtendFunc(json, objects), myCtx null");
            return;
        }
        final long callerThreadId = Thread.currentThread().getId();
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UniSdkUtils.d("UniSDK Base", "cur thread:" + callerThreadId + ",ui thread:" + Thread.currentThread().getId());
                for (String key : loginSdkInstMap.keySet()) {
                    loginSdkInstMap.get(key).extendFunc(json, objects);
                }
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).extendFunc(json, objects);
                }
                extendFunc(json, objects);
            }
        });
    }

    @Override
    public void ntFlushCustomEvents() {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).flushCustomEvents();
                }
                flushCustomEvents();
            }
        });
    }

    @Override
    public void ntGameLoginSuccess() {
        // A local copy is read once so the null check and the cast use the same value.
        Context myCtx = this.myCtx;
        if (myCtx == null) {
            UniSdkUtils.d("UniSDK Base", "call ntGameLoginSuccess, myCtx null");
            return;
        }
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkBase.this.beforeLoginDetect();
                // 登陆时上报
                uploadDetectData(getDetectData(38, 0, ""));
                SdkBase.this.afterLoginDetect();
                if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB")) {
                    new JfGas(SdkBase.this).queryProduct(null);
                }
                // The pay channel manager is created once, and only when an "allysdk" instance
                // exists.
                if (sdkInstMap.get("allysdk") != null && payChannelManager == null) {
                    payChannelManager = new PayChannelManager(SdkBase.this);
                    payChannelManager.initAsync();
                }
                // Each sub-instance finishes its own login, inventory and anonymous steps before
                // this instance does the same.
                for (String key : sdkInstMap.keySet()) {
                    SdkBase base = sdkInstMap.get(key);
                    base.gameLoginSuccess();
                    base.queryInventory();
                    base.anonymousLogin();
                }
                gameLoginSuccess();
                queryInventory();
                anonymousLogin();
            }
        });
    }

    @Override
    public void ntGetAnnouncementInfo() {
        Context myCtx = this.myCtx;
        if (myCtx == null) {
            return;
        }
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).getAnnouncementInfo();
                }
                getAnnouncementInfo();
            }
        });
    }

    @Override
    public String ntGetChannelID() {
        return getChannelID();
    }

    @Override
    public List<OrderInfo> ntGetCheckedOrders() {
        // Gathers checked orders from the sub-instances first, then this instance; null or empty
        // lists are skipped, so the result is never null.
        List<OrderInfo> list = new ArrayList<>();
        for (String key : sdkInstMap.keySet()) {
            List<OrderInfo> checkedOrders = sdkInstMap.get(key).getCheckedOrders();
            if (checkedOrders != null && !checkedOrders.isEmpty()) {
                list.addAll(checkedOrders);
            }
        }
        List<OrderInfo> checkedOrders = getCheckedOrders();
        if (checkedOrders != null && !checkedOrders.isEmpty()) {
            list.addAll(checkedOrders);
        }
        UniSdkUtils.d("UniSDK Base", "ntGetCheckedOrders size:" + list.size());
        return list;
    }

    @Override
    public void ntGetNotice(final boolean show) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : sdkInstMap.keySet()) {
                    sdkInstMap.get(key).getNotice(show);
                }
                getNotice(show);
            }
        });
    }

    @Override
    public void ntGetUsePushNotification() {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUsePushNotification();
            }
        });
    }

    @Override
    public void ntGuestBind() {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                (hasGuestLogined() ? sdkInstMap.get("ngguest") : SdkBase.this).guestBind();
            }
        });
    }

    @Override
    public boolean ntHasChannelConnected() {
        return hasChannelConnected();
    }

    @Override
    public boolean ntHasNotification() {
        return hasNotification();
    }

    @Override
    public boolean ntHasPlatform(String platform) {
        // True as soon as any sub-instance reports the platform, otherwise this instance decides.
        for (String key : sdkInstMap.keySet()) {
            if (sdkInstMap.get(key).hasPlatform(platform)) {
                return true;
            }
        }
        return hasPlatform(platform);
    }

    @Override
    public void ntInit(OnFinishInitListener listener) {
        // Marks the start of the cycle used by the detect data.
        cycleStartTime = System.currentTimeMillis();
        // SDK启动时附属信息
        uploadDetectData(getDetectData(60, 0, ""));
        // The cycle start time and the type-60 detect upload happen on every call, even a repeated
        // one; only the steps after this check are skipped once init has run.
        if (hasInitAlready()) {
            UniSdkUtils.i("UniSDK Base", "ntInit already");
            return;
        }
        UniSdkUtils.a();
        UniSdkUtils.b();
        // Keep-alive is switched off only on API levels below 8.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
        String appChannel = getAppChannel();
        String platform = getPlatform();
        UniSdkUtils.d("UniSDK Base", "sac = " + appChannel + ", sp = " + platform);
        setPropStr("SOURCE_APP_CHANNEL", appChannel);
        setPropStr("PRI_SAC", appChannel);
        setPropStr("SOURCE_PLATFORM", platform);
        setPropStr("PRI_SP", platform);
        // Background init runs on a new plain thread with no join, so initInBackground can still
        // be running when initSdkAt and the rest of ntInit execute.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkBase.this.initInBackground();
            }
        }).start();
        // The switch result arrives through the callback, which may run after ntInit has returned;
        // the ntSdkSwitch extend call and the device and pharos setup all wait for it.
        SDKSwitcher.getInstance().start(new SDKSwitcher.ParseDoneCallback() {
            @Override
            public void onResult(HashMap<String, Boolean> result) {
                UniSdkUtils.i("UniSDK Base",
                        "SDKSwitcher result = " + SDKSwitcher.getInstance().getSDKSwitcherMap().toString());
                JSONObject switchJson = new JSONObject();
                try {
                    switchJson.put("methodId", "ntSdkSwitch");
                    switchJson.put("result", "0");
                    extendFuncCall(switchJson.toString());
                } catch (Exception e) {
                    UniSdkUtils.i("UniSDK Base", "enableFreeFlow Exception:" + e);
                }
                HashMap switcherMap = SDKSwitcher.getInstance().getSDKSwitcherMap();
                boolean ngDeviceIsOpen = false;
                boolean ngDeviceIsPostInfoInInit = false;
                if (switcherMap != null) {
                    UniSdkUtils.i("UniSDK Base", "switcherMap =" + switcherMap.toString());
                    if (switcherMap.containsKey("ngdevice")) {
                        // A present key is unboxed directly, so a null value stored under
                        // "ngdevice" would throw here.
                        ngDeviceIsOpen = (Boolean) switcherMap.get("ngdevice");
                    }
                    if (switcherMap.containsKey("ngdevice_init_post")) {
                        ngDeviceIsPostInfoInInit = (Boolean) switcherMap.get("ngdevice_init_post");
                    }
                }
                UniSdkUtils.i("UniSDK Base", "ngDeviceIsOpen=" + ngDeviceIsOpen + ", ngDeviceIsPostInfoInInit=" + ngDeviceIsPostInfoInInit);
                if (ngDeviceIsPostInfoInInit) {
                    DeviceDataCenter.getInstance().setmPostDataInInit(ngDeviceIsPostInfoInInit);
                }
                if (ngDeviceIsOpen) {
                    DeviceDataCenter.getInstance().initDeviceInfos(myCtx);
                }
                SDKPharos.getInstance().setContext(myCtx);
                JSONObject pharosJson = new JSONObject();
                try {
                    pharosJson.put("methodId", "pharosprobe");
                    String gameId = SdkMgr.getInst().getPropStr("JF_GAMEID");
                    // The pharos probe starts only when a game id is set; otherwise it is logged
                    // and skipped.
                    if (!TextUtils.isEmpty(gameId)) {
                        pharosJson.put("project", gameId);
                        pharosJson.put("options", 1);
                        pharosJson.put("harborudp", "false");
                        UniSdkUtils.i("UniSDK Base", "SDKPharos params = " + pharosJson.toString());
                        SDKPharos.getInstance().setPharosListener(null);
                        SDKPharos.getInstance().extendFunc(pharosJson.toString());
                    } else {
                        UniSdkUtils.i("UniSDK Base", "SDKPharos gameid is null");
                    }
                } catch (JSONException e) {
                    UniSdkUtils.e("UniSDK Base", "SdkBase start SDKPharos JSONException = " + e);
                    e.printStackTrace();
                }
            }
        });
        // Two separate HTTP queues are set up: "UniSDK" reports to uniSdkQueueListener, "PAY" has
        // no listener.
        HTTPQueue.getInstance("UniSDK").init(this.myCtx, uniSdkQueueListener);
        HTTPQueue.getInstance("PAY").init(this.myCtx, null);
        UniSdkUtils.d("UniSDK Base", "needCheckChannelRemote()=" + needCheckChannelRemote());
        if (needCheckChannelRemote()) {
            // The default pay type is kept as a fallback before queryCmccPaytype runs.
            cmccPaytype = getPropStr("DEFAULT_CMCC_PAYTYPE", "mm_10086");
            queryCmccPaytype();
        }
        // 1、SDK相关数据初始化及回调
        initSdkAt(0, listener);

        // 通过反射调用校验器
        Context myCtx = this.myCtx;
        try {
            // Assembles a class name and looks it up reflectively; any failure (class absent,
            // method missing, wrong return type) is caught as Throwable and only logged as a
            // warning, so init never fails here.
            String dse = "com.netease.ntunisdk.base.C" + "hec" + "ker";
            String ds = "get" + "R" + "ando" + "m";
            Method getRandom = Class.forName(dse).getDeclaredMethod(ds, Object.class, int.class);
            int value1 = (Integer) getRandom.invoke(null, myCtx, 0);
            int value2 = (Integer) getRandom.invoke(null, myCtx, 1);
            // Equal non-zero results for arguments 0 and 1 are only logged as an error; the method
            // returns normally either way.
            if (value1 == value2 && value1 != 0) {
                UniSdkUtils.e("UniSDK Base", "a terrible step error occur!!!");
            }
        } catch (Throwable e) {
            UniSdkUtils.w("UniSDK Base", "tryValidate: " + e.getMessage());
        }
    }
}
