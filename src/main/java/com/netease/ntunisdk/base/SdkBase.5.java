package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.HashUtil;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	
	private String cmccPaytype;
	
	// start and end marks used for the time_cost of detect data
	private long initStartTime;
	private long initEndTime;
	private long loginStartTime;
	private long loginEndTime;
	private long payStartTime;
	private long payEndTime;
	
	PayChannelManager payChannelManager;
	
	/**
	 * Sets a property from config only when the key is present and no value exists yet, so earlier
	 * values win. APP_CHANNEL is written straight into propTable, bypassing setPropStr.
	 */
	protected void doConfigVal(JSONObject config, String configKey, boolean bValidate) {
		if (config.has(configKey)) {
			String val = null;
			try {
	        	val = config.getString(configKey);
            } catch (JSONException e) {
	        	UniSdkUtils.d("UniSDK Base", "no tag:" + configKey);
            }
			if (val != null && this.getPropStr(configKey) == null) {
		       	UniSdkUtils.d("UniSDK Base", "doConfigVal: " + configKey + "--->" + val);
				if (bValidate) {
					val=StrUtil.validate(val);
				}
				if ("APP_CHANNEL".equalsIgnoreCase(configKey)) {
					propTable.put("APP_CHANNEL", val);
				} else {
					this.setPropStr(configKey, val);
				}
			}
		}
	}

	protected void doSepcialConfigVal(JSONObject config){}
	
	protected Context myCtx = null;
	@Override
	public String getAppChannel() {
		UniSdkUtils.i("UniSDK Base","APP_CHANNEL:"+getPropStr("APP_CHANNEL") );
		return getPropStr("APP_CHANNEL");
	}

	private OnStartupListener startupListener = null;
	private OnLoginDoneListener loginDoneListener = null;
	private OnOrderCheckListener orderCheckListener = null;
	private OnContinueListener continueListener = null;
	private OnExitListener exitListener = null;
	private QueryRankListener queryRankListener = null;
	private OnPushListener pushListener = null;
	private OnExtendFuncListener extendFuncListener = null;
	
	private GLSurfaceView glSurfaceView = null;
	
	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();
	private Map<String, String> jfPayParams = new HashMap<String, String>();
	private Map<String, String> extraParams = new HashMap<String, String>();
	Hashtable<String, String> propTable = new Hashtable<String, String>();
	
	
	public void doSdkRealNameRegister(){
		
	}
	
	protected GLSurfaceView getGlView() {
		return glSurfaceView;
	}
	
	protected SharedPreferences getSharedPref() {
		return myCtx.getSharedPreferences("UniSDK", Context.MODE_PRIVATE);
	}
	
	protected SharedPreferences getSharedPrefUniSDKServer() {
		return myCtx.getSharedPreferences("UniSDKServer", Context.MODE_PRIVATE);
	}

	@Override
	public void exit() {
		// The shared HTTP queues are closed before the children exit, then this instance's own
		// fields are reset last.
		HTTPQueue.getInstance("UniSDK").close();
		HTTPQueue.getInstance("PAY").close();
		String channel;
		for (Iterator<String> i = sdkInstMap.keySet().iterator(); i.hasNext();) {
			channel = i.next();
			sdkInstMap.get(channel).exit();
		}

		this.resetFields();
	}
	
	public void exitDone() {
		if (exitListener != null) {
			// A value of 2 delivers exitApp on the GL thread; otherwise it is called on the
			// current thread.
			if (getPropInt("EXIT_CALLER_THREAD", 1) == 2) {
				this.runOnGLThread(new Runnable() {
					public void run() {
						exitListener.exitApp();
					}
				});
			} else {
				exitListener.exitApp();
			}
		} else {
			UniSdkUtils.e("UniSDK Base","exitViewListener not set");
		}
	}
	
	public void getAnnouncementInfo() {
		
	}
	
	@Override
	public int getPropInt(String k, int defVal) {
		String v = getPropStr(k);
		if (v == null) return defVal;
		
		int r;
		try {
			r = Integer.parseInt(v);
		} catch (Exception e) {
			r = defVal;
		}
		return r;
	}
	
	@Override
    public String
    getPropStr(String propKey) {
		
		// The key is translated before every lookup, so the SDC_LOG, SAUTH and device keys below
		// are compared against the translated name, not the caller's.
		propKey = translatePropKey(propKey);
		
		// Every SDC_LOG key is answered from the device or app, never from propTable. An SDC_LOG
		// key not listed here returns "" rather than null, so getPropStr(k, def) gives def for it.
		if (propKey.startsWith("SDC_LOG")) {
			if ("SDC_LOG_DEVICE_WIDTH".equals(propKey)) {
				return Integer.toString(UniSdkUtils.getDisplayPixels(myCtx)[0]);
			} else if ("SDC_LOG_DEVICE_HEIGHT".equals(propKey)) {
				return Integer.toString(UniSdkUtils.getDisplayPixels(myCtx)[1]);
			} else if ("SDC_LOG_OS_NAME".equals(propKey)) {
				return "android";
			} else if ("SDC_LOG_OS_VER".equals(propKey)) {
				return UniSdkUtils.getMobileVersion( );
			} else if ("SDC_LOG_MAC_ADDR".equals(propKey)) {
				return UniSdkUtils.getMacAddress(myCtx);
			} else if ("SDC_LOG_DEVICE_MODEL".equals(propKey)) {
				return UniSdkUtils.getMobileModel2();
			} else if ("SDC_LOG_UDID".equals(propKey)) {
				return getUdid();
			} else if ("SDC_LOG_APP_CHANNEL".equals(propKey)) {
				return getAppChannel();
			} else if ("SDC_LOG_APP_NETWORK".equals(propKey)) {
				return NetConnectivity.getNetworkType(myCtx);
			} else if ("SDC_LOG_APP_ISP".equals(propKey)) {
				return UniSdkUtils.getMobileIMSI(myCtx);
			} else if ("SDC_LOG_APP_VER".equals(propKey)) {
				return UniSdkUtils.getAppVersionName(myCtx);
			}
			
			return "";
		}
		else if("SAUTH_STR".equals(propKey) && propTable.containsKey(propKey)) {			
        	String rmsg = propTable.get(propKey) + 
        		"&step=" + UniSdkUtils.a(myCtx, 0) + 
        		"&step2=" + UniSdkUtils.a(myCtx, 1);
        	
    		if (propTable.containsKey("UNISDK_JF_GAS_TOKEN")) {
    			String tk = (String)propTable.get("UNISDK_JF_GAS_TOKEN");
    			if(!TextUtils.isEmpty(tk)) {
    			    try {
						tk = URLEncoder.encode(tk, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						UniSdkUtils.d("UniSDK Base", "UnsupportedEncodingException" + e.getMessage());
					}
    				rmsg += "&gas_token=" + tk;
    			}
    		}
    		
        	return rmsg;
        }
		else if("SAUTH_JSON".equals(propKey) && propTable.containsKey(propKey)) {
			String[] ks, vs;
			String tk = propTable.get("UNISDK_JF_GAS_TOKEN");
			if (!TextUtils.isEmpty(tk)) {
				ks = new String[] {"step", "step2", "gas_token"};
				vs = new String[] {UniSdkUtils.a(myCtx, 0), UniSdkUtils.a(myCtx, 1), tk};
			} else {
				ks = new String[] {"step", "step2"};
				vs = new String[] {UniSdkUtils.a(myCtx, 0), UniSdkUtils.a(myCtx, 1)};
			}
			return StrUtil.getAppendedJsonStr(propTable.get(propKey), ks, vs);
		}
		else if("DCTOOL_DEVICEINFO".equals(propKey)) {
	        JSONObject jsonObj = new JSONObject();
			
			String netType = UniSdkUtils.ntGetNetworktype(myCtx);
			
			String[] mems = UniSdkUtils.getRamMemory(myCtx);
			
			String cpuModel = UniSdkUtils.ntGetCpuName();
			String cpuCloskspeed = UniSdkUtils.getCurCpuFreq();
			
			String deviceId = UniSdkUtils.getDeviceUDID(myCtx);

			try {
	            jsonObj.put("network_type", netType);
	            jsonObj.put("mem_total", mems[0]);
	            jsonObj.put("mem_idle", mems[1]);
	            jsonObj.put("cpu_model", cpuModel);
	            jsonObj.put("cpu_clockspeed", cpuCloskspeed);
	            jsonObj.put("device_id", deviceId);
	            jsonObj.put("mobile_type", UniSdkUtils.getMobildBrand()+" "+ UniSdkUtils.getMobileModel());
	            jsonObj.put("os", "Android");
	            jsonObj.put("os_version", UniSdkUtils.getMobileVersion());
	            jsonObj.put("transid", UniSdkUtils.getTransid(myCtx));
            } catch (JSONException e) {
            	e.printStackTrace();
            }
           	UniSdkUtils.i("UniSDK Base", "SdkBase [getPropStr] json=" + jsonObj.toString());
           	return jsonObj.toString();
	    }
		else if("UDID".equals(propKey)) {
			return UniSdkUtils.getDeviceUDID(myCtx);
		}
		else if("UNISDK_DEVICE_ID".equals(propKey)) {
			return UniSdkUtils.getUnisdkDeviceId(myCtx);
		}else if("OAID".equals(propKey)) {
			return UniSdkUtils.getOAID(myCtx);
		}
		else if (propTable.containsKey(propKey)) {
        	return (String) propTable.get(propKey);
        }
		else if ("TRANS_ID".equals(propKey)) {
			return UniSdkUtils.getTransid(myCtx);
		}
		else {
	        return null;
        }
    }

	@Override
	public String getPropStr(String propKey, String defVal) {
		String val = getPropStr(propKey);
		// An empty string is treated like a missing value and also yields defVal.
		return (TextUtils.isEmpty(val)) ? defVal : val;
	}
	
	public String getInnerGameId() {
		String innerGameId = SdkMgr.getInst().getPropStr("YY_GAMEID");
		if (TextUtils.isEmpty(innerGameId)) {
			innerGameId = SdkMgr.getInst().getPropStr("JF_GAMEID");
		}
		return innerGameId;
	}

	@Override
	public String getPlatform() {
		return "ad";
	}
	
	public String getSDKVersion() {
		return "";
	}
	
	protected String getUniSDKVersion() {
		return "";
	}

	@Override
	public String getSDKVersion(String channel) {
		// The versions of this SDK and of each child instance on the same channel are joined with
		// "+", e.g. "1.0+2.3"; an unknown channel gives "".
		StringBuilder sb = new StringBuilder();
		SdkBase instance;
		
		if (channel.equals(getChannel())) {
			String v = getSDKVersion();
			sb.append(v);
		}
		
		for (Iterator<String> i = sdkInstMap.keySet().iterator(); i.hasNext();) {
			instance = sdkInstMap.get(i.next());
			if (channel.equals(instance.getChannel())) {
				if (sb.length() > 0) {
					sb.append("+");
				}
				sb.append(instance.getSDKVersion());
			}
		}
		
		return sb.toString();
	}

	@Override
	public String getPayChannel() {
		// When ally pay is enabled, it overrides every per-instance channel.
		if (payChannelManager != null && payChannelManager.allyPayEnabled()) {
			return "allysdk";
		}
		
		StringBuilder sb = new StringBuilder();
		SdkBase instance;
		
		for (Iterator<String> i = sdkInstMap.keySet().iterator(); i.hasNext();) {
			instance = sdkInstMap.get(i.next());
			// Instances with INNER_MODE_NO_PAY set to 1 are left out; the order follows the
			// HashMap iteration and is not stable.
			if (1 != instance.getPropInt("INNER_MODE_NO_PAY", 0)) {
				if (sb.length() > 0) {
					sb.append("+");
				}
				sb.append(instance.getChannel());
			}
		}

		return sb.toString();
	}

	@Override
	public String getPayChannelByPid(String pid) {
		if (payChannelManager != null && payChannelManager.allyPayEnabled()) {
			return "allysdk";
		}
		
		// Returns "" for an unknown product id rather than null.
		if (!OrderInfo.hasProduct(pid)) {
			return "";
		}
		
		String channel = new OrderInfo(pid).getOrderChannel();
		// Carrier channels are swapped for cmccPaytype when CMCC pay is required.
		if (isCmccPayRequired() && 
			(channel.equals("g_10086") || channel.equals("mm_10086"))
		) {
			channel = cmccPaytype;
		}
		
		return channel;
	}
	
    public abstract String getLoginSession();
    
    public abstract String getLoginUid();

	public Map<String, SdkBase> getSdkInstMap() {
		return sdkInstMap;
	}
	
	public Map<String,SdkBase> getLoginSdkInstMap(){
		return loginSdkInstMap;
	}
	
	protected String getChannelID() { 
		return null;
	}
	
	public Map<String,String> getJfPaylMap(OrderInfo orderInfo){
		return jfPayParams;
	}
	
	public Map<String,String> getJfQueryOrderlMap(OrderInfo orderInfo){
		return null;
	}
	
	public Map<String,String> getJfSauthChannelMap(){
		return extraParams;
	}
	
	private	List<String>   initChannels =new ArrayList<String>();
    
    protected void guestNotAllowCallback(final String call_from){
    	this.extendFuncCall("{\"methodId\": \"guestNotAllow\", \"from\":\""+call_from+"\"}");
    }
    
    private boolean deepLinkPending = false;
    private List<String> pendingExtendFuncCalls = new ArrayList<String>();
    
    public void guestBind(){
    	
    };
    protected void getNotice(final boolean checkRealNameRegister){
    	
    };
    protected void getUsePushNotification(){
    	
    };
	
	public void extendFunc(String json){
		
	};
	
	public void extendFunc(String json, Object... args){
		
	};

	protected void gameLoginSuccess() {
	}
	
	protected void flushCustomEvents() {
	}
	
	protected void genClientLoginSn() {
		// The MD5 is taken over the UDID, the time in ms, a zero-padded 9-digit random number
		// (e.g. 000012345), UIN and SESSION; null values appear as "null".
		String sn = HashUtil.calculateStrHash("MD5", UniSdkUtils.getDeviceUDID(myCtx) + "_" + System.currentTimeMillis() + "_"
				+ String.format("%09d", Integer.valueOf(new Random().nextInt(1000000000))) + "_" + getPropStr("UIN")
				+ "_" + getPropStr("SESSION"));
		SdkMgr.getInst().setPropStr("CLIENT_LOGIN_SN", sn);
	}
	
	public void getNoticeMsgDone(String msg) {
		if (startupListener != null) {
			// The notice callback follows CONTINUE_CALLER_THREAD, not a dedicated key.
			if (getPropInt("CONTINUE_CALLER_THREAD", 1) == 2) {
				final String m = msg;
				this.runOnGLThread(new Runnable() {
					public void run() {
						startupListener.getNoticeMsgDone(m);
					}
				});
			} else {
				startupListener.getNoticeMsgDone(msg);
			}
		} else {
			UniSdkUtils.e("UniSDK Base","startupListener not set");
		}
	}
	
	public void getUserPushFinished(final boolean isOn) {		
		if (pushListener != null) {
			if (getPropInt("PUSH_CALLER_THREAD", 1) == 2) {
				this.runOnGLThread(new Runnable() {
					public void run() {
						UniSdkUtils.i("UniSDK Base","onGetUserPushFinished, current thread="+Thread.currentThread().getId());
						pushListener.onGetUserPushFinished(isOn);
					}
				});
			} else {
				((Activity) myCtx).runOnUiThread(new Runnable() {
					public void run() {
						UniSdkUtils.i("UniSDK Base","onGetUserPushFinished, current thread="+Thread.currentThread().getId());
						pushListener.onGetUserPushFinished(isOn);
					}
				});
			}
		} else {
			UniSdkUtils.e("UniSDK Base","pushListener not set");
		}
	}

	/**
	 * Calls made before deepLinkPending is true are only queued in pendingExtendFuncCalls, not
	 * delivered, and nothing shown here ever sets the flag or replays the queue. The queue is
	 * guarded by its own lock because callers may be on any thread.
	 */
	public void extendFuncCall(final String json) {
		if (!deepLinkPending) {
			synchronized(pendingExtendFuncCalls) {
				this.pendingExtendFuncCalls.add(json);
			}
			return;
		}
		
		if (null == extendFuncListener) {
			UniSdkUtils.e2("UniSDK Base", "extendFuncListener is null");
			return;
		}
		
		// A value of 2 routes the callback through runOnGLThread; any other value, including an
		// unset or unparsable property, runs it on the calling thread. extendFuncListener is
		// checked again inside the Runnable because it may be cleared before the GL thread runs
		// it.
		if (getPropInt("EXTEND_FUNC_CALLER_THREAD", 1) == 2) {
			this.runOnGLThread(new Runnable() {
				public void run() {
					UniSdkUtils.d2("UniSDK Base","runOnGLThread, onExtendFuncCall: json="+json+", current thread="+Thread.currentThread().getId());
					if (null != extendFuncListener) {
						extendFuncListener.onExtendFuncCall(json);
					}
				}
			});
		} else {
			UniSdkUtils.d2("UniSDK Base","runOnUIThread, onExtendFuncCall: json="+json+", current thread="+Thread.currentThread().getId());
			if (null != extendFuncListener) {
				extendFuncListener.onExtendFuncCall(json);
			}
		}
	}
	
	@Override
	public String getUserInfo(String userInfoKey) {
		return getPropStr(userInfoKey);
	}

	public List<OrderInfo> getCheckedOrders() {
		return new ArrayList<OrderInfo>();
	}
	
	/**
	 * Returns null when detection is disabled. For each condition, the time cost is the difference
	 * between the end and start marks of its phase (init 7/37, login 8/38, pay 9/39); other
	 * conditions report 0. A phase whose marks were never set reports 0.
	 */
	public String getDetectData(int condition, int code, String reason) {
		if (SdkMgr.getInst().hasFeature("NOT_ENABLE_DETECT")) {
			UniSdkUtils.w("UniSDK Base", "NOT_ENABLE_DETECT");
			return null;
		}
		JSONObject jsonObj = new JSONObject();
		long timeCost = 0L;
		try {
			switch (condition) {
			case 7:
			case 37:
				timeCost = initEndTime - initStartTime;
				break;
			case 8:
				jsonObj.put("error_log", "SDK Login failed. STATE : " + code);
				timeCost = loginEndTime - loginStartTime;
				break;
			case 38:
				timeCost = loginEndTime - loginStartTime;
				break;
			case 9:
				jsonObj.put("error_log", "SDK Pay failed. errorCode: " + code + ", reason: " + reason);
				timeCost = payEndTime - payStartTime;
				break;
			case 39:
				timeCost = payEndTime - payStartTime;
				break;
			default:
				break;
			}
			jsonObj.put("collect_condition", "" + condition);
			jsonObj.put("transid", UniSdkUtils.getTransid(myCtx));
			jsonObj.put("user_name", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
			jsonObj.put("user_id", SdkMgr.getInst().getPropStr("UIN"));
			String gameId = SdkMgr.getInst().getPropStr("XM_GAMEID");
			jsonObj.put("product", TextUtils.isEmpty(gameId) ? SdkMgr.getInst().getPropStr("JF_GAMEID") : gameId);
			// Seconds since the epoch, as a string.
			jsonObj.put("push_time", "" + System.currentTimeMillis() / 1000L);
			jsonObj.put("data_source", "unisdk");
			// Condition 60 carries no time_cost field.
			if (condition != 60) {
				jsonObj.put("time_cost", "" + timeCost);
			}
			jsonObj.put("os", "Android");
			jsonObj.put("os_version", Build.VERSION.RELEASE);
			jsonObj.put("mobile_type", Build.BRAND + " " + Build.MODEL);
			jsonObj.put("network_type", NetConnectivity.getNetworkType(myCtx));
			jsonObj.put("device_id", UniSdkUtils.getDeviceUDID(myCtx));
			jsonObj.put("channel_name", SdkMgr.getInst().getChannel());
			jsonObj.put("engine_version", SdkMgr.getInst().getPropStr("ENGINE_VERSION"));
			jsonObj.put("res_version", SdkMgr.getInst().getPropStr("RESOURCE_VERSION"));
			jsonObj.put("version_code", UniSdkUtils.getAppVersionCode(myCtx));
			jsonObj.put("bundle_version", UniSdkUtils.getAppVersionName(myCtx));
		} catch (JSONException e) {
			UniSdkUtils.w("UniSDK Base", "detect jsonStr parse error");
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	@Override
	public int getCCPerformance() {
		return getPropInt("CC_PERFORMANCE", -1);
	}
	
	@Override
	public int getCCWindowState() {
		return getPropInt("CC_WINDOW_STATE", 0);
	}
	
	public String getDeviceId() {
		String deviceId = getPropStr("DEVICE_ID");
		// Only null maps to unknown_device; an empty string is returned as is.
		if (deviceId == null) {
			deviceId = "unknown_device";
		}
		return deviceId;
	}
	
	@Override
	public String getUdid() {
		return getPropStr("UDID", "unknown");
	}
	
	@Override
	public String getAuthTypeName() {		
		return "native";
	}
	@Override
    public int getAuthType() {		
		return 1;
	}
	
	public PayChannelManager getPayChannelManager(){
	  return payChannelManager;	 
	}
	
	@Override
	public String getCCTypeByImsi(){
		String imsi = UniSdkUtils.getMobileIMSI(myCtx);
			
		
		// The SIM prefixes are matched in order, and any IMSI that no branch matches falls into
		// the unknown result.
		if (imsi == null){
			return "CCTYPE_UNKNOW";
		}
		if (imsi.startsWith("46000")
				|| imsi.startsWith("46002")
				|| imsi.startsWith("46007")) {
			return "CCTYPE_CMCC";
		} else if (imsi.startsWith("46001") || imsi.startsWith("460006")) {
			return "CCTYPE_CUCC";
		} else if (imsi.startsWith("46003") || imsi.startsWith("460005") || imsi.startsWith("460011")) {
			return "CCTYPE_CTCC";
		} else {
			return "CCTYPE_UNKNOW";
		}
	}
	
	@Override
	public String getChannelByImsi() {
		String channel = "CHANNEL_UNKNOW";
		String ccType = getCCTypeByImsi();
		if (ccType.equals("CCTYPE_CMCC")) {
			channel = "mm_10086";
		} else if (ccType.equals("CCTYPE_CUCC")) {
			channel = "wo_app";
		} else if (ccType.equals("CCTYPE_CTCC")) {
			channel = "play_telecom";
		}
		return channel;
	}
	
	@Override
	public String getChannelByImsiEx() {
		String channel = "CHANNEL_UNKNOW";
		String ccType = getCCTypeByImsi();
		if (ccType.equals("CCTYPE_CMCC")) {
			
			// When CMCC pay is required, the stored pay type is returned directly, which skips the
			// channel search below.
			if(isCmccPayRequired()) {
				  String nowpay=cmccPaytype;
				  return nowpay;
			} else {
				if (sdkInstMap.containsKey("mm_10086") || getChannel().equals("mm_10086")){
					channel = "mm_10086";
				} else if (sdkInstMap.containsKey("g_10086") || getChannel().equals("g_10086")) {
					channel = "g_10086";
				} else {
					// Falls back to mm_10086 even when neither CMCC channel is configured.
					channel = "mm_10086";
				}
			}
		} else if (ccType.equals("CCTYPE_CUCC")) {
			channel = "wo_app";
		} else if (ccType.equals("CCTYPE_CTCC")) {
			channel = "play_telecom";
		}
		return channel;
	}
	
	@Override
	public abstract String  getChannel();
	@Override
    public String getFFChannelByPid(String pid){
    	return getPayChannelByPid(pid);
    }
	@Override
    public void handleOnActivityResult(int requestCode, int resultCode,  Intent data){
    	// Lifecycle is forwarded to pay children, then login children, then this instance; if
    	// CALL_LIFECYCLE_AFTER_INIT is set, this happens only after the channel has initialised. A
    	// concurrent map change aborts the remaining forwarding silently.
    	try {
		for (Iterator<String> i = sdkInstMap.keySet().iterator(); i.hasNext();) {
    		SdkBase instance = sdkInstMap.get(i.next());

    		if (instance.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || initChannels.contains(instance.getChannel())) {
            	instance.sdkOnActivityResult(requestCode, resultCode, data);
			}
		}
		for (Iterator<String> j = loginSdkInstMap.keySet().iterator(); j.hasNext();) {
    		SdkBase instance = loginSdkInstMap.get(j.next());

    		if (instance.getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || initChannels.contains(instance.getChannel())) {
            	instance.sdkOnActivityResult(requestCode, resultCode, data);
			}
		}
		
    		if (getPropInt("CALL_LIFECYCLE_AFTER_INIT", 0) == 0 || initChannels.contains(getChannel())) {
            	sdkOnActivityResult(requestCode, resultCode, data);
    		}
		} catch(ConcurrentModificationException e) {}
    }

}
