package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.Crypto;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK实现者需要继承这个类，以规范提供的功能
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	/**
	 * (1)Activity类型
	 */
	protected Context myCtx = null;

	private OnStartupListener startupListener = null;
	private OnLoginDoneListener loginListener = null;
	private OnOrderCheckListener orderListener = null;
	private OnLogoutDoneListener logoutListener = null;
	private OnLeaveSdkListener leaveSdkListener = null;
	private OnContinueListener continueListener = null;
	private OnExitListener exitListener = null;

	private QueryFriendListener queryFriendListener = null;
	private QueryRankListener queryRankListener = null;
	private OnQuestListener questListener = null;
	private OnShareListener shareListener = null;
	private OnPushListener pushListener = null;
	private OnQuerySkuDetailsListener querySkuDetailsListener = null;
	private OnControllerListener controllerListener = null;
	private OnConnectListener connectListener = null;
	private OnVerifyListener verifyListener = null;
	private OnCodeScannerListener codeScannerListener = null;
	private OnExtendFuncListener extendFuncListener = null;

	protected long uiThreadId = 0L;
	private GLSurfaceView glSurfaceView = null;
	private BlockingQueue<Runnable> glThreadQueue = new LinkedBlockingQueue<Runnable>();
	private boolean busy = false;
	private Map<String, String> propMap = new HashMap<String, String>();

	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();

	Hashtable<String, String> propTable = new Hashtable<String, String>();
	protected boolean hasInit = false;
	private Hashtable<String, String> cacheTable = new Hashtable<String, String>();

	public void queryRankFinished(final List<AccountInfo> accountList) {
		if (null == queryRankListener) {
			UniSdkUtils.e("UniSDK Base", "QueryRankListener not set");
			return;
		}

		// Rank results go to the GL thread only when RANK_CALLER_THREAD is 2; any other value,
		// including the default 1, posts to the UI thread, so myCtx must be an Activity by then.
		int callerThread = getPropInt("RANK_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "queryRankFinished, current thread=" + Thread.currentThread().getId());
					queryRankListener.onQueryRankFinished(accountList);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "queryRankFinished, current thread=" + Thread.currentThread().getId());
					queryRankListener.onQueryRankFinished(accountList);
				}
			});
		}
	}

	public void querySkuDetails(String skuType, List<String> skuList) {

	}

	protected void querySkuDetailsDone(final List<SkuDetailsInfo> skuDetails) {
		if (null == querySkuDetailsListener) {
			UniSdkUtils.e("UniSDK Base", "OnQuerySkuDetailsListener not set");
			return;
		}

		// Unlike the other finish callbacks, the non-GL branch calls the listener directly on the
		// current thread rather than posting to the UI thread.
		int callerThread = getPropInt("ORDER_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					querySkuDetailsListener.querySkuDetailsFinished(skuDetails);
				}
			});
		} else {
			querySkuDetailsListener.querySkuDetailsFinished(skuDetails);
		}
	}


	public void removeCheckedOrders(final String jsonObj) {

	}

	/**
	 * (3)重置setPropStr()与setPropInt()提供的SDK参数
	 */
	public void resetCommonProp() {
		// Clearing UIN and SESSION marks the user as logged out, and a client log entry records
		// the step.
		setPropInt("LOGIN_STAT", 0);
		setPropStr("UIN", null);
		setPropStr("SESSION", null);

		String step = "resetCommonProp";
		JSONObject extraJson = new JSONObject();
		try {
			extraJson.putOpt("step", step);
		} catch (JSONException e) {
			UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
		}
		OrderInfo orderInfo = null;
		saveClientLog(orderInfo, extraJson.toString());
	}

	/**
	 * Clears listeners, queues and property tables, then recurses into every child in sdkInstMap
	 * before emptying it; loginSdkInstMap is left as is. After this, myCtx is null, so any pending
	 * UI-thread dispatch that casts it would fail until it is set again.
	 */
	protected void resetFields() {
		hasInit = false;
		busy = false;

		uiThreadId = 0L;
		myCtx = null;
		loginListener = null;
		orderListener = null;
		logoutListener = null;
		leaveSdkListener = null;
		continueListener = null;
		exitListener = null;
		controllerListener = null;
		queryFriendListener = null;
		querySkuDetailsListener = null;
		shareListener = null;
		pushListener = null;
		queryRankListener = null;
		questListener = null;
		verifyListener = null;
		extendFuncListener = null;

		glSurfaceView = null;

		if (null != glThreadQueue) {
			glThreadQueue.clear();
		}

		if (null != propTable) {
			propTable.clear();
		}

		if (null != cacheTable) {
			cacheTable.clear();
		}

		if (null != propMap) {
			propMap.clear();
		}

		if (null != sdkInstMap) {
			Iterator<String> it = sdkInstMap.keySet().iterator();
			while (it.hasNext()) {
				String sdkName = it.next();
				SdkBase sdkInst = sdkInstMap.get(sdkName);
				// A null value in sdkInstMap would throw here, so children must never be stored as
				// null.
				sdkInst.resetFields();
			}
			sdkInstMap.clear();
		}
	}

	/**
	 * GL surface就绪时直接投递，否则先放入队列
	 * @param runnable 要在GL线程执行的实例
	 */
	protected void runOnGLThread(Runnable runnable) {
		// Until busy is true, glSurfaceView may be null, so work is parked in glThreadQueue
		// instead of calling queueEvent on it; nothing here drains the queue, so whatever sets
		// busy must also replay the parked runnables first to keep their order.
		if (busy) {
			glSurfaceView.queueEvent(runnable);
		} else {
			glThreadQueue.add(runnable);
		}
	}

	public void saveClientLog(final OrderInfo orderInfo, final String extraJson) {
		int logStatus = SdkMgr.getInst().getPropInt("UNISDK_LOG_STATUS", 1);
		if (logStatus == 0) {
			return;
		}

		//先用默认值
		String clientLogUrl = "https://applog.logs-main.example/client/sdk/clientlog";
		// URL precedence is lowest to highest: main default, the EB=1 default, JF_CLIENT_LOG_URL,
		// then JF_OVERSEA_CLIENT_LOG_URL; each later non-empty value wins.
		if(SdkMgr.getInst().getPropInt("EB", -1)==1){
			clientLogUrl = "https://applog.logs-intl.example/client/sdk/clientlog";
		}

		//再用配置的值
		if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL"))) {
			clientLogUrl = SdkMgr.getInst().getPropStr("JF_CLIENT_LOG_URL");
		}

		//再用海外版的值覆盖
		if (!TextUtils.isEmpty(SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL"))) {
			clientLogUrl = SdkMgr.getInst().getPropStr("JF_OVERSEA_CLIENT_LOG_URL");
		}


		org.json.JSONObject jsonObject = new org.json.JSONObject();
		// Malformed extraJson is logged and dropped, and the log still goes out with only the
		// common fields.
		if (!TextUtils.isEmpty(extraJson)) {
			try {
				jsonObject = new JSONObject(extraJson);
			} catch (JSONException e) {
				UniSdkUtils.e("UniSDK Base", "new JSONObject exception:" + e.getMessage());
			}
		}

		try {
			jsonObject.put("gameid", SdkMgr.getInst().getPropStr("JF_GAMEID"));
			jsonObject.put("uid", SdkMgr.getInst().getPropStr("UIN"));
			jsonObject.put("aid", SdkMgr.getInst().getPropStr("USERINFO_AID"));
			jsonObject.put("roleid", SdkMgr.getInst().getPropStr("USERINFO_UID"));
			jsonObject.put("hostid", SdkMgr.getInst().getPropStr("USERINFO_HOSTID"));
			jsonObject.put("transid", UniSdkUtils.getTransid(myCtx));

			if (orderInfo != null) {
				jsonObject.put("goodsid", orderInfo.getProductId());
				jsonObject.put("goodsname", orderInfo.getProductName());
				jsonObject.put("sn", orderInfo.getOrderId());
				jsonObject.put("orderid", orderInfo.getOrderId());
				jsonObject.put("consumesn", orderInfo.getSdkOrderId());
				// The amount is the unit price times the count, turned into a string; for example
				// a price of 6.0 and a count of 3 gives "18.0". paymoney reuses the same value.
				jsonObject.put("ordermoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
				jsonObject.put("currency", orderInfo.getOrderCurrency());
				jsonObject.put("paymoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
				jsonObject.put("paycurrency", orderInfo.getOrderCurrency());
				jsonObject.put("orderchannel", orderInfo.getOrderChannel());
				jsonObject.put("orderEtc", orderInfo.getOrderEtc());
				jsonObject.put("signature", orderInfo.getSignature());
				jsonObject.put("webpayment", orderInfo.isWebPayment());
				jsonObject.put("orderstatus", orderInfo.getOrderStatus());

				// Order-level identities replace the global UIN and USERINFO values only when they
				// are non-empty.
				if (!TextUtils.isEmpty(orderInfo.getUid())) {
					jsonObject.put("uid", orderInfo.getUid());
				}
				if (!TextUtils.isEmpty(orderInfo.getAid())) {
					jsonObject.put("aid", orderInfo.getAid());
				}
				if (!TextUtils.isEmpty(orderInfo.getUserName())) {
					jsonObject.put("roleid", orderInfo.getUserName());
				}
				if (!TextUtils.isEmpty(orderInfo.getServerId())) {
					jsonObject.put("hostid", orderInfo.getServerId());
				}

				if (orderInfo.isCartOrder()) {
					try {
						jsonObject.putOpt("goodscart", new JSONArray(orderInfo.getExtendJson()));
					} catch (Exception e) {
						//ignore
					}
				}
			}

			jsonObject.put("channel", getChannel());
			jsonObject.put("version", getSDKVersion());
			jsonObject.put("uni_version", getUniSDKVersion());
			jsonObject.put("base_version", SdkMgr.getBaseVersion());
			jsonObject.put("UDID", SdkMgr.getInst().getUdid());
			jsonObject.putOpt("unisdk_deviceid", UniSdkUtils.getUnisdkDeviceId(myCtx));

			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			jsonObject.put("logtime", format1.format(new Date()));
			jsonObject.put("timestamp", format1.format(new Date()));

			// A res_code already supplied through extraJson is kept; otherwise 200 is recorded.
			if (!jsonObject.has("res_code")) {
				jsonObject.put("res_code", 200);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			UniSdkUtils.e("UniSDK Base", "saveClientLog fail, JSONException:" + e1.getMessage());
			return;
		}

		UniSdkUtils.d("UniSDK Base", String.format("/saveClientLog url=%s, bodyPairs=%s", clientLogUrl, jsonObject.toString()));

		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		//noinspection SpellCheckingInspection
		item.method = "POST";
		item.url = clientLogUrl;
		item.bSync = Boolean.TRUE;
		// Client logs are sent once with no retry, unlike saveLogToJF, which allows 50 retries.
		item.leftRetry = 0;
		item.setBody(jsonObject.toString());
		item.transParam = "JF_CLIENT_LOG_URL";

		// The signature header is computed over the exact body string set above, so the body must
		// not be re-serialized after signing. If signing fails, an empty header map is still
		// attached.
		String key = SdkMgr.getInst().getPropStr("JF_LOG_KEY");
		if (!TextUtils.isEmpty(key)) {
			Map<String, String> header = new HashMap<String, String>();

			try {
				String strSignature = Crypto.hmacSHA256Signature(key, jsonObject.toString());
				header.put("Gas3-Clientlog-Signature", strSignature);
			} catch (Exception e) {
				UniSdkUtils.d("UniSDK Base", "hmacSHA256Signature exception:" + e.getMessage());
			}
			item.setHeaders(header);
		} else {
			UniSdkUtils.d("UniSDK Base", "JF_CLIENT_KEY empty");
		}
		HTTPQueue.getInstance("UniSDK").addItem(item);
	}

	public void saveLogToJF(Map<String, Object> params, String url) {
		UniSdkUtils.i("UniSDK Base", "saveLogToJF, params=" + params);

		// gameid must be present and non-empty, the URL must be non-empty, and JF_LOG_KEY must be
		// set, or nothing is sent.
		if (!params.containsKey("gameid")) {
			UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
			return;
		}
		String strGameId = (String) params.get("gameid");
		if (TextUtils.isEmpty(strGameId)) {
			UniSdkUtils.e("UniSDK Base", "no JF_GAMEID");
			return;
		}

		if (TextUtils.isEmpty(url)) {
			UniSdkUtils.e("UniSDK Base", "no JF_OPEN_LOG_URL or JF_PAY_LOG_URL");
			return;
		}

		String key = SdkMgr.getInst().getPropStr("JF_LOG_KEY");

		if (TextUtils.isEmpty(key)) {
			UniSdkUtils.e("UniSDK Base", "no JF_LOG_KEY");
			return;
		}

		String strJson = StrUtil.mapToJson(params).toString();
		UniSdkUtils.d("UniSDK Base", "saveLogToJF, strJson=" + strJson);

		String strLogData = null;
		try {
			// The AES key argument is the Base64 of the UTF-8 key bytes, not the raw key;
			// Base64.DEFAULT adds a trailing newline, and that newline is part of what
			// Crypto.aesEncrypt receives.
			String key64 = Base64.encodeToString(key.getBytes("UTF-8"), Base64.DEFAULT);
			byte[] logData = Crypto.aesEncrypt(strJson.getBytes("UTF-8"), key64);
			strLogData = Base64.encodeToString(logData, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			UniSdkUtils.e("UniSDK Base", "saveLogToJF, AES encrypt error:" + e);
			return;
		}

		// A TreeMap keeps the form fields in key order, so data always comes before gameid.
		Map<String, String> bodyPairs = new TreeMap<String, String>();
		bodyPairs.put("gameid", strGameId);
		bodyPairs.put("data", strLogData);

		HTTPQueue.QueueItem item = HTTPQueue.NewQueueItem();
		//noinspection SpellCheckingInspection
		item.method = "POST";
		item.url = url;
		item.bSync = Boolean.TRUE;
		item.leftRetry = 50;
		item.setBody(bodyPairs);
		item.transParam = "JF_PAY_LOG_URL";

		// Pending items are given a chance to resend before the new one is queued.
		HTTPQueue.getInstance("UniSDK").checkResend();
		HTTPQueue.getInstance("UniSDK").addItem(item);
	}

	/**
	 * When APP_CHANNEL is missing, an alert is shown and no open log is sent; this needs myCtx to
	 * be a live Activity.
	 */
	public void saveLogToJFOnOpen() {
		GamerInterface sdkMgr = SdkMgr.getInst();
		Map<String, Object> logLines = new TreeMap<String, Object>();
		logLines.put("gameid", sdkMgr.getPropStr("JF_GAMEID"));

		// Falls back to the login channel when no pay channel is set.
		String channel = sdkMgr.getPayChannel();
		if (TextUtils.isEmpty(channel)) {
			channel = sdkMgr.getChannel();
		}
		logLines.put("pay_channel", channel);

		String appChannel = sdkMgr.getPropStr("APP_CHANNEL");
		if (TextUtils.isEmpty(appChannel)) {
			StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
			return;
		}
		logLines.put("app_channel", appChannel);

		logLines.put("udid", sdkMgr.getUdid());
		logLines.put("platform", sdkMgr.getPlatform());

		// JSONObject.NULL keeps these money keys present with explicit null values, not omitted.
		logLines.put("ordermoney", JSONObject.NULL);
		logLines.put("currency", JSONObject.NULL);
		logLines.put("paymoney", JSONObject.NULL);
		logLines.put("paycurrency", JSONObject.NULL);

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		logLines.put("logtime", format1.format(new Date()));
		logLines.put("sdkversion", getSDKVersion(channel));

		// Precedence is the default URL, then the EB=1 default, then JF_OPEN_LOG_URL, with
		// JF_OVERSEA_OPEN_LOG_URL overriding all of them.
		String openLogUrlTmp = "https://applog.logs-main.example/client/sdk/open_log";
		if(SdkMgr.getInst().getPropInt("EB", -1)==1){
			openLogUrlTmp = "https://applog.logs-intl.example/client/sdk/open_log";
		}

		String openLogUrl;
		if (!TextUtils.isEmpty(sdkMgr.getPropStr("JF_OPEN_LOG_URL"))) {
			openLogUrl = sdkMgr.getPropStr("JF_OPEN_LOG_URL");
		} else {
			openLogUrl = openLogUrlTmp;
		}

		if (!TextUtils.isEmpty(sdkMgr.getPropStr("JF_OVERSEA_OPEN_LOG_URL"))) {
			openLogUrl = sdkMgr.getPropStr("JF_OVERSEA_OPEN_LOG_URL");
		}

		saveLogToJF(logLines, openLogUrl);
	}

	/**
	 * orderInfo must be non-null; it is dereferenced with no check.
	 */
	public void saveLogToJFOnPay(OrderInfo orderInfo) {
		GamerInterface sdkMgr = SdkMgr.getInst();
		Map<String, Object> logLines = new TreeMap<String, Object>();
		logLines.put("gameid", sdkMgr.getPropStr("JF_GAMEID"));

		String channel = orderInfo.getOrderChannel();
		logLines.put("pay_channel", channel);

		String appChannel = sdkMgr.getPropStr("APP_CHANNEL");
		if (TextUtils.isEmpty(appChannel)) {
			StrUtil.showAlertDialog((Activity) myCtx, "", "请设置APP_CHANNEL");
			return;
		}
		logLines.put("app_channel", appChannel);

		logLines.put("udid", sdkMgr.getUdid());
		logLines.put("platform", sdkMgr.getPlatform());
		// isonline is "true" only when HAS_PAY_CB is 1, which is also the default.
		int hasPayDone = getPropInt("HAS_PAY_CB", 1);
		String isOnline = (1 == hasPayDone) ? "true" : "false";
		logLines.put("isonline", isOnline);

		logLines.put("goodsid", orderInfo.getProductId());
		logLines.put("goodsname", orderInfo.getProductName());
		logLines.put("sn", orderInfo.getOrderId());
		logLines.put("consumesn", orderInfo.getSdkOrderId());
		logLines.put("ordermoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
		logLines.put("currency", orderInfo.getOrderCurrency());
		logLines.put("paymoney", "" + orderInfo.getProductCurrentPrice() * orderInfo.getCount());
		logLines.put("paycurrency", orderInfo.getOrderCurrency());

		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		logLines.put("logtime", format1.format(new Date()));

		logLines.put("sdkversion", getSDKVersion(channel));
		logLines.put("extendjson", orderInfo.getExtendJson());

		// Same precedence as the open log, using JF_PAY_LOG_URL and JF_OVERSEA_PAY_LOG_URL.
		String payLogUrlTmp = "https://applog.logs-main.example/client/sdk/pay_log";
		if(SdkMgr.getInst().getPropInt("EB", -1)==1){
			payLogUrlTmp = "https://applog.logs-intl.example/client/sdk/pay_log";
		}

		String payLogUrl;
		if (!TextUtils.isEmpty(sdkMgr.getPropStr("JF_PAY_LOG_URL"))) {
			payLogUrl = sdkMgr.getPropStr("JF_PAY_LOG_URL");
		} else {
			payLogUrl = payLogUrlTmp;
		}

		if (!TextUtils.isEmpty(sdkMgr.getPropStr("JF_OVERSEA_PAY_LOG_URL"))) {
			payLogUrl = sdkMgr.getPropStr("JF_OVERSEA_PAY_LOG_URL");
		}

		saveLogToJF(logLines, payLogUrl);
	}

	public void scannerQRCode(String schemeOrCode) {
	}

	public void sdkOnActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void sdkOnBackPressed() {
	}

	public void sdkOnConfigurationChanged(Configuration newConfig) {
	}

	public void sdkOnCreate(Bundle savedInstanceState) {
	}

	public boolean sdkOnKeyDown(int keyCode, KeyEvent e) {
		return false;
	}

	public void sdkOnLowMemory() {
	}

	public void sdkOnNewIntent(Intent intent) {
	}

	public void sdkOnPause() {
	}

	public void sdkOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void sdkOnRestart() {
	}

	public void sdkOnRestoreInstanceState(Bundle savedInstanceState) {
	}

	public void sdkOnResume() {
	}

	public void sdkOnSaveInstanceState(Bundle outState) {
	}

	public void sdkOnStart() {
	}

	public void sdkOnStop() {
	}

	public void sdkOnUserLeaveHint() {
	}

	public void sdkOnWindowFocusChanged(boolean hasFocus) {
	}

	protected void selectChannelOption(int initType) {
	}

	public void selectChannelOptionFinished(final boolean ret) {
		if (null == connectListener) {
			UniSdkUtils.e("UniSDK Base", "connectListener not set");
			return;
		}

		// This callback shares PUSH_CALLER_THREAD with the push callbacks, so setConnectListener
		// and the push listener setter overwrite each other's thread choice.
		int callerThread = getPropInt("PUSH_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onSelectChannelOptionFinished(ret);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onSelectChannelOptionFinished(ret);
				}
			});
		}
	}

	protected void sendLocalNotification(String jsonMessage) {
	}

	public void sendLocalNotificationFinished(final int ret) {
		if (null == pushListener) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		int callerThread = getPropInt("PUSH_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendLocalNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendLocalNotificationFinished(ret);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendLocalNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendLocalNotificationFinished(ret);
				}
			});
		}
	}

	protected void sendProfile(String channelUid, boolean isRSA) {
	}

	protected void sendPushNotification(String jsonMessage, List<String> targetChannelUids) {
	}

	@SuppressWarnings("unused")
	public void sendPushNotificationFinished(final boolean ret) {
		if (null == pushListener) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		}

		int callerThread = getPropInt("PUSH_CALLER_THREAD", 1);
		if (callerThread == 2) {
			runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendPushNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendPushNotificationFinished(ret);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onSendPushNotificationFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onSendPushNotificationFinished(ret);
				}
			});
		}
	}

	/**
	 * The listener goes down to every channel and login instance first, then is stored on this one
	 * along with its caller thread.
	 */
	public void setCodeScannerListener(OnCodeScannerListener listener, int callerThread) {
		for (String channelName : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(channelName);
			sdkInst.setCodeScannerListener(listener, callerThread);
		}

		for (String channelName : loginSdkInstMap.keySet()) {
			SdkBase loginInst = loginSdkInstMap.get(channelName);
			loginInst.setCodeScannerListener(listener, callerThread);
		}

		codeScannerListener = listener;
		setPropInt("CODESCANNER_CALLER_THREAD", callerThread);
	}

	@SuppressWarnings("SameParameterValue")
	public void setConnectListener(OnConnectListener listener, int callerThread) {
		for (String channelName : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(channelName);
			sdkInst.setConnectListener(listener, callerThread);
			// Child channel instances also get PUSH_CALLER_THREAD set directly, but login
			// instances rely only on their own setter.
			sdkInst.setPropInt("PUSH_CALLER_THREAD", callerThread);
		}

		for (String channelName : loginSdkInstMap.keySet()) {
			SdkBase loginInst = loginSdkInstMap.get(channelName);
			loginInst.setConnectListener(listener, callerThread);
		}

		connectListener = listener;
		setPropInt("PUSH_CALLER_THREAD", callerThread);
	}

	public void setContinueListener(OnContinueListener listener, int callerThread) {
		// Only login instances receive the continue listener; channel instances in sdkInstMap do
		// not.
		for (String channelName : loginSdkInstMap.keySet()) {
			SdkBase loginInst = loginSdkInstMap.get(channelName);
			loginInst.setContinueListener(listener, callerThread);
		}

		continueListener = listener;
		setPropInt("CONTINUE_CALLER_THREAD", callerThread);
	}

	public void setControllerListener(final OnControllerListener listener, final int callerThread) {
		for (String channelName : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(channelName);
			sdkInst.setControllerListener(listener, callerThread);
		}

		for (String channelName : loginSdkInstMap.keySet()) {
			SdkBase loginInst = loginSdkInstMap.get(channelName);
			loginInst.setControllerListener(listener, callerThread);
		}

		controllerListener = listener;
		setPropInt("CONTROLLER_CALLER_THREAD", callerThread);
	}
}
