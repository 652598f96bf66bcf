/*
 * Socket factory that lets an HTTPS connection made to a raw IP address still present the right
 * server name. For the layered overload, it drops the given plain socket and opens a new TLS
 * socket to the same address and port. It then sets the SNI hostname, completes the handshake and
 * checks the peer against the connection's hostname verifier. The HttpsURLConnection passed to the
 * constructor supplies both the Host request property and that verifier, so each factory serves
 * one connection.
 */
package app.net;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.log.Logger2;

public class TlsSniSocketFactory extends SSLSocketFactory {
    private final String tag = TlsSniSocketFactory.class.getSimpleName();
    private HttpsURLConnection conn;

    public TlsSniSocketFactory(HttpsURLConnection conn) {
        this.conn = conn;
    }

    /**
     * The given socket's address is read before it may be closed, so the new TLS socket reaches
     * the same IP even when autoClose shuts the original.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // the Host request property, if set, names the peer
        String hostProperty = this.conn.getRequestProperty("Host");
        if (hostProperty != null) {
            host = hostProperty;
        }
        Logger2.log(tag, "TlsSniSocketFactory [createSocket] peerHost=" + host);
        // we are connecting to an IP, not a host name, so set SNI ourselves
        InetAddress address = socket.getInetAddress();
        if (autoClose) {
            socket.close();
        }

        // A handshake timeout of 0 means the handshake has no time limit.
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // A fresh connection is opened; the plain socket's existing connection is not reused.
        SSLSocket ss = (SSLSocket) factory.createSocket(address, port);

        // enable all supported protocols
        ss.setEnabledProtocols(ss.getSupportedProtocols());

        // set up SNI before the handshake
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Logger2.log(tag, "TlsSniSocketFactory [createSocket] Setting SNI hostname");
            // The SNI name must be set before the handshake, which getSession below triggers.
            factory.setHostname(ss, host);
        } else {
            Logger2.log(tag, "TlsSniSocketFactory [createSocket] No documented SNI support on Android <4.2, trying with reflection");
            // On older platforms the same method is looked up by reflection; if that fails, the
            // error is only logged and the connection continues without SNI.
            try {
                Method setHostnameMethod = ss.getClass().getMethod("setHostname", String.class);
                setHostnameMethod.invoke(ss, host);
            } catch (Exception e) {
                Logger2.log(tag, "TlsSniSocketFactory [createSocket] Exception=" + e.toString());
                e.printStackTrace();
            }
        }

        // getSession runs the handshake if it has not happened yet.
        SSLSession sslSession = ss.getSession();
        Logger2.log(tag, "TlsSniSocketFactory [createSocket] peerHost=" + host + ", session.getPeerHost()="
                + sslSession.getPeerHost());
        // verify hostname
        hostnameVerifier = this.conn.getHostnameVerifier();
        // The check uses the Host-derived name, so a connection to an IP with a Host header of,
        // say, example.org must present a certificate valid for example.org.
        if (!hostnameVerifier.verify(host, sslSession)) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }

        Logger2.log(tag, "TlsSniSocketFactory [createSocket] Established " + sslSession.getProtocol() + " connection with "
                + sslSession.getPeerHost() + " using " + sslSession.getCipherSuite());

        return ss;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Both cipher-suite queries report an empty list.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * Only the layered overload above opens a connection; the remaining overloads return null.
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) {
        return null;
    }

    @Override
    public Socket createSocket() {
        return null;
    }

    /**
     * Refilled from the connection on every layered createSocket call before the check.
     */
    private HostnameVerifier hostnameVerifier = null;
}
