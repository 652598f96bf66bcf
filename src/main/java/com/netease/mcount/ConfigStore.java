/*
 * Keeps one ConfigStore per appKey/secret key, created on first request and shared afterwards.
 * Agent setters write the volatile fields from caller threads and upload threads read them, so
 * each field is published without locks. config is replaced as a whole object after each fetch
 * rather than edited in place. getBaseUrl chooses the server from serverMode unless the system
 * property overrides it.
 */
package com.netease.mcount;

import com.netease.mcount.util.CommonUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings of one agent (appKey/secret pair): the identifiers sent with every request, the debug
 * switches and the config last fetched from the server.
 */
public class ConfigStore {
	/**
	 * Analytics server addresses for server mode 0 (release) and 1 (test); the system property
	 * "mcount.base_url" takes the place of both.
	 */
	private static final String RELEASE_URL = "https://mcount.invalid/api/v2";
	private static final String TEST_URL = "https://mcount-test.invalid/api/v2";

	private static final Map<String, ConfigStore> instances = new ConcurrentHashMap<>();

	/**
	 * Double-checked creation: the lock makes two callers racing on a new key share one store, and
	 * the unlocked get serves existing ones.
	 */
	public static ConfigStore getInstance(String appKey, String secret) {
		String instanceKey = CommonUtils.buildInstanceKey(appKey, secret);
		ConfigStore store = instances.get(instanceKey);
		if (store == null) {
			synchronized (instances) {
				store = instances.get(instanceKey);
				if (store == null) {
					store = new ConfigStore();
					instances.put(instanceKey, store);
				}
			}
		}
		return store;
	}

	public volatile String appUniqueId;
	public volatile String appChannel;
	public volatile String loginChannel;
	public volatile String subAppKey;
	public volatile int serverMode;
	public volatile boolean debugMode;
	/**
	 * In debug mode the mapping file may be read as plain JSON, unless mappingEncrypted says it is
	 * encrypted there too.
	 */
	public volatile boolean mappingEnabled;
	public volatile boolean mappingEncrypted;
	/**
	 * Null until the first successful fetch.
	 */
	public volatile ConfigData config;

	public String getBaseUrl() {
		// Any serverMode other than 1, including the default 0, gives the release address.
		return System.getProperty("mcount.base_url", serverMode == 1 ? TEST_URL : RELEASE_URL);
	}

	/**
	 * The upload rules sent by the server; times are in milliseconds except expireTime and
	 * timestamp, which are in seconds.
	 */
	public static final class ConfigData {
		/**
		 * Filled from the server response. MCountAgent treats zero or negative counts, batch sizes
		 * and intervals as unset.
		 */
		public boolean enabled;
		public int uploadInterval;
		public boolean uploadOnlyWifi;
		public int uploadBatch;
		public int maxCacheItems;
		public int maxItemsOneRound;
		public long expireTime;
		public List<String> excludeKeys;
		public String baseTransactionId;
		public String logLevel;
		public long timestamp;
	}
}
