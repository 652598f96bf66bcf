/*
 * Sends one HTTP or HTTPS request on HttpURLConnection and hands the response headers and body to
 * a StreamResponseParser, returning a numeric status or the parser's own result. requestAuto picks
 * requestHttps or requestHttp by URL prefix. Those two run the same steps: build the query or form
 * body from paramMap, read timeouts, Range and Host from the header map, and send. On a failure
 * status they store the error body in ReportInfo's reportMap, then call parser.onHeaders and
 * parser.parseStream. requestSimpleHttp is a leaner variant that follows 301/302 itself by
 * recursion and returns whatever parseStream returns, while readStreamToString drains error bodies
 * and getLocalIpAddress reports the device's address.
 */
package app.net;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.device.DeviceInfo;
import app.report.DownloadKeys;
import app.report.ReportInfo;
import app.util.Logger2;
import app.util.RandomStrings;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Holds only static helpers with no fields of their own; the shared state they touch is the
 * process-wide system property set when a Host header is applied and the report map held by
 * ReportInfo.
 */
public class NetUtil2 {

    private static final String TAG = "NetUtil";

    /**
     * Runs one request over plain HTTP. paramMap entries become key=value pairs joined by &, with
     * no URL encoding, sent as the query for GET or as the UTF-8 body for POST; any other method
     * string is sent as GET without parameters. The header map carries control keys (timeouts,
     * START/END, Host), not headers copied one to one. Returns an Integer: 0 on success, 1 when
     * the status is not 200/206, the body cannot be opened or the parser returns false, 11 for an
     * unusable URL or connection, and 13, 4 or 11 when the parser throws.
     */
    public static Object requestHttp(
            final String pUrl, final Map<String, Object> paramMap,
            String requestMethod, final Map<String, String> map, StreamResponseParser parser) {
        Logger2.debug(TAG, "NetUtil [excuteHttpReq]");
        Logger2.debug(TAG, "NetUtil [excuteHttpReq] pUrl=" + pUrl);

        final StringBuilder postParames = new StringBuilder();
        String reqUrl = pUrl;
        // Example: paramMap {a=1, b=x} gives "a=1&b=x" in the map's iteration order, and for GET
        // the URL becomes pUrl + "?a=1&b=x". StringBuilder.append writes a null value as the text
        // "null".
        if (paramMap != null) {
            Logger2.debug(TAG, "NetUtil [excuteHttpReq] params=" + paramMap.toString() + ", url=" + pUrl);
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                if (postParames.length() > 0) {
                    postParames.append("&");
                }
                postParames.append(entry.getKey()).append("=").append(entry.getValue());
            }
            // An empty paramMap leaves the URL untouched, so no bare "?" is ever appended.
            if ("GET".equalsIgnoreCase(requestMethod) && postParames.length() > 0) {
                reqUrl = pUrl + "?" + postParames.toString();
            }
        }
        Logger2.debug(TAG, "NetUtil [excuteHttpReq] reqUrl=" + reqUrl);

        Logger2.debug(TAG, "NetUtil [excuteHttpReq] oversea=" + DeviceInfo.getInstance().getOversea() + ", url=" + reqUrl);

        URL url = null;
        try {
            url = new URL(reqUrl);
        } catch (MalformedURLException e) {
            Logger2.debug(TAG, "NetUtil [excuteHttpReq] MalformedURLException=" + e.toString() + ", url=" + reqUrl);
            e.printStackTrace();
        }

        // new URL fails only on a malformed string or an unknown protocol; url then stays null and
        // 11 is returned before any connection is opened.
        if (url == null) {
            Logger2.debug(TAG, "NetUtil [excuteHttpReq] url is null, url=" + reqUrl);
            return 11;
        } else {

            HttpURLConnection conn = null;
            try {
                // The cast holds for http and https URLs alike, since HttpsURLConnection extends
                // HttpURLConnection; openConnection does not contact the server yet.
                conn = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                Logger2.debug(TAG, "NetUtil [excuteHttpReq] IOException1=" + e.toString() + ", url=" + reqUrl);
                e.printStackTrace();
            }

            if (conn == null) {
                Logger2.debug(TAG, "NetUtil [excuteHttpReq] conn is null, url=" + reqUrl);
                return 11;
            } else {
                //默认连接超时时间5s
                int connectTimeOut = 5000;
                //默认读写超时时间5s
                int readWriteTimeOut = 5000;
                // Timeout overrides arrive as decimal strings in milliseconds. Example:
                // KEY_CONNECT_TIMEOUT_TIME="8000" gives 8000, while "8s" fails parseInt, is logged
                // and leaves the 5000 default; a key mapped to null also fails parseInt and keeps
                // the default.
                if (map != null) {
                    if (map.containsKey("KEY_CONNECT_TIMEOUT_TIME")) {
                        try {
                            Logger2.debug(TAG, "NetUtil [excuteHttpReq] 重新设置连接超时时间, url=" + reqUrl);
                            connectTimeOut = Integer.parseInt(map.get("KEY_CONNECT_TIMEOUT_TIME"));
                        } catch (Exception e) {
                            Logger2.warn(TAG, "NetUtil [excuteHttpReq] Exception2=" + e.toString() + ", url=" + reqUrl);
                            e.printStackTrace();
                        }
                    }
                    // READ_TIMEOUT_TIME feeds setReadTimeout, which bounds each blocking read on
                    // the response rather than the whole transfer.
                    if (map.containsKey("READ_TIMEOUT_TIME")) {
                        try {
                            Logger2.debug(TAG, "NetUtil [excuteHttpReq] 重新设置读写超时时间, url=" + reqUrl);
                            readWriteTimeOut = Integer.parseInt(map.get("READ_TIMEOUT_TIME"));
                        } catch (Exception e) {
                            Logger2.warn(TAG, "NetUtil [excuteHttpReq] Exception3=" + e.toString() + ", url=" + reqUrl);
                            e.printStackTrace();
                        }
                    }
                }
                Logger2.debug(TAG, "NetUtil [excuteHttpReq] 链接超时=" + connectTimeOut
                        + ", 读写超时=" + readWriteTimeOut
                        + ", url=" + reqUrl);

                //不自动跟随重定向
                conn.setInstanceFollowRedirects(false);
                // A value of 0 taken from the map means no timeout at all for HttpURLConnection.
                conn.setConnectTimeout(connectTimeOut);  //连接超时时间
                conn.setReadTimeout(readWriteTimeOut);//读取超时时间
                conn.setDoInput(true);
                conn.setDoOutput(false);
                // An explicit empty Accept-Encoding asks for no compressed encoding, so the bytes
                // the parser reads and any Range offsets refer to the plain body.
                conn.setRequestProperty("Accept-Encoding", "");
                try {
                    // Only POST is matched, case-insensitively; PUT, HEAD or null all end up as
                    // GET. A ProtocolException from setRequestMethod is logged and the connection
                    // keeps its default method, GET.
                    if ("POST".equalsIgnoreCase(requestMethod)) {
                        Logger2.debug(TAG, "patch post");
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                    } else {
                        conn.setRequestMethod("GET");
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "NetUtil [excuteHttpReq]  Exception6=" + e.toString() + ", url=" + reqUrl);
                    e.printStackTrace();
                }

                boolean hasRange = false;
                //根据设置的头部信息加入Range
                if (map != null && map.containsKey("START")) {
                    hasRange = true;
                }

                Logger2.debug(TAG, "NetUtil [excuteHttpReq]  新的头部位置="
                        + (map != null && map.containsKey("START"))
                        + ", url=" + reqUrl);
                Logger2.debug(TAG, "NetUtil [excuteHttpReq]  hasRange=" + hasRange + ", url=" + reqUrl);
                // A START key turns on a Range request. START="100" with END="199" gives
                // "bytes=100-199"; START alone gives the open-ended "bytes=100-"; a START key
                // mapped to null writes 0, giving "bytes=0-". END without START adds nothing.
                if (hasRange) {
                    String startStr = map.get("START");
                    String endStr = map.get("END");
                    StringBuilder rang = new StringBuilder();
                    rang.append("bytes=")
                            .append(startStr != null ? startStr : 0)
                            .append("-");
                    if (endStr != null) {
                        rang.append(endStr);
                    }

                    Logger2.debug(TAG, "NetUtil [excuteHttpReq]  最后新的头部位置="
                            + startStr
                            + ", 新的尾部位置="
                            + endStr
                            + ", Range=" + rang.toString()
                            + ", url=" + reqUrl);

                    conn.setRequestProperty("Range", rang.toString());
                }

                // Host is overridden only when the map has a Host key and
                // RandomStrings.isIpAddrDomain accepts the request URL; otherwise a Host entry in
                // the map is ignored and the URL's own host is sent.
                boolean hasHost = (map != null && map.containsKey("Host") && RandomStrings.isIpAddrDomain(reqUrl));
                Logger2.debug(TAG, "NetUtil [excuteHttpReq]  hasHost=" + hasHost + ", url=" + reqUrl);
                if (hasHost) {
                    String host = map.get("Host");
                    // The JDK's HttpURLConnection silently drops restricted headers such as Host
                    // unless this property is true; the property is process-wide and stays set
                    // after the call returns.
                    System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
                    Logger2.debug(TAG, "NetUtil [excuteHttpReq]  设置host=" + host + ", url=" + reqUrl);
                    conn.setRequestProperty("Host", host);
                }

                final int[] responseCode = {0};
                Logger2.debug(TAG, "StrUtil.isIpAddrDomain(reqUrl) =" + RandomStrings.isIpAddrDomain(reqUrl));
                //连接异常时打印日志，并用对应状态码代替responseCode
                try {
                    Logger2.debug(TAG, "reqUrl=" + reqUrl);
                    if (map != null) {
                        Logger2.debug(TAG, "NetUtil [excuteHttpReq]  最终host=" + map.get("Host") + ", url=" + reqUrl);
                        Logger2.debug(TAG, "host=" + map.get("Host"));
                    }
                    // The body is written last: getOutputStream connects, so headers must be set first.
                    if ("POST".equalsIgnoreCase(requestMethod)) {
                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(postParames.toString());
                        writer.flush();
                        writer.close();
                        os.close();
                    }
                    // For POST the connection is already open after getOutputStream, and a second
                    // connect() call is ignored; getResponseCode then waits for the status line.
                    conn.connect();
                    responseCode[0] = conn.getResponseCode();
                } catch (UnknownHostException e) {
                    // Failures are folded into HTTP-style codes so later steps see one int: an
                    // unknown host becomes 503, any other IOException (timeouts included) 408,
                    // anything else 400. UnknownHostException is itself an IOException, so its
                    // catch has to come first.
                    Logger2.warn(TAG, "NetUtil [excuteHttpReq]  UnknownHostException=" + e.toString() + ", url=" + reqUrl);
                    e.printStackTrace();
                    responseCode[0] = 503;
                } catch (IOException e) {
                    Logger2.warn(TAG, "NetUtil [excuteHttpReq]  IOException=" + e.toString() + ", url=" + reqUrl);
                    e.printStackTrace();
                    responseCode[0] = 408;
                } catch (Exception e) {
                    Logger2.warn(TAG, "NetUtil [excuteHttpReq]  Exception3=" + e.toString() + ", url=" + reqUrl);
                    e.printStackTrace();
                    responseCode[0] = 400;
                }
                //responseCode就是状态码
                if (responseCode[0] == 0 || 200 == responseCode[0] || 206 == responseCode[0]) {
                    //正常
                } else {
                    // Any other code, including a 3xx because redirects are not followed, or one
                    // of the substituted codes above, has its error body stored in ReportInfo's
                    // report map under DownloadKeys.errorContent. A code of 0 skips this step.
                    Logger2.debug(TAG, "NetUtil [excuteHttpReq]  不成功 responseCode= " + responseCode[0] + ", url=" + reqUrl);
                    // getErrorStream may return null, for example when the connection never
                    // connected; readStreamToString catches IOException, so it still returns a
                    // string built from whatever was read.
                    InputStream errorStream = conn.getErrorStream();
                    String content = readStreamToString(errorStream);
                    //上报错误
                    ReportInfo.getInstance().reportMap.put(DownloadKeys.errorContent, content);
                }
                //解析header
                if (parser != null) {
                    Logger2.debug(TAG, "NetUtil [excuteHttpReq]  processHeader 前, url=" + reqUrl);
                    // onHeaders runs for every outcome, with the real status or a substituted 503,
                    // 408 or 400, so the parser sees failures too.
                    parser.onHeaders(conn.getHeaderFields(), responseCode[0], reqUrl);
                    Logger2.debug(TAG, "NetUtil [excuteHttpReq]  processHeader 后, url=" + reqUrl);
                }

                // For status 400 and above getInputStream throws (FileNotFoundException for a
                // 404), so error responses end here with 1 after disconnecting; 2xx and 3xx
                // responses get a stream.
                InputStream in = null;
                try {
                    in = conn.getInputStream();
                } catch (Exception e) {
                    Logger2.warn(TAG, "NetUtil [excuteHttpReq]  Exception4=" + e.toString() + ", url=" + reqUrl);
                    e.printStackTrace();
                    conn.disconnect();
                    return 1;
                }

                // hasRange is only logged here; unlike requestSimpleHttp, both 200 and 206 count
                // as success whatever was requested.
                Logger2.debug(TAG, "NetUtil [excuteHttpReq]  responseCode=" + responseCode[0] + ", hasRange=" + hasRange + ", url=" + reqUrl);
                boolean suc = false;
                //1、状态码 == 200 或者 206
                //2、处理任务也成功返回
                if (responseCode[0] == HttpURLConnection.HTTP_OK
                        || responseCode[0] == HttpURLConnection.HTTP_PARTIAL) {
                    suc = true;
                }
                Logger2.debug(TAG, "NetUtil [excuteHttpReq]  suc=" + suc + ", url=" + reqUrl);
                int result = 0;
                // Without a parser, a 200/206 response returns 0 and the body is never read. With
                // one, parseStream must return a Boolean: true keeps 0, false becomes 1 below, and
                // any other type or null fails the cast and yields 11 through the last catch.
                if (suc && parser != null) {
                    try {
                        //解析流
                        Logger2.debug(TAG, "NetUtil [excuteHttpReq] processContent 之前, url=" + reqUrl);
                        Object processContent = parser.parseStream(in);
                        suc = (boolean) processContent;
                        Logger2.debug(TAG, "NetUtil [excuteHttpReq] processContent 之后, url=" + reqUrl);
                        Logger2.debug(TAG, "NetUtil [excuteHttpReq] processContent suc=" + suc + ", url=" + reqUrl);
                        Logger2.debug(TAG, "NetUtil [excuteHttpReq] processContent result=" + processContent + ", url=" + url.toString());
                    } catch (SocketException e) {
                        // Exceptions from parseStream leave suc true, so these codes survive the
                        // !suc step and are returned as they are; for example, a connection reset
                        // mid-read returns 13.
                        result = 13;
                        Logger2.warn(TAG, "NetUtil [excuteHttpReq] SocketException=" + e.toString() + ", url=" + reqUrl);
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                        result = 4;
                        Logger2.warn(TAG, "NetUtil [excuteHttpReq] FileNotFoundException=" + e.toString() + ", url=" + reqUrl);
                        e.printStackTrace();
                    } catch (Exception e) {
                        Logger2.warn(TAG, "NetUtil [excuteHttpReq] Exception5=" + e.toString() + ", url=" + reqUrl);
                        result = 11;
                        e.printStackTrace();
                    }
                }

                //suc 失败情况处理
                if (!suc) {
                    //默认失败
                    Logger2.debug(TAG, "NetUtil [excuteHttpReq] 最后设置状态值, url=" + reqUrl);
                    // Reached for a status other than 200/206 and for a parser that returned
                    // false; both end as 1.
                    result = 1;
                }
                try {
                    // in cannot be null here, because a failed getInputStream already returned 1.
                    in.close();
                } catch (IOException e) {
                    Logger2.debug(TAG, "NetUtil [excuteHttpReq]  IOException2=" + e.toString() + ", url=" + reqUrl);
                    e.printStackTrace();
                }
                conn.disconnect();

                Logger2.debug(TAG, "NetUtil [excuteHttpReq] result =" + result + ", url=" + reqUrl);
                return result;
            }
        }
    }

    /**
     * Same flow and return codes as requestHttp, with TLS additions: a TlsSniSocketFactory built
     * from the connection, and a hostname verifier that checks the Host override. pUrl must be an
     * https URL; for any other scheme the cast to HttpsURLConnection throws ClassCastException out
     * of this method.
     */
    public static Object requestHttps(
            final String pUrl,
            final Map<String, Object> paramMap,
            String requestMethod, final Map<String, String> map,
            StreamResponseParser parser) {
        Logger2.debug(TAG, "NetUtil [excuteHttpsReq]");
        Logger2.debug(TAG, "NetUtil [excuteHttpsReq] pUrl=" + pUrl);

        final StringBuilder postParames = new StringBuilder();
        String reqUrl = pUrl;
        // Builds the same unencoded key=value&... string as requestHttp; for example GET with
        // {id=7} requests pUrl + "?id=7".
        if (paramMap != null) {
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq] params=" + paramMap.toString() + ", url=" + pUrl);
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                if (postParames.length() > 0) {
                    postParames.append("&");
                }
                postParames.append(entry.getKey()).append("=").append(entry.getValue());
            }
            if ("GET".equalsIgnoreCase(requestMethod) && postParames.length() > 0) {
                reqUrl = pUrl + "?" + postParames.toString();
            }
        }
        Logger2.debug(TAG, "NetUtil [excuteHttpsReq] reqUrl=" + reqUrl);

        Logger2.debug(TAG, "NetUtil [excuteHttpsReq] oversea=" + DeviceInfo.getInstance().getOversea() + ", url=" + reqUrl);

        URL url = null;

        try {
            url = new URL(reqUrl);
        } catch (MalformedURLException e) {
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  MalformedURLException=" + e.toString() + ", url=" + reqUrl);
            e.printStackTrace();
        }
        // A malformed URL or unknown protocol leaves url null and returns 11 with nothing opened.
        if (url == null) {
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  url is null, url=" + reqUrl);
            return 11;
        }

        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) url.openConnection();
        } catch (IOException e) {
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  IOException1=" + e.toString() + ", url=" + reqUrl);
            e.printStackTrace();
        }
        // openConnection can fail with IOException; conn then stays null and 11 is returned.
        if (conn == null) {
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  conn is null, url=" + reqUrl);
            return 11;
        }

        //默认连接超时时间5s
        int connectTimeOut = 5000;
        //默认读写超时时间5s
        int readWriteTimeOut = 5000;
        // Same override rules as requestHttp: decimal millisecond strings, with unparsable or null
        // values keeping 5000.
        if (map != null) {
            if (map.containsKey("KEY_CONNECT_TIMEOUT_TIME")) {
                try {
                    Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  重新设置连接超时时间, url=" + reqUrl);
                    connectTimeOut = Integer.parseInt(map.get("KEY_CONNECT_TIMEOUT_TIME"));
                } catch (Exception e) {
                    Logger2.warn(TAG, "NetUtil [excuteHttpsReq]  Exception2=" + e.toString() + ", url=" + reqUrl);
                    e.printStackTrace();
                }
            }
            if (map.containsKey("READ_TIMEOUT_TIME")) {
                try {
                    Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  重新设置读写超时时间, url=" + reqUrl);
                    readWriteTimeOut = Integer.parseInt(map.get("READ_TIMEOUT_TIME"));
                } catch (Exception e) {
                    Logger2.warn(TAG, "NetUtil [excuteHttpsReq]  Exception3=" + e.toString() + ", url=" + reqUrl);
                    e.printStackTrace();
                }
            }
        }
        Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  链接超时=" + connectTimeOut + ", 读写超时=" + readWriteTimeOut + ", url=" + reqUrl);

        //不自动跟随重定向
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(connectTimeOut);  //连接超时时间
        conn.setReadTimeout(readWriteTimeOut);//读取超时时间
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setRequestProperty("Accept-Encoding", "");
        try {
            if ("POST".equalsIgnoreCase(requestMethod)) {
                Logger2.debug(TAG, "patch post");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
            } else {
                conn.setRequestMethod("GET");
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "NetUtil [excuteHttpsReq] Exception6=" + e.toString() + ", url=" + reqUrl);
            e.printStackTrace();
        }

        boolean hasRange = false;
        //根据设置的头部信息加入Range
        if (map != null && map.containsKey("START")) {
            hasRange = true;
        }

        Logger2.debug(TAG, "NetUtil [excuteHttpsReq]   新的头部位置="
                + (map != null && map.containsKey("START"))
                + ", url=" + reqUrl);

        Logger2.debug(TAG, "NetUtil [excuteHttpsReq]   hasRange=" + hasRange + ", url=" + reqUrl);
        // Range ends are inclusive: START="0" with END="1023" gives "bytes=0-1023", the first 1024
        // bytes.
        if (hasRange) {
            String startStr = map.get("START");
            String endStr = map.get("END");
            StringBuilder rang = new StringBuilder();
            rang.append("bytes=")
                    .append(startStr != null ? startStr : 0)
                    .append("-");
            if (endStr != null) {
                rang.append(endStr);
            }


            Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  最后新的头部位置="
                    + startStr
                    + ", 新的尾部位置="
                    + endStr
                    + ", Range=" + rang.toString()
                    + ", url=" + reqUrl);

            conn.setRequestProperty("Range", rang.toString());
        }

        // host stays null unless the override applies. It is used only in log lines; the verifier
        // below reads the header back from the connection instead.
        boolean hasHost = (map != null && map.containsKey("Host") && RandomStrings.isIpAddrDomain(reqUrl));
        Logger2.debug(TAG, "NetUtil [excuteHttpsReq]   hasHost=" + hasHost + ", url=" + reqUrl);
        String host = null;
        if (hasHost) {
            host = map.get("Host");
            // Same process-wide property as in requestHttp; the JDK drops a Host header without
            // it.
            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq] 设置host=" + host + ", url=" + reqUrl);
            conn.setRequestProperty("Host", host);
        }

        final int[] responseCode = {0};

        Logger2.debug(TAG, "StrUtil.isIpAddrDomain(reqUrl) =" + RandomStrings.isIpAddrDomain(reqUrl));
        // The factory is installed before any connect, so the TLS handshake triggered below goes
        // through it.
        conn.setSSLSocketFactory(new TlsSniSocketFactory(conn));
        // The anonymous verifier may only capture effectively final locals, and conn was
        // reassigned above, hence this copy.
        final HttpsURLConnection finalConn = conn;
        //按Host请求头（没有时用URL的主机名）校验证书
        conn.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The hostname argument is ignored: with an IP URL and a Host override such as
                // example.com, the certificate must match example.com rather than the IP.
                // TextUtils.isEmpty treats null and "" alike, and if reading the property throws,
                // host stays null and is passed on.
                Logger2.debug(TAG, "NetUtil [excuteHttpsReq] HostnameVerifier verify");
                String host = null;
                try {
                    host = finalConn.getRequestProperty("Host");
                    Logger2.debug(TAG, "NetUtil [excuteHttpsReq] host1=" + host + ", session=" + session.getPeerHost());
                    if (TextUtils.isEmpty(host)) {
                        host = finalConn.getURL().getHost();
                        Logger2.debug(TAG, "NetUtil [excuteHttpsReq] host2=" + host);
                    }
                } catch (Exception e) {
                    Logger2.debug(TAG, "NetUtil [excuteHttpsReq] HostnameVerifier verify Exception=" + e.toString());
                    e.printStackTrace();
                }
                // The platform's default verifier makes the actual decision; this method only
                // chooses which name it checks.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
            }
        });


        //连接异常时打印日志，并用对应状态码代替responseCode
        try {
            Logger2.debug(TAG, "reqUrl=" + reqUrl);
            if (map != null) {
                Logger2.debug(TAG, "NetUtil [excuteHttpsReq] 最终host=" + map.get("Host") + ", url=" + reqUrl);
            }

            // The body is written last: getOutputStream connects, so headers must be set first.
            if ("POST".equalsIgnoreCase(requestMethod)) {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(postParames.toString());
                writer.flush();
                writer.close();
                os.close();
            }
            // Handshake and hostname-verification failures are SSLExceptions, which are
            // IOExceptions, so they surface here and are mapped to 408 just like timeouts.
            conn.connect();
            responseCode[0] = conn.getResponseCode();
        } catch (UnknownHostException e) {
            Logger2.warn(TAG, "NetUtil [excuteHttpsReq] UnknownHostException=" + e.toString() + ", url=" + reqUrl);
            e.printStackTrace();
            responseCode[0] = 503;
        } catch (IOException e) {
            Logger2.warn(TAG, "NetUtil [excuteHttpsReq]  IOException=" + e.toString() + ", url=" + reqUrl);
            e.printStackTrace();
            responseCode[0] = 408;
        } catch (Exception e) {
            Logger2.warn(TAG, "NetUtil [excuteHttpsReq]  Exception3=" + e.toString() + ", url=" + reqUrl);
            e.printStackTrace();
            responseCode[0] = 400;
        }
        //responseCode就具体状态码
        if (responseCode[0] == 0 || 200 == responseCode[0] || 206 == responseCode[0]) {
            //正常
        } else {
            // host in this log is the applied Host override, or null when none was applied.
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq]   不成功 responseCode= " + responseCode[0] + ", url=" + reqUrl + ", host=" + host);
            InputStream errorStream = conn.getErrorStream();
            String content = readStreamToString(errorStream);
            //上报错误
            ReportInfo.getInstance().reportMap.put(DownloadKeys.errorContent, content);
        }

        //解析header
        if (parser != null) {
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq]   processHeader 前, url=" + reqUrl);
            // Called even with a substituted 503, 408 or 400, so the parser must cope with a
            // status that no server sent.
            parser.onHeaders(conn.getHeaderFields(), responseCode[0], reqUrl);
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq]   processHeader 后, url=" + reqUrl);
        }

        // 4xx and 5xx responses throw from getInputStream and return 1 here, after their error
        // body was already reported above.
        InputStream in = null;
        try {
            in = conn.getInputStream();
        } catch (Exception e) {
            Logger2.warn(TAG, "NetUtil [excuteHttpsReq]  Exception4=" + e.toString() + ", url=" + reqUrl);
            e.printStackTrace();
            conn.disconnect();
            return 1;
        }

        Logger2.debug(TAG, "NetUtil [excuteHttpsReq]   responseCode=" + responseCode[0] + ", hasRange=" + hasRange + ", url=" + reqUrl + ", host=" + host);
        boolean suc = false;
        //1、状态码 == 200 或者 206
        //2、处理任务也成功返回
        if (responseCode[0] == HttpURLConnection.HTTP_OK
                || responseCode[0] == HttpURLConnection.HTTP_PARTIAL) {
            suc = true;
        }
        Logger2.debug(TAG, "NetUtil [excuteHttpsReq]   suc=" + suc + ", url=" + reqUrl);
        int result = 0;
        // Same Boolean contract as requestHttp: true keeps 0, false becomes 1, and a non-Boolean
        // or null result fails the cast and gives 11.
        if (suc && parser != null) {
            try {
                //解析流
                Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  processContent 之前, url=" + reqUrl);
                // A read timeout raises SocketTimeoutException, an InterruptedIOException rather
                // than a SocketException, so it lands in the generic catch and gives 11, while a
                // reset connection gives 13.
                Object processContent = parser.parseStream(in);
                suc = (boolean) processContent;
                Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  processContent 之后, url=" + reqUrl);
                Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  processContent suc=" + suc + ", url=" + reqUrl);
            } catch (SocketException e) {
                result = 13;
                Logger2.warn(TAG, "NetUtil [excuteHttpsReq]  SocketException=" + e.toString() + ", url=" + reqUrl);
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                result = 4;
                Logger2.warn(TAG, "NetUtil [excuteHttpsReq]  FileNotFoundException=" + e.toString() + ", url=" + reqUrl);
                e.printStackTrace();
            } catch (Exception e) {
                Logger2.debug(TAG, "NetUtil [excuteHttpsReq] Exception5=" + e.toString() + ", url=" + reqUrl);
                result = 11;
                e.printStackTrace();
            }
        }

        //suc 失败情况处理
        if (!suc) {
            //默认失败
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  最后设置状态值, url=" + reqUrl);
            // Any non-200/206 status that still produced a stream, such as a 3xx, ends here as 1.
            result = 1;
        }
        try {
            in.close();
        } catch (IOException e) {
            Logger2.debug(TAG, "NetUtil [excuteHttpsReq] IOException2=" + e.toString() + ", url=" + reqUrl);
            e.printStackTrace();
        }
        conn.disconnect();

        Logger2.debug(TAG, "NetUtil [excuteHttpsReq]  result =" + result + ", url=" + reqUrl + ", host=" + host);
        return result;
    }

    public static Object requestAuto(String pUrl, final Map<String, Object> paramMap,
                                       String requestMethod, final Map<String, String> map,
                                       StreamResponseParser parser) {
        Logger2.debug(TAG, "NetUtil [excuteReq] 下载通用类");
        Logger2.debug(TAG, "NetUtil [excuteReq]  pUrl=" + pUrl);
        if (TextUtils.isEmpty(pUrl)) {
            Logger2.debug(TAG, "NetUtil [excuteReq] pUrl error");
            return 11;
        }
        if (pUrl.startsWith("https")) {
            return requestHttps(pUrl, paramMap, requestMethod, map, parser);
        } else if (pUrl.startsWith("http")) {
            return requestHttp(pUrl, paramMap, requestMethod, map, parser);
        }
        return 11;
    }

    /**
     * Throws IOException when the URL cannot be built or opened, or when the method cannot be set,
     * instead of returning a code. Both timeouts are fixed at 5000 ms with no overrides. Returns
     * the parser's result unchanged, or null when the body is not parsed, parsing throws, or a
     * later step fails.
     */
    public static Object requestSimpleHttp(
            String url,
            final Map<String, Object> paramMap,
            String requestMethod,
            Map<String, String> map,
            StreamResponseParser parser)
            throws IOException {
        Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq]");
        final StringBuilder postParames = new StringBuilder();
        // For GET the query is appended to url itself; a redirected call appends paramMap again to
        // the Location value it receives.
        if (paramMap != null) {
            Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] params=" + paramMap.toString());
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                if (postParames.length() > 0) {
                    postParames.append("&");
                }
                postParames.append(entry.getKey()).append("=")
                        .append(entry.getValue());
            }
            if ("GET".equalsIgnoreCase(requestMethod)
                    && postParames.length() > 0) {
                url += "?" + postParames.toString();
            }
        }
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        //设置5s超时
        //不自动跟随重定向，301/302在下面手动处理
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);

        conn.setRequestProperty("Accept-Encoding", "");
        conn.setDoInput(true);
        conn.setDoOutput(false);

        // setRequestMethod is outside any try, so a ProtocolException from it reaches the caller
        // through the throws clause.
        if ("POST".equalsIgnoreCase(requestMethod)) {
            Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] method post");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
        } else {
            Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] method get");
            conn.setRequestMethod("GET");
        }

        boolean hasRange = false;
        //根据设置的头部信息加入Range
        if (map != null && map.containsKey("START")) {
            hasRange = true;
        }
        // Built exactly as in requestHttp; here hasRange also decides which status is parsed
        // below.
        if (hasRange) {
            Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] hasRange");

            String startStr = map.get("START");
            String endStr = map.get("END");
            StringBuilder rang = new StringBuilder();
            rang.append("bytes=")
                    .append(startStr != null ? startStr : 0)
                    .append("-");
            if (endStr != null) {
                rang.append(endStr);
            }
            conn.setRequestProperty("Range", rang.toString());
        }

        boolean hasHost = (map != null && map.containsKey("Host") && RandomStrings.isIpAddrDomain(url));
        if (hasHost) {
            Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] hasHost");

            String host = map.get("Host");
            // Only this method rewrites the Host override, and only when DeviceInfo's oversea
            // value is exactly "2": a host containing vendor.example or vendor-mail.example has
            // that part replaced by vendor-global.example, so cdn.vendor.example becomes
            // cdn.vendor-global.example. Any other oversea value or an empty host leaves it as
            // given.
            String channelFile = DeviceInfo.getInstance().getOversea();
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(channelFile) && "2".equals(channelFile)) {
                if (host.contains("vendor.example")) {
                    host = host.replaceAll("vendor.example", "vendor-global.example");
                } else if (host.contains("vendor-mail.example")) {
                    host = host.replaceAll("vendor-mail.example", "vendor-global.example");
                }
            }

            System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
            conn.setRequestProperty("Host", host);
        }

        // result stays null unless parseStream runs and returns normally.
        Object result = null;
        try {
            int responseCode = 0;
            try {
                Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] url=" + url);
                if (map != null) {
                    Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] host=" + map.get("Host"));
                }
                // The body is written last: getOutputStream connects, so headers must be set first.
                if ("POST".equalsIgnoreCase(requestMethod)) {
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(postParames.toString());
                    writer.flush();
                    writer.close();
                    os.close();
                }
                conn.connect();
                responseCode = conn.getResponseCode();
                Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] responseCode=" + responseCode + ", url=" + url);
            } catch (Exception e) {
                Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] Exception1=" + e.toString());
                e.printStackTrace();
                // Any send or connect failure, timeouts and unknown hosts included, becomes 504
                // here rather than the split codes used by requestHttp. 504 meets neither parse
                // condition below, so such a call returns null.
                responseCode = 504;
            }

            // Redirects are followed by calling this method again with the Location header and the
            // same parameters, method and header map. Each hop adds one level of recursion, and
            // the value returned is the final hop's.
            if (302 == responseCode || 301 == responseCode) {
                Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] handle 302");

                String location = conn.getHeaderField("Location");

                Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] pre url=" + url + ", new url=" + location);
                return requestSimpleHttp(location, paramMap, requestMethod, map, parser);
            }

            Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] reqUrl=" + url + ", responseCode=" + responseCode);

            //解析header
            if (parser != null) {
                Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] processHeader");

                // onHeaders sees only the final non-redirect response, including a substituted
                // 504.
                parser.onHeaders(conn.getHeaderFields(), responseCode, url);
            }

            InputStream in = null;
            // A status only counts when it matches the request: START set with a 206 reply is
            // parsed. START set with a 200 reply, a full body despite the Range, is not parsed and
            // gives null, and so is a 206 without START.
            boolean shouldParse = false;
            //正常200，并且没有range
            if (responseCode == 200 && !hasRange) {shouldParse = true;}
            //正常206，有range
            else if (responseCode == 206 && hasRange) {shouldParse = true;}

            if (shouldParse && parser != null) {
                // Failures opening or parsing the stream are logged and swallowed, leaving result
                // null; in can still be null here when getInputStream threw, which the check below
                // allows for.
                try {
                    in = conn.getInputStream();
                    result = parser.parseStream(in);
                    Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] processContent result=" + result);
                } catch (SocketException e) {
                    Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] SocketException=" + e.toString());
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] FileNotFoundException=" + e.toString());
                    e.printStackTrace();
                } catch (Exception e) {
                    Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] Exception2=" + e.toString());
                    e.printStackTrace();
                }
            }
            if (in != null) {
                // in.close() sits in the outer try, so an IOException from it turns the call into
                // a null return even after a successful parse.
                in.close();
            }
            conn.disconnect();
        } catch (Exception e) {
            Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] Exception3=" + e.toString());
            e.printStackTrace();
            // Also catches exceptions thrown by the recursive redirect call, so a failed hop
            // returns null instead of propagating.
            return null;
        }
        Logger2.debug(TAG, "NetUtil [excuteSimpleHttpReq] final result=" + result);
        return result;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, decoding each chunk with the platform
     * default charset. An IOException stops reading and is logged, and the text gathered so far is
     * returned, so the result is never null.
     */
    public static String readStreamToString(final InputStream inputStream) {
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] b = new byte[1024];
        StringBuffer content = new StringBuffer();
        try {
            int len;
            while ((len = bis.read(b)) != -1) {
                content.append(new String(b, 0, len));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.error(TAG, "获取错误信息 异常=" + e);
        }
        return content.toString();
    }

    /**
     * 得到本机IP地址
     */
    public static String getLocalIpAddress(Context ctx) {
        String res;
        try {
            // With Wi-Fi enabled, the address comes from WifiManager's current connection info, an
            // int that Formatter renders as dotted IPv4 text, and no interface is scanned.
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                res = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
                return res;
            } else {
                // Otherwise every interface is walked and the first non-loopback address is
                // returned as found, which may be IPv6 or link-local. getNetworkInterfaces returns
                // null when there are no interfaces; the resulting NullPointerException is caught
                // below.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkInterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            res = inetAddress.getHostAddress();
                            return res;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        // Returned when no non-loopback address exists, the interface list cannot be read, or a
        // NullPointerException was caught.
        return "127.0.0.1";
    }
}
