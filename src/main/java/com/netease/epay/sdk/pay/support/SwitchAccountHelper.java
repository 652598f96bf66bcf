/*
 * Fetches whether the user may switch to another account and starts the switch flow.
 * requestSwitchAccountPermit posts can_change_account.htm and caches the permit in
 * PayData.switchAccountPermit. It then records whether the server returned history accounts and
 * calls onSwitchAccountPermit, which receives null after an unhandled failure.
 * findUsableHistoryAccount matches the newest local history account against the permit, and
 * launchSwitchAccount routes to switchAccount with the permit's data. onSwitchAccountPermit and
 * onSwitchAccountResult are empty hooks for subclasses.
 */
package com.netease.epay.sdk.pay.support;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.SwitchAccount;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.SwitchAccountPermit;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchAccountHelper {

    /**
     * The first entry with the same accountId decides the result, and no match returns false;
     * TextUtils.equals treats two nulls as equal.
     */
    private boolean isAccountUsable(String accountNum, List<SwitchAccount> historyAccountList) {
        for (SwitchAccount user : historyAccountList) {
            if (TextUtils.equals(accountNum, user.accountId)) {
                return user.useable;
            }
        }
        return false;
    }

    /**
     * Only the local entry at index 0 is checked; it is returned when it still has a loginToken
     * and the permit marks its accountId as useable. An empty permit history, an empty local list
     * or a failed check returns null.
     */
    protected JSONObject findUsableHistoryAccount(JSONArray historyAccountList, SwitchAccountPermit permit) {
        if (permit.historyAccountList == null || permit.historyAccountList.size() == 0) {
            return null;
        }
        if (historyAccountList.length() > 0) {
            JSONObject lastAccount = historyAccountList.optJSONObject(0);
            if (TextUtils.isEmpty(lastAccount.optString("loginToken"))) {
                // 本地历史账号token已经不可用了
                return null;
            }

            String lastAccountNum = lastAccount.optString("accountId");
            if (isAccountUsable(lastAccountNum, permit.historyAccountList)) {
                return lastAccount;
            }

        }
        return null;
    }

    public void requestSwitchAccountPermit(final FragmentActivity activity) {
        JSONObject paramJson = new JsonBuilder().build();
        HttpClient.startRequest("can_change_account.htm", paramJson, false, activity, new NetCallback<SwitchAccountPermit>() {
            @Override
            public void success(FragmentActivity activity, SwitchAccountPermit response) {
                SwitchAccountPermit accountPermit = response;
                handlePermit(activity, accountPermit);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // The hook is still called, with null, so subclasses can continue after a failure.
                super.onUnhandledFail(activity, response);
                onSwitchAccountPermit(null);
            }

            public void handlePermit(FragmentActivity activity, SwitchAccountPermit accountPermit) {
                boolean hasCache = false;
                if (accountPermit != null) {
                    // Cached only when non-null; a null permit leaves the previous PayData value
                    // in place.
                    PayData.switchAccountPermit = accountPermit;
                    if (accountPermit.historyAccountList != null && !accountPermit.historyAccountList.isEmpty()) {
                        hasCache = true;

                    }

                }
                Map<String, String> map = new HashMap<String, String>();
                // "1" when the server returned at least one history account, and "2" otherwise,
                // including when the permit is null.
                map.put("isNewUser", hasCache ? "1" : "2");
                DATrackUtil.trackEvent("getAccountCache", "pay", "getAccountCache", map);
                onSwitchAccountPermit(accountPermit);
            }
        }, true);
    }

    protected void onSwitchAccountPermit(SwitchAccountPermit accountPermit) {

    }

    protected void launchSwitchAccount(SwitchAccountPermit accountPermit, DialogFragment frag, final Activity activity) {
        // Nothing happens unless the permit exists and is switchable; in that case frag is not
        // dismissed either.
        if (accountPermit == null || !accountPermit.switchable) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "mainAccountId", PayData.mainAccountId);
        LogicUtil.jsonPut(jsonObject, "businessType", 3);
        LogicUtil.jsonPut(jsonObject, "historyAccounts", accountPermit.historyAccountList);
        LogicUtil.jsonPut(jsonObject, "isSupportSmsLogin", accountPermit.smsUseable);
        LogicUtil.jsonPut(jsonObject, "reRegisterSalt", accountPermit.nonce);
        ControllerRouter.route("switchAccount", activity, jsonObject, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult response) {
                onSwitchAccountResult(response);
            }
        });
        // Dismissed right after routing, without waiting for the switch result; the state-loss
        // variant lets this run even after the host has saved its state.
        frag.dismissAllowingStateLoss();
    }

    protected void onSwitchAccountResult(ControllerResult response) {

    }
}
