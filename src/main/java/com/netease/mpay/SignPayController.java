/*
 * Runs the result stage of a sign-and-pay flow. It polls a sign result, a payment result or both
 * in sequence, shows a loading page or a result page, and then finishes the activity. obtainFlow
 * lazily creates a single FlowHandler, whose EntryQueue holds a sign entry (when a sign method is
 * given) followed by a pay entry (when the pay token is non-empty). Each entry has its own
 * AsyncTaskView poller and an INIT, POLLING or QUERIED state. showQueryDialog starts the first
 * INIT entry, and a sign success moves on to the pay entry; results, unknown outcomes and
 * refreshes go through showResultDialog, which swaps the handler's one dialog between the two page
 * types.
 */
package com.netease.mpay;

import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.intent.PollingIntent;
import com.netease.mpay.intent.SignResultIntent;
import com.netease.mpay.login.OrderStatusQuery;
import com.netease.mpay.login.SignRequest;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.OrderSigns;
import com.netease.mpay.server.response.ResponseStatus;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.view.login.LoginPageCallback;
import com.netease.mpay.view.login.PageLoader;
import com.netease.mpay.view.login.SignResultLoadingPage;
import com.netease.mpay.view.login.SignResultPage;
import com.netease.mpay.widget.AsyncTaskView;

import java.util.ArrayList;

public abstract class SignPayController<T extends PollingIntent> extends SignPayBasePresenter<T> {

    /**
     * One pollable step: data is the SignMethod for SIGN_RESULT or the pay token String for
     * PAY_RESULT, and onRefresh casts it back by type. callback is the step's poller.
     */
    private static class QueueEntry<D> {
        EntryType type;
        D data;
        AsyncTaskView<D> callback;
        EntryState state;

        QueueEntry(EntryType type, D data, AsyncTaskView callback) {
            this.type = type;
            this.data = data;
            this.callback = callback;
            this.state = EntryState.INIT;
        }
    }

    /**
     * Entries keep insertion order, and FlowHandler adds at most a sign entry followed by a pay
     * entry, so whenever two entries exist, index 0 is sign and index 1 is pay.
     */
    private static class EntryQueue {
        ArrayList<QueueEntry> entries = new ArrayList<>();

        EntryQueue() {
        }

        // Stops every entry up to and including the first one of the given type.
        QueueEntry findEntry(EntryType type) {
            if (null != entries) {
                for (QueueEntry entry : entries) {
                    if (null == entry) {
                        continue;
                    }
                    // Each visited entry is marked QUERIED and cancelled before the type check, so
                    // the matching entry stops too. Entries after it keep their state, and when
                    // nothing matches, every entry is stopped and null is returned.
                    boolean matched = entry.type == type;
                    entry.state = EntryState.QUERIED;
                    if (null != entry.callback) {
                        entry.callback.cancel();
                    }
                    if (matched) {
                        return entry;
                    }
                }
            }
            return null;
        }

        /**
         * Cancels and detaches every poller, then empties the list; afterwards hasInitEntry and
         * hasPayEntry return false and queryMode returns null.
         */
        synchronized void clearEntries() {
            if (null != entries) {
                for (QueueEntry entry : entries) {
                    if (null == entry) {
                        continue;
                    }
                    if (null != entry.callback) {
                        entry.callback.cancel();
                        entry.callback = null;
                    }
                }
                entries.clear();
            }
        }

        // Starts polling the first pending entry; entries before it are stopped.
        synchronized void startPolling(long timeout) {
            if (null == entries || entries.size() <= 0) {
                return;
            }
            for (QueueEntry entry : entries) {
                if (null == entry) {
                    continue;
                }
                // Example: with [sign INIT, pay INIT], the first call starts sign. The next call
                // finds sign POLLING, marks it QUERIED and cancels it, then starts pay. Once no
                // entry is INIT, every entry ends up QUERIED and nothing starts.
                if (EntryState.INIT == entry.state) {
                    entry.state = EntryState.POLLING;
                    entry.callback.setTimeout(timeout);
                    entry.callback.start();
                    return;
                }
                entry.state = EntryState.QUERIED;
                entry.callback.cancel();
            }
        }

        /**
         * True while some step has not started yet; onSignResult uses it to choose between moving
         * on to the pay step and showing the final sign result.
         */
        synchronized boolean hasInitEntry() {
            if (null == entries) {
                return false;
            }
            for (QueueEntry entry : entries) {
                if (null != entry && EntryState.INIT == entry.state) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Checks the type only, not the state, so a pay entry counts even after it has been
         * queried or cancelled; dismissAndNavigate reads it before clearing the queue.
         */
        synchronized boolean hasPayEntry() {
            if (null == entries) {
                return false;
            }
            for (QueueEntry entry : entries) {
                if (null != entry && EntryType.PAY_RESULT == entry.type) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Picks the loading-page mode from the entry count and the pay entry's state. With two
         * entries, a pay entry still INIT gives QUERY_SIGN_THEN_PAY, and one started or queried
         * gives QUERY_PAY_AFTER_SIGN. A single entry maps by its type, and an empty list gives
         * null.
         */
        SignResultLoadingPage.SignQueryState queryMode() {
            QueueEntry signEntry = null;
            if (null != entries && entries.size() > 0) {
                signEntry = entries.get(0);
            }
            QueueEntry payEntry = null;
            if (null != entries && entries.size() > 1) {
                payEntry = entries.get(1);
            }

            if (null != signEntry && null != payEntry) {
                if (payEntry.state != EntryState.INIT) {
                    return SignResultLoadingPage.SignQueryState.QUERY_PAY_AFTER_SIGN;
                }
                return SignResultLoadingPage.SignQueryState.QUERY_SIGN_THEN_PAY;
            } else if (null != signEntry) {
                if (signEntry.type == EntryType.SIGN_RESULT) {
                    return SignResultLoadingPage.SignQueryState.QUERY_SIGN_ONLY;
                } else if (signEntry.type == EntryType.PAY_RESULT) {
                    return SignResultLoadingPage.SignQueryState.QUERY_PAY_ONLY;
                }
            }
            return null;
        }
    }

    /**
     * Status and optional detail message for SignResultPage; setMessage returns the same object so
     * it can be chained after the constructor.
     */
    public static class ResultInfo {
        SignResultPage.SignResultState status;
        String message;

        ResultInfo(SignResultPage.SignResultState status) {
            this.status = status;
            this.message = null;
        }

        ResultInfo setMessage(String message) {
            this.message = message;
            return this;
        }
    }

    enum EntryType {
        SIGN_RESULT,
        PAY_RESULT
    }

    /**
     * INIT means not yet started; POLLING means started by startPolling; QUERIED means stopped by
     * startPolling or findEntry.
     */
    enum EntryState {
        INIT,
        POLLING,
        QUERIED,
    }

    /**
     * Created on the first obtainFlow call and kept from then on; the configuration and focus
     * callbacks only act once it and its dialog exist.
     */
    private FlowHandler flowHandler;

    protected SignPayController(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the current page loader the activity and config through resumePending after a
        // configuration change; onWindowFocusChanged does the same when focus returns.
        if (null != flowHandler && null != flowHandler.dialog) {
            flowHandler.dialog.resumePending(activity, request.getConfig());
        }
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && null != flowHandler && null != flowHandler.dialog) {
            flowHandler.dialog.resumePending(activity, request.getConfig());
        }
    }

    /**
     * Only the first call's method and payToken are used; later calls return the existing handler
     * and ignore their arguments.
     */
    FlowHandler obtainFlow(SignMethods.SignMethod method, String payToken) {
        if (null == flowHandler) {
            flowHandler = new FlowHandler(method, payToken);
        }
        return flowHandler;
    }

    class FlowHandler {
        private EntryQueue queue = new EntryQueue();
        private PageLoader dialog;
        /**
         * The ResultInfo from the latest showResultDialog call; the result page's refresh and back
         * handlers read it when they run, not when the page was built.
         */
        private ResultInfo shownInfo;

        private FlowHandler(final SignMethods.SignMethod method, final String payToken) {
            // The sign entry is added first so that it is polled before the pay entry.
            if (null != method) {
                queue.entries.add(new QueueEntry<>(EntryType.SIGN_RESULT, method,
                        new AsyncTaskView<OrderSigns>(activity, request.pollingInterval) {
                            @Override
                            public BaseTask createTask(RequestCallback<OrderSigns> callback) {
                                return new SignRequest(
                                        activity,
                                        request.getGameId(),
                                        request.getUserType(),
                                        false,
                                        callback);
                            }

                            @Override
                            public void onUnknown() {
                                // When no sign result arrives, the page shows SIGN_ONLY_UNKNOWN;
                                // leaving that page still reports an unknown payment if a pay
                                // entry exists.
                                showResultDialog(new ResultInfo(SignResultPage.SignResultState.SIGN_ONLY_UNKNOWN));
                            }

                            @Override
                            public boolean handleResponse(OrderSigns xorderSigns) {
                                return onSignResult(xorderSigns, method);
                            }
                        }));
            }
            // A null or empty pay token means sign only, so no pay entry is queued.
            if (!TextUtils.isEmpty(payToken)) {
                queue.entries.add(new QueueEntry<>(EntryType.PAY_RESULT, payToken,
                        new AsyncTaskView<ResponseStatus>(activity, request.pollingInterval) {
                            @Override
                            public BaseTask createTask(RequestCallback<ResponseStatus> callback) {
                                return new OrderStatusQuery(
                                        activity,
                                        request.getGameId(),
                                        request.getUserType(),
                                        payToken,
                                        false,
                                        callback
                                );
                            }

                            @Override
                            public void onUnknown() {
                                showResultDialog(new ResultInfo(SignResultPage.SignResultState.SIGN_PAY_UNKNOWN));
                            }

                            @Override
                            public boolean handleResponse(ResponseStatus status) {
                                return onPayResult(status);
                            }
                        }));
            }
        }

        private boolean onSignResult(OrderSigns signs, SignMethods.SignMethod method) {
            // Only a response that holds an item for this method's type counts. Anything else
            // returns false, which a manual refresh turns into the unknown-sign toast.
            if (null == signs || null == method || null == signs.getSignItem(method.type)) {
                return false;
            }
            // A still-INIT entry means the pay step has not started, so the loading page is shown
            // again and startPolling moves on to it. Otherwise the sign step was the last one.
            if (null != queue && queue.hasInitEntry()) {
                showQueryDialog();
            } else {
                showResultDialog(new ResultInfo(SignResultPage.SignResultState.SIGN_ONLY_SUCCESS));
            }
            return true;
        }

        private boolean onPayResult(ResponseStatus status) {
            if (null == status) {
                return false;
            }

            ResultInfo info;
            // isFrozen is checked before isOk, so a status for which both hold maps to
            // SIGN_PAY_SUCCESS; a status with neither returns false and shows nothing.
            if (status.isFrozen()) {
                info = new ResultInfo(SignResultPage.SignResultState.SIGN_PAY_SUCCESS);
            } else if (status.isOk()) {
                info = new ResultInfo(SignResultPage.SignResultState.SIGN_PAY_FAILURE).setMessage(status.detail);
            } else {
                return false;
            }
            showResultDialog(info);
            return true;
        }

        void showQueryDialog() {
            // The dialog field holds one loader at a time: a result-page loader is closed and
            // replaced, while an existing loading-page loader is reused.
            if (null != dialog && !dialog.isViewOf(SignResultLoadingPage.class)) {
                dialog.close();
                dialog = null;
            }
            if (null == dialog) {
                dialog = new PageLoader<SignResultLoadingPage, SignResultLoadingPage.SignQueryState>() {
                    @Override
                    public SignResultLoadingPage buildPage() {
                        return new SignResultLoadingPage(
                                activity,
                                new LoginPageCallback() {
                                    // Leaving the loading page cancels all polling before
                                    // finishing with LoginFailedIntent.
                                    private void clearAndClose() {
                                        if (null != queue) {
                                            queue.clearEntries();
                                        }
                                        new LoginFailedIntent().finishActivity(activity);
                                    }

                                    @Override
                                    public void showError(String tip) {
                                        toast(tip);
                                    }

                                    @Override
                                    public void onGoBack() {
                                        clearAndClose();
                                    }

                                    @Override
                                    public void onNavigateBack() {
                                        clearAndClose();
                                    }
                                }
                        );
                    }

                    @Override
                    public void bindPage(SignResultLoadingPage page, SignResultLoadingPage.SignQueryState data) {
                        page.showQueryState(data);
                    }
                };
            }

            if (null != queue) {
                // startPolling must run before queryMode, because queryMode reads the states it
                // sets. The first call leaves sign POLLING and pay INIT (QUERY_SIGN_THEN_PAY); the
                // call after a sign success leaves pay POLLING (QUERY_PAY_AFTER_SIGN).
                queue.startPolling(request.pollingTimeout);
                dialog.show(activity, request.getConfig(), queue.queryMode());
            }
        }

        void showResultDialog(final ResultInfo info) {
            // Mirrors showQueryDialog: a loading-page loader is closed, and an existing
            // result-page loader is reused with the new data.
            if (null != dialog && !dialog.isViewOf(SignResultPage.class)) {
                dialog.close();
                dialog = null;
            }
            if (null == dialog) {
                dialog = new PageLoader<SignResultPage, ResultInfo>() {
                    @Override
                    public SignResultPage buildPage() {
                        return new SignResultPage(activity, new SignResultPage.SignResultListener() {
                            @Override
                            public void onRefresh() {
                                // A refresh stops polling up to the step behind the shown result,
                                // then queries that step once with a direct request.
                                QueueEntry entry = findCurrentEntry();
                                if (null == entry) {
                                    return;
                                }
                                switch (entry.type) {
                                    case SIGN_RESULT:
                                        new SignRequest(
                                                activity,
                                                request.getGameId(),
                                                request.getUserType(),
                                                true,
                                                new RequestCallback<OrderSigns>() {
                                                    @Override
                                                    public void onFailure(RequestCallback.ErrorCode2 error, String message) {
                                                        toast(message);
                                                    }

                                                    @Override
                                                    public void onSuccess(OrderSigns xorderSigns) {
                                                        // A response that onSignResult cannot use leaves the
                                                        // page unchanged and shows the unknown-sign toast.
                                                        if (!onSignResult(xorderSigns, (SignMethods.SignMethod) entry.data)) {
                                                            toast(activity.getString(R.string.netease_mpay__sign_unknown));
                                                        }
                                                    }
                                                }
                                        ).execute();
                                        break;
                                    case PAY_RESULT:
                                        new OrderStatusQuery(
                                                activity,
                                                request.getGameId(),
                                                request.getUserType(),
                                                (String) entry.data,
                                                true,
                                                new RequestCallback<ResponseStatus>() {
                                                    @Override
                                                    public void onFailure(RequestCallback.ErrorCode2 error, String message) {
                                                        toast(message);
                                                    }

                                                    @Override
                                                    public void onSuccess(ResponseStatus status) {
                                                        if (!onPayResult(status)) {
                                                            toast(activity.getString(R.string.netease_mpay__sign_pay_unknown));
                                                        }
                                                    }
                                                }
                                        ).execute();
                                        break;
                                }
                            }

                            private QueueEntry findCurrentEntry() {
                                EntryType type;
                                // Pay statuses select the pay entry and every other status selects
                                // the sign entry; findEntry then cancels pollers up to that entry,
                                // so a refresh ends automatic polling of that step.
                                switch (shownInfo.status) {
                                    case SIGN_PAY_FAILURE:
                                    case SIGN_PAY_SUCCESS:
                                    case SIGN_PAY_UNKNOWN:
                                        type = EntryType.PAY_RESULT;
                                        break;
                                    default:
                                        type = EntryType.SIGN_RESULT;
                                }
                                return null != queue ? queue.findEntry(type) : null;
                            }

                            void dismissAndNavigate() {
                                // payHeld stays true only when there is no queue. It is read
                                // before clearEntries empties the list, because afterwards
                                // hasPayEntry would always be false.
                                boolean payHeld = true;
                                if (null != queue) {
                                    payHeld = queue.hasPayEntry();
                                    queue.clearEntries();
                                }

                                PaymentNotifier notifier = new PaymentNotifier(activity, request);
                                final PayResultIntent2.PayRedirect redirect = PayResultIntent2.PayRedirect.GAME;
                                SignResultIntent.SignResult result = null;
                                // Pay statuses notify through PaymentNotifier and return at once.
                                // Sign-only statuses choose a SignResult for below; for example,
                                // SIGN_ONLY_SUCCESS without a pay token finishes with SUCCESS, but
                                // with a pay token it reports an unknown payment instead.
                                switch (shownInfo.status) {
                                    case SIGN_PAY_SUCCESS:
                                        notifier.notifySuccess(redirect);
                                        return;
                                    case SIGN_PAY_FAILURE:
                                        notifier.notifyChannelError(redirect, null);
                                        return;
                                    case SIGN_PAY_UNKNOWN:
                                        notifier.notifyUnknownChannel(redirect);
                                        return;
                                    case SIGN_ONLY_SUCCESS:
                                        result = SignResultIntent.SignResult.SUCCESS;
                                        break;
                                    case SIGN_ONLY_FAILURE:
                                        result = SignResultIntent.SignResult.FAILURE;
                                        break;
                                    // Covers SIGN_ONLY_UNKNOWN and any other status.
                                    default:
                                        result = SignResultIntent.SignResult.UNKNOWN;
                                        break;
                                }
                                // A pending payment leaves its outcome unknown when only the sign step finished.
                                if (payHeld) {
                                    new PaymentNotifier(activity, request).notifyUnknownChannel(PayResultIntent2.PayRedirect.GAME);
                                } else if (null != result) {
                                    new SignResultIntent(result).finishActivity(activity);
                                }
                            }

                            @Override
                            public void showError(String tip) {
                                toast(tip);
                            }

                            @Override
                            public void onGoBack() {
                                dismissAndNavigate();
                            }

                            @Override
                            public void onNavigateBack() {
                                dismissAndNavigate();
                            }
                        });
                    }

                    @Override
                    public void bindPage(SignResultPage page, ResultInfo data) {
                        // A null ResultInfo leaves the page as it was.
                        if (null != data) {
                            page.showResult(data.status, data.message);
                        }
                    }
                };
            }
            // shownInfo is set before show so that the reused listener sees this result on its
            // next refresh or back.
            shownInfo = info;
            dialog.show(activity, request.getConfig(), info);
        }
    }
}
