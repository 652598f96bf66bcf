/*
 * Collects device, app and network attributes as static lookups. Many methods catch failures, log
 * them through CommonUtils and return a fallback instead, such as an empty string, 0, "-1" or
 * "10001". The methods are independent except getDeviceId, which calls getSerialNumber, then
 * getSerialNumberApi28 and hasPermission, and keeps its hashed result in a static field. Several
 * methods branch on Build.VERSION.SDK_INT so that newer and older platform APIs give comparable
 * values.
 */
package com.netease.mcount.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Gives the default display's width and height in pixels, e.g. "1080x2340". Any failure,
	 * including a null WindowManager, is logged and yields "".
	 */
	public static String getResolution(final Context context) {
		String resolution = "";
		try {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			resolution = dm.widthPixels + "x" + dm.heightPixels;
		} catch (Throwable e) {
			CommonUtils.log("Device resolution cannot be determined");
		}
		return resolution;
	}

	public static float getScreenDensity(final Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Returns a millisecond timestamp from the app's own PackageInfo, or 0 when the package lookup
	 * fails.
	 */
	public static long getAppInstallTime(final Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (Build.VERSION.SDK_INT >= 9) {
				return pi.lastUpdateTime;
			} else {
				return pi.firstInstallTime;
			}
		} catch (PackageManager.NameNotFoundException e) {
			CommonUtils.logException(e);
		}
		return 0;
	}

	/**
	 * Tri-state result: "1" means the active network is a VPN, "0" means it is not, and "-1" means
	 * ACCESS_NETWORK_STATE is missing or the query threw.
	 */
	public static String getVpnStatus(final Context context) {
		if (CommonUtils.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isVpn;
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
					// On M and above, a null capabilities object, for example when no network is
					// active, counts as "0".
					isVpn = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
				} else {
					// Below M, a null legacy VPN NetworkInfo throws NullPointerException, which
					// the catch turns into "-1".
					isVpn = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN).isConnectedOrConnecting();
				}
			} catch (Exception e) {
				CommonUtils.log("VPN status unknown");
				return "-1";
			}
			return isVpn ? "1" : "0";
		} else {
			return "-1";
		}
	}

	/**
	 * Joins the language and country of the default locale with a dash, e.g. "en-US". A locale
	 * with no country gives "en-".
	 */
	public static String getDefaultLocale() {
		Locale locale = Locale.getDefault();
		StringBuilder sb = new StringBuilder();
		sb.append(locale.getLanguage());
		sb.append("-");
		sb.append(locale.getCountry());
		return sb.toString();
	}

	public static String getCarrierName(final Context context) {
		String operator = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// CDMA phones report the SIM operator and other phone types report the registered network
		// operator. A missing telephony service or PHONE_TYPE_NONE skips both.
		if (tm!=null && tm.getPhoneType()!=TelephonyManager.PHONE_TYPE_NONE) {
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				operator = tm.getSimOperator();
			} else {
				operator = tm.getNetworkOperator();
			}

		}
		if (TextUtils.isEmpty(operator)) {
			operator = "";
			CommonUtils.log("No carrier found");
		}
		return operator;
	}

	/**
	 * Reads the system-wide font scale by reflection on
	 * ActivityManagerNative.getDefault().getConfiguration(), copied into a fresh Configuration.
	 * Any reflection failure is logged and returns 0, which callers must treat as unknown rather
	 * than as a real scale.
	 */
	public static float getFontScale() {

		try {
			Configuration config = new Configuration();
			Class activityManagerNative = Class
					.forName("android.app.ActivityManagerNative");
			Object iActMag = activityManagerNative.getMethod("getDefault")
					.invoke(activityManagerNative);
			Class iActMagClazz = iActMag.getClass();
			Method method = iActMagClazz.getMethod("getConfiguration");
			config.updateFrom((Configuration) method.invoke(iActMag));
			return config.fontScale;
		} catch (Exception e) {
			CommonUtils.logException(e);
			return 0;
		}
	}
	

	/**
	 * Filled by the first getDeviceId call that completes and never cleared, so later calls skip
	 * every lookup.
	 */
	private static String cachedDeviceId;
	public static final String getDeviceId(final Context context) {
		if (cachedDeviceId != null) return cachedDeviceId;

		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String deviceId = androidId;

		// ANDROID_ID is used only if it is non-empty, has at least 15 characters and is not the
		// one excluded constant. Otherwise the serial number is tried instead.
		if (androidId != null && !androidId.equals("")
				&& !androidId.equals("9774d56d682e549c") && androidId.length() >= 15) {

			deviceId = "ANDROID_ID_4_LOGIN:" + androidId;

		} else if (Build.VERSION.SDK_INT >= 9) {

			// getSerialNumber returns null for unusable serials, and this falls through to the
			// fixed null marker below.
			String serial = getSerialNumber(context);

			if (serial != null) {
				deviceId = "BUILD_SERIAL_4_LOGIN:" + serial;
			} else {
				deviceId = null;
			}

		}

		// Devices with no usable identifier still get a hash, but all of them share the same one.
		if (deviceId == null) deviceId = "NULL_ID_4_LOGIN: (null)";

		// The prefix records which source was used, so the same raw value from different sources
		// hashes differently. The bytes are digested and hex-encoded, and getBytes uses the
		// platform default charset.
		cachedDeviceId = CommonUtils.toHexString(CommonUtils.digest(deviceId.getBytes()));

		return cachedDeviceId;

	}
	
	/**
	 * Returns "10000" for Wi-Fi and "10001" for no network or an unknown one. For cellular it
	 * returns the active network's numeric subtype, e.g. "13". Wi-Fi takes priority when both are
	 * connected or connecting.
	 */
	public static String getNetworkType(Context ctx) {
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null) {
			return "10001";
		}
		NetworkInfo activeInfo = null;
		try {
			activeInfo = connManager.getActiveNetworkInfo();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
        if ((activeInfo == null) || (!activeInfo.isAvailable())) {
            return "10001";
        }

        // wifi
        NetworkInfo workInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (workInfo != null) {
        	NetworkInfo.State state = workInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                // wifi is highest priority
                return "10000";
            }
        }

        // cellular
        NetworkInfo cellInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (cellInfo != null) {
            NetworkInfo.State state = cellInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                // The subtype comes from the active network info, not from cellInfo.
                return String.valueOf(activeInfo.getSubtype());
            }
        }

		return "10001";
	}
	
	/**
	 * Checks the two listed su locations in order. It returns true only if a file exists there and
	 * its listing passes isSuBinary. Errors count as not rooted.
	 */
	public static boolean isDeviceRooted() {
		try {
			File file = new File("/system/bin/su");
			if (file.exists()) {
				if (DeviceInfo.isSuBinary("/system/bin/su"))
					return true;
			}
			file = new File("/system/xbin/su");
			if (file.exists()) {
				if (DeviceInfo.isSuBinary("/system/xbin/su"))
					return true;
			}
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		return false;
	}

	private static boolean isSuBinary(String path) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("ls -l " + path);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = in.readLine();
			if (line != null && line.length() >= 4) {
				// In an ls -l line such as "-rwsr-xr-x", index 3 is the owner-execute column: 's'
				// means setuid and 'x' means executable.
				char flag = line.charAt(3);
				if (flag == 's' || flag == 'x') {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			CommonUtils.logException(e);
			return false;
		} finally {
			if (process != null) {
				// The child process is destroyed in finally so it is released on every path,
				// including the early returns.
				process.destroy();
			}
		}
	}


	public static String getPlatform() {
		return "Android";
	}



	/**
	 * Same "language-country" format as getDefaultLocale, but on N and above it takes the first
	 * entry of the default LocaleList.
	 */
	public static String getLocale(){

		Locale locale;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale=LocaleList.getDefault().get(0);
		}else{
			locale=Locale.getDefault();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(locale.getLanguage());
		sb.append("-");
		sb.append(locale.getCountry());
		return sb.toString();
	}



	public static String getReservedValue(Context context){

		String reserved="";

		return reserved;

	}

	/**
	 * On SDK 17 and above the static default is read without creating a view. Older builds create
	 * a throwaway WebView and lock it down before reading its user agent string. Errors while
	 * configuring are logged and leave "", but a failing WebView constructor sits outside the try
	 * and propagates.
	 */
	public static String getUserAgent(final Context context){
		String userAgent = "";
		if (Build.VERSION.SDK_INT >= 17) {
			userAgent = WebSettings.getDefaultUserAgent(context);
		} else {
			WebView webview = new WebView(context);
			try {
				webview.getSettings().setAllowFileAccess(false);
				if (Build.VERSION.SDK_INT >= 16) {
					webview.getSettings().setAllowFileAccessFromFileURLs(false);
					webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
				}
				webview.getSettings().setJavaScriptEnabled(false); // disables
				// JavaScript
				webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(
						false); // disables window.open()
				webview.removeJavascriptInterface("searchBoxJavaBridge_");
				webview.removeJavascriptInterface("accessibility");
				webview.removeJavascriptInterface("accessibilityTraversal");
				userAgent = webview.getSettings().getUserAgentString();
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
		return userAgent;
	}

	/**
	 * Reads Build.getSerial() on API 28 and above, or Build.SERIAL on older builds. It rejects
	 * null values, values shorter than 10 characters and all-zero values, so "0000000000" gives
	 * null.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static String getSerialNumber(Context context) {
	    String serial;

		if (Build.VERSION.SDK_INT >= 28) {
			serial = getSerialNumberApi28(context);
		} else {
			serial = Build.SERIAL;
		}

		if (serial == null) return null;

		if (serial.length() < 10) return null;

		if (serial.replace("0", "").equals("")) return null;

		return serial;

	}

	@TargetApi(Build.VERSION_CODES.P)
	private static String getSerialNumberApi28(Context context) {
		try {
			// Without READ_PHONE_STATE this returns null, and a thrown SecurityException also
			// yields null.
			if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				final String sn = Build.getSerial();
				return sn;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Any exception, including a failed package lookup, counts as not granted.
	 */
	private static boolean hasPermission(Context context, final String permission) {
		try {
			// the check depends on the app's target SDK, not the device's SDK
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M ?
					ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED :
					PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			return false;
		}
	}
	
}
