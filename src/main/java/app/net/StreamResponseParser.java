/*
 * Streaming counterpart of a response parser: receives response headers, then builds a typed
 * result from the body stream.
 */
package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public interface StreamResponseParser<T> {
    public void onHeaders(Map<String, List<String>> headers, int count, String size);
    public T parseStream(InputStream in) throws IOException, JSONException;
}
