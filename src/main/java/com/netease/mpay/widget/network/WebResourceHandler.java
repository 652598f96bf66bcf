/*
 * Base for handlers that serve resource requests: subclasses choose URLs in shouldHandle, open the
 * connection in openResponse and release their own state in onComplete. init stores a Context in a
 * static field shared by every handler instance, and fetch and download read it for the network
 * check and analytics, so init must run before them. fetch either reads the body into memory or
 * passes it line by line to a listener, while download copies it into a file. Both map failures to
 * ResourceException codes, close the response stream and then call onComplete. fetch also reports
 * the URL, elapsed time and status for each request that gets past the network check.
 */
package com.netease.mpay.widget.network;

import android.content.Context;
import android.os.SystemClock;
import android.webkit.WebResourceResponse;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.HashMap;

import javax.net.ssl.SSLException;

/**
 * 定义请求处理过程，以及相关请求工具类；
 *
 */
public abstract class WebResourceHandler {

    /**
     * 判断是否需要由当前Handler处理；
     *
     * @param url 资源Url。
     *
     * @return 是否需要由当前Handler处理。
     * */
    public abstract boolean shouldHandle(String url);

    /**
     * 初始化时调用，参数由init传入。
     *
     * @param url init传入的标识
     * */
    protected abstract void onInit(String url);

    /**
     * 对url进行判断，结果在请求上报中作为http_dns字段；
     *
     * @param url 进行资源请求的url
     *
     * @return 上报的http_dns值
     * */
    public abstract boolean shouldCache(String url);

    /**
     * The default returns the request's own URL; subclasses can override it to report a different
     * value.
     */
    public String extractUrl(RequestWrapper request) {
        return request.getUrl();
    }


    /**
     * 保存的Context，优先使用ApplicationContext。
     * */
    protected static Context appContext = null;
    public final void init(Context context, String url) {
        if (context != null) {
            // getApplicationContext can return null, so the passed context is kept instead; a null
            // context leaves any earlier appContext unchanged, but onInit still runs.
            appContext = context.getApplicationContext();
            if (appContext == null)
                appContext = context;
        }
        onInit(url);
    }

    /**
     *  通过NTP服务器获取网络时间，失败时返回本地时间。
     *
     */
    public long getNetworkTime() {
        try {
            NtpClient client = new NtpClient();
            // Any exception from the NTP query, or from creating the client, falls through to the
            // local clock.
            long time = client.queryTime("ntp1.aliyun.com");
            Logger.log("NTP Server", time);
            return time;
        } catch (Exception e) {
            Logger.logError(e);
            long time = System.currentTimeMillis();
            Logger.log("NTP Error, Local Time", time);
            return time;
        }
    }


    /**
     * @return 对请求返回的资源响应。
     * */
    public abstract WebResourceResponse interceptRequest(WebRequest request);

    /**
     * @return
     * 直接获取对应资源（URL）的内容。
     */
    public final TimeSync.FetchResult fetch(WebRequest request) throws ResourceException {
        TimeSync.FetchResult ret = null;
        // With no network, code 11 is thrown before the try, so openResponse, reportRequest and
        // onComplete are not called.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Logger.log("\n\nresp.content : error -  NO_NETWORK_ERROR");
            throw new ResourceException(11, "");
        }
        ResponseData resp = null;
        long startTick = SystemClock.elapsedRealtime();
        // Stays 0 unless the request completes, which gives the HTTP status, or fails with an SSL
        // (-3), connect (-1) or timeout (-2) error; any other failure is reported as 0.
        int reportStatus = 0;
        try {
            resp = openResponse(request);

            ret = new TimeSync.FetchResult();
            ret.status = resp.statusCode;
            ret.headers = resp.headers;
            /*
            * 此处根据请求类型对返回的资源数据进行处理，读取为数据，或者流响应；
            * */
            if (!request.options.streamed) {
                // The whole body is read into memory; ret.content stays null in streamed mode.
                ret.content = UrlUtils.readAll(resp.stream);
                Logger.log("\n\nresp.content : " + new String(ret.content));
            } else if (request.options.streamed && request.options.listener != null) {
                if (resp.stream == null) {
                    request.options.listener.onError();
                } else {
                    // The bytes are decoded with the platform default charset.
                    BufferedReader br = new BufferedReader(new InputStreamReader(resp.stream));
                    String line;
                    do {
                        // Cancellation is checked before each line; on cancel neither onComplete
                        // nor onError is sent to the listener.
                        if (request.options.listener.isCancelled()) {
                            break;
                        }
                        try {
                            line = br.readLine();
                            Logger.log("\n\nresp.content.inChunk : "
                                    + (null != line ? line : "break off"));
                        } catch (IOException e) {
                            request.options.listener.onError();
                            Logger.logError(e);
                            break;
                        } catch (Exception e) {
                            request.options.listener.onError();
                            Logger.logError(e);
                            break;
                        }
                        // readLine returns null at the end of the stream, which triggers
                        // onComplete exactly once.
                        if (null == line) {
                            request.options.listener.onComplete();
                            break;
                        }
                        // Each line is passed on without its line terminator, together with the
                        // response status.
                        request.options.listener.onChunk(resp.statusCode, line);
                    } while (true);
                }
            }
            reportStatus = ret.status;
        } catch (SSLException e) {
            Logger.logError(e);
            boolean sysTimeCorrect = true;
            try {
                // The trusted time and the device clock are compared against 6 × 60 × 60 × 1000 =
                // 21,600,000 ms. A gap of that size or larger gives code 8, and a smaller gap
                // gives 6. If TimeSync throws, the flag stays true and code 6 is used.
                sysTimeCorrect = Math.abs(TimeSync.getInstance().getTime()
                        - Calendar.getInstance().getTimeInMillis()) < 6 * 60 * 60 * 1000;
            } catch (Exception ignored) {
            }
            reportStatus = -3;
            throw new ResourceException(
                    sysTimeCorrect ? 6 : 8,
                    e.getMessage()
            );
        } catch (UnsupportedEncodingException e) {
            Logger.logError(e);
            throw new ResourceException(1, e.getMessage());
        } catch (AbortedException e) {
            Logger.logError(e);
            throw new ResourceException(10, e.getMessage());
        } catch (ProtocolException e) {
            Logger.logError(e);
            throw new ResourceException(4, e.getMessage());
        } catch (IllegalAccessError e) {
            Logger.logError(e);
            throw new ResourceException(3, e.getMessage());
        } catch (NullPointerException e) {
            Logger.logError(e);
            throw new ResourceException(9, e.getMessage());
        } catch (ConnectException e) {
            reportStatus = -1;
            Logger.logError(e);
            throw new ResourceException(3, e.getMessage());
        } catch (SocketTimeoutException e) {
            reportStatus = -2;
            Logger.logError(e);
            throw new ResourceException(3, e.getMessage());
        } catch (IOException e) {
            Logger.logError(e);
            throw new ResourceException(3, e.getMessage());
        } catch (IllegalStateException e) {
            Logger.logError(e);
            throw new ResourceException(2, e.getMessage());
        } catch (Exception e) {
            Logger.logError(e);
            throw new ResourceException(2, e.getMessage());
        } finally {
            // Runs in finally, so the report sees the status set by a catch block just before it
            // throws.
            reportRequest(request.url, startTick, reportStatus);
            if (resp != null) {
                if (resp.stream != null) {
                    try {
                        resp.stream.close();
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            }
            // Called after the stream is closed, on success and on every failure past the network
            // check.
            onComplete();
        }
        return ret;
    }


    /*
    * 上报请求的耗时、状态及http_dns判断结果。
    * */
    private void reportRequest(String url, long startTick, int status) {
        // elapsedRealtime is monotonic, so changes to the wall clock do not skew response_time.
        long endTick = SystemClock.elapsedRealtime();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("url", url);
        data.put("response_time", endTick - startTick);
        data.put("status", status);
        data.put("http_dns", shouldCache(url));
        AnalyticsTracker.getInstance().logEvent2(appContext, "server_api", data);
    }


    /*
    * 下载资源至目标文件
    *
    */
    public final void download(WebRequest request, File targetFile) throws ResourceException {
        // Every catch block assigns this; a successful copy returns from the try, so only a
        // failure reaches the final throw.
        ResourceException boxedException;
        Logger.log("downloadUrl : " + (null != request ? request.url : "unknown"));

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            throw new ResourceException(11, "");
        }
        ResponseData resp = null;
        FileOutputStream outStream = null;
        try {
            resp = openResponse(request);

            // If openResponse fails, this is not reached and an existing target file is left
            // untouched.
            if (targetFile.exists() && targetFile.isFile()) {
                targetFile.delete();
            }
            outStream = new FileOutputStream(targetFile);

            /* 向目标文件写入资源响应的数据流 */
            byte[] data = new byte[4096];
            int size;
            // Copies in 4096-byte chunks until read returns -1. A null stream raises
            // NullPointerException, which maps to code 9. If the copy fails partway, the partly
            // written file stays on disk.
            while ((size = resp.stream.read(data)) != -1) {
                outStream.write(data, 0, size);
            }
            return;
        } catch (SSLException e) {
            boolean sysTimeCorrect = true;
            try {
                sysTimeCorrect = Math.abs(TimeSync.getInstance().getTime()
                        - Calendar.getInstance().getTimeInMillis()) < 6 * 60 * 60 * 1000;
            } catch (Exception ignored) {
            }
            boxedException = new ResourceException(
                    sysTimeCorrect ? 6 : 8,
                    e.getMessage()
            );
        } catch (UnsupportedEncodingException e) {
            boxedException = new ResourceException(1, e.getMessage());
        } catch (AbortedException e) {
            boxedException = new ResourceException(10, e.getMessage());
        } catch (ProtocolException e) {
            boxedException = new ResourceException(4, e.getMessage());
        } catch (IllegalAccessError e) {
            // Unlike fetch, download makes no analytics report, and connect and timeout failures
            // get code 3 through the IOException catch.
            boxedException = new ResourceException(3, e.getMessage());
        } catch (NullPointerException e) {
            boxedException = new ResourceException(9, e.getMessage());
        } catch (IOException e) {
            boxedException = new ResourceException(3, e.getMessage());
        } catch (IllegalStateException e) {
            boxedException = new ResourceException(2, e.getMessage());
        } catch (Exception e) {
            boxedException = new ResourceException(2, e.getMessage());
        } finally {
            if (resp != null) {
                if (resp.stream != null) {
                    try {
                        resp.stream.close();
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
            onComplete();
        }
        // Reached only after a catch has set boxedException and the finally block has closed both
        // streams and called onComplete.
        throw boxedException;
    }

    /*
    * 资源请求返回值的包装类型
    */
    protected class ResponseData {
        public int statusCode;
        public String reason;
        public String encoding;
        public String mimeType;
        public HashMap<String, String> headers;
        /**
         * After openResponse returns, fetch and download own this stream and close it in their
         * finally blocks.
         */
        public InputStream stream;
    }

    /*
     * 打开响应资源的请求读取
     *
     */
    protected abstract ResponseData openResponse(WebRequest request) throws IOException;

    /**
     * Called at the end of each fetch and download that gets past the network check, whether it
     * succeeds or fails.
     */
    protected abstract void onComplete();

    /*
     * 继承IO异常，异常信息为空
     */
    protected final class AbortedException extends IOException {
        /**
         * Mapped to code 10 by both fetch and download; the message is always empty.
         */
        public AbortedException() {
            super("");
        }
    }
}
