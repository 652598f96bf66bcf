/*
 * Holds the click-mapping configuration read from an asset file, kept separately for each app key
 * and secret pair. The data is a map from page key to event type to the JSON objects of that type.
 * loadConfig and reloadConfig read the file and, unless the store marks mapping as enabled and
 * unencrypted, Base64-decode and decrypt it before grouping its entries. Readers get the same live
 * map through getEventConfigs.
 */
package com.netease.mcount;

import android.content.Context;

import com.netease.mcount.util.Base64Util;
import com.netease.mcount.util.CommonUtils;
import com.netease.mcount.util.CryptoUtils;
import com.netease.mcount.util.StreamUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventConfigCache {
	private String appKey;
	private String secret;

	/**
	 * One instance is created per key built from appKey and secret. The second check inside the
	 * lock stops two threads from each creating one.
	 */
	private static final Map<String, EventConfigCache> instances = new ConcurrentHashMap<>();

	public static EventConfigCache getInstance(String appKey, String secret) {
		final String instanceKey = CommonUtils.buildInstanceKey(appKey, secret);
		if (!instances.containsKey(instanceKey)) {
			synchronized (instances) {
				if (!instances.containsKey(instanceKey)) {
					EventConfigCache instance = new EventConfigCache(appKey, secret);
					instances.put(instanceKey, instance);
				}
			}
		}
		return instances.get(instanceKey);
	}

	private Map<String, Map<String, JSONArray>> eventConfigs;

	public EventConfigCache(String appKey, String secret) {
		eventConfigs = new HashMap<>();
		this.appKey = appKey;
		this.secret = secret;
	}

	/**
	 * Groups entries by their "eventType" value and keeps file order within each group. An entry
	 * that is not an object, or has no eventType, is printed and skipped.
	 */
	private static Map<String, JSONArray> parseEvents(JSONArray jsonArray) {
		Map<String, JSONArray> result = new HashMap<>();

		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject event = jsonArray.getJSONObject(i);
				String eventName = event.getString("eventType");
				JSONArray eventArray = result.get(eventName);
				if (eventArray != null) {
					eventArray.put(event);
				} else {
					eventArray = new JSONArray();
					eventArray.put(event);
					result.put(eventName, eventArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	static void loadConfig(Context context, String appKey, String secret, String fileName) {
		EventConfigCache ins = getInstance(appKey, secret);
		parseConfig(context, appKey, secret, fileName, ins.eventConfigs);
	}

	private static void parseConfig(Context context, String appKey, String secret, String fileName, Map<String, Map<String, JSONArray>> configs) {
		try {
			String jsonStr = StreamUtils.readStream(context.getAssets().open(fileName));
			// Plain text is used only when mapping is enabled and not marked encrypted. Every
			// other combination, including mapping disabled, is Base64-decoded and decrypted with
			// the app key.
			if (ConfigStore.getInstance(appKey, secret).mappingEnabled && !ConfigStore.getInstance(appKey, secret).mappingEncrypted) {
				CommonUtils.logDebug(appKey, secret, "当前映射文件未加密，发布时请将" + fileName + "文件内容为进行加密~");
			} else {
				byte[] decryptBytes = Base64Util.decode(jsonStr, 0);
				jsonStr = new String(CryptoUtils.decrypt(decryptBytes, appKey));
			}
			JSONObject map = new JSONObject(jsonStr);
			Iterator iter = map.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				JSONArray events = map.getJSONArray(key);
				Map<String, JSONArray> result = parseEvents(events);
				configs.put(key, result);
			}
		} catch (Exception exception) {
			CommonUtils.logException(exception);
		}
	}

	/**
	 * Clears the map first, so pages missing from the new file disappear. loadConfig instead
	 * overwrites matching keys and keeps the rest.
	 */
	static void reloadConfig(Context context, String appKey, String secret, String fileName) {
		EventConfigCache ins = getInstance(appKey, secret);
		Map<String, Map<String, JSONArray>> configs = ins.eventConfigs;
		configs.clear();
		parseConfig(context, appKey, secret, fileName, configs);
	}

	public Map<String, Map<String, JSONArray>> getEventConfigs() {
		return eventConfigs;
	}
}
