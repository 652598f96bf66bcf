package app.pacman;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.netease.epay.logs.pacman.util.ProcessNameReader;
import app.pacman.util.ValueChecks;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry point that queues messages onto a background handler thread where they are persisted and
 * later handed to registered actions.
 */
public class PacmanManager {

    /**
     * Scheduler thread shared by every instance; it is started when the class loads, at background
     * priority.
     */
    private static final HandlerThread workerThread = createThread("Stomach");

    static HandlerThread createThread(String name) {
        HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread;
    }

    private PacmanConfig config;
    private static volatile PacmanManager instance = null;
    /**
     * Fallback used when no real instance exists; its null context leaves handler unset, so
     * methods check for it first.
     */
    private static final PacmanManager emptyInstance = new PacmanManager(null, null);
    private SchedulerHandler handler;
    private Context context;
    /**
     * Gates verbose logging in the scheduler and store.
     */
    public static boolean debugEnabled = false;

    /**
     * Shared with SchedulerHandler, which reads and removes entries from its own thread, hence the
     * concurrent map.
     */
    static final Map<String, PacmanAction> actions = new ConcurrentHashMap<>();

    /**
     * With a null context nothing is set up, which is how emptyInstance gets no handler.
     */
    private PacmanManager(Context context, PacmanConfig config) {
        if (context == null) {
            return;
        }
        this.config = config;
        this.context = context;
        this.handler = new SchedulerHandler(this.context, workerThread.getLooper(), config);
        // Store creation and the first execution check run on the worker thread, not the caller's.
        this.handler.obtainMessage(SchedulerHandler.M_INIT).sendToTarget();
    }

    /**
     * Initialize pacman for the first time
     */
    public static PacmanManager init(Context context, PacmanConfig config) {
        if (instance == null) {
            synchronized (PacmanManager.class) {
                if (instance == null) {
                    instance = new PacmanManager(context, config);
                }
            }
        }
        return instance;
    }

    private static Task globalConfig;

    /**
     * Returns the instance; if none exists yet, the task given to setConfig is run first.
     * Falls back to an empty instance that ignores messages.
     */
    public static PacmanManager getInstance() {
        // Once emptyInstance is assigned it is never replaced, so a later init returns the empty
        // instance too.
        if (instance == null) {
            synchronized (PacmanManager.class) {
                if (instance == null && globalConfig != null) {
                    // The task is expected to call init; it may run again on each call while
                    // instance stays null.
                    globalConfig.run();
                }
                if (instance == null) {
                    instance = emptyInstance;
                }
            }
        }
        return instance;
    }

    public static boolean registerAction(String type, PacmanAction action) {
        actions.put(type, action);
        return true;
    }

    /**
     * Only the first task set is kept.
     */
    public synchronized static void setConfig(Task task) {
        if (globalConfig == null) {
            globalConfig = task;
        }
    }

    public interface Task {
        void run();
    }

    PacmanConfig getConfig() {
        return config;
    }

    boolean isMainProcess() {
        return ProcessNameReader.isMainProcess(context);
    }

    /**
     * Send a message to the pacman and delegates the actual work to a background thread.
     *
     * @param messageType Use this to identify a group of messages for batch operation.
     *                    Also it will be used as the identifier for a PacmanAction to execute messages.
     * @param data        Message data.
     * @return true if the message was scheduled to put into pacman.
     */
    public boolean sendMessage(String messageType, String data) {
        // Messages sent before a real instance exists are dropped, not buffered.
        if (this == emptyInstance) {
            PacmanLog.warn("PM.Main", "No instance created!!!");
            return false;
        }
        if (ValueChecks.isEmpty(data) || ValueChecks.isEmpty(messageType)) {
            PacmanLog.info("PM.Main", "data or messageType is empty! omit!!");
            return false;
        }
        Message message = handler.obtainMessage(SchedulerHandler.M_APPEND, new PendingMessage(data, messageType));
        handler.sendMessage(message);
        return true;
    }

    /**
     * Asks the scheduler to run all stored messages of these types now and then unregister their
     * actions; only works in the main process.
     */
    public void sendMessages(String[] messageTypes) {
        if (messageTypes == null || messageTypes.length == 0) {
            return;
        }
        if (this == emptyInstance) {
            return;
        }
        handler.obtainMessage(SchedulerHandler.M_DISPATCH, Arrays.asList(messageTypes)).sendToTarget();
    }
}
