/*
 * Keeps one agent per appKey and channel, created on first getInstance and shared. init stores the
 * application context and loads the click mapping. Then, on a single daemon worker thread, it
 * fetches the server config, posts device details and runs a first upload. Events logged before
 * the config arrives wait in a bounded in-memory queue. logEvent builds each EventRecord on the
 * caller's thread and the worker drains the queue in rounds. A timer, started once the config
 * gives an interval and stopped by onStop, queues rounds on that worker. Click tracking hooks view
 * trees through ClickEvents and turns ViewClickTracker callbacks into "click" events.
 */
package com.netease.mcount;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mcount.listener.ClickEvents;
import com.netease.mcount.listener.ITrackerHelper;
import com.netease.mcount.model.EventRecord;
import com.netease.mcount.util.CommonUtils;
import com.netease.mcount.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the analytics SDK, one agent per appKey/channel pair. Events are kept in memory
 * and posted by ApiClient under the rules of the server config: in batches, at the upload
 * interval, when a batch is full, on onStop and on uploadLog. Clicks on the views of tracked
 * pages (ITrackerHelper screens, popup windows, lists) are named by ViewClickTracker and logged
 * as "click" events.
 */
public class MCountAgent {
	/**
	 * Used until the server config arrives: events wait, at most this many.
	 */
	private static final int DEFAULT_MAX_CACHE_ITEMS = 1000;
	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, compared with wall-clock
	 * differences in uploadClientInfo.
	 */
	private static final long CLIENT_INFO_INTERVAL = 24 * 60 * 60 * 1000L;

	/**
	 * Upload threads never keep the process alive.
	 */
	private static final ThreadFactory DAEMON = new ThreadFactory() {
		@Override
		public Thread newThread(@NonNull Runnable r) {
			Thread t = new Thread(r, "mcount");
			t.setDaemon(true);
			return t;
		}
	};

	private static final Map<String, MCountAgent> instances = new ConcurrentHashMap<>();

	/**
	 * Same double-checked pattern as ConfigStore; the agent's ConfigStore is fetched with the same
	 * appKey and channel.
	 */
	public static MCountAgent getInstance(String appKey, String channel) {
		String instanceKey = CommonUtils.buildInstanceKey(appKey, channel);
		MCountAgent agent = instances.get(instanceKey);
		if (agent == null) {
			synchronized (instances) {
				agent = instances.get(instanceKey);
				if (agent == null) {
					agent = new MCountAgent(appKey, channel);
					instances.put(instanceKey, agent);
				}
			}
		}
		return agent;
	}

	private final String appKey;
	private final String channel;
	private final ConfigStore store;
	private final ViewClickTracker clickTracker;
	/**
	 * Oldest event first. Guarded by its own monitor, because logEvent runs on caller threads
	 * while uploadRound runs on the worker.
	 */
	private final LinkedList<EventRecord> pending = new LinkedList<>();
	/**
	 * One thread runs every fetch and upload in submission order, so two rounds never overlap.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(DAEMON);
	/**
	 * Its task only queues a round on worker; it never uploads itself.
	 */
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMON);
	/**
	 * Weak keys let discarded roots be collected; each root is recorded once, so its listener is
	 * added only once.
	 */
	private final Map<View, Boolean> hookedRoots = new WeakHashMap<>();

	private volatile Context context;
	private volatile ApiClient apiClient;
	private volatile PrefsStore prefsStore;
	private volatile ViewClickListener viewClickListener;
	/**
	 * Only ever replaced by setBasicEventInfoMap, never changed in place, so logEvent sees either
	 * the old map or the new one.
	 */
	private volatile Map<String, Object> basicEventInfo = new HashMap<>();
	private volatile String currentTransactionId;
	/**
	 * Seconds added by now(); for example, an offset of 30 turns device time 1000 into 1030.
	 */
	private volatile long timeOffsetSec;
	/**
	 * Guarded by this: scheduleUpload sets it and onStop clears it.
	 */
	private ScheduledFuture<?> uploadTask;
	/**
	 * Set once, so the lifecycle callbacks are registered a single time however often onStart
	 * runs.
	 */
	private boolean lifecycleRegistered;

	/**
	 * Sets the shared store's appChannel and routes every click the tracker reports into
	 * onTrackedClick.
	 */
	private MCountAgent(String appKey, String channel) {
		this.appKey = appKey;
		this.channel = channel;
		this.store = ConfigStore.getInstance(appKey, channel);
		this.store.appChannel = channel;
		this.clickTracker = new ViewClickTracker(appKey, channel);
		this.clickTracker.setClickListener(new ViewClickListener() {
			@Override
			public void onViewClicked(String pageName, String eventId, Map<String, Object> data) {
				onTrackedClick(pageName, eventId, data);
			}
		});
	}

	/**
	 * Loads the click mapping file from the assets and fetches the server config in the
	 * background. Server mode 1 selects the test server. A second call does nothing.
	 */
	public synchronized void init(Context context, int serverMode, String mapFileName) {
		// apiClient is set during a completed init, so its presence marks a finished init;
		// synchronized stops two concurrent callers from both getting past this check.
		if (apiClient != null) {
			return;
		}
		// Prefers the application context so the agent does not hold an activity for its whole
		// life.
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.context = appContext;
		// SdkConfig.config is global, so the most recent init of any agent sets its context.
		SdkConfig.config.context = appContext;
		store.serverMode = serverMode;
		if (!TextUtils.isEmpty(mapFileName)) {
			EventConfigCache.loadConfig(appContext, appKey, channel, mapFileName);
		}
		prefsStore = new PrefsStore(appContext, appKey, channel);
		apiClient = new ApiClient(appContext, appKey, channel);
		// Order matters. uploadClientInfo and the first round both need store.config, which
		// fetchConfig sets. If the fetch fails, client info is skipped and uploadRound tries the
		// fetch once more.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				fetchConfig();
				uploadClientInfo();
				uploadRound();
			}
		});
	}

	/**
	 * Starts the periodic upload and the click hooks: the given activity and every tracked
	 * activity resumed from now on.
	 */
	public void onStart(Context context) {
		// Does nothing until a config with a positive interval exists; fetchConfig calls it again
		// when one arrives, and an already running task is not doubled.
		scheduleUpload();
		if (context instanceof Activity) {
			hookActivity((Activity) context);
		}
		Context appContext = context.getApplicationContext();
		synchronized (this) {
			// Registration needs an Application context; the lock stops concurrent onStart calls
			// from registering twice.
			if (!lifecycleRegistered && appContext instanceof Application) {
				lifecycleRegistered = true;
				((Application) appContext).registerActivityLifecycleCallbacks(new LifecycleHook());
			}
		}
	}

	/**
	 * Stops the periodic upload and sends what is pending.
	 */
	public void onStop(Context context) {
		synchronized (this) {
			if (uploadTask != null) {
				// cancel(false) lets a tick that is already running finish; the next onStart
				// schedules a fresh task.
				uploadTask.cancel(false);
				uploadTask = null;
			}
		}
		uploadLog(context);
	}

	public void uploadLog(Context context) {
		// Returns at once; the round runs on worker after everything queued before it.
		worker.execute(new Runnable() {
			@Override
			public void run() {
				uploadRound();
			}
		});
	}

	/**
	 * The segmentation holds the basic event info, then the params, then the transaction id.
	 * Keys the server excludes, and every event while the server disables collection, are
	 * dropped.
	 */
	public void logEvent(Context context, String eventKey, Map<String, Object> params) {
		// The config is read once, so every check in this call uses the same snapshot even if a
		// fetch replaces it meanwhile.
		ConfigStore.ConfigData config = store.config;
		if (TextUtils.isEmpty(eventKey)) {
			return;
		}
		// Before the first config arrives, no event is dropped by key or by the enabled switch.
		if (config != null && (!config.enabled || (config.excludeKeys != null && config.excludeKeys.contains(eventKey)))) {
			CommonUtils.logDebug(appKey, channel, "event dropped: " + eventKey);
			return;
		}
		Context ctx = this.context != null ? this.context : context.getApplicationContext();
		JSONObject segmentation = new JSONObject();
		try {
			// Later puts overwrite earlier ones: a param key beats the same basic key, and
			// transaction_id beats both.
			putAll(segmentation, basicEventInfo);
			if (params != null) {
				putAll(segmentation, params);
			}
			if (currentTransactionId != null) {
				segmentation.put("transaction_id", currentTransactionId);
			}
		} catch (JSONException e) {
			CommonUtils.logException(e);
		}
		EventRecord record = new EventRecord(eventKey, now(),
				DeviceInfo.getCarrierName(ctx), DeviceInfo.getNetworkType(ctx), DeviceInfo.getVpnStatus(ctx),
				DeviceInfo.getAppInstallTime(ctx), segmentation);
		int batch;
		synchronized (pending) {
			// Evicts the oldest events first. For example, with maxCacheItems 3 and three waiting,
			// one is removed before the add, leaving 3.
			int max = config != null && config.maxCacheItems > 0 ? config.maxCacheItems : DEFAULT_MAX_CACHE_ITEMS;
			while (pending.size() >= max) {
				pending.removeFirst();
			}
			pending.add(record);
			batch = pending.size();
		}
		CommonUtils.logDebug(appKey, channel, "logEvent: " + eventKey + " " + segmentation);
		// A full batch triggers an extra round; with uploadBatch 20, the event that brings the
		// queue to 20 or more queues one.
		if (config != null && config.uploadBatch > 0 && batch >= config.uploadBatch) {
			uploadLog(ctx);
		}
	}

	/**
	 * Sent only when the server's log level lets errors through.
	 */
	public void logError(Context context, String error) {
		ConfigStore.ConfigData config = store.config;
		// Before any config, errors are always logged; a missing or unknown level is read as
		// DISABLED.
		if (config != null && logLevelOf(config).ordinal() < LogLevel.ERROR.ordinal()) {
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("message", error);
		logEvent(context, "error", params);
	}

	public void logPageSwitch(Context context, String page) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("page_name", page);
		logEvent(context, "page_switch", params);
	}

	/**
	 * Keeps the current transaction; otherwise opens the next one: the base id of the server
	 * config (the device id before any config) and a counter kept in preferences.
	 */
	public synchronized void startTransaction(Context context) {
		// Repeated calls keep one id until clearCurrentTransactionId.
		if (currentTransactionId != null) {
			return;
		}
		Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Before init, a temporary PrefsStore on the same appKey and channel is used.
		PrefsStore prefs = prefsStore != null ? prefsStore : new PrefsStore(ctx, appKey, channel);
		String base = prefs.getConfigKey();
		if (TextUtils.isEmpty(base)) {
			base = DeviceInfo.getDeviceId(ctx);
		}
		// The counter is stored before use; with base "abc" and a stored 4, the id becomes
		// "abc_5".
		int suffix = prefs.getTransactionIdSuffix() + 1;
		prefs.setTransactionIdSuffix(suffix);
		currentTransactionId = base + "_" + suffix;
	}

	public String getCurrentTransactionId() {
		return currentTransactionId;
	}

	public void clearCurrentTransactionId() {
		currentTransactionId = null;
	}

	/**
	 * Takes a copy, so later changes to the caller's map need another call.
	 */
	public void setBasicEventInfoMap(Map<String, Object> info) {
		// A null map clears the basic info.
		basicEventInfo = info != null ? new HashMap<>(info) : new HashMap<String, Object>();
	}

	public void setAppUniqueId(String appUniqueId) {
		store.appUniqueId = appUniqueId;
	}

	public void setSubAppKey(String subAppKey) {
		store.subAppKey = subAppKey;
	}

	/**
	 * Added to the device clock for every event timestamp.
	 */
	public void setTimeOffsetSec(long offset) {
		timeOffsetSec = offset;
	}

	public void setDebugMode(boolean debugMode) {
		store.debugMode = debugMode;
		store.mappingEnabled = debugMode;
	}

	public void setMapFileEncryptInDebug(boolean encrypted) {
		store.mappingEncrypted = encrypted;
	}

	public void setViewClickListener(ViewClickListener listener) {
		viewClickListener = listener;
	}

	/**
	 * Names the view for click tracking and hooks it.
	 */
	public void trackViewClicked(View view, String eventId) {
		clickTracker.setViewName(view, eventId);
		ClickEvents.hookView(view, clickTracker);
	}

	/**
	 * Names the items by position; the list must already hold as many items.
	 */
	public void trackAdapterViewClicked(AdapterView<?> adapterView, List<String> eventIds) {
		clickTracker.setAdapterItemNames(adapterView, eventIds);
		ClickEvents.hookAdapterView(adapterView, clickTracker);
	}

	/**
	 * Names the items by adapter position and hooks each item view as it is attached.
	 */
	public void trackRecyclerViewClicked(RecyclerView recyclerView, List<String> eventIds) {
		clickTracker.setRecyclerItemNames(recyclerView, eventIds);
		// The attach listener is added once per RecyclerView. Children already on screen are
		// hooked by the loop below, since the listener fires only for later attachments.
		if (hookRoot(recyclerView)) {
			recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
				@Override
				public void onChildViewAttachedToWindow(@NonNull View view) {
					ClickEvents.hookViewTree(view, clickTracker);
				}

				@Override
				public void onChildViewDetachedFromWindow(@NonNull View view) {
				}
			});
		}
		for (int i = 0; i < recyclerView.getChildCount(); i++) {
			ClickEvents.hookViewTree(recyclerView.getChildAt(i), clickTracker);
		}
	}

	public void hookPopupWindowViewsClicked(PopupWindow popupWindow) {
		if (popupWindow != null) {
			// The content view is hooked now and after every layout; a null content view is
			// ignored by hookTree.
			hookTree(popupWindow.getContentView());
		}
	}

	private void onTrackedClick(String pageName, String eventId, Map<String, Object> data) {
		// Clicks before init are not logged, but the app's listener still receives them.
		Context ctx = context;
		if (ctx != null) {
			HashMap<String, Object> params = new HashMap<>();
			if (data != null) {
				params.putAll(data);
			}
			// page_name and button_name overwrite any entries with the same keys in data.
			params.put("page_name", pageName);
			params.put("button_name", eventId);
			logEvent(ctx, "click", params);
		}
		ViewClickListener listener = viewClickListener;
		if (listener != null) {
			listener.onViewClicked(pageName, eventId, data);
		}
	}

	private long now() {
		// Epoch seconds plus the offset; for example, 12,345 ms and offset 0 give 12.
		return System.currentTimeMillis() / 1000 + timeOffsetSec;
	}

	private static void putAll(JSONObject target, Map<String, Object> values) throws JSONException {
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (e.getKey() != null) {
				// Null keys are skipped; JSONObject.wrap turns maps, collections and arrays into
				// JSON values.
				target.put(e.getKey(), JSONObject.wrap(e.getValue()));
			}
		}
	}

	private static LogLevel logLevelOf(ConfigStore.ConfigData config) {
		try {
			// valueOf throws for a null or unknown name, so such levels fall back to DISABLED.
			return LogLevel.valueOf(config.logLevel);
		} catch (Exception e) {
			return LogLevel.DISABLED;
		}
	}

	/**
	 * A new base transaction id from the server restarts the transaction counter.
	 */
	private boolean fetchConfig() {
		try {
			ConfigStore.ConfigData config = apiClient.fetchConfig();
			// Compared with the stored key before store.config is replaced. A changed base resets
			// the suffix to 0, so the next transaction gets suffix 1.
			if (!TextUtils.equals(config.baseTransactionId, prefsStore.getConfigKey())) {
				prefsStore.setConfigKey(config.baseTransactionId);
				prefsStore.setTransactionIdSuffix(0);
			}
			store.config = config;
			// Starts the timer now that the interval is known; it is a no-op if a task already
			// runs.
			scheduleUpload();
			return true;
		} catch (ApiClient.ApiException e) {
			CommonUtils.logDebug(appKey, channel, "config failed: " + e.message);
			return false;
		}
	}

	/**
	 * Device details are sent at most once a day for all agents.
	 */
	private void uploadClientInfo() {
		ConfigStore.ConfigData config = store.config;
		if (config == null || !config.enabled) {
			return;
		}
		long time = System.currentTimeMillis();
		// The time is stored only after a successful post, so a failed post is tried again the
		// next time this runs.
		if (time - prefsStore.getLastUploadClientInfoTime() < CLIENT_INFO_INTERVAL) {
			return;
		}
		String ua = "";
		try {
			// If the user-agent lookup fails, client info is still posted with an empty user
			// agent.
			ua = DeviceInfo.getUserAgent(context);
		} catch (Throwable e) {
			CommonUtils.logException(e);
		}
		try {
			apiClient.postClientInfo(ua);
			prefsStore.setLastUploadClientInfoTime(time);
		} catch (ApiClient.ApiException e) {
			CommonUtils.logDebug(appKey, channel, "client info failed: " + e.message);
		}
	}

	/**
	 * Runs on the worker. Takes up to maxItemsOneRound events, drops those older than the expire
	 * time and posts the rest in batches; after a failed batch the unsent events go back to the
	 * front of the queue.
	 */
	private void uploadRound() {
		if (apiClient == null) {
			return;
		}
		// Without a config a fetch is tried here; if it fails, the queue stays untouched for a
		// later round.
		if (store.config == null && !fetchConfig()) {
			return;
		}
		ConfigStore.ConfigData config = store.config;
		if (!config.enabled) {
			return;
		}
		if (config.uploadOnlyWifi && !"10000".equals(DeviceInfo.getNetworkType(context))) {
			return;
		}
		List<EventRecord> round = new ArrayList<>();
		synchronized (pending) {
			// With maxItemsOneRound 50 and 120 waiting, 50 are taken and 70 wait for later rounds;
			// 0 or less takes all of them.
			int count = config.maxItemsOneRound > 0 ? Math.min(config.maxItemsOneRound, pending.size()) : pending.size();
			for (int i = 0; i < count; i++) {
				round.add(pending.removeFirst());
			}
		}
		// expireTime is in seconds like the timestamps. With now 1000 and expireTime 300, events
		// older than 700 are dropped and not put back in the queue.
		long oldest = now() - config.expireTime;
		List<EventRecord> events = new ArrayList<>();
		for (EventRecord record : round) {
			if (config.expireTime <= 0 || record.getTimestamp() >= oldest) {
				events.add(record);
			}
		}
		// With uploadBatch 0, all events go in one post. With 20 and 45 events, posts of 20, 20
		// and 5 are made. An empty round posts nothing.
		int batch = config.uploadBatch > 0 ? config.uploadBatch : events.size();
		for (int from = 0; from < events.size(); from += batch) {
			List<EventRecord> part = events.subList(from, Math.min(from + batch, events.size()));
			try {
				// Posts a copy, because subList is only a view of events.
				apiClient.postEvents(new ArrayList<>(part));
			} catch (ApiClient.ApiException e) {
				CommonUtils.logDebug(appKey, channel, "upload failed: " + e.message);
				synchronized (pending) {
					// Puts the failed batch and all later ones back in front, ahead of events
					// logged meanwhile and in their original order; earlier batches count as sent.
					pending.addAll(0, events.subList(from, events.size()));
				}
				return;
			}
		}
	}

	private synchronized void scheduleUpload() {
		ConfigStore.ConfigData config = store.config;
		// At most one task runs. With no config or a non-positive interval, uploads come only from
		// full batches, onStop and uploadLog.
		if (uploadTask != null || config == null || config.uploadInterval <= 0) {
			return;
		}
		// Each tick only queues a round on worker; the first tick comes one interval after
		// scheduling.
		uploadTask = timer.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				uploadLog(context);
			}
		}, config.uploadInterval, config.uploadInterval, TimeUnit.MILLISECONDS);
	}

	/**
	 * A tracked activity belongs to this agent by its appKey and lib tag, and may opt out.
	 */
	private boolean isTrackedHere(Activity activity) {
		if (!(activity instanceof ITrackerHelper)) {
			return false;
		}
		ITrackerHelper helper = (ITrackerHelper) activity;
		// The activity's appKey and lib tag must equal this agent's appKey and channel exactly; an
		// ignored activity is never hooked.
		return !helper.isIgnored() && TextUtils.equals(appKey, helper.getAppKey()) && TextUtils.equals(channel, helper.getLibTag());
	}

	private void hookActivity(Activity activity) {
		if (isTrackedHere(activity) && activity.getWindow() != null) {
			hookTree(activity.getWindow().getDecorView());
		}
	}

	/**
	 * Hooks the tree now and again after every layout, which catches views added later.
	 */
	private void hookTree(final View root) {
		if (root == null) {
			return;
		}
		// The layout listener is added only the first time this root is seen, while the hook below
		// runs on every call.
		if (hookRoot(root)) {
			root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ClickEvents.hookViewTree(root, clickTracker);
				}
			});
		}
		ClickEvents.hookViewTree(root, clickTracker);
	}

	private boolean hookRoot(View root) {
		synchronized (hookedRoots) {
			// put returns the previous value, so null means the root was not recorded before.
			return hookedRoots.put(root, Boolean.TRUE) == null;
		}
	}

	private class LifecycleHook implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityResumed(@NonNull Activity activity) {
			// Hooks on every resume, so views added while the activity was away are covered;
			// hookTree adds its layout listener only once per root.
			hookActivity(activity);
		}

		@Override
		public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(@NonNull Activity activity) {
		}

		@Override
		public void onActivityPaused(@NonNull Activity activity) {
		}

		@Override
		public void onActivityStopped(@NonNull Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(@NonNull Activity activity) {
		}
	}
}
