/*
 * Checks that AccountManager keeps accounts and the current session per game id in app storage.
 * Every assertion reads through a freshly built manager, so the values must come from storage and
 * not from the instance that wrote them. It also covers removal that checks the token, separation
 * between game ids, the absence of plain token text in shared preference files, and that a
 * shared-login account keeps its game name.
 */
package com.netease.mpay.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.PayConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a minimal account with type fixed at 1. The name set here through setName is read
     * back later as userName.
     */
    private static AccountInfo account(String uid, String name, String token) {
        AccountInfo info = new AccountInfo();
        info.uid = uid;
        info.setName(name);
        info.token = token;
        info.type = 1;
        return info;
    }

    @Test
    public void accountsAndSessionSurviveRestart() throws Exception {
        AccountManager before = new AccountManager(context, "game1");
        before.getAccounts().save(account("u1", "first@163.com", "tok-first"));
        before.getAccounts().save(account("u2", "second@163.com", "tok-second"));
        PayConfig session = new PayConfig();
        session.deviceId = "dev-9";
        session.sessionId = "sess-9";
        before.getAccountStore().setCurrentAccount(session);

        // a new process reads what the last one stored
        AccountManager after = new AccountManager(context, "game1");
        // The account saved last becomes current and is listed first: u2 was saved after u1.
        assertEquals("u2", after.getAccounts().getCurrent().uid);
        assertEquals("tok-first", after.getAccounts().findByUid("u1").token);
        assertEquals("second@163.com", after.getAccounts().getAll().get(0).userName);
        assertEquals("sess-9", after.getAccountStore().getCurrentAccount().sessionId);
        // another game's data is kept apart
        assertNull(new AccountManager(context, "game2").getAccounts().getCurrent());

        // a stale token does not remove the account; the right one does
        after.getAccounts().removeAccount("u2", "old-token");
        // Each check uses a new manager, so it sees only what the removal wrote to storage.
        assertNotNull(new AccountManager(context, "game1").getAccounts().findByUid("u2"));
        after.getAccounts().removeAccount("u2", "tok-second");
        assertNull(new AccountManager(context, "game1").getAccounts().getCurrent());

        // stored encrypted: no token in the preference files
        File prefs = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        // Every preference file written so far is read as text and must not contain the token in
        // the clear.
        for (File f : prefs.listFiles()) {
            assertFalse(new String(Files.readAllBytes(f.toPath())).contains("tok-first"));
        }
    }

    @Test
    public void sharedAccountKeepsItsGameAfterRestart() {
        AccountInfo shared = account("u3", "third@163.com", "tok-third");
        shared.fromShareLogin = true;
        shared.gameName = "Game 9";
        new AccountManager(context, "game3").getAccounts().save(shared);
        assertEquals("Game 9", new AccountManager(context, "game3").getAccounts().findByUid("u3").gameName);
    }
}
