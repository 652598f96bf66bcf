/*
 * Callback contract for turning an HTTP connection's response, status and cookies into a typed
 * result and inspecting headers.
 */
package app.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public interface ResponseHandler<T> {
    public T parseResponse(HttpURLConnection conn, int code, String status, Map<String, String> cookies) throws IOException;
    public int processHeaders(Map<String, List<String>> headers, int count, String size);
}
