/*
 * HTTP helpers built on HttpURLConnection, plus helpers that push traffic onto the cellular
 * network. createUrlConnection applies fixed timeouts, a Keep-Alive header and any custom headers,
 * either on the default route or on a given Network. GET requests run on a new thread and report
 * through RequestCallback. doPostRequest blocks and returns the body. closeWifi and
 * doGetRequestByMobileNet get a mobile connection first, by dropping Wi-Fi or by binding a
 * cellular network or route, then issue the GET. doUrsGetRequest encrypts its parameters into one
 * query field before sending.
 */
package com.netease.nis.quick_pass_libary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nis.quick_pass_libary.utils.urs.ParamEncryptor;
import com.netease.nis.quick_pass_libary.utils.urs.StreamUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import lombok.SneakyThrows;

public class HttpUtil {
    /**
     * Shared instance passed by the two-argument doGetRequest. With it, only the Keep-Alive header
     * is sent.
     */
    public static final Map<String, Object> EMPTY_HEADER = new HashMap<>(0);

    private static void addRequestHeaders(HttpURLConnection connection, Map<String, Object> customHeaders) {
        connection.setRequestProperty("connection", "Keep-Alive");
        if (customHeaders != null) {
            for (Map.Entry<String, Object> header : customHeaders.entrySet()) {
                // addRequestProperty appends rather than replaces, so a custom "connection" entry
                // is sent alongside Keep-Alive. Null values go out as empty strings.
                connection.addRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue().toString());
            }
        }
    }

    public static void closeWifi(Context context, String url, RequestCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();

        // Wi-Fi is dropped only when the active network is Wi-Fi or WiMAX. Otherwise the loop
        // below starts at once.
        if (netinfo != null && (netinfo.getType() == ConnectivityManager.TYPE_WIFI || netinfo.getType() == ConnectivityManager.TYPE_WIMAX)) {

            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                wifiManager.disconnect();
            }
        }
        // Blocks the calling thread until the active network is a connected mobile one, checking
        // every 500 ms with no timeout. An interrupt ends the wait without sending the request.
        while (true) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (null != ni && (ni.getType() == ConnectivityManager.TYPE_MOBILE) && ni.isConnected()) {
                // doGetRequest starts its own thread, so closeWifi returns once the request is
                // dispatched. The result arrives later through callback.
                doGetRequest(url, callback);
                break;
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

    }

    public static void connectWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.getActiveNetworkInfo();

            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                wifiManager.setWifiEnabled(true);
                wifiManager.reconnect();
            }
    }

    /**
     * Connecting is limited to 7 s and each read wait to 7 s. A slow server therefore fails with
     * an IOException rather than hanging.
     */
    private static final int CONNECT_TIMEOUT_TIME = 7000;
    private static final int READ_TIMEOUT_TIME = 7000;
    /**
     * Null selects the plain serverAddress.openConnection() branch in createUrlConnection, which
     * uses the system default route.
     */
    public static final Network DEFAULT_NETWORK = null;

    /**
     * Returns null when any step throws, such as a malformed URL. With a non-null network below
     * API 21 the connection stays null, the timeout setter throws, and the catch also yields null.
     */
    private static HttpURLConnection createUrlConnection(String url, String httpMethod,
                                                         Network network, Map<String, Object> headers) {
        try {
            HttpURLConnection connection = null;
            URL serverAddress = new URL(url);
            if (network != null) { // 指定网络进行访问

                // 5.0 以上版本
                if (Build.VERSION.SDK_INT >= 21) {
                    connection = (HttpURLConnection) network.openConnection(serverAddress);
                }
            } else { // 当前默认网络
                connection = (HttpURLConnection) serverAddress.openConnection();
            }

            connection.setConnectTimeout(CONNECT_TIMEOUT_TIME); // 设置连接超时
            connection.setReadTimeout(READ_TIMEOUT_TIME); // 设置读取数据超时
            connection.setRequestMethod(httpMethod); // 设置请求类型
            connection.setDoInput(true); // 是否进行输入
            // Only POST needs an output stream for the body. Other methods besides GET keep the
            // connection default.
            if(httpMethod.equals("POST"))
            {
                connection.setDoOutput(true);
            }
            else if(httpMethod.equals("GET"))
            {
                connection.setDoOutput(false);
            }
            connection.setUseCaches(false);
            // HttpURLConnection follows redirects only within the same protocol. doGetRequest2
            // therefore handles 302 itself for cases such as http to https.
            connection.setInstanceFollowRedirects(true);
            addRequestHeaders(connection, headers);
            return connection;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void doGetRequest(final String url, final RequestCallback callback) {
        doGetRequest(url, callback, EMPTY_HEADER);
    }
    /**
     * Each call creates a new thread, so callback methods run on that worker thread, not the
     * caller's.
     */
    public static void doGetRequest(final String url, final RequestCallback callback, final Map<String, Object> headers) {
        new Thread() {
            @Override
            public void run() {
                Logger.log("request url:" + url);
                doGetRequest2(url, callback, DEFAULT_NETWORK, headers);
            }
        }.start();
    }

    private static void doGetRequest2(String url, RequestCallback callback, Network network,
                                      Map<String, Object> headers) {
        HttpURLConnection con = createUrlConnection(url, "GET", network, headers);
        if (con != null) {
            try {

                con.connect();
                int status = con.getResponseCode();
                // Outcomes: 200 sends the body, read as UTF-8, to onSuccess. 302 with a Location
                // header repeats the request there with the same network and headers. 302 without
                // Location, or any other status, reports 10000.
                if(status != 200)
                {
                    if(status == 302)
                    {
                        String redirectUrl = con.getHeaderField("Location");
                        if(!TextUtils.isEmpty(redirectUrl))
                        {
                            // Each redirect hop recurses. The inner call disconnects its own
                            // connection, and this frame's finally disconnects the original one.
                            doGetRequest2(redirectUrl, callback, network, headers);
                        }
                        else
                        {
                            callback.onFailure(10000, "Http状态码异常:" + con.getResponseCode());
                        }
                    }
                    else
                    {
                        callback.onFailure(10000, "Http状态码异常:" + con.getResponseCode());
                    }
                }
                else {
                    callback.onSuccess(StreamUtil.readStream(con.getInputStream(), "utf-8"));
                }
            } catch (IOException e) {
                Logger.log(e.toString());
                // 10001 covers I/O failures after the connection object exists. 10002 below means
                // createUrlConnection returned null.
                callback.onFailure(10001, "网络请求出现异常" + e.toString());
            } finally {
                con.disconnect();
            }
        } else {
            callback.onFailure(10002, "与服务端网络建立连接失败");
            Logger.log("与服务端网络建立连接失败");
        }
    }

    public static void doGetRequestByMobileNet(final Context context, final String url,
                                    final RequestCallback callback, final Map<String, Object> headers) {
        // Runs on the calling thread. On API 21+ it returns right after registering, and the
        // request later runs on the ConnectivityManager callback thread. On older versions it
        // blocks while polling.
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        /**
         * 当前是wifi和数据流量同时开启状态，切换到数据
         */
                final Network network = DEFAULT_NETWORK;
                if (Build.VERSION.SDK_INT >= 21) {
                    Logger.log("sdk ver 大于21");
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                    NetworkRequest request = builder.build();
                    // A one-element array gives the anonymous callback a mutable flag, limiting it
                    // to at most one request.
                    final boolean[] done = {false};
                    final Timer timer = new Timer();
                    final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network networknow) {
                            super.onAvailable(networknow);
                            Logger.log("切换网络成功");
                            // The timer is cancelled before the request so the 5 s timeout cannot
                            // report failure after a switch succeeded.
                            timer.cancel();
                            timer.purge();
                            if (!done[0]){
                                // Binding the connection to networknow sends this request over
                                // cellular even while Wi-Fi stays the default route.
                                doGetRequest2(url, callback, networknow, headers);
                                done[0] = true;
                            }
                            cm.unregisterNetworkCallback(this);
                        }
                    };
                    cm.requestNetwork(request, networkCallback);
                    // If no cellular network becomes available within 5000 ms, the Timer thread
                    // unregisters the callback and reports 10004.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            cm.unregisterNetworkCallback(networkCallback);
                            callback.onFailure(10004, "当前状态为wifi和数据流量同时开启，切换到数据流量超时，请重试");
                        }
                    }, 5000);

                } else {
                    Logger.log("sdk ver 小于21");
                    boolean netWorkResult = false;
                    // Any exception in this block, such as a null NetworkInfo while polling,
                    // leaves netWorkResult false and ends in the 10004 failure.
                    try {
                        // Invoked through ReflectUtil. The result is only logged, and success is
                        // judged by the route request below.
                        Object requestNetResult = ReflectUtil.invoke(cm, "startUsingNetworkFeature",
                                ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
                        Logger.log("startUsingNetworkFeature:%s", requestNetResult);
                        // 查询是否连接到APN
                        int count = 0;
                        // Polls up to 20 times at 300 ms, about 6 s, for the HIPRI mobile
                        // connection. Interrupts are swallowed and the polling continues.
                        while (count < 20
                                && !(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState()
                                .compareTo(NetworkInfo.State.CONNECTED) == 0)) {
                            try {
                                count++;
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                            }
                        }

                        // 创建路由对象，连接urs使用
                        String host = Logger.resolveHost(url);
                        // requestRouteToHost takes an int IPv4 address, so the URL's host is
                        // resolved and packed into an int.
                        int ip = Logger.ipToInt(host);
                        netWorkResult = cm.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, ip);
                        Object requestRouteToHost = ReflectUtil.invoke(cm, "requestRouteToHost",
                                ConnectivityManager.TYPE_MOBILE_HIPRI, ip);
                        if (requestRouteToHost != null) {

                            // A non-null reflective result replaces the value returned by the
                            // direct call.
                            netWorkResult = ((Boolean) requestRouteToHost).booleanValue();
                        }
                    } catch (Exception e) {
                    }
                    if (netWorkResult) {
                        Logger.log("网络切换成功");
                        // network is still the null default here. The HIPRI route added for the
                        // host is what steers this request onto mobile data.
                        doGetRequest2(url, callback, network, headers);
                    } else {
                        callback.onFailure(10004, "当前状态为wifi和数据流量同时开启，切换到数据流量超时,请重试");
                        Logger.log("当前状态为wifi和数据流量同时开启，切换到数据流量失败,系统API<21");
                    }

                }


    }

    public interface RequestCallback {
        void onSuccess(String value);

        void onFailure(int errorCode, String value);
    }

    @SneakyThrows
    public static String doPostRequest(String mUrl, String data, Network network, Map<String, Object> headers) {
        HttpURLConnection connection = createUrlConnection(mUrl, "POST", network, headers);
        if (connection != null) {
            try {
                OutputStream os = new BufferedOutputStream(connection.getOutputStream());
                try {
                    byte[] raw_data = data.getBytes("UTF-8");
                    os.write(raw_data, 0, raw_data.length);
                    os.flush();
                } catch (IOException e) {
                    throw e;
                } finally {
                    // The body stream is closed before getResponseCode, which completes the
                    // request and reads the status.
                    os.close();
                }
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return StreamUtil.readStream(connection.getInputStream(), "utf-8");
                } else {
                    // Any status other than 200, including a redirect that was not followed, is
                    // raised as an IOException, logged below and rethrown.
                    throw new IOException("Response status code is invalid " + connection.getResponseCode());
                }
            } catch (IOException e) {
                Logger.log("Post request error:%s", e);
                throw e;
            } finally {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * Mutates the caller's map. For example, {a=1} is turned into a query string, encrypted with
     * appSecret, and the map is cleared to hold only id=appId and params=<ciphertext>, which are
     * appended to url.
     */
    public static void doUrsGetRequest(String url, String appId, String appSecret,
                                       Map param, RequestCallback callback, Map<String, Object> headers) {

        try {
            String paramStr = ParamEncryptor.encrypt(StreamUtil.toQueryString(param), appSecret); //加密参数
            param.clear();
            param.put("id", appId); //把应用的 id 添加进参数列表
            param.put("params", paramStr);
            url = StreamUtil.appendParams(url, param);
            HttpUtil.doGetRequest(url, callback, headers);
        } catch (Throwable e) {
            // Any Throwable from encryption or URL building is reported as -2, and only when a
            // callback is present.
            if (callback != null) {
                callback.onFailure(-2, e.toString());
            }
        }

    }

}
