package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {

    private static final String TAG = "UniSDK Base";

    /**
     * When this property is non-zero, an SDK receives lifecycle callbacks only after its channel
     * is in initChannels.
     */
    public static final String PROP_CF_CALL_LIFECYCLE_AFTER_INIT = "CALL_LIFECYCLE_AFTER_INIT";

    protected Context myCtx = null;

    private OnStartupListener startupListener = null;
    private OnLeaveSdkListener leaveSdkListener = null;
    private OnContinueListener continueListener = null;
    private QueryFriendListener queryFriendListener = null;
    private QueryRankListener queryRankListener = null;
    private OnExtendFuncListener extendFuncListener = null;

    /**
     * Each lifecycle handler visits sdkInstMap first, then loginSdkInstMap, then this object, in
     * that order.
     */
    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
    protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
    /**
     * Holds the channel names of SDKs that are allowed lifecycle callbacks while
     * CALL_LIFECYCLE_AFTER_INIT is set.
     */
    private List<String> initChannels = new ArrayList<>();

    protected boolean hasInit = false;

    // Handles the get_sdkuid reply, then finishes the login
    protected class SdkUidCallback implements HTTPQueue.HttpCallback {

        int logreq;

        /**
         * The SdkBase argument is ignored; only the login status is kept.
         */
        SdkUidCallback(SdkBase xSdkBase, int loginRet) {
            logreq = loginRet;
        }

        public void Response(final int status, final int http_status, final String body, final HTTPQueue.QueueItem item) {
            // Success needs a status of 0 and a non-null body; an HTTP error code alone does not
            // decide it.
            if (0 == status && null != body) {
                UniSdkUtils.d(TAG, "getsdkuid succ");
            } else {
                UniSdkUtils.d(TAG, "getsdkuid fail");
            }

            startLogin(logreq);
        }
    }

    /**
     * Forwards the back press to every SDK allowed lifecycle calls; an SDK whose flag is 0 is
     * always called.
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
     * This handler, like onCreate, onNewIntent, state save and restore, and window focus, has no
     * guard for a map changing during the loop.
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
        // WebViewProxy gets the new configuration after every SDK has been notified.
        WebViewProxy.getInstance().onConfigChange(configuration);
    }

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

    @Override
    public boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        // Unlike the other handlers, key presses go only to this object and never to the SDKs in
        // the maps.
        boolean ret = false;
        if (0 != getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(getChannel())) {
            return ret;
        }
        ret = sdkOnKeyDown(keyCode, event);
        return ret;
    }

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
        // WebViewProxy is paused even when the SDK dispatch above stops early.
        WebViewProxy.getInstance().onPause();
    }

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

    @Override
    public void handleOnResume() {
        try {
            for (String str : sdkInstMap.keySet()) {
                SdkBase inst = sdkInstMap.get(str);
                if (0 != inst.getPropInt(PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 0) && !initChannels.contains(inst.getChannel())) {
                    continue;
                }
                inst.sdkOnResume();
                // Pending extend-func calls are flushed right after each SDK resumes, so they run
                // only for SDKs allowed lifecycle calls.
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
        // WebViewProxy resumes after all SDKs, even when the dispatch above stops early.
        WebViewProxy.getInstance().onResume();
    }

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
     * True if any SDK in sdkInstMap or this object has a non-zero int for the feature key;
     * loginSdkInstMap is not checked.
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

    protected boolean hasGuestLogined() {
        SdkMgr sdkMgr = SdkMgr.getInst();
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
     * A LOGIN_STAT of exactly 1 means logged in; otherwise a guest login that SdkMgr reports also
     * counts.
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
     * Thread choice for friend results: FRIEND_CALLER_THREAD 2 uses the GL thread, and any other
     * value, including the default 1, uses the UI thread.
     */
    public void inviteFriendListFinished(final List<String> friends) {
        // With no listener set, the result is logged and dropped rather than queued.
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
     * Same thread rule and missing-listener handling as inviteFriendListFinished.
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
     * Same thread rule and missing-listener handling as inviteFriendListFinished.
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
     * True only when this object is the SdkMgr singleton itself.
     */
    public boolean isLoginInst() {
        SdkMgr sdkMgr = SdkMgr.getInst();
        if (sdkMgr == this) {
            return true;
        }
        return false;
    }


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
     * Accepts up to 64 characters; a null orderId throws NullPointerException.
     */
    public boolean isValidOrderId(String orderId) {
        return orderId.length() <= 64;
    }


    /**
     * The channel must be one of the known names and match the channel found by IMSI; g_10086 also
     * accepts an IMSI result of mm_10086.
     */
    public boolean isValidTelecomChannel(String channel) {
        if (!isTelecomChannel(channel)) {
            return false;
        }
        String channelByImsi = getChannelByImsi();
        // channel.equals is safe here because isTelecomChannel has already rejected null.
        if (channel.equals(channelByImsi) || ("g_10086".equals(channel) && "mm_10086".equals(channelByImsi))) {
            return true;
        }
        return false;
    }

    /**
     * LEAVE_SDK_CALLER_THREAD 2 posts to the GL thread; any other value calls the listener at once
     * on the current thread.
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
     * Completes a login with the given status, first fetching an sdkuid when that is configured
     * and no uid is known.
     */
    public void loginDone(final int status) {
        SdkMgr sdkMgr = SdkMgr.getInst();

        // Every status other than 1 clears UNISDK_JF_GAS_TOKEN before anything else, including the
        // early returns further down.
        if (1 != status) {
            setPropStr("UNISDK_JF_GAS_TOKEN", "");
        }

        // The sdkuid lookup runs only when UNISDK_JF_GET_SDKUID is 1 and the status is 0, 13 or
        // 130; any other status goes straight to startLogin below.
        if ((1 == getPropInt("UNISDK_JF_GET_SDKUID", 0))
                && (0 == status || 13 == status || 130 == status)
        ) {
            // A null UIN, an empty UIN or the text "0" (in any case) counts as having no uid, so
            // only then is get_sdkuid requested.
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
                // With no GAS3 URL the method returns here without calling startLogin, so this
                // login never finishes through this path.
                if (TextUtils.isEmpty(httpUrl)) {
                    UniSdkUtils.e(TAG, "get_sdkuid url empty");
                    return;
                }

                // SAUTH_JSON is stored first because the request body is read back from that
                // property on the next lines.
                setPropStr("SAUTH_JSON", getJFSauthJson());

                HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
                item.method = "POST";
                item.url = httpUrl;
                // The request is synchronous and is not retried, so a failed lookup reaches
                // SdkUidCallback only once.
                item.bSync = true;
                item.leftRetry = 0;
                httpBody = getPropStr("SAUTH_JSON");
                item.setBody(httpBody);
                item.transParam = "UNISDK_JF_GET_SDKUID";
                // The callback keeps the original status and passes it to startLogin after the
                // reply, whether or not the reply succeeded.
                item.callback = new SdkUidCallback(this, status);

                String clientKey = sdkMgr.getPropStr("JF_LOG_KEY");
                if (!TextUtils.isEmpty(clientKey)) {
                    Map<String, String> headers = new HashMap<String, String>();
                    try {
                        // The signature covers the method, the full URL and the body; changing any
                        // of them after this line makes X-Client-Sign stale.
                        headers.put("X-Client-Sign", Crypto.hmacSHA256Signature(clientKey, Crypto.getSignSrc(item.method, httpUrl, httpBody)));
                    } catch (Exception e) {
                        UniSdkUtils.d(TAG, "hmacSHA256Signature exception:" + e.getMessage());
                    }
                    item.setHeaders(headers);
                } else {
                    UniSdkUtils.e(TAG, "JF_CLIENT_KEY empty");
                }

                // This queue is fetched by the name "PAY" and is not specific to login; the return
                // below leaves startLogin to the callback.
                HTTPQueue.getInstance("PAY").addItem(item);
                return;
            }
        }

        // This is reached when the lookup flag is off, the status is outside the accepted set, or
        // a non-"0" UIN is already present.
        startLogin(status);
    }

}
