package app.pacman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.HandlerThread;

import com.netease.epay.logs.pacman.util.ProcessNameReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PacmanBatchTest {

    @Test
    public void queuedMessagesAreHandedOnInBatchesAndDeleted() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        resetPacman(context);

        final List<List<String>> batches = Collections.synchronizedList(new ArrayList<List<String>>());
        final PacmanConfig config = new PacmanConfig() {
            public int batchSize() { return 5; }
            public long executeInterval() { return 100; }
            public long maxSize() { return 1024 * 1024; }
            public void handleException(Exception e) { throw new AssertionError(e); }
        };
        PacmanManager.registerAction("EVT", new PacmanAction() {
            public boolean execute(LinkedList<String> msgs) {
                batches.add(new ArrayList<>(msgs));
                return true;
            }
            public int actionMode() { return 2; }
        });
        PacmanManager.setConfig(new PacmanManager.Task() {
            public void run() {
                PacmanManager.init(context, config);
            }
        });
        for (int i = 1; i <= 7; i++) {
            assertTrue(PacmanManager.getInstance().sendMessage("EVT", "e" + i));
        }
        // Delayed checks run on the looper clock, the interval is measured on the wall clock: let the
        // looper clock run at half speed so a check never comes before its interval has passed.
        for (int i = 0; i < 3000 && flatSize(batches) < 7; i++) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        }
        // Each fetch takes at most 5 rows and hands them on 2 at a time (action mode 2), in order;
        // how the 7 rows fall into fetches depends on when the checks run.
        List<String> all = new ArrayList<>();
        for (List<String> batch : batches) {
            assertTrue(batch.toString(), batch.size() >= 1 && batch.size() <= 2);
            all.addAll(batch);
        }
        assertEquals(Arrays.asList("e1", "e2", "e3", "e4", "e5", "e6", "e7"), all);
        for (int i = 0; i < 1500 && !PacmanStore.getInstance(context).getMessagesByType(Arrays.asList("EVT")).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(PacmanStore.getInstance(context).getMessagesByType(Arrays.asList("EVT")).isEmpty());
    }

    @Test
    public void dispatchWaitingForARunningDispatchStillRunsItsTypesAndEachRunUnregistersItsOwn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        resetPacman(context);
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> handled = Collections.synchronizedList(new ArrayList<String>());
        PacmanManager.registerAction("SLOW", new PacmanAction() {
            public boolean execute(LinkedList<String> msgs) {
                started.countDown();
                try {
                    return release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            public int actionMode() { return 0; }
        });
        PacmanManager.registerAction("LATE", new PacmanAction() {
            public boolean execute(LinkedList<String> msgs) {
                handled.addAll(msgs);
                return true;
            }
            public int actionMode() { return 0; }
        });
        // No periodic runs: only the dispatches hand the messages on.
        PacmanManager pacman = PacmanManager.init(context, new PacmanConfig() {
            public int batchSize() { return 5; }
            public long executeInterval() { return Long.MAX_VALUE; }
            public long maxSize() { return 1024 * 1024; }
            public void handleException(Exception e) { }
        });
        pacman.sendMessage("SLOW", "s1");
        pacman.sendMessage("LATE", "l1");
        pacman.sendMessages(new String[] {"SLOW"});
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // The second dispatch comes while the first run is still going, and waits for it.
        pacman.sendMessages(new String[] {"LATE"});
        Field thread = PacmanManager.class.getDeclaredField("workerThread");
        thread.setAccessible(true);
        shadowOf(((HandlerThread) thread.get(null)).getLooper()).idle();
        release.countDown();
        for (int i = 0; i < 300 && PacmanManager.actions.containsKey("LATE"); i++) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        }
        assertEquals(Arrays.asList("l1"), handled);
        assertFalse(PacmanManager.actions.containsKey("SLOW"));
        assertFalse(PacmanManager.actions.containsKey("LATE"));
    }

    /** Points the process at the app's main process and drops any Pacman set up before. */
    private static void resetPacman(Context context) throws Exception {
        // The JVM's /proc cmdline is "java"; the queue only runs in the app's main process.
        Field name = ProcessNameReader.class.getDeclaredField("cachedProcessName");
        name.setAccessible(true);
        name.set(null, context.getPackageName());
        // The wallet's registration may have set up the process's Pacman already: start a fresh one
        for (String field : new String[] {"instance", "globalConfig"}) {
            Field f = PacmanManager.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static int flatSize(List<List<String>> batches) {
        int n = 0;
        for (List<String> batch : batches) {
            n += batch.size();
        }
        return n;
    }
}
