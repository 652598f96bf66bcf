/*
 * Prepares an HttpURLConnection to send a chosen Host header. For HTTPS it also installs an SNI
 * socket factory and a hostname verifier. When the connection's host equals rawHost without its
 * port, the verifier checks the certificate against hostHeader instead.
 */
package com.netease.mpay.widget.network;

import android.text.TextUtils;

import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HostOverride {
    public boolean secure;
    public String ip;
    public String hostHeader;
    public String rawHost;

    public HostOverride(boolean secure, String ip, String hostHeader, String rawHost) {
        this.secure = secure;
        this.ip = ip;
        this.hostHeader = hostHeader;
        this.rawHost = rawHost;
    }

    /**
     * Drops everything from the first colon: "h:8443" gives "h". Null or empty input gives null.
     */
    private String stripPort(String raw) {
        String result = null;
        if (!TextUtils.isEmpty(raw)) {
            result = raw.split(":")[0];
        }
        return result;
    }

    public void configure(HttpURLConnection connection) {
        connection.setRequestProperty("host", hostHeader);

        // Both conditions must hold, so a secure override on a plain HttpURLConnection only gets
        // the Host header.
        if (secure && connection instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            httpsConnection.setSSLSocketFactory(new SniSocketFactory(httpsConnection));
            httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    // TextUtils.equals tolerates null on either side. A connection host equal to
                    // rawHost is checked as hostHeader; any other name is checked as itself.
                    if (TextUtils.equals(hostname, stripPort(rawHost))) {
                        return defaultVerifier.verify(hostHeader, session);
                    } else {
                        return defaultVerifier.verify(hostname, session);
                    }
                }
            });
        }
    }
}
