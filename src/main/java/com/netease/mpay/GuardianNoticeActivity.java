/*
 * Lets the user pick a platform for the latest stored account of the requested user type, then
 * saves that choice and hands a login result back through the request. onCreate first loads the
 * current session, falling back to a fresh PayConfig that holds only this device's id. It then
 * loads the latest account record, and without one the page closes. The channel config for that
 * record's login type decides which platform choices the page enables.
 */
package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.ChannelDetail;
import com.netease.mpay.view.login.SelectPlatformPage;

public class GuardianNoticeActivity extends ButtonPresenter {
    private AccountManager dataHelper;
    private PayConfig userInfo;
    private AccountInfo accountRecord;

    public GuardianNoticeActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected AuthIntent parseIntent(Intent data) {
        return new AuthIntent(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AccountManager is built from the request's game id, and every lookup and save below goes
        // through it.
        dataHelper = new AccountManager(activity, ((AuthIntent) request).getGameId());
        userInfo = dataHelper.getAccountStore().getCurrentAccount();
        // No session stored yet: this device's own, as the login tasks use.
        if (null == userInfo) {
            userInfo = new PayConfig();
            userInfo.deviceId = com.netease.mpay.widget.StringUtils.getDeviceId(activity);
        }
        accountRecord = dataHelper.getAccountStore().getLatestAccount(((AuthIntent) request).getUserType());
        if(null == userInfo || null == accountRecord) {
            navigateBack();
            return;
        }
        // Channel settings are keyed by the record's login type, so the record must be loaded
        // first; the two flags set the page's Android and iOS choices.
        ChannelDetail channelDetail = AccountConfig.load(activity, ((AuthIntent) request).getGameId()).getConfig(accountRecord.loginType);
        SelectPlatformPage page = new SelectPlatformPage(activity, channelDetail.androidEnabled, channelDetail.iosEnabled, new SelectPlatformPage.SelectPlatformCallback() {

            @Override
            public void onNavigateBack() {
                navigateBack();
            }

            @Override
            public void onGoBack() {
                goBack();
            }

            @Override
            public void showError(String reason) {
                toast(reason);
            }

            @Override
            public void onPlatformSelected(int platform) {
                // The choice is written onto the record and marked dirty before the save, so the
                // stored record carries the platform; the result then pairs the session's user id
                // with that record.
                accountRecord.platform = platform;
                accountRecord.dirty = true;
                dataHelper.getAccountStore().saveAccount(accountRecord, ((AuthIntent) request).getUserType(), true);
                ((AuthIntent) request).handleResult(activity, new ResultLoginData(userInfo.userId, accountRecord));
            }

        });
        page.show();
    }
}
