/*
 * Queues confirmation events by id and shows them one at a time in a confirm dialog. addEvent
 * stores an id with its source and, when no dialog is up, either notifies the game through the
 * callback or calls showNextEvent. showNextEvent queries the head of the queue and shows the
 * dialog only when the reply succeeds with status 0; any other reply finishes the event. The
 * dialog buttons send confirm or cancel requests, and dismissDialog removes the current event and
 * then queries the next one. currentEventId, dialog and showPending together describe what is on
 * screen, and the mutating methods lock the singleton, as does the UI-thread show step.
 */
package com.netease.payconfirm;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;

import com.netease.payconfirm.api.base.ApiCallback;
import com.netease.payconfirm.api.base.ApiResponse2;
import com.netease.payconfirm.response.CancelEventResponse;
import com.netease.payconfirm.response.ConfirmEventResponse;
import com.netease.payconfirm.response.QueryEventResponse;
import com.netease.payconfirm.request.QueryEventRequest;
import com.netease.payconfirm.task.CancelEventTask;
import com.netease.payconfirm.task.ConfirmEventTask;
import com.netease.payconfirm.task.QueryEventTask;
import com.netease.payconfirm.widget.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventManager {

    private static volatile EventManager instance;

    private EventManager() {
    }

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock still see a
     * fully built instance.
     */
    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Host hooks for toasts, the top activity, dialog creation and game notification; it is used
     * without null checks in the listener and in addEvent.
     */
    ConfirmCallback callback;
    /**
     * Fallback host for the dialog and the source of its button strings and UI thread; showDialog
     * does nothing while it is null.
     */
    Activity activity;

    boolean initialized = false;
    /**
     * When true, addEvent drops events with source "3", the tag PushReceiver gives to pushed
     * events.
     */
    boolean inBackground = false;

    /**
     * 事件队列，存储 eventId，按时序加入，通过 eventId 查询事件内容
     */
    private final List<String> eventQueue = new ArrayList<>();

    /**
     * key 是 eventId，存储 eventId 和 eventFrom
     */
    private final Map<String, EventInfo> eventInfos = new ConcurrentHashMap<>();

    /**
     * 标识当前显示的弹框索引
     */
    private String currentEventId = null;

    /**
     * 弹框实例
     */
    ConfirmDialogInterface dialog = null;

    /**
     * 弹框已创建但 show 尚未在 UI 线程执行
     */
    private boolean showPending = false;

    /**
     * 弹框事件
     */
    final DialogStatusChangedListener dialogListener = new DialogStatusChangedListener() {

        @Override
        public void onCancel(final Dialog dialog) {
            Logger.debug("onCancel clicked");

            // The cancel request is sent for whatever event is current, and only a failed reply
            // surfaces, as a toast.
            new CancelEventTask(currentEventId, new ApiCallback<CancelEventResponse>() {
                @Override
                public void onResult(ApiResponse2<CancelEventResponse> response) {
                    if (!response.success) {
                        callback.showToast(activity, response.message);
                    }
                }
            }).execute();

            // Dismissing right away, not in the reply, clears the current event and moves on
            // whatever the cancel request returns.
            dismissDialog(dialog);
        }

        @Override
        public void onConfirm(final Dialog dialog) {
            Logger.debug("onConfirm clicked");
            // The info can be gone if the event was finished meanwhile; the source then goes out
            // as "unknown".
            EventInfo eventInfo = eventInfos.get(currentEventId);

            new ConfirmEventTask(currentEventId, "", eventInfo == null ? "unknown" : eventInfo.eventFrom, new ApiCallback<ConfirmEventResponse>() {
                @Override
                public void onResult(ApiResponse2<ConfirmEventResponse> response) {
                    // Unlike cancel, the dialog stays open until the reply comes back.
                    if (response.success) {
                        dismissDialog(dialog);
                    } else {
                        switch (response.code) {
                            // Codes 1500 and 1501 close the dialog, toasting only a non-empty
                            // message; any other failure toasts and leaves the dialog open.
                            case 1500:
                            case 1501:
                                if (!TextUtils.isEmpty(response.message)) {
                                    callback.showToast(activity, response.message);
                                }

                                dismissDialog(dialog);
                                break;

                            default:
                                callback.showToast(activity, response.message);
                                break;
                        }
                    }
                }
            }).execute();
        }
    };

    /**
     * 关闭弹框
     */
    private synchronized void dismissDialog(Dialog dialog) {
        // isDialogShowing may itself reset stale state, so this returns when no event is on
        // screen.
        if (!isDialogShowing()) {
            Logger.debug(TAG, "当前未显示弹框");
            return;
        }

        // A passed dialog that is not the tracked one is dismissed as well, and then the tracked
        // one is closed too.
        if (this.dialog.getDialog() != dialog) {
            Logger.warn(TAG, "当前显示的弹框与记录的弹框不一致");
            dialog.dismiss();
        }

        this.dialog.dismiss();
        this.dialog = null;

        // remove
        removeEvent(currentEventId);

        // Must be null before showNextEvent, because showDialog refuses to show while an id is
        // current.
        currentEventId = null;

        // show
        showNextEvent();
    }

    private static final String TAG = "EventManager";

    /**
     * 触发弹框
     */
    private static void showDialog(final EventManager eventManager, final String eventId, final String msg) {
        if (eventManager.activity == null) {
            return;
        }

        // Only one dialog at a time; a late query reply for another event is dropped here, and
        // that event stays queued.
        if (eventManager.currentEventId != null) {
            // 当前已经显示了弹框，不可再次调用
            Logger.debug(TAG, "当前已显示弹框，不可再次调用");
            return;
        }

        // Set before the asynchronous show, so a second reply arriving meanwhile is refused by the
        // check above.
        eventManager.currentEventId = eventId;//显示弹框时设置当前显示弹框索引

        final String okText = eventManager.activity.getString(R.string.netease_push_manage__ok);
        final String cancelText = eventManager.activity.getString(R.string.netease_push_manage__cancel);

        Activity topActivity = eventManager.callback.getTopActivity();
        Activity activity = topActivity;

        boolean replaceActivity = false;
        // Uses the top activity unless it is null, finishing or (API 17 and up) destroyed; for
        // example, a finishing top activity falls back to the stored activity.
        if (topActivity == null) {
            replaceActivity = true;
        } else if (topActivity != null) {
            if (topActivity.isFinishing()) {
                replaceActivity = true;
            } else if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
                replaceActivity = topActivity.isDestroyed();
            }
        }
        if (replaceActivity) {
            activity = eventManager.activity;
        }

        eventManager.dialog = eventManager.callback.obtainConfirmDialog(activity);
        final ConfirmDialogInterface confirmDialog = eventManager.dialog;
        // Marks the gap until the runnable runs, so isDialogShowing does not treat an id with no
        // visible dialog as stale.
        eventManager.showPending = true;
        eventManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (eventManager) {
                    // Runs under the manager lock and shows only if this dialog is still the
                    // tracked one, not one cleared or replaced meanwhile.
                    if (eventManager.dialog == confirmDialog) {
                        eventManager.showPending = false;
                        confirmDialog.show(msg, okText, cancelText, eventManager.dialogListener);
                    }
                }
            }
        });
    }

    /**
     * 从事件队列和 Map 中删除
     */
    private synchronized void removeEvent(String eventId) {
        // Removes the first matching id; absent ids leave both structures unchanged.
        eventQueue.remove(eventId);
        eventInfos.remove(eventId);
    }

    /**
     * 加入事件队列，并记录 eventFrom
     */
    private synchronized void saveEvent(String eventId, String eventFrom) {
        eventQueue.add(eventId);
        eventInfos.put(eventId, new EventInfo(eventId, eventFrom));
    }

    /**
     * 完成事件，从事件队列中删除；若正在显示该事件的弹框，则关闭弹框并尝试展示下一条
     */
    public final synchronized void finishEvent(String eventId) {
        // Removing first makes the removeEvent inside dismissDialog a no-op and keeps
        // showNextEvent from picking this id again.
        removeEvent(eventId);

        // Only the event currently on screen closes the dialog; other ids are just dropped from
        // the queue.
        if (isDialogShowing() && TextUtils.equals(eventId, currentEventId)) {
            dismissDialog(dialog.getDialog());
        }
    }

    /**
     * 收到新事件，存到内存，并尝试展示
     */
    public final synchronized void addEvent(String eventId, String eventFrom) {
        Logger.debug(
                String.format("Enter addEvent, eventId = %s, eventFrom = %s", eventId, eventFrom)
        );

        if (inBackground && "3".equals(eventFrom)) {
            Logger.debug("receive eventId in background, ignore");
            return;
        }

        // Duplicate ids are ignored, so each id appears at most once in the queue.
        if (eventQueue.contains(eventId)) {//eventId已经在队列中，不可再次添加
            Logger.warn("event has been in the queue, addEvent ignore");
            return;
        }
        saveEvent(eventId, eventFrom);//将当前eventId添加到队列中
        if (!isDialogShowing()) {
            // In notify-game mode nothing is shown here; the game is only told that an event
            // arrived.
            if (Config.getInstance().isNotifyGameMode()) {
                Logger.debug(TAG, "Enter notifyGame");
                callback.notifyGameEventReached();
            } else {
                showNextEvent();
            }
        } else {
            // The event stays queued and is queried after the current dialog is dismissed.
            Logger.warn("dialog is showing, notifyNewEventArrived ignore");
        }
    }

    /**
     * 尝试展示弹框，展示队列中第一个事件
     */
    final synchronized void showNextEvent() {
        // An empty queue does nothing.
        if (!eventQueue.isEmpty()) {
            // The head is not removed here; it leaves the queue only through finishEvent or
            // dismissDialog.
            final String eventId = eventQueue.get(0);//每次显示队列中第一个eventId

            new QueryEventTask(new QueryEventRequest(eventId), new ApiCallback<QueryEventResponse>() {

                @Override
                public void onResult(ApiResponse2<QueryEventResponse> response) {
                    // A failed query, missing data or any status other than 0 removes the event
                    // through finishEvent.
                    if (!response.success || response.data == null || response.data.status != 0) {//查询失败或状态不为0时，从eventQueue中剔除
                        finishEvent(eventId);
                        return;
                    }

                    showDialog(EventManager.this, eventId, response.data.msg);//状态为0时展示弹框
                }
            }).execute();
        }
    }

    /**
     * 当前是否有弹框在显示
     */
    final boolean isDialogShowing() {
        // Returns true while an id is current and its dialog is visible or still pending; an id
        // with neither is stale, so the state is reset and false is returned.
        boolean hasIndex = !TextUtils.isEmpty(currentEventId);
        boolean isShowing = dialog != null && dialog.isShowing();

        if (hasIndex && !isShowing && !showPending) {
            currentEventId = null;

            if (dialog != null) {
                this.dialog.dismiss();
                this.dialog = null;
            }

            return false;
        }

        return hasIndex;
    }

    /**
     * eventFrom is read by onConfirm when it sends the confirm request.
     */
    static final class EventInfo {
        private String eventId;
        String eventFrom;

        private EventInfo(String eventId, String eventFrom) {
            this.eventId = eventId;
            this.eventFrom = eventFrom;
        }
    }
}
