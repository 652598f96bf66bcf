/*
 * Prefetches the device's phone number through a quick-login SDK in the background and reports it
 * to a PrefetchCallback. start() runs a silent check that launches only when no account is stored
 * and the static cache is missing or stale, and that check stores its outcome in cachedPrefetch.
 * refresh() is the user-driven path: it may reuse that cache or run a new prefetch behind a
 * loading dialog. checkOnly is set by whichever entry point is called and chooses both the
 * eligibility test and whether the dialog appears, so it must be set before launch(). The
 * background step waits on the SDK listener and logs timing to analytics.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.netease.mpay.AuthCompatUtils;
import com.netease.mpay.GlobalState;
import com.netease.mpay.Logger;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountList;
import com.netease.mpay.login.netcallback.AsyncTaskBase;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.BlockingResult;
import com.netease.mpay.widget.LoadingDialog;
import com.netease.mpay.widget.UiUtils;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobilePrefetchTask extends AsyncTaskBase {

    private Activity activity;

    private String channel;
    /**
     * Used as the SDK timeout in seconds and, multiplied by 1000, as the wait limit in
     * milliseconds; for example, 5 gives 5000 ms.
     */
    private int timeoutSeconds;
    private PrefetchCallback callback;

    /**
     * True for the check started by start(), false for refresh(). The background step,
     * onPreExecute and onPrefetchDone all read it.
     */
    private boolean checkOnly;
    private LoadingDialog progressDialog;
    /**
     * Set true when the SDK call begins and false by either SDK callback. If it is still true
     * after the wait, analytics records it as fetch_mobile_timeout.
     */
    private boolean prefetching;
    /**
     * Outcome label sent to analytics. It starts as fail and becomes success only in the success
     * callback.
     */
    private String prefetchResult;


    public MobilePrefetchTask(Activity activity, String channel, int timeoutSeconds, PrefetchCallback callback) {
        this.activity = activity;
        this.channel = channel;
        this.timeoutSeconds = timeoutSeconds;
        this.callback = callback;
        this.checkOnly = false;
    }

    /**
     * Returns a carrier string only on API 19 or later when isOAuthSupported(context, 7) holds.
     * operatortype 1, 2 and 3 map to the three carrier strings, and any other value leaves none.
     */
    private static String getCarrierName(Activity context) {
        String carrier = null;
        if (Build.VERSION.SDK_INT >= 19 && AuthCompatUtils.isOAuthSupported(context, 7)) {
            JSONObject networktype = AuthnHelper.getInstance(context).getNetworkType(context);
            switch (networktype.optInt("operatortype")) {
                case 1: {
                    carrier = "china_mobile";
                    break;
                }
                case 2: {
                    carrier = "china_unicom";
                    break;
                }
                case 3: {
                    carrier = "china_telecom";
                    break;
                }
            }
            int netType = networktype.optInt("networktype");
            // A recognised operator is kept only when networktype is 1 or 3; for example,
            // operatortype 1 with networktype 2 gives null.
            carrier = (null == carrier || (1 != netType && 3 != netType)) ? null : carrier;
            // On networktype 1 or 3 with no recognised operator, the token of
            // GlobalState.productInfo is used if that object exists.
            if (TextUtils.isEmpty(carrier) && (1 == netType || 3 == netType) && null != GlobalState.productInfo) {
                carrier = GlobalState.productInfo.token;
            }
        }
        return carrier;
    }

    private void notifyCallback(boolean showPrefetchData, String mobileNumber, String token) {
        if (callback != null) {
            callback.onResult(showPrefetchData, mobileNumber, token);
            return;
        }
    }

    /**
     * True only when config entry 7 has both loginEnabled and switchable set and a carrier is
     * found.
     */
    public static boolean canPrefetch(Activity context, String channel) {
        return getCarrierIfEligible(context, channel) != null;
    }

    /**
     * Package-visible, so refresh can recheck eligibility before reusing the cache. The carrier
     * lookup runs only after both config flags pass.
     */
    static String getCarrierIfEligible(Activity context, String channel) {
        AccountConfig config = AccountConfig.load(context, channel);
        if (!config.getConfig(7).loginEnabled) {
            return null;
        }
        if (!config.getConfig(7).switchable) {
            return null;
        }
        return getCarrierName(context);
    }

    /**
     * Builds a new AccountManager on every call. Returns true only when at least one account is
     * stored for the channel.
     */
    private boolean hasCachedAccounts() {
        AccountManager am = new AccountManager(activity, channel);
        AccountList accountList = am.getAccounts().getAccounts();
        if (null != accountList && null != accountList.accounts && accountList.accounts.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when no carrier qualifies or the SDK reports an error. A check run also writes
     * cachedPrefetch.
     */
    protected PrefetchData prefetchInBackground(Void... params) {
        String mobileCarrier = null;
        PrefetchData prefetchData = null;

        // The check path skips the config test and uses only the carrier lookup.
        if (checkOnly) {
            mobileCarrier = MobilePrefetchTask.getCarrierName(activity);
        } else {
            mobileCarrier = MobilePrefetchTask.getCarrierIfEligible(activity, channel);
        }
        if (mobileCarrier != null) {
            String productId = (String) AuthCompatUtils.getOAuthClientParam(activity, 7);
            QuickLogin quickLogin = QuickLogin.getInstance(activity.getApplicationContext(), productId);
            quickLogin.setPrefetchNumberTimeout(timeoutSeconds);

            // The SDK answers through a listener, so the background step waits on this holder for
            // the callback's result.
            final BlockingResult<PrefetchData> blocking = new BlockingResult<>();
            // Captured as final so the success callback can pass it on. The carrier string ends up
            // in PrefetchData.token.
            final String carrier = mobileCarrier;
            Logger.log("one prefetch at " + System.currentTimeMillis());

            AnalyticsTracker.logAppResult(activity, "quickpass");

            long startTime = System.currentTimeMillis();
            prefetching = true;
            prefetchResult = "fail";

            quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
                @Override
                public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                    Logger.log(String.format("one prefetch done: at %d, %s, %s", System.currentTimeMillis(), "***", mobileNumber));
                    blocking.setResult(new PrefetchData(mobileNumber, carrier));

                    prefetching = false;
                    prefetchResult = "success";
                }

                @Override
                public void onGetMobileNumberError(String YDToken, String msg) {
                    Logger.log(String.format("one prefetch error: at %d, %s, %s", System.currentTimeMillis(), "***", msg));
                    blocking.setResult(null);

                    prefetching = false;
                    prefetchResult = "fail";
                }
            });
            // The int product sets the wait limit; for example, 8 seconds gives 8000 ms.
            blocking.setTimeout(timeoutSeconds * 1000);
            blocking.await();
            prefetchData = blocking.getResult();

            long endTime = System.currentTimeMillis();
            long timeConsume = endTime - startTime;

            // Records whether no callback had arrived (prefetching still true) and the elapsed
            // milliseconds.
            Map<String, Object> fetch_mobile_timeout = new HashMap<>();
            fetch_mobile_timeout.put("fetch_mobile_timeout", prefetching);
            fetch_mobile_timeout.put("fetch_mobile_consume_time", timeConsume);
            AnalyticsTracker.logThirdAppWithMap(activity, "quickpass", prefetchResult,fetch_mobile_timeout);
        }
        // Only the check path writes the cache. A failed check stores an entry with a null number,
        // which isValid2 rejects, so the next start() prefetches again.
        if (checkOnly) {
            cachedPrefetch = prefetchData != null ? prefetchData : new PrefetchData(null, mobileCarrier);

            if (cachedPrefetch == null && null != GlobalState.productInfo) {
                cachedPrefetch = GlobalState.productInfo;
            }
        }
        return prefetchData;
    }

    // check缓存的取号信息不可用时触发预取号
    @Override
    public AsyncTaskBase start() {
        // checkOnly must be set before launch(), because onPreExecute reads it to skip the dialog.
        // With stored accounts, the callback receives false and nulls and no prefetch runs. A
        // still-valid cache leads to neither a launch nor a callback.
        checkOnly = true;
        if (hasCachedAccounts()) {
            notifyCallback(false, null, null);
        } else if (cachedPrefetch == null || !cachedPrefetch.isValid2()) {
            launch();
        }
        return this;
    }

    /**
     * Dismisses the dialog only if it is still showing and the activity is alive. It then reports
     * one of three things: fetched data (marked for display unless this was a check), the number
     * and token of GlobalState.productInfo with the display flag false, or nulls.
     */
    protected void onPrefetchDone(PrefetchData prefetchData) {

        super.onPostExecute(prefetchData);

        Logger.log("one prefetch task done at " + System.currentTimeMillis());
        if (progressDialog != null && progressDialog.isShowing() && !UiUtils.isActivityDestroyed(activity)) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (prefetchData != null) {
            notifyCallback(!checkOnly, prefetchData.mobileNumber, prefetchData.token);
        } else if (GlobalState.productInfo != null) {
            notifyCallback(false, GlobalState.productInfo.mobileNumber, GlobalState.productInfo.token);
        } else {
            notifyCallback(false, null, null);
        }
    }

    // 手动触发预取号，存在历史账号时可取消预取号
    public void refresh(boolean showPrefetchPage, boolean reuseCached) {
        // This path shows the loading dialog. With showPrefetchPage set and stored accounts,
        // nothing is fetched. A valid cache is reported for display only if the config still
        // allows it, and it is consumed either way. In all other cases the cache is cleared and a
        // new prefetch runs.
        checkOnly = false;
        if (showPrefetchPage && hasCachedAccounts()) {
            notifyCallback(false, null, null);
        } else if (reuseCached && cachedPrefetch != null && cachedPrefetch.isValid2()) {
            if (MobilePrefetchTask.getCarrierIfEligible(activity, channel) != null) {
                notifyCallback(true, cachedPrefetch.mobileNumber, cachedPrefetch.token);
            } else {
                notifyCallback(false, null, null);
            }
            cachedPrefetch = null;
        } else {
            cachedPrefetch = null;
            launch();
        }
    }

    /**
     * Pairs a number with a carrier string and stamps it with elapsedRealtime, which counts from
     * boot and does not follow wall-clock changes.
     */
    public static class PrefetchData {
        String mobileNumber;
        String token;
        long timestamp = 0;

        public PrefetchData(String mobileNumber, String token){
            this.mobileNumber = mobileNumber;
            this.token = token;
            this.timestamp = SystemClock.elapsedRealtime();
            Logger.log(String.format("PrefetchData prefetchTimestamp: %d", this.timestamp));
        }

        boolean isValid2() {
            long elapsedTimeMillis = SystemClock.elapsedRealtime() - timestamp;
            Logger.log(String.format("PrefetchData isValid() elapsedTimeMillis: %d", elapsedTimeMillis));
            // Valid only when both strings are non-empty and fewer than 100000 ms have passed; for
            // example, an entry made at 50000 ms is stale from 150000 ms on.
            return !TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(token) && elapsedTimeMillis < 100 * 1000;
        }
    }

    public interface PrefetchCallback {
        /**
         * @param showPrefetchData 是否用预取的结果去显示号码
         * @param mobileNumber     号码，可能为null
         * @param token            运营商名称，可能为null
         */
        void onResult(boolean showPrefetchData, String mobileNumber, String token);
    }

    /**
     * Static, so it is shared by every instance in the process: start() fills it, and refresh()
     * reads and clears it.
     */
    private static PrefetchData cachedPrefetch;

    @Override
    protected Object doInBackground(Object[] params) {
        // Bridges the untyped base-class hook to the typed method by casting the arguments and the
        // result.
        return this.prefetchInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        this.onPrefetchDone((PrefetchData) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only the refresh path shows a loading dialog; the silent check runs without one.
        if (!checkOnly) {
            progressDialog = LoadingDialog.create(activity, false);
            progressDialog.show();
        }
    }
}
