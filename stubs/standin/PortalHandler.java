/*
 * Part of the stand-in server (see StandInServer): the web portal the app's pages come from
 * (com.netease.plus.util.WebUrls, plus.web.base_url). It serves every path no other handler takes:
 * an HTML page per known path (seeded: the four tab pages, point and welfare pages, the agreements
 * the about page lists, the pages the app API's notices and ads link to), the maintenance page at
 * /mobile/404 (its text follows the app API's maintenance switch) and a 404 page for any other path.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PortalHandler implements HttpHandler {
    static final String MAINTENANCE = "/mobile/404";

    private static volatile PortalHandler current;

    private final Map<String, String[]> pages = new LinkedHashMap<>();

    PortalHandler() {
        page("/mobile/app-home", "Home", "Picks for you and the latest member news.");
        page("/mobile/welfare/index", "Benefits", "Daily check-in and member gifts.");
        page("/mobile/welfare/checkin", "Check-in calendar", "Check in every day to collect points.");
        page("/mobile/mall", "Mall", "Spend your points on games and goods.");
        page("/mobile/square-app", "Games", "Games to download and play.");
        page("/mobile/point/recharge", "Top up points", "Choose an amount to top up.");
        page("/mobile/point/record", "Top-up records", "Your point top-ups.");
        page("/pages/welcome", "Welcome", "New members get points on first sign-in.");
        page("/pages/event", "Spring event", "Join the spring event for double points.");
        page("/mobile/agreement/user", "User agreement", "The terms of using the member app.");
        page("/mobile/agreement/privacy", "Privacy policy", "What the app collects and why.");
        page("/mobile/agreement/children", "Children's privacy", "How the data of children under 14 is protected.");
        page("/mobile/agreement/sharing", "Third-party sharing", "The SDKs in the app and what they receive.");
        current = this;
    }

    /** The handler the running stand-in server uses, for tests and the start command. */
    public static PortalHandler current() {
        return current;
    }

    /** Adds or replaces the page at path. */
    public synchronized void page(String path, String title, String text) {
        pages.put(path, new String[]{title, text});
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] page;
            synchronized (this) {
                page = pages.get(path);
            }
            if (MAINTENANCE.equals(path)) {
                AppApiHandler api = AppApiHandler.current();
                boolean down = api != null && api.inMaintenance();
                html(ex, 200, "Maintenance", down
                        ? "The service is under maintenance. Please come back later."
                        : "Maintenance is over. Go back to carry on.");
            } else if (page != null) {
                html(ex, 200, page[0], page[1]);
            } else {
                html(ex, 404, "Page not found", "There is no page at " + path + ".");
            }
        } finally {
            ex.close();
        }
    }

    private static void html(HttpExchange ex, int status, String title, String text) throws IOException {
        Http.reply(ex, status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
