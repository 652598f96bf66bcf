/*
 * Stand-in for the servers the app and its SDKs talk to (the app's API, login and pay, wallet,
 * payment confirmation, UniSDK, analytics and push): one JDK HTTP server on 127.0.0.1 at a free port,
 * one handler per API, state kept in memory. Not a copy of any real server.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class StandInServer {
    private static StandInServer instance;

    private final HttpServer server;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    }

    /** Starts the server once per process, registers each API's handler and points the code's URLs at it. */
    public static synchronized StandInServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            StandInServer s = new StandInServer();
            // Each API: s.handle("/prefix/", new XxxHandler()); and its URL setting, e.g.
            // System.setProperty("xxx.base_url", s.url() + "/prefix/");
            s.handle("/jf-mall-api/", new AppApiHandler(s.url()));
            System.setProperty("plus.api.base_url", s.url() + "/");
            System.setProperty("upload.base_url", s.url() + AppApiHandler.UPLOAD);
            s.handle("/mpay/", new MpayHandler());
            com.netease.mpay.ServerUrls.setServerUrl(s.url());
            System.setProperty("mpay.aas.url", s.url() + "/mpay/aas");
            System.setProperty("mpay.aas.sign_key", MpayHandler.AAS_SIGN_KEY);
            s.handle("/mcount/", new AnalyticsHandler());
            System.setProperty("mcount.base_url", s.url() + "/mcount");
            s.handle("/mpay/api/payments/pay_confirm/", new PayConfirmHandler());
            System.setProperty("payconfirm.base_url", s.url() + "/mpay");
            s.handle("/unisdk/", new UniSdkHandler());
            System.setProperty("unisdk.base_url", s.url() + "/unisdk");
            s.handle("/ngpush/", new PushHandler());
            System.setProperty("ngpush.base_url", s.url() + "/ngpush");
            s.handle("/epay/", new EpayHandler());
            System.setProperty("epay.base_url", s.url() + "/epay/sdk_api/v1/");
            System.setProperty("epay.track_url", s.url() + "/epay/track/s/");
            System.setProperty("epay.analytics_url", s.url() + "/epay/track/s/");
            System.setProperty("epay.sentry_url", s.url() + "/epay/sentry/passive");
            System.setProperty("epay.ipinfo_url", s.url() + "/epay/info.js");
            s.handle("/", new PortalHandler());
            System.setProperty("plus.web.base_url", s.url());
            s.server.start();
            instance = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private void handle(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:34567 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
