/*
 * Makes a connection sent to a resolved address still act as a request to the real host name. The
 * Host header is always set from `host`. For HTTPS connections it also installs a socket factory
 * built for the connection and a certificate check that swaps in `host` when the name being
 * checked matches the stored URL. `ip` is only stored here.
 */
package com.netease.mcount.dns;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ConnectionHostConfig {

    public boolean useHttps;
    public String ip;
    public String host;
    public String url;

    public ConnectionHostConfig(boolean useHttps, String ip, String host, String url) {
        this.useHttps = useHttps;
        this.ip = ip;
        this.host = host;
        this.url = url;
    }

    @Nullable
    private String stripPort(String addressWithPort) {
        if (!TextUtils.isEmpty(addressWithPort)) {
            return addressWithPort.split(":")[0];
        }
        return null;
    }

    public void applyTo(final HttpURLConnection conn) {
        conn.setRequestProperty("host", host);
        // The SSL setup applies only when `useHttps` is set and the connection really is HTTPS;
        // otherwise only the header changes.
        if (useHttps && conn instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            httpsConn.setSSLSocketFactory(new HostSslSocketFactory(httpsConn));
            httpsConn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    // 先要去掉冒号
                    if (TextUtils.equals(hostname, stripPort(url))) {
                        return defaultHostnameVerifier.verify(host, session);
                    }
                    return defaultHostnameVerifier.verify(hostname, session);
                }
            });
        }
    }
}
