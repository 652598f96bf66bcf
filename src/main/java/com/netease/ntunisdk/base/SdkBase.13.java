package com.netease.ntunisdk.base;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPCallback;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import org.json.JSONException;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	private static final String TAG = "UniSDK Base";

	private OnStartupListener startupListener = null;
	private OnOrderCheckListener orderListener = null;
	private OnLeaveSdkListener leaveSdkListener = null;
	private OnContinueListener continueListener = null;
	private QueryRankListener queryRankListener = null;
	private OnExtendFuncListener extendFuncListener = null;

	private Map<String, String> propMap = new HashMap<String, String>();

	/**
	 * Handles the /consumeorder reply: verifies it, ships orders listed under "success", and
	 * updates the per-role order caches in shared preferences. Every path ends by returning false;
	 * exceptions are logged, never rethrown.
	 */
	private final class ConsumeOrderCallback implements HTTPCallback {
		public ConsumeOrderCallback() {}

		@Override
		public final boolean processResult(String result, final String transParam) {
			UniSdkUtils.d(TAG, "VerifyOrderCallback result=" + result + ", transParam=" + transParam);
			if (TextUtils.isEmpty(result)) return false;

			SharedPreferences.Editor spe;

			try {
				Map<String, Object> mapDict = new TreeMap<String, Object>();
				mapDict = StrUtil.jsonToMapSet(result);

				Integer code = (int)mapDict.get("code");
				if (200 == code) {
					final String roleid = (String)mapDict.get("roleid");
					final String orderRoleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
					if (!roleid.equals(orderRoleid)) {
						UniSdkUtils.e(TAG, String.format("roleid mismatch %s<>%s", roleid, orderRoleid));
						return false;
					}

					final String privateparam = (String)mapDict.get("privateparam");
					if (!transParam.equals(privateparam)) {
						UniSdkUtils.e(TAG, String.format("VerifyOrderCallback verify privateparam failed: %s<>%s", transParam, privateparam));
						return false;
					}

					final String strSuccess = (String)mapDict.get("success");
					final String strExpired = (String)mapDict.get("expired");
					final String strInvalid = (String)mapDict.get("invalid");
					final String encryptedOld = (String)mapDict.get("encryptedold");
					final String encryptedNew = (String)mapDict.get("encryptednew");
					final String sign = (String)mapDict.get("sign");
					// The signed text joins fields in this fixed order with raw values; changing
					// order or adding encoding makes rsaVerify fail against the server key.
					final String signOrigin = "code=" + code + "&roleid=" + roleid +
							"&success=" + strSuccess + "&expired=" + strExpired + "&invalid=" + strInvalid +
							"&encryptedold=" + encryptedOld + "&encryptednew=" + encryptedNew +
							"&privateparam=" + privateparam;
					final String publicKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
					if (!Crypto.rsaVerify(signOrigin.getBytes("UTF-8"), sign, publicKey)) {
						UniSdkUtils.e(TAG, "VerifyOrderCallback rsaVerify failed");
						return false;
					}

					// result is reused as scratch for each decoded bucket; "success", "expired"
					// and "invalid" each hold Base64 JSON objects keyed by order id.
					result = new String(Base64.decode(strSuccess, Base64.DEFAULT), "UTF-8");
					Map<String, Object> mapSuccess = new TreeMap<String, Object>();
					try {
						mapSuccess = StrUtil.jsonToMapSet(result);
					} catch (JSONException e) {
						UniSdkUtils.e(TAG, "VerifyOrderCallback, jsonToMapSet error:" + e + ", strSuccess=" + result);
						e.printStackTrace();
						return false;
					}

					result = new String(Base64.decode(strExpired, Base64.DEFAULT), "UTF-8");
					Map<String, Object> mapExpired = new TreeMap<String, Object>();
					try {
						mapExpired = StrUtil.jsonToMapSet(result);
					} catch (JSONException e) {
						UniSdkUtils.e(TAG, "VerifyOrderCallback, jsonToMapSet error:" + e + ", strExpired=" + result);
						e.printStackTrace();
						return false;
					}

					result = new String(Base64.decode(strInvalid, Base64.DEFAULT), "UTF-8");
					Map<String, Object> mapInvalid = new TreeMap<String, Object>();
					try {
						mapInvalid = StrUtil.jsonToMapSet(result);
					} catch (JSONException e) {
						UniSdkUtils.e(TAG, "VerifyOrderCallback, jsonToMapSet error:" + e + ", strInvalid=" + result);
						e.printStackTrace();
						return false;
					}

					// Gathers every order id the server settled, whatever the outcome, so each one
					// is dropped from the local caches below.
					Set<String> setOrder = new TreeSet<String>();

					for (Map.Entry<String, Object> entry : mapSuccess.entrySet()) {
						String orderID = entry.getKey();
						TreeMap<String, String> mapOrder = (TreeMap<String, String>)entry.getValue();

						setOrder.add(orderID);

						final String productID = mapOrder.get("bid");
						final String orderNum = mapOrder.get("sn");
						
						UniSdkUtils.d(TAG, String.format("VerifyOrderCallback, order to ship, id:%s, info:%s", orderID, entry.getValue()));
						final OrderInfo info = new OrderInfo(productID);
						info.setOrderId(orderNum);
						// ORDER_CALLER_THREAD 2 delivers orderConsumeDone on the GL thread; any
						// other value, default 1, calls it on this callback's thread.
						if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
							runOnGLThread(new Runnable() {
								@Override
								public final void run() {
									orderListener.orderConsumeDone(info);
								}
							});
						} else {
							orderListener.orderConsumeDone(info);
						}
					}

					for (Map.Entry<String, Object> entry : mapExpired.entrySet()) {
						String orderID = entry.getKey();
						TreeMap<String, String> mapOrder = (TreeMap<String, String>)entry.getValue();

						UniSdkUtils.d(TAG, String.format("VerifyOrderCallback, order expired, id:%s, info:%s", orderID, mapOrder));

						setOrder.add(orderID);
					}

					for (Map.Entry<String, Object> entry : mapInvalid.entrySet()) {
						String orderID = entry.getKey();
						TreeMap<String, String> mapOrder = (TreeMap<String, String>)entry.getValue();

						UniSdkUtils.d(TAG, String.format("VerifyOrderCallback, order invalid, id:%s, info:%s", orderID, mapOrder));

						setOrder.add(orderID);
					}

					// If the stored token matches encryptedold, no order was made locally during
					// the request, so the server's encryptednew can replace it as is.
					String oldEncryptedOld = getSharedPrefUniSDKServer().getString("OrdersEncrypted_" + roleid, "");
					if (oldEncryptedOld.equals(encryptedOld)) {
						UniSdkUtils.i(TAG, "no order created when calling /consumeorder");
						spe = getSharedPrefUniSDKServer().edit().putString("OrdersEncrypted_" + roleid, encryptedNew);
					} else {
						// Otherwise a newer local state exists; wrap the old token with the
						// settled ids and encrypt it again, so neither the new orders nor the
						// settled ones are lost.
						UniSdkUtils.w(TAG, "order created when calling /consumeorder");
						Map<String, Object> oldEncryptedNew = new TreeMap<String, Object>();
						if (!TextUtils.isEmpty(oldEncryptedOld)) oldEncryptedNew.put("encrypted", oldEncryptedOld);
						for (String orderIDA : setOrder) {
							oldEncryptedNew.put(orderIDA, "");
						}
						String m2j = StrUtil.mapToJson(oldEncryptedNew).toString();

						try {
							m2j = Crypto.rsaEncrypt(m2j, publicKey);
						} catch (Exception e) {
							UniSdkUtils.e(TAG, "VerifyOrderCallback rsaEncrypt error:" + e);
							e.printStackTrace();
							return false;
						}
						spe = getSharedPrefUniSDKServer().edit().putString("OrdersEncrypted_" + roleid, m2j);
					}
					// Committed before the OrdersCreated cleanup, so the token update persists
					// even if that cleanup throws.
					spe.commit();

					// OrdersCreated is Base64 JSON keyed by order id. An empty or undecodable
					// value leaves an empty map, so cleanup still runs.
					String oldOrderCreated = getSharedPrefUniSDKServer().getString("OrdersCreated_" + roleid, "");
					Map<String, Object> oldOrderDict = new TreeMap<String, Object>();
					try {
						oldOrderDict = StrUtil.jsonToMapSet(new String(Base64.decode(oldOrderCreated, Base64.DEFAULT), "UTF-8"));
					} catch (final JSONException e) {
						e.printStackTrace();
					}
					SharedPreferences.Editor spea = getSharedPrefUniSDKServer().edit();
					for (String orderIDA : setOrder) {
						oldOrderDict.remove(orderIDA);
						// Each order also has its own preference entry named by the bare order id;
						// it is removed alongside the map entry.
						spea.remove(orderIDA);
					}
					spea.commit();
					String newOrderCreated = StrUtil.mapToJson(oldOrderDict).toString();
					String newOrderCreated64 = Base64.encodeToString(newOrderCreated.getBytes(), Base64.DEFAULT);
					// Committed by the shared commit after the branch.
					spe = getSharedPrefUniSDKServer().edit().putString("OrdersCreated_" + roleid, newOrderCreated64);
				} else if (430 == code) {
					final String roleid = (String)mapDict.get("roleid");

					String oldOrderCreated = getSharedPrefUniSDKServer().getString("OrdersCreated_" + roleid, "");
					Map<String, Object> oldOrderDict = new TreeMap<String, Object>();
					try {
						oldOrderDict = StrUtil.jsonToMapSet(new String(Base64.decode(oldOrderCreated, Base64.DEFAULT), "UTF-8"));
					} catch (final JSONException e) {
						e.printStackTrace();
					}

					spe = getSharedPrefUniSDKServer().edit();
					for (Map.Entry<String, Object> entry : oldOrderDict.entrySet()) {
						spe.remove(entry.getKey());
					}
					spe.putString("OrdersCreated_" + roleid, "");
					spe.putString("OrdersEncrypted_" + roleid, "");
				} else {
					return false;
				}

				// Commits the editor built by whichever branch ran; other codes have already
				// returned.
				spe.commit();
			} catch(final Exception e) {
				UniSdkUtils.e(TAG, "/consumeorder processResult error:" + e);
				e.printStackTrace();
			}
			return false;
		}
	}

}
