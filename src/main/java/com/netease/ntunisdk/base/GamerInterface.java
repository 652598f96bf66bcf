/*
 * Lists every call a game makes into the SDK: property and user-info storage, forwarding of
 * activity lifecycle events, login and account flows, orders and payment, and social, push, QR
 * code and web view features. Most nt calls return void and have matching listener interfaces
 * whose callbacks carry their outcome, such as OnLoginDoneListener.loginDone(int) for the login
 * flow. Each set...Listener method pairs a listener with a callerThread int.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.List;

/**
 * What the game calls on the SDK that SdkMgr.getInst() returns: the methods SdkBase
 * implements for every channel.
 */
public interface GamerInterface {
    int DRPF(String strJson);

    String getAppChannel();

    void exit();

    /**
     * defVal is the value to use when the key has none; keys are the ConstProp strings, e.g.
     * getPropInt("SPLASH_SECOND", 3).
     */
    int getPropInt(String k, int defVal);

    String getPropStr(String propKey);

    /**
     * Two-argument form with a fallback. JfGas uses the one-argument form and treats an empty
     * result as unset.
     */
    String getPropStr(String propKey, String defVal);

    String getPlatform();

    String getSDKVersion(String channel);

    String getPayChannel();

    String getPayChannelByPid(String pid);

    String getUserInfo(String userInfoKey);

    int getCCPerformance();

    int getCCWindowState();

    String getUdid();

    String getAuthTypeName();

    int getAuthType();

    String getCCTypeByImsi();

    String getChannelByImsi();

    String getChannelByImsiEx();

    abstract String getChannel();

    String getFFChannelByPid(String pid);

    /**
     * The handleOn methods have the same parameters as the Activity callbacks of the matching
     * name, so the game's activity can pass its own arguments straight through.
     */
    void handleOnActivityResult(int requestCode, int resultCode, Intent data);

    void handleOnBackPressed();

    void handleOnConfigurationChanged(Configuration configuration);

    void handleOnCreate(Bundle savedInstanceState);

    /**
     * Returns a boolean like Activity.onKeyDown, so the activity can return it directly.
     */
    boolean handleOnKeyDown(int keyCode, KeyEvent event);

    void handleOnLowMemory();

    void handleOnNewIntent(Intent intent);

    void handleOnPause();

    void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void handleOnRestart();

    void handleOnResume();

    void handleOnSaveInstanceState(Bundle outState);

    void handleOnStart();

    void handleOnStop();

    void handleOnUserLeaveHint();

    void handleOnWindowFocusChanged(boolean hasFocus);

    boolean hasFeature(String feature);

    boolean hasLogin();

    boolean isBinded(String tag);

    boolean isCCRecordMic();

    boolean isCCRecording();

    void ntAntiAddiction(String data);

    void ntApplyFriend(String uid);

    void ntCCStartService();

    void ntCCStopService();

    void ntCallbackFail(String result);

    void ntCallbackSuccess(String result);

    void ntCancelLocalNotification(int notificationId);

    /**
     * Takes the same ShareInfo that ntShare takes and returns a boolean, so arguments can be
     * tested before sharing.
     */
    boolean ntCheckArgs(ShareInfo info);

    /**
     * Works on the same OrderInfo type that JfGas.checkOrder sends to the billing server; an
     * OnOrderCheckListener is registered with setOrderListener.
     */
    void ntCheckOrder(OrderInfo info);

    void ntCloseFlash();

    void ntCloseWebView();

    void ntCollectEvent(String event);

    void ntConnectToChannel();

    /**
     * An OnOrderCheckListener has a separate callback, orderConsumeDone, next to orderCheckDone.
     */
    void ntConsume(OrderInfo orderInfo);

    void ntCreateQRCode(String url, int x, int y, String qrFile);

    /**
     * Same as the four-argument form plus an extraInfo string; OnQRCodeListener.createQRCodeDone
     * has a single String result.
     */
    void ntCreateQRCode(String url, int x, int y, String qrFile, String extraInfo);

    void ntDeleteInviters(List<String> inviters);

    void ntDisConnectFromChannel();

    void ntDisplayAchievement();

    void ntDisplayLeaderboard(String leaderboardId);

    void ntDisplayQuests(int[] questIds);

    void ntDoSdkRealNameRegister();

    void ntExtendFunc(String json);

    /**
     * Varargs overload of the single-string form that lets the caller attach extra objects to the
     * JSON call.
     */
    void ntExtendFunc(String json, Object... objects);

    void ntFlushCustomEvents();

    void ntGameLoginSuccess();

    void ntGetAnnouncementInfo();

    String ntGetChannelID();

    /**
     * Works with ntRemoveCheckedOrders, which takes a single order id as a String.
     */
    List<OrderInfo> ntGetCheckedOrders();

    void ntGetNotice(boolean show);

    void ntGetUsePushNotification();

    void ntGuestBind();

    boolean ntHasChannelConnected();

    boolean ntHasNotification();

    boolean ntHasPlatform(String platform);

    /**
     * OnFinishInitListener.finishInit receives one int code.
     */
    void ntInit(OnFinishInitListener listener);

    void ntInviteFriendList(String inviteTitle, String inviteMessage);

    void ntIsDarenUpdated();

    void ntLogin();

    void ntLogout();

    void ntMoreGame();

    void ntOpenEchoes();

    void ntOpenExitView();

    void ntOpenManager();

    void ntOpenNearby();

    void ntOpenPauseView();

    void ntOpenWebView(String url);

    void ntPrePay();

    void ntPresentQRCodeScanner();

    /**
     * Overload that adds a scan tag and an int scan type. OnCodeScannerListener.codeScannerFinish
     * returns an int code and the result string.
     */
    void ntPresentQRCodeScanner(String scanTag, int scanType);

    void ntQueryAvailablesInvitees();

    void ntQueryFriendList();

    void ntQueryFriendListInGame();

    void ntQueryInventory();

    void ntQueryInviterList();

    void ntQueryMyAccount();

    void ntQueryRank(QueryRankInfo rankInfo);

    void ntQuerySkuDetails(String skuType, List<String> skuIds);

    void ntRemoveCheckedOrders(String orderId);

    void ntScannerQRCode(String code);

    void ntSelectChannelOption(int option);

    void ntSendLocalNotification(String notification);

    void ntSendProfile(String profjson, boolean appstart);

    void ntSendPushNotification(String notification, List<String> tags);

    void ntSetFloatBtnVisible(boolean visible);

    void ntSetUsePushNotification(boolean enabled);

    void ntSetUserIdentifier(String userIdentifier);

    void ntSetZone(String zone);

    void ntShare(ShareInfo shareInfo);

    void ntShowBoard(String url, String conversationId, String specURL);

    void ntShowCompactView(boolean fold);

    void ntShowConversation();

    void ntShowDaren();

    void ntShowFAQs();

    void ntShowRewardView(List<String> rewardList);

    void ntShowWeb(String from);

    void ntSwitchAccount();

    void ntTrackCustomEvent(String eventId, String eventParam);

    void ntUpLoadUserInfo();

    void ntUpdateAchievement(String identifier, int completed);

    void ntUpdateApi(String api, String data);

    void ntUpdateEvent(String eventName, int value);

    void ntUpdateRank(String rankName, double value);

    void ntVerifyMobile(int code);

    void ntVerifyOrder();

    void ntvGenericFunctionCall(String json);

    /**
     * Every listener setter has this same shape, a listener plus a callerThread int.
     */
    void setStartupListener(OnStartupListener l, int callerThread);

    void setDebugMode(boolean debug);

    void setLoginListener(OnLoginDoneListener l, int callerThread);

    void setQueryFriendListener(QueryFriendListener l, int callerThread);

    void setQueryRankListener(QueryRankListener l, int callerThread);

    void setLogoutListener(OnLogoutDoneListener l, int callerThread);

    void setOnProtocolFinishListener(OnProtocolFinishListener l, int callerThread);

    void setShareListener(OnShareListener l, int callerThread);

    void setPushListener(OnPushListener l, int callerThread);

    void setShowViewListener(OnShowViewListener l, int callerThread);

    void setVerifyListener(OnVerifyListener l, int callerThread);

    void setWebViewListener(OnWebViewListener l, int callerThread);

    void setQRCodeListener(OnQRCodeListener l, int callerThread);

    void setExitListener(OnExitListener l, int callerThread);

    void setExtendFuncListener(OnExtendFuncListener l, int callerThread);

    void setReceiveMsgListener(OnReceiveMsgListener l, int callerThread);

    void setQuestListener(OnQuestListener l, int callerThread);

    void setQuerySkuDetailsListener(OnQuerySkuDetailsListener l, int callerThread);

    void setOrderListener(OnOrderCheckListener l, int callerThread);

    void setGlView(GLSurfaceView glView);

    /**
     * String key and value pair that getUserInfo reads by key.
     */
    void setUserInfo(String key, String val);

    void setPropInt(String key, int val);

    /**
     * Writer for the keys getPropStr reads, such as the ConstProp constants and the
     * UNISDK_JF_GAS3_URL key JfGas uses.
     */
    void setPropStr(String key, String val);

    /**
     * price is a boxed Double, so it can be passed as null, unlike the int type.
     */
    void checkSecurity(Context ctx, String productName, String productDesc, Double price, int type);

    void setCodeScannerListener(OnCodeScannerListener listener, int callerThread);
}
