/*
 * Base class that each channel adapter extends: it keeps a string property table filled from asset
 * configs, and it fans game calls out to sub-SDK instances in sdkInstMap and loginSdkInstMap
 * before running its own hook. Most nt* entry points hop onto the UI thread. Results reach the
 * game through listener fields, on the GL thread when the matching *_CALLER_THREAD property is 2
 * and otherwise on the UI or calling thread. Init chains through initSdkAt, login runs loginDone →
 * startLogin → notifyLoginDone, and orders run ntCheckOrder → dispatchOrder → CheckOrderRunnable →
 * createOrder or runCheckOrderOnUi → checkOrderDone, talking to servers through the "UniSDK" and
 * "PAY" HTTP queues.
 */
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
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import com.netease.ntunisdk.base.deeplink.DeepLinkHandler;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;
import java.util.TreeMap;
import org.json.JSONException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import android.content.Intent;
import com.netease.ntunisdk.base.utils.HashUtil;
import java.util.ConcurrentModificationException;
import java.util.Random;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import com.netease.ntunisdk.base.utils.DeviceDataCenter;
import java.lang.reflect.Method;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;
import org.json.JSONArray;
import android.content.res.AssetManager;
import com.netease.ntunisdk.base.deeplink.DeepLinkParams;
import com.netease.ntunisdk.base.utils.ChannelReader;
import java.io.InputStream;
import org.json.JSONTokener;
import java.util.TreeSet;

public abstract class SdkBase implements SurfaceHolder.Callback,GamerInterface
{
    /**
     * Millisecond marks for the init cycle: cycleStartTime is set when ntInit starts, and
     * cycleEndTime is set when the init callback built in initSdkAt fires.
     */
    private long cycleStartTime;
    private long cycleEndTime;
    /**
     * Reset by ntLogin, anonymousLogin and webLoginByCodeScannerDone each time a login attempt
     * starts; getDetectData subtracts it for the login records.
     */
    private long loginStartTime;
    private long launchTime;
    /**
     * Pay channel that replaces g_10086 or mm_10086 whenever isCmccPayTypeRequested holds. ntInit
     * seeds it from DEFAULT_CMCC_PAYTYPE (mm_10086 when unset), and queryCmccPaytype later
     * overwrites it from the server or from the saved preference. It stays null when ntInit never
     * seeds it.
     */
    private String cmccPaytype;
    /**
     * Set when runCheckOrderOnUi hands an order to the channel and when checkOrderDone receives
     * the result.
     */
    private long checkOrderStartTime;
    private long checkOrderDoneTime;

    /**
     * Game callbacks. Each one is stored by its set*Listener method together with a
     * *_CALLER_THREAD property that decides whether the matching *Done method delivers through
     * runOnGLThread. A null listener makes that method log an error and drop the result.
     */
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

    /**
     * Set by setGlView; runOnGLThread posts to it only while busy is true.
     */
    private GLSurfaceView glSurfaceView = null;
    private BlockingQueue<Runnable> glEventQueue = new LinkedBlockingQueue<>();
    private boolean glQueueFlag = false;
    private Map<String, String> paramMap = new HashMap<String, String>();

    private OnProtocolFinishListener protocolFinishListener = null;

    private boolean deepLinkPending = false;
    private List<String> pendingExtendFuncCalls = new ArrayList<>();
    /**
     * Result hook of the "UniSDK" queue, installed in ntInit. It returns true only for an empty
     * reply. Every non-empty reply is logged and returns false, whatever its transParam tag (DRPF,
     * DETECT, SDC or a log tag) is.
     */
    private HTTPCallback httpResultCallback = new HTTPCallback() {
        @Override
        public boolean processResult(String resultStr, String transParamStr) {
            UniSdkUtils.i("UniSDK Base", String.format("processResult result=%s, transParam=%s", resultStr, transParamStr));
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
    /**
     * Backing store of getPropStr and setPropStr, keyed by the translated key. Hashtable rejects
     * null keys and values, so setPropStr removes the entry when it gets a null value rather than
     * storing one.
     */
    Hashtable<String, String> propTable = new Hashtable<String, String>();

    /**
     * Id of the UI thread, captured by a runnable that setCtx posts. It stays 0 until that
     * runnable runs, and CheckOrderRunnable only writes it to the log.
     */
    protected long uiThreadId = 0;
    protected Context myCtx = null;

    /**
     * Configuration is loaded at construction through setCtx. Java runs the field initializers
     * before this body, so every map already exists, but sdkInstMap and loginSdkInstMap are still
     * empty. setCtx also calls the abstract getChannel, which in a subclass runs before that
     * subclass's own fields are initialized.
     */
    public SdkBase(Context ctx) {
        setCtx(ctx);
    }

    /**
     * Channel of whatever instance SdkMgr.getInst() returns, which may be a different SdkBase from
     * this one; queryMpayOrder sends it as loginchannel and getLoginChannel uses it as a fallback.
     */
    static String getMgrChannel() {
        GamerInterface mgr = SdkMgr.getInst();
        return mgr.getChannel();
    }

    /**
     * Set when the init callback fires; ntInit returns early once it is true, and resetFields
     * clears it.
     */
    protected boolean hasInit = false;

    private Hashtable<String, String> cacheTable = new Hashtable<String, String>();

    public static final String HTTP_QUEUE_UNISDK = "UniSDK";
    protected static String IMEI;
    private static int sharedState;

    protected static final int SDK_MODE_GAMESERVER = 0;
    protected static final int SDK_MODE_NO_GAMESERVER = 1;
    /**
     * Flag in the UniSDK preference file. It reads true while absent, and initSdkAt sets it to
     * false right after sending the first-open log.
     */
    protected static final String UNISDK_FIRST_OPEN = "UniSDK_FirstOpen";
    /**
     * Key prefixes in the UniSDKServer preferences. OrdersCreated_<roleid> holds a base64 JSON map
     * of "roleid,sn" keys, and OrdersEncrypted_<roleid> holds the RSA blob; queryMpayOrder and
     * ConsumeOrderCallback spell the same prefixes as literals. dispatchOrder also reads
     * ORDERS_CREATED_PREFIX plus the SDK order id as a property key.
     */
    protected static final String ORDERS_CREATED_PREFIX = "OrdersCreated_";
    protected static final String ORDERS_ENCRYPTED_PREFIX = "OrdersEncrypted_";
    /**
     * One week in seconds: 7 × 24 × 3600 = 604800.
     */
    protected static final long ORDER_TTL = 7 * 24 * 3600;
    /**
     * Alert text that initSdkAt shows when JF_GAMEID or JF_LOG_KEY is missing; it tells the game
     * to set both properties after SdkMgr.init() and before ntInit().
     */
    private static String missingConfigTip = "为支持未接入计费系统的游戏的支付对账, " +
            "UniSDK会上传首次打开游戏日志和充值成功日志到计费 \n" +
            "游戏需要在母包里面SdkMgr.init()之后，SdkMgr.getInst().ntInit()之前调用下面的接口：" +
            " \nSdkMgr.getInst().setPropStr(ConstProp.JF_GAMEID, \"从计费Jelly获取的gameid\");" +
            " \nSdkMgr.getInst().setPropStr(ConstProp.JF_LOG_KEY, \"从计费Jelly获取的log_key\");" +
            " \n";

    /**
     * Return codes of DRPF: 0 once the upload is dispatched; 1, 2 and 3 when project, source or
     * type is missing or empty; 5 when the input is not a JSON object.
     */
    public static final int DRPF_SUCCESS                   = 0;
    public static final int DRPF_ERR_NO_PROJECT            = 1;
    public static final int DRPF_ERR_NO_SOURCE             = 2;
    public static final int DRPF_ERR_NO_TYPE               = 3;
    public static final int DRPF_ERR_JSON                  = 4;
    public static final int DRPF_ERR_INVALID_INPUT_JSON    = 5;

    /**
     * Sub-SDK instances keyed by name; lookups use channel names such as ngguest, ngshare, allysdk
     * and protocol. Most broadcast methods call every entry and then this instance. Iteration
     * follows HashMap order, not insertion order.
     */
    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    /**
     * Instances added by addLoginSdkInstances. initSdkAt inits them before the sdkInstMap entries,
     * and ntExtendFunc, the lifecycle handlers and several listener setters reach them as well.
     */
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();

    // 已初始化的渠道
    private List<String> initChannels = new ArrayList<>();
    /**
     * Extra create-order body pairs added by setJFPayMap; the default getJfPaylMap returns this
     * map itself.
     */
    private Map<String, String> jfPayMap = new HashMap<String, String>();

    /**
     * Created by ntGameLoginSuccess, and only when an allysdk sub-instance exists. While
     * allyPayEnabled holds, pay-channel lookups answer allysdk, and payDisabled makes
     * CheckOrderRunnable fail orders with status 168.
     */
    PayChannelManager payChannelManager;

    /**
     * Channel-specific sauth pairs from setJFSauth. buildSauthStr appends them URL-encoded, and
     * getJFSauthJson adds them as JSON fields.
     */
    private Map<String, String> extraParams = new HashMap<String, String>();

    // 补全设备与渠道信息，返回json字符串，出错时返回空串
    final String buildDrpfJsonStr(JSONObject json, String project, String source, String type) {
        // Caller values win for most keys, because each device value is put only when json lacks
        // it. os_name, transid, imei, is_root and is_emulator are always overwritten. oaid,
        // msa_oaid, vaid and aaid are added only when non-empty. The json passed in is modified in
        // place. time uses a local time with zone offset, such as one ending in +0800.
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
            // An empty string marks failure; DRPF checks for it with TextUtils.isEmpty and then
            // sends nothing.
            result = "";
        }
        return result;
    }

    /**
     * Common tail of every login result. It records launchTime, uploads a detect record for
     * nonzero modes, and then either notifies the game directly or first posts a client_sauth
     * check. Mode 13 counts as success for the detect record (condition 38); every other nonzero
     * mode counts as failure (condition 8).
     */
    private void startLogin(int loginMode) {
    	launchTime = System.currentTimeMillis();
        if (loginMode != 0) {
        	uploadDetectData(getDetectData((loginMode == 13 ? 38 : 8), loginMode, ""));
        }

        // 通用处理 - begin
        genClientLoginSn();
        // genClientLoginSn above must stay ahead of the SAUTH builds below, because both of them
        // copy CLIENT_LOGIN_SN. UIN and SESSION are copied to WEB_UID and WEB_SESSION at the same
        // moment.
        setPropStr("WEB_UID", getPropStr("UIN"));
        setPropStr("WEB_SESSION", getPropStr("SESSION"));
        // The manager's WEB_LOGIN_STATUS is reset to "0" on every login; webLoginByCodeScannerDone
        // sets it to "1".
        SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "0");    // 默认是未登录状态
        setPropStr("LOGIN_CHANNEL", getChannel());
        //通用处理 - end
        setPropStr("SAUTH_STR", buildSauthStr());
        setPropStr("SAUTH_JSON", getJFSauthJson());
        // Client sauth runs only when ENABLE_CLIENT_SAUTH is 1 and the mode is 0, 13 or 130; every
        // other case goes straight to notifyLoginDone.
        if (1 == getPropInt("ENABLE_CLIENT_SAUTH", 0)
        		&& (loginMode == 0 || loginMode == 13 || loginMode == 130)) {
            UniSdkUtils.d("UniSDK Base", "clientSauth");
            // 拼接检测接口
            String serverUrl = SdkMgr.getInst().getPropStr("UNISDK_JF_GAS3_URL");
            String errorMsg = "";
            // do { } while (false) serves as a breakable block. Each failed step sets errorMsg and
            // breaks to the shared error path, which reports login code 10 instead of the original
            // mode.
            do {
                if (TextUtils.isEmpty(serverUrl)) {
                    errorMsg = "UNISDK_JF_GAS3_URL is empty";
                    break;
                }
                UniSdkUtils.d("UniSDK Base", "UNISDK_JF_GAS3_URL:" + serverUrl);
                String interfaceName = "client_sauth";
                // A slash is added only when needed: base "x/" and base "x" both give
                // "x/client_sauth".
                String interfaceUrl = serverUrl + (serverUrl.endsWith("/") ? interfaceName : "/" + interfaceName);

                String sauthJson = SdkMgr.getInst().getPropStr("SAUTH_JSON");
                JSONObject bodyJson = null;
                try {
                    // The body is SAUTH_JSON, read through getPropStr so it carries the appended
                    // step values, plus hostid and ip; an empty LOCAL_IP becomes 127.0.0.1. A
                    // parse failure leaves bodyJson null and takes the error path.
                    bodyJson = new JSONObject(sauthJson);
                    bodyJson.put("hostid", SdkMgr.getInst().getPropInt("USERINFO_HOSTID", 0));
                    String localIP = SdkMgr.getInst().getPropStr("LOCAL_IP");
                    bodyJson.put("ip", TextUtils.isEmpty(localIP)?"127.0.0.1":localIP);
                } catch (Exception e) {
                    UniSdkUtils.d("UniSDK Base", "sauthJson exception:" + e.getMessage());
                }
                if (bodyJson == null) {
                    errorMsg = "clientSauth bodyJson is empty";
                    break;
                }
                int loginModeFinal = loginMode;
                // The request is sent once (leftRetry 0) on the PAY queue. From here on the
                // callback decides whether the game hears about this login.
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
                        // Ban checking happens only when ENABLE_CHECK_NEADER_BANNED is 2. With the
                        // default of 1 the reply is never parsed, and the login is always
                        // reported.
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
                                        if (0 != idEndTime) {
                                            // end is in epoch seconds, and 0 means a permanent
                                            // ban. The time left is split into days, hours and
                                            // minutes: 90061 s gives 1501 min, so day 1, minute
                                            // 1501 % 1440 = 61, hour 1 and the text 1天1时1分. Less
                                            // than a minute left shows 1分钟.
                                            long minute = (idEndTime - System.currentTimeMillis() / 1000) / 60;
                                            if (minute < 1) {
                                                desc = "1分钟";
                                            } else {
                                                long day = minute / (24 * 60);
                                                minute %= 24 * 60;
                                                long hour = minute / 60;
                                                desc = day + "天" + hour + "时" + (minute % 60) + "分";

                                            }
                                        }
                                        secWarnDesc = String.format(secWarnDesc, desc);
                                        String finalSecWarnDesc = secWarnDesc;

                                        // myCtx must be an Activity. The dialog is built inside
                                        // runOnUiThread because Android views have to be created
                                        // on the UI thread.
                                        Activity activity = (Activity) myCtx;
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Dialog gameSecPointBanDialog = GameSecWarnDialog.installGameBanDialog(activity, finalSecWarnDesc);
                                                gameSecPointBanDialog.show();
                                            }
                                        });
                                        // Returning here skips notifyLoginDone, so the game's
                                        // login listener never hears about a banned account.
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                UniSdkUtils.i("UniSDK Base", "clientSauth ", e);
                            }

                        }
                        // Any reply that is not a ban, including an empty reply or a parse
                        // failure, finishes the login with the original mode.
                        notifyLoginDone(loginModeFinal);
                        return true;
                    }
                };
                // Without JF_LOG_KEY the request cannot be signed, so the login ends with code 10.
                String jfClientKey = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
                if (TextUtils.isEmpty(jfClientKey)) {
                    errorMsg = "JF_CLIENT_KEY empty";
                    break;
                }
                try {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    // X-Client-Sign is an HMAC-SHA256 keyed with the log key over
                    // Crypto.getSignSrc of the method, URL and body. The signed body string must
                    // be identical to the one set on the item.
                    headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(jfClientKey, Crypto.getSignSrc(item.method, interfaceUrl, bodyJson.toString())));
                    item.setHeaders(headers);
                    HTTPQueue.getInstance("PAY").addItem(item);
                    // The success path returns without reaching the error handling after the loop;
                    // the login result now comes from the callback.
                    return;
                } catch (Exception e) {
                    errorMsg = "hmacSHA256Signature exception:" + e.getMessage();
                    break;
                }
            } while (false);
            UniSdkUtils.d("UniSDK Base", errorMsg);
            // Every break lands here and reports code 10 to the game, not the channel's login
            // mode.
            notifyLoginDone(10);
            return;
        } else {
            notifyLoginDone(loginMode);
        }
    }

    /**
     * Inits the instances one at a time, each starting the next one from its own finish callback.
     * Indexes below loginSdkInstMap.size() pick login instances, the following ones pick
     * sdkInstMap entries, and once the index passes both sizes this instance inits itself. With 2
     * login and 3 other instances, indexes 0-1 are login instances, 2-4 are the others and 5 is
     * this one.
     */
    private void initSdkAt(final int index, final OnFinishInitListener listener) {
        // 所有子SDK初始化完毕后，再初始化自身
        if (index >= sdkInstMap.size() + loginSdkInstMap.size()) {
            // DEBUG_MODE 1 turns debug mode on before init. The base setDebugMode does nothing, so
            // only subclasses act on it.
            if (1 == getPropInt("DEBUG_MODE", 0)) {
                setDebugMode(true);
            } else {
                setDebugMode(false);
            }
            // SPLASH_SECOND 1 picks a callback that also pops the startup splash after a
            // successful init. Both variants upload the init detect record (37 for code 0 or 2,
            // otherwise 7), set hasInit and forward to finishInitWithDeepLink.
            int showSplashSecond = SdkMgr.getInst().getPropInt("SPLASH_SECOND", 0);
            UniSdkUtils.d("UniSDK Base", "ConstProp.SPLASH_SECOND:" + showSplashSecond);
            OnFinishInitListener finishInitListener = new OnFinishInitListener() {
                @Override
                public void finishInit(int code) {
                    cycleEndTime = System.currentTimeMillis();//初始化流程完成
                    UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
                    uploadDetectData(getDetectData((code == 0 || code == 2 ? 37 : 7), code, ""));
                    hasInit = true;
                    finishInitWithDeepLink(SdkBase.this, listener, code);
                }
            };
            if (1 == showSplashSecond) {
                init(new OnFinishInitListener() {
                    @Override
                    public void finishInit(int code) {
                        cycleEndTime = System.currentTimeMillis();//初始化流程完成
                        UniSdkUtils.d("UniSDK Base", " ntInit code: " + code);
                        if (code == 0 || code == 2) {
                            UniSdkUtils.d("UniSDK Base", "StartupDialog.popStartupSecond");
                            // The splash click reaches the startup listener through
                            // onClickSplashDone.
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
            // The channel is recorded as soon as init starts, not when it finishes, so lifecycle
            // calls gated by CALL_LIFECYCLE_AFTER_INIT reach it from this point on.
            initChannels.add(getChannel());
            // Only one alert appears: a missing JF_GAMEID hides the JF_LOG_KEY check. Both
            // branches cast myCtx to Activity.
            if ((myCtx != null) && (TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_GAMEID")))) {
                StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_GAMEID \n" + missingConfigTip);
            } else if ((myCtx != null) && (TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_LOG_KEY")))) {
                StrUtil.showAlertDialog((Activity) myCtx, "", "no JF_LOG_KEY \n" + missingConfigTip);
            }
            // The first-open log is attempted once per install. The flag is cleared right after
            // saveLogToJFOnOpen is called, even if that call returned early without sending
            // anything.
            if ((myCtx != null) && getSharedPref().getBoolean(UNISDK_FIRST_OPEN, true)) {
                saveLogToJFOnOpen();
                getSharedPref().edit().putBoolean(UNISDK_FIRST_OPEN, false).commit();
            }
            String baseUrl;
            // EB 1 selects the overseas feature host; any other value, including the default -1,
            // selects the domestic one.
            if (SdkMgr.getInst().getPropInt("EB", -1) == 1) {
                baseUrl = "https://unisdk.update.easebar.com/feature/";
            } else {
                baseUrl = "https://unisdk.update.netease.com/feature/";
            }
            // The feature file name is gameid.channel.version.json: JF_GAMEID g1, channel c and
            // SDK version 1.2 give g1.c.1.2.json. Its .md5 companion is fetched first, and
            // FeatureUpdateCallback continues from there.
            String featureJsonUrl = baseUrl + String.format("%s.%s.%s.json",
                    SdkMgr.getInst().getPropStr("JF_GAMEID"),
                    getChannel(),
                    getSDKVersion());
            String md5FileUrl = featureJsonUrl + ".md5";
            UniSdkUtils.d("UniSDK FeatureUpdate", "feature md5 url:" + md5FileUrl);
            NetUtil.wgetIncludeNewLine(md5FileUrl, new FeatureUpdateCallback(SdkBase.this, featureJsonUrl, false));
            // Ends the branch for this instance; the rest of the method handles sub-instances
            // only.
            return;
        }

        SdkBase sdkInst;
        if (index < loginSdkInstMap.size()) {
            // keySet().toArray()[index] rebuilds the array at every step, so neither map may
            // change while the chain runs, or the indexes would shift.
            sdkInst = loginSdkInstMap.get(loginSdkInstMap.keySet().toArray()[index]);
        } else {
            sdkInst = sdkInstMap.get(sdkInstMap.keySet().toArray()[index - loginSdkInstMap.size()]);
        }
        // Each sub-instance takes its debug mode from its own DEBUG_MODE property, not from this
        // instance's.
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
                // Codes 0 and 2 count as success. Any other code stops the chain: the remaining
                // instances and this one are never inited, hasInit stays false, and the game
                // receives code 1 whatever code the sub-instance gave.
                if (code != 0 && code != 2) {
                    finishInitWithDeepLink(SdkBase.this, listener, 1);
                    return;//失败的话不进行后续操作
                }
                initSdkAt(index + 1, listener);

            }
        });
        // As with this instance's own channel, the sub channel is recorded before its init
        // completes.
        initChannels.add(sdkInst.getChannel());
    }

    /**
     * Posts two runnables to the UI thread in order. The first saves the user info and last pay
     * amount in the main process and may run a security check; the second, CheckOrderRunnable,
     * decides how the order gets checked. allowQueryProduct is true only on the first pass from
     * ntCheckOrder.
     */
    private void dispatchOrder(OrderInfo orderInfo, boolean allowQueryProduct) {
        // Id of the calling thread, passed along only for logging.
        final long thread_id = Thread.currentThread().getId();
        Activity activity = (Activity) myCtx;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // 更新最近一次充值金额到UserInfo.json
                if (SdkMgr.isMainProcess()) {
                    try {
                        // An order whose SDK order id already has a stored ORDERS_CREATED_PREFIX
                        // property is reported to the game as -1006 through notifyPayDone.
                        if (!TextUtils.isEmpty(getPropStr(ORDERS_CREATED_PREFIX + orderInfo.getSdkOrderId()))) {
                            UniSdkUtils.d("UniSDK Base", "order repeat:" + orderInfo.getSdkOrderId());
                            notifyPayDone(-1006, "order repeat:" + orderInfo.getSdkOrderId());
                            return;
                        }
                        // 支付的时候会把UniSDK_UserInfo对象内容下单给游戏，需要提前加query
                        userInfo.setGameQuery(orderInfo.getPayGameQuery());
                        UserInfoMgr.saveUserInfo2Local(userInfo);
                        // saveUserInfo2Local writes the object updated just above. LAST_PAY_RMB is
                        // stored in the UniSDK preferences and also mirrored into UserInfoMgr.
                        getSharedPref().edit().putInt(ConstProp.LAST_PAY_RMB, orderInfo.getProductPrice()).commit();
                        UserInfoMgr.setLastPayRmb(orderInfo.getProductPrice());
                    } catch (Exception e) {
                        e.printStackTrace();
                        UniSdkUtils.d("UniSDK Base", "exception:" + e.getMessage());
                    }
                }

                // With ENABLE_GAME_CHECK_SECURITY_ORDER set to 1, the manager's checkSecurity runs
                // with type 1; the base checkSecurity is empty.
                if (1 == getPropInt(ConstProp.ENABLE_GAME_CHECK_SECURITY_ORDER, 0)) {
                    SdkMgr.getInst().checkSecurity(myCtx, orderInfo.getProductName(), orderInfo.getProductDesc(), Double.valueOf(orderInfo.getProductPrice()), 1);
                }
            }
        });
        // Posted after the runnable above, so on the single UI thread it runs only after the user
        // info has been saved.
        activity.runOnUiThread(new CheckOrderRunnable(this, thread_id, orderInfo, allowQueryProduct));
    }

    // 回调初始化结果，并处理启动时带入的deeplink
    static void finishInitWithDeepLink(SdkBase base, OnFinishInitListener listener, int code) {
        // The game's init callback runs first. A deep link stored at launch is then pushed through
        // extendFuncCall, which holds it until the first flushPendingExtendFuncs.
        listener.finishInit(code);
        String deeplinkCallbackFromLaunch = base.getPropStr("DEEP_LINK_FROM_LAUNCH");
        UniSdkUtils.i("UniSDK Base", "deeplinkCallbackFromLaunch: " + deeplinkCallbackFromLaunch);
        if (!TextUtils.isEmpty(deeplinkCallbackFromLaunch)) {
            base.extendFuncCall(deeplinkCallbackFromLaunch);
        }
    }

    /**
     * Re-entry used after a product query. allowQueryProduct false stops CheckOrderRunnable from
     * querying again, so a product that is still unknown ends with status 7 rather than looping.
     */
    static void dispatchDefaultOrder(SdkBase base, OrderInfo orderInfo) {
        base.dispatchOrder(orderInfo, false);
    }

	protected static final String TAG = "UniSDK Base";
	/**
	 * Web-login listener set by setWebLoginByCodeScannerListener; channel logins go to
	 * loginListener instead.
	 */
	private OnLoginDoneListener loginDoneListener = null;

	/**
	 * Handles the extend-function methods the base consumes itself. A true result stops
	 * ntExtendFunc from forwarding the JSON to channel instances. Method names match
	 * case-insensitively, except the pharos prefix test. An empty or unknown methodId returns
	 * false.
	 */
	private boolean handleMethodCall(String methodId, JSONObject stringMap) {
		boolean handled = false;
		if (TextUtils.isEmpty(methodId)) {
			UniSdkUtils.w(TAG, "methodId invalid.");
		} else if ("saveClientLog".equalsIgnoreCase(methodId)) {
			// saveClientLog receives the whole request JSON as extra fields, methodId included.
			this.saveClientLog(null, stringMap.toString());
			handled = true;
		} else if ("lazyDiagnose".equalsIgnoreCase(methodId)) {
			// detect_model holds a JSON string nested inside the request, not an object.
			String detectModel = stringMap.optString("detect_model");
			Context context = this.myCtx;
			if (TextUtils.isEmpty(detectModel)) {
				UniSdkUtils.d("DetectHelper", "jsonStr is empty");
			} else {
				JSONObject detectJson;
				String uploadUrl;
				try {
					detectJson = new JSONObject(detectModel);
					// "scene" 优先，其次 "collect_condition"
					String scene = detectJson.optString("scene");
					if (TextUtils.isEmpty(scene)) {
						scene = detectJson.optString("collect_condition");
					}
					// Without a scene the method still returns true, so the call counts as handled
					// and is not forwarded.
					if (TextUtils.isEmpty(scene)) {
						UniSdkUtils.d("DetectHelper", "scene is empty");
						return true;
					}
					// scene is renamed: {"scene":"x"} becomes {"collect_condition":"x"}. When both
					// keys are present, scene wins.
					if (detectJson.has("scene")) {
						detectJson.remove("scene");
					}
					detectJson.put("collect_condition", scene);
					detectJson.put("user_name", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
					detectJson.put("user_id", SdkMgr.getInst().getPropStr("UIN"));
					String gameId = SdkMgr.getInst().getPropStr("XM_GAMEID");
					// product falls back from XM_GAMEID to JF_GAMEID, as it does in getDetectData.
					detectJson.put("product",
							TextUtils.isEmpty(gameId) ? SdkMgr.getInst().getPropStr("JF_GAMEID") : gameId);
					detectJson.put("push_time", "" + System.currentTimeMillis() / 1000L);
					detectJson.put("data_source", "unisdk");
					detectJson.put("os", "Android");
					detectJson.put("os_version", Build.VERSION.RELEASE);
					detectJson.put("mobile_type", Build.BRAND + " " + Build.MODEL);
					detectJson.put("network_type", NetConnectivity.getNetworkType(context));
					detectJson.put("device_id", UniSdkUtils.getDeviceUDID(context));
					detectJson.put("channel_name", SdkMgr.getInst().getChannel());
					String[] ramMemory = UniSdkUtils.getRamMemory(context);
					// The memory fields are added only when getRamMemory returns exactly two
					// entries, total and available.
					if (ramMemory != null && ramMemory.length == 2) {
						detectJson.put("total_mem", ramMemory[0]);
						detectJson.put("avl_mem", ramMemory[1]);
					}
					// EB 1 also tags the record with region 2 and switches to the overseas upload
					// host.
					if (SdkMgr.getInst().getPropInt("EB", -1) == 1) {
						detectJson.put("region", "2");
						uploadUrl = "https://detect-global.example/client/mobile_upload";
					} else {
						uploadUrl = "https://detect-cn.example/client/mobile_upload";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UniSdkUtils.e("DetectHelper", "json parse error");
					// A malformed detect_model is logged and still counted as handled.
					return true;
				}
				HTTPQueue.QueueItem detectItem = HTTPQueue.NewQueueItem();
				detectItem.method = "POST";
				detectItem.url = uploadUrl;
				detectItem.bSync = Boolean.TRUE;
				detectItem.setBody(detectJson.toString());
				detectItem.transParam = "DETECT";
				// checkResend runs before the add, as for the other DETECT uploads; the UniSDK
				// queue reports the reply to httpResultCallback under the tag DETECT.
				HTTPQueue.getInstance("UniSDK").checkResend();
				HTTPQueue.getInstance("UniSDK").addItem(detectItem);
			}
			handled = true;
		} else if ("toApp".equalsIgnoreCase(methodId)) { // 处理游戏渠道拉起
			// toApp goes to DeepLinkHandler, and its return value becomes the handled flag.
			handled = DeepLinkHandler.handle(myCtx, stringMap);
		} else if (!sdkInstMap.containsKey("pharos") && methodId.startsWith("pharos")) {
			UniSdkUtils.d(TAG,"ntExtendFunc \u8c03\u7528\u6bcd\u5305\u706f\u5854\u63a5\u53e3\u7c7b\u7684extendFunc");
			// The base calls SDKPharos directly only when there is no pharos sub-instance;
			// otherwise the JSON is forwarded like any other method.
			SDKPharos.getInstance().extendFunc(stringMap.toString());
			handled = true;
		}
		return handled;
	}

	/**
	 * 读取渠道包里ID
	 * @return 渠道的ID
	 */
	private String loadDistroId() {
		// Reads the apk_distro config.json asset and returns its distro_id; a missing file, bad
		// JSON or absent key all return null.
		try {
			BufferedReader bis = new BufferedReader(
					new InputStreamReader(myCtx.getAssets()
							.open("com.netease.apk_distro/config.json")));

			StringBuilder build = new StringBuilder();
			// Lines are joined without separators, which JSON parsing tolerates.
			for (String line = bis.readLine(); line != null; line = bis.readLine()) {
				build.append(line);
			}

			JSONObject localJSONObject = new JSONObject(build.toString());
			return localJSONObject.getString("distro_id");
		} catch (IOException e) {

		} catch (JSONException localJSONException) {
		}
		return null;
	}


	/**
	 * Maps alias keys to the key actually stored, so getPropStr and setPropStr always agree: UID
	 * becomes UIN, JF_CLIENT_KEY becomes JF_LOG_KEY, and keys with no rule pass through unchanged,
	 * null included. The FF and client-key aliases ignore case; the rest match exactly.
	 */
	private static String translatePropKey(String prop) {
		String translatedProp = null;
		if ("UID".equals(prop)) {
			translatedProp = "UIN";
		} else if ("FULL_UID".equals(prop)) {
			translatedProp = "FULL_UIN";
		} else if ("USERINFO_REGION_ID".equals(prop)) {
			translatedProp = "region_id";
		} else if ("USERINFO_REGION_NAME".equals(prop)) {
			translatedProp = "region_name";
		} else if ("CURRENCY".equals(prop)) {
			translatedProp = "currency";
		} else if ("RATE".equals(prop)) {
			translatedProp = "rate";
		} else if ("APP_DATA".equals(prop)) {
			translatedProp = "app_data";
			//重定向国内或国外支付日志链接
		} else if ("JF_OVERSEA_FF_LOG_URL".equalsIgnoreCase(prop)) {
			translatedProp = "JF_OVERSEA_PAY_LOG_URL";
		} else if ("JF_FF_LOG_URL".equalsIgnoreCase(prop)) {
			translatedProp = "JF_PAY_LOG_URL";
		} else if ("HAS_FF_CB".equalsIgnoreCase(prop)) {
			translatedProp = "HAS_PAY_CB";
		} else if ("FF_CB_URL".equalsIgnoreCase(prop)) {
			translatedProp = "PAY_CB_URL";
		} else if ("JF_CLIENT_KEY".equalsIgnoreCase(prop)) {
			translatedProp = "JF_LOG_KEY";
		} else if ("X_LBS_TOKEN".equals(prop)) {
			// The underscore form is stored with hyphens, as X-LBS-TOKEN.
			translatedProp = "X-LBS-TOKEN";
		} else if ("MODE_HAS_CC_RECORD".equals(prop)) {
			translatedProp = "FEATURE_HAS_CCRECORD";
		} else if (prop != null && prop.startsWith("MODE_")) {
			translatedProp = prop.replace("MODE_", "FEATURE_");
		} else if (prop != null && prop.startsWith("NT_")) {
			translatedProp = prop.substring(3);
		} else {
			translatedProp = prop;
		}
		return translatedProp;
	}


	/**
	 * Delivers the login result to the game and then sends a loginDone_base client log carrying
	 * SAUTH_JSON and the code. With LOGIN_CALLER_THREAD 2 the listener runs through runOnGLThread;
	 * otherwise it is called directly on the current thread.
	 */
	private void notifyLoginDone(final int code) {
		if (loginListener != null) {
			if (getPropInt("LOGIN_CALLER_THREAD", 1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						UniSdkUtils.i(TAG, "runOnGLThread, loginDone: code=" + code + ", current thread=" + Thread.currentThread().getId());
						loginListener.loginDone(code);
					}
				});
			} else {
				UniSdkUtils.i(TAG, "runOnUIThread, loginDone: code=" + code + ", current thread=" + Thread.currentThread().getId());
				loginListener.loginDone(code);
			}
		} else {
			UniSdkUtils.e(TAG, "OnLoginDoneListener not set");
		}

		// The client log is sent even when no listener is set.
		JSONObject extraJson = new JSONObject();
		try {
			if(!TextUtils.isEmpty(getPropStr("SAUTH_JSON"))){
				// SAUTH_JSON is read through getPropStr, so it carries the appended step values
				// and token, and it is nested as an object. Invalid JSON throws here, which also
				// leaves out step and unisdk_code.
				extraJson.putOpt("SAUTH_JSON", new JSONObject(getPropStr("SAUTH_JSON")));
			}
			extraJson.putOpt("step", "loginDone_base");
			extraJson.putOpt("unisdk_code", "" + code);
		} catch (JSONException e) {
			UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
		}

		this.saveClientLog(null, extraJson.toString());
	}


	// 查询支付订单结果
	private void queryMpayOrder(final OrderInfo orderInfo) {
		// Reports a checked order to UNISDK_QUERYORDER_URL through the PAY queue with up to 50
		// retries. A null order, an empty order id, a missing URL or, in encrypted mode, a missing
		// server key ends the method with no request. A 200 reply verifies pending orders in
		// encrypted mode and then consumes this order.
		if (orderInfo == null) return;
		final String snStr = orderInfo.getOrderId();
		UniSdkUtils.i(TAG, "queryMpayResult, sn=" + snStr);
		if (TextUtils.isEmpty(snStr)) return;

		// 联运服务器URL
		String urlStr = SdkMgr.getInst().getPropStr("UNISDK_QUERYORDER_URL");//找到联运服务器URL
		if (TextUtils.isEmpty(urlStr)) {
			UniSdkUtils.e(TAG, "ConstProp.UNISDK_QUERYORDER_URL is empty");
			return;
		}

		// The server key is read here but required only in encrypted mode; the queue item receives
		// it either way.
		String keyRSA = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");

		// 渠道信息
		String payChannel = SdkMgr.getInst().getPayChannelByPid(orderInfo.getProductId());

		Map<String, String> params = new TreeMap<String, String>();
		String resultUin = SdkMgr.getInst().getPropStr("UIN");
		// A missing or "0" UIN falls back to GAS3_UID, which setPropStr mirrors from every
		// non-empty UIN.
		if (TextUtils.isEmpty(resultUin) || "0".equals(resultUin)) {
			resultUin = getPropStr("GAS3_UID");
		}
		String resultUserName = SdkMgr.getInst().getPropStr("USERINFO_UID");
        String qrCodeParams = orderInfo.getQrCodeParams();
		// Web payments take uid and role from the QR code parameters instead of the login
		// properties; a parse error keeps the login values.
		if(orderInfo.isWebPayment() && !TextUtils.isEmpty(qrCodeParams)){
            UniSdkUtils.d(TAG,"qrCodeParams=" + qrCodeParams);
            try {
                JSONObject jsonObject = new JSONObject(qrCodeParams);
                resultUin = jsonObject.optString("UIN");
                resultUserName = jsonObject.optString("USERINFO_UID");
            } catch (JSONException e) {
                e.printStackTrace();
                UniSdkUtils.d(TAG,"\u6570\u636eqrCodeParams json\u89e3\u6790\u9519\u8bef");
            }
        }
		// The order's own uid and role win when set; otherwise the order is filled with the values
		// chosen above, so later steps see the same ids.
		if (TextUtils.isEmpty(orderInfo.getUid())) {
			orderInfo.setUid(resultUin);
		} else {
			resultUin = orderInfo.getUid();
		}
		if (TextUtils.isEmpty(orderInfo.getUserName())) {
			orderInfo.setUserName(resultUserName);
		} else {
			resultUserName = orderInfo.getUserName();//使用orderInfo 中传递的实际用户uid
		}

		params.put("uid", resultUin);
		params.put("loginchannel", getMgrChannel());
		params.put("paychannel", payChannel);
		params.put("platform", SdkMgr.getInst().getPlatform());
		params.put("sn", snStr);
		params.put("state", "" + orderInfo.getOrderStatus());
		params.put("roleid", resultUserName);

		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", "" + timestamp);
		// Pay channels whose name contains google_play also send the base64 of orderEtc as receipt
		// and the order signature.
		if (payChannel.contains("google_play")) {
			params.put("receipt", Base64.encodeToString(orderInfo.getOrderEtc().getBytes(), Base64.DEFAULT));
			params.put("sign", orderInfo.getSignature());
		}

		// Merges queryorder pairs from this instance and then from each sub-instance, later maps
		// overwriting earlier keys. The default getJfQueryOrderlMap returns null, so without
		// overrides nothing is added.
		Map<String, String> mpayParams = getJfQueryOrderlMap(orderInfo);
		for (String k : sdkInstMap.keySet()) {
			Map<String, String> map = sdkInstMap.get(k).getJfQueryOrderlMap(orderInfo);
			if (mpayParams != null) {
				if (map != null) mpayParams.putAll(map);
			} else {
				mpayParams = map;
			}
		}

		if (mpayParams != null && !mpayParams.isEmpty()) {
			Set<String> paramKeys = mpayParams.keySet();
			for (String key : paramKeys) {
				String value = mpayParams.get(key);
				params.put(key, value);
			}

		}

		// UNISDK_SERVER_MODE 1 is the encrypted mode; any other value sends only the plain pairs.
		int serverMode = SdkMgr.getInst().getPropInt("UNISDK_SERVER_MODE", 0);
		// 加密模式：记录本账号的订单并生成加密参数
		if (1 == serverMode) {

			if (TextUtils.isEmpty(keyRSA)) {
				UniSdkUtils.e(TAG, "ConstProp.UNISDK_SERVER_KEY is empty");
				return;
			}
			params.put("sdkmode", "" + serverMode);
			// A fresh AES key for each query is sent as sdkkey and also encrypts this order's
			// stored record below.
			String sdkKey = Crypto.genAESKey();
			params.put("sdkkey", sdkKey);

			// encKey names the order as "roleid,sn": role r1 and order s9 give "r1,s9". It becomes
			// a key inside OrdersCreated_r1 and the preference key of the encrypted record.
			String encKey = resultUserName + "," + snStr;
			String ordersCreated = getSharedPrefUniSDKServer().getString("OrdersCreated_" + resultUserName, "");

			Map<String, Object> keyMap = new TreeMap<String, Object>();
			String orders_created;

			try {
				// A missing or unreadable created map leaves keyMap as the empty TreeMap, so the
				// new key is still recorded.
				keyMap = StrUtil.jsonToMapSet(new String(Base64.decode(ordersCreated, Base64.DEFAULT), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			keyMap.put(encKey, "");
			orders_created = StrUtil.mapToJson(keyMap).toString();

			UniSdkUtils.d(TAG, "orders_created=" + orders_created);

			String base64Orders_created = Base64.encodeToString(orders_created.getBytes(), Base64.DEFAULT);

			String orders_encrypted = getSharedPrefUniSDKServer().getString("OrdersEncrypted_" + resultUserName, "");

			Map<String, Object> orders_encrypted_Map = new TreeMap<String, Object>();
			// The previous RSA blob is nested under encrypted next to encKey → sdkKey, and the
			// whole map is RSA-encrypted with the server key, so each query wraps the earlier blob
			// inside the new one.
			if (!TextUtils.isEmpty(orders_encrypted)) {
				orders_encrypted_Map.put("encrypted", orders_encrypted);
			}
			orders_encrypted_Map.put(encKey, sdkKey);
			String sdkkeyStr = StrUtil.mapToJson(orders_encrypted_Map).toString();
			String orders_rsaStr;
			try {
				orders_rsaStr = Crypto.rsaEncrypt(sdkkeyStr, keyRSA);
			} catch (Exception e) {
				UniSdkUtils.e(TAG, "queryMpayResult rsaEncrypt error:" + e);
				e.printStackTrace();
				return;
			}

			// The record {roleid, sn, timestamp} is AES-encrypted with sdkKey and stored under
			// encKey; ntVerifyOrder later sends these records to the server.
			Map<String, Object> sdkaMap = new TreeMap<String, Object>();
			sdkaMap.put("roleid", resultUserName);
			sdkaMap.put("sn", snStr);
			sdkaMap.put("timestamp", timestamp);
			String sdkaStr = StrUtil.mapToJson(sdkaMap).toString();
			String sdkaStrEnc ;
			try {
				byte[] encrypted = Crypto.aesEncrypt(sdkaStr.getBytes("UTF-8"), sdkKey);
				sdkaStrEnc = Base64.encodeToString(encrypted, Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
				UniSdkUtils.e(TAG, "queryMpayResult, aesEncrypt error:" + e);
				return;
			}

			// All three entries are committed together, and only after both encryptions succeeded,
			// so an encryption failure leaves the stored state unchanged.
			SharedPreferences.Editor editor = getSharedPrefUniSDKServer().edit();

			editor.putString("OrdersCreated_" + resultUserName, base64Orders_created);
			editor.putString("OrdersEncrypted_" + resultUserName, orders_rsaStr);
			editor.putString(encKey, sdkaStrEnc);
			editor.commit();
		}

		UniSdkUtils.d(TAG, String.format("/queryorder url=%s, bodyPairs=%s", urlStr, params));

		HTTPQueue.QueueItem queueItem = HTTPQueue.NewQueueItem();
		queueItem.method = "POST";
		queueItem.url = urlStr;
		queueItem.bSync = true;
		// Up to 50 retries for this request.
		queueItem.leftRetry = 50;
		queueItem.setBody(params);
		queueItem.keyRSA = keyRSA;
		queueItem.transParam = "UNISDK_QUERYORDER_URL";
		queueItem.callback = new HTTPCallback() {
			@Override
			public boolean processResult(String result, String transParam) {
				UniSdkUtils.i(TAG, String.format("processResult result=%s, transParam=%s", result, transParam));
				// An empty reply returns true. A 200 reply verifies stored orders in encrypted
				// mode, consumes this order and returns false. Any other code or a parse error
				// returns true.
				if (TextUtils.isEmpty(result)) {
					return true;
				}
				try {
					JSONObject json = new JSONObject(result);
					int code = json.optInt("code");
					if (200 == code) {
						UniSdkUtils.i(TAG, "/queryorder success");
						if (1 == SdkMgr.getInst().getPropInt("UNISDK_SERVER_MODE", 0)) {
							SdkMgr.getInst().ntVerifyOrder();
						}
						SdkBase.this.ntConsume(orderInfo);
						return false;
					}
					UniSdkUtils.e(TAG, "/queryorder failed\uff0ccode=" + code);
				} catch (Exception Ex) {
					Ex.printStackTrace();
				}
				return true;
			}
		};
		// checkResend is called on the PAY queue before the item is added.
		HTTPQueue.getInstance("PAY").checkResend();
		HTTPQueue.getInstance("PAY").addItem(queueItem);


	}



	/**
	 * Asks UNISDK_CREATEORDER_URL for an order before the channel checks it. Without a URL the
	 * order fails at once with status 3. The reply goes to CreateOrderCallback, which either
	 * continues to runCheckOrderOnUi or fails the order with status 3.
	 */
	static void createOrder(SdkBase base, OrderInfo info) {
		UniSdkUtils.i(TAG, "createOrder");
		String url = base.getPropStr("UNISDK_CREATEORDER_URL");
		if (TextUtils.isEmpty(url)) {
			UniSdkUtils.e(TAG, "ConstProp.UNISDK_CREATEORDER_URL is empty");
			info.setOrderStatus(3);
			info.setOrderErrReason("create order fail");
			base.checkOrderDone(info);
			return;
		}

		String uin = base.getPropStr("UIN");
		// Same fallback as queryMpayOrder: an empty or "0" UIN uses GAS3_UID. aid becomes "-1"
		// when USERINFO_AID is missing or not a number.
		String uid = TextUtils.isEmpty(uin) || "0".equals(uin) ? base.getPropStr("GAS3_UID") : uin;
		String roleId = base.getPropStr("USERINFO_UID");
		String serverId = base.getPropStr("USERINFO_HOSTID");
		String roleName = base.getPropStr("USERINFO_NAME");
		String roleLevel = base.getPropStr("USERINFO_GRADE");
		String extInfo = base.getPropStr("UNISDK_EXT_INFO");
		String aid = "" + base.getPropInt("USERINFO_AID", -1);

		// web payments carry the user's identity in the QR code parameters
		String qrCodeParams = info.getQrCodeParams();
		if (info.isWebPayment() && !TextUtils.isEmpty(qrCodeParams)) {
			UniSdkUtils.d(TAG, "qrCodeParams=" + qrCodeParams);
			try {
				JSONObject qrJson = new JSONObject(qrCodeParams);
				uid = qrJson.optString("UIN");
				roleId = qrJson.optString("USERINFO_UID");
				serverId = qrJson.optString("USERINFO_HOSTID");
				roleName = qrJson.optString("USERINFO_NAME");
				// A QR aid of 0, or none at all, keeps the login aid; any other value replaces it.
				if (qrJson.optInt("USERINFO_AID", 0) != 0) {
					aid = String.valueOf(qrJson.optInt("USERINFO_AID", -1));
				}
				roleLevel = qrJson.optString("USERINFO_GRADE");
				extInfo = qrJson.optString("UNISDK_EXT_INFO");
			} catch (JSONException e) {
				e.printStackTrace();
				UniSdkUtils.d(TAG, "数据qrCodeParams json解析错误");
			}
		}

		// Values already on the order win. Missing ones are written back into the order, so
		// checkOrderDone and the logs see the same ids.
		if (TextUtils.isEmpty(info.getUid())) {
			info.setUid(uid);
		} else {
			uid = info.getUid();
		}
		if (TextUtils.isEmpty(info.getAid())) {
			info.setAid(aid);
		} else {
			aid = info.getAid();
		}
		if (TextUtils.isEmpty(info.getServerId())) {
			info.setServerId(serverId);
		} else {
			serverId = info.getServerId();
		}
		if (TextUtils.isEmpty(info.getUserName())) {
			info.setUserName(roleId);
		} else {
			roleId = info.getUserName();
		}
		if (TextUtils.isEmpty(info.getJfExtInfo())) {
			info.setJfExtInfo(extInfo);
		} else {
			extInfo = info.getJfExtInfo();
		}

		Map<String, String> bodyPairs = new TreeMap<String, String>();
		// allyPayEnabled overrides the product's pay channel, and the order channel is set to
		// match.
		String payChannel = base.getPayChannelByPid(info.getProductId());
		PayChannelManager manager = base.payChannelManager;
		if (manager != null && manager.allyPayEnabled()) {
			payChannel = "allysdk";
			info.setOrderChannel("allysdk");
		}
		UniSdkUtils.d(TAG, "paychannel=" + payChannel);
		bodyPairs.put("paychannel", payChannel);
		bodyPairs.put("uid", uid);
		// loginchannel is the LOGIN_CHANNEL recorded at login, falling back to the manager's
		// channel.
		bodyPairs.put("loginchannel", getLoginChannel());
		bodyPairs.put("platform", base.getPlatform());
		bodyPairs.put("appchannel", base.getAppChannel());
		bodyPairs.put("bid", info.getProductId());
		bodyPairs.put("count", "" + info.getCount());
		bodyPairs.put("aid", aid);
		// Device and role fields below come from the utilities and properties of the moment; the
		// TreeMap keeps keys sorted in the body.
		bodyPairs.put("ip", UniSdkUtils.getLocalIpAddress(base.myCtx));
		bodyPairs.put("sdkversion", base.getSDKVersion(payChannel));
		bodyPairs.put("udid", base.getUdid());
		bodyPairs.put("roleid", roleId);
		bodyPairs.put("deviceid", base.getPropStr("DEVICE_ID"));
		bodyPairs.put("serverid", serverId);
		bodyPairs.put("rolename", roleName);
		bodyPairs.put("rolelevel", roleLevel);
		bodyPairs.put("macaddr", UniSdkUtils.getMacAddress(base.myCtx));
		bodyPairs.put("devname", UniSdkUtils.getMobileModel());
		bodyPairs.put("devversion", UniSdkUtils.getMobileVersion());
		bodyPairs.put("rooted", UniSdkUtils.isDeviceRooted() ? "1" : "0");
		// timestamp is whole epoch seconds cast to int.
		bodyPairs.put("timestamp", "" + (int) (System.currentTimeMillis() / 1000L));
		String jfExtInfo = info.getJfExtInfo();
		// privateparam prefers the order's jfExtInfo, which was just filled from UNISDK_EXT_INFO,
		// and falls back to UNISDK_SERVER_PRIVATEPARAM.
		bodyPairs.put("privateparam",
				TextUtils.isEmpty(jfExtInfo) ? base.getPropStr("UNISDK_SERVER_PRIVATEPARAM") : jfExtInfo);
		bodyPairs.put("extparam", base.getPropStr("UNISDK_SERVER_EXTPARAM"));
		bodyPairs.put("ext_info", extInfo);

		String sourceAppChannel = base.getAppChannel();
		String sourcePlatform = base.getPlatform();
		// Web payments report the source channel and platform that ntInit saved; a null or empty
		// value is sent as an empty string.
		if (info.isWebPayment()) {
			sourceAppChannel = base.getPropStr("SOURCE_APP_CHANNEL");
			sourcePlatform = base.getPropStr("SOURCE_PLATFORM");
		}
		bodyPairs.put("source_app_channel", TextUtils.isEmpty(sourceAppChannel) ? "" : sourceAppChannel);
		bodyPairs.put("source_platform", TextUtils.isEmpty(sourcePlatform) ? "" : sourcePlatform);

		// channel specific pairs
		if ("wo_app".equals(payChannel)) {
			// For the first pay channel in this chain, serviceid is the part of its product id
			// before the first comma: 123,abc gives 123. An id without a comma sends no serviceid.
			UniSdkUtils.i(TAG, "extra pair for wo_app");
			bodyPairs.put("feename", info.getProductName());
			String sdkPid = info.getSdkPids().get(payChannel);
			if (!TextUtils.isEmpty(sdkPid) && sdkPid.contains(",")) {
				bodyPairs.put("serviceid", sdkPid.split(",")[0]);
			}
			bodyPairs.put("channelid", payChannel);
			bodyPairs.put("appversion", UniSdkUtils.getAppVersionName(base.myCtx));
			bodyPairs.put("imei", UniSdkUtils.getMobileIMEI(base.myCtx));
		} else if ("youxiqun_sdk".equals(payChannel)) {
			// The next channels add session and token properties read from the manager.
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
		} else if ("myapp".equals(payChannel)) {
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
			bodyPairs.put("logintype", SdkMgr.getInst().getPropStr("LOGIN_TYPE"));
			bodyPairs.put("paytoken", SdkMgr.getInst().getPropStr("PAY_TOKEN"));
			bodyPairs.put("pf", SdkMgr.getInst().getPropStr("PF"));
			bodyPairs.put("pfkey", SdkMgr.getInst().getPropStr("PFKEY"));
		} else if ("yixin".equals(payChannel)) {
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
			bodyPairs.put("channelversion", SdkMgr.getInst().getPropStr("APP_VERSION"));
			UniSdkUtils.i(TAG, "yixin channelversion=" + SdkMgr.getInst().getPropStr("APP_VERSION"));
		} else if ("zqgame".equals(payChannel)) {
			// This channel sends CPID as sessionid and overwrites rolename with USERINFO_NAME, web
			// payments included.
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("CPID"));
			bodyPairs.put("rolename", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
		}

		// merge the pay pairs of this sdk and all sub sdks
		Map<String, String> jfPayMap = base.getJfPaylMap(info);
		// The first non-null map becomes the accumulator, and later ones are put into it. With the
		// default getJfPaylMap that accumulator is base's own jfPayMap field, so merged
		// sub-instance pairs remain in it afterwards.
		for (String key : base.sdkInstMap.keySet()) {
			Map<String, String> subPayMap = base.sdkInstMap.get(key).getJfPaylMap(info);
			if (jfPayMap != null) {
				if (subPayMap != null) {
					jfPayMap.putAll(subPayMap);
				}
				continue;
			}
			jfPayMap = subPayMap;
		}
		// Merged pairs are put last, so they override a standard pair of the same name.
		if (jfPayMap != null && !jfPayMap.isEmpty()) {
			for (String key : jfPayMap.keySet()) {
				bodyPairs.put(key, jfPayMap.get(key));
			}
		}

		UniSdkUtils.d(TAG, String.format("/createorder url=%s, bodyPairs=%s", url, bodyPairs));
		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = url;
		item.bSync = true;
		// One attempt only; CreateOrderCallback handles both a missing reply and an error reply.
		item.leftRetry = 0;
		item.setBody(bodyPairs);
		item.keyRSA = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
		item.transParam = "UNISDK_CREATEORDER_URL";
		item.callback = new CreateOrderCallback(base, info);
		HTTPQueue.getInstance("PAY").addItem(item);
	}

    /**
     * Queues a detect JSON on the UniSDK queue. Null or empty input, which getDetectData returns
     * when NOT_ENABLE_DETECT is on, is skipped. EB 1 picks the overseas host.
     */
    private static void uploadDetectData(String string) {
        if (TextUtils.isEmpty(string)) {
            UniSdkUtils.w(TAG, "detect jsonStr is empty");
            return;
        }

        String url;
        if (SdkMgr.getInst().getPropInt("EB", -1) == 1) {
            url = "https://detect.sdk-overseas.example/client/mobile_upload";
        } else {
            url = "https://detect.sdk-domestic.example/client/mobile_upload";
        }

        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = url;
        item.bSync = true;
        item.setBody(string);
        item.transParam = "DETECT";
        HTTPQueue.getInstance("UniSDK").checkResend();
        HTTPQueue.getInstance("UniSDK").addItem(item);
    }

	/**
	 * True for one fixed channel name on its own, or when REQUEST_CMCC_PAYTYPE is on, the SIM maps
	 * to CCTYPE_CMCC, and both mm_10086 and g_10086 are present as a sub-instance or as the main
	 * channel. && binds tighter than ||, so the fixed channel alone is enough.
	 */
	private boolean isCmccPayTypeRequested() {
		UniSdkUtils.d(TAG, "hasFeature(ConstProp.REQUEST_CMCC_PAYTYPE)=" + hasFeature("REQUEST_CMCC_PAYTYPE"));
		UniSdkUtils.d(TAG, "getCCTypeByImsi()=" + getCCTypeByImsi());
		UniSdkUtils.d(TAG, "contain_mm=" + sdkInstMap.containsKey("mm_10086"));
		UniSdkUtils.d(TAG, "contain_g=" + sdkInstMap.containsKey("g_10086"));
		boolean hasMm = sdkInstMap.containsKey("mm_10086") || getChannel().equals("mm_10086");
		boolean hasG = sdkInstMap.containsKey("g_10086") || getChannel().equals("g_10086");
		return SdkMgr.getInst().hasFeature("REQUEST_CMCC_PAYTYPE") && getCCTypeByImsi().equals("CCTYPE_CMCC") && hasMm && hasG
				|| getChannel().equals("9game");
	}

    /**
     * Guard used by many nt* methods. While a guest is logged in it sends guestNotAllow with the
     * caller's name, e.g. {"methodId": "guestNotAllow", "from":"ntShare"}, and returns true so the
     * caller stops.
     */
    final boolean blockGuestCallback(final String callbackName) {
		if(hasGuestLogined()) {
			guestNotAllowCallback(callbackName);
			return true;
		}
		return false;
	}

	/**
	 * Builds the form-encoded SAUTH_STR. The username is UIN, '@', platform, '.', channel and a
	 * fixed host suffix. sessionid and sdk_version are URL-encoded, with null written as the text
	 * null; extraParams values are encoded but their keys are not. A missing JF_GAMEID shows an
	 * alert, yet the string is still built with gameid=null.
	 */
	private String buildSauthStr() {
		String gameid = SdkMgr.getInst().getPropStr("JF_GAMEID");
		if(TextUtils.isEmpty(gameid))
		{
			StrUtil.showAlertDialog((Activity) myCtx, "", "请在assets\\xxx_data中配置JF_GAMEID");
		}
		String sessionid = getPropStr("SESSION");
		String sdkVersion = getSDKVersion(getChannel());
		StringBuilder sauthStr = new StringBuilder();
		try {
			sauthStr.append(String.format("gameid=%s&login_channel=%s&" +
							"app_channel=%s&platform=%s&username=%s&udid=%s&sessionid=%s&sdk_version=%s",
							gameid,
							getChannel(),
							getAppChannel(),
							getPlatform(),
							getPropStr("UIN") + "@" + getPlatform() + "." + getChannel() + ".win.sdk-domestic.example",
							getUdid(),
							sessionid == null ? "null" : URLEncoder.encode(sessionid, "UTF-8"),
							sdkVersion == null ? "null" : URLEncoder.encode(sdkVersion, "UTF-8")
					)
			);
            String ip = getPropStr("LOCAL_IP", "127.0.0.1");
            sauthStr.append("&ip=").append(URLEncoder.encode(ip, "UTF-8"));

			if (!TextUtils.isEmpty(getPropStr("JF_AIM_INFO"))) {
				sauthStr.append("&aim_info=").append(URLEncoder.encode(getPropStr("JF_AIM_INFO"), "UTF-8"));
			}

			for (String key : extraParams.keySet()) {
				sauthStr.append("&").append(key).append("=").append(URLEncoder.encode(extraParams.get(key), "UTF-8"));
			}

			// A logged-in guest adds is_unisdk_guest=1; otherwise the field is left out.
			if (hasGuestLogined()) {
				sauthStr.append("&is_unisdk_guest=1");
			}
			
			// CLIENT_LOGIN_SN is read from the manager, so genClientLoginSn must already have run,
			// as startLogin ensures.
			sauthStr.append("&client_login_sn=").append(SdkMgr.getInst().getPropStr("CLIENT_LOGIN_SN"));

			// PRI_SAC and PRI_SP, set at ntInit, carry the source channel and platform; empty
			// values are sent empty.
			String priSac = getPropStr("PRI_SAC");
			String priSp = getPropStr("PRI_SP");
			sauthStr.append("&source_app_channel=").append(TextUtils.isEmpty(priSac)?"":priSac);
			sauthStr.append("&source_platform=").append(TextUtils.isEmpty(priSp)?"":priSp);
		}
		catch (UnsupportedEncodingException e)
		{
			UniSdkUtils.d(TAG, "UnsupportedEncodingException" + e.getMessage());
		}

		// An encoding failure stops appending at that point, and the partial string is still
		// returned.
		UniSdkUtils.d(TAG, "SAUTH_STR length:" + sauthStr.length());
		return sauthStr.toString();
	}

	/**
	 * JSON counterpart of buildSauthStr: sdkuid replaces the composed username, and values are raw
	 * rather than URL-encoded. extraParams are added before client_login_sn, so an extra key with
	 * that name is overwritten.
	 */
	private String getJFSauthJson() {
		String gameid = getPropStr("JF_GAMEID");
		if(TextUtils.isEmpty(gameid))
		{
			StrUtil.showAlertDialog((Activity) myCtx, "", "请在assets\\xxx_data中配置JF_GAMEID");
		}
		String sessionid = getPropStr("SESSION");
		String sdkVersion = getSDKVersion(getChannel());
		JSONObject sauthJson = null;
		try {
			sauthJson = new JSONObject();
			sauthJson.put("gameid",gameid);
			sauthJson.put("login_channel", getChannel());
			sauthJson.put("app_channel",getAppChannel());
			sauthJson.put("platform", getPlatform());
			sauthJson.put("sdkuid", getPropStr("UIN"));
			sauthJson.put("udid", getUdid());
			sauthJson.put("sessionid", sessionid);
			sauthJson.put("sdk_version", sdkVersion);
			sauthJson.putOpt("is_unisdk_guest", hasGuestLogined() ? 1 : 0);
			sauthJson.put("ip", getPropStr("LOCAL_IP", "127.0.0.1"));
			sauthJson.put("aim_info", getPropStr("JF_AIM_INFO"));
			String priSac = getPropStr("PRI_SAC");
			String priSp = getPropStr("PRI_SP");
			sauthJson.put("source_app_channel", TextUtils.isEmpty(priSac)?"":priSac);
			sauthJson.put("source_platform", TextUtils.isEmpty(priSp)?"":priSp);

			for (String key : extraParams.keySet()) {
				sauthJson.put(key, extraParams.get(key));
			}
			sauthJson.put("client_login_sn", SdkMgr.getInst().getPropStr("CLIENT_LOGIN_SN"));
		} catch (JSONException e) {
			UniSdkUtils.e(TAG, "sauthJson JSONException:" + e.getMessage());
			e.printStackTrace();
		}

		UniSdkUtils.d(TAG, "SAUTH_JSON length:" + sauthJson.toString().length());
		return sauthJson.toString();
	}

	// replays the extend-function calls queued so far, only the first time
	private void flushPendingExtendFuncs() {
		// The flag is set before the replay, so the replayed extendFuncCall calls deliver straight
		// to the listener instead of queuing again. Calls replay in the order they were queued.
		if(!deepLinkPending) {
			deepLinkPending = true;
			synchronized (pendingExtendFuncCalls) {
				for(String s:pendingExtendFuncCalls) {
					extendFuncCall(s);
				}
				pendingExtendFuncCalls.clear();
			}
		}
	}

	/**
	 * Decodes the base64 UNISDK_LOGIN_JSON and copies username to FULL_UIN, and aid, sdkuid and
	 * gas_token to the manager's properties, skipping empty values. A client log with step
	 * ntGameLoginSuccess_sauthCallback is sent afterwards in every case.
	 */
	static void parseLoginJson(SdkBase base) {
		String loginJsonB64 = base.getPropStr("UNISDK_LOGIN_JSON");
		UniSdkUtils.d(TAG, "loginJsonB64 empty = " + TextUtils.isEmpty(loginJsonB64));
		try {
			if (!TextUtils.isEmpty(loginJsonB64)) {
				int realnameStatus = 0;
				String loginJsonStr = new String(Base64.decode(loginJsonB64, Base64.DEFAULT), "UTF-8");
				if (!TextUtils.isEmpty(loginJsonStr)) {
					JSONObject loginJson = new JSONObject(loginJsonStr);
					String aid = loginJson.optString("aid");
					String sdkUid = loginJson.optString("sdkuid");
					String gasToken = loginJson.optString("gas_token");
					JSONObject realnameMsg = loginJson.optJSONObject("realname_msg");
					String username = loginJson.optString("username");
					if (!TextUtils.isEmpty(username)) {
						// Setting FULL_UIN also sets UIN to the text before its last '@'; a
						// non-empty sdkuid below then overwrites UIN.
						SdkMgr.getInst().setPropStr("FULL_UIN", username);
					}
					UniSdkUtils.d(TAG, "aid = " + aid + ", uid = " + sdkUid);
					if (!TextUtils.isEmpty(aid)) {
						SdkMgr.getInst().setPropStr("USERINFO_AID", aid);
					}
					if (!TextUtils.isEmpty(sdkUid)) {
						SdkMgr.getInst().setPropStr("UIN", sdkUid);
					}
					if (!TextUtils.isEmpty(gasToken)) {
						SdkMgr.getInst().setPropStr("UNISDK_JF_GAS_TOKEN", gasToken);
					}
					if (realnameMsg != null) {
						UniSdkUtils.d(TAG, "realnameMsg = " + realnameMsg.toString());
						String status = realnameMsg.optString("realname_status");
						String isAdult = realnameMsg.optString("is_adult");
						// Realname mapping: status 1 with is_adult 0, 1 or anything else gives 1,
						// 2 or 3; status 0 gives 0; any other status, including a missing one,
						// gives -99, which is neither stored nor reported.
						// {"realname_status":"1","is_adult":"1"} sets REAL_NAME_VERIFIED to 2 and
						// sends getRealnameStatus with status 2.
						if ("1".equals(status)) {
							if ("0".equals(isAdult)) {
								realnameStatus = 1;
							} else if ("1".equals(isAdult)) {
								realnameStatus = 2;
							} else {
								realnameStatus = 3;
							}
						} else if (!"0".equals(status)) {
							realnameStatus = -99;
						}
						if (realnameStatus >= 0) {
							SdkMgr.getInst().setPropInt("REAL_NAME_VERIFIED", realnameStatus);
							JSONObject request = new JSONObject();
							try {
								request.put("methodId", "getRealnameStatus");
								request.put("status", realnameStatus);
								base.extendFuncCall(request.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject extraJson = new JSONObject();
		try {
			extraJson.putOpt("UNISDK_LOGIN_JSON", loginJsonB64);
			extraJson.putOpt("step", "ntGameLoginSuccess_sauthCallback");
		} catch (JSONException e) {
			UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
		}
		base.saveClientLog(null, extraJson.toString());
	}

	/**
	 * Sends one device_info record to the collect host on the UniSDK queue, tagged SDC. Optional
	 * ids are included only when non-empty, and a JSON error still sends whatever had been built.
	 */
	static void uploadDeviceInfo(SdkBase base) {
		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.put("project", "unisdk");
			deviceInfo.put("source", "unisdk");
			deviceInfo.put("type", "device_info");
			deviceInfo.put("device_model", UniSdkUtils.getMobileModel());
			deviceInfo.put("udid", SdkMgr.getInst().getUdid());
			deviceInfo.put("imei", UniSdkUtils.getMobileIMEI(base.myCtx));
			deviceInfo.put("idfa", UniSdkUtils.getMobileIMSI(base.myCtx));
			deviceInfo.put("game_project", SdkMgr.getInst().getPropStr("JF_GAMEID"));
			deviceInfo.putOpt("unisdk_deviceid", SdkMgr.getInst().getPropStr("UNISDK_DEVICE_ID"));
			String oaid = UniSdkUtils.getOAID(base.myCtx);
			if (!TextUtils.isEmpty(oaid)) {
				deviceInfo.putOpt("oaid", oaid);
			}
			String msaOaid = SdkMgr.getInst().getPropStr("MSA_OAID");
			if (!TextUtils.isEmpty(msaOaid)) {
				deviceInfo.putOpt("msa_oaid", msaOaid);
			}
			String vaid = SdkMgr.getInst().getPropStr("VAID");
			if (!TextUtils.isEmpty(vaid)) {
				deviceInfo.putOpt("vaid", vaid);
			}
			String aaid = SdkMgr.getInst().getPropStr("AAID");
			if (!TextUtils.isEmpty(aaid)) {
				deviceInfo.putOpt("aaid", aaid);
			}
		} catch (JSONException e) {
			UniSdkUtils.w(TAG, "device_info parse error");
			e.printStackTrace();
		}

		String url = SdkMgr.getInst().getPropInt("EB", -1) == 1 ? "https://collect.sdk-overseas.example"
				: "https://collect.sdk-domestic.example";
		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = url;
		item.bSync = true;
		item.setBody(deviceInfo.toString());
		item.transParam = "SDC";
		HTTPQueue.getInstance("UniSDK").checkResend();
		HTTPQueue.getInstance("UniSDK").addItem(item);
	}

	/**
	 * Order id → yyyyMMddHHmmss of its first check in runCheckOrderOnUi, used to reject a repeated
	 * order id; resetFields clears it.
	 */
	private Map<String, String> propMap = new HashMap<String, String>();
	/**
	 * Listener for web orders placed through the code scanner; checkOrderDone calls it before the
	 * regular orderListener.
	 */
	private OnOrderCheckListener orderCheckListener = null;
    


	/**
	 * Checks project, source and type in that order and stops at the first missing or empty one
	 * with its DRPF_ERR code. With a messengerKit sub-instance, the filled JSON goes out through
	 * ntExtendFunc as MessengerPostData; otherwise a new thread posts the raw JSON itself. Either
	 * way 0 comes back before any upload finishes.
	 */
	@Override
	public int DRPF(String strJson) {
		UniSdkUtils.i("UniSDK Base", "DRPF");
		UniSdkUtils.i("UniSDK Base", "strJson=" + strJson);
		JSONObject json = null;
		try {
			json = new JSONObject(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (json == null) {
			// Input that is not a JSON object returns DRPF_ERR_INVALID_INPUT_JSON (5).
			return 5;
		}

		String project = null;
		boolean isErrProject = false;
		try {
			project = json.getString("project");
			if (TextUtils.isEmpty(project)) {
				isErrProject = true;
			}
		} catch (Exception e) {
			isErrProject = true;
		}
		if (isErrProject) {
			return 1;
		}

		String source = null;
		boolean isErrSource = false;
		try {
			source = json.getString("source");
			if (TextUtils.isEmpty(source)) {
				isErrSource = true;
			}
		} catch (Exception e) {
			isErrSource = true;
		}
		if (isErrSource) {
			return 2;
		}

		String type = null;
		boolean isErrType = false;
		try {
			type = json.getString("type");
			if (TextUtils.isEmpty(type)) {
				isErrType = true;
			}
		} catch (Exception e) {
			isErrType = true;
		}
		if (isErrType) {
			return 3;
		}

		// getSdkInstMap is overridable; the base returns sdkInstMap.
		if (getSdkInstMap().containsKey("messengerKit")) {
			String drpf_headers = json.optString("drpf_headers");
			UniSdkUtils.d("UniSDK Base", "drpf_headers=" + drpf_headers);
			String jsonToSend = this.buildDrpfJsonStr(json, project, source, type);
			UniSdkUtils.d("UniSDK Base", "jsonToSend=" + jsonToSend);
			// If buildDrpfJsonStr yields an empty string, nothing is sent, yet the method still
			// returns 0.
			if (!TextUtils.isEmpty(jsonToSend)) {
				// UNISDK_DRPF_URL wins when set; otherwise the host is built from the project
				// name, with the EB feature choosing between two collector domains.
				String url = SdkMgr.getInst().getPropStr("UNISDK_DRPF_URL");
				if (TextUtils.isEmpty(url)) {
					if (SdkMgr.getInst().hasFeature("EB")) {
						url = "https://drpf-" + project + ".collector.alpha.example";
					} else {
						url = "https://drpf-" + project + ".collector.beta.example";
					}
				}
				UniSdkUtils.d("UniSDK Base", "url=" + url);

				JSONObject jsonMsg = new JSONObject();
				try {
					jsonMsg.put("methodId", "MessengerPostData");
					jsonMsg.put("channel", "messengerKit");
					jsonMsg.put("source", "drpf");
					jsonMsg.put("header", drpf_headers);
					jsonMsg.put("logurl", url);
					jsonMsg.put("log", jsonToSend);
					// cached 1 and the drpf_headers string are passed through for messengerKit to
					// interpret.
					jsonMsg.put("cached", 1);
					ntExtendFunc(jsonMsg.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			final JSONObject _json = json;
			final String _project = project;
			final String _source = source;
			final String _type = type;
			// This path sends the input JSON as given, without buildDrpfJsonStr's device fields,
			// and passes timeouts of 15000 and 25000 ms to getResult.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String queryUrl = SdkMgr.getInst().getPropStr("UNISDK_DRPF_URL");
					if (TextUtils.isEmpty(queryUrl)) {
						if (SdkMgr.getInst().hasFeature("EB")) {
							queryUrl = "https://drpf-" + _project + ".collector.alpha.example?protocol=https";
						} else {
							queryUrl = "https://drpf-" + _project + ".collector.beta.example?protocol=https";
						}
					}
					queryUrl = UniSdkUtils.appendBaseParam(queryUrl);
					try {
						// The reply string reuses queryUrl. Only code 200 counts as success, and
						// every outcome is only logged.
						queryUrl = UniSdkUtils.getResult(queryUrl, null, "POST", _json, null, 15000, 25000);
						if (TextUtils.isEmpty(queryUrl)) {
							UniSdkUtils.d("UniSDK Base", "recoder unknown error");
						} else {
							JSONObject jsonObj = new JSONObject(queryUrl);
							int code = jsonObj.optInt("code");
							if (code == 200) {
								UniSdkUtils.d("UniSDK Base", "recoder success");
							} else {
								UniSdkUtils.d("UniSDK Base", "recoder fail");
							}
						}
					} catch (Exception e) {
						UniSdkUtils.d("UniSDK Base", "recoder Exception error");
					}
				}
			});
			thread.start();
		}
		return 0;
	}
	
	/**
	 * Last local checks before the channel gets the order. A repeated, empty or too long order id
	 * fails through checkOrderDone, and the pay channel is resolved. For web payments the USERINFO
	 * properties are swapped for the QR code values during the channel's checkOrder call and
	 * restored right after it.
	 */
	final void runCheckOrderOnUi(final OrderInfo info) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Every id, empty ones included, is recorded before the checks below, so any later
				// order with the same id takes this repeat branch.
				if (propMap.containsKey(info.getOrderId())) {
					UniSdkUtils.e("UniSDK Base", "repeated orderId");
					// A repeated order keeps its status and only gets the reason text.
					info.setOrderErrReason("repeated orderId");
					checkOrderDone(info);
				} else {
					SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
					propMap.put(info.getOrderId(), f.format(new Date()));
					if (TextUtils.isEmpty(info.getOrderId())) {
						info.setOrderStatus(8);
						info.setOrderErrReason("订单号为空");
						checkOrderDone(info);
						return;
					}

					// Ids longer than 64 characters fail with status 8, the same status as an
					// empty id.
					if (!isValidOrderId(info.getOrderId())) {
						info.setOrderStatus(8);
						info.setOrderErrReason("订单号超长");
						checkOrderDone(info);
						return;
					}
					
					// Resolution order: the current order channel; else the product's order
					// channel, with the CMCC substitution; then allysdk when ally pay is on; and
					// the login channel as a last resort.
					String payChannel = info.getCurOrderChannel();
					if (TextUtils.isEmpty(payChannel)) {
						payChannel = info.getOrderChannel();
						// Only an order whose current channel is empty takes this path.
						// getOrderChannel() is dereferenced without a null check, so it must be
						// non-null here. The two carrier channel names are replaced by cmccPaytype
						// when isCmccPayTypeRequested() holds.
						if (isCmccPayTypeRequested() && (payChannel.equals("g_10086") || payChannel.equals("mm_10086"))) {
							payChannel = cmccPaytype;
						}
					}

					if (SdkBase.this.payChannelManager != null) {
						if (SdkBase.this.payChannelManager.allyPayEnabled()) {
							payChannel = "allysdk";
							info.setOrderChannel(payChannel);
						}
					}
					if (TextUtils.isEmpty(payChannel)) {
						payChannel = SdkBase.this.getChannel();
						UniSdkUtils.w("UniSDK Base", "payChannel is null, use login channel: " + payChannel);
					}
					// Backups of the nine properties the web-payment branch may overwrite; they
					// are restored right after the channel's checkOrder returns.
					String bakStr = SdkMgr.getInst().getPropStr("USERINFO_HOSTID");
					String bakStr2 = SdkMgr.getInst().getPropStr("USERINFO_HOSTNAME");
					String bakStr3 = SdkMgr.getInst().getPropStr("USERINFO_BALANCE");
					String bakStr4 = SdkMgr.getInst().getPropStr("USERINFO_ORG");
					String bakStr5 = SdkMgr.getInst().getPropStr("USERINFO_UID");
					String bakStr6 = SdkMgr.getInst().getPropStr("USERINFO_NAME");
					String bakStr7 = SdkMgr.getInst().getPropStr("USERINFO_VIP");
					String bakStr8 = SdkMgr.getInst().getPropStr("USERINFO_GRADE");
					String bakStr9 = SdkMgr.getInst().getPropStr("GAME_UID");
					String qrCodeParams = info.getQrCodeParams();
					if (info.isWebPayment()) {
						if (!TextUtils.isEmpty(qrCodeParams)) {
							UniSdkUtils.d("UniSDK Base", "qrCodeParams=" + qrCodeParams);
							try {
								JSONObject jsonTxt = new JSONObject(qrCodeParams);
								String hostId = jsonTxt.optString("USERINFO_HOSTID");
								String hostName = jsonTxt.optString("USERINFO_HOSTNAME");
								String balance = jsonTxt.optString("USERINFO_BALANCE");
								String org = jsonTxt.optString("USERINFO_ORG");
								String uid = jsonTxt.optString("USERINFO_UID");
								String name = jsonTxt.optString("USERINFO_NAME");
								String vip = jsonTxt.optString("USERINFO_VIP");
								String grade = jsonTxt.optString("USERINFO_GRADE");
								String gameUid = jsonTxt.optString("GAME_UID");

								// Only the host name gets a placeholder, nil, when empty; the
								// other QR values are stored even when empty.
								SdkMgr.getInst().setPropStr("USERINFO_HOSTID", hostId);
								if (!TextUtils.isEmpty(hostName)) {
									SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", hostName);
								} else {
									SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", "nil");
								}
								SdkMgr.getInst().setPropStr("USERINFO_BALANCE", balance);
								SdkMgr.getInst().setPropStr("USERINFO_ORG", org);
								SdkMgr.getInst().setPropStr("USERINFO_UID", uid);
								SdkMgr.getInst().setPropStr("USERINFO_NAME", name);
								SdkMgr.getInst().setPropStr("USERINFO_VIP", vip);
								SdkMgr.getInst().setPropStr("USERINFO_GRADE", grade);
								SdkMgr.getInst().setPropStr("GAME_UID", gameUid);
							} catch (JSONException e) {
								e.printStackTrace();
								UniSdkUtils.d("UniSDK Base", "数据qrCodeParams json解析错误");
							}
						}
					}

					UniSdkUtils.i("UniSDK Base", "try ntCheckOrder, pid=" + info.getProductId() + ", payChannel=" + payChannel + ", orderId=" + info.getOrderId());
					// Start mark for the check; checkOrderDone sets the matching done mark.
					checkOrderStartTime = System.currentTimeMillis();
					JSONObject extraJson = new JSONObject();
					try {
						extraJson.putOpt("step", "checkOrder_call");
					} catch (JSONException e) {
						UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
					}
					SdkBase.this.saveClientLog(info, extraJson.toString());
					SdkBase channel = SdkBase.this;
					// The order goes to the sub-instance registered under the pay channel; an
					// unknown channel falls back to this instance.
					if (!payChannel.equals(SdkBase.this.getChannel())) {
						SdkBase payTo = SdkBase.this.sdkInstMap.get(payChannel);
						if (payTo == null) {
							UniSdkUtils.w("UniSDK Base", "orderChannel SdkBase is null, use login channel: " + SdkBase.this.getChannel());
						} else {
							channel = payTo;
						}
					}
					// checkOrder is abstract. The properties are restored after it returns, so
					// only reads made during this call see the QR values.
					channel.checkOrder(info);
					
					SdkMgr.getInst().setPropStr("USERINFO_HOSTID", bakStr);
					SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", bakStr2);
					SdkMgr.getInst().setPropStr("USERINFO_BALANCE", bakStr3);
					SdkMgr.getInst().setPropStr("USERINFO_ORG", bakStr4);
					SdkMgr.getInst().setPropStr("USERINFO_UID", bakStr5);
					SdkMgr.getInst().setPropStr("USERINFO_NAME", bakStr6);
					SdkMgr.getInst().setPropStr("USERINFO_VIP", bakStr7);
					SdkMgr.getInst().setPropStr("USERINFO_GRADE", bakStr8);
					SdkMgr.getInst().setPropStr("GAME_UID", bakStr9);
				}
			}
		});
	}

	/**
	 * putAll keeps existing entries and replaces same-named ones; a null map is ignored.
	 */
	final void addLoginSdkInstances(Map<String, SdkBase> sdkInstances) {
		if (sdkInstances != null) {
			this.loginSdkInstMap.putAll(sdkInstances);
		}
	}
	
	final void addSdkInstances(Map<String, SdkBase> sdkInstances) {
		if (sdkInstances != null) {
			this.sdkInstMap.putAll(sdkInstances);
		}
	}

	protected void channelSpecialParams(String params) {
	}

	/**
	 * The two-argument form validates the value with StrUtil.validate.
	 */
	protected void doConfigVal(JSONObject jsonObj, String key) {
		this.doConfigVal(jsonObj, key, true);
	}

	public boolean checkArgs(ShareInfo info) {
		return true;
	}

	public abstract void checkOrder(OrderInfo info);

	/**
	 * Fetches the md5 of the shared all.json feature file, from a host chosen by EB, and lets
	 * RealNameUpdate.FeatureMd5Callback continue with the listener.
	 */
	protected void checkRealName(RealNameUpdate.RealNameUpdateListener listener) {
		String featureUrl = (SdkMgr.getInst().getPropInt("EB", -1) == 1 ? "https://features.alpha.example/feature/"
				: "https://features.beta.example/feature/") + "all.json";
		String md5Url = featureUrl + ".md5";
		UniSdkUtils.d("UniSDK RealNameUpdate", "feature md5 url:" + md5Url);
		NetUtil.wgetIncludeNewLine(md5Url, new RealNameUpdate.FeatureMd5Callback(this, featureUrl, true, listener));
	}

	public void ccStartService() {
	}

	public void ccStopService() {
	}

	protected void consume(OrderInfo info) {
		// do nothing here, sub class implement it if needed
	}

	/**
	 * Delivers a generated QR code. The thread choice follows CODESCANNER_CALLER_THREAD, as in
	 * codeScannerDone; anything other than 2 posts to the UI thread.
	 */
	protected void createQRCodeDone(final String value) {
		if (qrCodeListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnQRCodeListener not set");
			return;
		} else if (getPropInt("CODESCANNER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "createQRCodeDone, current thread=" + Thread.currentThread().getId());
					qrCodeListener.createQRCodeDone(value);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "createQRCodeDone, current thread=" + Thread.currentThread().getId());
					qrCodeListener.createQRCodeDone(value);
				}
			});
		}
	}

	/**
	 * Delivers a scan result: CODESCANNER_CALLER_THREAD 2 goes through runOnGLThread, and any
	 * other value posts to the UI thread.
	 */
	protected void codeScannerDone(final int resultCode, final String data) {
		if (codeScannerListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnCodeScannerListener not set");
			return;
		} else if (getPropInt("CODESCANNER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "codeScannerDone, current thread=" + Thread.currentThread().getId());
					codeScannerListener.codeScannerFinish(resultCode, data);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "codeScannerDone, current thread=" + Thread.currentThread().getId());
					codeScannerListener.codeScannerFinish(resultCode, data);
				}
			});
		}
	}

	public void createQRCode(String value, int width, int height, String logopath) {
	}

	public void createQRCode(String value, int width, int height, String logopath, String format) {
	}

	protected void cancelLocalNotification(int option) {
		// do nothing here, sub class implement it if needed
	}

	protected void connectToChannel() {
		// do nothing here, sub class implement it if needed
	}

	public void disConnectFromChannel() {
		// do nothing here, sub class implement it if needed
	}

	protected void collectEvent(String id) {
	}

	public void displayAchievement() {
	}

	public void displayLeaderboard(String leaderboardId) {
	}

	public void displayQuests(int[] questIds) {
	}

	/**
	 * The base version only resets loginStartTime; ntGameLoginSuccess calls it on every instance.
	 */
	public void anonymousLogin() {
		this.loginStartTime = System.currentTimeMillis();
	}

	/**
	 * Tells the game an order was consumed. Unless ORDER_CALLER_THREAD is 2, the listener runs
	 * directly on the calling thread.
	 */
	public void consumeOrderDone(OrderInfo info) {
		if (orderListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
			return;
		} else if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					orderListener.orderConsumeDone(info);
				}
			});
		} else {
			orderListener.orderConsumeDone(info);
		}
	}

	/**
	 * Uses CONTINUE_CALLER_THREAD; any other value than 2 calls the listener directly on the
	 * current thread.
	 */
	public void continueDone() {
		if (continueListener == null) {
			UniSdkUtils.e("UniSDK Base", "continueListener not set");
			return;
		} else if (getPropInt("CONTINUE_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					continueListener.continueGame();
				}
			});
		} else {
			continueListener.continueGame();
		}
	}

	/**
	 * Uses PUSH_CALLER_THREAD, which setConnectListener and setPushListener both write, so
	 * whichever setter ran last decides.
	 */
	public void connectToChannelFinished(final int value) {
		if (connectListener == null) {
			UniSdkUtils.e("UniSDK Base", "connectListener not set");
			return;
		} else if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onConnectToChannelFinished(value);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onConnectToChannelFinished(value);
				}
			});
		}
	}

	/**
	 * Same routing as connectToChannelFinished, for the disconnect result.
	 */
	public void disConnectToChannelFinished(final int value) {
		if (connectListener == null) {
			UniSdkUtils.e("UniSDK Base", "connectListener not set");
			return;
		} else if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onDisConnectToChannelFinished(value);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onDisConnectToChannelFinished(value);
				}
			});
		}
	}

	/**
	 * PUSH_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
	 */
	public void cancelLocalPushFinished(final boolean cancelOk) {
		if (pushListener == null) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		} else if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onCancelLocalPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onCancelLocalPushFinished(cancelOk);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onCancelLocalPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onCancelLocalPushFinished(cancelOk);
				}
			});
		}
	}
	
	/**
	 * FRIEND_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
	 */
	public void applyFriendFinished(final boolean applyOk) {
		if (queryFriendListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		} else if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onApplyFriendFinished(applyOk);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onApplyFriendFinished(applyOk);
				}
			});
		}
	}

	public void applyFriend(String friendID) {
	}

	public void antiAddiction(String message) {
	}

	protected void deleteInviters(List<String> uidList) {
		// do nothing here, sub class implement it if needed
	}

	/**
	 * Common end of every order check. It stamps checkOrderDoneTime and logs checkOrderDone_call.
	 * Then, when a listener is set, it uploads a detect record, may report or query the order on
	 * the server side, and notifies the web-order listener followed by the game's listener.
	 * Without orderListener nothing past the client log happens.
	 */
	public void checkOrderDone(final OrderInfo info) {
		this.checkOrderDoneTime = System.currentTimeMillis();
		JSONObject extraJson = new JSONObject();
		try {
			extraJson.putOpt("step", "checkOrderDone_call");
		} catch (JSONException e) {
			UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
		}
		this.saveClientLog(info, extraJson.toString());
		if (orderListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
			return;
		} else {
			int checkOrderStatus = info.getOrderStatus();
			// Statuses 1, 2 and 10 count as success, giving detect condition 39 plus the pay log
			// to JF; any other status uploads condition 9 with the error reason.
			if (2 != checkOrderStatus
					&& 1 != checkOrderStatus
					&& 10 != checkOrderStatus) {
				String recordStr = this.getDetectData(9, checkOrderStatus, info.getOrderErrReason());
				SdkBase.uploadDetectData(recordStr);
			} else {
				String recordStr = this.getDetectData(39, checkOrderStatus, info.getOrderErrReason());
				SdkBase.uploadDetectData(recordStr);
				this.saveLogToJFOnPay(info);
			}

			// 若是WEB支付，则在SDK中查询订单状态
			if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || (info.isWebPayment() && SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))) {
				JfGas gas = new JfGas((SdkBase) SdkMgr.getInst());
				gas.reportOrder(info);
			} else if (info.isWebPayment() || SdkMgr.getInst().hasFeature("REQUEST_UNISDK_SERVER")) {
				queryMpayOrder(info);
			}

			// The code-scanner web-order listener hears first and orderListener second; both
			// follow ORDER_CALLER_THREAD.
			if (orderCheckListener != null) {
				if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							orderCheckListener.orderCheckDone(info);
						}
					});
				} else {
					orderCheckListener.orderCheckDone(info);
				}
			}

			if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						orderListener.orderCheckDone(info);
					}
				});
			} else {
				orderListener.orderCheckDone(info);
			}
		}
	}

	public void callbackSuccess(String callbackUrl) {
	}

	public void callbackFail(String callbackUrl) {
	}

	/**
	 * Picks the pay channel from a product's channel → pid map. Empty pids or no sub-instances
	 * give the login channel. Otherwise the first channel in pids order that has a sub-instance
	 * wins if it is not a telecom channel. A telecom channel wins only if it is the sole telecom
	 * instance, matches the SIM's carrier channel, or has HAS_3N 1. With sub-instances wo_app and
	 * mm_10086, no HAS_3N and a CMCC SIM, wo_app is skipped and mm_10086 is chosen.
	 */
	public String choosePayChannel(Map<String, String> pids) {
		String defaultPayChannel = this.getChannel();// 默认支付渠道使用登录渠道
		UniSdkUtils.i("UniSDK Base", "defaultChannel: " + defaultPayChannel);
		if (pids == null || pids.size() == 0) {
			UniSdkUtils.i("UniSDK Base", "sdkPids is null, use " + " defaultPayChannel: " + defaultPayChannel);
			return defaultPayChannel;
		} else if (sdkInstMap.isEmpty()) {
			UniSdkUtils.i("UniSDK Base", "sdkInstMap is empty, use " + " defaultPayChannel: " + defaultPayChannel);
			return defaultPayChannel;
		} else {
			// 获取运营商的渠道
			Set<String> set = sdkInstMap.keySet();
			// Counts telecom channels among the sub-instances plus the main channel.
			int telecomInstCnt = 0;
			String telecomChannel;
			for (Iterator<?> i = set.iterator(); i.hasNext();) {
				telecomChannel = (String) i.next();
				if (this.isTelecomChannel(telecomChannel)) {
					telecomInstCnt++;
				}
			}

			if (this.isTelecomChannel(this.getChannel())) {
				telecomInstCnt++;
			}

			UniSdkUtils.i("UniSDK Base", "telecomInstCnt: " + telecomInstCnt);
			set = pids.keySet();
			String channel;
			for (Iterator<?> i = set.iterator(); i.hasNext();) {
				channel = (String) i.next();
				SdkBase payTo = sdkInstMap.get(channel);
				if (payTo == null) {
					continue;
				}

				// 判断pid对应的渠道是否为运营商渠道，
				if (isTelecomChannel(channel)) {
					int realCnt = telecomInstCnt;
					if (realCnt == 1) {
						UniSdkUtils.i("UniSDK Base", "choose payChannel: " + channel);
						return channel;
					}

					if (this.isValidTelecomChannel(channel)) {
						UniSdkUtils.i("UniSDK Base", "choose payChannel: " + channel);
						return channel;
					}

					if (payTo.getPropInt("HAS_3N", 0) == 1) {
						UniSdkUtils.i("UniSDK Base", "choose payChannel: " + channel);
						return channel;
					}
				} else {
					UniSdkUtils.i("UniSDK Base", "choose payChannel: " + channel);
					return channel;
				}
			}
			UniSdkUtils.i("UniSDK Base", "sdkInstMap dont match, use " + " defaultPayChannel: " + defaultPayChannel);
			return defaultPayChannel;
		}
	}


	
	// start and end marks used for the time_cost of detect data
	private long initStartTime;
	private long initEndTime;
	private long loginEndTime;
	private long payStartTime;
	private long payEndTime;
	
	/**
	 * Copies one config value into the properties only when the key exists in the JSON and has no
	 * value yet, so the first file or call to supply a key wins. setCtx reads ntunisdk_common_data
	 * before <channel>_data, so a JF_GAMEID in the former beats the latter. APP_CHANNEL goes
	 * straight into propTable, bypassing setPropStr.
	 */
	protected void doConfigVal(JSONObject config, String configKey, boolean bValidate) {
		if (config.has(configKey)) {
			String val = null;
			try {
	        	val = config.getString(configKey);
            } catch (JSONException e) {
	        	UniSdkUtils.d("UniSDK Base", "no tag:" + configKey);
            }
			// The no-overwrite check goes through getPropStr, so computed keys such as UDID never
			// count as empty and are never set from config.
			if (val != null && this.getPropStr(configKey) == null) {
		       	UniSdkUtils.d("UniSDK Base", "doConfigVal: " + configKey + "--->" + val);
				if (bValidate) {
					val=StrUtil.validate(val);
				}
				if ("APP_CHANNEL".equalsIgnoreCase(configKey)) {
					propTable.put("APP_CHANNEL", val);
				} else {
					this.setPropStr(configKey, val);
				}
			}
		}
	}

	protected void doSepcialConfigVal(JSONObject config){}
	/**
	 * Read through getPropStr and logged on every call. Once setCtx has run, the value is
	 * non-null, and empty when no source supplied one.
	 */
	@Override
	public String getAppChannel() {
		UniSdkUtils.i("UniSDK Base","APP_CHANNEL:"+getPropStr("APP_CHANNEL") );
		return getPropStr("APP_CHANNEL");
	}
	
	
	public void doSdkRealNameRegister(){
		
	}
	
	protected GLSurfaceView getGlView() {
		return glSurfaceView;
	}
	
	/**
	 * Private preference file UniSDK, holding the first-open flag and LAST_PAY_RMB.
	 */
	protected SharedPreferences getSharedPref() {
		return myCtx.getSharedPreferences("UniSDK", Context.MODE_PRIVATE);
	}
	
	/**
	 * Private preference file UniSDKServer, holding the encrypted-mode order records keyed by
	 * OrdersCreated_, OrdersEncrypted_ and "roleid,sn".
	 */
	protected SharedPreferences getSharedPrefUniSDKServer() {
		return myCtx.getSharedPreferences("UniSDKServer", Context.MODE_PRIVATE);
	}

	@Override
	public void exit() {
		// Closes both HTTP queues, exits every sub-instance and clears all state through
		// resetFields. Afterwards myCtx is null until setCtx runs again.
		HTTPQueue.getInstance("UniSDK").close();
		HTTPQueue.getInstance("PAY").close();
		String channel;
		for (Iterator<String> i = sdkInstMap.keySet().iterator(); i.hasNext();) {
			channel = i.next();
			sdkInstMap.get(channel).exit();
		}

		this.resetFields();
	}
	
	/**
	 * EXIT_CALLER_THREAD 2 delivers on the GL thread; any other value calls exitApp directly.
	 */
	public void exitDone() {
		if (exitListener != null) {
			if (getPropInt("EXIT_CALLER_THREAD", 1) == 2) {
				this.runOnGLThread(new Runnable() {
					public void run() {
						exitListener.exitApp();
					}
				});
			} else {
				exitListener.exitApp();
			}
		} else {
			UniSdkUtils.e("UniSDK Base","exitViewListener not set");
		}
	}
	
	public void getAnnouncementInfo() {
		
	}
	
	/**
	 * Missing keys and values that Integer.parseInt rejects, such as "" or "1.5", both return
	 * defVal.
	 */
	@Override
	public int getPropInt(String k, int defVal) {
		String v = getPropStr(k);
		if (v == null) return defVal;
		
		int r;
		try {
			r = Integer.parseInt(v);
		} catch (Exception e) {
			r = defVal;
		}
		return r;
	}
	
	/**
	 * The key is translated first. Computed keys are answered before the table: SDC_LOG_* device
	 * values, SAUTH_STR and SAUTH_JSON with step values appended, DCTOOL_DEVICEINFO, UDID,
	 * UNISDK_DEVICE_ID and OAID. Only then is propTable read. TRANS_ID is computed only when
	 * nothing is stored under it, and any other missing key gives null.
	 */
	@Override
    public String
    getPropStr(String propKey) {
		
		propKey = translatePropKey(propKey);
		
		if (propKey.startsWith("SDC_LOG")) {
			if ("SDC_LOG_DEVICE_WIDTH".equals(propKey)) {
				return Integer.toString(UniSdkUtils.getDisplayPixels(myCtx)[0]);
			} else if ("SDC_LOG_DEVICE_HEIGHT".equals(propKey)) {
				return Integer.toString(UniSdkUtils.getDisplayPixels(myCtx)[1]);
			} else if ("SDC_LOG_OS_NAME".equals(propKey)) {
				return "android";
			} else if ("SDC_LOG_OS_VER".equals(propKey)) {
				return UniSdkUtils.getMobileVersion( );
			} else if ("SDC_LOG_MAC_ADDR".equals(propKey)) {
				return UniSdkUtils.getMacAddress(myCtx);
			} else if ("SDC_LOG_DEVICE_MODEL".equals(propKey)) {
				return UniSdkUtils.getMobileModel2();
			} else if ("SDC_LOG_UDID".equals(propKey)) {
				return getUdid();
			} else if ("SDC_LOG_APP_CHANNEL".equals(propKey)) {
				return getAppChannel();
			} else if ("SDC_LOG_APP_NETWORK".equals(propKey)) {
				return NetConnectivity.getNetworkType(myCtx);
			} else if ("SDC_LOG_APP_ISP".equals(propKey)) {
				return UniSdkUtils.getMobileIMSI(myCtx);
			} else if ("SDC_LOG_APP_VER".equals(propKey)) {
				return UniSdkUtils.getAppVersionName(myCtx);
			}
			
			// SDC_LOG keys without a rule return "" rather than null.
			return "";
		}
		else if("SAUTH_STR".equals(propKey) && propTable.containsKey(propKey)) {			
        	// Each read appends step and step2, taken from UniSdkUtils.a(ctx, 0) and a(ctx, 1),
        	// plus a URL-encoded gas_token when UNISDK_JF_GAS_TOKEN is non-empty. The stored value
        	// itself stays unchanged.
        	String rmsg = propTable.get(propKey) + 
        		"&step=" + UniSdkUtils.a(myCtx, 0) + 
        		"&step2=" + UniSdkUtils.a(myCtx, 1);
        	
    		if (propTable.containsKey("UNISDK_JF_GAS_TOKEN")) {
    			String tk = propTable.get("UNISDK_JF_GAS_TOKEN");
    			if(!TextUtils.isEmpty(tk)) {
    			    try {
						tk = URLEncoder.encode(tk, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						UniSdkUtils.d("UniSDK Base", "UnsupportedEncodingException" + e.getMessage());
					}
    				rmsg += "&gas_token=" + tk;
    			}
    		}
    		
        	return rmsg;
        }
		else if("SAUTH_JSON".equals(propKey) && propTable.containsKey(propKey)) {
			// The same additions as SAUTH_STR, but as JSON fields and with the raw token.
			String[] ks, vs;
			String tk = propTable.get("UNISDK_JF_GAS_TOKEN");
			if (!TextUtils.isEmpty(tk)) {
				ks = new String[] {"step", "step2", "gas_token"};
				vs = new String[] {UniSdkUtils.a(myCtx, 0), UniSdkUtils.a(myCtx, 1), tk};
			} else {
				ks = new String[] {"step", "step2"};
				vs = new String[] {UniSdkUtils.a(myCtx, 0), UniSdkUtils.a(myCtx, 1)};
			}
			return StrUtil.getAppendedJsonStr(propTable.get(propKey), ks, vs);
		}
		else if("DCTOOL_DEVICEINFO".equals(propKey)) {
	        // Built fresh on every read; nothing is stored.
	        JSONObject jsonObj = new JSONObject();
			
			String netType = UniSdkUtils.ntGetNetworktype(myCtx);
			
			String[] mems = UniSdkUtils.getRamMemory(myCtx);
			
			String cpuModel = UniSdkUtils.ntGetCpuName();
			String cpuCloskspeed = UniSdkUtils.getCurCpuFreq();
			
			String deviceId = UniSdkUtils.getDeviceUDID(myCtx);

			try {
	            jsonObj.put("network_type", netType);
	            jsonObj.put("mem_total", mems[0]);
	            jsonObj.put("mem_idle", mems[1]);
	            jsonObj.put("cpu_model", cpuModel);
	            jsonObj.put("cpu_clockspeed", cpuCloskspeed);
	            jsonObj.put("device_id", deviceId);
	            jsonObj.put("mobile_type", UniSdkUtils.getMobildBrand()+" "+ UniSdkUtils.getMobileModel());
	            jsonObj.put("os", "Android");
	            jsonObj.put("os_version", UniSdkUtils.getMobileVersion());
	            jsonObj.put("transid", UniSdkUtils.getTransid(myCtx));
            } catch (JSONException e) {
            	e.printStackTrace();
            }
           	UniSdkUtils.i("UniSDK Base", "SdkBase [getPropStr] json=" + jsonObj.toString());
           	return jsonObj.toString();
	    }
		else if("UDID".equals(propKey)) {
			return UniSdkUtils.getDeviceUDID(myCtx);
		}
		else if("UNISDK_DEVICE_ID".equals(propKey)) {
			return UniSdkUtils.getUnisdkDeviceId(myCtx);
		}else if("OAID".equals(propKey)) {
			return UniSdkUtils.getOAID(myCtx);
		}
		else if (propTable.containsKey(propKey)) {
        	return propTable.get(propKey);
        }
		else if ("TRANS_ID".equals(propKey)) {
			return UniSdkUtils.getTransid(myCtx);
		}
		else {
	        return null;
        }
    }

	/**
	 * Empty and null values both yield defVal.
	 */
	@Override
	public String getPropStr(String propKey, String defVal) {
		String val = getPropStr(propKey);
		return (TextUtils.isEmpty(val)) ? defVal : val;
	}
	
	/**
	 * Prefers YY_GAMEID and falls back to JF_GAMEID.
	 */
	public String getInnerGameId() {
		String innerGameId = SdkMgr.getInst().getPropStr("YY_GAMEID");
		if (TextUtils.isEmpty(innerGameId)) {
			innerGameId = SdkMgr.getInst().getPropStr("JF_GAMEID");
		}
		return innerGameId;
	}

	/**
	 * Fixed platform tag ad, sent in logs, order bodies and sauth data.
	 */
	@Override
	public String getPlatform() {
		return "ad";
	}
	
	/**
	 * This instance's own SDK version, empty in the base; channel subclasses override it.
	 */
	public String getSDKVersion() {
		return "";
	}
	
	protected String getUniSDKVersion() {
		return "";
	}

	/**
	 * Joins with '+' this instance's version, when its channel matches, and the version of each
	 * sub-instance with that channel: own 1.0 plus a matching sub-instance at 2.0 gives 1.0+2.0.
	 * An empty own version gives just 2.0, and a channel nobody matches gives "".
	 */
	@Override
	public String getSDKVersion(String channel) {
		StringBuilder sb = new StringBuilder();
		SdkBase instance;
		
		if (channel.equals(getChannel())) {
			String v = getSDKVersion();
			sb.append(v);
		}
		
		for (Iterator<String> i = sdkInstMap.keySet().iterator(); i.hasNext();) {
			instance = sdkInstMap.get(i.next());
			if (channel.equals(instance.getChannel())) {
				if (sb.length() > 0) {
					sb.append("+");
				}
				sb.append(instance.getSDKVersion());
			}
		}
		
		return sb.toString();
	}

	/**
	 * allysdk when ally pay is on. Otherwise the '+'-joined channels of sub-instances whose
	 * INNER_MODE_NO_PAY is not 1, e.g. a+b. The main channel is never included, and no eligible
	 * sub-instance gives "".
	 */
	@Override
	public String getPayChannel() {
		if (payChannelManager != null && payChannelManager.allyPayEnabled()) {
			return "allysdk";
		}
		
		StringBuilder sb = new StringBuilder();
		SdkBase instance;
		
		for (Iterator<String> i = sdkInstMap.keySet().iterator(); i.hasNext();) {
			instance = sdkInstMap.get(i.next());
			if (1 != instance.getPropInt("INNER_MODE_NO_PAY", 0)) {
				if (sb.length() > 0) {
					sb.append("+");
				}
				sb.append(instance.getChannel());
			}
		}

		return sb.toString();
	}

	/**
	 * allysdk when ally pay is on; "" for a product that is not registered; otherwise the
	 * product's order channel, with g_10086 or mm_10086 replaced by cmccPaytype when
	 * isCmccPayTypeRequested holds.
	 */
	@Override
	public String getPayChannelByPid(String pid) {
		if (payChannelManager != null && payChannelManager.allyPayEnabled()) {
			return "allysdk";
		}
		
		if (!OrderInfo.hasProduct(pid)) {
			return "";
		}
		
		String channel = new OrderInfo(pid).getOrderChannel();
		if (isCmccPayTypeRequested() && 
			(channel.equals("g_10086") || channel.equals("mm_10086"))
		) {
			channel = cmccPaytype;
		}
		
		return channel;
	}
	
    public abstract String getLoginSession();
    
    public abstract String getLoginUid();

	/**
	 * The live map, not a copy; DRPF reads it through this getter.
	 */
	public Map<String, SdkBase> getSdkInstMap() {
		return sdkInstMap;
	}
	
	public Map<String,SdkBase> getLoginSdkInstMap(){
		return loginSdkInstMap;
	}
	
	protected String getChannelID() { 
		return null;
	}
	
	/**
	 * Returns the live jfPayMap, not a copy; createOrder merges into whatever this returns.
	 */
	public Map<String,String> getJfPaylMap(OrderInfo orderInfo){
		return jfPayMap;
	}
	
	/**
	 * null means no extra queryorder pairs.
	 */
	public Map<String,String> getJfQueryOrderlMap(OrderInfo orderInfo){
		return null;
	}
	
	/**
	 * Returns the live extraParams map.
	 */
	public Map<String,String> getJfSauthChannelMap(){
		return extraParams;
	}
    
    /**
     * The message is built by string concatenation, so call_from must not contain quotes; callers
     * pass fixed method names.
     */
    protected void guestNotAllowCallback(final String call_from){
    	this.extendFuncCall("{\"methodId\": \"guestNotAllow\", \"from\":\""+call_from+"\"}");
    }
    
    public void guestBind(){
    	
    };
    protected void getNotice(final boolean checkRealNameRegister){
    	
    };
    protected void getUsePushNotification(){
    	
    };
	
	public void extendFunc(String json){
		
	};
	
	public void extendFunc(String json, Object... args){
		
	};

	protected void gameLoginSuccess() {
	}
	
	protected void flushCustomEvents() {
	}
	
	/**
	 * CLIENT_LOGIN_SN is the MD5 of udid_millis_random_UIN_SESSION, where random is 0 to 999999999
	 * padded to nine digits (42 becomes 000000042). It changes on every login and is stored on the
	 * manager.
	 */
	protected void genClientLoginSn() {
		String sn = HashUtil.calculateStrHash("MD5", UniSdkUtils.getDeviceUDID(myCtx) + "_" + System.currentTimeMillis() + "_"
				+ String.format("%09d", Integer.valueOf(new Random().nextInt(1000000000))) + "_" + getPropStr("UIN")
				+ "_" + getPropStr("SESSION"));
		SdkMgr.getInst().setPropStr("CLIENT_LOGIN_SN", sn);
	}
	
	/**
	 * Uses CONTINUE_CALLER_THREAD; any other value than 2 calls the startup listener directly.
	 */
	public void getNoticeMsgDone(String msg) {
		if (startupListener != null) {
			if (getPropInt("CONTINUE_CALLER_THREAD", 1) == 2) {
				final String m = msg;
				this.runOnGLThread(new Runnable() {
					public void run() {
						startupListener.getNoticeMsgDone(m);
					}
				});
			} else {
				startupListener.getNoticeMsgDone(msg);
			}
		} else {
			UniSdkUtils.e("UniSDK Base","startupListener not set");
		}
	}
	
	/**
	 * PUSH_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
	 */
	public void getUserPushFinished(final boolean isOn) {		
		if (pushListener != null) {
			if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
				this.runOnGLThread(new Runnable() {
					public void run() {
						UniSdkUtils.i("UniSDK Base","onGetUserPushFinished, current thread="+Thread.currentThread().getId());
						pushListener.onGetUserPushFinished(isOn);
					}
				});
			} else {
				((Activity) myCtx).runOnUiThread(new Runnable() {
					public void run() {
						UniSdkUtils.i("UniSDK Base","onGetUserPushFinished, current thread="+Thread.currentThread().getId());
						pushListener.onGetUserPushFinished(isOn);
					}
				});
			}
		} else {
			UniSdkUtils.e("UniSDK Base","pushListener not set");
		}
	}

	/**
	 * Calls made before deepLinkPending is true are only queued in pendingExtendFuncCalls;
	 * flushPendingExtendFuncs (on resume or login) sets the flag and replays the queue. The queue
	 * is guarded by its own lock because callers may be on any thread.
	 */
	public void extendFuncCall(final String json) {
		if (!deepLinkPending) {
			synchronized(pendingExtendFuncCalls) {
				this.pendingExtendFuncCalls.add(json);
			}
			return;
		}
		
		// After the pending phase, a null listener drops the call with only a log line.
		if (null == extendFuncListener) {
			UniSdkUtils.e2("UniSDK Base", "extendFuncListener is null");
			return;
		}
		
		// EXTEND_FUNC_CALLER_THREAD 2 routes through runOnGLThread. The listener is checked again
		// inside the runnable because resetFields can null it before the runnable runs.
		if (getPropInt("EXTEND_FUNC_CALLER_THREAD", 1) == 2) {
			this.runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.d2("UniSDK Base","runOnGLThread, onExtendFuncCall: json="+json+", current thread="+Thread.currentThread().getId());
					if (null != extendFuncListener) {
						extendFuncListener.onExtendFuncCall(json);
					}
				}
			});
		} else {
			UniSdkUtils.d2("UniSDK Base","runOnUIThread, onExtendFuncCall: json="+json+", current thread="+Thread.currentThread().getId());
			if (null != extendFuncListener) {
				extendFuncListener.onExtendFuncCall(json);
			}
		}
	}
	
	/**
	 * Same lookup as getPropStr, key translation included.
	 */
	@Override
	public String getUserInfo(String userInfoKey) {
		return getPropStr(userInfoKey);
	}

	/**
	 * The base has no checked orders; ntGetCheckedOrders skips empty lists.
	 */
	public List<OrderInfo> getCheckedOrders() {
		return new ArrayList<OrderInfo>();
	}
	
	/**
	 * Builds a detect record for a collect condition: 7/37 for init, 8/38 for login, 9/39 for pay,
	 * and 60 at startup, which carries no time_cost field. 8 and 9 add an error_log with the code
	 * and, for pay, the reason. Returns null when the NOT_ENABLE_DETECT feature is on; a JSON
	 * error returns whatever was built so far.
	 */
	public String getDetectData(int condition, int code, String reason) {
		if (SdkMgr.getInst().hasFeature("NOT_ENABLE_DETECT")) {
			UniSdkUtils.w("UniSDK Base", "NOT_ENABLE_DETECT");
			return null;
		}
		JSONObject jsonObj = new JSONObject();
		long timeCost = 0L;
		try {
			switch (condition) {
			case 7:
			case 37:
				timeCost = initEndTime - initStartTime;
				break;
			case 8:
				jsonObj.put("error_log", "SDK Login failed. STATE : " + code);
				timeCost = loginEndTime - loginStartTime;
				break;
			case 38:
				timeCost = loginEndTime - loginStartTime;
				break;
			case 9:
				jsonObj.put("error_log", "SDK Pay failed. errorCode: " + code + ", reason: " + reason);
				timeCost = payEndTime - payStartTime;
				break;
			case 39:
				timeCost = payEndTime - payStartTime;
				break;
			default:
				break;
			}
			jsonObj.put("collect_condition", "" + condition);
			jsonObj.put("transid", UniSdkUtils.getTransid(myCtx));
			jsonObj.put("user_name", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
			jsonObj.put("user_id", SdkMgr.getInst().getPropStr("UIN"));
			// product falls back from XM_GAMEID to JF_GAMEID.
			String gameId = SdkMgr.getInst().getPropStr("XM_GAMEID");
			jsonObj.put("product", TextUtils.isEmpty(gameId) ? SdkMgr.getInst().getPropStr("JF_GAMEID") : gameId);
			jsonObj.put("push_time", "" + System.currentTimeMillis() / 1000L);
			jsonObj.put("data_source", "unisdk");
			if (condition != 60) {
				jsonObj.put("time_cost", "" + timeCost);
			}
			jsonObj.put("os", "Android");
			jsonObj.put("os_version", Build.VERSION.RELEASE);
			jsonObj.put("mobile_type", Build.BRAND + " " + Build.MODEL);
			jsonObj.put("network_type", NetConnectivity.getNetworkType(myCtx));
			jsonObj.put("device_id", UniSdkUtils.getDeviceUDID(myCtx));
			jsonObj.put("channel_name", SdkMgr.getInst().getChannel());
			jsonObj.put("engine_version", SdkMgr.getInst().getPropStr("ENGINE_VERSION"));
			jsonObj.put("res_version", SdkMgr.getInst().getPropStr("RESOURCE_VERSION"));
			jsonObj.put("version_code", UniSdkUtils.getAppVersionCode(myCtx));
			jsonObj.put("bundle_version", UniSdkUtils.getAppVersionName(myCtx));
		} catch (JSONException e) {
			UniSdkUtils.w("UniSDK Base", "detect jsonStr parse error");
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	@Override
	public int getCCPerformance() {
		return getPropInt("CC_PERFORMANCE", -1);
	}
	
	@Override
	public int getCCWindowState() {
		return getPropInt("CC_WINDOW_STATE", 0);
	}
	
	/**
	 * null becomes unknown_device; an empty string is returned as it is.
	 */
	public String getDeviceId() {
		String deviceId = getPropStr("DEVICE_ID");
		if (deviceId == null) {
			deviceId = "unknown_device";
		}
		return deviceId;
	}
	
	/**
	 * Reads the computed UDID; an empty value becomes unknown.
	 */
	@Override
	public String getUdid() {
		return getPropStr("UDID", "unknown");
	}
	
	@Override
	public String getAuthTypeName() {		
		return "native";
	}
	@Override
    public int getAuthType() {		
		return 1;
	}
	
	public PayChannelManager getPayChannelManager(){
	  return payChannelManager;	 
	}
	
	/**
	 * Classifies the SIM by IMSI prefix, tested top down: 46000, 46002 and 46007 give CCTYPE_CMCC;
	 * 46001 and 460006 give CCTYPE_CUCC; 46003, 460005 and 460011 give CCTYPE_CTCC. A null IMSI or
	 * any other prefix gives CCTYPE_UNKNOW.
	 */
	@Override
	public String getCCTypeByImsi(){
		String imsi = UniSdkUtils.getMobileIMSI(myCtx);
			
		
		if (imsi == null){
			return "CCTYPE_UNKNOW";
		}
		if (imsi.startsWith("46000")
				|| imsi.startsWith("46002")
				|| imsi.startsWith("46007")) {
			return "CCTYPE_CMCC";
		} else if (imsi.startsWith("46001") || imsi.startsWith("460006")) {
			return "CCTYPE_CUCC";
		} else if (imsi.startsWith("46003") || imsi.startsWith("460005") || imsi.startsWith("460011")) {
			return "CCTYPE_CTCC";
		} else {
			return "CCTYPE_UNKNOW";
		}
	}
	
	/**
	 * Maps the carrier type to its channel: CMCC to mm_10086, CUCC to wo_app, CTCC to
	 * play_telecom, and anything else to CHANNEL_UNKNOW.
	 */
	@Override
	public String getChannelByImsi() {
		String channel = "CHANNEL_UNKNOW";
		String ccType = getCCTypeByImsi();
		if (ccType.equals("CCTYPE_CMCC")) {
			channel = "mm_10086";
		} else if (ccType.equals("CCTYPE_CUCC")) {
			channel = "wo_app";
		} else if (ccType.equals("CCTYPE_CTCC")) {
			channel = "play_telecom";
		}
		return channel;
	}
	
	/**
	 * Like getChannelByImsi, except for CMCC SIMs: cmccPaytype when isCmccPayTypeRequested holds,
	 * else mm_10086 if present, g_10086 if present, and mm_10086 when neither is.
	 */
	@Override
	public String getChannelByImsiEx() {
		String channel = "CHANNEL_UNKNOW";
		String ccType = getCCTypeByImsi();
		if (ccType.equals("CCTYPE_CMCC")) {
			
			if(isCmccPayTypeRequested()) {
				  String nowpay=cmccPaytype;
				  return nowpay;
			} else {
				if (sdkInstMap.containsKey("mm_10086") || getChannel().equals("mm_10086")){
					channel = "mm_10086";
				} else if (sdkInstMap.containsKey("g_10086") || getChannel().equals("g_10086")) {
					channel = "g_10086";
				} else {
					channel = "mm_10086";
				}
			}
		} else if (ccType.equals("CCTYPE_CUCC")) {
			channel = "wo_app";
		} else if (ccType.equals("CCTYPE_CTCC")) {
			channel = "play_telecom";
		}
		return channel;
	}
	
	@Override
	public abstract String  getChannel();
	@Override
    public String getFFChannelByPid(String pid){
    	return getPayChannelByPid(pid);
    }
	/**
	 * Lifecycle fan-out order shared by the handleOn* methods: sub-instances, then login
	 * instances, then this one. An instance with CALL_LIFECYCLE_AFTER_INIT nonzero is skipped
	 * until its channel appears in initChannels. Where a try surrounds the loops, a
	 * ConcurrentModificationException from a map changing mid-loop ends the fan-out silently.
	 */
	@Override
    public void handleOnActivityResult(int requestCode, int resultCode,  Intent data){
    	try {
		for (Iterator<String> i = sdkInstMap.keySet().iterator(); i.hasNext();) {
    		SdkBase instance = sdkInstMap.get(i.next());

    		if (instance.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || initChannels.contains(instance.getChannel())) {
            	instance.sdkOnActivityResult(requestCode, resultCode, data);
			}
		}
		for (Iterator<String> j = loginSdkInstMap.keySet().iterator(); j.hasNext();) {
    		SdkBase instance = loginSdkInstMap.get(j.next());

    		if (instance.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || initChannels.contains(instance.getChannel())) {
            	instance.sdkOnActivityResult(requestCode, resultCode, data);
			}
		}
		
    		if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || initChannels.contains(getChannel())) {
            	sdkOnActivityResult(requestCode, resultCode, data);
    		}
		} catch(ConcurrentModificationException e) {}
    }



    /**
     * Property name read by every handleOn* method; handleOnActivityResult spells the same
     * literal.
     */
    public static final String PROP_CF_CALL_LIFECYCLE_AFTER_INIT = "CALL_LIFECYCLE_AFTER_INIT";

    // Handles the get_sdkuid reply, then finishes the login
    protected class SdkUidCallback implements HTTPCallback {

        /**
         * Login status from loginDone, replayed into startLogin once the sdkuid request ends.
         */
        int logreq;

        SdkUidCallback(SdkBase xSdkBase, int loginRet) {
            logreq = loginRet;
        }

        /**
         * Login continues whether or not the request got a reply; the body is only tested for
         * emptiness.
         */
        public boolean processResult(final String body, final String transParam) {
            // HTTPQueue hands over "" when the request failed.
            if (!TextUtils.isEmpty(body)) {
                UniSdkUtils.d(TAG, "getsdkuid succ");
            } else {
                UniSdkUtils.d(TAG, "getsdkuid fail");
            }

            startLogin(logreq);
            return false;
        }
    }

    /**
     * Same gated order as handleOnActivityResult, guarded against concurrent modification.
     */
    @Override
    public void handleOnBackPressed() {
        try {
            for (String str : sdkInstMap.keySet()) {
                SdkBase inst = sdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnBackPressed();
            }
            for (String str : loginSdkInstMap.keySet()) {
                SdkBase inst = loginSdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnBackPressed();
            }
            if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
                sdkOnBackPressed();
            }
        } catch (ConcurrentModificationException e) {
        }
    }


    /**
     * Instances are told first, then WebViewProxy, which receives the change even when every
     * instance is gated.
     */
    @Override
    public void handleOnConfigurationChanged(Configuration configuration) {
        UniSdkUtils.d(TAG, "handleOnConfigurationChanged...");
        for (String str : sdkInstMap.keySet()) {
            SdkBase inst = sdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnConfigurationChanged(configuration);
        }
        for (String str : loginSdkInstMap.keySet()) {
            SdkBase inst = loginSdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnConfigurationChanged(configuration);
        }
        if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
            sdkOnConfigurationChanged(configuration);
        }
        WebViewProxy.getInstance().onConfigChange(configuration);
    }

    /**
     * Same order; a gated instance never receives onCreate, even if its init finishes later.
     */
    @Override
    public void handleOnCreate(Bundle savedInstanceState) {
        for (String str : sdkInstMap.keySet()) {
            SdkBase inst = sdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnCreate(savedInstanceState);
        }
        for (String str : loginSdkInstMap.keySet()) {
            SdkBase inst = loginSdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnCreate(savedInstanceState);
        }
        if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
            sdkOnCreate(savedInstanceState);
        }
    }

    /**
     * Only this instance receives key events. Its result is returned, and false comes back while
     * it is gated.
     */
    @Override
    public boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (0 != getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(getChannel())) {
            return ret;
        }
        ret = sdkOnKeyDown(keyCode, event);
        return ret;
    }

    /**
     * Same gated order as the other lifecycle handlers.
     */
    @Override
    public void handleOnLowMemory() {
        for (String str : sdkInstMap.keySet()) {
            SdkBase inst = sdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnLowMemory();
        }
        for (String str : loginSdkInstMap.keySet()) {
            SdkBase inst = loginSdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnLowMemory();
        }
        if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
            sdkOnLowMemory();
        }
    }


    /**
     * Same gated order; every eligible instance sees the same intent.
     */
    @Override
    public void handleOnNewIntent(Intent intent) {
        for (String str : sdkInstMap.keySet()) {
            SdkBase inst = sdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnNewIntent(intent);
        }
        for (String str : loginSdkInstMap.keySet()) {
            SdkBase inst = loginSdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnNewIntent(intent);
        }
        if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
            sdkOnNewIntent(intent);
        }
    }

    /**
     * WebViewProxy is paused after all instances, outside the try, so it pauses even when the
     * fan-out ends early.
     */
    @Override
    public void handleOnPause() {
        try {
            for (String str : sdkInstMap.keySet()) {
                SdkBase inst = sdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnPause();
            }
            for (String str : loginSdkInstMap.keySet()) {
                SdkBase inst = loginSdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnPause();
            }
            if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
                sdkOnPause();
            }
        } catch (ConcurrentModificationException e) {
        }
        WebViewProxy.getInstance().onPause();
    }

    /**
     * Results go to every eligible instance, not only the one that asked.
     */
    @Override
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            for (String str : sdkInstMap.keySet()) {
                SdkBase inst = sdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            for (String str : loginSdkInstMap.keySet()) {
                SdkBase inst = loginSdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
                sdkOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    /**
     * Same gated order, guarded against concurrent modification.
     */
    @Override
    public void handleOnRestart() {
        try {
            for (String str : sdkInstMap.keySet()) {
                SdkBase inst = sdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnRestart();
            }
            for (String str : loginSdkInstMap.keySet()) {
                SdkBase inst = loginSdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnRestart();
            }
            if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
                sdkOnRestart();
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    /**
     * Same gated order; each eligible instance reads the same bundle.
     */
    public void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        for (String str : sdkInstMap.keySet()) {
            SdkBase inst = sdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnRestoreInstanceState(savedInstanceState);
        }
        for (String str : loginSdkInstMap.keySet()) {
            SdkBase inst = loginSdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnRestoreInstanceState(savedInstanceState);
        }
        if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
            sdkOnRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Each instance that gets onResume also flushes its pending extend-function calls, which is
     * how queued deep links first reach the game. WebViewProxy resumes last.
     */
    @Override
    public void handleOnResume() {
        try {
            for (String str : sdkInstMap.keySet()) {
                SdkBase inst = sdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnResume();
                inst.flushPendingExtendFuncs();
            }
            for (String str : loginSdkInstMap.keySet()) {
                SdkBase inst = loginSdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnResume();
                inst.flushPendingExtendFuncs();
            }
            if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
                sdkOnResume();
                flushPendingExtendFuncs();
            }
        } catch (ConcurrentModificationException e) {
        }
        WebViewProxy.getInstance().onResume();
    }

    /**
     * Each eligible instance writes into the same outState bundle, so key names must not clash
     * between channels.
     */
    @Override
    public void handleOnSaveInstanceState(Bundle outState) {
        for (String str : sdkInstMap.keySet()) {
            SdkBase inst = sdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnSaveInstanceState(outState);
        }
        for (String str : loginSdkInstMap.keySet()) {
            SdkBase inst = loginSdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnSaveInstanceState(outState);
        }
        if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
            sdkOnSaveInstanceState(outState);
        }
    }

    /**
     * Same gated order, guarded against concurrent modification.
     */
    @Override
    public void handleOnStart() {
        try {
            for (String str : sdkInstMap.keySet()) {
                SdkBase inst = sdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnStart();
            }
            for (String str : loginSdkInstMap.keySet()) {
                SdkBase inst = loginSdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnStart();
            }
            if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
                sdkOnStart();
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    /**
     * Same gated order, guarded against concurrent modification.
     */
    @Override
    public void handleOnStop() {
        try {
            for (String str : sdkInstMap.keySet()) {
                SdkBase inst = sdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnStop();
            }
            for (String str : loginSdkInstMap.keySet()) {
                SdkBase inst = loginSdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnStop();
            }
            if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
                sdkOnStop();
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    /**
     * Same gated order, guarded against concurrent modification.
     */
    @Override
    public void handleOnUserLeaveHint() {
        try {
            for (String str : sdkInstMap.keySet()) {
                SdkBase inst = sdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnUserLeaveHint();
            }
            for (String str : loginSdkInstMap.keySet()) {
                SdkBase inst = loginSdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnUserLeaveHint();
            }
            if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
                sdkOnUserLeaveHint();
            }
        } catch (ConcurrentModificationException e) {
        }
    }

    /**
     * Same gated order; every eligible instance gets the focus flag.
     */
    @Override
    public void handleOnWindowFocusChanged(boolean hasFocus) {
        UniSdkUtils.d(TAG, "handleOnWindowFocusChanged...");
        for (String str : sdkInstMap.keySet()) {
            SdkBase inst = sdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnWindowFocusChanged(hasFocus);
        }
        for (String str : loginSdkInstMap.keySet()) {
            SdkBase inst = loginSdkInstMap.get(str);
            if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                continue;
            }
            inst.sdkOnWindowFocusChanged(hasFocus);
        }
        if ((0 == getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) || initChannels.contains(getChannel()))) {
            sdkOnWindowFocusChanged(hasFocus);
        }
    }


    protected boolean hasChannelConnected() {
        return false;
    }

    /**
     * True when any sub-instance or this instance holds a nonzero int under the key; login
     * instances are not consulted. Non-numeric values count as 0.
     */
    @Override
    public boolean hasFeature(String feature) {
        for (String str : sdkInstMap.keySet()) {
            if (0 != sdkInstMap.get(str).getPropInt(feature, 0)) {
                return true;
            }
        }
        return 0 != getPropInt(feature, 0);
    }

    /**
     * Guest state is the manager's UNISDK_GUEST_LOGIN_STATE feature, which also takes the
     * manager's sub-instances into account.
     */
    protected boolean hasGuestLogined() {
        GamerInterface sdkMgr = SdkMgr.getInst();
        return sdkMgr.hasFeature("UNISDK_GUEST_LOGIN_STATE");
    }

    protected boolean hasInitAlready() {
        if (hasInit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logged in means LOGIN_STAT is 1 or a guest session is active.
     */
    @Override
    public boolean hasLogin() {
        return 1 == getPropInt("LOGIN_STAT", 0) || hasGuestLogined();
    }

    public boolean hasNotification() {
        return false;
    }

    public boolean hasPlatform(String tag) {
        return false;
    }

    public abstract void init(OnFinishInitListener listener);

    protected void inviteFriendList(final String frdlist, final String title) {
    }

    /**
     * FRIEND_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
     */
    public void inviteFriendListFinished(final List<String> friends) {
        if (queryFriendListener == null) {
            UniSdkUtils.e(TAG, "QueryFriendListener not set");
            return;
        }

        if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "onInviteFriendListFinished, current thread=" + Thread.currentThread().getId());
                    queryFriendListener.onInviteFriendListFinished(friends);
                }
            });
        } else {
            ((Activity) myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "onInviteFriendListFinished, current thread=" + Thread.currentThread().getId());
                    queryFriendListener.onInviteFriendListFinished(friends);
                }
            });
        }
    }

    /**
     * Same routing as inviteFriendListFinished, for the inviter list.
     */
    public void inviterListFinished(final List<AccountInfo> inviters) {
        if (queryFriendListener == null) {
            UniSdkUtils.e(TAG, "QueryFriendListener not set");
            return;
        }

        if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "onInviterListFinished, current thread=" + Thread.currentThread().getId());
                    queryFriendListener.onInviterListFinished(inviters);
                }
            });
        } else {
            ((Activity) myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "onInviterListFinished, current thread=" + Thread.currentThread().getId());
                    queryFriendListener.onInviterListFinished(inviters);
                }
            });
        }
    }

    @Override
    public boolean isBinded(String tag) {
        return true;
    }

    @Override
    public boolean isCCRecordMic() {
        return false;
    }

    @Override
    public boolean isCCRecording() {
        return false;
    }

    public void isDarenUpdated() {
    }

    /**
     * Same FRIEND_CALLER_THREAD routing.
     */
    public void isDarenUpdatedFinished(final boolean isDaren) {
        if (queryFriendListener == null) {
            UniSdkUtils.e(TAG, "QueryFriendListener not set");
            return;
        }

        if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "isDarenUpdateFinished, current thread=" + Thread.currentThread().getId());
                    queryFriendListener.onIsDarenUpdated(isDaren);
                }
            });
        } else {
            ((Activity) myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "isDarenUpdateFinished, current thread=" + Thread.currentThread().getId());
                    queryFriendListener.onIsDarenUpdated(isDaren);
                }
            });
        }
    }

    /**
     * True only for the very instance SdkMgr hands out, compared by reference.
     */
    public boolean isLoginInst() {
        GamerInterface sdkMgr = SdkMgr.getInst();
        if (sdkMgr == this) {
            return true;
        }
        return false;
    }


    /**
     * The five carrier channels treated as telecom by choosePayChannel.
     */
    public boolean isTelecomChannel(String channel) {
        if (("play_telecom".equals(channel)
                || "play".equals(channel)
                || "mm_10086".equals(channel)
                || "g_10086".equals(channel)
                || "wo_app".equals(channel))) {
            return true;
        }
        return false;
    }


    /**
     * Ids of up to 64 characters pass. A null id throws, so runCheckOrderOnUi tests for emptiness
     * first.
     */
    public boolean isValidOrderId(String orderId) {
        return orderId.length() <= 64;
    }


    /**
     * A telecom channel is valid when it equals the SIM's carrier channel; g_10086 is also
     * accepted for a CMCC SIM, whose carrier channel is mm_10086.
     */
    public boolean isValidTelecomChannel(String channel) {
        if (!isTelecomChannel(channel)) {
            return false;
        }
        String channelByImsi = getChannelByImsi();
        if (channel.equals(channelByImsi) || ("g_10086".equals(channel) && "mm_10086".equals(channelByImsi))) {
            return true;
        }
        return false;
    }

    /**
     * LEAVE_SDK_CALLER_THREAD 2 delivers on the GL thread; any other value calls directly.
     */
    public void leaveSdk(final int leaveType) {
        if (leaveSdkListener == null) {
            UniSdkUtils.e(TAG, "OnLeaveSdkListener not set");
            return;
        }
        if (getPropInt("LEAVE_SDK_CALLER_THREAD", 1) == 2) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "leave sdk : current thread:" + Thread.currentThread().getId());
                    leaveSdkListener.leaveSdk(leaveType);
                }
            });
        } else {
            UniSdkUtils.i(TAG, "leave sdk : current thread:" + Thread.currentThread().getId());
            leaveSdkListener.leaveSdk(leaveType);
        }
    }

    public abstract void login();

    /**
     * Entry point through which channels report their login status. Any status other than 1 clears
     * the gas token. When UNISDK_JF_GET_SDKUID is 1, the status is 0, 13 or 130, and UIN is null,
     * empty or "0", it first posts SAUTH_JSON to get_sdkuid and continues in SdkUidCallback;
     * otherwise it goes straight to startLogin.
     */
    public void loginDone(final int status) {
        GamerInterface sdkMgr = SdkMgr.getInst();

        if (1 != status) {
            setPropStr("UNISDK_JF_GAS_TOKEN", "");
        }

        if ((1 == getPropInt("UNISDK_JF_GET_SDKUID", 0))
                && (0 == status || 13 == status || 130 == status)
        ) {
            if (null == getPropStr("UIN")
                    || "0".equalsIgnoreCase(getPropStr("UIN"))
                    || TextUtils.isEmpty(getPropStr("UIN"))
            ) {
                String httpUrl = "";
                String httpBody = "";

                String gas3Url = sdkMgr.getPropStr("UNISDK_JF_GAS3_URL");
                if (!TextUtils.isEmpty(gas3Url)) {
                    httpUrl = new StringBuilder(gas3Url).append(gas3Url.endsWith("/") ? "get_sdkuid" : "/get_sdkuid").toString();
                }
                // With no UNISDK_JF_GAS3_URL the method returns here, and the login listener is
                // not called.
                if (TextUtils.isEmpty(httpUrl)) {
                    UniSdkUtils.e(TAG, "get_sdkuid url empty");
                    return;
                }

                // SAUTH_JSON is rebuilt before being sent. The body is read back through
                // getPropStr, so it includes the appended step values and token, and the signature
                // covers that same string.
                setPropStr("SAUTH_JSON", getJFSauthJson());

                HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
                item.method = "POST";
                item.url = httpUrl;
                item.bSync = true;
                item.leftRetry = 0;
                httpBody = getPropStr("SAUTH_JSON");
                item.setBody(httpBody);
                item.transParam = "UNISDK_JF_GET_SDKUID";
                item.callback = new SdkUidCallback(this, status);

                // Without JF_LOG_KEY the request goes unsigned; a signing error leaves the header
                // map empty.
                String clientKey = sdkMgr.getPropStr("JF_LOG_KEY");
                if (!TextUtils.isEmpty(clientKey)) {
                    Map<String, String> headers = new HashMap<String, String>();
                    try {
                        headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(clientKey, Crypto.getSignSrc(item.method, httpUrl, httpBody)));
                    } catch (Exception e) {
                        UniSdkUtils.d(TAG, "hmacSHA256Signature exception:" + e.getMessage());
                    }
                    item.setHeaders(headers);
                } else {
                    UniSdkUtils.e(TAG, "JF_CLIENT_KEY empty");
                }

                HTTPQueue.getInstance("PAY").addItem(item);
                return;
            }
        }

        startLogin(status);
    }



    public abstract void logout();

    /**
     * Clears the gas token before telling the game. LOGOUT_CALLER_THREAD 2 delivers on the GL
     * thread, otherwise the listener is called directly.
     */
    public void logoutDone(final int code) {
        setPropStr("UNISDK_JF_GAS_TOKEN", "");

        if(logoutListener != null) {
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

    /**
     * Guests are blocked; otherwise only this instance's antiAddiction runs, on the UI thread.
     */
    @Override
    public void ntAntiAddiction(final String data) {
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

    /**
     * Sub-instances start first, then this instance, all on the UI thread.
     */
    @Override
    public void ntCCStartService() {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

    /**
     * Every sub-instance gets the failure result before this instance.
     */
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

    /**
     * All instances must accept: the first sub-instance returning false ends the check, and this
     * instance is asked last.
     */
    @Override
    public boolean ntCheckArgs(ShareInfo info) {
        UniSdkUtils.d("UniSDK Base", "call ntCheckArgs");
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
            // Login values fill only the fields the game left empty, and only when the login
            // property is non-empty.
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
        // Ally pay overrides the order channel here too, so later channel lookups go to allysdk.
        PayChannelManager manager = payChannelManager;
        if (manager != null && manager.allyPayEnabled()) {
            info.setOrderChannel("allysdk");
        }
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt("step", "ntCheckOrder_call");
        } catch (JSONException e) {
            UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
        }
        saveClientLog(info, extraJson.toString());
        // allowQueryProduct true lets CheckOrderRunnable fetch the product list once when the
        // product is unknown.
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

    /**
     * Consumes through the instance of the order's channel, falling back to this instance when
     * that channel is unknown; runs on the UI thread.
     */
    @Override
    public void ntConsume(final OrderInfo orderInfo) {
        ((Activity) myCtx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String orderChannel = orderInfo.getOrderChannel();
                SdkBase base;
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

    /**
     * Every sub-instance and this instance get the request; the caller's thread id is only logged.
     */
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

    /**
     * Blocked for guests; otherwise every sub-instance and then this instance shows achievements.
     */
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

    /**
     * Blocked for guests; otherwise this instance's doSdkRealNameRegister runs on the UI thread.
     */
    @Override
    public void ntDoSdkRealNameRegister() {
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

    /**
     * Needs a context. Parses the JSON on the UI thread and lets handleMethodCall consume base
     * methods; any other method is sent as the raw string to login instances, sub-instances and
     * this instance, in that order. Invalid JSON is logged and dropped.
     */
    @Override
    public void ntExtendFunc(final String json) {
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
                    if (!handleMethodCall(methodId, paramsJson)) {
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

    /**
     * No methodId handling here: the JSON and objects go to every instance unchanged.
     */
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

    /**
     * Called by the game after its own login. On the UI thread it uploads a login detect record
     * between the before and after hooks, pre-fetches products for GAS3 games, creates the
     * PayChannelManager once when an allysdk sub-instance exists, and runs gameLoginSuccess,
     * queryInventory and anonymousLogin on each sub-instance and then on itself.
     */
    @Override
    public void ntGameLoginSuccess() {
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
                // The null check stops a second login from creating another manager.
                if (sdkInstMap.get("allysdk") != null && payChannelManager == null) {
                    payChannelManager = new PayChannelManager(SdkBase.this);
                    payChannelManager.initAsync();
                }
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

    /**
     * Concatenates the sub-instance lists and then this instance's list; null or empty lists are
     * skipped.
     */
    @Override
    public List<OrderInfo> ntGetCheckedOrders() {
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

    /**
     * Guest sessions bind through the ngguest sub-instance; other sessions call this instance's
     * guestBind.
     */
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

    /**
     * True as soon as any sub-instance, or finally this instance, reports the platform.
     */
    @Override
    public boolean ntHasPlatform(String platform) {
        for (String key : sdkInstMap.keySet()) {
            if (sdkInstMap.get(key).hasPlatform(platform)) {
                return true;
            }
        }
        return hasPlatform(platform);
    }

    @Override
    public void ntInit(OnFinishInitListener listener) {
        // Startup sequence: a startup detect record, sent even when already inited; the source
        // channel properties; a background init thread; the SDKSwitcher fetch; HTTP queue setup;
        // an optional CMCC pay-type query; then initSdkAt over all instances. The queues are set
        // up before initSdkAt because its first-open log may go through them right away.
        cycleStartTime = System.currentTimeMillis();
        // SDK启动时附属信息
        uploadDetectData(getDetectData(60, 0, ""));
        if (hasInitAlready()) {
            UniSdkUtils.i("UniSDK Base", "ntInit already");
            return;
        }
        UniSdkUtils.a();
        UniSdkUtils.b();
        // Releases below SDK level 8 get HTTP keep-alive turned off.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
        String appChannel = getAppChannel();
        String platform = getPlatform();
        UniSdkUtils.d("UniSDK Base", "sac = " + appChannel + ", sp = " + platform);
        // SOURCE_* and PRI_* both start as this package's own app channel and platform;
        // createOrder and the sauth builders read them.
        setPropStr("SOURCE_APP_CHANNEL", appChannel);
        setPropStr("PRI_SAC", appChannel);
        setPropStr("SOURCE_PLATFORM", platform);
        setPropStr("PRI_SP", platform);
        // initInBackground runs on its own thread alongside the rest of ntInit; the base hook is
        // empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkBase.this.initInBackground();
            }
        }).start();
        // When the switch map arrives: ntSdkSwitch is posted to the game, and held until the first
        // flush; the ngdevice flags may start DeviceDataCenter; and SDKPharos probes the project
        // named by JF_GAMEID.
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
        // Two separate HTTP queues are set up: "UniSDK" reports to httpResultCallback, "PAY" has
        // no listener.
        HTTPQueue.getInstance("UniSDK").init(this.myCtx, httpResultCallback);
        HTTPQueue.getInstance("PAY").init(this.myCtx, null);
        UniSdkUtils.d("UniSDK Base", "needCheckChannelRemote()=" + needCheckChannelRemote());
        // cmccPaytype is seeded with DEFAULT_CMCC_PAYTYPE (mm_10086 when unset), so a value exists
        // before the remote query returns.
        if (needCheckChannelRemote()) {
            cmccPaytype = getPropStr("DEFAULT_CMCC_PAYTYPE", "mm_10086");
            queryCmccPaytype();
        }
        // 1、SDK相关数据初始化及回调
        initSdkAt(0, listener);

        // 通过反射调用校验器
        Context myCtx = this.myCtx;
        // Looks up a validator class by reflection and compares the two values it returns for
        // arguments 0 and 1. Equal nonzero values log an error, and any failure, such as the class
        // being absent, only logs a warning. Init continues either way.
        try {
            String dse = "com.netease.ntunisdk.base.C" + "hec" + "ker";
            String ds = "get" + "R" + "ando" + "m";
            Method getRandom = Class.forName(dse).getDeclaredMethod(ds, Object.class, int.class);
            int value1 = (Integer) getRandom.invoke(null, myCtx, 0);
            int value2 = (Integer) getRandom.invoke(null, myCtx, 1);
            if (value1 == value2 && value1 != 0) {
                UniSdkUtils.e("UniSDK Base", "a terrible step error occur!!!");
            }
        } catch (Throwable e) {
            UniSdkUtils.w("UniSDK Base", "tryValidate: " + e.getMessage());
        }
    }


	/**
	 * The title and message arrive in inviteFriendList as its frdlist and title parameters.
	 */
	@Override
	public void ntInviteFriendList(final String inviteTitle, final String inviteMessage) {
		if (blockGuestCallback("ntInviteFriendList")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				inviteFriendList(inviteTitle, inviteMessage);
			}
		});
	}

	@Override
	public void ntIsDarenUpdated() {
		if (blockGuestCallback("ntIsDarenUpdated")) {
			return;
		}

		// Does nothing without a context.
		if (myCtx != null) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isDarenUpdated();
				}
			});
		}
	}

	/**
	 * 触发渠道登录
	 */
	@Override
	public void ntLogin() {
		// Flushes queued extend-function calls on every instance first, so the game receives them
		// before any login result. The login then runs on the UI thread, through ngguest for a
		// logged-in guest and through this channel otherwise.
		UniSdkUtils.d(TAG, "ntLogin");

		for (String key : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(key);
			sdkInst.flushPendingExtendFuncs();
		}
		for (String key : loginSdkInstMap.keySet()) {
			SdkBase sdkInst = loginSdkInstMap.get(key);
			sdkInst.flushPendingExtendFuncs();
		}
		flushPendingExtendFuncs();
		final long threadId = Thread.currentThread().getId();
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UniSdkUtils.d(TAG, "cur thread:" + threadId + ",ui thread:" + Thread.currentThread().getId());
				loginStartTime = System.currentTimeMillis();

				// 游客已登录时交给 ngguest 渠道处理
				SdkBase sdkMain = SdkBase.this;
				if (hasGuestLogined()) {
					// An ngguest sub-instance must exist whenever a guest is logged in.
					sdkMain = sdkInstMap.get("ngguest");
				}
				sdkMain.login();

			}
		});
	}

	/**
	 * 触发渠道登出
	 */
	@Override
	public void ntLogout() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 游客已登录时交给 ngguest 渠道处理
				SdkBase sdkMain = SdkBase.this;
				// Same guest routing as ntLogin.
				if (hasGuestLogined()) {
					sdkMain = sdkInstMap.get("ngguest");
				}
				sdkMain.logout();
			}
		});
	}

	@Override
	public void ntMoreGame() {
		// Every instance whose own FEATURE_HAS_MOREGAME_BTN is nonzero opens its view, so several
		// may open.
		if (hasFeature("FEATURE_HAS_MOREGAME_BTN")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.getPropInt("FEATURE_HAS_MOREGAME_BTN", 0) != 0) {
							sdkInst.moreGame();
						}
					}
					if (getPropInt("FEATURE_HAS_MOREGAME_BTN", 0) != 0) {
						moreGame();
					}
				}
			});
		}
	}

	@Override
	public void ntOpenEchoes() {
		SDKEchoes.getInstance().ntOpenEchoes();
	}

	/**
	 * 打开渠道的退出界面
	 */
	@Override
	public void ntOpenExitView() {
		// Opens one exit view: this instance's when it has FEATURE_EXIT_VIEW; else the SIM
		// carrier's channel instance, with g_10086 standing in for a missing mm_10086; else the
		// first sub-instance with the flag. If none has it, nothing opens and openExitViewFailed
		// is not called.
		if (hasFeature("FEATURE_EXIT_VIEW")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (getPropInt("FEATURE_EXIT_VIEW", 0) != 0) {
						openExitView();
						return;
					}

					String channel = getChannelByImsi();
					SdkBase sdkBase = null;
					sdkBase = sdkInstMap.get(channel);
					if (sdkBase == null && "mm_10086".equals(channel)) {
						// mm_10086 没有实例时改用 g_10086
						sdkBase = sdkInstMap.get("g_10086");
					}
					if (sdkBase != null && sdkBase.getPropInt("FEATURE_EXIT_VIEW", 0) != 0) {
						sdkBase.openExitView();
						return;
					}

					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.getPropInt("FEATURE_EXIT_VIEW", 0) != 0) {
							sdkInst.openExitView();
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * Runs this instance's openGmView on the UI thread; sub-instances are not told.
	 */
	public void ntOpenGmView() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openGmView();
			}
		});
	}

	/**
	 * 打开渠道的管理界面
	 */
	@Override
	public void ntOpenManager() {
		// Opens one manager: this instance's when its own flag is set, otherwise the first
		// sub-instance with the flag.
		if (blockGuestCallback("ntOpenManager")) {
			return;
		}

		if (hasFeature("FEATURE_HAS_MANAGER")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (getPropInt("FEATURE_HAS_MANAGER", 0) != 0) {
						openManager();
						return;
					}

					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.getPropInt("FEATURE_HAS_MANAGER", 0) != 0) {
							sdkInst.openManager();
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public void ntOpenNearby() {
		if (hasFeature("FEATURE_HAS_NEARBY")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The inner check is the combined hasFeature, so this instance's openNearby is
					// called whenever any instance has the feature.
					if (hasFeature("FEATURE_HAS_NEARBY")) {
						openNearby();
						return;
					}

					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.hasFeature("FEATURE_HAS_NEARBY")) {
							sdkInst.openNearby();
							break;
						}
					}
				}
			});
		}
	}
	
	@Override
	public void ntOpenPauseView() {
		if (hasFeature("FEATURE_HAS_PAUSE_VIEW")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This instance's own flag is checked first; otherwise the first sub-instance
					// with the flag opens its pause view.
					if (getPropInt("FEATURE_HAS_PAUSE_VIEW", 0) != 0) {
						openPauseView();
						return;
					}

					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.getPropInt("FEATURE_HAS_PAUSE_VIEW", 0) != 0) {
							sdkInst.openPauseView();
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * Goes straight to WebViewProxy on the calling thread.
	 */
	@Override
	public void ntOpenWebView(String url) {
		UniSdkUtils.d(TAG, "ntOpenWebView:" + url);
		WebViewProxy.getInstance().openWebView(myCtx, url);
	}

	/**
	 * Blocked for guests; otherwise this instance's prePay runs on the UI thread.
	 */
	@Override
	public void ntPrePay() {
		if (blockGuestCallback("ntPrePay")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				prePay();
			}
		});
	}

	/**
	 * 对外提供二维码扫描接口
	 */
	@Override
	public void ntPresentQRCodeScanner() {
		if (blockGuestCallback("ntPresentQRCodeScanner")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.presentQRCodeScanner();
				}
				presentQRCodeScanner();
			}
		});
	}

	/**
	 * Each instance gets the no-argument call and then the tagged call, in that order.
	 */
	@Override
	public void ntPresentQRCodeScanner(final String scanTag, final int scanType) {
		if (blockGuestCallback("ntPresentQRCodeScanner")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.presentQRCodeScanner();
					sdkInst.presentQRCodeScanner(scanTag, scanType);
				}
				presentQRCodeScanner();
				presentQRCodeScanner(scanTag, scanType);
			}
		});
	}

	@Override
	public void ntQueryAvailablesInvitees() {
		if (blockGuestCallback("ntQueryAvailablesInvitees")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryAvailablesInvitees();
			}
		});
	}

	@Override
	public void ntQueryFriendList() {
		if (blockGuestCallback("ntQueryFriendList")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryFriendList();
			}
		});
	}

	@Override
	public void ntQueryFriendListInGame() {
		if (blockGuestCallback("ntQueryFriendListInGame")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryFriendListInGame();
			}
		});
	}

	/**
	 * 道具商店queryInventory接口
	 */
	@Override
	public void ntQueryInventory() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			// Each instance's queryInventory4PromoCodes runs here, not queryInventory.
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.queryInventory4PromoCodes();
				}
				queryInventory4PromoCodes();
			}
		});
	}

	@Override
	public void ntQueryInviterList() {
		if (blockGuestCallback("ntQueryInviterList")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryInviterList();
			}
		});
	}

	@Override
	public void ntQueryMyAccount() {
		if (blockGuestCallback("ntQueryMyAccount")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryMyAccount();
			}
		});
	}

	/**
	 * Blocked for guests; every sub-instance queries first, then this instance.
	 */
	@Override
	public void ntQueryRank(final QueryRankInfo rankInfo) {
		if (blockGuestCallback("ntQueryRank")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.queryRank(rankInfo);
				}
				queryRank(rankInfo);
			}
		});
	}

	/**
	 * 道具商店querySkuDetails接口
	 * @param skuType
	 * @param skuIds
	 */
	@Override
	public void ntQuerySkuDetails(final String skuType, final List<String> skuIds) {
		if (blockGuestCallback("ntQuerySkuDetails")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.querySkuDetails(skuType, skuIds);
				}
				querySkuDetails(skuType, skuIds);
			}
		});
	}

	/**
	 * The id is passed unchanged to every instance's removeCheckedOrders.
	 */
	@Override
	public void ntRemoveCheckedOrders(final String orderId) {
		final long threadId = Thread.currentThread().getId();
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UniSdkUtils.d(TAG, "cur thread:" + threadId + ",ui thread:" + Thread.currentThread().getId());
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.removeCheckedOrders(orderId);
				}
				removeCheckedOrders(orderId);
			}
		});
	}

	/**
	 * 对外提供二维码扫描接口
	 */
	@Override
	public void ntScannerQRCode(final String code) {
		final long threadId = Thread.currentThread().getId();
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UniSdkUtils.d(TAG, "cur thread:" + threadId + ",ui thread:" + Thread.currentThread().getId());
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.scannerQRCode(code);
				}
				scannerQRCode(code);
			}
		});
	}

	/**
	 * Runs on the calling thread, on this instance only.
	 */
	@Override
	public void ntSelectChannelOption(int option) {
		selectChannelOption(option);
	}

	@Override
	public void ntSendLocalNotification(final String notification) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendLocalNotification(notification);
			}
		});
	}

	/**
	 * 向各渠道上传用户信息的接口
	 */
	@Override
	public void ntSendProfile(final String profjson, final boolean appstart) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.sendProfile(profjson, appstart);
				}
				sendProfile(profjson, appstart);
			}
		});
	}

	@Override
	public void ntSendPushNotification(final String notification, final List<String> tags) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendPushNotification(notification, tags);
			}
		});
	}

	/**
	 * The null check comes before any cast, so a missing context only logs.
	 */
	@Override
	public void ntSetFloatBtnVisible(final boolean visible) {
		final Activity activity = (Activity) myCtx;
		if (activity == null) {
			UniSdkUtils.e(TAG, "ntSetFloatBtnVisible myCtx is null");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.setFloatBtnVisible(visible);
				}
				setFloatBtnVisible(visible);
			}
		});
	}

	@Override
	public void ntSetUsePushNotification(final boolean enabled) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setUsePushNotification(enabled);
			}
		});
	}

	@Override
	public void ntSetUserIdentifier(final String userIdentifier) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.setUserIdentifier(userIdentifier);
				}
				setUserIdentifier(userIdentifier);
			}
		});
	}

	@Override
	public void ntSetZone(String zone) {
		setZone(zone);
	}

	/**
	 * Routing: the first sub-instance, then login instance, naming a special share channel
	 * receives the share. Otherwise ngshare takes the nine listed platform codes, ngshare_compat
	 * takes any platform, and failing both this instance shares. A named channel with no instance
	 * drops the share.
	 */
	@Override
	public void ntShare(final ShareInfo shareInfo) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String share_sdk = "";
				// 首先判断渠道是否指定了specialShareChannel 如果有，就使用
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					share_sdk = sdkInst.specialShareChannel(shareInfo);
					if (!TextUtils.isEmpty(share_sdk)) {
						break;
					}
				}

				if (TextUtils.isEmpty(share_sdk)) {
					for (SdkBase sdkInst : loginSdkInstMap.values()) {
						share_sdk = sdkInst.specialShareChannel(shareInfo);
						if (!TextUtils.isEmpty(share_sdk)) {
							break;
						}
					}
				}

				SdkBase sdkBase = null;
				if (TextUtils.isEmpty(share_sdk)) {
					int platform = shareInfo.getShareChannel();
					UniSdkUtils.d(TAG, "ntShare platform:" + platform);
					if (!sdkInstMap.isEmpty() &&  sdkInstMap.containsKey("ngshare")
							&& (100 == platform
							|| 117 == platform
							|| 105 == platform
							|| 106 == platform
							|| 101 == platform
							|| 102 == platform
							|| 118 == platform
							|| 103 == platform
							|| 104 == platform)) {
						UniSdkUtils.d(TAG, "call ngshare");
						sdkBase = sdkInstMap.get("ngshare");
					} else if (!sdkInstMap.isEmpty() &&  sdkInstMap.containsKey("ngshare_compat")) {
						sdkBase = sdkInstMap.get("ngshare_compat");
					} else {
						SdkBase.this.share(shareInfo);
						return;
					}
				} else {
					if (sdkInstMap.containsKey(share_sdk)) {
						sdkBase = sdkInstMap.get(share_sdk);
					} else if (loginSdkInstMap.containsKey(share_sdk)) {
						sdkBase = loginSdkInstMap.get(share_sdk);
					} else {
						return;
					}
				}

				sdkBase.share(shareInfo);
			}
		});
	}

	@Override
	public void ntShowBoard(final String url, final String conversationId, final String specURL) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showBoard(url, conversationId, specURL);
			}
		});
	}

	/**
	 * Only the protocol sub-instance handles this, on the calling thread.
	 */
	@Override
	public void ntShowCompactView(boolean fold) {
		SdkBase sdkBase = sdkInstMap.get("protocol");
		if (sdkBase == null) {
			UniSdkUtils.e(TAG, "no protocol channel");
			return;
		}
		sdkBase.showCompactView(fold);
	}

	@Override
	public void ntShowConversation() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.showConversation();

				}
				showConversation();
			}
		});
	}

	/**
	 * 显示达人主页
	 */
	@Override
	public void ntShowDaren() {
		if (blockGuestCallback("ntShowDaren")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDaren();
			}
		});
	}

	@Override
	public void ntShowFAQs() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.showFAQs();

				}
				showFAQs();
			}
		});
	}

	/**
	 * 显示用户功绩界面
	 * @param rewardList 功绩组列表
	 */
	@Override
	public void ntShowRewardView(final List<String> rewardList) {
		if (blockGuestCallback("ntShowRewardView")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showRewardView(rewardList);
			}
		});
	}

	@Override
	public void ntShowWeb(final String from) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.showWeb(from);
				}
				showWeb(from);
			}
		});
	}

	@Override
	public void ntSwitchAccount() {
		if (blockGuestCallback("ntSwitchAccount")) {
			return;
		}

		if (hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
						switchAccount();
						return;
					}

					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
							sdkInst.switchAccount();
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * With an ngadvert sub-instance, only that one gets the event; otherwise every sub-instance
	 * and then this one.
	 */
	@Override
	public void ntTrackCustomEvent(final String eventId, final String eventParam) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkBase sdkInst;
				if (!sdkInstMap.isEmpty() && sdkInstMap.containsKey("ngadvert")) {
					UniSdkUtils.d(TAG, "call ngadvert");
					sdkInst = sdkInstMap.get("ngadvert");
				} else {
					for (String key : sdkInstMap.keySet()) {
						sdkInst = sdkInstMap.get(key);
						sdkInst.trackCustomEvent(eventId, eventParam);
					}

					sdkInst = SdkBase.this;
				}
				sdkInst.trackCustomEvent(eventId, eventParam);
			}
		});
	}

	/**
	 * 触发用户信息上传
	 */
	@Override
	public void ntUpLoadUserInfo() {
		// Without a context the method returns before the guest check.
		UniSdkUtils.d(TAG, "ntUpLoadUserInfo");

		if (myCtx == null) {
			return;
		}

		if (blockGuestCallback("ntUpLoadUserInfo")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.upLoadUserInfo();
				}
				upLoadUserInfo();
			}
		});
	}

	@Override
	public void ntUpdateAchievement(final String identifier, final int completed) {
		if (blockGuestCallback("ntUpdateAchievement")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.updateAchievement(identifier, completed);
				}
				updateAchievement(identifier, completed);
			}
		});
	}

	@Override
	public void ntUpdateApi(final String api, final String data) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.updateApi(api, data);
				}
				updateApi(api, data);
			}
		});
	}



	/**
	 * Blocked for guests; every sub-instance and then this instance gets the event.
	 */
	@Override
	public void ntUpdateEvent(final String eventName, final int value) {
		if (blockGuestCallback("ntUpdateEvent")) return;

		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				for (String sdkName:sdkInstMap.keySet()) {
					sdkInstMap.get(sdkName).updateEvent(eventName, value);
				}
				updateEvent(eventName, value);	//手动调SDK自己实现的updateEvent()函数
			}
		});
	}
	@Override
	public void ntUpdateRank(final String rankName, final double value) {
		if (blockGuestCallback("ntUpdateRank")) return;

		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				for (String sdkName:sdkInstMap.keySet()) {
					sdkInstMap.get(sdkName).updateRank(rankName, value);
				}
				updateRank(rankName, value);
			}
		});
	}
	/**
	 * Unlike most broadcasts, login instances are told as well.
	 */
	@Override
	public void ntVerifyMobile(final int code) {
		if (blockGuestCallback("ntVerifyMobile")) return;

		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				for (String sdkName:sdkInstMap.keySet()) {
					sdkInstMap.get(sdkName).verifyMobile(code);
				}

                for (String sdkName : loginSdkInstMap.keySet()) {
                    loginSdkInstMap.get(sdkName).verifyMobile(code);
                }

				verifyMobile(code);
			}
		});
	}
	/**
	 * Encrypted-mode consume. It collects every stored per-order record of the current role
	 * (USERINFO_UID) and posts them with the role's RSA blob to UNISDK_CONSUMEORDER_URL. A missing
	 * key, role, created map, record set, blob or URL each end the method with a log.
	 * ConsumeOrderCallback checks the reply against privateData.
	 */
	@Override
	public void ntVerifyOrder() {
		UniSdkUtils.i("UniSDK Base", "ntVerifyOrder");

		//get serverKey
		final String serverKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
		if (TextUtils.isEmpty(serverKey)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_SERVER_KEY is empty");
			return;
		}

		//get roleid
		final String roleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
		if (TextUtils.isEmpty(roleid)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.USERINFO_UID is empty");
			return;
		}

		//ORDERS_CREATED还原为Map
		String strJson = getSharedPrefUniSDKServer().getString("OrdersCreated_" + roleid, "");
		if (TextUtils.isEmpty(strJson)) {
			UniSdkUtils.w("UniSDK Base", "ntVerifyOrder, ORDERS_CREATED is empty for roleid:" + roleid);
			return;
		}
		Map<String,Set<String>> orders_created = new TreeMap<>();
		try {
			byte[] bytes = Base64.decode(strJson, Base64.DEFAULT);
			strJson = new String(bytes, "UTF-8");
            orders_created = StrUtil.jsonToMapSet(strJson);
		} catch (Exception e) {
			UniSdkUtils.e("UniSDK Base", "ntVerifyOrder, jsonToMapSet error:" + e + ", strJson=" + strJson);
			e.printStackTrace();
			return;
		}
		UniSdkUtils.d("UniSDK Base", "ntVerifyOrder, orders_created=" + orders_created);

		//取出每一条order的数据
		Map<String,Object> orderinfo = new TreeMap<>();
		// Orders in the created map that have no stored record are left out.
		for (Map.Entry<String,Set<String>> entry : orders_created.entrySet()) {
			String key = entry.getKey();
			String thisorder = getSharedPrefUniSDKServer().getString(key, "");
			if (!TextUtils.isEmpty(thisorder)) {
				orderinfo.put(key, thisorder);
			}
		}
		if (orderinfo.size()==0) {
			UniSdkUtils.w("UniSDK Base", "ntVerifyOrder, no order to consume for roleid:" + roleid);
			return;
		}

		//将orderinfo的数据转为json字符串,以适合进行HTTP提交
		final String strOrderInfo = StrUtil.mapToJson(orderinfo).toString();

		//获取encrypted
		String encrypted = getSharedPrefUniSDKServer().getString("OrdersEncrypted_" + roleid, "");
		if (TextUtils.isEmpty(encrypted)) {
			UniSdkUtils.e("UniSDK Base", "ntVerifyOrder, ORDERS_ENCRYPTED is empty for roleid:" + roleid);
			return;
		}

		//获取URL
		String url = SdkMgr.getInst().getPropStr("UNISDK_CONSUMEORDER_URL");
		if (TextUtils.isEmpty(url)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_CONSUMEORDER_URL is empty");
			return;
		}

		//private field, 可以填写一些自定义参数,如orderinfo的封装,以便在回调时能够拿出来使用
		Map<String,String> postParams = new TreeMap<>();
		// privateData is millis_NNN, using a counter shared by all instances that wraps to 0 at
		// 1000: a counter at 998 gives _999, and one at 999 gives _000.
		if (++instanceCount >= 1000) instanceCount = 0;
		final String privateData = System.currentTimeMillis()+"_"+String.format("%03d",instanceCount);
		postParams.put("roleid", roleid);
		postParams.put("orderinfo", strOrderInfo);
		postParams.put("encrypted", encrypted);
		postParams.put("privateparam", privateData);

		HTTPQueue.QueueItem queueItem = HTTPQueue.NewQueueItem();
		queueItem.method = "POST";
		queueItem.url = url;
		queueItem.bSync = true;
		queueItem.leftRetry = 0;
		queueItem.setBody(postParams);
		queueItem.keyRSA = serverKey;
		// transParam carries privateData, so the callback can compare it with the privateparam the
		// server echoes.
		queueItem.transParam = privateData;
		queueItem.callback = new ConsumeOrderCallback();
		HTTPQueue.getInstance("PAY").addItem(queueItem);
	}
	/**
	 * Static, so every instance shares it; only ntVerifyOrder advances it.
	 */
	private static int instanceCount = 0;

	@Override
	public void ntvGenericFunctionCall(String json) {

	}
	/**
	 * Uses CONTINUE_CALLER_THREAD; any other value than 2 calls the startup listener directly.
	 */
	public void onClickSplashDone() {
		if (startupListener==null) {
			UniSdkUtils.e("UniSDK Base", "startupListener not set");
			return;
		}

		if (getPropInt("CONTINUE_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					startupListener.onClickSplash();
				}
			});
		} else {
			startupListener.onClickSplash();
		}
	}

	/**
	 * A missing listener is logged at debug level only; delivery follows CONTINUE_CALLER_THREAD.
	 */
	public void onReceivedNotificationDone() {
		UniSdkUtils.d("UniSDK Base", "onReceivedNotificationDone");
		if (receiveMsgListener==null) {
			UniSdkUtils.d("UniSDK Base", "receiveMsgListener null");
			return ;
		}

		if (getPropInt("CONTINUE_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					receiveMsgListener.onReceivedNotification();
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					receiveMsgListener.onReceivedNotification();
				}
			});
		}
	}

	/**
	 * Same routing as onReceivedNotificationDone, for the enter-game event.
	 */
	public void onEnterGameDone(final String id, final String inparam) {
		UniSdkUtils.d("UniSDK Base", "onEnterGameDone");
		if (receiveMsgListener==null) {
			UniSdkUtils.e("UniSDK Base", "receiveMsgListener null");
			return ;
		}

		if (getPropInt("CONTINUE_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					receiveMsgListener.onEnterGame(id, inparam);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					receiveMsgListener.onEnterGame(id, inparam);
				}
			});
		}
	}

	/**
	 * The base has no exit view; ntOpenExitView calls this only when FEATURE_EXIT_VIEW is set.
	 */
	public boolean openExitView() {
		return false;
	}
	/**
	 * EXIT_CALLER_THREAD 2 delivers on the GL thread; any other value calls directly.
	 */
	public void openExitViewFailed() {
		if (exitListener==null) {
			UniSdkUtils.e("UniSDK Base", "exitViewListener not set");
			return;
		}

		if (getPropInt("EXIT_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					exitListener.onOpenExitViewFailed();
				}
			});
		} else {
			exitListener.onOpenExitViewFailed();
		}
	}
	public void queryFriendList() {
	}
	public void queryFriendListInGame() {
	}
	public void queryAvailablesInvitees() {
	}
	public void queryMyAccount() {}
	public void queryRank(QueryRankInfo queryRankInfo) {
	}

	/**
	 * FRIEND_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
	 */
	public void queryFriendListFinished(final List<AccountInfo> list) {
		if (queryFriendListener==null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}

		if (getPropInt("FRIEND_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryFriendListFinished(list);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryFriendListFinished(list);
				}
			});
		}
	}
	/**
	 * Same FRIEND_CALLER_THREAD routing, for the in-game friend list.
	 */
	public void queryFriendListInGameFinished(final List<AccountInfo> list) {
		if (queryFriendListener==null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}

		if (getPropInt("FRIEND_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListInGameFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryFriendListInGameFinished(list);
				};
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListInGameFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryFriendListInGameFinished(list);
				};
			});
		}
	}
	/**
	 * Same FRIEND_CALLER_THREAD routing, for available invitees.
	 */
	public void queryAvailablesInviteesFinished(final List<AccountInfo> list) {
		if (queryFriendListener==null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}

		if (getPropInt("FRIEND_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryAvailablesInviteesFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryAvailablesInviteesFinished(list);
				};
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryAvailablesInviteesFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryAvailablesInviteesFinished(list);
				};
			});
		}
	}
	/**
	 * Same FRIEND_CALLER_THREAD routing, for the player's own account.
	 */
	public void queryMyAccountFinished(final AccountInfo account) {
		if (queryFriendListener==null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}

		if (getPropInt("FRIEND_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryMyAccountFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryMyAccountFinished(account);
				};
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryMyAccountFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryMyAccountFinished(account);
				};
			});
		}
	}
	/**
	 * QUEST_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
	 */
	public void onQuestCompleted(final String userinfo) {
		if (questListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnQuestListener not set");
			return;
		}

		if (getPropInt("QUEST_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQuestCompleted, current thread=" + Thread.currentThread().getId());
					questListener.onQuestCompleted(userinfo);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQuestCompleted, current thread=" + Thread.currentThread().getId());
					questListener.onQuestCompleted(userinfo);
				}
			});
		}
	}
	/**
	 * CONTROLLER_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI
	 * thread. The stick and key callbacks below route the same way.
	 */
	public void onStateEvent(final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onStateEvent, current thread=" + Thread.currentThread().getId());
					controllerListener.onStateEvent(padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onStateEvent, current thread=" + Thread.currentThread().getId());
					controllerListener.onStateEvent(padEvent);
				}
			});
		}
	}
	public void onLeftStick(final float stickX, final float stickY, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onLeftStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onLeftStick(stickX, stickY, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onLeftStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onLeftStick(stickX, stickY, padEvent);
				}
			});
		}
	}
	public void onRightStick(final float stickX, final float stickY, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onRightStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onRightStick(stickX, stickY, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onRightStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onRightStick(stickX, stickY, padEvent);
				}
			});
		}
	}

	public void onKeyUp(final int keyCode, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyUp, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyUp(keyCode, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyUp, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyUp(keyCode, padEvent);
				}
			});
		}
	}
	public void onKeyDown(final int keyCode, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyDown, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyDown(keyCode, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyDown, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyDown(keyCode, padEvent);
				}
			});
		}
	}
	public void onKeyPressure(final int keyCode, final float pressure, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyPressure, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyPressure(keyCode, pressure, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyPressure, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyPressure(keyCode, pressure, padEvent);
				}
			});
		}
	}

    public void prePay() {}
    public abstract void openManager();
    public void openPauseView() {};
    public void openGmView() {};
    public void openNearby() {};
    public void presentQRCodeScanner() {}
    public void presentQRCodeScanner(String channel, int code_type) {}
    /**
     * Runs on a new thread. Without CMCC_PAYTYPE_URL it restores the last saved CMCC_PAYTYPE,
     * keeping the current value when none was saved. Otherwise it GETs
     * url?gameTag=..&gameVersion=..&channelTag=.. and stores data when code is S_OK; any other
     * reply falls back to the saved value.
     */
    public void queryCmccPaytype (){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String gameTag = getPropStr("JF_GAMEID");
				String gameVersion = getPropStr("GAME_VERSION");
				String channelTag = getPropStr("DERIVE_CHANNEL");
				final String cmcc_paytype_url = getPropStr("CMCC_PAYTYPE_URL");
				
				// The preference file is named UNISDK, a different name from the UniSDK file that
				// getSharedPref opens.
				final SharedPreferences _PaytypeUrlPrefs = myCtx.getSharedPreferences("UNISDK", 0);
				if(TextUtils.isEmpty(cmcc_paytype_url)){
					UniSdkUtils.e("UniSDK Base", "CMCC_PAYTYPE_URL is null");
					cmccPaytype = _PaytypeUrlPrefs.getString("CMCC_PAYTYPE", cmccPaytype);
					UniSdkUtils.d("UniSDK Base", "cmcc_paytype:" + cmccPaytype);
					return;
				}
				
				// Values are inserted without URL encoding.
				final String wgetStr = String.format(cmcc_paytype_url + "?gameTag=%s&gameVersion=%s&channelTag=%s", gameTag, gameVersion, channelTag);

				UniSdkUtils.d("UniSDK Base", wgetStr);
				
				NetUtil.wget(wgetStr, new WgetDoneCallback(){

					@Override
					public void ProcessResult(String rs) {
						try {
							if(!TextUtils.isEmpty(rs)){
								JSONObject json = new JSONObject(rs);
								if("S_OK".equals(json.getString("code"))){ //成功之后存储
									cmccPaytype = json.getString("data");
									SharedPreferences.Editor _PaytypeUrlEditor = _PaytypeUrlPrefs.edit();
									_PaytypeUrlEditor.putString("CMCC_PAYTYPE", cmccPaytype);
									_PaytypeUrlEditor.commit();
								} else { //其它读取本地之前保存的
									cmccPaytype = _PaytypeUrlPrefs.getString("CMCC_PAYTYPE", cmccPaytype);
								}
							} else { 
								cmccPaytype = _PaytypeUrlPrefs.getString("CMCC_PAYTYPE", cmccPaytype);
							}
							
							UniSdkUtils.d("UniSDK Base", "cmcc_paytype:" + cmccPaytype);
						}catch (JSONException e) {
							e.printStackTrace();
							UniSdkUtils.e("UniSDK Base", "queryCmccPaytype parse json error");
						}
					}
				});

			}
		}).start();
	}

	protected void queryInventory4PromoCodes(){};
	protected void queryInventory(){};

	protected void queryInviterList() {}

    /**
     * PROTOCOL_FINISH_CALLER_THREAD 2 delivers on the GL thread; any other value calls directly.
     */
    public void protocolFinish(final int code) {
		if (protocolFinishListener != null) {
			if (getPropInt("PROTOCOL_FINISH_CALLER_THREAD", 1)==2 ) {
				runOnGLThread(new Runnable() {
					@Override
					public final void run() {
						UniSdkUtils.i("UniSDK Base", "runOnGLThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId() );
						protocolFinishListener.onProtocolFinish(code);
					}
				});
			} else {
				UniSdkUtils.i("UniSDK Base", "runOnUIThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId() );
				protocolFinishListener.onProtocolFinish(code);
			}
		} else {
			UniSdkUtils.e("UniSDK Base", "OnProtocolFinishListener not set");
		}
	}


	/**
	 * Runnables waiting for a live GL surface; surfaceChanged drains them into glSurfaceView while
	 * busy is true.
	 */
	private BlockingQueue<Runnable> glThreadQueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * True between surfaceCreated and surfaceDestroyed; decides whether runOnGLThread posts at
	 * once or queues.
	 */
	private boolean busy = false;

	/**
	 * RANK_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
	 */
	public void queryRankFinished(final List<AccountInfo> accountList) {
		if (null == queryRankListener) {
			UniSdkUtils.e("UniSDK Base", "QueryRankListener not set");
			return;
		}

		int callerThread = getPropInt("RANK_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "queryRankFinished, current thread=" + Thread.currentThread().getId());
					queryRankListener.onQueryRankFinished(accountList);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "queryRankFinished, current thread=" + Thread.currentThread().getId());
					queryRankListener.onQueryRankFinished(accountList);
				}
			});
		}
	}

	public void querySkuDetails(String skuType, List<String> skuList) {

	}

	/**
	 * The thread choice follows ORDER_CALLER_THREAD; when that is not 2 the listener is called
	 * directly.
	 */
	protected void querySkuDetailsDone(final List<SkuDetailsInfo> skuDetails) {
		if (null == querySkuDetailsListener) {
			UniSdkUtils.e("UniSDK Base", "OnQuerySkuDetailsListener not set");
			return;
		}

		int callerThread = getPropInt("ORDER_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					querySkuDetailsListener.querySkuDetailsFinished(skuDetails);
				}
			});
		} else {
			querySkuDetailsListener.querySkuDetailsFinished(skuDetails);
		}
	}


	public void removeCheckedOrders(final String jsonObj) {

	}

	/**
	 * (3)重置setPropStr()与setPropInt()提供的SDK参数
	 */
	public void resetCommonProp() {
		// Local logout: LOGIN_STAT becomes 0, and the null values remove UIN and SESSION. GAS3_UID
		// stays, so the order code can still fall back to it.
		setPropInt("LOGIN_STAT", 0);
		setPropStr("UIN", null);
		setPropStr("SESSION", null);

		String step = "resetCommonProp";
		JSONObject extraJson = new JSONObject();
		try {
			extraJson.putOpt("step", step);
		} catch (JSONException e) {
			UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
		}
		OrderInfo orderInfo = null;
		saveClientLog(orderInfo, extraJson.toString());
	}

	/**
	 * Returns the instance to its state before setCtx and recurses into each sub-instance before
	 * clearing sdkInstMap. loginSdkInstMap, initChannels and the pending extend-function list are
	 * kept.
	 */
	protected void resetFields() {
		hasInit = false;
		busy = false;

		uiThreadId = 0L;
		myCtx = null;
		loginListener = null;
		orderListener = null;
		logoutListener = null;
		leaveSdkListener = null;
		continueListener = null;
		exitListener = null;
		controllerListener = null;
		queryFriendListener = null;
		querySkuDetailsListener = null;
		shareListener = null;
		pushListener = null;
		queryRankListener = null;
		questListener = null;
		verifyListener = null;
		extendFuncListener = null;

		glSurfaceView = null;

		if (null != glThreadQueue) {
			glThreadQueue.clear();
		}

		if (null != propTable) {
			propTable.clear();
		}

		if (null != cacheTable) {
			cacheTable.clear();
		}

		if (null != propMap) {
			propMap.clear();
		}

		if (null != sdkInstMap) {
			Iterator<String> it = sdkInstMap.keySet().iterator();
			while (it.hasNext()) {
				String sdkName = it.next();
				SdkBase sdkInst = sdkInstMap.get(sdkName);
				sdkInst.resetFields();
			}
			sdkInstMap.clear();
		}
	}

	/**
	 * GL surface就绪时直接投递，否则先放入队列
	 * @param runnable 要在GL线程执行的实例
	 */
	protected void runOnGLThread(Runnable runnable) {
		// Until setGlView registers the surface callback, busy stays false and runnables just wait
		// in glThreadQueue; they run only after surfaceCreated and the next surfaceChanged.
		if (busy) {
			glSurfaceView.queueEvent(runnable);
		} else {
			glThreadQueue.add(runnable);
		}
	}

	/**
	 * Sends one client log event on the UniSDK queue; UNISDK_LOG_STATUS 0 turns it off. The target
	 * is the built-in host, overseas when EB is 1, replaced by JF_CLIENT_LOG_URL and then by
	 * JF_OVERSEA_CLIENT_LOG_URL when set. extraJson seeds the body, and invalid JSON starts an
	 * empty body instead.
	 */
	public void saveClientLog(final OrderInfo orderInfo, final String extraJson) {
		int logStatus = SdkMgr.getInst().getPropInt("UNISDK_LOG_STATUS", 1);
		if (logStatus == 0) {
			return;
		}

		//先用默认值
		String clientLogUrl = "https://applog.logs-main.example/client/sdk/clientlog";
		if(SdkMgr.getInst().getPropInt("EB", -1)==1){
			clientLogUrl = "https://applog.logs-intl.example/client/sdk/clientlog";
		}

		//再用配置的值
		if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL"))) {
			clientLogUrl = SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL");
		}

		//再用海外版的值覆盖
		if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL"))) {
			clientLogUrl = SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL");
		}


		org.json.JSONObject jsonObject = new org.json.JSONObject();
		if (!TextUtils.isEmpty(extraJson)) {
			try {
				jsonObject = new JSONObject(extraJson);
			} catch (JSONException e) {
				UniSdkUtils.e("UniSDK Base", "new JSONObject exception:" + e.getMessage());
			}
		}

		try {
			jsonObject.put("gameid", SdkMgr.getInst().getPropStr("JF_GAMEID"));
			jsonObject.put("uid", SdkMgr.getInst().getPropStr("UIN"));
			jsonObject.put("aid", SdkMgr.getInst().getPropStr("USERINFO_AID"));
			jsonObject.put("roleid", SdkMgr.getInst().getPropStr("USERINFO_UID"));
			jsonObject.put("hostid", SdkMgr.getInst().getPropStr("USERINFO_HOSTID"));
			jsonObject.put("transid", UniSdkUtils.getTransid(myCtx));

			// Order values override the login uid, aid, roleid and hostid only when non-empty.
			// Both money fields are the current price times the count, turned into a string.
			if (orderInfo != null) {
				jsonObject.put("goodsid", orderInfo.getProductId());
				jsonObject.put("goodsname", orderInfo.getProductName());
				jsonObject.put("sn", orderInfo.getOrderId());
				jsonObject.put("orderid", orderInfo.getOrderId());
				jsonObject.put("consumesn", orderInfo.getSdkOrderId());
				jsonObject.put("ordermoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
				jsonObject.put("currency", orderInfo.getOrderCurrency());
				jsonObject.put("paymoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
				jsonObject.put("paycurrency", orderInfo.getOrderCurrency());
				jsonObject.put("orderchannel", orderInfo.getOrderChannel());
				jsonObject.put("orderEtc", orderInfo.getOrderEtc());
				jsonObject.put("signature", orderInfo.getSignature());
				jsonObject.put("webpayment", orderInfo.isWebPayment());
				jsonObject.put("orderstatus", orderInfo.getOrderStatus());

				if (!TextUtils.isEmpty(orderInfo.getUid())) {
					jsonObject.put("uid", orderInfo.getUid());
				}
				if (!TextUtils.isEmpty(orderInfo.getAid())) {
					jsonObject.put("aid", orderInfo.getAid());
				}
				if (!TextUtils.isEmpty(orderInfo.getUserName())) {
					jsonObject.put("roleid", orderInfo.getUserName());
				}
				if (!TextUtils.isEmpty(orderInfo.getServerId())) {
					jsonObject.put("hostid", orderInfo.getServerId());
				}

				// Cart orders add goodscart, parsed from extendJson as a JSON array; a parse
				// failure leaves it out.
				if (orderInfo.isCartOrder()) {
					try {
						jsonObject.putOpt("goodscart", new JSONArray(orderInfo.getExtendJson()));
					} catch (Exception e) {
						//ignore
					}
				}
			}

			jsonObject.put("channel", getChannel());
			jsonObject.put("version", getSDKVersion());
			jsonObject.put("uni_version", getUniSDKVersion());
			jsonObject.put("base_version", SdkMgr.getBaseVersion());
			jsonObject.put("UDID", SdkMgr.getInst().getUdid());
			jsonObject.putOpt("unisdk_deviceid", UniSdkUtils.getUnisdkDeviceId(myCtx));

			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			jsonObject.put("logtime", format1.format(new Date()));
			jsonObject.put("timestamp", format1.format(new Date()));

			// res_code defaults to 200 unless the extra JSON already set one.
			if (!jsonObject.has("res_code")) {
				jsonObject.put("res_code", 200);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			UniSdkUtils.e("UniSDK Base", "saveClientLog fail, JSONException:" + e1.getMessage());
			return;
		}

		UniSdkUtils.d("UniSDK Base", String.format("/saveClientLog url=%s, bodyPairs=%s", clientLogUrl, jsonObject.toString()));

		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		//noinspection SpellCheckingInspection
		item.method = "POST";
		item.url = clientLogUrl;
		item.bSync = Boolean.TRUE;
		item.leftRetry = 0;
		item.setBody(jsonObject.toString());
		item.transParam = "JF_CLIENT_LOG_URL";

		// With JF_LOG_KEY, Gas3-Clientlog-Signature carries an HMAC-SHA256 of the exact body
		// string, so the body must not change after signing.
		String key = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
		if (!TextUtils.isEmpty(key)) {
			Map<String, String> header = new HashMap<String, String>();

			try {
				String strSignature = Crypto.hmacSHA256Signature(key, jsonObject.toString());
				header.put("Gas3-Clientlog-Signature", strSignature);
			} catch (Exception e) {
				UniSdkUtils.d("UniSDK Base", "hmacSHA256Signature exception:" + e.getMessage());
			}
			item.setHeaders(header);
		} else {
			UniSdkUtils.d("UniSDK Base", "JF_CLIENT_KEY empty");
		}
		HTTPQueue.getInstance("UniSDK").addItem(item);
	}

	/**
	 * Encrypts a JF log map and queues it with 50 retries. gameid, url and JF_LOG_KEY are all
	 * required. The key given to Crypto.aesEncrypt is the base64 of the log key's UTF-8 bytes, and
	 * the base64 ciphertext is sent as data beside gameid.
	 */
	public void saveLogToJF(Map<String, Object> params, String url) {
		UniSdkUtils.i("UniSDK Base", "saveLogToJF, params=" + params);

		if (!params.containsKey("gameid")) {
			UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
			return;
		}
		String strGameId = (String) params.get("gameid");
		if (TextUtils.isEmpty(strGameId)) {
			UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
			return;
		}

		if (TextUtils.isEmpty(url)) {
			UniSdkUtils.e("UniSDK Base", "no JF_OPEN_LOG_URL or JF_PAY_LOG_URL");
			return;
		}

		String key = SdkMgr.getInst().getPropStr("JF_LOG_KEY");

		if (TextUtils.isEmpty(key)) {
			UniSdkUtils.e("UniSDK Base", "no JF_LOG_KEY");
			return;
		}

		String strJson = StrUtil.mapToJson(params).toString();
		UniSdkUtils.d("UniSDK Base", "saveLogToJF, strJson=" + strJson);

		String strLogData = null;
		try {
			String key64 = Base64.encodeToString(key.getBytes("UTF-8"), Base64.DEFAULT);
			byte[] logData = Crypto.aesEncrypt(strJson.getBytes("UTF-8"), key64);
			strLogData = Base64.encodeToString(logData, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			UniSdkUtils.e("UniSDK Base", "saveLogToJF, AES encrypt error:" + e);
			return;
		}

		Map<String, String> bodyPairs = new TreeMap<String, String>();
		bodyPairs.put("gameid", strGameId);
		bodyPairs.put("data", strLogData);

		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		//noinspection SpellCheckingInspection
		item.method = "POST";
		item.url = url;
		item.bSync = Boolean.TRUE;
		item.leftRetry = 50;
		item.setBody(bodyPairs);
		// Open and pay logs both use the tag JF_PAY_LOG_URL.
		item.transParam = "JF_PAY_LOG_URL";

		HTTPQueue.getInstance("UniSDK").checkResend();
		HTTPQueue.getInstance("UniSDK").addItem(item);
	}

	/**
	 * First-open log. pay_channel is getPayChannel, or the main channel when that is empty, and
	 * the money fields are JSON null. Without APP_CHANNEL an alert is shown and nothing is sent.
	 * The URL is JF_OPEN_LOG_URL or the built-in host, overridden by JF_OVERSEA_OPEN_LOG_URL.
	 */
	public void saveLogToJFOnOpen() {
		GamerInterface sdkMgr = SdkMgr.getInst();
		Map<String, Object> logLines = new TreeMap<String, Object>();
		logLines.put("gameid", sdkMgr.getPropStr("JF_GAMEID"));

		String channel = sdkMgr.getPayChannel();
		if (TextUtils.isEmpty(channel)) {
			channel = sdkMgr.getChannel();
		}
		logLines.put("pay_channel", channel);

		String appChannel = sdkMgr.getPropStr("APP_CHANNEL");
		if (TextUtils.isEmpty(appChannel)) {
			StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
			return;
		}
		logLines.put("app_channel", appChannel);

		logLines.put("udid", sdkMgr.getUdid());
		logLines.put("platform", sdkMgr.getPlatform());

		logLines.put("ordermoney", JSONObject.NULL);
		logLines.put("currency", JSONObject.NULL);
		logLines.put("paymoney", JSONObject.NULL);
		logLines.put("paycurrency", JSONObject.NULL);

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		logLines.put("logtime", format1.format(new Date()));
		logLines.put("sdkversion", getSDKVersion(channel));

		String openLogUrlTmp = "https://applog.logs-main.example/client/sdk/open_log";
		if(SdkMgr.getInst().getPropInt("EB", -1)==1){
			openLogUrlTmp = "https://applog.logs-intl.example/client/sdk/open_log";
		}

		String openLogUrl;
		if (!TextUtils.isEmpty(sdkMgr.getPropStr("JF_OPEN_LOG_URL"))) {
			openLogUrl = sdkMgr.getPropStr("JF_OPEN_LOG_URL");
		} else {
			openLogUrl = openLogUrlTmp;
		}

		if (!TextUtils.isEmpty(sdkMgr.getPropStr("JF_OVERSEA_OPEN_LOG_URL"))) {
			openLogUrl = sdkMgr.getPropStr("JF_OVERSEA_OPEN_LOG_URL");
		}

		saveLogToJF(logLines, openLogUrl);
	}

	/**
	 * Pay log for a successful order. isonline is "true" when HAS_PAY_CB is 1 or unset and "false"
	 * otherwise. The URL follows the open-log rules with the PAY keys.
	 */
	public void saveLogToJFOnPay(OrderInfo orderInfo) {
		GamerInterface sdkMgr = SdkMgr.getInst();
		Map<String, Object> logLines = new TreeMap<String, Object>();
		logLines.put("gameid", sdkMgr.getPropStr("JF_GAMEID"));

		String channel = orderInfo.getOrderChannel();
		logLines.put("pay_channel", channel);

		String appChannel = sdkMgr.getPropStr("APP_CHANNEL");
		if (TextUtils.isEmpty(appChannel)) {
			StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
			return;
		}
		logLines.put("app_channel", appChannel);

		logLines.put("udid", sdkMgr.getUdid());
		logLines.put("platform", sdkMgr.getPlatform());
		int hasPayDone = getPropInt("HAS_PAY_CB", 1);
		String isOnline = (1 == hasPayDone) ? "true" : "false";
		logLines.put("isonline", isOnline);

		logLines.put("goodsid", orderInfo.getProductId());
		logLines.put("goodsname", orderInfo.getProductName());
		logLines.put("sn", orderInfo.getOrderId());
		logLines.put("consumesn", orderInfo.getSdkOrderId());
		logLines.put("ordermoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
		logLines.put("currency", orderInfo.getOrderCurrency());
		logLines.put("paymoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
		logLines.put("paycurrency", orderInfo.getOrderCurrency());

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		logLines.put("logtime", format1.format(new Date()));

		logLines.put("sdkversion", getSDKVersion(channel));
		logLines.put("extendjson", orderInfo.getExtendJson());

		String payLogUrlTmp = "https://applog.logs-main.example/client/sdk/pay_log";
		if(SdkMgr.getInst().getPropInt("EB", -1)==1){
			payLogUrlTmp = "https://applog.logs-intl.example/client/sdk/pay_log";
		}

		String payLogUrl;
		if (!TextUtils.isEmpty(sdkMgr.getPropStr("JF_PAY_LOG_URL"))) {
			payLogUrl = sdkMgr.getPropStr("JF_PAY_LOG_URL");
		} else {
			payLogUrl = payLogUrlTmp;
		}

		if (!TextUtils.isEmpty(sdkMgr.getPropStr("JF_OVERSEA_PAY_LOG_URL"))) {
			payLogUrl = sdkMgr.getPropStr("JF_OVERSEA_PAY_LOG_URL");
		}

		saveLogToJF(logLines, payLogUrl);
	}

	public void scannerQRCode(String schemeOrCode) {
	}

	/**
	 * Lifecycle hooks that the handleOn* fan-out calls; the base does nothing in any of them.
	 */
	public void sdkOnActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void sdkOnBackPressed() {
	}

	public void sdkOnConfigurationChanged(Configuration newConfig) {
	}

	public void sdkOnCreate(Bundle savedInstanceState) {
	}

	public boolean sdkOnKeyDown(int keyCode, KeyEvent e) {
		return false;
	}

	public void sdkOnLowMemory() {
	}

	public void sdkOnNewIntent(Intent intent) {
	}

	public void sdkOnPause() {
	}

	public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void sdkOnRestart() {
	}

	public void sdkOnRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void sdkOnResume() {
	}

	public void sdkOnSaveInstanceState(Bundle outState) {
	}

	public void sdkOnStart() {
	}

	public void sdkOnStop() {
	}

	public void sdkOnUserLeaveHint() {
	}

	public void sdkOnWindowFocusChanged(boolean hasFocus) {
	}

	protected void selectChannelOption(int initType) {
	}

	/**
	 * PUSH_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
	 */
	public void selectChannelOptionFinished(final boolean ret) {
		if (null == connectListener) {
			UniSdkUtils.e("UniSDK Base", "connectListener not set");
			return;
		}

		int callerThread = getPropInt("PUSH_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onSelectChannelOptionFinished(ret);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onSelectChannelOptionFinished(ret);
				}
			});
		}
	}

	protected void sendLocalNotification(String jsonMessage) {
	}

	/**
	 * Same PUSH_CALLER_THREAD routing, for local notifications.
	 */
	public void sendLocalNotificationFinished(final int ret) {
		if (null == pushListener) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		int callerThread = getPropInt("PUSH_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendLocalNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendLocalNotificationFinished(ret);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendLocalNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendLocalNotificationFinished(ret);
				}
			});
		}
	}

	protected void sendProfile(String channelUid, boolean isRSA) {
	}

	protected void sendPushNotification(String jsonMessage, List<String> targetChannelUids) {
	}

	/**
	 * Same PUSH_CALLER_THREAD routing, for push notifications.
	 */
	@SuppressWarnings("unused")
	public void sendPushNotificationFinished(final boolean ret) {
		if (null == pushListener) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		int callerThread = getPropInt("PUSH_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendPushNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendPushNotificationFinished(ret);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendPushNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendPushNotificationFinished(ret);
				}
			});
		}
	}

	/**
	 * Passes the listener to every instance first; each one stores the thread choice in its own
	 * CODESCANNER_CALLER_THREAD.
	 */
	public void setCodeScannerListener(OnCodeScannerListener listener, int callerThread) {
		for (String channelName : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(channelName);
			sdkInst.setCodeScannerListener(listener, callerThread);
		}

		for (String channelName : loginSdkInstMap.keySet()) {
			SdkBase loginInst = loginSdkInstMap.get(channelName);
			loginInst.setCodeScannerListener(listener, callerThread);
		}

		codeScannerListener = listener;
		setPropInt("CODESCANNER_CALLER_THREAD", callerThread);
	}

	@SuppressWarnings("SameParameterValue")
	public void setConnectListener(OnConnectListener listener, int callerThread) {
		for (String channelName : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(channelName);
			sdkInst.setConnectListener(listener, callerThread);
			sdkInst.setPropInt("PUSH_CALLER_THREAD", callerThread);
		}

		for (String channelName : loginSdkInstMap.keySet()) {
			SdkBase loginInst = loginSdkInstMap.get(channelName);
			loginInst.setConnectListener(listener, callerThread);
		}

		connectListener = listener;
		setPropInt("PUSH_CALLER_THREAD", callerThread);
	}

	/**
	 * Reaches login instances only, not sdkInstMap.
	 */
	public void setContinueListener(OnContinueListener listener, int callerThread) {
		for (String channelName : loginSdkInstMap.keySet()) {
			SdkBase loginInst = loginSdkInstMap.get(channelName);
			loginInst.setContinueListener(listener, callerThread);
		}

		continueListener = listener;
		setPropInt("CONTINUE_CALLER_THREAD", callerThread);
	}

	/**
	 * Every instance stores the same listener and its own CONTROLLER_CALLER_THREAD.
	 */
	public void setControllerListener(final OnControllerListener listener, final int callerThread) {
		for (String channelName : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(channelName);
			sdkInst.setControllerListener(listener, callerThread);
		}

		for (String channelName : loginSdkInstMap.keySet()) {
			SdkBase loginInst = loginSdkInstMap.get(channelName);
			loginInst.setControllerListener(listener, callerThread);
		}

		controllerListener = listener;
		setPropInt("CONTROLLER_CALLER_THREAD", callerThread);
	}

	private OnStartupListener onStartupListener = null;
	private OnLoginDoneListener onLoginDoneListener = null;
	private OnLeaveSdkListener onLeaveSdkListener = null;
	private OnContinueListener onContinueListener = null;
	private OnExtendFuncListener onExtendFuncListener = null;

	/**
	 * Stores the context, also on instances already added, and loads config from assets in three
	 * passes: ntunisdk_config or ntunisdk.cfg (EB, NO_ANDROIDID), ntunisdk_common_data, then
	 * <channel>_data, which may be base64. Because doConfigVal never overwrites, earlier passes
	 * win. It then merges deep-link params, records SDK versions, starts the contract-flag thread,
	 * sets DEVICE_ID and UDID from the advertising id, and settles APP_CHANNEL.
	 */
	@SuppressWarnings("deprecation")
	public void setCtx(Context ctx) {
		myCtx = ctx;

		// 把ctx派发到子sdk的实例
		for (String key : sdkInstMap.keySet()) {
			SdkBase v = sdkInstMap.get(key);
			if (v != null) {
				v.myCtx = ctx;
			}
		}
		for (String key : loginSdkInstMap.keySet()) {
			SdkBase v = loginSdkInstMap.get(key);
			if (v != null) {
				v.myCtx = ctx;
			}
		}
		// 从asset中加载
		AssetManager assetMgr = myCtx.getAssets();
		InputStream in = null;

		String filename = "ntunisdk_config";

		// ntunisdk_config is tried first; ntunisdk.cfg only when the first cannot be opened.
		try { in = assetMgr.open(filename, AssetManager.ACCESS_BUFFER); } catch (Exception e) {
			UniSdkUtils.i("UniSDK Base", "fail to read ntunisdk_config, try ntunisdk.cfg");
		}

		String cfgstr = null;
		// 流为空或文件为空时不再处理
		boolean checkCfg = false;
		try {
			if (in == null) {
				filename = "ntunisdk.cfg";
				in = assetMgr.open(filename, AssetManager.ACCESS_BUFFER);
			}
			if (in == null) {
				UniSdkUtils.d("UniSDK Base", "ntunisdk_config/ntunisdk.cfg null");
			} else {
				// The whole asset is read in one read sized by available(); an empty file is
				// skipped.
				int len = in.available();
				if (len != 0) {
					byte[] buffer = new byte[len];
					in.read(buffer);
					cfgstr = new String(buffer, "UTF-8");
					checkCfg = true;
				}
			}
		} catch (IOException e) {
			UniSdkUtils.i("UniSDK Base", "ntunisdk_config/ntunisdk.cfg config not found");
			// A file that cannot be read sets checkCfg while cfgstr is still null, which only
			// logs.
			checkCfg = true;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) {}
			}
		}
		if (checkCfg) {
			if (cfgstr == null) UniSdkUtils.d("UniSDK Base", filename + " is null");
			else {
				UniSdkUtils.d("UniSDK Base", cfgstr);
				// Full-width colons and curly quotes only draw a warning; parsing still goes ahead
				// and fails if they break the JSON.
				if (cfgstr.contains("：") || cfgstr.contains("“") || cfgstr.contains("”")) {
					UniSdkUtils.e("UniSDK Base", filename + "包含中文特殊字符");
				}
				JSONTokener jsonTokener = new JSONTokener(cfgstr);
				try {
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					doConfigVal(jsonObject, "EB", false);
					doConfigVal(jsonObject, "NO_ANDROIDID", false);
				} catch (JSONException e) {
					UniSdkUtils.i("UniSDK Base", "ntunisdk_config/ntunisdk.cfg config parse to json error");
				}
			}
		}

		cfgstr = null;
		in = null;
		checkCfg = false;
		filename = "ntunisdk_common_data";
		assetMgr = this.myCtx.getAssets();

		try {
			in = assetMgr.open(filename, AssetManager.ACCESS_BUFFER);

			if (in == null) {
				UniSdkUtils.d("UniSDK Base", filename + " null");
			} else {
				int len = in.available();
				if (len != 0) {
					byte[] buffer = new byte[len];
					in.read(buffer);
					cfgstr = new String(buffer, "UTF-8");
					checkCfg = true;
				}
			}
		} catch (IOException e) {
			UniSdkUtils.i("UniSDK Base", filename + " config not found");
			checkCfg = true;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) {}
			}
		}

		if (checkCfg) {
			if (cfgstr == null) UniSdkUtils.d("UniSDK Base", filename + " is null");
			else {
				UniSdkUtils.d("UniSDK Base", cfgstr);
				if (cfgstr.contains("：") || cfgstr.contains("“") || cfgstr.contains("”")) {
					UniSdkUtils.e("UniSDK Base", filename + "包含中文特殊字符");
				}
				JSONTokener jsonTokener = new JSONTokener(cfgstr);
				try {
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

					// APP_CHANNEL comes from ChannelReader first; the config value is used only
					// when the package carries none.
					if (TextUtils.isEmpty(this.getAppChannel())) {
						String appChannel = ChannelReader.readChannel(this.myCtx);
						if (!TextUtils.isEmpty(appChannel)) {
							// 取到的渠道非空则直接使用,不再读配置值
							propTable.put("APP_CHANNEL", appChannel);
						} else {
							doConfigVal(jsonObject, "APP_CHANNEL", false);
						}
					}
					doConfigVal(jsonObject, "JF_GAMEID");
					doConfigVal(jsonObject, "XM_GAMEID");
					doConfigVal(jsonObject, "YY_GAMEID");
					doConfigVal(jsonObject, "DEBUG_MODE");
					//测试日志
					doConfigVal(jsonObject, "DEBUG_LOG");
					doConfigVal(jsonObject, "UNISDK_LOG_STATUS");
					doConfigVal(jsonObject, "JF_LOG_KEY");
					doConfigVal(jsonObject, "JF_OPEN_LOG_URL");
					doConfigVal(jsonObject, "JF_PAY_LOG_URL");
					doConfigVal(jsonObject, "JF_CLIENT_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_OPEN_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_PAY_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_CLIENT_LOG_URL");
					// gas3接入
					doConfigVal(jsonObject, "UNISDK_JF_GAS3");
					doConfigVal(jsonObject, "UNISDK_JF_GAS3_WEB");
					doConfigVal(jsonObject, "UNISDK_JF_GAS3_URL");
				} catch (JSONException e) {
					UniSdkUtils.i("UniSDK Base", filename + " config parse to json error");
				}
			}
		}

		cfgstr = null;
		in = null;
		checkCfg = false;
		filename = getChannel() + "_data";

		assetMgr = myCtx.getAssets();

		try {
			in = assetMgr.open(filename, AssetManager.ACCESS_BUFFER);
			if (in == null) {
				UniSdkUtils.d("UniSDK Base", filename + " open fail");
			} else {
				int len = in.available();
				if (len != 0) {
					byte[] buffer = new byte[len];
					in.read(buffer);
					cfgstr = new String(buffer, "UTF-8");
					checkCfg = true;
					in.close();
				} else {
					UniSdkUtils.w("UniSDK Base", filename + " is empty");
				}
			}
		} catch (IOException e) {
			UniSdkUtils.i("UniSDK Base", filename + " read exception");
			checkCfg = true;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) {}
			}
		}

		if (checkCfg) {
			if (TextUtils.isEmpty(cfgstr)) {
				UniSdkUtils.d("UniSDK Base", filename + " is empty");
			} else {
				try {
					// The channel file may be base64. When StrUtil.isBase64 says so it is decoded
					// first, and a decode failure keeps the raw text.
					if (StrUtil.isBase64(cfgstr)) {
						cfgstr = new String(Base64.decode(cfgstr, Base64.DEFAULT), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (cfgstr.contains("：") || cfgstr.contains("“") || cfgstr.contains("”")) {
					UniSdkUtils.e("UniSDK Base", filename + "包含中文特殊字符");
				}
				JSONTokener jsonTokener = new JSONTokener(cfgstr);
				try {
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					// 先转换SERVER_KEY
					doConfigVal(jsonObject, "UNISDK_SERVER_KEY", false);
					// setKey receives the server key before the validated values below are read.
					StrUtil.setKey(getPropStr("UNISDK_SERVER_KEY"));

					doConfigVal(jsonObject, "GAMEID", false);
					doConfigVal(jsonObject, "APP_KEY");
					doConfigVal(jsonObject, "APP_SECRET");
					doConfigVal(jsonObject, "APPID");
					doConfigVal(jsonObject, "APP_NAME", false);
					doConfigVal(jsonObject, "APP_LOCATION");
					doConfigVal(jsonObject, "APP_VERSION", false);
					doConfigVal(jsonObject, "SCR_ORIENTATION", false);
					doConfigVal(jsonObject, "CPID");
					doConfigVal(jsonObject, "CP_KEY");
					doConfigVal(jsonObject, "SERVER_ID");
					doConfigVal(jsonObject, "PAY_CB_URL", false);
					doConfigVal(jsonObject, "RSA_PRIVATE");
					doConfigVal(jsonObject, "RSA_PUBLIC");
					doConfigVal(jsonObject, "SDK_UPDATE_CHECK_STRICT");

					doConfigVal(jsonObject, "BUOY_PRIVATEKEY");

					doConfigVal(jsonObject, "USER_ID");
					doConfigVal(jsonObject, "PACKET_ID");
					doConfigVal(jsonObject, "EXCHANGE_RATE");
					doConfigVal(jsonObject, "EXCHANGE_UNIT");
					doConfigVal(jsonObject, "CHANNEL_ID");
					doConfigVal(jsonObject, "SPLASH");
					doConfigVal(jsonObject, "SPLASH_TIME");
					doConfigVal(jsonObject, "SPLASH_COLOR");
					doConfigVal(jsonObject, "SPLASH_SECOND");
					doConfigVal(jsonObject, "DEBUG_MODE"); // 调试模式标识
					// 测试日志
					doConfigVal(jsonObject, "DEBUG_LOG");

					if (TextUtils.isEmpty(this.getAppChannel())) {
						String appChannel = ChannelReader.readChannel(this.myCtx);
						if (!TextUtils.isEmpty(appChannel)) {
							// 取到的渠道非空则直接使用,不再读配置值
							propTable.put("APP_CHANNEL", appChannel);
						} else {
							doConfigVal(jsonObject, "APP_CHANNEL", false);
						}
					}
					doConfigVal(jsonObject, "LAUNCHER_NAME");

					//基础分析SDK
					doConfigVal(jsonObject, "APPSFLYER_DEV_KEY");
					doConfigVal(jsonObject, "ADVERTISER_APPID");

					doConfigVal(jsonObject, "TIMELINE_KEY");
					doConfigVal(jsonObject, "PLATFORM_KEY");

					doConfigVal(jsonObject, "GAME_REGION");
					doConfigVal(jsonObject, "CN");
					doConfigVal(jsonObject, "AS");
					doConfigVal(jsonObject, "US");
					doConfigVal(jsonObject, "SA");

					// 游戏引擎类型
					doConfigVal(jsonObject, "GAME_ENGINE");
					doConfigVal(jsonObject, "CC_SHOW_FPS_SETTING"); // cocos帧率
					doConfigVal(jsonObject, "CC_DEFAULT_FPS"); // cocos 帧率具体值

					// 游戏计费类型
					doConfigVal(jsonObject, "PAYTYPE");
					// 游戏计费码
					doConfigVal(jsonObject, "PAYCODE");
					// 是否月卡计费
					doConfigVal(jsonObject, "MONTHTYPE");
					// 游戏联运
					doConfigVal(jsonObject, "LIANYUN");
					// 支付充值回调
					doConfigVal(jsonObject, "SINGLE_CB", false);

					doConfigVal(jsonObject, "DK_APPID");
					doConfigVal(jsonObject, "DK_APP_KEY");

					// 分享相关参数
					doConfigVal(jsonObject, "SHARE_QQ_API");
					doConfigVal(jsonObject, "SHARE_WEIBO_API");
					doConfigVal(jsonObject, "SHARE_WEIXIN_API");
					doConfigVal(jsonObject, "SHARE_YIXIN_API");

					// 外接登录相关配置
					doConfigVal(jsonObject, "ENABLE_EXLOGIN_GUEST");
					doConfigVal(jsonObject, "ENABLE_EXLOGIN_WEIBO");
					doConfigVal(jsonObject, "ENABLE_EXLOGIN_MOBILE");
					doConfigVal(jsonObject, "ENABLE_EXLOGIN_GOOGLEPLUS");

					// 数据上报模块
					doConfigVal(jsonObject, "DATA_REPORT_MODE");

					doConfigVal(jsonObject, "GAME_NAME", false);

					doConfigVal(jsonObject, "RETRIEVE_USER");

					doConfigVal(jsonObject, "DOMAIN");

					doConfigVal(jsonObject, "QQ_APPID");
					doConfigVal(jsonObject, "QQ_APP_KEY");
					doConfigVal(jsonObject, "WX_APPID");
					doConfigVal(jsonObject, "WX_APP_KEY");
					doConfigVal(jsonObject, "WEIBO_SSO_APP_KEY"); // 新浪sso配置项
					doConfigVal(jsonObject, "WEIBO_SSO_URL", false);
					doConfigVal(jsonObject, "OFFER_ID");
					doConfigVal(jsonObject, "VERIFY_MODE");

					doConfigVal(jsonObject, "REQUEST_UNISDK_SERVER"); // 是否需要请求unisdk server的标记位
					doConfigVal(jsonObject, "UNISDK_CREATEORDER_URL");
					doConfigVal(jsonObject, "UNISDK_QUERYORDER_URL");
					doConfigVal(jsonObject, "UNISDK_CONSUMEORDER_URL");

					doConfigVal(jsonObject, "LANGUAGE_CODE");
					doConfigVal(jsonObject, "COUNTRY_CODE");

					doConfigVal(jsonObject, "PURCHASE_REG_SERVER");

					// 开屏界面类型
					doConfigVal(jsonObject, "SPLASH_TYPE");

					// 是否需要执行判断paysdk type
					doConfigVal(jsonObject, "REQUEST_CMCC_PAYTYPE");
					// 如果执行判断失败的话，默认返回什么
					doConfigVal(jsonObject, "DEFAULT_CMCC_PAYTYPE");
					// 游戏版本号
					doConfigVal(jsonObject, "GAME_VERSION");
					// 衍生渠道
					doConfigVal(jsonObject, "DERIVE_CHANNEL");
					// 从哪里获取paytype
					doConfigVal(jsonObject, "CMCC_PAYTYPE_URL");
					doConfigVal(jsonObject, "UNISDK_LOG_STATUS");
					doConfigVal(jsonObject, "JF_LOG_KEY");
					doConfigVal(jsonObject, "JF_OPEN_LOG_URL");
					doConfigVal(jsonObject, "JF_PAY_LOG_URL");
					doConfigVal(jsonObject, "JF_CLIENT_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_OPEN_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_PAY_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_CLIENT_LOG_URL");
					// These repeat the common-data keys; since common data was read first, they
					// apply only to keys it lacked.
					doConfigVal(jsonObject, "JF_GAMEID");
					doConfigVal(jsonObject, "XM_GAMEID");
					doConfigVal(jsonObject, "YY_GAMEID");

					doConfigVal(jsonObject, "HAS_PAY_CB"); // 是否需要游戏服务器支付回调

					doConfigVal(jsonObject, "NEED_PLAY_GAME_SERVICE"); // 是否需要使用play game service
					doConfigVal(jsonObject, "UNISDK_SERVER_URL", false); // 客户端请求unisdk server的地址

					doConfigVal(jsonObject, "ENABLE_UNISDK_GUEST_DISCONNECT");
					doConfigVal(jsonObject, "ENABLE_UNISDK_GUEST_UI"); // 游客登录是否显示UI

					doConfigVal(jsonObject, "FLOATBTN_CLOSED");
					doConfigVal(jsonObject, "FLOAT_BTN_POS"); // 悬浮球位置

					doConfigVal(jsonObject, "UPDATE_CHECK_URL", false); // 自拉更新检测地址
					doConfigVal(jsonObject, "UPDATE_DOWNLOAD_URL", false);
					doConfigVal(jsonObject, "UNISDK_SERVER_MODE"); // unisdk
					// server选择线上/测试
					doConfigVal(jsonObject, "UNISDK_SERVER_EXTPARAM"); // unisdk
					// server请求extparam信息
					doConfigVal(jsonObject, "UNISDK_EXT_INFO");

					// 扫码支付地址
					doConfigVal(jsonObject, "CODE_SCANNER_PAY_URL");

					doConfigVal(jsonObject, "ENABLE_TV");

					doConfigVal(jsonObject, "EXTERNAL_OP_LIST");

					// 预置权限
					doConfigVal(jsonObject, "REMOVE_PERMISSION_LIST");

					doConfigVal(jsonObject, "UNISDK_JF_GAS3");
					doConfigVal(jsonObject, "UNISDK_JF_GAS3_WEB");
					doConfigVal(jsonObject, "UNISDK_JF_GAS3_URL");

					// 自定义皮肤
					doConfigVal(jsonObject, "SKIN_TYPE");

					doConfigVal(jsonObject, "USR_NAME", false);

					doConfigVal(jsonObject, "OVERSEA_CHANNEL");
					doSepcialConfigVal(jsonObject);
				} catch (JSONException e) {
					UniSdkUtils.i("UniSDK Base", getChannel() + "_data" + " config parse to json error");
				}

			}
		}
		// Deep-link params are merged with putAll, so they overwrite any config value of the same
		// name.
		propTable.putAll(DeepLinkParams.getParams());
		propTable.put("unisdk_sdk_version_base", SdkMgr.getBaseVersion());
		propTable.put("unisdk_sdk_version_common", SdkMgr.getBaseVersion());
		// 获取非托管渠道sdk版本号
		if (!TextUtils.isEmpty(getSDKVersion())) {
			// The own channel's version is recorded as unisdk_sdk_version_<channel> here and on
			// the manager; the null check covers the time when SdkMgr has no instance yet.
			try {
				propTable.put("unisdk_sdk_version_" + getChannel(), getSDKVersion());
				if (SdkMgr.getInst() != null) {
					SdkMgr.getInst().setPropStr("unisdk_sdk_version_" + getChannel(), getSDKVersion());
				}
			} catch (Throwable t) {

			}
		}
		// 托管渠道在子类里getContractFlag()
		new Thread(new Runnable() {
			@Override
			public void run() {
				// getContractFlag runs off the UI thread, and the base returns "". Hashtable
				// rejects null, so a null flag throws and is swallowed.
				try {
					propTable.put("unisdk_contract_flag", getContractFlag());
					if (SdkMgr.getInst() != null) {
						SdkMgr.getInst().setPropStr("unisdk_contract_flag", getContractFlag());
					}
				} catch (Throwable t) {

				}
			}
		}).start();

		// Only an Activity context gets DEVICE_ID and UDID from UniSdkUtils.getGaid (unknown when
		// empty) and the uiThreadId capture.
		if (myCtx instanceof Activity) {
			String googlecode = UniSdkUtils.getGaid(myCtx, this);
			UniSdkUtils.e("toGetGaid", googlecode + "");
			// googlecode可能为空
			if (TextUtils.isEmpty(googlecode)) {
				googlecode = "unknown";
			}
			setPropStr("DEVICE_ID", googlecode);
			setPropStr("UDID", googlecode);

			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					uiThreadId = Thread.currentThread().getId();
				}
			});
		}
		// APP_CHANNEL always ends non-null: readAppChannel's value, or "", is stored when every
		// earlier source gave nothing.
		if (getAppChannel() == null || "".equals(getAppChannel())) {
			String distributionId = readAppChannel();
			if (!TextUtils.isEmpty(distributionId)) {
				propTable.put("APP_CHANNEL", distributionId);
			} else {
				propTable.put("APP_CHANNEL", "");
			}
		}
	}


    public abstract void upLoadUserInfo();

    /**
     * 1 marks logged in for hasLogin; resetCommonProp sets it back to 0.
     */
    public void setLoginStat(int stat){
        setPropInt("LOGIN_STAT", stat);
    }

    /**
     * Reaches login instances only, and stores the thread choice under LOGIN_CALLER_THREAD, the
     * key setLoginListener also writes.
     */
    @Override
    public void setStartupListener(final OnStartupListener l, int callerThread)
    {
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setStartupListener(l, callerThread);
        this.startupListener = l;
        setPropInt("LOGIN_CALLER_THREAD", callerThread);
    }

    @Override
    public void setDebugMode(boolean debug)
    {
        //do nothing
    }

    /**
     * The thread choice follows CONTINUE_CALLER_THREAD; any other value than 2 calls the listener
     * directly.
     */
    public void startupDone()
    {
        if( this.startupListener == null )
        {
            UniSdkUtils.e(TAG, "startupListener not set");
            return;
        }

        if( 2 == this.getPropInt("CONTINUE_CALLER_THREAD", 1) )
        {
            this.runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    startupListener.startupDone();
                }
            });
        }
        else
        {
            this.startupListener.startupDone();
        }
    }

    /**
     * Not passed to other instances; only this instance's notifyLoginDone uses it.
     */
    @Override
    public void setLoginListener(final OnLoginDoneListener l, int callerThread)
    {
        this.loginListener = l;
        setPropInt("LOGIN_CALLER_THREAD", callerThread);
    }

    /**
     * Every instance stores the listener and its own FRIEND_CALLER_THREAD.
     */
    @Override
    public void setQueryFriendListener(QueryFriendListener l, int callerThread) {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setQueryFriendListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setQueryFriendListener(l, callerThread);
        this.queryFriendListener = l;
        setPropInt("FRIEND_CALLER_THREAD", callerThread);
    }

    @Override
    public void setQueryRankListener(QueryRankListener l, int callerThread) {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setQueryRankListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setQueryRankListener(l, callerThread);
        this.queryRankListener = l;
        setPropInt("RANK_CALLER_THREAD", callerThread);
    }

    @Override
    public void setLogoutListener(final OnLogoutDoneListener l, int callerThread)
    {
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setLogoutListener(l, callerThread);
        this.logoutListener = l;
        setPropInt("LOGOUT_CALLER_THREAD", callerThread);
    }

    @Override
    public void setOnProtocolFinishListener(OnProtocolFinishListener l, int callerThread)
    {
        this.protocolFinishListener = l;
        setPropInt("PROTOCOL_FINISH_CALLER_THREAD", callerThread);
    }

    @Override
    public void setShareListener(OnShareListener l, int callerThread)
    {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setShareListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setShareListener(l, callerThread);
        this.shareListener = l;
        setPropInt("SHARE_CALLER_THREAD", callerThread);
    }

    /**
     * Sub-instances also get PUSH_CALLER_THREAD set directly, the same key setConnectListener
     * writes.
     */
    @Override
    public void setPushListener(OnPushListener l, int callerThread)
    {
        for(String gameid : this.sdkInstMap.keySet()) {
            SdkBase sdkBase = this.sdkInstMap.get(gameid);
            sdkBase.setPushListener(l, callerThread);
            sdkBase.setPropInt("PUSH_CALLER_THREAD", callerThread);
        }
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setPushListener(l, callerThread);
        this.pushListener = l;
        setPropInt("PUSH_CALLER_THREAD", callerThread);
    }

    /**
     * SHOW_VIEW_THREAD also decides the thread for setUserPushFinished.
     */
    @Override
    public void setShowViewListener(OnShowViewListener l, int callerThread)
    {
        for(String gameid : this.sdkInstMap.keySet()) {
            SdkBase sdkBase = this.sdkInstMap.get(gameid);
            sdkBase.setShowViewListener(l, callerThread);
            sdkBase.setPropInt("SHOW_VIEW_THREAD", callerThread);
        }
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setShowViewListener(l, callerThread);
        this.showViewListener = l;
        setPropInt("SHOW_VIEW_THREAD", callerThread);
    }

    protected void setUsePushNotification(boolean use)
    {
        //do nothing
    }

    public void setFloatBtnVisible(boolean visible)
    {
        //do nothing
    }

    /**
     * Stored as 1 or 0, which hasFeature reads back.
     */
    public void setFeature(String feature, boolean enabled)
    {
        setPropInt(feature, enabled ? 1 : 0);
    }

    @Override
    public void setVerifyListener(OnVerifyListener l, int callerThread)
    {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setVerifyListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setVerifyListener(l, callerThread);
        this.verifyListener = l;
        setPropInt("VERIFY_CALLER_THREAD", callerThread);
    }

    @Override
    public void setWebViewListener(OnWebViewListener l, int callerThread) {
        WebViewProxy.getInstance().setWebViewListener(l);
        setPropInt("WEBVIEW_CALLER_THREAD", callerThread);
    }

    @Override
    public void setQRCodeListener(OnQRCodeListener l, int callerThread)
    {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setQRCodeListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setQRCodeListener(l, callerThread);
        this.qrCodeListener = l;
        setPropInt("QRCODE_CALLER_THREAD", callerThread);
    }

    @Override
    public void setExitListener(OnExitListener l, int callerThread){
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setExitListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setExitListener(l, callerThread);
        this.exitListener = l;
        setPropInt("EXIT_CALLER_THREAD", callerThread);
    }

    @Override
    public void setExtendFuncListener(final OnExtendFuncListener l, int callerThread){
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setExtendFuncListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setExtendFuncListener(l, callerThread);
        this.extendFuncListener = l;
        setPropInt("EXTEND_FUNC_CALLER_THREAD", callerThread);
    }

    @Override
    public void setReceiveMsgListener(final OnReceiveMsgListener l, int callerThread){
        //setReceiveMsgListener回调线程使用CONTINUE_CALLER_THREAD
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setReceiveMsgListener(l, callerThread);
        this.receiveMsgListener = l;
        setPropInt("CONTINUE_CALLER_THREAD", callerThread);
    }

    public void setLeaveSdkListener(final OnLeaveSdkListener l, int callerThread)
    {
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setLeaveSdkListener(l, callerThread);
        this.leaveSdkListener = l;
        setPropInt("LEAVE_SDK_CALLER_THREAD", callerThread);
    }

    @Override
    public void setQuestListener(final OnQuestListener l, int callerThread)
    {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setQuestListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setQuestListener(l, callerThread);
        this.questListener = l;
        setPropInt("QUEST_CALLER_THREAD", callerThread);
    }

    @Override
    public void setQuerySkuDetailsListener(OnQuerySkuDetailsListener l, int callerThread) {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setQuerySkuDetailsListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setQuerySkuDetailsListener(l, callerThread);
        this.querySkuDetailsListener = l;
        setPropInt("QUERYSKUDETAILS_CALLER_THREAD", callerThread);
    }

    @Override
    public void setOrderListener(final OnOrderCheckListener l, int callerThread) {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setOrderListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setOrderListener(l, callerThread);
        this.orderListener = l;
        setPropInt("ORDER_CALLER_THREAD", callerThread);
    }

    /**
     * Also writes ORDER_CALLER_THREAD, so whichever of this and setOrderListener runs last sets
     * the thread for both order listeners.
     */
    public void setWebOrderByCodeScannerListener(final OnOrderCheckListener l, int callerThread) {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setWebOrderByCodeScannerListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setWebOrderByCodeScannerListener(l, callerThread);
        this.orderCheckListener = l;
        setPropInt("ORDER_CALLER_THREAD", callerThread);
    }

    /**
     * Reaches login instances only; web login results arrive through webLoginByCodeScannerDone.
     */
    public void setWebLoginByCodeScannerListener(OnLoginDoneListener l, int callerThread) {
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setWebLoginByCodeScannerListener(l, callerThread);
        this.loginDoneListener = l;
        setPropInt("WEB_LOGIN_CALLER_THREAD", callerThread);
    }

    /**
     * Every instance registers itself as a surface callback, so each keeps its own busy flag and
     * queue. glView must not be null.
     */
    @Override
    public void setGlView(GLSurfaceView glView)
    {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setGlView(glView);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setGlView(glView);
        this.glSurfaceView = glView;
        this.glSurfaceView.getHolder().addCallback(this);
    }

    protected void setZone(String zone)
    {
        //do nothing
    }

    public void setUserIdentifier(String identifier)
    {
        //do nothing
    }

    @Override
    public void setUserInfo(String key, String val)
    {
        setPropStr(key, val);
    }

    /**
     * Adds a create-order body pair to the map that getJfPaylMap returns.
     */
    protected void setJFPayMap(String k,String v, boolean isClear){
        this.jfPayMap.put(k, v);
    }

    /**
     * Adds a sauth pair that both buildSauthStr and getJFSauthJson include.
     */
    protected void setJFSauth(String k, String v, boolean isClear){
        this.extraParams.put(k, v);
    }

    /**
     * Stored as a decimal string; getPropInt parses it back.
     */
    @Override
    public void setPropInt(String key, int val)
    {
        this.setPropStr(key, Integer.toString(val));
    }

    public void updateRank(String rankName, double rankValue){
    }

    /**
     * The thread choice follows SHOW_VIEW_THREAD.
     */
    public void setUserPushFinished(final boolean finished)
    {
        if(this.pushListener == null) {
            UniSdkUtils.e(TAG, "pushListener not set");
            return;
        }

        if( 2 == this.getPropInt("SHOW_VIEW_THREAD", 1) ){
            this.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "onSetUserPushFinished, current thread=" + Thread.currentThread().getId());
                    pushListener.onSetUserPushFinished(finished);
                }
            });
        } else {
            ((Activity)myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "onSetUserPushFinished, current thread=" + Thread.currentThread().getId());
                    pushListener.onSetUserPushFinished(finished);
                }
            });
        }
    }

    /**
     * SHARE_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
     */
    public void shareFinished(final boolean finished)
    {
        if(this.shareListener == null) {
            UniSdkUtils.e(TAG, "shareListener not set");
            return;
        }
        if( 2 == this.getPropInt("SHARE_CALLER_THREAD", 1) )
        {

            this.runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UniSdkUtils.i(TAG, "shareFinished, current thread=" + Thread.currentThread().getId());
                    shareListener.onShareFinished(finished);
                }
            });
        }
        else
        {
            ((Activity)this.myCtx).runOnUiThread(new Runnable(){
                @Override
                public void run()
                {
                    UniSdkUtils.i(TAG, "shareFinished, current thread=" + Thread.currentThread().getId());
                    shareListener.onShareFinished(finished);
                }
            });
        }
    }

    /**
     * Drains the runnables queued while the surface was down, in FIFO order, then clears the
     * queue; does nothing while busy is false.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if( this.busy )
        {
            Iterator<Runnable> itr = this.glThreadQueue.iterator();

            while( itr.hasNext() )
            {
                this.glSurfaceView.queueEvent(itr.next());
            }

            this.glThreadQueue.clear();
        }
    }

    /**
     * From now on runOnGLThread posts directly; older queued runnables wait for surfaceChanged.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        this.busy = true;
    }


    /**
     * Later GL callbacks queue again until the next surface comes up.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        this.busy = false;
    }

    @Override
    public void setPropStr(String key, String val)
    {
        key = translatePropKey(key);

        UniSdkUtils.d(TAG, "key:" + key + ",val:" + val);

        if(val == null){
            this.propTable.remove(key);
        } else {
            if("FULL_UIN".equals(key)){
                this.setPropStr("UIN", val.substring(0, val.lastIndexOf("@")));
            }

            this.propTable.put(key, val);

            if(!"".equals(val) && "UIN".equals(key)) {
                this.propTable.put("GAS3_UID", val);
            }
        }

        if("USERINFO_AID".equals(key) && "g18".equals(getPropStr("JF_GAMEID"))){
            JSONObject extraJson = new JSONObject();
            try {
                extraJson.putOpt("step","setPropStr_" + key);
                extraJson.putOpt(key, TextUtils.isEmpty(val) ? "empty" : val);
            } catch (JSONException e) {
                UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
            }

            saveClientLog(null,extraJson.toString());
        }
    }

    public void share(ShareInfo data)
    {
    }

    protected String specialShareChannel(ShareInfo data)
    {
        return "";
    }

    protected boolean showAASDialog(String title, String msg)
    {
        return false;
    }

    protected void showBoard(String arg1, String arg2, String arg3)
    {
    }

    public void showCompactView(boolean show)
    {
    }

    public void showConversation()
    {
    }

    public void showDaren()
    {
    }

    public void showFAQs()
    {
    }

    protected void showRewardView(List<String> list)
    {
    }

    protected void showWeb(String url)
    {
    }

    public void switchAccount()
    {
    }

    protected void trackCustomEvent(String eventName, String eventValue)
    {
    }

    public void updateApi(String api, String value)
    {
    }

    public void updateEvent(String event, int value)
    {
    }

    public void verifyMobile(int type)
    {
    }

    public void updateAchievement(final String api, final int isShow)
    {
    }

    /**
     * RANK_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
     */
    public void updateAchievementFinished(final boolean finished)
    {
        if( null == this.queryRankListener )
        {
            UniSdkUtils.e(TAG, "QueryRankListener not set");
            return;
        }
        if( 2 == this.getPropInt("RANK_CALLER_THREAD", 1) )
        {
            this.runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UniSdkUtils.i(TAG, "updateAchievementFinished, current thread=" + Thread.currentThread().getId());
                    queryRankListener.onUpdateAchievement(finished);
                }
            });
        }
        else
        {
            ((Activity) this.myCtx).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UniSdkUtils.i(TAG, "updateAchievementFinished, current thread=" + Thread.currentThread().getId());
                    queryRankListener.onUpdateAchievement(finished);
                }
            });
        }
    }

    /**
     * Same RANK_CALLER_THREAD routing, for rank updates.
     */
    public void updateRankFinished(final boolean finished)
    {
        if( null == this.queryRankListener )
        {
            UniSdkUtils.e(TAG, "QueryRankListener not set");
            return;
        }
        if( 2 == this.getPropInt("RANK_CALLER_THREAD", 1) )
        {
            this.runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UniSdkUtils.i(TAG, "updateRankFinished, current thread=" + Thread.currentThread().getId());
                    queryRankListener.onUpdateRankFinished(finished);
                }
            });
        }
        else
        {
            ((Activity) this.myCtx).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UniSdkUtils.i(TAG, "updateRankFinished, current thread=" + Thread.currentThread().getId());
                    queryRankListener.onUpdateRankFinished(finished);
                }
            });
        }
    }

    /**
     * Maps the event text onRewarded(), onOpened(), onFailed() or onClosed() to the listener
     * method of the same name; any other string does nothing.
     */
    public void showViewFinished(final String v)
    {
        if( null == this.showViewListener) {
            UniSdkUtils.e(TAG, "showViewListener not set");
            return;
        }
        if( 2 == this.getPropInt("SHOW_VIEW_THREAD", 1) ) {
            this.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "showViewFinished, current thread=" + Thread.currentThread().getId());
                    if ("onRewarded()".equals(v)) {
                        showViewListener.onRewarded();
                    }
                    if ("onOpened()".equals(v)) {
                        showViewListener.onOpened();
                    }
                    if ("onFailed()".equals(v)) {
                        showViewListener.onFailed();
                    }
                    if( "onClosed()".equals(v) ){
                        showViewListener.onClosed();
                    }
                }
            });
        } else {
            ((Activity) this.myCtx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "showViewListener, current thread=" + Thread.currentThread().getId());
                    if( "onRewarded()".equals(v) ){
                        showViewListener.onRewarded();
                    }
                    if( "onOpened()".equals(v) ){
                        showViewListener.onOpened();
                    }
                    if( "onFailed()".equals(v) ){
                        showViewListener.onFailed();
                    }
                    if( "onClosed()".equals(v) ){
                        showViewListener.onClosed();
                    }
                }
            });
        }
    }

    /**
     * VERIFY_CALLER_THREAD 2 delivers on the GL thread; any other value posts to the UI thread.
     * success picks onSuccess or onFailure.
     */
    public void verifyDone(final boolean success, final int verID, final String msg)
    {
        if( null == this.verifyListener )
        {
            UniSdkUtils.e(TAG, "OnVerifyListener not set");
            return;
        }
        if( 2 == this.getPropInt("VERIFY_CALLER_THREAD", 1) )
        {
            this.runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UniSdkUtils.i(TAG, "verifyDone, current thread=" + Thread.currentThread().getId());
                    if( success )
                    {
                        verifyListener.onSuccess(verID, msg);
                    }
                    else
                    {
                        verifyListener.onFailure(verID, msg);
                    }
                }
            });
        }
        else
        {
            ((Activity) this.myCtx).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UniSdkUtils.i(TAG, "verifyDone, current thread=" + Thread.currentThread().getId());
                    if( success )
                    {
                        verifyListener.onSuccess(verID, msg);
                    }
                    else
                    {
                        verifyListener.onFailure(verID, msg);
                    }
                }
            });
        }
    }

    /**
     * The base reports success (0) immediately.
     */
    public void webLoginByCodeScanner(){
        webLoginByCodeScannerDone(0);
    }

    /**
     * Code 0 sets the manager's WEB_LOGIN_STATUS to "1". WEB_LOGIN_CALLER_THREAD 2 delivers on the
     * GL thread; any other value calls directly.
     */
    protected void webLoginByCodeScannerDone(final int loginCode) {
        this.loginStartTime = System.currentTimeMillis();
        if (this.loginDoneListener == null) {
            UniSdkUtils.e(TAG, "OnWebLoginDoneListener not set");
            return;
        }

        if(loginCode == 0){
            SdkMgr.getInst().setPropStr("WEB_LOGIN_STATUS", "1");
        }

        if( 2 == this.getPropInt("WEB_LOGIN_CALLER_THREAD", 1) ) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    UniSdkUtils.i(TAG, "runOnGLThread, web loginDone: code=" + loginCode + ", current thread=" + Thread.currentThread().getId());
                    loginDoneListener.loginDone(loginCode);
                }
            });
        } else {
            UniSdkUtils.i(TAG, "runOnUIThread, web loginDone: code=" + loginCode + ", current thread=" + Thread.currentThread().getId());
            this.loginDoneListener.loginDone(loginCode);
        }
    }


	/**
	 * Handles the consumeorder reply for ntVerifyOrder. On 200 it checks the role, privateparam
	 * and an RSA signature, ships the success orders to the game, and removes every success,
	 * expired and invalid order from the stored records. On 430 it wipes the role's records. It
	 * returns false in every case.
	 */
	private final class ConsumeOrderCallback implements HTTPCallback {
		public ConsumeOrderCallback() {}

		@Override
		public final boolean processResult(String result, final String transParam) {
			UniSdkUtils.d(TAG, "VerifyOrderCallback result=" + result + ", transParam=" + transParam);
			// An empty reply is ignored, and the records stay for a later attempt.
			if (TextUtils.isEmpty(result)) return false;

			SharedPreferences.Editor spe;

			try {
				Map<String, Object> mapDict = new TreeMap<String, Object>();
				mapDict = StrUtil.jsonToMapSet(result);

				// code is cast from Object to int; a missing code throws and ends in the catch
				// below.
				Integer code = (int)mapDict.get("code");
				if (200 == code) {
					final String roleid = (String)mapDict.get("roleid");
					final String orderRoleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
					// The reply must be for the role currently held in USERINFO_UID.
					if (!roleid.equals(orderRoleid)) {
						UniSdkUtils.e(TAG, String.format("roleid mismatch %s<>%s", roleid, orderRoleid));
						return false;
					}

					final String privateparam = (String)mapDict.get("privateparam");
					// privateparam must echo this request's privateData, carried in transParam, so
					// a reply to an older request is rejected.
					if (!transParam.equals(privateparam)) {
						UniSdkUtils.e(TAG, String.format("VerifyOrderCallback verify privateparam failed: %s<>%s", transParam, privateparam));
						return false;
					}

					final String strSuccess = (String)mapDict.get("success");
					final String strExpired = (String)mapDict.get("expired");
					final String strInvalid = (String)mapDict.get("invalid");
					final String encryptedOld = (String)mapDict.get("encryptedold");
					final String encryptedNew = (String)mapDict.get("encryptednew");
					final String sign = (String)mapDict.get("sign");
					// The signed text is the fields in this fixed order: code, roleid, success,
					// expired, invalid, encryptedold, encryptednew and privateparam, joined as
					// name=value with '&'. It is verified against UNISDK_SERVER_KEY.
					final String signOrigin = "code=" + code + "&roleid=" + roleid +
							"&success=" + strSuccess + "&expired=" + strExpired + "&invalid=" + strInvalid +
							"&encryptedold=" + encryptedOld + "&encryptednew=" + encryptedNew +
							"&privateparam=" + privateparam;
					final String publicKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
					if (!Crypto.rsaVerify(signOrigin.getBytes("UTF-8"), sign, publicKey)) {
						UniSdkUtils.e(TAG, "VerifyOrderCallback rsaVerify failed");
						return false;
					}

					// success, expired and invalid are base64 JSON maps keyed by order id; if any
					// one fails to parse, the method stops before changing anything.
					result = new String(Base64.decode(strSuccess, Base64.DEFAULT), "UTF-8");
					Map<String, Object> mapSuccess = new TreeMap<String, Object>();
					try {
						mapSuccess = StrUtil.jsonToMapSet(result);
					} catch (JSONException e) {
						UniSdkUtils.e(TAG, "VerifyOrderCallback, jsonToMapSet error:" + e + ", strSuccess=" + result);
						e.printStackTrace();
						return false;
					}

					result = new String(Base64.decode(strExpired, Base64.DEFAULT), "UTF-8");
					Map<String, Object> mapExpired = new TreeMap<String, Object>();
					try {
						mapExpired = StrUtil.jsonToMapSet(result);
					} catch (JSONException e) {
						UniSdkUtils.e(TAG, "VerifyOrderCallback, jsonToMapSet error:" + e + ", strExpired=" + result);
						e.printStackTrace();
						return false;
					}

					result = new String(Base64.decode(strInvalid, Base64.DEFAULT), "UTF-8");
					Map<String, Object> mapInvalid = new TreeMap<String, Object>();
					try {
						mapInvalid = StrUtil.jsonToMapSet(result);
					} catch (JSONException e) {
						UniSdkUtils.e(TAG, "VerifyOrderCallback, jsonToMapSet error:" + e + ", strInvalid=" + result);
						e.printStackTrace();
						return false;
					}

					Set<String> setOrder = new TreeSet<String>();

					for (Map.Entry<String, Object> entry : mapSuccess.entrySet()) {
						String orderID = entry.getKey();
						// Each success entry must be a map holding bid and sn; the game gets an
						// OrderInfo for bid with its order id set to sn.
						TreeMap<String, String> mapOrder = (TreeMap<String, String>)entry.getValue();

						setOrder.add(orderID);

						final String productID = mapOrder.get("bid");
						final String orderNum = mapOrder.get("sn");
						
						UniSdkUtils.d(TAG, String.format("VerifyOrderCallback, order to ship, id:%s, info:%s", orderID, entry.getValue()));
						final OrderInfo info = new OrderInfo(productID);
						info.setOrderId(orderNum);
						if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
							runOnGLThread(new Runnable() {
								@Override
								public final void run() {
									orderListener.orderConsumeDone(info);
								}
							});
						} else {
							orderListener.orderConsumeDone(info);
						}
					}

					for (Map.Entry<String, Object> entry : mapExpired.entrySet()) {
						String orderID = entry.getKey();
						TreeMap<String, String> mapOrder = (TreeMap<String, String>)entry.getValue();

						UniSdkUtils.d(TAG, String.format("VerifyOrderCallback, order expired, id:%s, info:%s", orderID, mapOrder));

						setOrder.add(orderID);
					}

					for (Map.Entry<String, Object> entry : mapInvalid.entrySet()) {
						String orderID = entry.getKey();
						TreeMap<String, String> mapOrder = (TreeMap<String, String>)entry.getValue();

						UniSdkUtils.d(TAG, String.format("VerifyOrderCallback, order invalid, id:%s, info:%s", orderID, mapOrder));

						setOrder.add(orderID);
					}

					// If the stored blob still equals encryptedold, no order was created during
					// the call, and the server's encryptednew replaces it. Otherwise the current
					// blob is wrapped together with the processed ids mapped to "" and
					// RSA-encrypted locally, so orders created meanwhile are kept.
					String oldEncryptedOld = getSharedPrefUniSDKServer().getString("OrdersEncrypted_" + roleid, "");
					if (oldEncryptedOld.equals(encryptedOld)) {
						UniSdkUtils.i(TAG, "no order created when calling /consumeorder");
						spe = getSharedPrefUniSDKServer().edit().putString("OrdersEncrypted_" + roleid, encryptedNew);
					} else {
						UniSdkUtils.w(TAG, "order created when calling /consumeorder");
						Map<String, Object> oldEncryptedNew = new TreeMap<String, Object>();
						if (!TextUtils.isEmpty(oldEncryptedOld)) oldEncryptedNew.put("encrypted", oldEncryptedOld);
						for (String orderIDA : setOrder) {
							oldEncryptedNew.put(orderIDA, "");
						}
						String m2j = StrUtil.mapToJson(oldEncryptedNew).toString();

						try {
							m2j = Crypto.rsaEncrypt(m2j, publicKey);
						} catch (Exception e) {
							UniSdkUtils.e(TAG, "VerifyOrderCallback rsaEncrypt error:" + e);
							e.printStackTrace();
							return false;
						}
						spe = getSharedPrefUniSDKServer().edit().putString("OrdersEncrypted_" + roleid, m2j);
					}
					spe.commit();

					// Processed ids leave the created map and their per-order records are deleted;
					// the rewritten map is committed by the spe.commit after the branch.
					String oldOrderCreated = getSharedPrefUniSDKServer().getString("OrdersCreated_" + roleid, "");
					Map<String, Object> oldOrderDict = new TreeMap<String, Object>();
					try {
						oldOrderDict = StrUtil.jsonToMapSet(new String(Base64.decode(oldOrderCreated, Base64.DEFAULT), "UTF-8"));
					} catch (final JSONException e) {
						e.printStackTrace();
					}
					SharedPreferences.Editor spea = getSharedPrefUniSDKServer().edit();
					for (String orderIDA : setOrder) {
						oldOrderDict.remove(orderIDA);
						spea.remove(orderIDA);
					}
					spea.commit();
					String newOrderCreated = StrUtil.mapToJson(oldOrderDict).toString();
					String newOrderCreated64 = Base64.encodeToString(newOrderCreated.getBytes(), Base64.DEFAULT);
					spe = getSharedPrefUniSDKServer().edit().putString("OrdersCreated_" + roleid, newOrderCreated64);
				} else if (430 == code) {
					// 430 deletes every per-order record of the role named in the reply and
					// empties both of its entries.
					final String roleid = (String)mapDict.get("roleid");

					String oldOrderCreated = getSharedPrefUniSDKServer().getString("OrdersCreated_" + roleid, "");
					Map<String, Object> oldOrderDict = new TreeMap<String, Object>();
					try {
						oldOrderDict = StrUtil.jsonToMapSet(new String(Base64.decode(oldOrderCreated, Base64.DEFAULT), "UTF-8"));
					} catch (final JSONException e) {
						e.printStackTrace();
					}

					spe = getSharedPrefUniSDKServer().edit();
					for (Map.Entry<String, Object> entry : oldOrderDict.entrySet()) {
						spe.remove(entry.getKey());
					}
					spe.putString("OrdersCreated_" + roleid, "");
					spe.putString("OrdersEncrypted_" + roleid, "");
				} else {
					// Any other code changes nothing.
					return false;
				}

				spe.commit();
			} catch(final Exception e) {
				// Parse and cast errors are logged; any commit that already ran above stays in
				// effect.
				UniSdkUtils.e(TAG, "/consumeorder processResult error:" + e);
				e.printStackTrace();
			}
			return false;
		}
	}



    // 用户信息，支付前写入UniSDK_UserInfo.json
    private UserInfoMgr.UserInfo userInfo = new UserInfoMgr.UserInfo();

    /**
     * Tells the game that an order stopped before it reached the channel, through the extend
     * listener: {"methodId":"notifyPayDone","code":code,"msg":msg}.
     */
    protected void notifyPayDone(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("methodId", "notifyPayDone");
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            UniSdkUtils.d("UniSDK Base", "notifyPayDone:" + e.getMessage());
        }
        extendFuncCall(json.toString());
    }

    // 登录上报前后的渠道检查，渠道子类按需覆盖
    protected void beforeLoginDetect() {
    }

    protected void afterLoginDetect() {
    }

    // 后台线程中的渠道初始化，渠道子类按需覆盖
    protected void initInBackground() {
    }

    // 需要向远端查询移动支付方式时为true
    protected boolean needCheckChannelRemote() {
        return isCmccPayTypeRequested();
    }

    // 托管渠道的合同标记，非托管渠道为空
    protected String getContractFlag() {
        return "";
    }

    // 登录所用渠道：登录时记下的LOGIN_CHANNEL，未登录时为主渠道
    static String getLoginChannel() {
        String loginChannel = SdkMgr.getInst().getPropStr("LOGIN_CHANNEL");
        return TextUtils.isEmpty(loginChannel) ? getMgrChannel() : loginChannel;
    }

    // 包内写入的渠道号
    protected String readAppChannel() {
        return ChannelReader.readChannel(myCtx);
    }

    /**
     * Security check of an order by the game's own security SDK; none is present, so nothing is
     * checked.
     */
    @Override
    public void checkSecurity(Context ctx, String productName, String productDesc, Double price, int type) {
    }

    /**
     * Handles the createorder reply; the second processResult argument fills the queue's
     * transParam slot. The reply's code, subcode, message and aas fields are stored on the order.
     * 200 fills sn, etc, sdkOrderId and signature and continues to runCheckOrderOnUi; any other
     * code shows JfGas tips and fails the order with status 3.
     */
    static final class CreateOrderCallback implements HTTPCallback {
        final /* synthetic */ OrderInfo val$tmpOrderInfo;
        final /* synthetic */ SdkBase this$0;

        CreateOrderCallback(SdkBase this$03fe453, OrderInfo orderInfo) {
            super();
            this.this$0 = this$03fe453;
            this.val$tmpOrderInfo = orderInfo;
        }

        public final boolean processResult(String response, String errMsg) {
            UniSdkUtils.d("UniSDK Base", "/createorder result=" + response);
            // No reply fails the order with status 3 and shows no tips.
            if (TextUtils.isEmpty(response)) {
                UniSdkUtils.e("UniSDK Base", "/createorder no response");
                this.val$tmpOrderInfo.setOrderStatus(3);
                this.val$tmpOrderInfo.setOrderErrReason("create order fail");
                this.this$0.checkOrderDone(this.val$tmpOrderInfo);
                return false;
            }
            try {
                String sdkOrderId;
                String signature;
                JSONObject order = new JSONObject(response);
                int code = order.optInt("code");
                int subcode = order.optInt("subcode");
                String err = order.optString("err");
                String msg = order.optString("msg");
                String popup = order.optString("popup", "None");
                int aas_ff_code = order.optInt("aas_ff_code", -1);
                String aas_ff_rule = order.optString("aas_ff_rule");
                JSONArray aas_version = order.optJSONArray("aas_version");
                // aas_version is joined with commas into AAS_VERSION: [a, b, c] gives a,b,c. The
                // last element is appended in the separator slot, so there is no trailing comma,
                // and [a] gives a.
                if (aas_version != null) {
                    StringBuilder versions_ = new StringBuilder();
                    for (int i = 0; i < aas_version.length(); i++) {
                        String split = ",";
                        if (i == aas_version.length() - 1) {
                            split = aas_version.optString(i);
                        } else {
                            versions_.append(aas_version.optString(i));
                        }
                        versions_.append(split);
                    }
                    this.this$0.setPropStr("AAS_VERSION", versions_.toString());
                }
                // A 420 reply uses message as the error text when present, and forces a popup of 1
                // when none was given.
                if (420 == code) {
                    msg = order.optString("message");
                    if (!TextUtils.isEmpty(msg)) {
                        err = msg;
                    }
                    if ("None".equalsIgnoreCase(popup)) {
                        popup = "1";
                    }
                }
                this.val$tmpOrderInfo.setJfCode(code);
                this.val$tmpOrderInfo.setJfSubCode(subcode);
                this.val$tmpOrderInfo.setJfMessage(err);
                this.val$tmpOrderInfo.setJfAasFfCode(aas_ff_code);
                this.val$tmpOrderInfo.setJfAasFfRule(aas_ff_rule);
                if (200 == code) {
                    String orderId = order.optString("sn");
                    String orderEtc = order.optString("etc");
                    sdkOrderId = order.optString("sdkOrderId");
                    signature = order.optString("signature");
                    // An empty etc, sdkOrderId or signature keeps whatever the order already had.
                    this.val$tmpOrderInfo.setOrderId(orderId);
                    if (!TextUtils.isEmpty(orderEtc)) {
                        this.val$tmpOrderInfo.setOrderEtc(orderEtc);
                    }
                    if (!TextUtils.isEmpty(sdkOrderId)) {
                        this.val$tmpOrderInfo.setSdkOrderId(sdkOrderId);
                    }
                    if (!TextUtils.isEmpty(signature)) {
                        this.val$tmpOrderInfo.setSignature(signature);
                    }
                    UniSdkUtils.i("UniSDK Base", "/createorder success");
                    this.this$0.runCheckOrderOnUi(this.val$tmpOrderInfo);
                    return false;
                }
                // Tips are shown through the manager instance; a parse error skips them but still
                // fails the order.
                JfGas.createOrderTips((SdkBase) SdkMgr.getInst(), popup, msg, aas_ff_rule);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UniSdkUtils.e("UniSDK Base", "/createorder fail");
            this.val$tmpOrderInfo.setOrderStatus(3);
            this.val$tmpOrderInfo.setOrderErrReason("create order fail");
            this.this$0.checkOrderDone(this.val$tmpOrderInfo);
            return false;
        }
    }

    /**
     * Decides how an order gets checked, on the UI thread, after dispatchOrder's save step. Guests
     * are blocked; a disabled pay manager fails the order with 168; an unknown product is fetched
     * once for GAS3 games. Known or cart orders go to JfGas, createOrder or runCheckOrderOnUi, and
     * any other unknown product fails with status 7.
     */
    static final class CheckOrderRunnable implements Runnable {
        final /* synthetic */ SdkBase this$0;
        final /* synthetic */ OrderInfo val$tmpOrder;
        /**
         * Id of the thread that placed the order; only logged.
         */
        final /* synthetic */ long val$tmpId;
        final /* synthetic */ boolean val$allowQueryProduct;

        CheckOrderRunnable(SdkBase this$03fe453, long j, OrderInfo orderInfo, boolean z) {
            super();
            this.this$0 = this$03fe453;
            this.val$tmpId = j;
            this.val$tmpOrder = orderInfo;
            this.val$allowQueryProduct = z;
        }

        public final void run() {
            UniSdkUtils.d("UniSDK Base", "cur thread:" + this.val$tmpId + ",ui thread:" + this.this$0.uiThreadId);
            if (this.this$0.blockGuestCallback("ntCheckOrder")) {
                return;
            }
            if (this.this$0.payChannelManager != null && this.this$0.payChannelManager.payDisabled()) {
                UniSdkUtils.e("UniSDK Base", "get_ff_channel error");
                this.val$tmpOrder.setOrderStatus(168);
                this.this$0.checkOrderDone(this.val$tmpOrder);
            } else if (!OrderInfo.hasProduct(this.val$tmpOrder) && this.val$allowQueryProduct && (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))) {
                new JfGas(this.this$0).queryProduct(new ProductQueried(this));
            } else if (OrderInfo.hasProduct(this.val$tmpOrder) || this.val$tmpOrder.isCartOrder()) {
                // UNISDK_JF_GAS3 sends every known order, web or not, to JfGas; the checks below
                // apply only without it.
                if (!SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3")) {
                    if (this.val$tmpOrder.isWebPayment() && SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB")) {
                        new JfGas((SdkBase) SdkMgr.getInst()).checkOrder(this.val$tmpOrder);
                        return;
                    } else if (this.val$tmpOrder.isWebPayment() || this.this$0.hasFeature("REQUEST_UNISDK_SERVER")) {
                        SdkBase.createOrder(this.this$0, this.val$tmpOrder);
                        return;
                    } else {
                        this.this$0.runCheckOrderOnUi(this.val$tmpOrder);
                        return;
                    }
                } else {
                    new JfGas((SdkBase) SdkMgr.getInst()).checkOrder(this.val$tmpOrder);
                    return;
                }
            } else {
                // The status 7 message tells the developer to configure the product on the server
                // side or to register it with regProduct.
                UniSdkUtils.e("UniSDK Base", "道具编号 " + this.val$tmpOrder.getProductId() + " 不存在，使用gas3的游戏，请检查jelly上面是否已经配置好商品以及UNISDK_JF_GAS3_URL是否设置正确；使用gas2的游戏，请先通过regProduct注册商品");
                this.val$tmpOrder.setOrderStatus(7);
                this.val$tmpOrder.setOrderErrReason("道具编号 " + this.val$tmpOrder.getProductId() + " 不存在，使用gas3的游戏，请检查jelly上面是否已经配置好商品以及UNISDK_JF_GAS3_URL是否设置正确；使用gas2的游戏，请先通过regProduct注册商品");
                this.this$0.checkOrderDone(this.val$tmpOrder);
            }
        }
    }

    /**
     * Callback for the product query started in CheckOrderRunnable; it carries no result and only
     * re-enters the order check.
     */
    static final class ProductQueried implements JfGas.QueryProductCallback {
        final /* synthetic */ CheckOrderRunnable this$1;

        ProductQueried(CheckOrderRunnable this$1$f73d373) {
            super();
            this.this$1 = this$1$f73d373;
        }


        /**
         * The same order object is dispatched again, so fields already filled on it are kept.
         */
        public final void callbackResult() {
            SdkBase.dispatchDefaultOrder(this.this$1.this$0, this.this$1.val$tmpOrder);
        }
    }
}
