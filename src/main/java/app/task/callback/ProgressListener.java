/*
 * Receives JSON updates while a task runs and a final JSON object when it ends.
 */
package app.task.callback;

import org.json.JSONObject;

public interface ProgressListener {
    public void onProgress(JSONObject json);
    public void onFinish(JSONObject json);
}
