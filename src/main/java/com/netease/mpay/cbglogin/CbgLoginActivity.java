/*
 * Account-picker presenter that, once an account is chosen and logged in, trades that account for
 * a ticket through RelogTask and returns the ticket through the UserTicketIntent. Login errors go
 * to ApiManager first. Only when ApiManager hands control back does this class either re-prompt
 * for the same account after a logout error or show a toast. Success, failure, dialog cancel and
 * back all end with handleResult on the same request, which is cast to the UserTicketIntent that
 * parseIntent builds.
 */
package com.netease.mpay.cbglogin;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AccountLoginPresenter;
import com.netease.mpay.ApiManager;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.ActionIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.ResultReLogin;
import com.netease.mpay.intent.ResultUserTicket;
import com.netease.mpay.intent.UserTicketIntent;
import com.netease.mpay.login.RelogTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.AlipayOrderResponse;

import java.util.ArrayList;
import java.util.List;

public class CbgLoginActivity extends AccountLoginPresenter {
    /**
     * Values handed out by getExcludedTypes; the double-brace initializer builds this anonymous
     * ArrayList subclass once, when the class loads.
     */
    private static final List<Integer> loginTypes = new ArrayList<Integer>() {{
        add(1);
        add(7);
        add(24);
        add(25);
    }};

    public CbgLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    private void handleLoginError(final RequestCallback.ErrorCode2 error, final String message) {
        ApiManager.getInstance().handleLoginError(activity, (UserTicketIntent) request, error, chosenAccount, null, Integer.valueOf(6), new ApiManager.FailCallback() {
            @Override
            public void onFail() {
                // On a logout error the chosen account's token is cleared and the user is asked,
                // with the message as the dialog title, whether to log that account in again; any
                // other error is only shown as a toast.
                if (RequestCallback.ErrorCode2.ERR_LOGOUT == error) {
                    chosenAccount.token = null;
                    findAccountByName(message);
                } else {
                    showToast(message);
                }
            }
        });
    }

    private void loginWithCbgTicket(final AccountInfo user) {
        new RelogTask(activity, ((UserTicketIntent) request).getGameId(),
                ((UserTicketIntent) request).getUserType(), user, new RequestCallback<AlipayOrderResponse>() {
            @Override
            public void onError(RequestCallback.ErrorCode2 error, String reason) {
                handleLoginError(error, reason);
            }

            @Override
            public void onSuccess(AlipayOrderResponse response) {
                Logger.debug("CBGLoginActivity onSuccess: " + response.ticket);
                ((UserTicketIntent) request).handleResult(activity, new ResultUserTicket(response.ticket));
            }
        }).initialize()
                .execute();
    }

    @Override
    protected ActionIntent.LoginAction getLoginOptions() {
        return ActionIntent.LoginAction.GET_USER_TICKET_OTHER_LOGIN;
    }

    protected UserTicketIntent createIntentHelper(Intent intent) {
        return new UserTicketIntent(intent);
    }

    @Override
    protected List<Integer> getExcludedTypes() {
        return loginTypes;
    }

    @Override
    protected void onLoggedIn(User user) {
        // With no chosen account there is nothing to exchange for a ticket, so the caller gets a
        // relogin result carrying the no-user message.
        if (chosenAccount == null) {
            ((UserTicketIntent) request).handleResult(activity, new ResultReLogin(resources.getString(R.string.netease_mpay__err_cbg_login_no_user), false));
        } else {
            // The account is selected first and then exchanged for a ticket; errors from that
            // exchange come back through handleLoginError while chosenAccount is still set.
            selectAccount(chosenAccount);
            loginWithCbgTicket(chosenAccount);
        }
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createIntentHelper(intent);
    }

    @Override
    protected String getTitleText() {
        return activity.getString(R.string.netease_mpay__choose_cbg_login_account);
    }

    @Override
    protected ActionIntent.LoginAction getNewAccountOptions() {
        return ActionIntent.LoginAction.GET_USER_TICKET_LOGIN;
    }

    protected void findAccountByName(String title) {
        String ok = resources.getString(R.string.netease_mpay__ok);
        String cancel = resources.getString(R.string.netease_mpay__cancel);

        // OK retries login with the same chosenAccount, whose token was cleared just before on the
        // logout path; Cancel hands the caller a LoginFailedIntent.
        toaster.showMessageDialog(title,
                ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginWithAccount(chosenAccount);
                    }
                },
                cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((UserTicketIntent) request).handleResult(activity, new LoginFailedIntent());
                    }
                }, false);
    }

    /**
     * Pressing back also delivers a cancel result to the caller.
     */
    @Override
    public boolean isBackEnabled() {
        ((UserTicketIntent) request).handleResult(activity, new ResultCanceled());
        return super.isBackEnabled();
    }
}
