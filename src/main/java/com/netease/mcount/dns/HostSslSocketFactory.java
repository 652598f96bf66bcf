/*
 * Wraps the platform's default TLS socket factory and sets each new socket's SNI server name to a
 * Host header read once from a connection. Every createSocket overload delegates to the base
 * factory and passes the result through withServerName, so all socket paths get the same name.
 * Cipher suite queries go unchanged to the base factory.
 */
package com.netease.mcount.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens TLS sockets that send the connection's Host header as server name, so a request made to
 * an IP address still reaches the right certificate.
 */
public class HostSslSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory base = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final String host;

    /**
     * Reads the Host header, so it must be set on the connection before this is made.
     */
    public HostSslSocketFactory(HttpsURLConnection conn) {
        // The header is read once here, so a Host header set after construction is not seen. A
        // missing header leaves host null, and sockets then keep their default server name.
        this.host = conn.getRequestProperty("host");
    }

    /**
     * Replaces the whole server name list with this one host. Non-TLS sockets and a null host pass
     * through unchanged.
     */
    private Socket withServerName(Socket socket) {
        if (host != null && socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            SSLParameters parameters = ssl.getSSLParameters();
            parameters.setServerNames(Collections.singletonList(new SNIHostName(host)));
            ssl.setSSLParameters(parameters);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return base.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return base.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // The host parameter shadows the field: it is the name or address being dialed.
        // withServerName then overrides the server name with the field's value.
        return withServerName(base.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return withServerName(base.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return withServerName(base.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return withServerName(base.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return withServerName(base.createSocket(address, port, localAddress, localPort));
    }
}
