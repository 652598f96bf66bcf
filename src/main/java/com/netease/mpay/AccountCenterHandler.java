/*
 * Presenter for a user-center entry screen: onCreate checks the incoming UcEntryIntent, loads the
 * stored account for its user type and then opens a web page for the entry key, either at once or
 * after an AccountCheckTask confirms the key is in the server's item list. When a launched page
 * returns, handleClose either reports the real-name status or reports a close. Each exit path
 * finishes the activity before calling ucEntryCallback, with failure codes 5 (bad request), 2
 * (unusable account), 1 (request error), 3 (key not listed) and 1000 (no account or unknown
 * result).
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.anti_addiction.AntiAddictionManager2;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.config.ItemList;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.UcEntryIntent;
import com.netease.mpay.intent.WebLinkIntent;
import com.netease.mpay.login.AccountCheckTask;
import com.netease.mpay.login.RealnameStatusTask;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerCodes;
import com.netease.mpay.server.response.BalanceResponse;
import com.netease.mpay.server.response.ItemListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Passing this to AccountCheckTask routes its item-list result to onSuccess or onError below.
 */
public class AccountCenterHandler extends BasePresenter implements RequestCallback<ItemListResponse> {
    /**
     * Entry keys refused with code 5 in onCreate, even when the rest of the request is valid.
     */
    private static final List<String> EXCLUDED_KEYS = new ArrayList<String>() {
        {
            add("deposit");
            add("guest_bind");
            add("mobile_manager");
            add("mail");
            add("feedback");
            add("logout");
        }
    };
    /**
     * Set in onCreate and read later by checkRealnameStatus, after a launched page has returned.
     */
    private AccountInfo accountInfo;
    /**
     * Assigned only after the account check passes; openWebLink reads forumUrl from it.
     */
    private AccountSettings configInfo;

    public AccountCenterHandler(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The "urs_realname" entry reports status instead of a plain close, so its callback gets
     * onRealnameStatus, not onClose.
     */
    private void handleClose() {
        if (TextUtils.equals(((UcEntryIntent) request).ucEntryKey, "urs_realname")) {
            checkRealnameStatus();
        } else {
            activity.finish();
            ((UcEntryIntent) request).ucEntryCallback.onClose();
        }
    }

    /**
     * The key "forum" opens the configured forum URL with request code 10. Any other value is
     * passed on as the outgoing link itself, with code 7.
     */
    private void openWebLink(String url) {
        if ("forum".equals(url)) {
            ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.WebLinksActivity, new WebLinkIntent(((UcEntryIntent) request).getArgs(), ECardPayRequest.ECardPayType.LINK_URL).withUrl(configInfo.forumUrl), null, 10);
        } else {
            ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.WebLinksActivity, new WebLinkIntent(((UcEntryIntent) request).getArgs(), ECardPayRequest.ECardPayType.OUTGOING).withWebLinkOutgoing(url), null, 7);
        }
    }

    private void checkRealnameStatus() {
        if (accountInfo == null) {
            failWith(1000);
        } else if (!accountInfo.realnameVerified) {
            // Not yet verified: the status is fetched in the background and the callback gets
            // isAdult and age; a verified account reports true at once.
            new RealnameStatusTask(
                    activity, ((UcEntryIntent) request).getGameId(), ((UcEntryIntent) request).getUserType(),
                    RealnameStatusTask.BalanceScope.REALNAME_STATUS_IN_BACKGROUND,
                    new RealnameStatusTask.RealnameListener() {
                        @Override
                        public void onError(RequestCallback.ErrorCode2 error, String errorMessage) {
                            activity.finish();
                            ((UcEntryIntent) request).ucEntryCallback.onRealnameStatus(null, null);
                        }

                        @Override
                        public void onSuccess(BalanceResponse response) {
                            activity.finish();
                            ((UcEntryIntent) request).ucEntryCallback.onRealnameStatus(response.isAdult, response.age);
                            // Null server fields fall back to adult, not guest and age 0 before
                            // the anti-addiction state is updated.
                            AntiAddictionManager2.getInstance().updateRealnameStatus(accountInfo.uid, null, false, false, response.isAdult == null ? true : response.isAdult, response.isGuest == null ? false : response.isGuest, response.age == null ? 0 : response.age);
                        }
                    }).initialize().execute();
        } else {
            // A locally verified account skips the server call, so age is reported as null.
            activity.finish();
            ((UcEntryIntent) request).ucEntryCallback.onRealnameStatus(true, null);
        }
    }

    /**
     * Finishes first, then reports, in the same order as the other exits.
     */
    private void failWith(int errCode) {
        activity.finish();
        ((UcEntryIntent) request).ucEntryCallback.onFailure(errCode);
    }

    /**
     * The casts to UcEntryIntent across this class depend on parseIntent returning this object.
     */
    protected UcEntryIntent parseIntent17(Intent data) {
        return new UcEntryIntent(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        // Only 10 and 7, the codes openWebLink uses, lead to handleClose, whatever the result
        // code.
        switch (requestCode) {
            case 10:
            case 7:
                handleClose();
                break;
            default:
                failWith(1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing game id, an empty key, no callback or an excluded key each fail with code 5
        // before any account lookup.
        if (((UcEntryIntent) request).getGameId() == null ||
                TextUtils.isEmpty(((UcEntryIntent) request).ucEntryKey) ||
                ((UcEntryIntent) request).ucEntryCallback == null ||
                EXCLUDED_KEYS.contains(((UcEntryIntent) request).ucEntryKey)) {
            failWith(5);
            return;
        }
        AccountManager mUcAccountMgr = new AccountManager(activity, ((UcEntryIntent) request).getGameId());
        accountInfo = mUcAccountMgr.getAccountStore().findAccount(((UcEntryIntent) request).getUserType());
        // Code 2 covers both a missing account and one that no login here has confirmed.
        if (accountInfo == null || !accountInfo.validated || !accountInfo.enabled) {
            failWith(2);
            return;
        }
        configInfo = mUcAccountMgr.getSettingsStore().getAccountSettings();
        // Without the server check, the raw key goes straight to openWebLink, so a key other than
        // "forum" is opened as a link as given.
        if (((UcEntryIntent) request).noCheckServerList) {
            openWebLink(((UcEntryIntent) request).ucEntryKey);
        } else {
            new AccountCheckTask(activity, ((UcEntryIntent) request).getGameId(), ((UcEntryIntent) request).getUserType(), this).execute();
        }

    }

    @Override
    public void onError(RequestCallback.ErrorCode2 errCode, String errStr) {
        // Every error kind maps to code 1, and the message is not passed on.
        failWith(1);
    }

    @Override
    public void onSuccess(ItemListResponse response) {
        ItemList.ListItem item = null;
        // Linear search in which the first item whose key equals the entry key wins.
        for (ItemList.ListItem i : response.itemList.items) {
            if (TextUtils.equals(((UcEntryIntent) request).ucEntryKey, i.key)) {
                item = i;
                break;
            }
        }
        // A key absent from the server list fails with code 3, and no page opens.
        if (item == null) {
            failWith(3);
            return;
        }
        // item.key equals ucEntryKey here, so this matches the unchecked path once the key is
        // known to be listed.
        openWebLink(item.key);
    }

    @Override
    protected GameIntent parseIntent(Intent data) {
        return parseIntent17(data);
    }
}
