/*
 * Robolectric test of the loginCbg hand-off. It stores two accounts for game "g1", registered with
 * MpayHandler, and starts loginCbg with a UserTicketCallback. It picks the only account offered in
 * the chooser and waits for a ticket. The ticket is then passed to TicketLoginTask, which must log
 * in the chosen account. A second loginCbg call, cancelled with back, must reach the game as a
 * failure.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.TicketLoginTask;
import com.netease.mpay.server.response.LoginResponse3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MpayHandler;

/** Job M16: the trading-platform hand-off hands over a ticket for the chosen account, which logs that account in. */
@RunWith(RobolectricTestRunner.class)
public class CbgLoginTest {

    @After
    public void tearDown() {
        // Clears the shared RequestCache after the test, so its state does not leak into later
        // tests.
        RequestCache.getInstance(null).clearInstance();
    }

    /**
     * Registers the name with MpayHandler, signs it in to get a token, and saves the account as
     * the current one for "g1" with the given login type.
     */
    private static AccountInfo store(FragmentActivity game, String name, int loginType) {
        AccountInfo account = new AccountInfo();
        account.uid = MpayHandler.register(name, "pw");
        account.token = MpayHandler.signIn(name, "pw");
        account.setName(name);
        account.loginType = loginType;
        new AccountManager(game, "g1").getAccounts().save(account, "login", true);
        return account;
    }

    @Test
    public void ticketOfTheChosenAccountLogsItIn() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        // nanoTime keeps each registered name distinct between runs; this is the login type 1
        // account that the chooser must leave out.
        store(game, "urs" + System.nanoTime() + "@163.com", 1);
        // The login type 9 account, the one the chooser must offer and the ticket must log in.
        AccountInfo wechat = store(game, "wx" + System.nanoTime(), 9);
        final String[] ticket = new String[1];
        UserTicketCallback callback = new UserTicketCallback() {
            @Override
            public void onSuccess(String userTicket) {
                // Both paths write the same slot: a ticket on success, "failed <code>" on failure;
                // the waits below stop once it is set.
                ticket[0] = userTicket;
            }

            @Override
            public void onFailure(int code, String message) {
                ticket[0] = "failed " + code;
            }
        };
        ApiManager.getInstance().loginCbg(game, "g1", new MpayConfig(), null, callback, null);
        // loginCbg starts the chooser through the game, so the test builds the login activity from
        // the Intent the game started.
        MpayLoginActivity chooser = Robolectric.buildActivity(MpayLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();

        // the platform logs e-mail accounts in itself: only the WeChat account is offered
        ListView accounts = chooser.findViewById(R.id.netease_mpay__account_choose_list);
        assertEquals(1, accounts.getAdapter().getCount());
        // Clicking row 0 chooses the one account offered, which makes the chooser ask for a ticket
        // for it.
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        QrCodeLoginTest.idleUntil(() -> ticket[0] != null);

        final Object[] login = new Object[1];
        // The ticket alone, with game "g1" and no other account data, must be enough to log in.
        new TicketLoginTask(game, "g1", "login", null, ticket[0], new BaseLoginTask.LoginCallback() {
            @Override
            public void onSuccess(String key, LoginResponse3 response) {
                login[0] = response.uid;
            }
        }).execute();
        QrCodeLoginTest.idleUntil(() -> login[0] != null);
        // Compares against the uid the type 9 account was registered under.
        assertEquals(wechat.uid, login[0]);

        // the chooser left by the back key: the game hears of the cancel
        ticket[0] = null;
        ApiManager.getInstance().loginCbg(game, "g1", new MpayConfig(), null, callback, null);
        Robolectric.buildActivity(MpayLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get().onBackPressed();
        // Back leads to onFailure with code 4, which is reported as "failed 4".
        assertEquals("failed 4", ticket[0]);
    }
}
