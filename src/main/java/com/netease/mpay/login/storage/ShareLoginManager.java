/*
 * Reads, filters and writes shared login records. getLoginInfos loads every stored ShareLoginInfo
 * and keeps those whose login type the game's AccountConfig enables. It then drops user ids on the
 * ShareLoginStore blacklist, and toLoginModels turns what remains into AccountInfo entries.
 * saveLoginInfo records a fresh type 1 or 7 login after first taking its user off the blacklist,
 * so that user passes the blacklist filter again.
 */
package com.netease.mpay.login.storage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareLoginManager {
    /**
     * Returns null for any login type other than "1" or "7", and toLoginModels relies on that to
     * skip such records. The result is flagged fromShareLogin and carries the sharing device id,
     * the game id as gameName, and the token.
     */
    private static AccountInfo toLoginModel(ShareLoginInfo infoItem) {
        LoginResponse3 rsp = new LoginResponse3();
        rsp.userId = infoItem.userId;
        switch (infoItem.loginType) {
            case "1":
                rsp.loginType = 1;
                break;
            case "7":
                rsp.loginType = 7;
                break;
            default:
                return null;
        }
        rsp.nickname = infoItem.nickname;
        rsp.verified = false;

        AccountInfo accountInfo = new AccountInfo(rsp, false, false);
        accountInfo.fromShareLogin = true;
        accountInfo.shareDeviceId = infoItem.deviceId;
        accountInfo.gameName = infoItem.gameId;
        accountInfo.setToken(infoItem.token);
        return accountInfo;
    }

    public static List<ShareLoginInfo> getLoginInfos(Context context, String gameId) {
        AccountConfig config = AccountConfig.load(context, gameId);

        // Config ids 1 and 7 line up with the string login types "1" and "7" checked in the loop
        // below.
        boolean allow166Login = config.getConfig(1).enabled;

        boolean allowGuestLogin = config.getConfig(7).enabled;

        boolean allowBoundGuest = config.getConfig(7).allowBound;

        List<ShareLoginInfo> infos;
        LoginInfoStore infoStore = new LoginInfoStore(context);
        // A null result from loadLoginInfos means nothing is stored, so both filters run over an
        // empty list and an empty list is returned.
        if (infoStore.loadLoginInfos() == null) {
            infos = new ArrayList<>();
        } else {
            infos = infoStore.loadLoginInfos().infos;
        }
        Logger.log("ShareLogin: getLoginInfos: " + infos.size());

        List<ShareLoginInfo> firstFilterLoginList = new ArrayList<ShareLoginInfo>();
        for (ShareLoginInfo info : infos) {
            boolean isValid = false;
            // A record of any other login type keeps isValid false and is dropped.
            switch (info.loginType) {
                case "1":
                    isValid = allow166Login;
                    break;
                case "7":
                    // A non-empty country code from splitPhone on the token counts as bound; bound
                    // guests also need allowBound.
                    boolean isEmailBound = !TextUtils.isEmpty(ContactUtils.splitPhone(info.token).countryCode);
                    // Example: guests allowed, allowBound false, and a token with a country code
                    // gives (false || false) && true, which is false, so the record is dropped.
                    // The same token with allowBound true passes.
                    isValid = (!isEmailBound || allowBoundGuest) && allowGuestLogin;
                    break;
            }

            if (isValid) {
                firstFilterLoginList.add(info);
            }
        }
        Logger.log("ShareLogin: firstFilterLoginList: " + firstFilterLoginList.toString());

        ShareLoginStore shareLoginStore = new ShareLoginStore(context);
        Set<String> userIds = shareLoginStore.getBlackList();
        List<ShareLoginInfo> filteredLoginList = filterBlocked(firstFilterLoginList, userIds);

        return filteredLoginList;
    }

    /**
     * Builds a new list, in input order, without the items whose userId is in userIds; neither
     * argument is changed.
     */
    public static List<ShareLoginInfo> filterBlocked(List<ShareLoginInfo> items, Set<String> userIds) {
        List<ShareLoginInfo> filterItems = new ArrayList<>();
        for (ShareLoginInfo item : items) {
            if (!userIds.contains(item.userId)) {
                filterItems.add(item);
            }
        }
        return filterItems;
    }

    /**
     * Duplicate account names collapse into one entry, and the order of accountHistory is not
     * kept.
     */
    public static Set<String> collectAccountNames(List<AccountInfo> accountHistory) {
        Set<String> accountNames = new HashSet<>();
        for (AccountInfo info : accountHistory) {
            accountNames.add(info.accountName);
        }

        return accountNames;
    }

    public static void saveLoginInfo(Activity activity, String gameId, LoginResponse3 login) {
        // 判断是否需要写入数据
        String loginType;
        // Only login types 1 and 7 are recorded; any other type returns before anything is
        // written.
        switch (login.loginType) {
            case 1:
                loginType = "1";
                break;
            case 7:
                loginType = "7";
                break;
            default:
                return;
        }

        String deviceId = StringUtils.getDeviceId(activity);
        ShareLoginInfo info = new ShareLoginInfo(login.userId, loginType, login.token, login.nickname, gameId, deviceId);

        // 从黑名单中移除，并写入登录记录
        ShareLoginStore shareLoginStore = new ShareLoginStore(activity);
        // Unblocking before adding means a user who was hidden earlier shows up again in
        // getLoginInfos after logging in once more.
        shareLoginStore.removeFromBlackList(info.userId);
        LoginInfoStore infoStore = new LoginInfoStore(activity);
        infoStore.addLoginInfo(info);
    }

    /**
     * The output keeps input order and is never longer than infoList.
     */
    public static List<AccountInfo> toLoginModels(List<ShareLoginInfo> infoList) {
        List<AccountInfo> accountInfoList = new ArrayList<>();
        for (ShareLoginInfo infoItem: infoList) {
            AccountInfo accountInfo = toLoginModel(infoItem);
            if (accountInfo != null) {
                accountInfoList.add(accountInfo);
            }
        }
        return accountInfoList;
    }
}
