package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for one channel SDK. Sub-SDKs are kept in sdkInstMap, and their pay pairs are merged into
 * this SDK's order request.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface
{
	private static final String TAG = "UniSDK Base";
	protected Context myCtx = null;

    PayChannelManager payChannelManager;

    protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	private Map<String, String> extraParams = new HashMap<String, String>();

	static void createOrder(SdkBase base, OrderInfo info) {
		UniSdkUtils.i(TAG, "createOrder");
		String url = base.getPropStr("UNISDK_CREATEORDER_URL");
		if (TextUtils.isEmpty(url)) {
			UniSdkUtils.e(TAG, "ConstProp.UNISDK_CREATEORDER_URL is empty");
			info.setOrderStatus(3);
			info.setOrderErrReason("create order fail");
			base.checkOrderDone(info);
			return;
		}

		String uin = base.getPropStr("UIN");
		// A UIN that is empty or "0" counts as not logged in to the channel, so GAS3_UID is used
		// as the uid instead.
		String uid = TextUtils.isEmpty(uin) || "0".equals(uin) ? base.getPropStr("GAS3_UID") : uin;
		String roleId = base.getPropStr("USERINFO_UID");
		String serverId = base.getPropStr("USERINFO_HOSTID");
		String roleName = base.getPropStr("USERINFO_NAME");
		String roleLevel = base.getPropStr("USERINFO_GRADE");
		String extInfo = base.getPropStr("UNISDK_EXT_INFO");
		String aid = "" + base.getPropInt("USERINFO_AID", -1);

		// web payments carry the user's identity in the QR code parameters
		String qrCodeParams = info.getQrCodeParams();
		// For a web payment, the QR code JSON replaces the local identity fields. A key missing
		// from the JSON becomes "" through optString. A parse error keeps the local values that
		// were already read.
		if (info.isWebPayment() && !TextUtils.isEmpty(qrCodeParams)) {
			UniSdkUtils.d(TAG, "qrCodeParams=" + qrCodeParams);
			try {
				JSONObject qrJson = new JSONObject(qrCodeParams);
				uid = qrJson.optString("UIN");
				roleId = qrJson.optString("USERINFO_UID");
				serverId = qrJson.optString("USERINFO_HOSTID");
				roleName = qrJson.optString("USERINFO_NAME");
				// The aid is replaced only when the QR code carries a non-zero aid, so a missing
				// or zero aid keeps the local one.
				if (qrJson.optInt("USERINFO_AID", 0) != 0) {
					aid = String.valueOf(qrJson.optInt("USERINFO_AID", -1));
				}
				roleLevel = qrJson.optString("USERINFO_GRADE");
				extInfo = qrJson.optString("UNISDK_EXT_INFO");
			} catch (JSONException e) {
				e.printStackTrace();
				UniSdkUtils.d(TAG, "数据qrCodeParams json解析错误");
			}
		}

		// Values already set on the OrderInfo win over the derived ones. The empty fields are
		// filled in, so the order keeps what was sent. Note that roleId goes into the user name
		// field.
		if (TextUtils.isEmpty(info.getUid())) {
			info.setUid(uid);
		} else {
			uid = info.getUid();
		}
		if (TextUtils.isEmpty(info.getAid())) {
			info.setAid(aid);
		} else {
			aid = info.getAid();
		}
		if (TextUtils.isEmpty(info.getServerId())) {
			info.setServerId(serverId);
		} else {
			serverId = info.getServerId();
		}
		if (TextUtils.isEmpty(info.getUserName())) {
			info.setUserName(roleId);
		} else {
			roleId = info.getUserName();
		}
		if (TextUtils.isEmpty(info.getJfExtInfo())) {
			info.setJfExtInfo(extInfo);
		} else {
			extInfo = info.getJfExtInfo();
		}

		// A TreeMap keeps the body keys in sorted order. Later puts of the same key replace
		// earlier ones, so the channel and sub-SDK pairs below can override the common fields.
		Map<String, String> bodyPairs = new TreeMap<String, String>();
		String payChannel = base.getPayChannelByPid(info.getProductId());
		PayChannelManager manager = base.payChannelManager;
		// When ally pay is enabled, the channel looked up by product id is overridden, both for
		// the request and on the order.
		if (manager != null && manager.allyPayEnabled()) {
			payChannel = "allysdk";
			info.setOrderChannel("allysdk");
		}
		UniSdkUtils.d(TAG, "paychannel=" + payChannel);
		bodyPairs.put("paychannel", payChannel);
		bodyPairs.put("uid", uid);
		bodyPairs.put("loginchannel", getLoginChannel());
		bodyPairs.put("platform", base.getPlatform());
		bodyPairs.put("appchannel", base.getAppChannel());
		bodyPairs.put("bid", info.getProductId());
		bodyPairs.put("count", "" + info.getCount());
		bodyPairs.put("aid", aid);
		bodyPairs.put("ip", UniSdkUtils.getLocalIpAddress(base.myCtx));
		bodyPairs.put("sdkversion", base.getSDKVersion(payChannel));
		bodyPairs.put("udid", base.getUdid());
		bodyPairs.put("roleid", roleId);
		bodyPairs.put("deviceid", base.getPropStr("DEVICE_ID"));
		bodyPairs.put("serverid", serverId);
		bodyPairs.put("rolename", roleName);
		bodyPairs.put("rolelevel", roleLevel);
		bodyPairs.put("macaddr", UniSdkUtils.getMacAddress(base.myCtx));
		bodyPairs.put("devname", UniSdkUtils.getMobileModel());
		bodyPairs.put("devversion", UniSdkUtils.getMobileVersion());
		bodyPairs.put("rooted", UniSdkUtils.isDeviceRooted() ? "1" : "0");
		// The timestamp is in seconds since the epoch, narrowed to int.
		bodyPairs.put("timestamp", "" + (int) (System.currentTimeMillis() / 1000L));
		String jfExtInfo = info.getJfExtInfo();
		// Order ext info wins. The configured private param is used only when the order has none.
		bodyPairs.put("privateparam",
				TextUtils.isEmpty(jfExtInfo) ? base.getPropStr("UNISDK_SERVER_PRIVATEPARAM") : jfExtInfo);
		bodyPairs.put("extparam", base.getPropStr("UNISDK_SERVER_EXTPARAM"));
		bodyPairs.put("ext_info", extInfo);

		String sourceAppChannel = base.getAppChannel();
		String sourcePlatform = base.getPlatform();
		// A web payment reports the source channel and platform from props instead of this SDK's
		// own values. A missing value is sent as "".
		if (info.isWebPayment()) {
			sourceAppChannel = base.getPropStr("SOURCE_APP_CHANNEL");
			sourcePlatform = base.getPropStr("SOURCE_PLATFORM");
		}
		bodyPairs.put("source_app_channel", TextUtils.isEmpty(sourceAppChannel) ? "" : sourceAppChannel);
		bodyPairs.put("source_platform", TextUtils.isEmpty(sourcePlatform) ? "" : sourcePlatform);

		// channel specific pairs
		if ("wo_app".equals(payChannel)) {
			UniSdkUtils.i(TAG, "extra pair for wo_app");
			bodyPairs.put("feename", info.getProductName());
			String sdkPid = (String) info.getSdkPids().get(payChannel);
			// The pid is a comma-separated list for this channel. Only its first element is sent
			// as serviceid, and a pid with no comma sends no serviceid at all.
			if (!TextUtils.isEmpty(sdkPid) && sdkPid.contains(",")) {
				bodyPairs.put("serviceid", sdkPid.split(",")[0]);
			}
			bodyPairs.put("channelid", payChannel);
			bodyPairs.put("appversion", UniSdkUtils.getAppVersionName(base.myCtx));
			bodyPairs.put("imei", UniSdkUtils.getMobileIMEI(base.myCtx));
		} else if ("youxiqun_sdk".equals(payChannel)) {
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
		} else if ("myapp".equals(payChannel)) {
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
			bodyPairs.put("logintype", SdkMgr.getInst().getPropStr("LOGIN_TYPE"));
			bodyPairs.put("paytoken", SdkMgr.getInst().getPropStr("PAY_TOKEN"));
			bodyPairs.put("pf", SdkMgr.getInst().getPropStr("PF"));
			bodyPairs.put("pfkey", SdkMgr.getInst().getPropStr("PFKEY"));
		} else if ("yixin".equals(payChannel)) {
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("SESSION"));
			bodyPairs.put("channelversion", SdkMgr.getInst().getPropStr("APP_VERSION"));
			UniSdkUtils.i(TAG, "yixin channelversion=" + SdkMgr.getInst().getPropStr("APP_VERSION"));
		} else if ("zqgame".equals(payChannel)) {
			bodyPairs.put("sessionid", SdkMgr.getInst().getPropStr("CPID"));
			// This overrides the rolename set above with the prop value.
			bodyPairs.put("rolename", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
		}

		// merge the pay pairs of this sdk and all sub sdks
		Map<String, String> jfPayMap = base.getJfPaylMap(info);
		// The merge starts from this SDK's map. It only adopts a sub-SDK map while the running map
		// is still null, and later sub maps overwrite keys of earlier ones. Map iteration order is
		// not fixed, so with key clashes between sub-SDKs the winner is not determined.
		for (String key : base.sdkInstMap.keySet()) {
			Map<String, String> subPayMap = base.sdkInstMap.get(key).getJfPaylMap(info);
			if (jfPayMap != null) {
				if (subPayMap != null) {
					jfPayMap.putAll(subPayMap);
				}
				continue;
			}
			jfPayMap = subPayMap;
		}
		if (jfPayMap != null && !jfPayMap.isEmpty()) {
			for (String key : jfPayMap.keySet()) {
				bodyPairs.put(key, jfPayMap.get(key));
			}
		}

		UniSdkUtils.d(TAG, String.format("/createorder url=%s, bodyPairs=%s", url, bodyPairs));
		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = url;
		// The request is synchronous and has no retry, so a failed create-order call is reported
		// once through CreateOrderCallback.
		item.bSync = true;
		item.leftRetry = 0;
		item.setBody(bodyPairs);
		item.keyRSA = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
		item.transParam = "UNISDK_CREATEORDER_URL";
		item.callback = new CreateOrderCallback(base, info);
		HTTPQueue.getInstance("PAY").addItem(item);
	}

    /**
     * Posts a detection JSON string. When EB is 1 it goes to the overseas host, otherwise to the
     * domestic one. Empty input is logged and dropped.
     */
    private static void uploadDetectData(String string) {
        if (TextUtils.isEmpty(string)) {
            UniSdkUtils.w(TAG, "detect jsonStr is empty");
            return;
        }

        String url;
        if (SdkMgr.getInst().getPropInt("EB", -1) == 1) {
            url = "https://detect.sdk-overseas.example/client/mobile_upload";
        } else {
            url = "https://detect.sdk-domestic.example/client/mobile_upload";
        }

        HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
        item.method = "POST";
        item.url = url;
        item.bSync = true;
        item.setBody(string);
        item.transParam = "DETECT";
        // Pending items are resent before this new item is queued.
        HTTPQueue.getInstance("UniSDK").checkResend();
        HTTPQueue.getInstance("UniSDK").addItem(item);
    }

	/**
	 * This is true for the 9game channel. Otherwise it needs all three: the REQUEST_CMCC_PAYTYPE
	 * feature, an IMSI of the CCTYPE_CMCC type, and both mm_10086 and g_10086 present, either as a
	 * sub-SDK or as this channel.
	 */
	private boolean isCmccPayTypeRequested() {
		UniSdkUtils.d(TAG, "hasFeature(ConstProp.REQUEST_CMCC_PAYTYPE)=" + hasFeature("REQUEST_CMCC_PAYTYPE"));
		UniSdkUtils.d(TAG, "getCCTypeByImsi()=" + getCCTypeByImsi());
		UniSdkUtils.d(TAG, "contain_mm=" + sdkInstMap.containsKey("mm_10086"));
		UniSdkUtils.d(TAG, "contain_g=" + sdkInstMap.containsKey("g_10086"));
		boolean hasMm = sdkInstMap.containsKey("mm_10086") || getChannel().equals("mm_10086");
		boolean hasG = sdkInstMap.containsKey("g_10086") || getChannel().equals("g_10086");
		return SdkMgr.getInst().hasFeature("REQUEST_CMCC_PAYTYPE") && getCCTypeByImsi().equals("CCTYPE_CMCC") && hasMm && hasG
				|| getChannel().equals("9game");
	}

    /**
     * Returns true when a guest is logged in, after sending the not-allowed callback. Callers
     * should stop when it returns true.
     */
    final boolean blockGuestCallback(final String callbackName) {
		if(hasGuestLogined()) {
			guestNotAllowCallback(callbackName);
			return true;
		}
		return false;
	}

	/**
	 * Builds the URL-encoded sauth query string. A missing JF_GAMEID shows an alert but does not
	 * stop the build, so gameid may be empty or "null" in the string.
	 */
	private String buildSauthStr() {
		String gameid = SdkMgr.getInst().getPropStr("JF_GAMEID");
		if(TextUtils.isEmpty(gameid))
		{
			StrUtil.showAlertDialog((Activity) myCtx, "", "请在assets\\xxx_data中配置JF_GAMEID");
		}
		String sessionid = getPropStr("SESSION");
		String sdkVersion = getSDKVersion(getChannel());
		StringBuilder sauthStr = new StringBuilder();
		try {
			// Null session and version values are written as the literal text "null" instead of
			// being encoded.
			sauthStr.append(String.format("gameid=%s&login_channel=%s&" +
							"app_channel=%s&platform=%s&username=%s&udid=%s&sessionid=%s&sdk_version=%s",
							gameid,
							getChannel(),
							getAppChannel(),
							getPlatform(),
							getPropStr("UIN") + "@" + getPlatform() + "." + getChannel() + ".win.sdk-domestic.example",
							getUdid(),
							sessionid == null ? "null" : URLEncoder.encode(sessionid, "UTF-8"),
							sdkVersion == null ? "null" : URLEncoder.encode(sdkVersion, "UTF-8")
					)
			);
            String ip = getPropStr("LOCAL_IP", "127.0.0.1");
            sauthStr.append("&ip=").append(URLEncoder.encode(ip, "UTF-8"));

			if (!TextUtils.isEmpty(getPropStr("JF_AIM_INFO"))) {
				sauthStr.append("&aim_info=").append(URLEncoder.encode(getPropStr("JF_AIM_INFO"), "UTF-8"));
			}

			for (String key : extraParams.keySet()) {
				sauthStr.append("&").append(key).append("=").append(URLEncoder.encode(extraParams.get(key), "UTF-8"));
			}

			if (hasGuestLogined()) {
				sauthStr.append("&is_unisdk_guest=1");
			}
			
			// client_login_sn is appended without URL encoding.
			sauthStr.append("&client_login_sn=").append(SdkMgr.getInst().getPropStr("CLIENT_LOGIN_SN"));

			String priSac = getPropStr("PRI_SAC");
			String priSp = getPropStr("PRI_SP");
			// An empty private source channel or platform is still sent, as an empty value.
			sauthStr.append("&source_app_channel=").append(TextUtils.isEmpty(priSac)?"":priSac);
			sauthStr.append("&source_platform=").append(TextUtils.isEmpty(priSp)?"":priSp);
		}
		catch (UnsupportedEncodingException e)
		{
			UniSdkUtils.d(TAG, "UnsupportedEncodingException" + e.getMessage());
		}

		// If UTF-8 encoding fails, the partly built string is still returned.
		UniSdkUtils.d(TAG, "SAUTH_STR length:" + sauthStr.length());
		return sauthStr.toString();
	}

	/**
	 * This is the JSON form of the sauth data. It uses the raw UIN as sdkuid instead of the
	 * composed user name, and the values are not URL-encoded.
	 */
	private String getJFSauthJson() {
		String gameid = getPropStr("JF_GAMEID");
		if(TextUtils.isEmpty(gameid))
		{
			StrUtil.showAlertDialog((Activity) myCtx, "", "请在assets\\xxx_data中配置JF_GAMEID");
		}
		String sessionid = getPropStr("SESSION");
		String sdkVersion = getSDKVersion(getChannel());
		JSONObject sauthJson = null;
		try {
			sauthJson = new JSONObject();
			sauthJson.put("gameid",gameid);
			sauthJson.put("login_channel", getChannel());
			sauthJson.put("app_channel",getAppChannel());
			sauthJson.put("platform", getPlatform());
			sauthJson.put("sdkuid", getPropStr("UIN"));
			sauthJson.put("udid", getUdid());
			sauthJson.put("sessionid", sessionid);
			sauthJson.put("sdk_version", sdkVersion);
			sauthJson.putOpt("is_unisdk_guest", hasGuestLogined() ? 1 : 0);
			sauthJson.put("ip", getPropStr("LOCAL_IP", "127.0.0.1"));
			sauthJson.put("aim_info", getPropStr("JF_AIM_INFO"));
			String priSac = getPropStr("PRI_SAC");
			String priSp = getPropStr("PRI_SP");
			sauthJson.put("source_app_channel", TextUtils.isEmpty(priSac)?"":priSac);
			sauthJson.put("source_platform", TextUtils.isEmpty(priSp)?"":priSp);

			// Extra params are added after the fixed keys, so an extra param with the same name
			// replaces the fixed value.
			for (String key : extraParams.keySet()) {
				sauthJson.put(key, extraParams.get(key));
			}
			sauthJson.put("client_login_sn", SdkMgr.getInst().getPropStr("CLIENT_LOGIN_SN"));
		} catch (JSONException e) {
			UniSdkUtils.e(TAG, "sauthJson JSONException:" + e.getMessage());
			e.printStackTrace();
		}

		UniSdkUtils.d(TAG, "SAUTH_JSON length:" + sauthJson.toString().length());
		return sauthJson.toString();
	}

	// replays the extend-function calls queued so far, only the first time
	private void flushPendingExtendFuncs() {
		// deepLinkPending is set before replaying, so the queue is flushed at most once per
		// instance.
		if(!deepLinkPending) {
			deepLinkPending = true;
			// The queue is locked while replaying, and it is cleared only after every queued call
			// has been made.
			synchronized (pendingExtendFuncCalls) {
				for(String s:pendingExtendFuncCalls) {
					extendFuncCall(s);
				}
				pendingExtendFuncCalls.clear();
			}
		}
	}

	/**
	 * Decodes the Base64 login JSON from UNISDK_LOGIN_JSON and copies its non-empty fields into
	 * props. The client log is saved whether decoding succeeds or not.
	 */
	static void parseLoginJson(SdkBase base) {
		String loginJsonB64 = base.getPropStr("UNISDK_LOGIN_JSON");
		UniSdkUtils.d(TAG, "loginJsonB64 empty = " + TextUtils.isEmpty(loginJsonB64));
		try {
			if (!TextUtils.isEmpty(loginJsonB64)) {
				int realnameStatus = 0;
				String loginJsonStr = new String(Base64.decode(loginJsonB64, Base64.DEFAULT), "UTF-8");
				if (!TextUtils.isEmpty(loginJsonStr)) {
					JSONObject loginJson = new JSONObject(loginJsonStr);
					String aid = loginJson.optString("aid");
					String sdkUid = loginJson.optString("sdkuid");
					String gasToken = loginJson.optString("gas_token");
					JSONObject realnameMsg = loginJson.optJSONObject("realname_msg");
					String username = loginJson.optString("username");
					if (!TextUtils.isEmpty(username)) {
						SdkMgr.getInst().setPropStr("FULL_UIN", username);
					}
					UniSdkUtils.d(TAG, "aid = " + aid + ", uid = " + sdkUid);
					if (!TextUtils.isEmpty(aid)) {
						SdkMgr.getInst().setPropStr("USERINFO_AID", aid);
					}
					if (!TextUtils.isEmpty(sdkUid)) {
						SdkMgr.getInst().setPropStr("UIN", sdkUid);
					}
					if (!TextUtils.isEmpty(gasToken)) {
						SdkMgr.getInst().setPropStr("UNISDK_JF_GAS_TOKEN", gasToken);
					}
					if (realnameMsg != null) {
						UniSdkUtils.d(TAG, "realnameMsg = " + realnameMsg.toString());
						String status = realnameMsg.optString("realname_status");
						String isAdult = realnameMsg.optString("is_adult");
						// Status mapping. Status "1" with is_adult "0" gives 1, is_adult "1" gives
						// 2, and any other is_adult gives 3. Status "0" gives 0. Any other status
						// gives -99, which is not stored or forwarded.
						if ("1".equals(status)) {
							if ("0".equals(isAdult)) {
								realnameStatus = 1;
							} else if ("1".equals(isAdult)) {
								realnameStatus = 2;
							} else {
								realnameStatus = 3;
							}
						} else if (!"0".equals(status)) {
							realnameStatus = -99;
						}
						if (realnameStatus >= 0) {
							SdkMgr.getInst().setPropInt("REAL_NAME_VERIFIED", realnameStatus);
							JSONObject request = new JSONObject();
							try {
								request.put("methodId", "getRealnameStatus");
								request.put("status", realnameStatus);
								base.extendFuncCall(request.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject extraJson = new JSONObject();
		try {
			// putOpt skips a null value, so a missing login JSON leaves out that key.
			extraJson.putOpt("UNISDK_LOGIN_JSON", loginJsonB64);
			extraJson.putOpt("step", "ntGameLoginSuccess_sauthCallback");
		} catch (JSONException e) {
			UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
		}
		base.saveClientLog(null, extraJson.toString());
	}

	/**
	 * Posts the device identifiers to the collect host, choosing overseas or domestic by EB. An
	 * empty OAID, MSA_OAID, VAID or AAID is left out.
	 */
	static void uploadDeviceInfo(SdkBase base) {
		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.put("project", "unisdk");
			deviceInfo.put("source", "unisdk");
			deviceInfo.put("type", "device_info");
			deviceInfo.put("device_model", UniSdkUtils.getMobileModel());
			deviceInfo.put("udid", SdkMgr.getInst().getUdid());
			deviceInfo.put("imei", UniSdkUtils.getMobileIMEI(base.myCtx));
			// The value under the "idfa" key is the IMSI read here.
			deviceInfo.put("idfa", UniSdkUtils.getMobileIMSI(base.myCtx));
			deviceInfo.put("game_project", SdkMgr.getInst().getPropStr("JF_GAMEID"));
			deviceInfo.putOpt("unisdk_deviceid", SdkMgr.getInst().getPropStr("UNISDK_DEVICE_ID"));
			String oaid = UniSdkUtils.getOAID(base.myCtx);
			if (!TextUtils.isEmpty(oaid)) {
				deviceInfo.putOpt("oaid", oaid);
			}
			String msaOaid = SdkMgr.getInst().getPropStr("MSA_OAID");
			if (!TextUtils.isEmpty(msaOaid)) {
				deviceInfo.putOpt("msa_oaid", msaOaid);
			}
			String vaid = SdkMgr.getInst().getPropStr("VAID");
			if (!TextUtils.isEmpty(vaid)) {
				deviceInfo.putOpt("vaid", vaid);
			}
			String aaid = SdkMgr.getInst().getPropStr("AAID");
			if (!TextUtils.isEmpty(aaid)) {
				deviceInfo.putOpt("aaid", aaid);
			}
		} catch (JSONException e) {
			UniSdkUtils.w(TAG, "device_info parse error");
			e.printStackTrace();
		}

		String url = SdkMgr.getInst().getPropInt("EB", -1) == 1 ? "https://collect.sdk-overseas.example"
				: "https://collect.sdk-domestic.example";
		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		item.method = "POST";
		item.url = url;
		item.bSync = true;
		item.setBody(deviceInfo.toString());
		item.transParam = "SDC";
		HTTPQueue.getInstance("UniSDK").checkResend();
		HTTPQueue.getInstance("UniSDK").addItem(item);
	}

	private Map<String, String> propMap = new HashMap<String, String>();

	private OnStartupListener startupListener = null;
	private OnOrderCheckListener orderCheckListener = null;
	private OnLeaveSdkListener leaveSdkListener = null;
	private OnContinueListener continueListener = null;
	private QueryRankListener queryRankListener = null;
	private OnExtendFuncListener extendFuncListener = null;

	/**
	 * Despite its name, this flag records that the pending extend-function calls have already been
	 * flushed.
	 */
	private boolean deepLinkPending = false;
	private List<String>pendingExtendFuncCalls = new ArrayList<String>();
    
}
