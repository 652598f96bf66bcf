/*
 * Part of the stand-in server (see StandInServer): the web portal the app's pages come from
 * (com.netease.plus.util.WebUrls, plus.web.base_url). It serves every path no other handler takes:
 * an HTML page per known path (seeded: the four tab pages, point and welfare pages, the agreements
 * the about page lists, the pages the app API's notices and ads link to), the maintenance page at
 * /mobile/404 (its text follows the app API's maintenance switch; once it is off the page tells the
 * bridge) and a 404 page for any other path.
 * A page's script calls the app's JS bridge (window.jsBridge.jsToNativeFunc), one named function a call;
 * the seeded tab pages make the calls of their features (share, reminders, downloads, pay, routes).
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
    private final Map<String, StringBuilder> scripts = new LinkedHashMap<>();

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
        String cb = "\"jsCallbackId\":\"cb-";
        call("/mobile/app-home", "openWindow", "{\"bridgeName\":\"openWindow\",\"data\":{\"url\":\"welfare/checkin\"}}");
        call("/mobile/app-home", "maintenance", "{\"bridgeName\":\"maintenanceOperation\",\"data\":{\"type\":1}}");
        call("/mobile/app-home", "maintenanceOver", "{\"bridgeName\":\"maintenanceOperation\",\"data\":{\"type\":0}}");
        call("/mobile/welfare/checkin", "close", "{\"bridgeName\":\"closeWindow\"}");
        call("/mobile/welfare/checkin", "mine", "{\"bridgeName\":\"navigateTo\",\"data\":{\"url\":\"/mine\"}}");
        call(MAINTENANCE, "maintenanceOver", "{\"bridgeName\":\"maintenanceOperation\",\"data\":{\"type\":0}}");
        call("/mobile/app-home", "statusBar", "{\"bridgeName\":\"setStatusBarColor\",\"data\":{\"isDark\":1}}");
        call("/mobile/app-home", "copy", "{\"bridgeName\":\"copyToClipboard\"," + cb + "copy\",\"data\":{\"content\":\"PLUS-2024\"}}");
        call("/mobile/app-home", "registerShare", "{\"bridgeName\":\"registerShare\"," + cb + "share\",\"data\":{\"type\":1,\"title\":\"Home\",\"url\":\"/pages/welcome\",\"QRCodeUrl\":\"/pages/welcome\"}}");
        call("/mobile/app-home", "images", "{\"bridgeName\":\"showImages\",\"data\":{\"urls\":[\"/jf-mall-api/files/notice.png\"],\"index\":0}}");
        call("/mobile/app-home", "guardian", "{\"bridgeName\":\"getGuardianToken\"," + cb + "guardian\",\"data\":{\"businessId\":\"login\",\"timeout\":3}}");
        call("/mobile/app-home", "urs", "{\"bridgeName\":\"getURSAuthInfo\"," + cb + "urs\"}");
        call("/mobile/app-home", "settings", "{\"bridgeName\":\"openSysSettings\"}");
        call("/mobile/app-home", "openUri", "{\"bridgeName\":\"openUri\",\"data\":{\"url\":\"tel:10086\"}}");
        call("/mobile/app-home", "login", "{\"bridgeName\":\"navigateTo\",\"data\":{\"url\":\"/login\"}}");
        call("/mobile/app-home", "switchAccount", "{\"bridgeName\":\"navigateTo\",\"data\":{\"url\":\"/changeLogin\"}}");
        call("/mobile/app-home", "privacy", "{\"bridgeName\":\"showPrivacyDialog\"," + cb + "privacy\"}");
        call("/mobile/welfare/index", "refresh", "{\"bridgeName\":\"pullRefresh\",\"data\":{\"forbid\":true}}");
        call("/mobile/welfare/index", "hideBar", "{\"bridgeName\":\"hideBottomBar\"}");
        call("/mobile/welfare/index", "showBar", "{\"bridgeName\":\"showBottomBar\"}");
        call("/mobile/welfare/index", "navBack", "{\"bridgeName\":\"registeNavbackAction\"," + cb + "navBack\"}");
        call("/mobile/welfare/index", "navBackOff", "{\"bridgeName\":\"cancelNavbackAction\"}");
        call("/mobile/welfare/index", "remind", "{\"bridgeName\":\"notificationOperation\"," + cb + "remind\",\"data\":{\"type\":\"add\",\"id\":\"checkin\",\"title\":\"Check in\",\"body\":\"Check in today\",\"putOnTime\":4102444800000,\"interval\":0}}");
        call("/mobile/welfare/index", "reminded", "{\"bridgeName\":\"notificationOperation\"," + cb + "reminded\",\"data\":{\"type\":\"get\",\"id\":\"checkin\"}}");
        call("/mobile/mall", "pay", "{\"bridgeName\":\"aggregatePay\"," + cb + "pay\",\"data\":{\"type\":2,\"payData\":\"order=m1\"}}");
        call("/mobile/mall", "buy", "{\"bridgeName\":\"buyProduction\"," + cb + "buy\",\"data\":{\"productionId\":\"com.g1.coin6\",\"count\":1}}");
        call("/mobile/mall", "addresses", "{\"bridgeName\":\"navigateTo\"," + cb + "addresses\",\"data\":{\"url\":\"/address_list\"}}");
        call("/mobile/mall", "security", "{\"bridgeName\":\"navigateTo\"," + cb + "security\",\"data\":{\"url\":\"/security\"}}");
        call("/mobile/mall", "validation", "{\"bridgeName\":\"navigateTo\"," + cb + "validation\",\"data\":{\"url\":\"/validation\",\"phone\":\"13800000000\"}}");
        call("/mobile/square-app", "installed", "{\"bridgeName\":\"hasInstalled\"," + cb + "installed\",\"data\":{\"com.netease.plus\":0,\"com.example.none\":0}}");
        call("/mobile/square-app", "status", "{\"bridgeName\":\"getFileStatus\"," + cb + "status\",\"data\":{\"gameId\":7,\"name\":\"Sky\",\"packname\":\"com.example.sky\",\"url\":\"/jf-mall-api/files/games/com.example.sky.apk\"}}");
        current = this;
    }

    /** Adds to the page at path a script function name() that makes the bridge call message. */
    public synchronized void call(String path, String name, String message) {
        scripts.computeIfAbsent(path, p -> new StringBuilder()).append("function ").append(name)
                .append("(){window.jsBridge.jsToNativeFunc('").append(message).append("')}\n");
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
            StringBuilder script;
            synchronized (this) {
                page = pages.get(path);
                script = scripts.get(path);
            }
            if (MAINTENANCE.equals(path)) {
                AppApiHandler api = AppApiHandler.current();
                boolean down = api != null && api.inMaintenance();
                html(ex, 200, "Maintenance", down
                        ? "The service is under maintenance. Please come back later."
                        : "Maintenance is over. Go back to carry on.", down ? null : script);
            } else if (page != null) {
                html(ex, 200, page[0], page[1], script);
            } else {
                html(ex, 404, "Page not found", "There is no page at " + path + ".", null);
            }
        } finally {
            ex.close();
        }
    }

    private static void html(HttpExchange ex, int status, String title, String text, CharSequence script) throws IOException {
        Http.reply(ex, status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p>"
                + (script == null ? "" : "<script>\n" + script + "</script>") + "</body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
