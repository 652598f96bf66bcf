/*
 * Persists small client state in SharedPreferences. A per-app file, named from the app key and
 * secret, holds the config key, its format version and a transaction-id suffix. One file shared by
 * all instances holds the last client-info upload time. Preference names, keys and string values
 * pass through CommonUtils.encode on write and CommonUtils.decode on read.
 */
package com.netease.mcount;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mcount.util.CommonUtils;

public class PrefsStore {
	private static final String PREFS_PREFIX = CommonUtils.encode("com.netease.mcount.netease_mcount");

	private static final class PrefKeys {
		public static final String VERSION_KEY = CommonUtils.encode("version");
		public static final String CONFIG_KEY = CommonUtils.encode("config_key");
		public static final String LAST_UPLOAD_TIME_KEY = CommonUtils.encode("last_upload_client_info_time_key");
		public static final String TRANSACTION_SUFFIX_KEY = CommonUtils.encode("last_transaction_id_suffix");
	}

	/**
	 * setConfigKey stores this next to the config key; nothing in this class reads it back.
	 */
	private static final int CONFIG_VERSION = 3;

	private static final String COMMON_PREFS = CommonUtils.encode("common");
	private static final String SHARED_PREFS_NAME = PREFS_PREFIX + COMMON_PREFS;

	private Context context;
	private String appKey;
	private String secret;

	public PrefsStore(Context context, String appKey, String secret) {
		this.context = context;
		this.appKey = appKey;
		this.secret = secret;
	}

	private SharedPreferences getAppPrefs() {
		// Each app key and secret pair gets its own preferences file, so instances for different
		// apps do not share these values.
		String prefsName = PREFS_PREFIX + CommonUtils.encode(CommonUtils.buildInstanceKey(appKey, secret));
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	private SharedPreferences getCommonPrefs() {
		return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public final String getConfigKey() {
		SharedPreferences prefs = getAppPrefs();
		return CommonUtils.decode(prefs.getString(PrefKeys.CONFIG_KEY, ""));
	}

	public final void setConfigKey(String key) {
		SharedPreferences.Editor editor = getAppPrefs().edit();
		editor.putInt(PrefKeys.VERSION_KEY, CONFIG_VERSION);
		editor.putString(PrefKeys.CONFIG_KEY, CommonUtils.encode(key));
		// apply() updates the in-memory preferences at once and writes to disk asynchronously,
		// without reporting failures.
		editor.apply();
	}

	public final void setTransactionIdSuffix(int suffix) {
		SharedPreferences.Editor editor = getAppPrefs().edit();
		editor.putInt(PrefKeys.TRANSACTION_SUFFIX_KEY, suffix);
		editor.apply();
	}

	public final void setLastUploadClientInfoTime(long time) {
		SharedPreferences.Editor editor = getCommonPrefs().edit();
		editor.putString(PrefKeys.LAST_UPLOAD_TIME_KEY, CommonUtils.encode(String.valueOf(time)));
		editor.apply();
	}

	/**
	 * The time is kept as an encoded string. A value that does not decode or parse as a long,
	 * including one never stored, yields 0 rather than an exception.
	 */
	public final long getLastUploadClientInfoTime() {
		SharedPreferences prefs = getCommonPrefs();
		long result;
		try {
			result = Long.parseLong(CommonUtils.decode(prefs.getString(PrefKeys.LAST_UPLOAD_TIME_KEY, "")));
		} catch (NumberFormatException e) {
			CommonUtils.logException(e);
			result = 0;
		} catch (Exception e) {
			CommonUtils.logException(e);
			result = 0;
		}
		return result;
	}

	/**
	 * Defaults to 0 before any suffix has been stored.
	 */
	public final int getTransactionIdSuffix() {
		SharedPreferences prefs = getAppPrefs();
		return prefs.getInt(PrefKeys.TRANSACTION_SUFFIX_KEY, 0);
	}
}
