/*
 * Part of the stand-in server (see StandInServer): the push server under /ngpush/. /register gives
 * a device without an id a new one and records the id's channel (a vendor token keeps its own
 * value); /report keeps the receive and click reports of the channel receivers. Not a copy of any
 * real server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PushHandler implements HttpHandler {
    /** devid -> "channel:packageName" */
    private static final Map<String, String> devices = new HashMap<>();
    private static final List<JSONObject> reports = new ArrayList<>();
    private static int nextId = 1;

    /** "channel:packageName" of a registered device id, null if unknown. */
    public static synchronized String device(String devId) {
        return devices.get(devId);
    }

    public static synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject out = new JSONObject();
        int status;
        try {
            JSONObject req = new JSONObject(Http.body(ex));
            synchronized (PushHandler.class) {
                status = answer(path.substring(path.lastIndexOf('/') + 1), req, out);
            }
        } catch (JSONException e) {
            status = 400;
        }
        Http.json(ex, status, out.toString());
    }

    private static int answer(String name, JSONObject req, JSONObject out) throws JSONException {
        if ("register".equals(name)) {
            String pkg = req.optString("packageName");
            if (pkg.isEmpty()) {
                out.put("code", 400).put("message", "packageName missing");
                return 400;
            }
            String devId = req.optString("regid");
            if (devId.isEmpty()) {
                devId = "niepush-" + (nextId++);
            }
            devices.put(devId, req.optString("channel", "niepush") + ":" + pkg);
            out.put("code", 0).put("devid", devId);
            return 200;
        }
        if ("report".equals(name)) {
            reports.add(req);
            out.put("code", 0);
            return 200;
        }
        out.put("code", 404).put("message", "no such call");
        return 404;
    }
}
