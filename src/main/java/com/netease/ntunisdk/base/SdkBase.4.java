package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.netease.ntunisdk.base.utils.NetUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	// 执行登录的时间戳
	private long loginStartTime;
	// checkOrder开始的时间戳
	private long checkOrderStartTime;
	// checkOrder结束的时间戳
	private long checkOrderDoneTime;
	protected Context myCtx = null;
	private OnStartupListener startupListener = null;
	private OnLoginDoneListener loginDoneListener = null;
	private OnOrderCheckListener orderListener = null;
	private OnOrderCheckListener orderCheckListener = null;
	private OnLeaveSdkListener leaveSdkListener = null;
	private OnContinueListener continueListener = null;
	private QueryFriendListener queryFriendListener = null;
	private QueryRankListener queryRankListener = null;
	private OnPushListener pushListener = null;
	private OnConnectListener connectListener = null;
	private OnCodeScannerListener codeScannerListener = null;
	private OnQRCodeListener qrCodeListener = null;
	private OnExtendFuncListener extendFuncListener = null;
	private Map<String, String> propMap = new HashMap<String, String>();
	
	PayChannelManager payChannelManager;
	
	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
	
	private String cmccPaytype;

	@Override
	public int DRPF(String strJson) {
		UniSdkUtils.i("UniSDK Base", "DRPF");
		UniSdkUtils.i("UniSDK Base", "strJson=" + strJson);
		JSONObject json = null;
		try {
			json = new JSONObject(strJson);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (json == null) {
			return 5;
		}

		String project = null;
		boolean isErrProject = false;
		try {
			project = json.getString("project");
			if (TextUtils.isEmpty(project)) {
				isErrProject = true;
			}
		} catch (Exception e) {
			isErrProject = true;
		}
		if (isErrProject) {
			return 1;
		}

		String source = null;
		boolean isErrSource = false;
		try {
			source = json.getString("source");
			if (TextUtils.isEmpty(source)) {
				isErrSource = true;
			}
		} catch (Exception e) {
			isErrSource = true;
		}
		if (isErrSource) {
			return 2;
		}

		String type = null;
		boolean isErrType = false;
		try {
			type = json.getString("type");
			if (TextUtils.isEmpty(type)) {
				isErrType = true;
			}
		} catch (Exception e) {
			isErrType = true;
		}
		if (isErrType) {
			return 3;
		}

		// With messengerKit loaded, the record is handed to that channel through ntExtendFunc as a
		// cached post. Otherwise it is POSTed directly on a new background thread.
		if (getSdkInstMap().containsKey("messengerKit")) {
			String drpf_headers = json.optString("drpf_headers");
			UniSdkUtils.d("UniSDK Base", "drpf_headers=" + drpf_headers);
			String jsonToSend = this.buildRequestJson(json, project, source, type);
			UniSdkUtils.d("UniSDK Base", "jsonToSend=" + jsonToSend);
			// If buildRequestJson yields an empty string, nothing is sent, yet the method still
			// returns 0.
			if (!TextUtils.isEmpty(jsonToSend)) {
				String url = SdkMgr.getInst().getPropStr("UNISDK_DRPF_URL");
				if (TextUtils.isEmpty(url)) {
					// With no configured UNISDK_DRPF_URL, the host is built from the project name.
					// The "EB" feature picks the alpha collector over the beta one.
					if (SdkMgr.getInst().hasFeature("EB")) {
						url = "https://drpf-" + project + ".collector.alpha.example";
					} else {
						url = "https://drpf-" + project + ".collector.beta.example";
					}
				}
				UniSdkUtils.d("UniSDK Base", "url=" + url);

				JSONObject jsonMsg = new JSONObject();
				try {
					jsonMsg.put("methodId", "MessengerPostData");
					jsonMsg.put("channel", "messengerKit");
					jsonMsg.put("source", "drpf");
					jsonMsg.put("header", drpf_headers);
					jsonMsg.put("logurl", url);
					jsonMsg.put("log", jsonToSend);
					jsonMsg.put("cached", 1);
					ntExtendFunc(jsonMsg.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			final JSONObject _json = json;
			final String _project = project;
			final String _source = source;
			final String _type = type;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String queryUrl = SdkMgr.getInst().getPropStr("UNISDK_DRPF_URL");
					if (TextUtils.isEmpty(queryUrl)) {
						if (SdkMgr.getInst().hasFeature("EB")) {
							queryUrl = "https://drpf-" + _project + ".collector.alpha.example?protocol=https";
						} else {
							queryUrl = "https://drpf-" + _project + ".collector.beta.example?protocol=https";
						}
					}
					queryUrl = UniSdkUtils.appendBaseParam(queryUrl);
					try {
						// 15000 and 25000 are passed to getResult as its timeout arguments. The
						// response reuses queryUrl, and only code 200 in its JSON counts as
						// success. Every outcome is only logged.
						queryUrl = UniSdkUtils.getResult(queryUrl, null, "POST", _json, null, 15000, 25000);
						if (TextUtils.isEmpty(queryUrl)) {
							UniSdkUtils.d("UniSDK Base", "recoder unknown error");
						} else {
							JSONObject jsonObj = new JSONObject(queryUrl);
							int code = jsonObj.optInt("code");
							if (code == 200) {
								UniSdkUtils.d("UniSDK Base", "recoder success");
							} else {
								UniSdkUtils.d("UniSDK Base", "recoder fail");
							}
						}
					} catch (Exception e) {
						UniSdkUtils.d("UniSDK Base", "recoder Exception error");
					}
				}
			});
			thread.start();
		}
		return 0;
	}
	
	/**
	 * Runs on the UI thread and assumes myCtx is an Activity. The orderId is recorded in propMap
	 * before the empty and length checks, so a rejected id is remembered too, and resubmitting it
	 * reports "repeated orderId".
	 */
	final void runCheckOrderOnUi(final OrderInfo info) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A repeated orderId goes straight to checkOrderDone without changing the order
				// status, so the listener sees whatever status the caller set.
				if (propMap.containsKey(info.getOrderId())) {
					UniSdkUtils.e("UniSDK Base", "repeated orderId");
					info.setOrderErrReason("repeated orderId");
					checkOrderDone(info);
				} else {
					SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
					propMap.put(info.getOrderId(), f.format(new Date()));
					if (TextUtils.isEmpty(info.getOrderId())) {
						info.setOrderStatus(8);
						info.setOrderErrReason("订单号为空");
						checkOrderDone(info);
						return;
					}

					if (!isValidOrderId(info.getOrderId())) {
						info.setOrderStatus(8);
						info.setOrderErrReason("订单号超长");
						checkOrderDone(info);
						return;
					}
					
					String payChannel = info.getCurOrderChannel();
					if (TextUtils.isEmpty(payChannel)) {
						payChannel = info.getOrderChannel();
						// Only an order whose current channel is empty takes this path.
						// getOrderChannel() is dereferenced without a null check, so it must be
						// non-null here. The two carrier channel names are replaced by cmccPaytype
						// when isCmccPayRequired() holds.
						if (isCmccPayRequired() && (payChannel.equals("g_10086") || payChannel.equals("mm_10086"))) {
							payChannel = cmccPaytype;
						}
					}

					// When ally pay is enabled it overrides every other choice, and the order's
					// own channel is rewritten so later steps see "allysdk".
					if (SdkBase.this.payChannelManager != null) {
						if (SdkBase.this.payChannelManager.allyPayEnabled()) {
							payChannel = "allysdk";
							info.setOrderChannel(payChannel);
						}
					}
					if (TextUtils.isEmpty(payChannel)) {
						payChannel = SdkBase.this.getChannel();
						UniSdkUtils.w("UniSDK Base", "payChannel is null, use login channel: " + payChannel);
					}
					// The global USERINFO_* and GAME_UID props are backed up here. A web payment
					// may overwrite them with the values in qrCodeParams for the length of
					// checkOrder, and they are restored right after it.
					String bakStr = SdkMgr.getInst().getPropStr("USERINFO_HOSTID");
					String bakStr2 = SdkMgr.getInst().getPropStr("USERINFO_HOSTNAME");
					String bakStr3 = SdkMgr.getInst().getPropStr("USERINFO_BALANCE");
					String bakStr4 = SdkMgr.getInst().getPropStr("USERINFO_ORG");
					String bakStr5 = SdkMgr.getInst().getPropStr("USERINFO_UID");
					String bakStr6 = SdkMgr.getInst().getPropStr("USERINFO_NAME");
					String bakStr7 = SdkMgr.getInst().getPropStr("USERINFO_VIP");
					String bakStr8 = SdkMgr.getInst().getPropStr("USERINFO_GRADE");
					String bakStr9 = SdkMgr.getInst().getPropStr("GAME_UID");
					String qrCodeParams = info.getQrCodeParams();
					// Props are overwritten only for a web payment with non-empty qrCodeParams. A
					// key missing from the JSON becomes "" (optString), except the host name,
					// which becomes "nil". If the JSON fails to parse, nothing is overwritten.
					if (info.isWebPayment()) {
						if (!TextUtils.isEmpty(qrCodeParams)) {
							UniSdkUtils.d("UniSDK Base", "qrCodeParams=" + qrCodeParams);
							try {
								JSONObject jsonTxt = new JSONObject(qrCodeParams);
								String hostId = jsonTxt.optString("USERINFO_HOSTID");
								String hostName = jsonTxt.optString("USERINFO_HOSTNAME");
								String balance = jsonTxt.optString("USERINFO_BALANCE");
								String org = jsonTxt.optString("USERINFO_ORG");
								String uid = jsonTxt.optString("USERINFO_UID");
								String name = jsonTxt.optString("USERINFO_NAME");
								String vip = jsonTxt.optString("USERINFO_VIP");
								String grade = jsonTxt.optString("USERINFO_GRADE");
								String gameUid = jsonTxt.optString("GAME_UID");

								SdkMgr.getInst().setPropStr("USERINFO_HOSTID", hostId);
								if (!TextUtils.isEmpty(hostName)) {
									SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", hostName);
								} else {
									SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", "nil");
								}
								SdkMgr.getInst().setPropStr("USERINFO_BALANCE", balance);
								SdkMgr.getInst().setPropStr("USERINFO_ORG", org);
								SdkMgr.getInst().setPropStr("USERINFO_UID", uid);
								SdkMgr.getInst().setPropStr("USERINFO_NAME", name);
								SdkMgr.getInst().setPropStr("USERINFO_VIP", vip);
								SdkMgr.getInst().setPropStr("USERINFO_GRADE", grade);
								SdkMgr.getInst().setPropStr("GAME_UID", gameUid);
							} catch (JSONException e) {
								e.printStackTrace();
								UniSdkUtils.d("UniSDK Base", "数据qrCodeParams json解析错误");
							}
						}
					}

					UniSdkUtils.i("UniSDK Base", "try ntCheckOrder, pid=" + info.getProductId() + ", payChannel=" + payChannel + ", orderId=" + info.getOrderId());
					checkOrderStartTime = System.currentTimeMillis();
					JSONObject extraJson = new JSONObject();
					try {
						extraJson.putOpt("step", "checkOrder_call");
					} catch (JSONException e) {
						UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
					}
					SdkBase.this.saveClientLog(info, extraJson.toString());
					// The order goes to the SDK instance that owns payChannel. If that channel is
					// not in sdkInstMap, it falls back to this login channel instead of failing.
					SdkBase channel = SdkBase.this;
					if (!payChannel.equals(SdkBase.this.getChannel())) {
						SdkBase payTo = SdkBase.this.sdkInstMap.get(payChannel);
						if (payTo == null) {
							UniSdkUtils.w("UniSDK Base", "orderChannel SdkBase is null, use login channel: " + SdkBase.this.getChannel());
						} else {
							channel = payTo;
						}
					}
					// The restore below runs only if checkOrder returns normally. An exception
					// thrown here would leave the web-payment values in the global props.
					channel.checkOrder(info);
					
					SdkMgr.getInst().setPropStr("USERINFO_HOSTID", bakStr);
					SdkMgr.getInst().setPropStr("USERINFO_HOSTNAME", bakStr2);
					SdkMgr.getInst().setPropStr("USERINFO_BALANCE", bakStr3);
					SdkMgr.getInst().setPropStr("USERINFO_ORG", bakStr4);
					SdkMgr.getInst().setPropStr("USERINFO_UID", bakStr5);
					SdkMgr.getInst().setPropStr("USERINFO_NAME", bakStr6);
					SdkMgr.getInst().setPropStr("USERINFO_VIP", bakStr7);
					SdkMgr.getInst().setPropStr("USERINFO_GRADE", bakStr8);
					SdkMgr.getInst().setPropStr("GAME_UID", bakStr9);
				}
			}
		});
	}

	/**
	 * A null map is ignored. Existing entries with the same key are replaced by the new instance.
	 */
	final void addLoginSdkInstances(Map<String, SdkBase> sdkInstances) {
		if (sdkInstances != null) {
			this.loginSdkInstMap.putAll(sdkInstances);
		}
	}
	
	final void addSdkInstances(Map<String, SdkBase> sdkInstances) {
		if (sdkInstances != null) {
			this.sdkInstMap.putAll(sdkInstances);
		}
	}

	protected void channelSpecialParams(String params) {
	}

	protected void doConfigVal(JSONObject jsonObj, String key) {
		// The two-argument form always passes true as the third argument.
		this.doConfigVal(jsonObj, key, true);
	}

	public boolean checkArgs(ShareInfo info) {
		return true;
	}

	public abstract void checkOrder(OrderInfo info);

	protected void checkRealName(RealNameUpdate.RealNameUpdateListener listener) {
		// EB is read here as an int prop equal to 1, whereas DRPF tests it with hasFeature. The
		// MD5 file is fetched first, and its callback gets the feature URL.
		String featureUrl = (SdkMgr.getInst().getPropInt("EB", -1) == 1 ? "https://features.alpha.example/feature/"
				: "https://features.beta.example/feature/") + "all.json";
		String md5Url = featureUrl + ".md5";
		UniSdkUtils.d("UniSDK RealNameUpdate", "feature md5 url:" + md5Url);
		NetUtil.wgetIncludeNewLine(md5Url, new RealNameUpdate.FeatureMd5Callback(this, featureUrl, true, listener));
	}

	public void ccStartService() {
	}

	public void ccStopService() {
	}

	protected void consume(OrderInfo info) {
		// do nothing here, sub class implement it if needed
	}

	protected void createQRCodeDone(final String value) {
		if (qrCodeListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnQRCodeListener not set");
			return;
		} else if (getPropInt("CODESCANNER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "createQRCodeDone, current thread=" + Thread.currentThread().getId());
					qrCodeListener.createQRCodeDone(value);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "createQRCodeDone, current thread=" + Thread.currentThread().getId());
					qrCodeListener.createQRCodeDone(value);
				}
			});
		}
	}

	protected void codeScannerDone(final int resultCode, final String data) {
		if (codeScannerListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnCodeScannerListener not set");
			return;
		} else if (getPropInt("CODESCANNER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "codeScannerDone, current thread=" + Thread.currentThread().getId());
					codeScannerListener.codeScannerFinish(resultCode, data);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "codeScannerDone, current thread=" + Thread.currentThread().getId());
					codeScannerListener.codeScannerFinish(resultCode, data);
				}
			});
		}
	}

	public void createQRCode(String value, int width, int height, String logopath) {
	}

	public void createQRCode(String value, int width, int height, String logopath, String format) {
	}

	protected void cancelLocalNotification(int option) {
		// do nothing here, sub class implement it if needed
	}

	protected void connectToChannel() {
		// do nothing here, sub class implement it if needed
	}

	public void disConnectFromChannel() {
		// do nothing here, sub class implement it if needed
	}

	protected void collectEvent(String id) {
	}

	public void displayAchievement() {
	}

	public void displayLeaderboard(String leaderboardId) {
	}

	public void displayQuests(int[] questIds) {
	}

	public void anonymousLogin() {
		// Anonymous login only records its start time here.
		this.loginStartTime = System.currentTimeMillis();
	}

	public void consumeOrderDone(OrderInfo info) {
		if (orderListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
			return;
		} else if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					orderListener.orderConsumeDone(info);
				}
			});
		} else {
			orderListener.orderConsumeDone(info);
		}
	}

	public void continueDone() {
		if (continueListener == null) {
			UniSdkUtils.e("UniSDK Base", "continueListener not set");
			return;
		} else if (getPropInt("CONTINUE_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					continueListener.continueGame();
				}
			});
		} else {
			continueListener.continueGame();
		}
	}

	public void connectToChannelFinished(final int value) {
		if (connectListener == null) {
			UniSdkUtils.e("UniSDK Base", "connectListener not set");
			return;
		} else if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onConnectToChannelFinished(value);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onConnectToChannelFinished(value);
				}
			});
		}
	}

	public void disConnectToChannelFinished(final int value) {
		if (connectListener == null) {
			UniSdkUtils.e("UniSDK Base", "connectListener not set");
			return;
		} else if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onDisConnectToChannelFinished(value);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onDisConnectToChannelFinished, current thread=" + Thread.currentThread().getId());
					connectListener.onDisConnectToChannelFinished(value);
				}
			});
		}
	}

	public void cancelLocalPushFinished(final boolean cancelOk) {
		if (pushListener == null) {
			UniSdkUtils.e("UniSDK Base", "pushListener not set");
			return;
		} else if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onCancelLocalPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onCancelLocalPushFinished(cancelOk);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onCancelLocalPushFinished, current thread=" + Thread.currentThread().getId());
					pushListener.onCancelLocalPushFinished(cancelOk);
				}
			});
		}
	}
	
	public void applyFriendFinished(final boolean applyOk) {
		if (queryFriendListener == null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		} else if (getPropInt("FRIEND_CALLER_THREAD", 1) == 2) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onApplyFriendFinished(applyOk);
				}
			});
		} else {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onApplyFriendFinished(applyOk);
				}
			});
		}
	}

	public void applyFriend(String friendID) {
	}

	public void antiAddiction(String message) {
	}

	protected void deleteInviters(List<String> uidList) {
		// do nothing here, sub class implement it if needed
	}

	/**
	 * checkOrderDoneTime and the client log are written even when no listener is set, so timing
	 * data exists regardless of listeners.
	 */
	public void checkOrderDone(final OrderInfo info) {
		this.checkOrderDoneTime = System.currentTimeMillis();
		JSONObject extraJson = new JSONObject();
		try {
			extraJson.putOpt("step", "checkOrderDone_call");
		} catch (JSONException e) {
			UniSdkUtils.d("UniSDK Base", "extraJson:" + e.getMessage());
		}
		this.saveClientLog(info, extraJson.toString());
		if (orderListener == null) {
			UniSdkUtils.e("UniSDK Base", "OnOrderCheckListener not set");
			return;
		} else {
			int checkOrderStatus = info.getOrderStatus();
			// Statuses 1, 2 and 10 are reported with detect code 39 and also logged via
			// saveLogToJFOnPay. Every other status is reported with code 9.
			if (2 != checkOrderStatus
					&& 1 != checkOrderStatus
					&& 10 != checkOrderStatus) {
				String recordStr = this.getDetectData(9, checkOrderStatus, info.getOrderErrReason());
				SdkBase.uploadDetectData(recordStr);
			} else {
				String recordStr = this.getDetectData(39, checkOrderStatus, info.getOrderErrReason());
				SdkBase.uploadDetectData(recordStr);
				this.saveLogToJFOnPay(info);
			}

			// 若是WEB支付，则在SDK中查询订单状态
			if (SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3") || (info.isWebPayment() && SdkMgr.getInst().hasFeature("UNISDK_JF_GAS3_WEB"))) {
				JfGas gas = new JfGas((SdkBase) SdkMgr.getInst());
				gas.reportOrder(info);
			} else if (info.isWebPayment() || SdkMgr.getInst().hasFeature("REQUEST_UNISDK_SERVER")) {
				queryMpayOrder(info);
			}

			// The optional orderCheckListener is notified before the main orderListener. Both
			// honour ORDER_CALLER_THREAD, and with value 2 both are posted to the GL thread in
			// that order.
			if (orderCheckListener != null) {
				if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
					runOnGLThread(new Runnable() {
						@Override
						public void run() {
							orderCheckListener.orderCheckDone(info);
						}
					});
				} else {
					orderCheckListener.orderCheckDone(info);
				}
			}

			if (getPropInt("ORDER_CALLER_THREAD", 1) == 2) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						orderListener.orderCheckDone(info);
					}
				});
			} else {
				orderListener.orderCheckDone(info);
			}
		}
	}

	public void callbackSuccess(String callbackUrl) {
	}

	public void callbackFail(String callbackUrl) {
	}

	/**
	 * Picks the channel to pay through from the product ids keyed by channel. With no pids or no
	 * loaded SDK instances it uses the login channel.
	 */
	public String choosePayChannel(Map<String, String> pids) {
		String defaultPayChannel = this.getChannel();// 默认支付渠道使用登录渠道
		UniSdkUtils.i("UniSDK Base", "defaultChannel: " + defaultPayChannel);
		if (pids == null || pids.size() == 0) {
			UniSdkUtils.i("UniSDK Base", "sdkPids is null, use " + " defaultPayChannel: " + defaultPayChannel);
			return defaultPayChannel;
		} else if (sdkInstMap.isEmpty()) {
			UniSdkUtils.i("UniSDK Base", "sdkInstMap is empty, use " + " defaultPayChannel: " + defaultPayChannel);
			return defaultPayChannel;
		} else {
			// 获取运营商的渠道
			Set<String> set = sdkInstMap.keySet();
			int telecomInstCnt = 0;
			String telecomChannel;
			// Counts carrier channels among the loaded instances, plus the login channel itself if
			// it is one. A count of exactly 1 means that single carrier channel is taken without
			// further checks.
			for (Iterator<?> i = set.iterator(); i.hasNext();) {
				telecomChannel = (String) i.next();
				if (this.isTelecomChannel(telecomChannel)) {
					telecomInstCnt++;
				}
			}

			if (this.isTelecomChannel(this.getChannel())) {
				telecomInstCnt++;
			}

			UniSdkUtils.i("UniSDK Base", "telecomInstCnt: " + telecomInstCnt);
			set = pids.keySet();
			String channel;
			// The first pid channel with a loaded instance wins, so HashMap iteration order
			// decides between several candidates. A carrier channel is taken only if it is the
			// sole carrier, passes isValidTelecomChannel, or has HAS_3N set to 1. Otherwise the
			// loop moves on.
			for (Iterator<?> i = set.iterator(); i.hasNext();) {
				channel = (String) i.next();
				SdkBase payTo = sdkInstMap.get(channel);
				if (payTo == null) {
					continue;
				}

				// 判断pid对应的渠道是否为运营商渠道，
				if (isTelecomChannel(channel)) {
					int realCnt = telecomInstCnt;
					if (realCnt == 1) {
						UniSdkUtils.i("UniSDK Base", "choose payChannel: " + channel);
						return channel;
					}

					if (this.isValidTelecomChannel(channel)) {
						UniSdkUtils.i("UniSDK Base", "choose payChannel: " + channel);
						return channel;
					}

					if (payTo.getPropInt("HAS_3N", 0) == 1) {
						UniSdkUtils.i("UniSDK Base", "choose payChannel: " + channel);
						return channel;
					}
				} else {
					UniSdkUtils.i("UniSDK Base", "choose payChannel: " + channel);
					return channel;
				}
			}
			// No loaded channel in pids qualified, for example when every candidate was a carrier
			// channel that failed all three checks, so the login channel is used.
			UniSdkUtils.i("UniSDK Base", "sdkInstMap dont match, use " + " defaultPayChannel: " + defaultPayChannel);
			return defaultPayChannel;
		}
	}

}
