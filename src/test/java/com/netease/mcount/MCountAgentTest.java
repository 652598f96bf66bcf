/*
 * Robolectric tests that drive the analytics agent end to end and read back what StandInServer's
 * AnalyticsHandler received for an app key. Each test starts the server, builds or fetches an
 * agent for an app key and channel, calls init and onStart, then logs or clicks and calls
 * uploadLog. awaitUpload is the shared sync point: it polls the handler's recorded uploads until
 * one carries the wanted event key. The click tests also check the view-click listener, which the
 * agent calls synchronously with the page name and event id.
 */
package com.netease.mcount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.mcount.listener.ITrackerHelper;
import com.netease.mpay.ApiManager;
import com.netease.mpay.MpayApi;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.widget.AnalyticsTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AnalyticsHandler;
import standin.StandInServer;

/**
 * Tests share the server and the per-key agent instances, so each test uses its own app key and
 * channel to keep its uploads apart from the others.
 */
@RunWith(RobolectricTestRunner.class)
public class MCountAgentTest {

    /** Waits for the upload that carries an event with this key, and returns that upload. */
    private static JSONObject awaitUpload(String appKey, String eventKey) throws Exception {
        // Polls up to 600 times with 50 ms sleeps, about 30 seconds, because uploads are sent off
        // the test thread.
        for (int i = 0; i < 600; i++) {
            List<JSONObject> uploads = AnalyticsHandler.uploads(appKey);
            for (JSONObject upload : uploads) {
                JSONArray events = upload.getJSONArray("events");
                for (int j = 0; j < events.length(); j++) {
                    // Scans every upload recorded for the key and every event inside it; the first
                    // event whose "key" equals eventKey wins.
                    if (eventKey.equals(events.getJSONObject(j).getString("key"))) {
                        // Puts the matched event on the upload under "event", so callers can read
                        // upload-level fields and the event's own fields from one object.
                        upload.put("event", events.getJSONObject(j));
                        return upload;
                    }
                }
            }
            // Nothing has matched yet, so wait before reading the upload list again.
            Thread.sleep(50);
        }
        // Fails the test once the polling budget runs out, instead of hanging.
        throw new AssertionError("no upload of " + eventKey);
    }

    @Test
    public void loggedEventsReachTheServerInApiClientFormat() throws Exception {
        // Runs before the agent is created, so the agent's first upload has somewhere to go.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // getInstance takes the app key and channel; the same strings come back as the upload's
        // key and its app_channel field.
        MCountAgent agent = MCountAgent.getInstance("events_app", "channel_a");
        // Set before init, and it must come back verbatim as app_unique_id.
        agent.setAppUniqueId("unique-1");
        agent.init(app, 0, null);
        agent.onStart(app);
        HashMap<String, Object> basic = new HashMap<>();
        basic.put("game_id", "g1");
        // The basic info map is merged into each event's segmentation, which is why game_id shows
        // up next to order_id below.
        agent.setBasicEventInfoMap(basic);
        // Opens a transaction, so the event logged next is stamped with the agent's current
        // transaction id.
        agent.startTransaction(app);
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", "o-42");
        agent.logEvent(app, "order_start", params);
        // Asks for an upload now rather than waiting for the agent to flush on its own.
        agent.uploadLog(app);

        JSONObject upload = awaitUpload("events_app", "order_start");
        assertEquals("2", upload.getString("api_ver"));
        assertEquals("a1.2.0", upload.getString("sdk_version"));
        assertEquals("unique-1", upload.getString("app_unique_id"));
        assertEquals("channel_a", upload.getString("app_channel"));
        // Checks only the length of the device id: it must be exactly 64 characters.
        assertEquals(64, upload.getString("device_id").length());
        JSONObject event = upload.getJSONObject("event");
        assertTrue(event.getLong("timestamp") > 0);
        assertNotNull(event.getString("network_type"));
        JSONObject segmentation = event.getJSONObject("segmentation");
        assertEquals("o-42", segmentation.getString("order_id"));
        assertEquals("g1", segmentation.getString("game_id"));
        // The transaction id in the event must equal the one the agent reports as current after
        // logging.
        assertEquals(agent.getCurrentTransactionId(), segmentation.getString("transaction_id"));
    }

    @Test
    public void loginSdkEventsReachTheServerUnderItsGame() throws Exception {
        StandInServer.start();
        // The login SDK needs a real Activity, so the test builds one with Robolectric and takes
        // it through setup.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset first, so any ApiManager state left by another test does not decide which game the
        // event is filed under.
        ApiManager.getInstance().reset(game);
        // Creating an MpayApi with game id "g-analytics" is what ties the analytics that follow to
        // that key.
        new MpayApi(game, "g-analytics", "s1", new MpayConfig());
        AnalyticsTracker.logOrderStart(game, "o-9");
        // This second reset comes after the event is logged; the test then polls for the upload
        // filed under the game id.
        ApiManager.getInstance().reset(game);

        JSONObject upload = awaitUpload("g-analytics", "order_start");
        // The game id is also sent as app_unique_id.
        assertEquals("g-analytics", upload.getString("app_unique_id"));
        assertEquals("o-9", upload.getJSONObject("event").getJSONObject("segmentation").getString("order_id"));
    }

    /**
     * An activity that reports itself through ITrackerHelper as page "home" under app key
     * "click_app" and channel "channel_b", with properties {tab: main}.
     */
    public static class PageActivity extends Activity implements ITrackerHelper {
        Button confirm;
        ListView list;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.addView(new TextView(this));
            // An extra Button before confirm, so confirm is the second Button in the layout; the
            // click rule's view path relies on that.
            layout.addView(new Button(this));
            confirm = new Button(this);
            // An empty listener, so the button counts as clickable when performClick runs.
            confirm.setOnClickListener(v -> { });
            layout.addView(confirm);
            list = new ListView(this);
            // Three rows, "10", "30" and "50"; the list-click test names them through a separate
            // list of names.
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[] {"10", "30", "50"}));
            list.setOnItemClickListener((parent, view, position, id) -> { });
            layout.addView(list);
            setContentView(layout);
        }

        @Override
        public String getTrackName(Context context) {
            // The page name the agent uses for this activity: it becomes page_name and the first
            // part of the listener's "page/event" string.
            return "home";
        }

        @Override
        public Map<String, Object> getTrackProperties(Context context) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("tab", "main");
            return properties;
        }

        @Override
        public String getAppKey() {
            return "click_app";
        }

        @Override
        public String getLibTag() {
            return "channel_b";
        }

        @Override
        public boolean isIgnored() {
            return false;
        }
    }

    @Test
    public void clickOnTrackedPageIsNamedByItsViewPathAndUploaded() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MCountAgent agent = MCountAgent.getInstance("click_app", "channel_b");
        agent.init(app, 0, null);
        agent.onStart(app);
        // what the page's mapping file holds: a click rule by view path
        JSONObject rule = new JSONObject().put("eventType", "click")
                .put("viewPath", ".*/LinearLayout\\[0\\]/Button\\[1\\]").put("clickName", "confirm_button");
        Map<String, JSONArray> page = new HashMap<>();
        page.put("click", new JSONArray().put(rule));
        // Puts the rule into the cache under page "home" and type "click", the same key and
        // channel as the agent, so no config has to be fetched.
        EventConfigCache.getInstance("click_app", "channel_b").getEventConfigs().put("home", page);
        String[] told = new String[1];
        // A one-slot array lets the lambda record the last page and event id it was given.
        agent.setViewClickListener((pageName, eventId, data) -> told[0] = pageName + "/" + eventId);

        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        // A programmatic click runs through the same click path as a user tap.
        activity.confirm.performClick();
        agent.uploadLog(app);

        // The listener gets the clickName from the rule that matched, not the raw view path.
        assertEquals("home/confirm_button", told[0]);
        JSONObject segmentation = awaitUpload("click_app", "click").getJSONObject("event").getJSONObject("segmentation");
        assertEquals("home", segmentation.getString("page_name"));
        assertEquals("confirm_button", segmentation.getString("button_name"));
        // Comes from PageActivity.getTrackProperties, not from the rule.
        assertEquals("main", segmentation.getString("tab"));
    }

    @Test
    public void listItemClickIsNamedByTheNamesGivenForTheList() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MCountAgent agent = MCountAgent.getInstance("list_app", "channel_c");
        agent.init(app, 0, null);
        agent.onStart(app);
        String[] told = new String[1];
        agent.setViewClickListener((pageName, eventId, data) -> told[0] = pageName + "/" + eventId);

        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        // The names are matched by position: row 0 is "price_10", row 1 is "price_30", row 2 is
        // "price_50".
        agent.trackAdapterViewClicked(activity.list, Arrays.asList("price_10", "price_30", "price_50"));
        // Runs pending main-thread work, so the list has laid out its rows before getChildAt is
        // called.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Position 1 selects the second name, so the expected event id is "price_30".
        activity.list.performItemClick(activity.list.getChildAt(1), 1, 1);

        assertEquals("home/price_30", told[0]);
    }
}
