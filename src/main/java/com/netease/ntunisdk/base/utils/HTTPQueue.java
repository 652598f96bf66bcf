/*
 * Sends HTTP requests from named queues on a pool thread and keeps each request body in
 * SharedPreferences so that a failed request can be sent again later. getInstance returns one
 * HTTPQueue per name, and init must be called first, because without a context nothing is stored
 * and checkResend does nothing. post and get build a QueueItem and pass it to addItem, which runs
 * send on the executor. send stores the item, calls HTTPDo, asks the item's or the queue's
 * HTTPCallback whether to resend, and then handleResponse either records the id for a later resend
 * or deletes the stored body. checkResend and close read and extend the same comma-separated
 * "resend" id list.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

/*
  HTTP队列类。具备异步发送HTTP请求，并能在失败后存盘续发等功能。
 */
public class HTTPQueue
{
    public final static String HTTPQUEUE_COMMON = "UniSDK";
    public final static String HTTPQUEUE_PAY = "PAY";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET  = "GET";
    /**
     * Both timeouts are in milliseconds and are only defaults; the QueueItem constructor may
     * replace them with the UNISDK_JF_TIMEOUT property.
     */
    public static final int    CONNECTION_TIMEOUT = 15 * 1000;
    public static final int    SO_TIMEOUT = 15 * 1000;

    /**
     * Holds one queue per name, sorted by name; getInstance creates entries on demand and clear
     * drops them all.
     */
    private static Map<String, HTTPQueue>  s_instances = new TreeMap<String, HTTPQueue>();
    private static ReentrantLock           s_lock = new ReentrantLock();

    /**
     * The queue name is appended in the constructor, so a queue named "PAY" logs under "UniSDK
     * HTTPQ_PAY".
     */
    private String TAG              = "UniSDK HTTPQ_";
    private HTTPCallback      m_callback;
    /**
     * Stays null-free from construction; it stops taking work only after close calls shutdownNow.
     */
    private ExecutorService   m_executorService;
    /**
     * This is the executor's own work queue, so it holds only runnables that are waiting, not the
     * one being run; addItem and close both inspect it directly.
     */
    private LinkedBlockingQueue <Runnable> linkedQueue;
    /**
     * Stays null until init; while it is null, send, handleResponse and close skip every
     * SharedPreferences write.
     */
    private Context           m_context;
    private String            m_name;

    /**
     * This key stores the comma-separated ids to resend, for example "t1_3,t1_4"; each item body
     * is stored under "item_" plus its id.
     */
    private final static String KEY_QUEUE_RESEND      = "resend";
    private final static String KEY_QUEUE_ITEM_PREFIX = "item_";
    /**
     * A new item may be resent at most this many times before handleResponse gives it up.
     */
    private final static int MAX_RETRY = 5;

    /**
     * public static class QueueItem
     *   keyRSA不为空时，会用RSA加密body
     * connectionTimeout 连接超时
     * soTimeout 读取返回结果超时
     */
    public static class QueueItem {
        private static final String TAG = "UniSDK_QueueItem";

        // -------------------------------------------------------------------------
        // 参数
        public Boolean              bSync = true; //true表示同步，false表示异步
        public String               method = ""; //"POST","GET"
        public String               url    = "";
        private Map<String, String> headers = new TreeMap<String, String>();
        private String              bodyStr = "";
        private Map<String, String> bodyPairs = new TreeMap<String, String>();
        public String               keyRSA = "";
        public String               strResp = "";
        /**
         * Never sent over the network; it is handed back unchanged as the second argument of
         * HTTPCallback.processResult.
         */
        public String               transParam = ""; //透传参数
        public int                  connectionTimeout = CONNECTION_TIMEOUT;
        public int                  soTimeout = SO_TIMEOUT;
        public HTTPCallback         callback; // 不存盘，处理本条返回结果时调用的回调。
                                              // 如果为空的话，找HTTPQueue的。

        public String               id = ""; //time_index
        /**
         * This counter is shared by all items and is not synchronized; it runs 1 to 9999 and then
         * wraps, so the 10000th item gets index 1 again.
         */
        private static int          s_index = 0;
        public int                  leftRetry;
        // -------------------------------------------------------------------------

        private QueueItem() {
            // Starts at MAX_RETRY, and an unmarshalled item overwrites it with the stored count,
            // so a restart does not reset the limit.
            leftRetry = MAX_RETRY;
            s_index += 1;
            if (s_index >= 10000) s_index = 1;
            // The id is the creation time in milliseconds, an underscore and the counter, such as
            // "<millis>_7", and it names the item's storage key.
            id = String.format("%d", System.currentTimeMillis()
                               ) + "_"
                    + String.format("%d", s_index);

            // Both timeouts read the same property, so a single setting controls the connect time
            // and the read time together.
            if (SdkMgr.getInst() != null) {
                connectionTimeout = SdkMgr.getInst().getPropInt("UNISDK_JF_TIMEOUT", CONNECTION_TIMEOUT);
                soTimeout = SdkMgr.getInst().getPropInt("UNISDK_JF_TIMEOUT", SO_TIMEOUT);
            }
        }

        /**
         * Builds a JSON string from the fields that have to survive a restart; callback and
         * strResp are left out, so a resent item reports to the queue's callback. The maps are
         * written only when they are non-empty, so unmarshal keeps its defaults for them.
         */
        public String marshal() {
            Map<String, Object> json = new TreeMap<>();
            json.put("id", id);
            json.put("bSync", bSync);
            json.put("method", method);
            json.put("url", url);
            json.put("bodyStr", bodyStr);

            json.put("keyRSA", keyRSA);
            json.put("transParam", transParam);
            json.put("connectionTimeout", connectionTimeout);
            json.put("soTimeout", soTimeout);
            json.put("leftRetry", leftRetry);

            if (headers != null && headers.size() > 0) {
                json.put("headers", headers);
            }

            if (bodyPairs != null && bodyPairs.size() > 0) {
                json.put("bodyPairs", bodyPairs);
            }

            return StrUtil.mapToJson(json).toString();
        }

        /**
         * Sets a JSON body and its Content-type; HTTPDo sends bodyStr first when it is non-empty
         * and then ignores bodyPairs.
         */
        public void setBody(String strBody) {
            bodyStr = strBody;
            headers.put("Content-type", "application/json");
        }

        /**
         * Stores the caller's map itself, so the form fields follow that map's iteration order,
         * not key order, unless it is a TreeMap.
         */
        public void setBody(Map<String, String> body) {
            bodyPairs = body;
            headers.put("Content-type", "application/x-www-form-urlencoded");
        }

        /**
         * Entries are merged over the existing ones, and post calls this after setBody, so a
         * caller's "Content-type" replaces the one setBody set.
         */
        public void setHeaders(Map<String, String> inHeaders) {
            if (inHeaders != null) {
                for (Map.Entry<String, String> entry:inHeaders.entrySet()) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }

        /**
         * Lists every field on its own line for the debug logs written by addItem and HTTPDo.
         */
        public String toString() {
            String strInfo = "";
            strInfo += String.format("id=%s\n", id);
            strInfo += String.format("bSync=%s\n", bSync);
            strInfo += String.format("method=%s\n", method);
            strInfo += String.format("url=%s\n", url);
            strInfo += String.format("headers=%s\n", headers);
            strInfo += String.format("bodyStr=%s\n", bodyStr);
            strInfo += String.format("bodyPairs=%s\n", bodyPairs);

            strInfo += String.format("keyRSA=%s\n", keyRSA);
            strInfo += String.format("transParam=%s\n", transParam);
            strInfo += String.format("connectionTimeout=%s\n", connectionTimeout);
            strInfo += String.format("soTimeout=%s\n", soTimeout);
            strInfo += String.format("leftRetry=%s\n", leftRetry);
            return strInfo;
        }

        /**
         * Only keys that are present overwrite a field; a missing key keeps the value set by the
         * constructor, including the fresh id and the property timeouts.
         */
        public void unmarshal(String strJson) throws JSONException {
            Map<String, Object> json = StrUtil.jsonToMapSet(strJson);
            UniSdkUtils.d(TAG, "unmarshal strJson=" + strJson);
            UniSdkUtils.d(TAG, "unmarshal map=" + json);
            if (json.containsKey("id")) id = (String) json.get("id");
            if (json.containsKey("bSync")) bSync = (Boolean) json.get("bSync");
            if (json.containsKey("method")) method = (String)json.get("method");
            if (json.containsKey("url")) url = (String)json.get("url");
            if (json.containsKey("bodyStr")) bodyStr = (String)json.get("bodyStr");
            if (json.containsKey("keyRSA")) keyRSA = (String)json.get("keyRSA");
            if (json.containsKey("transParam")) transParam = (String)json.get("transParam");
            if (json.containsKey("connectionTimeout")) connectionTimeout = (int)json.get("connectionTimeout");
            if (json.containsKey("soTimeout")) soTimeout = (int)json.get("soTimeout");
            if (json.containsKey("leftRetry")) leftRetry = (int)json.get("leftRetry");
            if (json.containsKey("headers")) headers = (TreeMap<String, String>) json.get("headers");
            if (json.containsKey("bodyPairs")) bodyPairs = (TreeMap<String, String>) json.get("bodyPairs");
        }
    }

    /**
     * Wraps one item so that close can find the waiting items again by reading mItem from each
     * runnable left in linkedQueue.
     */
    class QueueItemRunnable implements Runnable {
        public QueueItem            mItem;
        public QueueItemRunnable(QueueItem item){
            mItem = item;
        }

        @Override
        public void run() {
            send(mItem);
        }
    }

    /**
     * nQueueSize is not read; the size limit comes from CAPACITY.
     */
    public HTTPQueue(String name, int nQueueSize)
    {
        TAG = TAG + name;
        m_name = name;
        /**
         * 1个核心线程，最多2个线程
         * keepAliveTime   线程没任务执行时最多保持多久时间会终止
         */

        linkedQueue = new LinkedBlockingQueue<Runnable>();
        // Because the LinkedBlockingQueue has no bound, ThreadPoolExecutor never adds a thread
        // past the core one, so the tasks run one at a time in the order they were submitted.
        m_executorService = new ThreadPoolExecutor(1, 2, 5000,
                                                   TimeUnit.MILLISECONDS, linkedQueue);
    }

    public static QueueItem NewQueueItem() {
        return new QueueItem();
    }

    /**
     * Sets both statics to null without closing the queues; a later getInstance builds a new lock
     * and map, so it returns a new queue instead of an old one.
     */
    public static void clear(){
        if (s_instances != null) {
            s_instances.clear();
            s_instances = null;
        }
        if (s_lock != null) {
            s_lock = null;
        }
    }

    /**
     * Under the lock, a name seen before returns the same object, so init and its callback carry
     * over to every caller that uses that name.
     */
    public static HTTPQueue getInstance(String name){
        if (s_lock == null) s_lock = new ReentrantLock();
        s_lock.lock();

        if (s_instances == null)
            s_instances = new TreeMap<String, HTTPQueue> ();

        HTTPQueue qu = null;
        if (s_instances.containsKey(name)) {
            qu = s_instances.get(name);
        }
        if (qu == null) {
            qu = new HTTPQueue(name, 0);
            s_instances.put(name, qu);
        }

        s_lock.unlock();
        return qu;
    }

    /**
     * Each queue name gets its own private preferences file, "HTTPQ_" plus the name, so the
     * queues' resend lists never mix.
     */
    private SharedPreferences getSharedPref() {
        return m_context.getSharedPreferences("HTTPQ_" + m_name, Context.MODE_PRIVATE);
    }

    /**
     * retry is the callback's answer; true stores the item for a later checkResend, false or an
     * exhausted count deletes its stored body. Nothing is sent again here.
     */
    private void handleResponse(QueueItem item, boolean retry){
        UniSdkUtils.d(TAG, String.format("handleResponse, item.id=%s, bResend=%s", item.id, retry));
        // Decrementing before storing means an item that starts at 5 can be stored for resend five
        // times; the sixth request for a resend finds 0 and gives up.
        if (retry && item.leftRetry > 0) {
            item.leftRetry -= 1;
            String jsStore = "";
            try {
                jsStore = item.marshal();
                UniSdkUtils.d(TAG, "item to resend:" + jsStore);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (m_context != null) {
                // If marshal failed, the body stored by send is removed so checkResend later finds
                // an empty string under this id and skips it.
                if (TextUtils.isEmpty(jsStore)) {
                    // 出现非法item
                    getSharedPref().edit().remove(KEY_QUEUE_ITEM_PREFIX + item.id).commit();
                }
                else {
                    // 正常入库
                    String resend = getSharedPref().getString(KEY_QUEUE_RESEND, "");
                    // Appends to the list instead of replacing it, so ids added since the last
                    // checkResend are kept: "" becomes "a", then "a,b".
                    if (!TextUtils.isEmpty(resend)) resend += ",";
                    resend += item.id;
                    getSharedPref().edit().putString(KEY_QUEUE_RESEND, resend).commit();
                    getSharedPref().edit().putString(KEY_QUEUE_ITEM_PREFIX + item.id, jsStore).commit();
                }
            }
        } else if (!retry || item.leftRetry <= 0) {
            if (retry && item.leftRetry <= 0)
                UniSdkUtils.e(TAG, "reach max retry limit, give up");

            // The item was answered or gave up, so its body is deleted; its id is not in the
            // resend list after checkResend cleared it.
            if (m_context != null)
                getSharedPref().edit().remove(KEY_QUEUE_ITEM_PREFIX + item.id).commit();
        }
    }

    public void onNetworkConnected(){
    }

    /**
     * Returns the response body, or "" when anything throws; HttpURLConnection's getInputStream
     * throws on HTTP error codes, so a 4xx or 5xx reply also gives "" to the callback.
     */
    private String HTTPDo(QueueItem item) {
        UniSdkUtils.i(TAG, "HTTPDo");
        HttpURLConnection conn=null;
        String strResp = "";

        try {
            // The URL goes through NetUtil.routeUrl before it is parsed, so the host actually used
            // may differ from item.url.
            URL postUrl = new URL(NetUtil.routeUrl(item.url));
            if ("https".equals(postUrl.getProtocol())) {
                conn = (HttpsURLConnection)postUrl.openConnection();
            } else {
                conn = (HttpURLConnection)postUrl.openConnection();
            }

            conn.setReadTimeout(item.soTimeout);
            conn.setConnectTimeout(item.connectionTimeout);

            // Any method other than POST, including an empty one, is sent as GET, and a GET writes
            // no body.
            if (METHOD_POST.equalsIgnoreCase(item.method)) {
                conn.setRequestMethod(METHOD_POST);
                conn.setDoOutput(true);
            } else {
                conn.setRequestMethod(METHOD_GET);
                conn.setUseCaches(false);
            }

            if (item.headers != null && !item.headers.isEmpty()) {
                for (Map.Entry<String, String> entry: item.headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            if (METHOD_POST.equalsIgnoreCase(item.method)) {
                if (!TextUtils.isEmpty(item.bodyStr)) {
                    OutputStream os = conn.getOutputStream();
                    os.write(item.bodyStr.getBytes("UTF-8"));
                    os.flush();
                    os.close();
                } else if (item.bodyPairs != null && item.bodyPairs.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> entry : item.bodyPairs.entrySet()) {
                        if (sb.length() > 0) {
                            sb.append("&");
                        }
                        sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");
                        if (!TextUtils.isEmpty(entry.getValue())) {
                            sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        }
                    }
                    String strBody = sb.toString();
                    // RSA applies only to form bodies; a JSON bodyStr is always sent as plain
                    // text. The server is told through the "Encryption: rsa" header.
                    if (!TextUtils.isEmpty(item.keyRSA)) {
                        strBody = Crypto.rsaEncrypt(strBody.getBytes("UTF-8"), item.keyRSA);
                        conn.setRequestProperty("Encryption", "rsa");
                    }

                    // 往服务端写内容
                    OutputStream os = conn.getOutputStream();
                    os.write(strBody.getBytes("UTF-8"));
                    os.flush();
                    os.close();
                }
            }

            // The status code is only logged; success and failure are told apart by whether
            // getInputStream throws.
            int code = conn.getResponseCode();
            UniSdkUtils.d(TAG, "httRequst code:" + code);

            InputStream is = conn.getInputStream();
            if (is != null)
                strResp = readHttpResponse(is);
        } catch (Exception e) {
            e.printStackTrace();
            UniSdkUtils.d(TAG, "httPost exception:" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        UniSdkUtils.d(TAG, String.format("HTTPDo, strResp=%s, item=%s", strResp, item));
        return strResp;
    }

    /**
     * Reads the stream in 2048-byte chunks until -1 and decodes all of it as UTF-8 at once, so a
     * multi-byte character split across chunks is still decoded correctly.
     */
    private String readHttpResponse(InputStream is) {
        String strResult = "";

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int read = 0;
            while ((read = is.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, read);
            }
            bos.flush();
            strResult = bos.toString("UTF-8");
            is.close();
            bos.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            UniSdkUtils.d(TAG, "readHttpResponse exception:" + e.getMessage());
        }

        // An IOException part way through returns "", not the bytes read so far.
        return strResult;
    }

    /**
     * Runs on the executor thread; the callback therefore runs there too, not on the thread that
     * called post or get.
     */
    private void send(QueueItem item){
        UniSdkUtils.d(TAG, "send itemId:" + item.id);
        String strResult;

        String jsStore = item.marshal();

        // The body is stored before the request under "item_" plus the id, but the id joins the
        // resend list only if handleResponse chooses to retry.
        if (!TextUtils.isEmpty(jsStore) && m_context != null)
            getSharedPref().edit().putString(KEY_QUEUE_ITEM_PREFIX + item.id, jsStore).commit();

        strResult = HTTPDo(item);
        boolean doResend = false;

        // The item's own callback wins; when neither is set, doResend stays false and the stored
        // body is deleted at once.
        HTTPCallback callback = item.callback;
        if (callback == null) callback = m_callback;
        if (callback != null) {
            doResend = callback.processResult(strResult, item.transParam);
        }

        handleResponse(item, doResend);
    }

    /**
     * Items are dropped with only a log line when the queue is over CAPACITY or the executor has
     * been shut down, so a caller gets no error.
     */
    public void addItem(QueueItem item){
        UniSdkUtils.d(TAG, "addItem, item=" + item);

        // The check is size() > CAPACITY, so an item is still accepted while 100 are waiting and
        // refused once 101 are.
        if (linkedQueue == null || linkedQueue.size() > CAPACITY) {
            UniSdkUtils.d(TAG, "linkedQueue full");
            return;
        }

        if (m_executorService == null) {
            UniSdkUtils.e(TAG, "ExecutorService null");
            return;
        }

        if (m_executorService.isShutdown() || m_executorService.isTerminated()) {
            UniSdkUtils.e(TAG, "ExecutorService have shutdown");
            return;
        }

        // execute can still reject if shutdownNow runs between the check above and this call; the
        // exception is caught and logged.
        try {
            m_executorService.execute(new QueueItemRunnable(item));
        } catch (Exception e) {
            UniSdkUtils.e(TAG, "ExecutorService.execute exception:" + e.getMessage());
        }
    }

    public void get(String url, Map<String, String> params,
                    Boolean bSync, Map<String, String> headers)
    {
        UniSdkUtils.i(TAG, String.format("get, url=%s, params=%s", url, params));
        QueueItem item = NewQueueItem();
        item.method = METHOD_GET;
        item.url = url;
        // For url "h/p" the url becomes "h/p?" plus the link string from StrUtil.createLinkString;
        // a url ending in "?" gets no second "?".
        if (!item.url.endsWith("?")) item.url += "?";
        item.url += StrUtil.createLinkString(params, true, true);
        item.bSync = bSync;
        item.setHeaders(headers);
        addItem(item);
    }

    /**
     * The url is used as given, so any query must already be in it.
     */
    public void get(String url, Boolean bSync, Map<String, String> headers)
    {
        UniSdkUtils.i(TAG, "get, url=" + url);
        QueueItem item = NewQueueItem();
        item.method = METHOD_GET;
        item.url = url;
        item.bSync = bSync;
        item.setHeaders(headers);
        addItem(item);
    }

    /**
     * Only the first call stores the callback and starts checkResend; a later call still replaces
     * the context and then returns.
     */
    public void init(Context ctx, HTTPCallback callback){
        UniSdkUtils.i(TAG, "init, ctx=" + ctx);
        Context oldCtx = m_context;
        m_context = ctx;
        if (oldCtx != null) {
            UniSdkUtils.w(TAG, "set context again");
            return; // 只初始化一次
        }

        // 设置callback
        m_callback = callback;
        checkResend();
    }

    /**
     * Empties the stored id list before queuing the work, so items that fail again are appended to
     * a fresh list, and calling this twice does not queue the same ids twice.
     */
    public void checkResend(){
        UniSdkUtils.i(TAG, "checkResend");

        if (m_context == null) return;

        final String strResend = getSharedPref().getString(KEY_QUEUE_RESEND, "");
        getSharedPref().edit().putString(KEY_QUEUE_RESEND, "").commit();

        // The loop runs as a task on the same executor, so it waits behind any sends already
        // queued and then feeds items back through addItem.
        if (!TextUtils.isEmpty(strResend))
        m_executorService.execute(new Runnable() {
            @Override
            public void run() {
                String[] aryItemId = strResend.split(",");
                for(String id : aryItemId) {
                    // An id whose body was already deleted reads as "" and is skipped.
                    String jsItem = getSharedPref().getString(KEY_QUEUE_ITEM_PREFIX + id, "");

                    if (!TextUtils.isEmpty(jsItem)) {
                        QueueItem item = NewQueueItem();
                        try {
                            item.unmarshal(jsItem);
                            // 异常清理机制
                            if (TextUtils.isEmpty(item.method)) {
                                // An item with an empty method is neither sent nor deleted, and
                                // its id is no longer in the cleared list.
                                UniSdkUtils.d(TAG, "checkResend, item.method empty, ship");
                            }
                            else if ((METHOD_POST.equalsIgnoreCase(item.method))
                                    && TextUtils.isEmpty(item.bodyStr)
                                    && (item.bodyPairs == null || item.bodyPairs.isEmpty())) {
                                UniSdkUtils.d(TAG, "checkResend, item null, ship");
                                // A POST with neither a JSON body nor form pairs has nothing to
                                // send, so its stored body is deleted.
                                getSharedPref().edit().remove(KEY_QUEUE_ITEM_PREFIX + item.id).commit();
                            }
                            else {
                                UniSdkUtils.d(TAG, "checkResend, itemId=" + item.id);
                                // addItem applies the capacity check here too, so resent items
                                // beyond it are dropped after the list was cleared.
                                addItem(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Ids of items still waiting are appended to the stored resend list, so the next init resends
     * them. Their bodies are stored here as well, since send only stores a body when sending
     * starts.
     */
    public void close() {
        UniSdkUtils.i(TAG, "close");
        try {
            /**
             * 把queue中数据清掉，清掉之前先把id全记录下来，下次启动时重发
             */
            if (linkedQueue != null && !linkedQueue.isEmpty()) {
                // Only runnables still waiting are visited; a request already running is
                // interrupted by shutdownNow and is not added to the list.
                Iterator<Runnable> iterator = linkedQueue.iterator();
                String resend = "";
                QueueItemRunnable itemRunnable;
                while(iterator.hasNext()) {
                    itemRunnable = (QueueItemRunnable) iterator.next();
                    QueueItem item = itemRunnable.mItem;
                    // Rewrites each waiting item's body, since send stores a body only when the
                    // request starts.
                    if (m_context != null)
                        getSharedPref().edit().putString(KEY_QUEUE_ITEM_PREFIX + item.id, item.marshal()).commit();
                    if (!TextUtils.isEmpty(resend)) resend += ",";
                    resend += item.id;
                }
                // 有数据，并且 存盘逻辑打开了，就存盘
                if (!TextUtils.isEmpty(resend) && m_context != null) {
                    // Merges with ids stored by handleResponse since the last checkResend, so none
                    // of them are overwritten.
                    String oldResend = getSharedPref().getString(KEY_QUEUE_RESEND, "");
                    if (!TextUtils.isEmpty(oldResend)) oldResend += ",";
                    oldResend += resend;
                    getSharedPref().edit().putString(KEY_QUEUE_RESEND, oldResend).commit();
                }
                // Clearing here keeps shutdownNow from handing back runnables that have just been
                // recorded.
                linkedQueue.clear();
            }

            /**
             * 关闭线程池
             */
            if (m_executorService != null) {
                // After this, addItem refuses every new item for this queue object, and
                // getInstance keeps returning it for the same name.
                m_executorService.shutdownNow();
            }
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "close exception：" + e.getMessage());
        }
    }

    /**
     * Form POST; bSync is stored on the item and written by marshal, but no sending step reads it.
     */
    public void post(String url, Map<String, String> bodyPairs,
                     Boolean bSync, Map<String, String> headers)
    {
        UniSdkUtils.i(TAG, String.format("post, url=%s, bodyPairs=%s", url, bodyPairs));
        QueueItem item = NewQueueItem();
        item.method = METHOD_POST;
        item.url = url;
        item.setBody(bodyPairs);
        item.bSync = bSync;
        item.setHeaders(headers);
        addItem(item);
    }

    /**
     * JSON POST; setBody sets the Content-type to application/json before the caller's headers are
     * merged over it.
     */
    public void post(String url, String bodyStr, Boolean bSync, Map<String, String> headers) {
        UniSdkUtils.i(TAG, String.format("post, url=%s, bodyStr=%s", url, bodyStr));
        QueueItem item = NewQueueItem();
        item.method = METHOD_POST;
        item.url = url;
        item.setBody(bodyStr);
        item.bSync = bSync;
        item.setHeaders(headers);
        addItem(item);
    }

    public void setCapacity(int capacity) {
    }

    /**
     * The highest number of waiting runnables addItem allows before it drops new items.
     */
    private final static int CAPACITY = 100;
}
