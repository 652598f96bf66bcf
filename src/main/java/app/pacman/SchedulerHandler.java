/*
 * Schedules all store work on its own looper and hands batches to an ExecutionHandler running on a
 * second thread. Appends and the periodic M_CHECK start a run when the interval has passed and
 * none is in progress. A run fetches a batch, groups it by message type and posts it as M_EXECUTE.
 * The worker's replies (delete, retry, score, finish) come back here, so the executing flag and
 * the store are updated from this handler's looper. M_DISPATCH instead runs every stored message
 * of chosen types at once and unregisters their actions after that run finishes.
 */
package app.pacman;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import app.pacman.util.ValueChecks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SchedulerHandler extends Handler {
    private static final HandlerThread workerThread = PacmanManager.createThread("samsara");
    /**
     * Message codes shared with ExecutionHandler as Message.what values.
     */
    static final int M_APPEND = 1815;
    static final int M_INIT = 1814;
    static final int M_DELETE = 1817;
    static final int M_RETRY = 1818;
    static final int M_SCORE = 1822;
    static final int M_EXECUTE = 1816;
    static final int M_CHECK = 1819;
    static final int M_FINISH = 1820;
    static final int M_DISPATCH = 1821;
    /**
     * Caches up to five action lookups from the shared registry; clearPending removes entries from
     * both.
     */
    private LruCache<String, PacmanAction> actionCache = new LruCache<>(5);
    private Context context;
    /**
     * True while a batch is in flight; cleared by M_RETRY, M_FINISH, or an empty fetch.
     */
    private boolean executing = false;
    private PacmanConfig config;
    /**
     * -1 makes the first interval check pass at once.
     */
    private long lastExecutedAt = -1;
    private ExecutionHandler worker;
    private List<String> pendingActions;

    SchedulerHandler(Context context, Looper looper, PacmanConfig config) {
        super(looper);
        this.context = context;
        this.config = config;
        worker = new ExecutionHandler(this, config, workerThread.getLooper());
    }

    private PacmanAction findAction(String type) {
        PacmanAction action = actionCache.get(type);
        if (action == null) {
            action = PacmanManager.actions.get(type);
            if (action != null) {
                actionCache.put(type, action);
            }
        }
        return action;
    }

    private void clearPending(int tag) {
        if (PacmanManager.debugEnabled) {
            PacmanLog.info("PM.St.handler", "onSuccess: " + tag);
        }
        // 1572 tags a run started by dispatchTypes
        if (pendingActions != null && !pendingActions.isEmpty() && tag == 1572) {
            // After a dispatched run, its types leave the registry, so later messages of those
            // types get no action and are sent back for a score increase.
            for (String type : pendingActions) {
                actionCache.remove(type);
                PacmanManager.actions.remove(type);
            }
            pendingActions.clear();
            pendingActions = null;
        }
    }

    private void enqueue(PendingMessage msg) {
        PacmanStore.getInstance(context).insertMessage(msg);
        checkExecute();
    }

    /**
     * Types without an action gain 2 per pass and failed batches 1 (bumpScore), so they sort
     * further behind in markPending.
     */
    private void boostScore(List list) {
        PacmanStore.getInstance(context).updateScore(list, 2);
    }

    private void bumpScore(List list) {
        PacmanStore.getInstance(context).updateScore(list, 1);
    }

    /**
     * LinkedHashMap keeps types in first-seen order, and the action is looked up once per type; a
     * type with no registered action yields a group with a null action.
     */
    private Collection<ActionGroup> groupByAction(List<PendingMessage> list) {
        Map<String, ActionGroup> groups = new LinkedHashMap<>();
        for (PendingMessage data : list) {
            ActionGroup group = groups.get(data.messageType);
            if (group == null) {
                group = new ActionGroup();
                group.action = findAction(data.messageType);
                groups.put(data.messageType, group);
            }
            group.addItem(data);
        }

        return groups.values();
    }

    private void checkExecute() {
        if (PacmanManager.debugEnabled) {
            PacmanLog.debug("PM.St.handler", "checkExecute: " + isExecuting());
        }
        if (isIntervalElapsed() && !isExecuting()) {
            // Outside the main process the flag is set without running, so later checks in that
            // process start no run.
            if (PacmanManager.getInstance().isMainProcess()) {
                executeNow();
                if (PacmanManager.debugEnabled) {
                    PacmanLog.debug("PM.St.handler", "end executeNow");
                }
            } else {
                executing = true;
            }
        }
    }

    private void executeNow() {
        if (PacmanManager.debugEnabled) {
            PacmanLog.info("PM.St.handler", "-------executeNow-------");
        }
        executing = true;
        lastExecutedAt = System.currentTimeMillis();
        // Replacing any queued check makes the next check fire one interval after this run starts.
        if (hasMessages(M_CHECK)) {
            removeMessages(M_CHECK);
        }
        sendEmptyMessageDelayed(M_CHECK, config.executeInterval());
        List<PendingMessage> data = null;
        try {
            int size = config.batchSize();
            try {
                data = PacmanStore.getInstance(context).fetchBatch(size);
            } catch (Exception e) {
                config.handleException(e);
            }
            // An empty batch clears the flag so the next check can start a run.
            if (ValueChecks.isEmptyList(data)) {
                executing = false;
                return;
            }
            Collection<ActionGroup> groups = groupByAction(data);
            worker.obtainMessage(M_EXECUTE, groups).sendToTarget();
        } catch (Exception e) {
            config.handleException(e);
        }
    }

    private void deleteMessages(List<Long> list) {
        if (ValueChecks.isEmptyList(list)) {
            return;
        }
        PacmanStore.getInstance(context).deleteMessages(list);
    }

    private void initStore() {
        PacmanStore.getInstance(context);
        checkExecute();
    }

    private void dispatchTypes(List<String> msgTypes) {
        if (!PacmanManager.getInstance().isMainProcess()) {
            PacmanLog.info("PM.St.handler", "Only work in main process!");
            return;
        }
        // Queued checks are dropped here and not re-posted; if a run is in flight, only the latest
        // dispatch list is retried after 1000 ms.
        removeMessages(M_CHECK);
        boolean hasMsg = isExecuting();
        removeMessages(M_DISPATCH);
        if (hasMsg) {
            sendMessageDelayed(obtainMessage(M_DISPATCH, msgTypes), 1000);
            return;
        }
        // Set only once this run starts, so a run still going does not unregister these types.
        pendingActions = new ArrayList<>(msgTypes);
        try {
            executing = true;
            // Takes every stored row of these types regardless of state, bypassing batch size and
            // score order.
            List<PendingMessage> list = PacmanStore.getInstance(context).getMessagesByType(msgTypes);
            if (list.isEmpty()) {
                PacmanLog.info("PM.St.handler", "Nothing should be done when game is over!");
                executing = false;
                clearPending(1572);
                return;
            }
            Collection<ActionGroup> groups = groupByAction(list);
            // The tag in arg1 returns with M_FINISH, which is how clearPending knows to unregister
            // these types.
            worker.obtainMessage(M_EXECUTE, 1572, 0, groups).sendToTarget();
        } catch (Exception e) {
            executing = false;
            config.handleException(e);
        }
    }

    boolean isExecuting() {
        return executing;
    }

    boolean isIntervalElapsed() {
        // With executeInterval 60000 and a run started at time T, every check up to and including
        // T + 60000 fails.
        return (System.currentTimeMillis() - lastExecutedAt) > config.executeInterval();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case M_INIT:
                    initStore();
                    break;
                case M_APPEND:
                    enqueue((PendingMessage) msg.obj);
                    break;
                case M_DELETE:
                    if (msg.obj instanceof List) {
                        deleteMessages((List<Long>) msg.obj);
                    }
                    break;
                case M_RETRY:
                    // A failed batch clears the flag as soon as it is reported, ahead of M_FINISH;
                    // its rows get score +1 and state 0.
                    executing = false;
                    if (msg.obj instanceof List) {
                        bumpScore((List) msg.obj);
                    }
                    break;
                case M_CHECK:
                    checkExecute();
                    // A check that finds a run still going or the interval not yet passed comes back.
                    if (!hasMessages(M_CHECK)) {
                        sendEmptyMessageDelayed(M_CHECK, config.executeInterval());
                    }
                    break;
                case M_FINISH:
                    executing = false;
                    clearPending(msg.arg1);
                    break;
                case M_DISPATCH:
                    List<String> types = (List<String>) msg.obj;
                    dispatchTypes(types);
                    break;
                case M_SCORE:
                    if (msg.obj instanceof List) {
                        boostScore((List) msg.obj);
                    }
                    break;
            }
        } catch (Exception e) {
            config.handleException(e);
        }
    }
}
