/*
 * Runs registered actions on a background looper and reports each outcome back to the scheduler as
 * message ids. The scheduler posts a collection of groups under M_EXECUTE. Each group with an
 * action is cut into batches of at most actionMode messages, which are executed in order. A group
 * without an action is sent back for a score update. Successful batches are reported for deletion
 * and failed or throwing ones for retry, and after all groups an M_FINISH carrying the caller's
 * arg1 tag follows, even when executing the groups threw.
 */
package app.pacman;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.RestrictTo;

import app.pacman.util.ValueChecks;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ExecutionHandler extends Handler {

    private PacmanConfig config;
    private SchedulerHandler scheduler;

    ExecutionHandler(SchedulerHandler scheduler, PacmanConfig config, Looper looper) {
        super(looper);
        this.config = config;
        this.scheduler = scheduler;
    }

    /**
     * Only ids travel back; the scheduler's handler applies the matching store changes on its own
     * looper.
     */
    private void sendIdsMessage(int message, List<PendingMessage> list) {
        List<Long> ids = new LinkedList<>();
        for (PendingMessage msg : list) {
            ids.add(msg.id);
        }
        scheduler.obtainMessage(message, ids).sendToTarget();
    }

    /**
     * An exception from execute counts as failure, so the batch is reported for retry rather than
     * dropped.
     */
    private void executeBatch(PacmanAction action, LinkedList<PendingMessage> allMsgs) {
        if (action == null) {
            return;
        }
        LinkedList<String> msgs = new LinkedList<>();
        for (PendingMessage message : allMsgs) {
            msgs.add(message.data);
        }
        boolean success = false;
        try {
            success = action.execute(msgs);
        } catch (Exception e) {
            config.handleException(e);
        }
        if (success) {
            requestDelete(allMsgs);
        } else {
            requestRetry(allMsgs);
        }
        allMsgs.clear();
    }

    private void requestDelete(List<PendingMessage> allMsgs) {
        sendIdsMessage(SchedulerHandler.M_DELETE, allMsgs);
    }

    private void requestScoreUpdate(List<PendingMessage> allMsgs) {
        sendIdsMessage(SchedulerHandler.M_SCORE, allMsgs);
    }

    private void requestRetry(List<PendingMessage> allMsgs) {
        sendIdsMessage(SchedulerHandler.M_RETRY, allMsgs);
    }

    void executeGroup(ActionGroup group) {
        if (!ValueChecks.isNull(group.action)) {
            PacmanAction action = group.action;
            int actionMode = action.actionMode();

            // Example: actionMode 3 with 7 items gives split = ceil(7/3) = 3 and batches of 3, 3
            // and 1; a limit of 0 or less becomes one batch holding every item.
            if (actionMode <= 0) {
                actionMode = Integer.MAX_VALUE;
            }
            int split = (int) Math.ceil(group.items.size() * 1f / actionMode);
            int size = group.items.size();
            LinkedList<LinkedList<PendingMessage>> batches = new LinkedList<>();
            // always builds at least one batch
            int i = 0;
            do {
                LinkedList<PendingMessage> cut = new LinkedList<>();
                for (int t = 0; t < actionMode; t++) {
                    int e = i * actionMode + t;
                    if (e < size) {
                        cut.add(group.items.get(e));
                    } else {
                        break;
                    }
                }
                batches.add(cut);
            } while (++i < split);
            for (LinkedList<PendingMessage> allMsgs : batches) {
                executeBatch(action, allMsgs);
            }
        } else {
            // No action is registered for this type, so the ids go back to have their score raised
            // and sort behind other messages when the next batch is marked.
            requestScoreUpdate(group.items);
        }
    }

    void executeGroups(Collection<ActionGroup> groups) {
        for (ActionGroup group : groups) {
            executeGroup(group);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == SchedulerHandler.M_EXECUTE) {
            int tag = msg.arg1;
            try {
                executeGroups((Collection<ActionGroup>) msg.obj);
            } catch (Exception e) {
                config.handleException(e);
            }
            scheduler.obtainMessage(SchedulerHandler.M_FINISH, tag, 0).sendToTarget();
        }
    }
}
