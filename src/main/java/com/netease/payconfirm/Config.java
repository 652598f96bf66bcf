/*
 * Holds the process-wide settings of the confirm SDK in one lazily created instance: game and
 * device identifiers, SDK version, push token, the watched account list and a few flags. init
 * fills them once from its arguments and from ConfirmStore. The push token and account list
 * setters write back through ConfirmStore only when the value really changes, and they report that
 * change to the caller as a boolean.
 */
package com.netease.payconfirm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.payconfirm.app.AppInfo;
import com.netease.payconfirm.store.ConfirmStore;
import com.netease.payconfirm.widget.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class Config {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile Config instance;
    private String gameId;
    private List<String> accountList = new ArrayList();
    private String ngToken = null;
    private boolean ngPushEnabled = true;
    private boolean initialized = false;
    private String deviceId = null;
    private String mpaySdkVersion = null;
    private AppInfo appInfo = null;
    private boolean notifyGameMode = false;
    /**
     * Static, so one flag is shared by the class even though it is read and written through
     * instance methods.
     */
    private static boolean debugMode = false;

    private Config() {
    }

    public static Config getInstance() {
        if (instance == null) {
            synchronized (Config.class) {
                if (instance == null) {
                    instance = new Config();
                }
            }
        }
        return instance;
    }

    public static void changeServerUrl(String hostUrl) {
        Logger.debug(String.format("Enter changeServerUrl, hostUrl = %s", hostUrl));
        ServiceUrls.baseUrl = hostUrl;
    }

    public List<String> getAccountList() {
        return this.accountList;
    }

    public Context getAppContext() {
        // Before init there is no AppInfo, so null is returned instead of dereferencing it.
        if (!this.initialized) {
            return null;
        }
        return this.appInfo.context;
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getMpaySdkVersion() {
        return this.mpaySdkVersion;
    }

    public String getNgToken() {
        return this.ngToken;
    }

    public void init(Activity activity, String gameId, String deviceId, String mpaySdkVersion) {
        // Only the first call takes effect; later calls keep the first game id, device id and
        // context, and do not reload the stored token or accounts.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.gameId = gameId;
        this.deviceId = deviceId;
        this.mpaySdkVersion = mpaySdkVersion;
        this.appInfo = new AppInfo(activity);
        // The context comes from the AppInfo built on the line above, so both loads must follow
        // it.
        this.ngToken = ConfirmStore.getInstance().loadNgToken(getAppContext());
        this.accountList = ConfirmStore.getInstance().loadAccountList(getAppContext());
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isNgPushEnabled() {
        return this.ngPushEnabled;
    }

    public boolean isNotifyGameMode() {
        return this.notifyGameMode;
    }

    public boolean isReady() {
        // True only when game id, device id and SDK version are all non-empty.
        return (TextUtils.isEmpty(this.gameId) || TextUtils.isEmpty(this.deviceId) || TextUtils.isEmpty(this.mpaySdkVersion)) ? false : true;
    }

    public boolean setAccountList(List<String> newlist) {
        if (newlist == null) {
            return false;
        }
        List<String> list = this.accountList;
        int oldSize = list == null ? 0 : list.size();
        // Counted as unchanged when the sizes match and every current entry is in the new list, so
        // a reorder alone, e.g. [a, b] to [b, a], returns false and is not saved.
        if (oldSize == newlist.size() && newlist.containsAll(this.accountList)) {
            return false;
        }
        this.accountList = newlist;
        ConfirmStore.getInstance().saveAccountList(getAppContext(), this.accountList);
        return true;
    }

    public void setDebugMode(boolean isDebugMode) {
        debugMode = isDebugMode;
        Logger.setDebugEnabled(debugMode);
    }

    public void setNgPushEnabled(boolean ngPushEnabled) {
        this.ngPushEnabled = ngPushEnabled;
    }

    public boolean setNgToken(String newToken) {
        // An empty or identical token returns false, so callers start an upload only on a real
        // change.
        if (TextUtils.isEmpty(newToken)) {
            return false;
        }
        if (TextUtils.equals(newToken, this.ngToken)) {
            return false;
        }
        this.ngToken = newToken;
        ConfirmStore.getInstance().saveNgToken(getAppContext(), newToken);
        return true;
    }

    public void setNotifyGameMode(boolean notify) {
        Logger.debug("Enter setNotifyGameMode = " + notify);
        this.notifyGameMode = notify;
    }

    public boolean updateDeviceId(String newDeviceId) {
        if (TextUtils.isEmpty(newDeviceId)) {
            return false;
        }
        if (TextUtils.equals(this.deviceId, newDeviceId)) {
            return false;
        }
        // Unlike the token and account list, the new device id is kept only in memory.
        this.deviceId = newDeviceId;
        return true;
    }
}
