package com.netease.ntunisdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.netease.ntunisdk.base.feature.FeatureUpdateCallback;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.json.JSONObject;

/**
 * Base class for a channel SDK; it also holds the child SDK instances that are initialised in turn
 * before this one.
 */
public abstract class SdkBase implements SurfaceHolder.Callback,GamerInterface
{
    private long cycleStartTime;
    private long cycleEndTime;
    private long loginStartTime;
    private long launchTime;
    private String cmccPaytype;
    private long checkOrderStartTime;
    private long checkOrderDoneTime;

    private OnStartupListener startupListener = null;
    private OnLoginDoneListener loginListener = null;
    private OnLoginDoneListener innerLoginListener = null;
    private OnOrderCheckListener orderListener = null;
    private OnOrderCheckListener innerOrderListener = null;
    private OnLogoutDoneListener logoutListener = null;
    private OnLeaveSdkListener leaveSdkListener = null;
    private OnContinueListener continueListener = null;
    private OnReceiveMsgListener receiveMsgListener = null;
    private OnExitListener exitListener = null;
    private QueryFriendListener queryFriendListener = null;
    private QueryRankListener queryRankListener = null;
    private OnQuestListener questListener = null;
    private OnShareListener shareListener = null;
    private OnPushListener pushListener = null;
    private OnQuerySkuDetailsListener querySkuDetailsListener = null;
    private OnControllerListener controllerListener = null;
    private OnShowViewListener showViewListener = null;
    private OnConnectListener connectListener = null;
    private OnVerifyListener verifyListener = null;
    private OnCodeScannerListener codeScannerListener = null;
    private OnQRCodeListener qrCodeListener = null;
    private OnExtendFuncListener extendFuncListener = null;

    private GLSurfaceView glSurfaceView = null;
    private BlockingQueue<Runnable> glEventQueue = new LinkedBlockingQueue<>();
    private boolean glQueueFlag = false;
    private Map<String, String> paramMap = new HashMap<String, String>();

    private OnProtocolFinishListener protocolFinishListener = null;

    private boolean deepLinkPending = false;
    private List<String> pendingExtendFuncCalls = new ArrayList<>();
    private HTTPCallback httpResultCallback = new HTTPCallback() {
        @Override
        public boolean processResult(String resultStr, String transParamStr) {
            UniSdkUtils.i("UniSDK Base", String.format("processResult result=%s, transParam=%s", resultStr, transParamStr));
            // An empty result returns true; every non-empty result returns false whatever its
            // trans param.
            if (TextUtils.isEmpty(resultStr)) {
                return true;
            } else if ("DRPF".equals(transParamStr)) {
                return false;
            } else if ("DETECT".equals(transParamStr)) {
                return false;
            } else if ("SDC".equals(transParamStr)) {
                return false;
            } else if ("JF_PAY_LOG_URL".equals(transParamStr)) {
                return false;
            } else if ("JF_CLIENT_LOG_URL".equals(transParamStr)) {
            }
            return false;
        }
    };
    Hashtable<String, String> propTable = new Hashtable<String, String>();

    protected long uiThreadId = 0;
    protected Context myCtx = null;

    public SdkBase(Context ctx) {
        setCtx(ctx);
    }

    static String getMgrChannel() {
        SdkMgr mgr = SdkMgr.getInst();
        return mgr.getChannel();
    }

    protected boolean hasInit = false;

    private Hashtable<String, String> cacheTable = new Hashtable<String, String>();

    public static final String HTTP_QUEUE_UNISDK = "UniSDK";
    protected static String IMEI;
    private static int sharedState;

    protected static final int SDK_MODE_GAMESERVER = 0;
    protected static final int SDK_MODE_NO_GAMESERVER = 1;
    protected static final String UNISDK_FIRST_OPEN = "UniSDK_FirstOpen";
    protected static final String ORDERS_CREATED_PREFIX = "OrdersCreated_";
    protected static final String ORDERS_ENCRYPTED_PREFIX = "OrdersEncrypted_";
    /**
     * Seven days in seconds: 7 × 24 × 3600 = 604800.
     */
    protected static final long ORDER_TTL = 7 * 24 * 3600;
    private static String missingConfigTip = "为支持未接入计费系统的游戏的支付对账, " +
            "UniSDK会上传首次打开游戏日志和充值成功日志到计费 \n" +
            "游戏需要在母包里面SdkMgr.init()之后，SdkMgr.getInst().ntInit()之前调用下面的接口：" +
            " \nSdkMgr.getInst().setPropStr(ConstProp.JF_GAMEID, \"从计费Jelly获取的gameid\");" +
            " \nSdkMgr.getInst().setPropStr(ConstProp.JF_LOG_KEY, \"从计费Jelly获取的log_key\");" +
            " \n";

    public static final int DRPF_SUCCESS                   = 0;
    public static final int DRPF_ERR_NO_PROJECT            = 1;
    public static final int DRPF_ERR_NO_SOURCE             = 2;
    public static final int DRPF_ERR_NO_TYPE               = 3;
    public static final int DRPF_ERR_JSON                  = 4;
    public static final int DRPF_ERR_INVALID_INPUT_JSON    = 5;

    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();

    // 已初始化的渠道
    private List<String> initChannels = new ArrayList<>();
    private Map<String, String> jfPayMap = new HashMap<String, String>();

    PayChannelManager payChannelManager;

    private Map<String, String> extraParams = new HashMap<String, String>();

    // 补全设备与渠道信息，返回json字符串，出错时返回空串
    final String buildDrpfJsonStr(JSONObject json, String project, String source, String type) {
        String timeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date());
        String ip = UniSdkUtils.getLocalIpAddress(myCtx);
        String mobileModel = UniSdkUtils.getMobileModel();
        String mobileVersion = UniSdkUtils.getMobileVersion();
        String macAddress = UniSdkUtils.getMacAddress(myCtx);
        String mobileIMSI = UniSdkUtils.getMobileIMSI(myCtx);
        String mobileIMEI = UniSdkUtils.getMobileIMEI(myCtx);
        String appChannel = getAppChannel();
        String sdkVersion = getSDKVersion(getChannel());
        String networkType = NetConnectivity.getNetworkType(myCtx);
        String unisdkDeviceId = UniSdkUtils.getUnisdkDeviceId(myCtx);
        String oaid = UniSdkUtils.getOAID(myCtx);
        String msaOaid = getPropStr("MSA_OAID");
        String vaid = getPropStr("VAID");
        String aaid = getPropStr("AAID");
        String transid = UniSdkUtils.getTransid(myCtx);
        int isRoot = UniSdkUtils.isDeviceRooted() ? 1 : 0;
        int isEmulator = UniSdkUtils.isEmulator(myCtx) ? 1 : 0;
        String engineVersion = getPropStr("ENGINE_VERSION");
        String jfGameId = getPropStr("JF_GAMEID");
        String baseVersion = SdkMgr.getBaseVersion();
        UniSdkUtils.d("UniSDK Base", "project=" + project);
        UniSdkUtils.d("UniSDK Base", "source=" + source);
        UniSdkUtils.d("UniSDK Base", "type=" + type);
        UniSdkUtils.d("UniSDK Base", "timeString=" + timeString);
        UniSdkUtils.d("UniSDK Base", "ip=" + ip);
        UniSdkUtils.d("UniSDK Base", "device_model=" + mobileModel);
        UniSdkUtils.d("UniSDK Base", "os_ver=" + mobileVersion);
        UniSdkUtils.d("UniSDK Base", "mac_addr=" + macAddress);
        UniSdkUtils.d("UniSDK Base", "idfa=" + mobileIMSI);
        UniSdkUtils.d("UniSDK Base", "imei=" + mobileIMEI);
        UniSdkUtils.d("UniSDK Base", "app_channel=" + appChannel);
        UniSdkUtils.d("UniSDK Base", "sdk_ver=" + sdkVersion);
        UniSdkUtils.d("UniSDK Base", "network=" + networkType);
        UniSdkUtils.d("UniSDK Base", "transid=" + transid);
        UniSdkUtils.d("UniSDK Base", "is_root=" + isRoot);
        UniSdkUtils.d("UniSDK Base", "is_emulator=" + isEmulator);
        UniSdkUtils.d("UniSDK Base", "jf_gameid=" + jfGameId);
        UniSdkUtils.d("UniSDK Base", "engine_ver=" + engineVersion);
        UniSdkUtils.d("UniSDK Base", "=" + baseVersion);
        String result;
        try {
            json.put("os_name", "android");
            json.put("transid", UniSdkUtils.getTransid(myCtx));
            // Fields the caller already set are kept; only missing ones get the device default.
            if (!json.has("time")) {
                json.put("time", timeString);
            }
            if (!json.has("ip")) {
                json.put("ip", ip);
            }
            if (!json.has("device_model")) {
                json.put("device_model", mobileModel);
            }
            if (!json.has("os_ver")) {
                json.put("os_ver", mobileVersion);
            }
            if (!json.has("mac_addr")) {
                json.put("mac_addr", macAddress);
            }
            if (!json.has("idfa")) {
                json.put("idfa", mobileIMSI);
            }
            // imei, transid, is_root and is_emulator are always overwritten, even if the caller
            // set them.
            json.put("imei", mobileIMEI);
            if (!json.has("app_channel")) {
                json.put("app_channel", appChannel);
            }
            if (!json.has("sdk_ver")) {
                json.put("sdk_ver", sdkVersion);
            }
            if (!json.has("unisdk_base_version")) {
                json.putOpt("unisdk_base_version", baseVersion);
            }
            if (!json.has("network")) {
                json.put("network", networkType);
            }
            if (!json.has("unisdk_deviceid")) {
                json.putOpt("unisdk_deviceid", unisdkDeviceId);
            }
            // The advertising ids are added only when non-empty, so the key is left out instead of
            // sent blank.
            if (!json.has("oaid") && !TextUtils.isEmpty(oaid)) {
                json.putOpt("oaid", oaid);
            }
            if (!json.has("msa_oaid") && !TextUtils.isEmpty(msaOaid)) {
                json.putOpt("msa_oaid", msaOaid);
            }
            if (!json.has("vaid") && !TextUtils.isEmpty(vaid)) {
                json.putOpt("vaid", vaid);
            }
            if (!json.has("aaid") && !TextUtils.isEmpty(aaid)) {
                json.putOpt("aaid", aaid);
            }
            json.put("transid", transid);
            json.put("is_root", isRoot);
            json.put("is_emulator", isEmulator);
            if (!json.has("jf_gameid")) {
                json.put("jf_gameid", jfGameId);
            }
            if (!json.has("engine_ver")) {
                json.put("engine_ver", engineVersion);
            }
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    private void startLogin(int loginMode) {
    	launchTime = System.currentTimeMillis();
        if (loginMode != 0) {
        	// Mode 0 sends no detect record; mode 13 uses detect type 38 and all other modes use
        	// type 8.
        	uploadDetectData(getDetectData((loginMode == 13 ? 38 : 8), loginMode, ""));
        }

        // 通用处理 - begin
        genClientLoginSn();
        setPropStr("WEB_UID", getPropStr("UIN"));
        setPropStr("WEB_SESSION", getPropStr("SESSION"));
        SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "0");    // 默认是未登录状态
        setPropStr("LOGIN_CHANNEL", getChannel());
        //通用处理 - end
        setPropStr("SAUTH_STR", buildSauthStr());
        setPropStr("SAUTH_JSON", getJFSauthJson());
        // Client sauth runs only when enabled and for login modes 0, 13 or 130; every other mode
        // finishes login at once.
        if (1 == getPropInt("ENABLE_CLIENT_SAUTH", 0)
        		&& (loginMode == 0 || loginMode == 13 || loginMode == 130)) {
            UniSdkUtils.d("UniSDK Base", "clientSauth");
            // 拼接检测接口
            String serverUrl = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
            String errorMsg = "";
            // The do/while(false) block lets each failed step break out to one shared path that
            // logs errorMsg and reports login done with code 10.
            do {
                if (TextUtils.isEmpty(serverUrl)) {
                    errorMsg = "UNISDK_JF_GAS3_URL is empty";
                    break;
                }
                UniSdkUtils.d("UniSDK Base", "UNISDK_JF_GAS3_URL:" + serverUrl);
                String interfaceName = "client_sauth";
                // Avoids a double slash or a missing slash when joining the base URL and the
                // interface name.
                String interfaceUrl = serverUrl + (serverUrl.endsWith("/") ? interfaceName : "/" + interfaceName);

                String sauthJson = SdkMgr.getInst().getPropStr("SAUTH_JSON");
                JSONObject bodyJson = null;
                try {
                    bodyJson = new JSONObject(sauthJson);
                    bodyJson.put("hostid", SdkMgr.getInst().getPropInt("USERINFO_HOSTID", 0));
                    String localIP = SdkMgr.getInst().getPropStr("LOCAL_IP");
                    // A missing LOCAL_IP falls back to the loopback address so the body always has
                    // an ip field.
                    bodyJson.put("ip", TextUtils.isEmpty(localIP)?"127.0.0.1":localIP);
                } catch (Exception e) {
                    UniSdkUtils.d("UniSDK Base", "sauthJson exception:" + e.getMessage());
                }
                if (bodyJson == null) {
                    errorMsg = "clientSauth bodyJson is empty";
                    break;
                }
                // The callback cannot read loginMode directly because a local captured by an inner
                // class must be effectively final.
                int loginModeFinal = loginMode;
                HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
                item.method = "POST";
                item.url = interfaceUrl;
                item.bSync = true;
                item.leftRetry = 0;
                item.setBody(bodyJson.toString());
                item.transParam = "UNISDK_CLIENT_SAUTH";
                item.callback = new HTTPCallback() {
                    @Override
                    public boolean processResult(String s, String transParamStr) {
                        UniSdkUtils.d("UniSDK Base", "clientSauth processResult s=" + s);
                        // The ban response is only inspected when ENABLE_CHECK_NEADER_BANNED is
                        // exactly 2; its default of 1 skips the check.
                        if (2 == getPropInt(ConstProp.ENABLE_CHECK_NEADER_BANNED, 1)
                                && !TextUtils.isEmpty(s)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(s);
                                if (0 == jsonObject.getInt("ret")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    int isBan = data.getInt("is_banned");
                                    long idEndTime = data.getLong("end");
                                    UniSdkUtils.d("UniSDK Base", "isBan:" + isBan);
                                    UniSdkUtils.d("UniSDK Base", "idEndTime:" + idEndTime);
                                    if (1 == isBan) {
                                        String secWarnDesc = "<html><p align=\"center\">抱歉，您的账号因违反游戏规则，已惨遭封号<br/>封号时长：%s<br/>申诉请联系客服QQ123456789</p></html>";
                                        String desc = "永久封禁";
                                        // An end value of 0 means no end time, so the text stays
                                        // as the permanent-ban wording.
                                        if (0 != idEndTime) {
                                            // idEndTime is compared in epoch seconds, so current
                                            // millis are divided by 1000 before subtracting; the
                                            // difference is then turned into whole minutes.
                                            long minute = (idEndTime - System.currentTimeMillis() / 1000) / 60;
                                            // An end time already passed, or less than a minute
                                            // away, still shows "1分钟" rather than zero or a
                                            // negative span.
                                            if (minute < 1) {
                                                desc = "1分钟";
                                            } else {
                                                // Worked example: 3000 minutes gives 2 days (2880),
                                                // leaving 120 minutes, which gives 2 hours and 0
                                                // minutes.
                                                long day = minute / (24 * 60);
                                                minute %= 24 * 60;
                                                long hour = minute / 60;
                                                desc = day + "天" + hour + "时" + (minute % 60) + "分";

                                            }
                                        }
                                        secWarnDesc = String.format(secWarnDesc, desc);
                                        String finalSecWarnDesc = secWarnDesc;

                                        Activity activity = (Activity) myCtx;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Dialog gameSecPointBanDialog = GameSecWarnDialog.installGameBanDialog(activity, finalSecWarnDesc);
                                                gameSecPointBanDialog.show();
                                            }
                                        });
                                        // Returning here skips notifyLoginDone, so a banned
                                        // account never gets a login-done callback; only the
                                        // dialog is shown.
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                UniSdkUtils.i("UniSDK Base", "clientSauth ", e);
                            }

                        }
                        // Reached on an empty reply, a nonzero ret, a parse failure, or when the
                        // ban check is not set to 2; login then finishes with the original mode.
                        notifyLoginDone(loginModeFinal);
                        return true;
                    }
                };
                String jfClientKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
                if (TextUtils.isEmpty(jfClientKey)) {
                    errorMsg = "JF_CLIENT_KEY empty";
                    break;
                }
                try {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // The signature covers method, URL and body, so the headers must be built
                    // after the body is final and from the same interfaceUrl.
                    headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(jfClientKey, Crypto.getSignSrc(item.method, interfaceUrl, bodyJson.toString())));
                    item.setHeaders(headers);
                    HTTPQueue.getInstance("PAY").addItem(item);
                    // On a queued request the method returns here; notifyLoginDone is then called
                    // from the HTTP callback instead of below.
                    return;
                } catch (Exception e) {
                    errorMsg = "hmacSHA256Signature exception:" + e.getMessage();
                    break;
                }
            } while (false);
            UniSdkUtils.d("UniSDK Base", errorMsg);
            notifyLoginDone(10);
            return;
        } else {
            notifyLoginDone(loginMode);
        }
    }

    private void initSdkAt(final int index, final OnFinishInitListener listener) {
        // 所有子SDK初始化完毕后，再初始化自身
        if (index >= sdkInstMap.size() + loginSdkInstMap.size()) {
            if (1 == getPropInt("DEBUG_MODE", 0)) {
                setDebugMode(true);
            } else {
                setDebugMode(false);
            }
            int showSplashSecond = SdkMgr.getInst().getPropInt("SPLASH_SECOND", 0);
            UniSdkUtils.d("UniSDK Base", "ConstProp.SPLASH_SECOND:" + showSplashSecond);
            OnFinishInitListener finishInitListener = new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    cycleEndTime = System.currentTimeMillis();//初始化流程完成
                    UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
                    uploadDetectData(getDetectData((code == 0 || code == 2 ? 37 : 7), code, ""));
                    // hasInit is set before the caller is notified, so the listener already sees
                    // the SDK as initialised.
                    hasInit = true;
                    finishInitWithDeepLink(SdkBase.this, listener, code);
                }
            };
            // With SPLASH_SECOND set to 1 the splash is shown only for init codes 0 or 2;
            // otherwise this path matches finishInitListener.
            if (1 == showSplashSecond) {
                init(new OnFinishInitListener() {
                    @Override
                    public void finishInit(int code) {
                        cycleEndTime = System.currentTimeMillis();//初始化流程完成
                        UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
                        if (code == 0 || code == 2) {
                            UniSdkUtils.d("UniSDK Base", "StartupDialog.popStartupSecond");
                            StartupDialog.popStartupSecond(myCtx, new StartupDialog.OnClickSplashFinishListener() {
                                @Override
                                public void onClickSplash() {
                                    onClickSplashDone();
                                }
                            });
                        }
                        uploadDetectData(getDetectData((code == 0 || code == 2 ? 37 : 7), code, ""));
                        hasInit = true;
                        finishInitWithDeepLink(SdkBase.this, listener, code);
                    }
                });
            } else {
                init(finishInitListener);
            }
            initChannels.add(getChannel());
            // Only one alert is shown: a missing JF_GAMEID takes priority over a missing
            // JF_LOG_KEY.
            if ((myCtx != null) && (TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_GAMEID")))) {
                StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_GAMEID \n" + missingConfigTip);
            } else if ((myCtx != null) && (TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_LOG_KEY")))) {
                StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_LOG_KEY \n" + missingConfigTip);
            }
            // The first-open log is sent once; the flag is written with commit right after, so it
            // is not sent again on later launches.
            if ((myCtx != null) && getSharedPref().getBoolean(UNISDK_FIRST_OPEN, true)) {
                saveLogToJFOnOpen();
                getSharedPref().edit().putBoolean(UNISDK_FIRST_OPEN, false).commit();
            }
            String baseUrl;
            // EB set to 1 selects the easebar host; any other value, including the missing default
            // of -1, uses the netease host.
            if (SdkMgr.getInst().getPropInt("EB", -1) == 1) {
                baseUrl = "https://unisdk.update.easebar.com/feature/";
            } else {
                baseUrl = "https://unisdk.update.netease.com/feature/";
            }
            // The feature file name is gameid.channel.sdkversion.json; the md5 file shares that
            // name with ".md5" added.
            String featureJsonUrl = baseUrl + String.format("%s.%s.%s.json",
                    SdkMgr.getInst().getPropStr("JF_GAMEID"),
                    getChannel(),
                    getSDKVersion());
            String md5FileUrl = featureJsonUrl + ".md5";
            UniSdkUtils.d("UniSDK FeatureUpdate", "feature md5 url:" + md5FileUrl);
            NetUtil.wgetIncludeNewLine(md5FileUrl, new FeatureUpdateCallback(SdkBase.this, featureJsonUrl, false));
            return;
        }

        SdkBase sdkInst;
        if (index < loginSdkInstMap.size()) {
            // HashMap key order is not fixed, so the child order comes from whatever order keySet
            // returns on each call.
            sdkInst = loginSdkInstMap.get(loginSdkInstMap.keySet().toArray()[index]);
        } else {
            sdkInst = sdkInstMap.get(sdkInstMap.keySet().toArray()[index - loginSdkInstMap.size()]);
        }
        if (1 == sdkInst.getPropInt("DEBUG_MODE", 0)) {
            sdkInst.setDebugMode(true);
        } else {
            sdkInst.setDebugMode(false);
        }
        UniSdkUtils.d("UniSDK Base", sdkInst.getChannel() + " ntInit");
        sdkInst.init(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
                // Codes 0 and 2 count as success; any other child code stops the chain and reports
                // 1 to the caller without initialising the rest.
                if (code != 0 && code != 2) {
                    finishInitWithDeepLink(SdkBase.this, listener, 1);
                    return;//失败的话不进行后续操作
                }
                initSdkAt(index + 1, listener);

            }
        });
        // The channel is added right after init is called, before the child's callback runs, so it
        // is listed even if that child later fails.
        initChannels.add(sdkInst.getChannel());
    }

    private void dispatchOrder(OrderInfo orderInfo, boolean isSubRole) {
        final long thread_id = Thread.currentThread().getId();
        // myCtx must be an Activity here; any other Context fails on the cast.
        Activity activity = (Activity) myCtx;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // 更新最近一次充值金额到UserInfo.json
                if (SdkMgr.isMainProcess()) {
                    try {
                        // An order whose id already has an OrdersCreated_ entry is rejected with
                        // -1006 before any user info is written.
                        if (!TextUtils.isEmpty(getPropStr(ORDERS_CREATED_PREFIX + orderInfo.getSdkOrderId()))) {
                            UniSdkUtils.d("UniSDK Base", "order repeat:" + orderInfo.getSdkOrderId());
                            notifyPayDone(-1006, "order repeat:" + orderInfo.getSdkOrderId());
                            return;
                        }
                        // 支付的时候会把UniSDK_UserInfo对象内容下单给游戏，需要提前加query
                        userInfo.setGameQuery(orderInfo.getPayGameQuery());
                        UserInfoMgr.saveUserInfo2Local(userInfo);
                        getSharedPref().edit().putInt(ConstProp.LAST_PAY_RMB, orderInfo.getProductPrice()).commit();
                        UserInfoMgr.setLastPayRmb(orderInfo.getProductPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                        UniSdkUtils.d("UniSDK Base", "exception:" + e.getMessage());
                    }
                }

                if (1 == getPropInt(ConstProp.ENABLE_GAME_CHECK_SECURITY_ORDER, 0)) {
                    SdkMgr.getInst().checkSecurity(myCtx, orderInfo.getProductName(), orderInfo.getProductDesc(), Double.valueOf(orderInfo.getProductPrice()), 1);
                }
            }
        });
    }

    // 回调初始化结果，并处理启动时带入的deeplink
    static void finishInitWithDeepLink(SdkBase base, OnFinishInitListener listener, int code) {
        // The listener is notified before any launch deep link is handled, so the game sees init
        // done before the deep link call.
        listener.finishInit(code);
        String deeplinkCallbackFromLaunch = base.getPropStr("DEEP_LINK_FROM_LAUNCH");
        UniSdkUtils.i("UniSDK Base", "deeplinkCallbackFromLaunch: " + deeplinkCallbackFromLaunch);
        // An empty or missing DEEP_LINK_FROM_LAUNCH means no deep link call is made.
        if (!TextUtils.isEmpty(deeplinkCallbackFromLaunch)) {
            base.extendFuncCall(deeplinkCallbackFromLaunch);
        }
    }

    static void dispatchDefaultOrder(SdkBase base, OrderInfo orderInfo) {
        base.dispatchOrder(orderInfo, false);
    }
}
