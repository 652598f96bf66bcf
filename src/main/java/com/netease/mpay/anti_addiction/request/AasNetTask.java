/*
 * Runs one anti-addiction server call for an event record and reports the outcome to a listener.
 * run() loops: it fetches once, with at most one immediate repeat inside fetchWithRetry. A 200
 * reply goes through the result handler for the event type, and any other code goes through the
 * error-code handler for that type. Anything unhandled or thrown waits 10 seconds and tries again
 * until two minutes have passed since run() began; the listener then gets failure 400.
 * IS_NEED_REALNAME events get a single pass, and startTime and retrying are reset on each run().
 */
package com.netease.mpay.anti_addiction.request;

import android.app.Activity;
import android.os.SystemClock;

import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.ActivityUtils;
import com.netease.mpay.anti_addiction.AntiAddictionManager2;
import com.netease.mpay.anti_addiction.EventRecord;
import com.netease.mpay.anti_addiction.EventType;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.network.ResourceException;
import com.netease.mpay.widget.network.TimeSync;
import com.netease.mpay.widget.network.WebRequest;

public class AasNetTask implements Runnable {

    private Listener listener;
    private EventRecord config;
    /**
     * Loop condition of run(); set after each failed pass to whether fewer than 120000 ms have
     * elapsed since startTime.
     */
    private boolean retrying = false;
    /**
     * SystemClock.elapsedRealtime() at the start of run(). It keeps counting through device sleep
     * and ignores wall-clock changes, so the two-minute window is measured in real elapsed time.
     */
    private long startTime;

    public AasNetTask(EventRecord event, Listener listener) {
        this.config = event;
        this.listener = listener;
    }

    /**
     * Builds a fresh request from config on every call, sends it through TimeSync and parses the
     * reply. The first call passes retry=true and the recursive call passes false, so one fetch
     * makes at most two attempts and a second failure propagates to run(). ResourceException
     * repeats only when it is retryable and TimeSync allows the URL; ServerException repeats only
     * for code -3.
     */
    private BaseResponse fetchWithRetry(boolean retry) throws ServerException, ResourceException {
        AasRequest request = config.createTask();

        final Activity activity = AntiAddictionManager2.getInstance().getCurrentActivity();
        final String baseUrl = AntiAddictionManager2.getInstance().getBaseUrl();

        try {
            // Session requests send buildJsonParams() as a raw body through SignedRequest. Java
            // evaluates arguments left to right, so getHeaders(), which signs the same JSON, runs
            // before the body string is built.
            if (request instanceof SessionRequest) {
                WebRequest webRequest =
                        new SignedRequest(request.getHttpMethod(), request.getUrl(activity,baseUrl), request.getHeaders(activity),
                                ((SessionRequest)request).buildJsonParams().toString());
                TimeSync.FetchResult rawResult = TimeSync.getInstance().execute(webRequest);
                return ((ClientEnterResponse) request.parseResponse(AntiAddictionManager2.getInstance().getCurrentActivity(), rawResult));
            } else {
                // Other requests go as a plain WebRequest with getParams(); the query-style
                // requests return null params because their query is already part of the URL.
                WebRequest webRequest =
                        new WebRequest(request.getHttpMethod(), request.getUrl(activity, baseUrl), request.getHeaders(activity),
                                request.getParams(activity));
                TimeSync.FetchResult rawResult = TimeSync.getInstance().execute(webRequest);
                return (BaseResponse) request.parseResponse(AntiAddictionManager2.getInstance().getCurrentActivity(), rawResult);
            }
        } catch (ResourceException e) {
            Logger.log("fetch network error", e.getDetail(), request);
            if (retry && e.isRetryable() && TimeSync.getInstance().canRetry(request.buildUrl())) {
                return fetchWithRetry(false);
            }
            throw e;
        } catch (ServerException e) {
            Logger.log("fetch server error", request);
            if (retry && -3 == e.getCode() && TimeSync.getInstance().canRetry(request.buildUrl())) {
                return fetchWithRetry(false);
            }
            throw e;
        }
    }

    /**
     * Routes a non-200 code to the handler for config's event type. Returning false sends run()
     * into wait-and-retry; QUIT errors and unknown types always return false.
     */
    private boolean handleErrorCode(int code, int subcode, String msg) {
        if (null == config) {
            return false;
        }

        if (EventType.ENTER == config.type) {

            return handleEnterErrorCode(code, subcode, msg);

        } else if (EventType.TIMING == config.type) {

            return handleTimingErrorCode(code, subcode, msg);

        } else if (EventType.QUIT == config.type) {

            return handleQuitErrorCode(code, subcode, msg);

        } else {
            return false;
        }

    }

    /**
     * @return true - 已处理；false - 未处理
     */
    private boolean dispatchResponse(ClientEnterResponse response) {
        // Each handler returns false unless config.type is its own type, so at most one of them
        // handles a reply. A 200 reply for any other type falls through to the retry loop.
        if (null == config || null == response) {
            return false;
        }

        if (handleEnterResult(response)) {
            return true;
        } else if (handleTimingResult(response)) {
            return true;
        } else if (handleQuitResult(response)) {
            return true;
        } else {
            return false;
        }
    }

    private BaseResponse fetch() throws ServerException, ResourceException {
        return fetchWithRetry(true);
    }

    /**
     * @return true - 已处理；false - 未处理
     */
    private boolean handleEnterErrorCode(int code, int subcode, String msg) {
        // Only code 405 is handled, and its subcode picks the listener code: 4 or 8 give 405, 3
        // gives 401, 9 gives 402, 10 gives 404, 11 gives 403, and any other gives 420. The method
        // returns true even without a listener, so run() stops.
        if (code == 405) {
            switch (subcode) {
                case 8:
                case 4:
                    if (null != listener) {
                        listener.onFailure(405, msg);
                    }
                    return true;
                case 3:
                    if (null != listener) {
                        listener.onFailure(401, msg);
                    }
                    return true;
                case 9:
                    if (null != listener) {
                        listener.onFailure(402, msg);
                    }
                    return true;
                case 10:
                    if (null != listener) {
                        listener.onFailure(404, msg);
                    }
                    return true;
                case 11:
                    if (null != listener) {
                        listener.onFailure(403, msg);
                    }
                    return true;
                default:
                    if (null != listener) {
                        listener.onFailure(420, msg);
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * @return true - 已处理；false - 未处理
     */
    private boolean handleTimingErrorCode(int code, int subcode, String msg) {
        // Code 411 with subcode 1 or 2 reports 100, and any other subcode reports 420; every other
        // code is left unhandled.
        if (code == 411) {
            if (subcode == 1 || subcode == 2) {
                if (null != listener) {
                    listener.onFailure(100, msg);
                }
            } else {
                if (null != listener) {
                    listener.onFailure(420, msg);
                }
            }
            return true;
        }
        return false;
    }

    private boolean handleQuitErrorCode(int code, int subcode, String msg) {
        // Always unhandled, so an error reply to a quit event keeps retrying until the two-minute
        // window closes.
        return false;
    }

    /**
     * @return true - 已处理；false - 未处理
     */
    private boolean handleEnterResult(ClientEnterResponse response) {
        if (null == config || config.type != EventType.ENTER || null == response) {
            return false;
        }

        // Even under code 200, subcode 4 or 8 is reported as failure 200 with the server message;
        // every other subcode counts as success.
        if (4 == response.subcode || 8 == response.subcode) {
            if (null != listener) {
                listener.onFailure(200, response.msg);
            }
            return true;
        } else {
            if (null != listener) {
                listener.onSuccess(response);
            }
            return true;
        }
    }

    /**
     * @return true - 已处理；false - 未处理
     */
    private boolean handleTimingResult(ClientEnterResponse response) {
        if (null == config || config.type != EventType.TIMING || null == response) {
            return false;
        }

        // For timing, subcode 2 gives failure 406, subcode 4 gives failure 200, and anything else
        // is success.
        if (2 == response.subcode) {
            if (null != listener) {
                listener.onFailure(406, response.msg);
            }
            return true;
        } else if (4 == response.subcode) {
            if (null != listener) {
                listener.onFailure(200, response.msg);
            }
            return true;
        } else {
            if (null != listener) {
                listener.onSuccess(response);
            }
            return true;
        }
    }

    /**
     * @return true - 已处理；false - 未处理
     */
    private boolean handleQuitResult(ClientEnterResponse response) {
        if (null == config || config.type != EventType.QUIT || null == response) {
            return false;
        }

        // For quit, only subcode 4 is a failure (200); anything else is success.
        if (4 == response.subcode) {
            if (null != listener) {
                listener.onFailure(200, response.msg);
            }
            return true;
        } else {
            if (null != listener) {
                listener.onSuccess(response);
            }
            return true;
        }
    }

    public EventRecord getConfig() {
        return config;
    }

    @Override
    public void run() {
        // The window restarts on every run() call, so running the same task again gives it a fresh
        // two minutes.
        startTime = SystemClock.elapsedRealtime();
        retrying = false;
        do {
            try {
                Logger.log("NetTask run", config);
                // A null reply would throw at r.code; the catch below takes it as a failed
                // attempt.
                BaseResponse r = fetch();

                // A 200 reply that is not a ClientEnterResponse goes straight to onSuccess. A
                // non-200 reply of that kind has no handler and is retried.
                if (r.code == 200) {
                    if (r instanceof ClientEnterResponse) {
                        if (dispatchResponse((ClientEnterResponse) r)) {
                            return;
                        }
                    } else {
                        if (null != listener) {
                            listener.onSuccess(r);
                        }
                        return;
                    }
                } else if (r instanceof ClientEnterResponse) {
                    if (handleErrorCode(((ClientEnterResponse) r).code, ((ClientEnterResponse) r).subcode, ((ClientEnterResponse) r).msg)) {
                        return;
                    }
                }
            } catch (ServerException | ResourceException e) {
                // Failures are only logged; control falls through to the real-name check and the
                // wait below.
                Logger.logError(e);
            } catch (Exception e) {
                Logger.logError(e);
            }

            // The real-name check is tried once; after a failed pass the loop exits and the
            // listener gets 400.
            if (config.type == EventType.IS_NEED_REALNAME) {
                break;
            }

            // Example: a failure 115000 ms after start sets retrying to true, the 10 s wait
            // follows, and the next try runs near 125000 ms. If that try fails, retrying becomes
            // false and the loop ends. A zero startTime or clock reading also ends it.
            long now = SystemClock.elapsedRealtime();
            // keep retrying for up to two minutes after the task started
            retrying = (startTime > 0 && now > 0 && ((now - startTime) < 120000L));

            boolean foreground = ActivityUtils.isForeground(AntiAddictionManager2.getInstance().getCurrentActivity());
            try {
                if (foreground) {
                    Thread.sleep(10000L);
                } else {
                    Thread.sleep(10000L);
                }
            } catch (InterruptedException e) {
                Logger.logError(e);
            }

        } while (retrying);

        // Reached when the window has closed or after the real-name pass; code 400 is sent with an
        // empty message.
        if (null != listener) {
            listener.onFailure(400, "");
        }
    }

    /**
     * onFailure receives the mapped code picked by a handler above, or 400 when attempts run out.
     */
    public interface Listener {
        void onFailure(int code, String msg);

        void onSuccess(BaseResponse response);
    }
}
