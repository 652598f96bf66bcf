/*
 * Part of the stand-in server (see StandInServer): the payment confirmation API under
 * /mpay/api/payments/pay_confirm/. Confirm events wait per account until confirmed or cancelled;
 * push tokens are kept per device. Not a copy of any real server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PayConfirmHandler implements HttpHandler {
    /** status 0 waits for the user, 1 is handled (outcome says how). */
    private static final class Event {
        String id, user, gameId, orderId, msg, outcome = "pending", action;
        int status;
    }

    private static final Map<String, Event> events = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static int nextId = 1;

    /** A pay order waiting for the account's confirmation (made by the pay side: a PC order, a scanned QR code). */
    public static synchronized String addEvent(String user, String gameId, String orderId, String msg) {
        Event e = new Event();
        e.id = "pc" + (nextId++);
        e.user = user;
        e.gameId = gameId;
        e.orderId = orderId;
        e.msg = msg;
        events.put(e.id, e);
        return e.id;
    }

    /** "pending", "confirmed" or "cancelled"; null for an unknown id. */
    public static synchronized String outcome(String eventId) {
        Event e = events.get(eventId);
        return e == null ? null : e.outcome;
    }

    /** The push token last uploaded from the device. */
    public static synchronized String token(String deviceId) {
        return tokens.get(deviceId);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = Http.params(ex);
        JSONObject out = new JSONObject();
        int status;
        try {
            synchronized (PayConfirmHandler.class) {
                status = answer(name, p, out);
            }
        } catch (JSONException e) {
            status = 500;
        }
        Http.json(ex, status, out.toString());
    }

    private static int answer(String name, Map<String, String> p, JSONObject out) throws JSONException {
        if ("ng_token_update".equals(name)) {
            String token = p.get("ngpush_token");
            if (token == null || token.isEmpty()) {
                return error(out, 400, 1400, "ngpush_token missing");
            }
            tokens.put(p.get("device_id"), token);
            out.put("code", 0).put("message", "ok");
            return 200;
        }
        if ("pull_event".equals(name)) {
            String users = p.get("user_ids");
            if (users == null) {
                return error(out, 400, 1400, "user_ids missing");
            }
            out.put("ngpush_enabled", true);
            for (Event e : events.values()) {
                if (e.status == 0 && ("," + users + ",").contains("," + e.user + ",")
                        && (p.get("game_id") == null || p.get("game_id").equals(e.gameId))) {
                    out.put("event_id", e.id);
                    break;
                }
            }
            return 200;
        }
        Event e = events.get(p.get("event_id"));
        if (e == null) {
            return error(out, 404, 1404, "no such event");
        }
        switch (name) {
            case "query_event":
                out.put("code", 0).put("status", e.status).put("msg", e.msg);
                if (e.status != 0) {
                    out.put("message", "this payment has already been " + e.outcome);
                } else if ("1".equals(p.get("source"))) {
                    out.put("order_id", e.orderId);
                    out.put("game", new JSONObject().put("id", e.gameId).put("name", "Game " + e.gameId));
                    out.put("user", new JSONObject().put("id", e.user).put("login_type", 1).put("username", e.user));
                }
                return 200;
            case "confirm":
            case "cancel_event":
                if (e.status != 0) {
                    return error(out, 400, "confirmed".equals(e.outcome) ? 1500 : 1501, "this payment has already been " + e.outcome);
                }
                String orderId = p.get("order_id");
                if (orderId != null && !orderId.equals(e.orderId)) {
                    return error(out, 400, 1400, "order does not match the event");
                }
                e.status = 1;
                e.outcome = "confirm".equals(name) ? "confirmed" : "cancelled";
                e.action = p.get("action");
                out.put("code", 0);
                return 200;
            default:
                return error(out, 404, 1404, "no such call");
        }
    }

    private static int error(JSONObject out, int status, int code, String message) throws JSONException {
        out.put("code", code).put("message", message);
        return status;
    }
}
