/*
 * Delivers one result code with its JSON payload.
 */
package app.task.callback;

import org.json.JSONObject;

public interface ResultCallback {
    public void onResult(int code, JSONObject result);
}
