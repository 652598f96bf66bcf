package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;

import com.netease.ntunisdk.base.deeplink.DeepLinkParams;
import com.netease.ntunisdk.base.utils.ChannelReader;
import com.netease.ntunisdk.base.utils.StrUtil;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base for channel SDK adapters; setCtx loads asset configs into propTable, in the order general
 * config, common data, then the channel's own data file, so for keys read more than once a value
 * from a later file can replace one from an earlier file.
 */
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {

	protected Context myCtx = null;
	private OnStartupListener onStartupListener = null;
	private OnLoginDoneListener onLoginDoneListener = null;
	private OnLeaveSdkListener onLeaveSdkListener = null;
	private OnContinueListener onContinueListener = null;
	private QueryRankListener queryRankListener = null;
	private OnExtendFuncListener onExtendFuncListener = null;
	private Map<String, String> propMap = new HashMap<>();
	protected Map<String, SdkBase> sdkInstMap = new HashMap<>();
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<>();
	Hashtable<String, String> propTable = new Hashtable<>();

	@SuppressWarnings("deprecation")
	public void setCtx(Context ctx) {
		myCtx = ctx;

		// 把ctx派发到子sdk的实例
		for (String key : sdkInstMap.keySet()) {
			SdkBase v = sdkInstMap.get(key);
			if (v != null) {
				v.myCtx = ctx;
			}
		}
		for (String key : loginSdkInstMap.keySet()) {
			SdkBase v = loginSdkInstMap.get(key);
			if (v != null) {
				v.myCtx = ctx;
			}
		}
		// 从asset中加载
		AssetManager assetMgr = myCtx.getAssets();
		InputStream in = null;

		String filename = "ntunisdk_config";

		try { in = assetMgr.open(filename, AssetManager.ACCESS_BUFFER); } catch (Exception e) {
			UniSdkUtils.i("UniSDK Base", "fail to read ntunisdk_config, try ntunisdk.cfg");
		}

		String cfgstr = null;
		// 流为空或文件为空时不再处理
		boolean checkCfg = false;
		try {
			// Falls back to the second config name only when the first open failed; if both fail,
			// the IOException here is caught below.
			if (in == null) {
				filename = "ntunisdk.cfg";
				in = assetMgr.open(filename, AssetManager.ACCESS_BUFFER);
			}
			if (in == null) {
				UniSdkUtils.d("UniSDK Base", "ntunisdk_config/ntunisdk.cfg null");
			} else {
				// available() is treated as the whole file length, and the single read() is
				// assumed to fill the buffer; AssetManager.ACCESS_BUFFER is requested so the asset
				// is opened for buffered access. A zero length leaves checkCfg false, so an empty
				// file is skipped silently.
				int len = in.available();
				if (len != 0) {
					byte[] buffer = new byte[len];
					in.read(buffer);
					cfgstr = new String(buffer, "UTF-8");
					checkCfg = true;
				}
			}
		} catch (IOException e) {
			UniSdkUtils.i("UniSDK Base", "ntunisdk_config/ntunisdk.cfg config not found");
			// A missing file still sets checkCfg so the "is null" debug line below reports which
			// filename was tried.
			checkCfg = true;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) {}
			}
		}
		if (checkCfg) {
			if (cfgstr == null) UniSdkUtils.d("UniSDK Base", filename + " is null");
			else {
				UniSdkUtils.d("UniSDK Base", cfgstr);
				// Full-width colon and curly quotes are not valid JSON punctuation, so their
				// presence is logged as an error before parsing is attempted.
				if (cfgstr.contains("：") || cfgstr.contains("“") || cfgstr.contains("”")) {
					UniSdkUtils.e("UniSDK Base", filename + "包含中文特殊字符");
				}
				JSONTokener jsonTokener = new JSONTokener(cfgstr);
				try {
					// The cast assumes the top-level JSON value is an object; a top-level array or
					// string throws ClassCastException, which the JSONException handler does not
					// catch.
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					doConfigVal(jsonObject, "EB", false);
					doConfigVal(jsonObject, "NO_ANDROIDID", false);
				} catch (JSONException e) {
					UniSdkUtils.i("UniSDK Base", "ntunisdk_config/ntunisdk.cfg config parse to json error");
				}
			}
		}

		cfgstr = null;
		in = null;
		checkCfg = false;
		filename = "ntunisdk_common_data";
		assetMgr = this.myCtx.getAssets();

		try {
			in = assetMgr.open(filename, AssetManager.ACCESS_BUFFER);

			if (in == null) {
				UniSdkUtils.d("UniSDK Base", filename + " null");
			} else {
				int len = in.available();
				if (len != 0) {
					byte[] buffer = new byte[len];
					in.read(buffer);
					cfgstr = new String(buffer, "UTF-8");
					checkCfg = true;
				}
			}
		} catch (IOException e) {
			UniSdkUtils.i("UniSDK Base", filename + " config not found");
			checkCfg = true;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) {}
			}
		}

		if (checkCfg) {
			if (cfgstr == null) UniSdkUtils.d("UniSDK Base", filename + " is null");
			else {
				UniSdkUtils.d("UniSDK Base", cfgstr);
				if (cfgstr.contains("：") || cfgstr.contains("“") || cfgstr.contains("”")) {
					UniSdkUtils.e("UniSDK Base", filename + "包含中文特殊字符");
				}
				JSONTokener jsonTokener = new JSONTokener(cfgstr);
				try {
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

					// APP_CHANNEL is only filled when still empty: a non-empty channel from
					// ChannelReader wins over the value in the config file.
					if (TextUtils.isEmpty(this.getAppChannel())) {
						String appChannel = ChannelReader.readChannel(this.myCtx);
						if (!TextUtils.isEmpty(appChannel)) {
							// 取到的渠道非空则直接使用,不再读配置值
							propTable.put("APP_CHANNEL", appChannel);
						} else {
							doConfigVal(jsonObject, "APP_CHANNEL", false);
						}
					}
					// These log and game-id keys are read again from the channel data file further
					// on.
					doConfigVal(jsonObject, "JF_GAMEID");
					doConfigVal(jsonObject, "XM_GAMEID");
					doConfigVal(jsonObject, "YY_GAMEID");
					doConfigVal(jsonObject, "DEBUG_MODE");
					//测试日志
					doConfigVal(jsonObject, "DEBUG_LOG");
					doConfigVal(jsonObject, "UNISDK_LOG_STATUS");
					doConfigVal(jsonObject, "JF_LOG_KEY");
					doConfigVal(jsonObject, "JF_OPEN_LOG_URL");
					doConfigVal(jsonObject, "JF_PAY_LOG_URL");
					doConfigVal(jsonObject, "JF_CLIENT_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_OPEN_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_PAY_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_CLIENT_LOG_URL");
					// gas3接入
					doConfigVal(jsonObject, "UNISDK_JF_GAS3");
					doConfigVal(jsonObject, "UNISDK_JF_GAS3_WEB");
					doConfigVal(jsonObject, "UNISDK_JF_GAS3_URL");
				} catch (JSONException e) {
					UniSdkUtils.i("UniSDK Base", filename + " config parse to json error");
				}
			}
		}

		cfgstr = null;
		in = null;
		checkCfg = false;
		// The per-channel file name comes from getChannel(), so each subclass reads its own
		// "<channel>_data" asset; if no such asset exists, the IOException branch sets checkCfg
		// with a null cfgstr and only logs.
		filename = getChannel() + "_data";

		assetMgr = myCtx.getAssets();

		try {
			in = assetMgr.open(filename, AssetManager.ACCESS_BUFFER);
			if (in == null) {
				UniSdkUtils.d("UniSDK Base", filename + " open fail");
			} else {
				int len = in.available();
				if (len != 0) {
					byte[] buffer = new byte[len];
					in.read(buffer);
					cfgstr = new String(buffer, "UTF-8");
					checkCfg = true;
					in.close();
				} else {
					UniSdkUtils.w("UniSDK Base", filename + " is empty");
				}
			}
		} catch (IOException e) {
			UniSdkUtils.i("UniSDK Base", filename + " read exception");
			checkCfg = true;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) {}
			}
		}

		if (checkCfg) {
			if (TextUtils.isEmpty(cfgstr)) {
				UniSdkUtils.d("UniSDK Base", filename + " is empty");
			} else {
				try {
					// Channel data may be stored Base64-encoded; if decoding throws, the raw text
					// is still parsed as JSON below.
					if (StrUtil.isBase64(cfgstr)) {
						cfgstr = new String(Base64.decode(cfgstr, Base64.DEFAULT), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (cfgstr.contains("：") || cfgstr.contains("“") || cfgstr.contains("”")) {
					UniSdkUtils.e("UniSDK Base", filename + "包含中文特殊字符");
				}
				JSONTokener jsonTokener = new JSONTokener(cfgstr);
				try {
					JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
					// 先转换SERVER_KEY
					doConfigVal(jsonObject, "UNISDK_SERVER_KEY", false);
					// If the key is missing from the JSON, getPropStr's result for an absent key
					// is passed as it is.
					StrUtil.setKey(getPropStr("UNISDK_SERVER_KEY"));

					doConfigVal(jsonObject, "GAMEID", false);
					doConfigVal(jsonObject, "APP_KEY");
					doConfigVal(jsonObject, "APP_SECRET");
					doConfigVal(jsonObject, "APPID");
					doConfigVal(jsonObject, "APP_NAME", false);
					doConfigVal(jsonObject, "APP_LOCATION");
					doConfigVal(jsonObject, "APP_VERSION", false);
					doConfigVal(jsonObject, "SCR_ORIENTATION", false);
					doConfigVal(jsonObject, "CPID");
					doConfigVal(jsonObject, "CP_KEY");
					doConfigVal(jsonObject, "SERVER_ID");
					doConfigVal(jsonObject, "PAY_CB_URL", false);
					doConfigVal(jsonObject, "RSA_PRIVATE");
					doConfigVal(jsonObject, "RSA_PUBLIC");
					doConfigVal(jsonObject, "SDK_UPDATE_CHECK_STRICT");

					doConfigVal(jsonObject, "BUOY_PRIVATEKEY");

					doConfigVal(jsonObject, "USER_ID");
					doConfigVal(jsonObject, "PACKET_ID");
					doConfigVal(jsonObject, "EXCHANGE_RATE");
					doConfigVal(jsonObject, "EXCHANGE_UNIT");
					doConfigVal(jsonObject, "CHANNEL_ID");
					doConfigVal(jsonObject, "SPLASH");
					doConfigVal(jsonObject, "SPLASH_TIME");
					doConfigVal(jsonObject, "SPLASH_COLOR");
					doConfigVal(jsonObject, "SPLASH_SECOND");
					doConfigVal(jsonObject, "DEBUG_MODE"); // 调试模式标识
					// 测试日志
					doConfigVal(jsonObject, "DEBUG_LOG");

					// Same channel rule as for common data; skipped if the common data already set
					// APP_CHANNEL.
					if (TextUtils.isEmpty(this.getAppChannel())) {
						String appChannel = ChannelReader.readChannel(this.myCtx);
						if (!TextUtils.isEmpty(appChannel)) {
							// 取到的渠道非空则直接使用,不再读配置值
							propTable.put("APP_CHANNEL", appChannel);
						} else {
							doConfigVal(jsonObject, "APP_CHANNEL", false);
						}
					}
					doConfigVal(jsonObject, "LAUNCHER_NAME");

					//基础分析SDK
					doConfigVal(jsonObject, "APPSFLYER_DEV_KEY");
					doConfigVal(jsonObject, "ADVERTISER_APPID");

					doConfigVal(jsonObject, "TIMELINE_KEY");
					doConfigVal(jsonObject, "PLATFORM_KEY");

					doConfigVal(jsonObject, "GAME_REGION");
					doConfigVal(jsonObject, "CN");
					doConfigVal(jsonObject, "AS");
					doConfigVal(jsonObject, "US");
					doConfigVal(jsonObject, "SA");

					// 游戏引擎类型
					doConfigVal(jsonObject, "GAME_ENGINE");
					doConfigVal(jsonObject, "CC_SHOW_FPS_SETTING"); // cocos帧率
					doConfigVal(jsonObject, "CC_DEFAULT_FPS"); // cocos 帧率具体值

					// 游戏计费类型
					doConfigVal(jsonObject, "PAYTYPE");
					// 游戏计费码
					doConfigVal(jsonObject, "PAYCODE");
					// 是否月卡计费
					doConfigVal(jsonObject, "MONTHTYPE");
					// 游戏联运
					doConfigVal(jsonObject, "LIANYUN");
					// 支付充值回调
					doConfigVal(jsonObject, "SINGLE_CB", false);

					doConfigVal(jsonObject, "DK_APPID");
					doConfigVal(jsonObject, "DK_APP_KEY");

					// 分享相关参数
					doConfigVal(jsonObject, "SHARE_QQ_API");
					doConfigVal(jsonObject, "SHARE_WEIBO_API");
					doConfigVal(jsonObject, "SHARE_WEIXIN_API");
					doConfigVal(jsonObject, "SHARE_YIXIN_API");

					// 外接登录相关配置
					doConfigVal(jsonObject, "ENABLE_EXLOGIN_GUEST");
					doConfigVal(jsonObject, "ENABLE_EXLOGIN_WEIBO");
					doConfigVal(jsonObject, "ENABLE_EXLOGIN_MOBILE");
					doConfigVal(jsonObject, "ENABLE_EXLOGIN_GOOGLEPLUS");

					// 数据上报模块
					doConfigVal(jsonObject, "DATA_REPORT_MODE");

					doConfigVal(jsonObject, "GAME_NAME", false);

					doConfigVal(jsonObject, "RETRIEVE_USER");

					doConfigVal(jsonObject, "DOMAIN");

					doConfigVal(jsonObject, "QQ_APPID");
					doConfigVal(jsonObject, "QQ_APP_KEY");
					doConfigVal(jsonObject, "WX_APPID");
					doConfigVal(jsonObject, "WX_APP_KEY");
					doConfigVal(jsonObject, "WEIBO_SSO_APP_KEY"); // 新浪sso配置项
					doConfigVal(jsonObject, "WEIBO_SSO_URL", false);
					doConfigVal(jsonObject, "OFFER_ID");
					doConfigVal(jsonObject, "VERIFY_MODE");

					doConfigVal(jsonObject, "REQUEST_UNISDK_SERVER"); // 是否需要请求unisdk server的标记位
					doConfigVal(jsonObject, "UNISDK_CREATEORDER_URL");
					doConfigVal(jsonObject, "UNISDK_QUERYORDER_URL");
					doConfigVal(jsonObject, "UNISDK_CONSUMEORDER_URL");

					doConfigVal(jsonObject, "LANGUAGE_CODE");
					doConfigVal(jsonObject, "COUNTRY_CODE");

					doConfigVal(jsonObject, "PURCHASE_REG_SERVER");

					// 开屏界面类型
					doConfigVal(jsonObject, "SPLASH_TYPE");

					// 是否需要执行判断paysdk type
					doConfigVal(jsonObject, "REQUEST_CMCC_PAYTYPE");
					// 如果执行判断失败的话，默认返回什么
					doConfigVal(jsonObject, "DEFAULT_CMCC_PAYTYPE");
					// 游戏版本号
					doConfigVal(jsonObject, "GAME_VERSION");
					// 衍生渠道
					doConfigVal(jsonObject, "DERIVE_CHANNEL");
					// 从哪里获取paytype
					doConfigVal(jsonObject, "CMCC_PAYTYPE_URL");
					doConfigVal(jsonObject, "UNISDK_LOG_STATUS");
					doConfigVal(jsonObject, "JF_LOG_KEY");
					doConfigVal(jsonObject, "JF_OPEN_LOG_URL");
					doConfigVal(jsonObject, "JF_PAY_LOG_URL");
					doConfigVal(jsonObject, "JF_CLIENT_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_OPEN_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_PAY_LOG_URL");
					doConfigVal(jsonObject, "JF_OVERSEA_CLIENT_LOG_URL");
					doConfigVal(jsonObject, "JF_GAMEID");
					doConfigVal(jsonObject, "XM_GAMEID");
					doConfigVal(jsonObject, "YY_GAMEID");

					doConfigVal(jsonObject, "HAS_PAY_CB"); // 是否需要游戏服务器支付回调

					doConfigVal(jsonObject, "NEED_PLAY_GAME_SERVICE"); // 是否需要使用play game service
					doConfigVal(jsonObject, "UNISDK_SERVER_URL", false); // 客户端请求unisdk server的地址

					doConfigVal(jsonObject, "ENABLE_UNISDK_GUEST_DISCONNECT");
					doConfigVal(jsonObject, "ENABLE_UNISDK_GUEST_UI"); // 游客登录是否显示UI

					doConfigVal(jsonObject, "FLOATBTN_CLOSED");
					doConfigVal(jsonObject, "FLOAT_BTN_POS"); // 悬浮球位置

					doConfigVal(jsonObject, "UPDATE_CHECK_URL", false); // 自拉更新检测地址
					doConfigVal(jsonObject, "UPDATE_DOWNLOAD_URL", false);
					doConfigVal(jsonObject, "UNISDK_SERVER_MODE"); // unisdk
					// server选择线上/测试
					doConfigVal(jsonObject, "UNISDK_SERVER_EXTPARAM"); // unisdk
					// server请求extparam信息
					doConfigVal(jsonObject, "UNISDK_EXT_INFO");

					// 扫码支付地址
					doConfigVal(jsonObject, "CODE_SCANNER_PAY_URL");

					doConfigVal(jsonObject, "ENABLE_TV");

					doConfigVal(jsonObject, "EXTERNAL_OP_LIST");

					// 预置权限
					doConfigVal(jsonObject, "REMOVE_PERMISSION_LIST");

					doConfigVal(jsonObject, "UNISDK_JF_GAS3");
					doConfigVal(jsonObject, "UNISDK_JF_GAS3_WEB");
					doConfigVal(jsonObject, "UNISDK_JF_GAS3_URL");

					// 自定义皮肤
					doConfigVal(jsonObject, "SKIN_TYPE");

					doConfigVal(jsonObject, "USR_NAME", false);

					doConfigVal(jsonObject, "OVERSEA_CHANNEL");
					// Channel-specific keys that subclasses add on top of the shared list.
					doSepcialConfigVal(jsonObject);
				} catch (JSONException e) {
					UniSdkUtils.i("UniSDK Base", getChannel() + "_data" + " config parse to json error");
				}

			}
		}
		// Deep-link parameters are applied after all asset files, so they replace any config value
		// with the same key.
		propTable.putAll(DeepLinkParams.getParams());
		propTable.put("unisdk_sdk_version_base", SdkMgr.getBaseVersion());
		// The common version deliberately uses the same base version value.
		propTable.put("unisdk_sdk_version_common", SdkMgr.getBaseVersion());
		// 获取非托管渠道sdk版本号
		if (!TextUtils.isEmpty(getSDKVersion())) {
			try {
				propTable.put("unisdk_sdk_version_" + getChannel(), getSDKVersion());
				if (SdkMgr.getInst() != null) {
					SdkMgr.getInst().setPropStr("unisdk_sdk_version_" + getChannel(), getSDKVersion());
				}
			} catch (Throwable t) {

			}
		}
		// 托管渠道在子类里getContractFlag()
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					propTable.put("unisdk_contract_flag", getContractFlag());
					if (SdkMgr.getInst() != null) {
						SdkMgr.getInst().setPropStr("unisdk_contract_flag", getContractFlag());
					}
				} catch (Throwable t) {

				}
			}
		}).start();

		// The advertising id lookup and the UI thread capture need an Activity; with a plain
		// Context, DEVICE_ID, UDID and uiThreadId stay unset.
		if (myCtx instanceof Activity) {
			String googlecode = UniSdkUtils.getGaid(myCtx, this);
			UniSdkUtils.e("toGetGaid", googlecode + "");
			// googlecode可能为空
			if (TextUtils.isEmpty(googlecode)) {
				// An empty id is replaced with "unknown" so DEVICE_ID and UDID are never empty
				// after this point.
				googlecode = "unknown";
			}
			setPropStr("DEVICE_ID", googlecode);
			setPropStr("UDID", googlecode);

			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// uiThreadId is 0 until this posted runnable runs on the UI thread.
					uiThreadId = Thread.currentThread().getId();
				}
			});
		}
		// Last fallback for the channel: if still unset, readAppChannel() is tried, and otherwise
		// APP_CHANNEL is stored as "" so that the key always exists.
		if (getAppChannel() == null || "".equals(getAppChannel())) {
			String distributionId = readAppChannel();
			if (!TextUtils.isEmpty(distributionId)) {
				propTable.put("APP_CHANNEL", distributionId);
			} else {
				propTable.put("APP_CHANNEL", "");
			}
		}
	}

	protected long uiThreadId = 0;
}
