/*
 * Performs one blocking HTTP exchange over HttpURLConnection for a URL and optional body already
 * prepared by BaseClient.request. It sets the charset, 15-second connect and read timeouts and no
 * caching, adds the caller's headers and writes the body, then reads the status, body and headers
 * into a Response2. Failures become a NetworkException whose numeric code depends on the exception
 * type, and the finally block closes the stream and disconnects when they were opened.
 */
package com.netease.payconfirm.widget.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import com.netease.payconfirm.widget.log.Logger;

public final class HttpUrlClient extends BaseClient {

    @Override
    protected final NetModels.Response2 doRequest(int method,
                                                  String url,
                                                  HashMap<String, String> headers,
                                                  byte[] body) throws NetModels.NetworkException {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);

            // BaseClient.request only passes GET or POST; any other value would leave the
            // connection's default method in place.
            if (method == BaseClient.GET) {
                urlConnection.setRequestMethod("GET");
            } else if (BaseClient.POST == method) {
                urlConnection.setRequestMethod("POST");
            }

            // set headers.
            if (headers != null) {
                if (headers.size() > 0) {
                    String key;
                    for (String headerName : headers.keySet()) {
                        key = headerName;
                        // addRequestProperty appends rather than replaces, so a caller header
                        // named Accept-Charset is sent alongside the value set above.
                        urlConnection.addRequestProperty(key, headers.get(key));
                    }
                }
            }

            // write request body.
            if (body != null) {
                // Output must be enabled before getOutputStream; a POST with a null body sends no
                // body at all.
                urlConnection.setDoOutput(true);
                DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
                outputStream.write(body);
                outputStream.close();
            }

            final NetModels.Response2 response = new NetModels.Response2();
            response.code = urlConnection.getResponseCode();
            // HttpURLConnection reports -1 when the response is not valid HTTP; raising an
            // IOException here maps that case to code 3.
            if (response.code == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            // read response body, falling back to the error stream.
            try {
                // getInputStream throws for error statuses such as 404, so the error stream is
                // used to keep the server's error body; if that is null too, response.body stays
                // null.
                inputStream = urlConnection.getInputStream();
            } catch (IOException e) {
                inputStream = urlConnection.getErrorStream();
            }
            if (inputStream != null) {
                response.body = HttpUtils.readBytes(inputStream);
            }

            // read response headers.
            response.headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : urlConnection.getHeaderFields().entrySet()) {
                // getHeaderField keeps only the last value of a repeated header, and the status
                // line appears under a null key.
                response.headers.put(entry.getKey(), urlConnection.getHeaderField(entry.getKey()));
            }
            return response;
        } catch (SSLException e) {
            throw new NetModels.NetworkException(HttpUtils.isNetworkAvailable() ? 6 : 8, e.getMessage());
        } catch (UnsupportedEncodingException e2) {
            throw new NetModels.NetworkException(1, e2.getMessage());
        } catch (ProtocolException e3) {
            throw new NetModels.NetworkException(4, e3.getMessage());
        } catch (IllegalAccessError e4) {
            throw new NetModels.NetworkException(3, e4.getMessage());
        } catch (NullPointerException e5) {
            throw new NetModels.NetworkException(9, e5.getMessage());
        } catch (IOException e6) {
            throw new NetModels.NetworkException(3, e6.getMessage());
        } catch (IllegalStateException e7) {
            throw new NetModels.NetworkException(2, e7.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e8) {
                    Logger.logThrowable(e8);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

}
