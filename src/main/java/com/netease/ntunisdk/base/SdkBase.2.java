package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.deeplink.DeepLinkHandler;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.StrUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

// com.netease.ntunisdk.base.SdkBase
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface{
	protected static final String TAG = "UniSDK Base";

	protected Context myCtx = null;

	private OnStartupListener startupListener = null;
	private OnLoginDoneListener loginListener = null;
	private OnLoginDoneListener loginDoneListener = null;
	private OnLeaveSdkListener leaveSdkListener = null;
	private OnContinueListener continueListener = null;
	private QueryRankListener queryRankListener = null;

	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();

	/**
	 * Returns true only when methodId matched one of the built-in methods; an empty methodId is
	 * logged and reported as unhandled.
	 */
	private boolean handleMethodCall(String methodId, JSONObject stringMap) {
		boolean handled = false;
		if (TextUtils.isEmpty(methodId)) {
			UniSdkUtils.w(TAG, "methodId invalid.");
		} else if ("saveClientLog".equalsIgnoreCase(methodId)) {
			this.saveClientLog(null, stringMap.toString());
			handled = true;
		} else if ("lazyDiagnose".equalsIgnoreCase(methodId)) {
			String detectModel = stringMap.optString("detect_model");
			Context context = this.myCtx;
			if (TextUtils.isEmpty(detectModel)) {
				UniSdkUtils.d("DetectHelper", "jsonStr is empty");
			} else {
				JSONObject detectJson;
				String uploadUrl;
				try {
					detectJson = new JSONObject(detectModel);
					// "scene" 优先，其次 "collect_condition"
					String scene = detectJson.optString("scene");
					if (TextUtils.isEmpty(scene)) {
						scene = detectJson.optString("collect_condition");
					}
					// A lazyDiagnose call with neither key set still counts as handled, so nothing
					// is sent and the caller does not fall through to other handlers.
					if (TextUtils.isEmpty(scene)) {
						UniSdkUtils.d("DetectHelper", "scene is empty");
						return true;
					}
					// The value moves from "scene" to "collect_condition", so the upload never
					// carries both keys.
					if (detectJson.has("scene")) {
						detectJson.remove("scene");
					}
					detectJson.put("collect_condition", scene);
					detectJson.put("user_name", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
					detectJson.put("user_id", SdkMgr.getInst().getPropStr("UIN"));
					// XM_GAMEID takes precedence over JF_GAMEID when it is non-empty.
					String gameId = SdkMgr.getInst().getPropStr("XM_GAMEID");
					detectJson.put("product",
							TextUtils.isEmpty(gameId) ? SdkMgr.getInst().getPropStr("JF_GAMEID") : gameId);
					// Seconds since the epoch, sent as a string; for example, 1700000000123 ms
					// becomes "1700000000".
					detectJson.put("push_time", "" + System.currentTimeMillis() / 1000L);
					detectJson.put("data_source", "unisdk");
					detectJson.put("os", "Android");
					detectJson.put("os_version", Build.VERSION.RELEASE);
					detectJson.put("mobile_type", Build.BRAND + " " + Build.MODEL);
					detectJson.put("network_type", NetConnectivity.getNetworkType(context));
					detectJson.put("device_id", UniSdkUtils.getDeviceUDID(context));
					detectJson.put("channel_name", SdkMgr.getInst().getChannel());
					String[] ramMemory = UniSdkUtils.getRamMemory(context);
					// Memory fields are added only when exactly two values come back, read as
					// total then available.
					if (ramMemory != null && ramMemory.length == 2) {
						detectJson.put("total_mem", ramMemory[0]);
						detectJson.put("avl_mem", ramMemory[1]);
					}
					// Only EB == 1 selects the global endpoint and adds region "2"; the default of
					// -1 and any other value pick the CN endpoint.
					if (SdkMgr.getInst().getPropInt("EB", -1) == 1) {
						detectJson.put("region", "2");
						uploadUrl = "https://detect-global.example/client/mobile_upload";
					} else {
						uploadUrl = "https://detect-cn.example/client/mobile_upload";
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UniSdkUtils.e("DetectHelper", "json parse error");
					return true;
				}
				HTTPQueue.QueueItem detectItem = HTTPQueue.NewQueueItem();
				detectItem.method = "POST";
				detectItem.url = uploadUrl;
				detectItem.bSync = Boolean.TRUE;
				detectItem.setBody(detectJson.toString());
				detectItem.transParam = "DETECT";
				// checkResend runs before the new item is added, so pending items in the queue are
				// retried first.
				HTTPQueue.getInstance("UniSDK").checkResend();
				HTTPQueue.getInstance("UniSDK").addItem(detectItem);
			}
			handled = true;
		} else if ("toApp".equalsIgnoreCase(methodId)) { // 处理游戏渠道拉起
			handled = DeepLinkHandler.handle(myCtx, stringMap);
		} else if (!sdkInstMap.containsKey("pharos") && methodId.startsWith("pharos")) {
			UniSdkUtils.d(TAG,"ntExtendFunc \u8c03\u7528\u6bcd\u5305\u706f\u5854\u63a5\u53e3\u7c7b\u7684extendFunc");
			SDKPharos.getInstance().extendFunc(stringMap.toString());
			handled = true;
		}
		return handled;
	}

	/**
	 * 读取渠道包里ID
	 * @return 渠道的ID
	 */
	private String loadDistroId() {
		try {
			BufferedReader bis = new BufferedReader(
					new InputStreamReader(myCtx.getAssets()
							.open("com.netease.apk_distro/config.json")));

			StringBuilder build = new StringBuilder();
			for (String line = bis.readLine(); line != null; line = bis.readLine()) {
				build.append(line);
			}

			JSONObject localJSONObject = new JSONObject(build.toString());
			return localJSONObject.getString("distro_id");
		} catch (IOException e) {

		} catch (JSONException localJSONException) {
		}
		return null;
	}


	/**
	 * Maps public property names to internal keys. Exact keys are checked before the MODE_ and NT_
	 * prefix rules, so MODE_HAS_CC_RECORD becomes FEATURE_HAS_CCRECORD rather than
	 * FEATURE_HAS_CC_RECORD. For example, NT_FOO becomes FOO, and a null input returns null.
	 */
	private static String translatePropKey(String prop) {
		String translatedProp = null;
		if ("UID".equals(prop)) {
			translatedProp = "UIN";
		} else if ("FULL_UID".equals(prop)) {
			translatedProp = "FULL_UIN";
		} else if ("USERINFO_REGION_ID".equals(prop)) {
			translatedProp = "region_id";
		} else if ("USERINFO_REGION_NAME".equals(prop)) {
			translatedProp = "region_name";
		} else if ("CURRENCY".equals(prop)) {
			translatedProp = "currency";
		} else if ("RATE".equals(prop)) {
			translatedProp = "rate";
		} else if ("APP_DATA".equals(prop)) {
			translatedProp = "app_data";
			//重定向国内或国外支付日志链接
		} else if ("JF_OVERSEA_FF_LOG_URL".equalsIgnoreCase(prop)) {
			translatedProp = "JF_OVERSEA_PAY_LOG_URL";
		} else if ("JF_FF_LOG_URL".equalsIgnoreCase(prop)) {
			translatedProp = "JF_PAY_LOG_URL";
		} else if ("HAS_FF_CB".equalsIgnoreCase(prop)) {
			translatedProp = "HAS_PAY_CB";
		} else if ("FF_CB_URL".equalsIgnoreCase(prop)) {
			translatedProp = "PAY_CB_URL";
		} else if ("JF_CLIENT_KEY".equalsIgnoreCase(prop)) {
			translatedProp = "JF_LOG_KEY";
		} else if ("X_LBS_TOKEN".equals(prop)) {
			translatedProp = "X-LBS-TOKEN";
		} else if ("MODE_HAS_CC_RECORD".equals(prop)) {
			translatedProp = "FEATURE_HAS_CCRECORD";
		} else if (prop != null && prop.startsWith("MODE_")) {
			// replace() rewrites every "MODE_" in the key, not only the prefix.
			translatedProp = prop.replace("MODE_", "FEATURE_");
		} else if (prop != null && prop.startsWith("NT_")) {
			translatedProp = prop.substring(3);
		} else {
			translatedProp = prop;
		}
		return translatedProp;
	}


	/**
	 * LOGIN_CALLER_THREAD == 2 delivers the callback on the GL thread; otherwise it runs on the
	 * calling thread. The client log is saved even when no listener is set.
	 */
	private void notifyLoginDone(final int code) {
		if (loginListener != null) {
			if (getPropInt("LOGIN_CALLER_THREAD", 1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						UniSdkUtils.i(TAG, "runOnGLThread, loginDone: code=" + code + ", current thread=" + Thread.currentThread().getId());
						loginListener.loginDone(code);
					}
				});
			} else {
				UniSdkUtils.i(TAG, "runOnUIThread, loginDone: code=" + code + ", current thread=" + Thread.currentThread().getId());
				loginListener.loginDone(code);
			}
		} else {
			UniSdkUtils.e(TAG, "OnLoginDoneListener not set");
		}

		JSONObject extraJson = new JSONObject();
		try {
			// A SAUTH_JSON value that is not valid JSON raises JSONException, which skips "step"
			// and "unisdk_code", so only an empty object is logged.
			if(!TextUtils.isEmpty(getPropStr("SAUTH_JSON"))){
				extraJson.putOpt("SAUTH_JSON", new JSONObject(getPropStr("SAUTH_JSON")));
			}
			extraJson.putOpt("step", "loginDone_base");
			extraJson.putOpt("unisdk_code", "" + code);
		} catch (JSONException e) {
			UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
		}

		this.saveClientLog(null, extraJson.toString());
	}


	// 查询支付订单结果
	private void queryMpayOrder(final OrderInfo orderInfo) {
		if (orderInfo == null) return;
		final String snStr = orderInfo.getOrderId();
		UniSdkUtils.i(TAG, "queryMpayResult, sn=" + snStr);
		if (TextUtils.isEmpty(snStr)) return;

		// 联运服务器URL
		String urlStr = SdkMgr.getInst().getPropStr("UNISDK_QUERYORDER_URL");//找到联运服务器URL
		if (TextUtils.isEmpty(urlStr)) {
			UniSdkUtils.e(TAG, "ConstProp.UNISDK_QUERYORDER_URL is empty");
			return;
		}

		String keyRSA = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");

		// 渠道信息
		String payChannel = SdkMgr.getInst().getPayChannelByPid(orderInfo.getProductId());

		Map<String, String> params = new TreeMap<String, String>();
		String resultUin = SdkMgr.getInst().getPropStr("UIN");
		// A UIN of "0" is treated as absent, like an empty one.
		if (TextUtils.isEmpty(resultUin) || "0".equals(resultUin)) {
			resultUin = getPropStr("GAS3_UID");
		}
		String resultUserName = SdkMgr.getInst().getPropStr("USERINFO_UID");
        String qrCodeParams = orderInfo.getQrCodeParams();
		// For web payments, the identities come from qrCodeParams instead. Missing keys there
		// become empty strings, and a parse failure keeps the earlier values.
		if(orderInfo.isWebPayment() && !TextUtils.isEmpty(qrCodeParams)){
            UniSdkUtils.d(TAG,"qrCodeParams=" + qrCodeParams);
            try {
                JSONObject jsonObject = new JSONObject(qrCodeParams);
                resultUin = jsonObject.optString("UIN");
                resultUserName = jsonObject.optString("USERINFO_UID");
            } catch (JSONException e) {
                e.printStackTrace();
                UniSdkUtils.d(TAG,"\u6570\u636eqrCodeParams json\u89e3\u6790\u9519\u8bef");
            }
        }
		// A uid or user name already on the order takes precedence and is written back onto the
		// order when it is missing.
		if (TextUtils.isEmpty(orderInfo.getUid())) {
			orderInfo.setUid(resultUin);
		} else {
			resultUin = orderInfo.getUid();
		}
		if (TextUtils.isEmpty(orderInfo.getUserName())) {
			orderInfo.setUserName(resultUserName);
		} else {
			resultUserName = orderInfo.getUserName();//使用orderInfo 中传递的实际用户uid
		}

		params.put("uid", resultUin);
		params.put("loginchannel", getMgrChannel());
		params.put("paychannel", payChannel);
		params.put("platform", SdkMgr.getInst().getPlatform());
		params.put("sn", snStr);
		params.put("state", "" + orderInfo.getOrderStatus());
		params.put("roleid", resultUserName);

		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", "" + timestamp);
		// payChannel is dereferenced here, so a null pay channel would throw.
		if (payChannel.contains("google_play")) {
			params.put("receipt", Base64.encodeToString(orderInfo.getOrderEtc().getBytes(), Base64.DEFAULT));
			params.put("sign", orderInfo.getSignature());
		}

		Map<String, String> mpayParams = getJfQueryOrderlMap(orderInfo);
		// Later instances overwrite keys from earlier ones. The merged map may be this class's own
		// returned map, and putAll modifies it.
		for (String k : sdkInstMap.keySet()) {
			Map<String, String> map = sdkInstMap.get(k).getJfQueryOrderlMap(orderInfo);
			if (mpayParams != null) {
				if (map != null) mpayParams.putAll(map);
			} else {
				mpayParams = map;
			}
		}

		if (mpayParams != null && !mpayParams.isEmpty()) {
			Set<String> paramKeys = mpayParams.keySet();
			// Extra parameters can overwrite the standard ones such as uid or sn.
			for (String key : paramKeys) {
				String value = mpayParams.get(key);
				params.put(key, value);
			}

		}

		int serverMode = SdkMgr.getInst().getPropInt("UNISDK_SERVER_MODE", 0);
		// 加密模式：记录本账号的订单并生成加密参数
		if (1 == serverMode) {

			if (TextUtils.isEmpty(keyRSA)) {
				UniSdkUtils.e(TAG, "ConstProp.UNISDK_SERVER_KEY is empty");
				return;
			}
			params.put("sdkmode", "" + serverMode);
			String sdkKey = Crypto.genAESKey();
			params.put("sdkkey", sdkKey);

			String encKey = resultUserName + "," + snStr;
			// Stored per user name as Base64 JSON. An empty or corrupt value leaves the map from
			// jsonToMapSet, or the initial empty TreeMap on exception, before this order is added.
			String ordersCreated = getSharedPrefUniSDKServer().getString("OrdersCreated_" + resultUserName, "");

			Map<String, Object> keyMap = new TreeMap<String, Object>();
			String orders_created;

			try {
				keyMap = StrUtil.jsonToMapSet(new String(Base64.decode(ordersCreated, Base64.DEFAULT), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			keyMap.put(encKey, "");
			orders_created = StrUtil.mapToJson(keyMap).toString();

			UniSdkUtils.d(TAG, "orders_created=" + orders_created);

			String base64Orders_created = Base64.encodeToString(orders_created.getBytes(), Base64.DEFAULT);

			String orders_encrypted = getSharedPrefUniSDKServer().getString("OrdersEncrypted_" + resultUserName, "");

			Map<String, Object> orders_encrypted_Map = new TreeMap<String, Object>();
			// The previous RSA-encrypted blob is nested under "encrypted", so each save wraps all
			// earlier entries.
			if (!TextUtils.isEmpty(orders_encrypted)) {
				orders_encrypted_Map.put("encrypted", orders_encrypted);
			}
			orders_encrypted_Map.put(encKey, sdkKey);
			String sdkkeyStr = StrUtil.mapToJson(orders_encrypted_Map).toString();
			String orders_rsaStr;
			try {
				orders_rsaStr = Crypto.rsaEncrypt(sdkkeyStr, keyRSA);
			} catch (Exception e) {
				UniSdkUtils.e(TAG, "queryMpayResult rsaEncrypt error:" + e);
				e.printStackTrace();
				return;
			}

			Map<String, Object> sdkaMap = new TreeMap<String, Object>();
			sdkaMap.put("roleid", resultUserName);
			sdkaMap.put("sn", snStr);
			sdkaMap.put("timestamp", timestamp);
			String sdkaStr = StrUtil.mapToJson(sdkaMap).toString();
			String sdkaStrEnc ;
			try {
				byte[] encrypted = Crypto.aesEncrypt(sdkaStr.getBytes("UTF-8"), sdkKey);
				sdkaStrEnc = Base64.encodeToString(encrypted, Base64.DEFAULT);
			} catch (Exception e) {
				e.printStackTrace();
				UniSdkUtils.e(TAG, "queryMpayResult, aesEncrypt error:" + e);
				return;
			}

			// Prefs are written only after both encryptions succeed; commit() writes
			// synchronously.
			SharedPreferences.Editor editor = getSharedPrefUniSDKServer().edit();

			editor.putString("OrdersCreated_" + resultUserName, base64Orders_created);
			editor.putString("OrdersEncrypted_" + resultUserName, orders_rsaStr);
			editor.putString(encKey, sdkaStrEnc);
			editor.commit();
		}

		UniSdkUtils.d(TAG, String.format("/queryorder url=%s, bodyPairs=%s", urlStr, params));

		HTTPQueue.QueueItem queueItem = HTTPQueue.NewQueueItem();
		queueItem.method = "POST";
		queueItem.url = urlStr;
		queueItem.bSync = true;
		// Up to 50 retries. The callback returns false only on code 200, which stops resending; an
		// empty result or any other code asks for a retry.
		queueItem.leftRetry = 50;
		queueItem.setBody(params);
		queueItem.keyRSA = keyRSA;
		queueItem.transParam = "UNISDK_QUERYORDER_URL";
		queueItem.callback = new HTTPCallback() {
			@Override
			public boolean processResult(String result, String transParam) {
				UniSdkUtils.i(TAG, String.format("processResult result=%s, transParam=%s", result, transParam));
				if (TextUtils.isEmpty(result)) {
					return true;
				}
				try {
					JSONObject json = new JSONObject(result);
					int code = json.optInt("code");
					if (200 == code) {
						UniSdkUtils.i(TAG, "/queryorder success");
						// The mode is read again at response time, so a change made after queuing
						// affects verification.
						if (1 == SdkMgr.getInst().getPropInt("UNISDK_SERVER_MODE", 0)) {
							SdkMgr.getInst().ntVerifyOrder();
						}
						SdkBase.this.ntConsume(orderInfo);
						return false;
					}
					UniSdkUtils.e(TAG, "/queryorder failed\uff0ccode=" + code);
				} catch (Exception Ex) {
					Ex.printStackTrace();
				}
				return true;
			}
		};
		HTTPQueue.getInstance("PAY").checkResend();
		HTTPQueue.getInstance("PAY").addItem(queueItem);


	}

}
