/*
 * Checks RequestCache's startup fetch. A successful fetch hands settings and account config to the
 * callback, writes them to the device stores and keeps them in a process cache, which answers a
 * second caller before fetch returns. A fetch also preloads the avatars of accounts saved on the
 * device, and an unreachable server ends in onFailure. Each test first points ServerUrls at a
 * server; tearDown clears the cache and restores the test server's URL, because both are
 * process-wide.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.login.ConfirmInfoTask;
import com.netease.mpay.server.response.AccountConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartupConfigTest {
    /**
     * Slots 0 and 1 take the settings and config from onSuccess, slot 2 the error text from
     * onFailure; await stops as soon as slot 0 or slot 2 is set.
     */
    private final Object[] answer = new Object[3];

    private RequestCache.RequestCallback callback() {
        return new RequestCache.RequestCallback() {
            @Override
            public void onSuccess(AccountSettings settings, AccountConfig config) {
                answer[0] = settings;
                answer[1] = config;
            }

            @Override
            public void onFailure(ConfirmInfoTask.ConfirmErrorType errorType, String msg) {
                answer[2] = errorType + " " + msg;
            }
        };
    }

    private void await() throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 s; it does not fail on timeout, so each test's
        // asserts show what arrived.
        for (int i = 0; i < 200 && answer[0] == null && answer[2] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @After
    public void tearDown() {
        RequestCache.getInstance(null).clearInstance();
        // the pay confirmation SDK follows this URL too
        ServerUrls.setServerUrl(StandInServer.start().url());
    }

    @Test
    public void startupConfigIsFetchedAndCached() throws InterruptedException {
        ServerUrls.setServerUrl(StandInServer.start().url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RequestCache.getInstance(activity).fetch(activity, "game1", false, callback());
        await();
        // When onFailure ran, its error text becomes the failure message.
        assertNull((String) answer[2], answer[2]);
        AccountSettings settings = (AccountSettings) answer[0];
        assertEquals("game1", settings.gameName);
        AccountConfig config = (AccountConfig) answer[1];
        assertTrue(config.getConfig(7).loginEnabled);
        // stored on the device and kept in the process cache
        assertEquals("game1", new AccountManager(activity, "game1").getSettingsStore().getAccountSettings().gameName);
        assertEquals(5, new ConfigLoader(activity).load().recentAccounts);
        // assertSame: AccountConfig.load returns the very object the fetch delivered.
        assertSame(config, AccountConfig.load(activity, "game1"));

        // a second caller is answered from the cache at once
        answer[0] = answer[1] = null;
        RequestCache.getInstance(activity).fetch(activity, "game1", false, callback());
        // Checked with no await after the slots were cleared: the cached answer arrives before
        // fetch returns and is made of the same objects.
        assertSame(settings, answer[0]);
        assertSame(config, answer[1]);
    }

    /** The settings name the game's accounts: the avatars of those stored here are preloaded. */
    @Test
    public void avatarsOfListedAccountsArePreloaded() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.netease.mpay.config.AccountInfo account = new com.netease.mpay.config.AccountInfo();
        account.setName("avatar" + System.nanoTime() + "@163.com");
        account.uid = standin.MpayHandler.register(account.username, "secret1");
        account.avatarUrl = StandInServer.start().url() + "/jf-mall-api/files/notice.png";
        new AccountManager(activity, "game3").getAccounts().save(account);
        RequestCache.getInstance(activity).fetch(activity, "game3", false, callback());
        await();
        // ImageLoader's static cache field is read by reflection to see whether the avatar URL was
        // loaded.
        java.lang.reflect.Field cacheField = com.netease.mpay.data.image.ImageLoader.class.getDeclaredField("cache");
        cacheField.setAccessible(true);
        java.util.Map<?, ?> cache = (java.util.Map<?, ?>) cacheField.get(null);
        // The avatar can load after the fetch has called back, so the cache is polled for up to
        // 200 rounds of 20 ms.
        for (int i = 0; i < 200 && !cache.containsKey(account.avatarUrl); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cache.containsKey(account.avatarUrl));
    }

    @Test
    public void noServerReportsFailure() throws InterruptedException {
        // Nothing listens on port 1 of the loopback address, so the request fails to connect.
        ServerUrls.setServerUrl("http://127.0.0.1:1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestCache.getInstance(activity).fetch(activity, "game2", false, callback());
        await();
        assertNotNull(answer[2]);
        // Only onFailure ran, and no settings were delivered.
        assertNull(answer[0]);
    }
}
