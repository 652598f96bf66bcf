package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface
{
    private static final String TAG = "UniSDK Base";
    protected Context myCtx = null;
    private OnStartupListener startupListener = null;
    private OnLoginDoneListener loginListener = null;
    private OnLoginDoneListener loginDoneListener = null;
    private OnOrderCheckListener orderListener = null;
    private OnOrderCheckListener orderCheckListener = null;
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
    private OnShowViewListener showViewListener = null;
    private OnVerifyListener verifyListener = null;
    private OnQRCodeListener qrCodeListener = null;
    private OnExtendFuncListener extendFuncListener= null;

    private GLSurfaceView glSurfaceView = null;
    private BlockingQueue<Runnable> glThreadQueue = new LinkedBlockingQueue<Runnable>();
    private boolean busy = false;

    protected Map<String,SdkBase> sdkInstMap = new HashMap<String,SdkBase>();
    protected Map<String,SdkBase> loginSdkInstMap = new HashMap<String,SdkBase>();

    private Map<String,String> jfPayMap = new HashMap<String,String>();
    private Map<String,String> extraParams = new HashMap<String,String>();
    private OnProtocolFinishListener protocolFinishListener = null;

    public abstract void upLoadUserInfo();

    public void setLoginStat(int stat){
        setPropInt("LOGIN_STAT", stat);
    }

    @Override
    public void setStartupListener(final OnStartupListener l, int callerThread)
    {
        // Child login SDKs get the listener before this instance stores it. Only loginSdkInstMap
        // children are updated, never sdkInstMap.
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setStartupListener(l, callerThread);
        this.startupListener = l;
        setPropInt("LOGIN_CALLER_THREAD", callerThread);
    }

    @Override
    public void setDebugMode(boolean debug)
    {
        //do nothing
    }

    public void startupDone()
    {
        if( this.startupListener == null )
        {
            UniSdkUtils.e(TAG, "startupListener not set");
            return;
        }

        // Startup callbacks take their thread setting from CONTINUE_CALLER_THREAD, which
        // setReceiveMsgListener writes. setStartupListener writes LOGIN_CALLER_THREAD instead. A
        // value of 2 means the GL thread; anything else runs the callback inline on the calling
        // thread.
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

    @Override
    public void setLoginListener(final OnLoginDoneListener l, int callerThread)
    {
        // Unlike most listener setters, this one does not forward the listener to child SDKs.
        this.loginListener = l;
        setPropInt("LOGIN_CALLER_THREAD", callerThread);
    }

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

    @Override
    public void setPushListener(OnPushListener l, int callerThread)
    {
        // Each child in sdkInstMap also gets PUSH_CALLER_THREAD set directly. Children in
        // loginSdkInstMap only get it through their own setPushListener.
        for(String gameid : this.sdkInstMap.keySet()) {
            SdkBase sdkBase = this.sdkInstMap.get(gameid);
            sdkBase.setPushListener(l, callerThread);
            sdkBase.setPropInt("PUSH_CALLER_THREAD", callerThread);
        }
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setPushListener(l, callerThread);
        this.pushListener = l;
        setPropInt("PUSH_CALLER_THREAD", callerThread);
    }

    @Override
    public void setShowViewListener(OnShowViewListener l, int callerThread)
    {
        // Children in sdkInstMap get SHOW_VIEW_THREAD set directly as well as through their own
        // setter.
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

    public void setFeature(String feature, boolean enabled)
    {
        // Features are stored as property 1 when enabled and 0 when disabled.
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
        // The webview listener is held by the WebViewProxy singleton and is not forwarded to child
        // SDKs.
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
        // Receive-message callbacks share CONTINUE_CALLER_THREAD, so calling this also changes
        // which thread startupDone uses.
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

    public void setWebOrderByCodeScannerListener(final OnOrderCheckListener l, int callerThread) {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setWebOrderByCodeScannerListener(l, callerThread);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setWebOrderByCodeScannerListener(l, callerThread);
        this.orderCheckListener = l;
        // Web-order callbacks share ORDER_CALLER_THREAD with setOrderListener, so whichever of the
        // two is called last sets the thread for both.
        setPropInt("ORDER_CALLER_THREAD", callerThread);
    }

    public void setWebLoginByCodeScannerListener(OnLoginDoneListener l, int callerThread) {
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setWebLoginByCodeScannerListener(l, callerThread);
        this.loginDoneListener = l;
        setPropInt("WEB_LOGIN_CALLER_THREAD", callerThread);
    }

    @Override
    public void setGlView(GLSurfaceView glView)
    {
        for(String gameid : this.sdkInstMap.keySet()) this.sdkInstMap.get(gameid).setGlView(glView);
        for(String gameid : this.loginSdkInstMap.keySet()) this.loginSdkInstMap.get(gameid).setGlView(glView);
        this.glSurfaceView = glView;
        // Registering as the holder callback lets surfaceCreated, surfaceChanged and
        // surfaceDestroyed track the surface state. glView must not be null, or this line throws.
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

    protected void setJFPayMap(String k,String v, boolean isClear){
        // isClear is ignored. Entries are only ever added or overwritten, never removed.
        this.jfPayMap.put(k, v);
    }

    protected void setJFSauth(String k, String v, boolean isClear){
        // isClear is ignored here too. Values go to extraParams and are never removed.
        this.extraParams.put(k, v);
    }

    @Override
    public void setPropInt(String key, int val)
    {
        // Integers are stored as decimal strings in the same table as string properties. For
        // example, 2 is stored as "2".
        this.setPropStr(key, Integer.toString(val));
    }

    public void updateRank(String rankName, double rankValue){
    }

    public void setUserPushFinished(final boolean finished)
    {
        if(this.pushListener == null) {
            UniSdkUtils.e(TAG, "pushListener not set");
            return;
        }

        // Push callbacks use the SHOW_VIEW_THREAD setting, not PUSH_CALLER_THREAD, so
        // setShowViewListener decides which thread they run on.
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

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Runnables queued while no surface existed are handed to the GL view here. This only
        // happens after surfaceCreated has set busy to true. With busy false, the queue is left
        // untouched and keeps growing.
        if( this.busy )
        {
            Iterator<Runnable> itr = this.glThreadQueue.iterator();

            while( itr.hasNext() )
            {
                // queueEvent relies on glSurfaceView having been set by setGlView. Only setGlView
                // registers this object as the surface callback.
                this.glSurfaceView.queueEvent(itr.next());
            }

            // The queue is cleared only after every item has been handed over, so each queued task
            // is forwarded once.
            this.glThreadQueue.clear();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // busy means a GL surface currently exists. surfaceChanged only drains the queue while it
        // is true.
        this.busy = true;
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        this.busy = false;
    }

    Hashtable<String, String> propTable = new Hashtable<String, String>();

    @Override
    public void setPropStr(String key, String val)
    {
        // Keys are translated before the null check and before the FULL_UIN and UIN comparisons,
        // so those comparisons act on the translated key.
        key = translatePropKey(key);

        UniSdkUtils.d(TAG, "key:" + key + ",val:" + val);

        // A null value removes the key rather than storing it, because Hashtable rejects null
        // values. The check below still runs with a null value.
        if(val == null){
            this.propTable.remove(key);
        } else {
            if("FULL_UIN".equals(key)){
                // A FULL_UIN value must contain "@", because lastIndexOf returns -1 without it and
                // substring(0, -1) throws. The part before the last "@" is stored as UIN first, so
                // GAS3_UID is filled through the recursive call. For example, "abc@x@y" gives UIN
                // "abc@x".
                this.setPropStr("UIN", val.substring(0, val.lastIndexOf("@")));
            }

            this.propTable.put(key, val);

            // GAS3_UID follows every non-empty UIN. An empty UIN is stored as UIN, but the
            // previous GAS3_UID is left in place.
            if(!"".equals(val) && "UIN".equals(key)) {
                this.propTable.put("GAS3_UID", val);
            }
        }

        // When the key is USERINFO_AID and the property JF_GAMEID is "g18", the change is also
        // written to the client log. A null or empty value is logged as "empty".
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

    public void updateAchievementFinished(final boolean finished)
    {
        if( null == this.queryRankListener )
        {
            UniSdkUtils.e(TAG, "QueryRankListener not set");
            return;
        }
        // Rank and achievement results use RANK_CALLER_THREAD, which is the same setting for both.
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
                    // Only the exact strings "onRewarded()", "onOpened()", "onFailed()" and
                    // "onClosed()" trigger a callback. Any other value only logs.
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
                    // success chooses between onSuccess and onFailure. verID and msg are passed
                    // through unchanged.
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

    private long loginStartTime;

    /**
     * Reports success, code 0, at once, without any scan step of its own.
     */
    public void webLoginByCodeScanner(){
        webLoginByCodeScannerDone(0);
    }

    protected void webLoginByCodeScannerDone(final int loginCode) {
        // The start time is recorded before the listener check, so it is updated even when no
        // listener is set.
        this.loginStartTime = System.currentTimeMillis();
        if (this.loginDoneListener == null) {
            UniSdkUtils.e(TAG, "OnWebLoginDoneListener not set");
            return;
        }

        // Code 0 sets WEB_LOGIN_STATUS to "1" on the SdkMgr instance, not on this object. Other
        // codes leave it unchanged.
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
            // Outside the GL case the callback runs inline on the calling thread, not on the UI
            // thread.
            UniSdkUtils.i(TAG, "runOnUIThread, web loginDone: code=" + loginCode + ", current thread=" + Thread.currentThread().getId());
            this.loginDoneListener.loginDone(loginCode);
        }
    }
}
