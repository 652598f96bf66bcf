/*
 * Talks to the analytics server for one app key and secret. fetchConfig sends query parameters to
 * "/config" and turns the returned "config" object into a ConfigStore.ConfigData. postClientInfo
 * and postEvents send JSON bodies to "/client_info" and "/record", each carrying one encrypted
 * payload field. The base URL and the optional ids and channels are read from the shared
 * ConfigStore instance on every call, so a change there applies to the next request. A response
 * counts as success only when the HTTP status is 200 or 201 and the body's "code" is 0; every
 * other response, and any transport or JSON failure while handling one, is raised as ApiException.
 */
package com.netease.mcount;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mcount.model.EventRecord;
import com.netease.mcount.dns.HttpClient;
import com.netease.mcount.dns.HttpParam;
import com.netease.mcount.dns.HttpRequest;
import com.netease.mcount.dns.NameValue;
import com.netease.mcount.util.CommonUtils;
import com.netease.mcount.util.CryptoUtils;
import com.netease.mcount.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	/**
	 * Holds the server's "description", a transport or JSON error text, or an empty string when
	 * the status code alone failed. The text is kept only in the public message field and both
	 * constructors call the no-argument super(), so getMessage() returns null.
	 */
	public static final class ApiException extends Exception {
		public String message;

		public ApiException() {
			super();
			this.message = "";
		}

		public ApiException(String message) {
			this.message = message;
		}
	}

	private Context context;
	private String appKey;
	private String secret;
	private String deviceId;

	public ApiClient(Context context, String appKey, String secret) {
		this.context = context;
		this.appKey = appKey;
		this.secret = secret;
		// The device id is read once here and reused for every request this client makes.
		this.deviceId = DeviceInfo.getDeviceId(context);
	}

	/**
	 * Fills the fields that both POST bodies share. Optional ids and channels are skipped only
	 * when null, so an empty string is still sent; fetchConfig instead drops empty values through
	 * TextUtils.isEmpty.
	 */
	private void addCommonParams(JSONObject params) throws JSONException {
		params.put("api_ver", 2);
		params.put("app_key", appKey);
		params.put("device_id", deviceId);
		ConfigStore store = ConfigStore.getInstance(appKey, secret);
		if (store.appUniqueId != null) {
			params.put("app_unique_id", store.appUniqueId);
		}
		if (store.appChannel != null) {
			params.put("app_channel", store.appChannel);
		}
		if (store.loginChannel != null) {
			params.put("login_channel", store.loginChannel);
		}
		params.put("sdk_version", "a1.2.0");
	}

	/**
	 * An event is kept only if it is non-null, has a key that is not blank after trimming, and has
	 * a positive timestamp. For example, key " " or timestamp 0 is dropped silently.
	 */
	private static boolean isValidEvent(EventRecord event) {
		if (event == null)
			return false;
		if (event.getKey() == null)
			return false;
		if (event.getKey().trim().equals(""))
			return false;
		if (event.getTimestamp() <= 0)
			return false;
		return true;
	}

	/**
	 * Required fields are read with get*, so a single missing one throws JSONException and
	 * fetchConfig rejects the whole config. exclude_keys, log_level and timestamp are optional and
	 * have defaults.
	 */
	private static ConfigStore.ConfigData parseConfig(JSONObject response) throws JSONException {
		ConfigStore.ConfigData config = new ConfigStore.ConfigData();
		config.enabled = response.getBoolean("enabled");
		// The server value is multiplied by 1000, so 60 becomes 60000. expire_time below is stored
		// without scaling.
		config.uploadInterval = response.getInt("upload_interval") * 1000;
		config.uploadOnlyWifi = response.getBoolean("upload_only_wifi");
		config.uploadBatch = response.getInt("upload_batch");
		config.maxCacheItems = response.getInt("max_cache_items");
		config.maxItemsOneRound = response.getInt("max_items_one_round");
		config.expireTime = response.getLong("expire_time");
		config.excludeKeys = new ArrayList<>();
		JSONArray keys = response.optJSONArray("exclude_keys");
		if (keys != null) {
			for (int i = 0; i < keys.length(); i++) {
				config.excludeKeys.add(keys.getString(i));
			}
		}
		config.baseTransactionId = response.getString("base_transaction_id");
		config.logLevel = response.optString("log_level", LogLevel.DISABLED.name());
		// A missing timestamp defaults to the current time in whole seconds: 12345678 ms gives
		// 12345.
		config.timestamp = response.optLong("timestamp", System.currentTimeMillis() / 1000);
		return config;
	}

	private HashMap<String, String> buildHeaders() {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Content-type", "application/x-www-form-urlencoded");
		return headers;
	}

	/**
	 * Invalid events are skipped instead of failing the batch. The result can therefore be shorter
	 * than the input, or empty, and postEvents treats an empty result as nothing to send.
	 */
	private JSONArray buildEventArray(List<EventRecord> events) {
		if (events == null || events.size() < 1) {
			return new JSONArray();
		}
		JSONArray eventArray = new JSONArray();
		for (EventRecord event : events) {
			if (isValidEvent(event)) {
				eventArray.put(buildEventJson(event));
			}
		}
		return eventArray;
	}

	/**
	 * install_time is divided by 1000, so 1500000 becomes 1500, while timestamp is sent unchanged.
	 * If a put fails, the error is logged and the partly filled object is still returned and sent.
	 */
	private JSONObject buildEventJson(EventRecord event) {
		JSONObject eventObject = new JSONObject();
		try {
			eventObject.put("key", event.getKey());
			eventObject.put("timestamp", event.getTimestamp());
			eventObject.put("carrier", event.getCarrier());
			eventObject.put("network_type", event.getNetworkType());
			eventObject.put("vpn", event.getVpn());
			eventObject.put("install_time", event.getInstallTime() / 1000);
			if (event.segmentation != null) {
				eventObject.put("segmentation", event.getSegmentation());
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return eventObject;
	}

	/**
	 * Builds its request from query parameters rather than addCommonParams. It adds sub_app_key
	 * and a fixed gdpr value of 0, which the POST calls do not send.
	 */
	public ConfigStore.ConfigData fetchConfig() throws ApiException {
		ConfigStore store = ConfigStore.getInstance(appKey, secret);
		String url = store.getBaseUrl() + "/config";

		ArrayList<NameValue> params = new ArrayList<>();
		params.add(new HttpParam("api_ver", String.valueOf(2)));
		params.add(new HttpParam("app_key", appKey));
		if (!TextUtils.isEmpty(store.subAppKey)) {
			params.add(new HttpParam("sub_app_key", store.subAppKey));
		}
		params.add(new HttpParam("sdk_version", "a1.2.0"));
		params.add(new HttpParam("device_id", deviceId));
		if (!TextUtils.isEmpty(store.appUniqueId)) {
			params.add(new HttpParam("app_unique_id", store.appUniqueId));
		}
		if (!TextUtils.isEmpty(store.appChannel)) {
			params.add(new HttpParam("app_channel", store.appChannel));
		}
		if (!TextUtils.isEmpty(store.loginChannel)) {
			params.add(new HttpParam("login_channel", store.loginChannel));
		}
		params.add(new HttpParam("gdpr", String.valueOf(0)));

		HttpClient.HttpResponse response = null;
		try {
			CommonUtils.logDebug(appKey, secret, "fetch: " + url);
			// The first argument 0 selects the request kind used by HttpClient. Both connect and
			// read timeouts are 30 seconds.
			response = HttpClient.execute(new HttpRequest(
					0,
					url,
					null,
					params
			).setConnectTimeout(30000).setReadTimeout(30000));

			CommonUtils.logDebug(appKey, secret, "fetch resp: " + new String(response.body));

			// Only 200 and 201 count as HTTP success; any other status throws an ApiException with
			// an empty message.
			if (response.statusCode == 200 || response.statusCode == 201) {
				JSONObject jsonResponse = new JSONObject(new String(response.body));
				// A body code other than 0 means the server rejected the request. Its description,
				// or an empty string if there is none, becomes the exception message.
				if (jsonResponse.getInt("code") != 0) {
					String message = jsonResponse.optString("description");
					throw new ApiException(message);
				}
				// A missing config object or required field throws JSONException, which the catch
				// below maps to ApiException.
				return parseConfig(jsonResponse.getJSONObject("config"));
			} else {
				throw new ApiException();
			}
		} catch (HttpClient.HttpException e) {
			CommonUtils.logDebug(appKey, secret, "fetch resp failed: " + e.getDetail());
			throw new ApiException(e.getMessage());
		} catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}

	/**
	 * Collects device details, encrypts them as one string field and posts them with the common
	 * fields. ua is stored as given, and JSONObject.put removes the key when the value is null.
	 */
	public void postClientInfo(String ua) throws ApiException {
		ConfigStore store = ConfigStore.getInstance(appKey, secret);
		String url = store.getBaseUrl() + "/client_info";

		JSONObject params = new JSONObject();
		try {
			addCommonParams(params);
			JSONObject clientInfo = new JSONObject();
			clientInfo.put("os", DeviceInfo.getPlatform());
			clientInfo.put("os_version", DeviceInfo.getOsVersion());
			clientInfo.put("resolution", DeviceInfo.getResolution(context));
			clientInfo.put("brand", DeviceInfo.getBrand());
			clientInfo.put("device_model", DeviceInfo.getModel());
			clientInfo.put("root", DeviceInfo.isDeviceRooted());
			clientInfo.put("os_language", DeviceInfo.getLocale());
			clientInfo.put("app_language", DeviceInfo.getDefaultLocale());
			clientInfo.put("font", DeviceInfo.getReservedValue(context));
			clientInfo.put("font_size", DeviceInfo.getFontScale());
			clientInfo.put("ua", ua);
			clientInfo.put("dpi", DeviceInfo.getScreenDensity(context));
			CommonUtils.logDebug(appKey, secret, "postClientInfo : clientInfo = " + clientInfo);

			params.put("client_info", CryptoUtils.encrypt(clientInfo.toString()));
		} catch (JSONException e) {
			CommonUtils.logException(e);
			return;
		}

		HttpClient.HttpResponse response = null;
		try {
			CommonUtils.logDebug(appKey, secret, "fetch: " + url + "\n" + params);
			response = HttpClient.execute(
					url,
					buildHeaders(),
					params,
					30000,
					30000);
			CommonUtils.logDebug(appKey, secret, "fetch resp: " + new String(response.body));

			if (response.statusCode == 200 || response.statusCode == 201) {
				JSONObject jsonResponse = new JSONObject(new String(response.body));
				if (jsonResponse.getInt("code") != 0) {
					String message = jsonResponse.optString("description");
					throw new ApiException(message);
				}
			} else {
				throw new ApiException();
			}
		} catch (HttpClient.HttpException e) {
			CommonUtils.logDebug(appKey, secret, "fetch resp failed: " + e.getDetail());
			throw new ApiException(e.getMessage());
		} catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}

	/**
	 * Nothing is sent, and no exception is thrown, when no event passes isValidEvent.
	 */
	public void postEvents(List<EventRecord> events) throws ApiException {
		ConfigStore store = ConfigStore.getInstance(appKey, secret);
		String url = store.getBaseUrl() + "/record";
		JSONArray eventArray = buildEventArray(events);
		if (eventArray.length() < 1) {
			return;
		}
		JSONObject params = new JSONObject();
		try {
			addCommonParams(params);
			CommonUtils.logDebug(appKey, secret, "postEvents : size = " + eventArray.length() + "; events = " + eventArray);
			// The whole event array is encrypted into one string, so the server receives a single
			// events field whatever the batch size.
			params.put("events", CryptoUtils.encrypt(eventArray.toString()));
		} catch (JSONException e) {
			CommonUtils.logException(e);
			return;
		}
		HttpClient.HttpResponse response = null;
		try {
			CommonUtils.logDebug(appKey, secret, "fetch: " + url + "\n" + params);
			response = HttpClient.execute(
					url,
					buildHeaders(),
					params,
					30000,
					30000);
			CommonUtils.logDebug(appKey, secret, "fetch resp: " + new String(response.body));

			if (response.statusCode == 200 || response.statusCode == 201) {
				JSONObject jsonResponse = new JSONObject(new String(response.body));
				if (jsonResponse.getInt("code") != 0) {
					String message = jsonResponse.optString("description");
					throw new ApiException(message);
				}
			} else {
				throw new ApiException();
			}
		} catch (HttpClient.HttpException e) {
			CommonUtils.logDebug(appKey, secret, "fetch resp failed: " + e.getDetail());
			// Unlike the other two calls, this one does not pass on the transport error text, so
			// the ApiException carries an empty message.
			throw new ApiException();
		} catch (JSONException e) {
			throw new ApiException(e.getMessage());
		}
	}
}
