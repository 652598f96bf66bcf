/*
 * Shows a list of the game's stored accounts and resolves the tapped one, or a freshly logged-in
 * one, into a User for onLoggedIn. onCreate builds the list and the "other account" button.
 * loginWithAccount either passes a listed account on directly or sends it to the login screen.
 * login starts that screen for a result, and onActivityResult turns the result back into
 * chosenAccount and a User. onCreate must run first, since it sets resources, toaster and
 * accountManager.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.ActionIntent;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chooses the account a hand-off (a scanned login code, the trading platform) is made for: the
 * stored accounts, less those of the excluded login types, and a button to log in with another
 * one. A listed account with a session is used as it is; one without, or another account, goes
 * through the login screen first. Either way the hand-off goes on in onLoggedIn, with the account
 * in chosenAccount.
 */
public abstract class AccountLoginPresenter extends BasePresenter<GameIntent> {
    /**
     * Request code of the login screen; onActivityResult acts only on results carrying this code.
     */
    private static final int REQUEST_LOGIN = 5;

    /**
     * Set in loginWithAccount before any login starts. After a login-screen result it is replaced
     * by the stored account whose uid matches the result. The "other account" button does not
     * touch it until that result arrives.
     */
    protected AccountInfo chosenAccount;
    protected Resources resources;
    protected Alerter toaster;
    /**
     * Bound to the request's game id in onCreate, so the list, save and reload all work on that
     * game's stored accounts only.
     */
    private AccountManager accountManager;

    public AccountLoginPresenter(FragmentActivity activity) {
        super(activity);
    }

    /** The login screen's action for a listed account that has to log in again. */
    protected abstract ActionIntent.LoginAction getLoginOptions();

    /** The login screen's action for another account. */
    protected abstract ActionIntent.LoginAction getNewAccountOptions();

    protected abstract String getTitleText();

    protected abstract void onLoggedIn(User user);

    /** Login types whose accounts are not offered. */
    protected List<Integer> getExcludedTypes() {
        return Collections.emptyList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = activity.getResources();
        toaster = getToaster();
        accountManager = new AccountManager(activity, request.getGameId());
        activity.setContentView(R.layout.netease_mpay__account_choose);
        ((TextView) activity.findViewById(R.id.netease_mpay__account_choose_title)).setText(getTitleText());

        // accounts and names are kept parallel: names[i] is the label of accounts[i], so a list
        // position maps straight back to its account.
        final ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
        ArrayList<String> names = new ArrayList<String>();
        for (AccountInfo account : accountManager.getAccounts().getAll()) {
            // Accounts whose loginType is excluded are left out of both lists together, which
            // keeps the indexes aligned.
            if (!getExcludedTypes().contains(account.loginType)) {
                accounts.add(account);
                names.add(account.getDisplayName(false));
            }
        }
        ListView list = (ListView) activity.findViewById(R.id.netease_mpay__account_choose_list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list, not the stored one, so a click resolves
                // through accounts.
                loginWithAccount(accounts.get(position));
            }
        });
        activity.findViewById(R.id.netease_mpay__account_choose_other).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Another account always goes through the login screen with the subclass's
                // new-account action.
                login(getNewAccountOptions());
            }
        });
    }

    protected void loginWithAccount(AccountInfo account) {
        chosenAccount = account;
        // A null or empty token means there is no session to reuse. Otherwise the User is built on
        // the spot from this device's id and the stored account, with no screen shown.
        if (TextUtils.isEmpty(account.token)) {
            login(getLoginOptions());
        } else {
            onLoggedIn(new User(new ResultLoginData(StringUtils.getDeviceId(activity), account)));
        }
    }

    private void login(ActionIntent.LoginAction action) {
        Intent intent = ActivityLauncher.createIntent(activity, ActivityLauncher.ActivityType.LoginActivity,
                new ActionIntent(new AuthIntent(request.getArgs(), null, null, false), action, null), null);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    /** Makes the account the current one of this device. */
    protected void selectAccount(AccountInfo account) {
        // Saving through the game's account store is what makes the account the current one.
        accountManager.getAccounts().save(account);
    }

    protected void showToast(String message) {
        toast(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        // Results that are not ResultLoginData, including null ones from a cancelled screen, are
        // ignored and no hand-off happens.
        if (REQUEST_LOGIN == requestCode && result instanceof ResultLoginData) {
            // Reloading first lets findByUid see the account the login screen has just stored.
            accountManager.getAccounts().reload();
            chosenAccount = accountManager.getAccounts().findByUid(((ResultLoginData) result).uid);
            onLoggedIn(new User((ResultLoginData) result));
        }
    }
}
