/*
 * Base of the login-side server steps. run sends runInBackground to the shared TaskExecutor pool
 * with a freshly built RequestContext, turns its return value or exception into a
 * TaskResult.Result, and posts that to the main thread. There the loading dialog is dismissed and
 * onTaskResult runs; by default it forwards to dispatchResult, which calls the RequestCallback's
 * onSuccess or onError. Subclass constructors set up the dialog through setSilent and showLoading
 * before the caller starts the task, and run starts the work at most once per instance.
 */
package com.netease.mpay.login.netcallback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.LoadingDialog;
import com.netease.mpay.widget.StringUtils;
import com.netease.mpay.widget.UiUtils;

/**
 * A server step of a screen: runInBackground runs on a worker thread with the game's local data
 * (a TaskContext), its result or ServerException comes back on the main thread through
 * onTaskResult to the RequestCallback.
 *
 * Constructed as (activity, game id, key, callback). The game id is also readable as userName,
 * productId, appKey, config; the key (session id, account key, client key, channel id) as
 * accountKey, sessionId, clientKey, channelId, environment. serverUrl null = ServerUrls' URL.
 *
 * Subclasses override runInBackground with the context type they name; the context handed in is
 * all of them at once (RequestContext extends ExecContext extends RunContext extends TaskExecutor
 * extends TaskContext), and each overload falls through to the next.
 */
public abstract class BaseTask<T> {
    /**
     * Shared by every task, so results always come back on the main thread no matter which thread
     * called run.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final Activity activity;
    protected final Activity context;
    protected final String gameId;
    protected final String userName;
    protected final String productId;
    protected final String appKey;
    protected final String config;
    protected final String accountKey;
    protected final String sessionId;
    protected final String clientKey;
    protected final String channelId;
    protected final String environment;
    /**
     * Always null, so subclasses that pass it to ServerClient get ServerUrls.getMpayUrl().
     */
    protected final String serverUrl = null;
    protected RequestCallback callback;

    /**
     * silent takes precedence over loading: once it is set, showLoading cannot turn the dialog
     * back on.
     */
    private boolean silent = false;
    private boolean loading = false;
    private boolean paused = false;
    private boolean startRequested = false;
    private boolean started = false;
    private LoadingDialog loadingDialog;

    public BaseTask(Activity activity, String gameId, String key, RequestCallback callback) {
        this.activity = activity;
        this.context = activity;
        this.gameId = gameId;
        this.userName = gameId;
        this.productId = gameId;
        this.appKey = gameId;
        this.config = gameId;
        this.accountKey = key;
        this.sessionId = key;
        this.clientKey = key;
        this.channelId = key;
        this.environment = key;
        this.callback = callback;
    }

    /** The local data a background step works with. */
    public class TaskContext {
        public final AccountManager accountManager;
        public final AccountManager database;
        // the device's session (stored, or a new one for this device)
        public final PayConfig user;
        // the guest account in use, when the current account is one (type 2)
        public final AccountInfo guestAccount;

        public TaskContext() {
            // Built anew for each run on the worker thread, so every step reads the store as it is
            // at that moment.
            accountManager = new AccountManager(activity, gameId);
            database = accountManager;
            PayConfig session = accountManager.getAccountStore().getCurrentAccount();
            // With no stored session, a new PayConfig carrying this device's id is used, so user
            // is never null.
            if (session == null) {
                session = new PayConfig();
                session.deviceId = StringUtils.getDeviceId(activity);
            }
            user = session;
            AccountInfo current = accountManager.getAccounts().getCurrent();
            guestAccount = current != null && current.type == 2 ? current : null;
        }

        /**
         * Copies the references, so both contexts share one AccountManager and one PayConfig.
         */
        public TaskContext(TaskContext other) {
            accountManager = other.accountManager;
            database = other.database;
            user = other.user;
            guestAccount = other.guestAccount;
        }

        public PayConfig getUser() {
            return user;
        }

        public PayConfig getPayConfig() {
            return user;
        }

        public PayConfig getCurrentAccount() {
            return user;
        }

        public PayConfig getSession() {
            return user;
        }

        public PayConfig getDeviceInfo() {
            return user;
        }

        public PayConfig get() {
            return user;
        }

        /** The account in use: the device's current session. */
        public PayConfig getAccount() {
            return user;
        }
    }

    public class TaskExecutor extends TaskContext {
        // the account the step works on, when it names one (login steps: the guest being bound,
        // then the account logged in)
        public AccountInfo account;

        public void setAccount(AccountInfo account) {
            this.account = account;
        }
    }

    public class RunContext extends TaskExecutor {
    }

    public class ExecContext extends RunContext {
    }

    public class RequestContext extends ExecContext {
    }

    /**
     * runNow always calls this overload, and each level passes the context on to the next one
     * down. The first override met on the way down wins, and lower overrides run only if that one
     * calls super.
     */
    protected Object runInBackground(RequestContext context) throws ServerException {
        return runInBackground((ExecContext) context);
    }

    protected Object runInBackground(ExecContext context) throws ServerException {
        return runInBackground((RunContext) context);
    }

    protected Object runInBackground(RunContext context) throws ServerException {
        return runInBackground((TaskExecutor) context);
    }

    protected Object runInBackground(TaskExecutor context) throws ServerException {
        return runInBackground((TaskContext) context);
    }

    /**
     * A task that overrides none of them succeeds with null data.
     */
    protected Object runInBackground(TaskContext context) throws ServerException {
        return null;
    }

    // --- set-up steps, called from subclass constructors -------------------------------------

    public BaseTask<T> initialize() {
        return this;
    }

    /** Answers of GET requests already fetched in this process may be reused (ServerClient). */
    public BaseTask<T> enableCache() {
        return this;
    }

    /** No loading dialog. */
    public BaseTask<T> setSilent() {
        silent = true;
        loading = false;
        return this;
    }

    /** A loading dialog stays up while the task runs. */
    public BaseTask<T> showLoading() {
        // Example: setSilent followed by showLoading leaves loading false, while showLoading alone
        // makes it true.
        loading = !silent;
        return this;
    }

    /**
     * Tasks pause themselves while their constructor sets them up; the owner's execute
     * resumes and runs them, as does resumeTask once a start was asked for.
     */
    public BaseTask<T> pauseTask() {
        paused = true;
        return this;
    }

    /**
     * Calls run only once execute has been called; run's started guard keeps a second call from
     * starting the work again.
     */
    public BaseTask<T> resumeTask() {
        paused = false;
        if (startRequested) {
            run();
        }
        return this;
    }

    // --- running ------------------------------------------------------------------------------

    public BaseTask<T> execute() {
        // Records that a start was asked for, which resumeTask checks.
        startRequested = true;
        paused = false;
        run();
        return this;
    }

    public synchronized void run() {
        // The flag is checked under the lock, so concurrent execute and resumeTask calls start at
        // most one background run.
        if (started) {
            return;
        }
        started = true;
        // The dialog is shown from the calling thread and is skipped if the activity is already
        // destroyed.
        if (loading && !UiUtils.isActivityDestroyed(activity)) {
            loadingDialog = LoadingDialog.create(activity, false);
            loadingDialog.show();
        }
        com.netease.mpay.widget.TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final TaskResult.Result result = runNow();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Non-null only when run showed a dialog.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        onTaskResult(result, callback);
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private TaskResult.Result runNow() {
        try {
            // Any return value, null included, counts as success.
            return TaskResult.Result.success(runInBackground(new RequestContext()));
        } catch (ServerException e) {
            Logger.log("task failed", getClass().getSimpleName(), e.getCode(), e.getDetail());
            String message = e.getDetail();
            // Example: a no-response failure that has detail text still shows the generic
            // server-error string, because CODE_NO_RESPONSE replaces the detail.
            if (TextUtils.isEmpty(message) || ServerException.CODE_NO_RESPONSE == e.getCode()) {
                message = activity.getString(R.string.netease_mpay__network_err_server);
            }
            // Both the mapped ErrorCode2 and the raw server code are kept, and extra receives the
            // exception's error info.
            return TaskResult.Result.fail(toErrorCode(e.getCode()), e.getCode(), message, e.getErrorInfo());
        } catch (RuntimeException e) {
            Logger.logException(e);
            return TaskResult.Result.fail(RequestCallback.ErrorCode2.ERR_DEFAULT, ServerException.CODE_BAD_RESPONSE,
                    activity.getString(R.string.netease_mpay__network_err_server), null);
        }
    }

    /** 1314 and 1315: the session is gone; 1405: the QR code has expired; no answer: worth a retry. */
    static RequestCallback.ErrorCode2 toErrorCode(int code) {
        // Example: toErrorCode(1315) gives ERR_LOGOUT, toErrorCode(1405) gives
        // ERR_QR_CODE_EXPIRED, and any other server code, such as 1000, gives ERR_DEFAULT.
        if (1314 == code || 1315 == code) {
            return RequestCallback.ErrorCode2.ERR_LOGOUT;
        }
        if (1405 == code) {
            return RequestCallback.ErrorCode2.ERR_QR_CODE_EXPIRED;
        }
        // ServerClient reports network failures as CODE_NO_RESPONSE, and only after it has tried
        // at most once more, so these codes arrive here already retried.
        if (ServerException.CODE_NO_RESPONSE == code || ServerException.CODE_SERVER_FAILURE == code) {
            return RequestCallback.ErrorCode2.ERR_RETRY;
        }
        return RequestCallback.ErrorCode2.ERR_DEFAULT;
    }

    /**
     * Runs on the main thread; subclasses override it to route results elsewhere, as
     * SmsCaptchaRequest does.
     */
    protected void onTaskResult(TaskResult.Result result, RequestCallback callback) {
        dispatchResult(result, callback);
    }

    @SuppressWarnings("unchecked")
    protected void dispatchResult(TaskResult.Result result, RequestCallback callback) {
        // A task built with a null callback delivers nothing through this path.
        if (callback == null) {
            return;
        }
        if (result.success) {
            callback.onSuccess(result.data);
        } else {
            // Failures go through onError, whose default forwards to onFailure.
            callback.onError(result.errorCode, result.message);
        }
    }
}
