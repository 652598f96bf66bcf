package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	private static final String TAG = "UniSDK Base";

	protected Context myCtx = null;

	private OnStartupListener startupListener = null;

	private OnLoginDoneListener loginDoneListener = null;

	private OnLeaveSdkListener leaveSdkListener = null;

	private OnContinueListener continueListener = null;

	private OnConnectListener connectListener = null;

	private OnExtendFuncListener extendFuncListener = null;
	private long loginStartTime;// 登录开始时间
	/**
	 * Sub-SDK instances keyed by channel name; lookups below use names such as "ngguest",
	 * "ngshare" and "protocol".
	 */
	protected Map<String, SdkBase> sdkInstMap = new HashMap<String, SdkBase>();
	/**
	 * Login SDK instances by name; they are flushed on login and searched for share channels, but
	 * are not included in most broadcasts.
	 */
	protected Map<String, SdkBase> loginSdkInstMap = new HashMap<String, SdkBase>();

	@Override
	public void ntInviteFriendList(final String inviteTitle, final String inviteMessage) {
		// blockGuestCallback returning true ends the call before anything is posted to the UI
		// thread.
		if (blockGuestCallback("ntInviteFriendList")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				inviteFriendList(inviteTitle, inviteMessage);
			}
		});
	}

	@Override
	public void ntIsDarenUpdated() {
		if (blockGuestCallback("ntIsDarenUpdated")) {
			return;
		}

		// Guarded so a missing context skips the call instead of throwing.
		if (myCtx != null) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isDarenUpdated();
				}
			});
		}
	}

	/**
	 * 触发渠道登录
	 */
	@Override
	public void ntLogin() {
		UniSdkUtils.d(TAG, "ntLogin");

		// Pending extend-func calls on every sub-SDK, every login SDK and this instance are
		// flushed before login is queued, so they are delivered ahead of the login request.
		for (String key : sdkInstMap.keySet()) {
			SdkBase sdkInst = sdkInstMap.get(key);
			sdkInst.flushPendingExtendFuncs();
		}
		for (String key : loginSdkInstMap.keySet()) {
			SdkBase sdkInst = loginSdkInstMap.get(key);
			sdkInst.flushPendingExtendFuncs();
		}
		flushPendingExtendFuncs();
		// Captured on the calling thread so the log inside the runnable can show which thread
		// called and which thread runs the work.
		final long threadId = Thread.currentThread().getId();
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UniSdkUtils.d(TAG, "cur thread:" + threadId + ",ui thread:" + Thread.currentThread().getId());
				// Set on the UI thread just before login so the login start time reflects when the
				// channel login actually begins, not when it was requested.
				loginStartTime = System.currentTimeMillis();

				// 游客已登录时交给 ngguest 渠道处理
				SdkBase sdkMain = SdkBase.this;
				// If "ngguest" has no instance while a guest is logged in, sdkMain becomes null
				// and login throws.
				if (hasGuestLogined()) {
					sdkMain = sdkInstMap.get("ngguest");
				}
				sdkMain.login();

			}
		});
	}

	/**
	 * 触发渠道登出
	 */
	@Override
	public void ntLogout() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 游客已登录时交给 ngguest 渠道处理
				SdkBase sdkMain = SdkBase.this;
				// Same routing as ntLogin: a logged-in guest sends logout to "ngguest", and a
				// missing instance makes this throw.
				if (hasGuestLogined()) {
					sdkMain = sdkInstMap.get("ngguest");
				}
				sdkMain.logout();
			}
		});
	}

	@Override
	public void ntMoreGame() {
		// The outer hasFeature check gates the whole call; inside, each sub-SDK whose own property
		// is non-zero opens its more-game view, and this instance does so last if its own property
		// is set. Several views can open.
		if (hasFeature("FEATURE_HAS_MOREGAME_BTN")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.getPropInt("FEATURE_HAS_MOREGAME_BTN", 0) != 0) {
							sdkInst.moreGame();
						}
					}
					if (getPropInt("FEATURE_HAS_MOREGAME_BTN", 0) != 0) {
						moreGame();
					}
				}
			});
		}
	}

	@Override
	public void ntOpenEchoes() {
		SDKEchoes.getInstance().ntOpenEchoes();
	}

	/**
	 * 打开渠道的退出界面
	 */
	@Override
	public void ntOpenExitView() {
		if (hasFeature("FEATURE_EXIT_VIEW")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Order of choice: this instance first, then the SDK matching the IMSI
					// channel, then the first sub-SDK that has the feature. Only one exit view
					// opens.
					if (getPropInt("FEATURE_EXIT_VIEW", 0) != 0) {
						openExitView();
						return;
					}

					String channel = getChannelByImsi();
					SdkBase sdkBase = null;
					sdkBase = sdkInstMap.get(channel);
					// When "mm_10086" is the IMSI channel but has no instance, "g_10086" is tried
					// in its place.
					if (sdkBase == null && "mm_10086".equals(channel)) {
						// mm_10086 没有实例时改用 g_10086
						sdkBase = sdkInstMap.get("g_10086");
					}
					if (sdkBase != null && sdkBase.getPropInt("FEATURE_EXIT_VIEW", 0) != 0) {
						sdkBase.openExitView();
						return;
					}

					// HashMap iteration order is not defined, so which sub-SDK opens the exit view
					// here can vary between maps with the same keys.
					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.getPropInt("FEATURE_EXIT_VIEW", 0) != 0) {
							sdkInst.openExitView();
							break;
						}
					}
				}
			});
		}
	}

	public void ntOpenGmView() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openGmView();
			}
		});
	}

	/**
	 * 打开渠道的管理界面
	 */
	@Override
	public void ntOpenManager() {
		if (blockGuestCallback("ntOpenManager")) {
			return;
		}

		if (hasFeature("FEATURE_HAS_MANAGER")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This instance opens the manager if its property is set; otherwise only the
					// first sub-SDK with the property does, in HashMap order.
					if (getPropInt("FEATURE_HAS_MANAGER", 0) != 0) {
						openManager();
						return;
					}

					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.getPropInt("FEATURE_HAS_MANAGER", 0) != 0) {
							sdkInst.openManager();
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public void ntOpenNearby() {
		if (hasFeature("FEATURE_HAS_NEARBY")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Unlike its siblings, this uses hasFeature rather than getPropInt both here
					// and for each sub-SDK.
					if (hasFeature("FEATURE_HAS_NEARBY")) {
						openNearby();
						return;
					}

					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.hasFeature("FEATURE_HAS_NEARBY")) {
							sdkInst.openNearby();
							break;
						}
					}
				}
			});
		}
	}
	
	@Override
	public void ntOpenPauseView() {
		if (hasFeature("FEATURE_HAS_PAUSE_VIEW")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This instance is preferred; otherwise the first sub-SDK with the property
					// opens the pause view.
					if (getPropInt("FEATURE_HAS_PAUSE_VIEW", 0) != 0) {
						openPauseView();
						return;
					}

					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.getPropInt("FEATURE_HAS_PAUSE_VIEW", 0) != 0) {
							sdkInst.openPauseView();
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public void ntOpenWebView(String url) {
		UniSdkUtils.d(TAG, "ntOpenWebView:" + url);
		WebViewProxy.getInstance().openWebView(myCtx, url);
	}

	@Override
	public void ntPrePay() {
		if (blockGuestCallback("ntPrePay")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				prePay();
			}
		});
	}

	/**
	 * 对外提供二维码扫描接口
	 */
	@Override
	public void ntPresentQRCodeScanner() {
		if (blockGuestCallback("ntPresentQRCodeScanner")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every sub-SDK is asked to present the scanner, then this instance, so more than
				// one scanner may respond.
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.presentQRCodeScanner();
				}
				presentQRCodeScanner();
			}
		});
	}

	@Override
	public void ntPresentQRCodeScanner(final String scanTag, final int scanType) {
		if (blockGuestCallback("ntPresentQRCodeScanner")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both the no-argument and the tagged overloads are called on each SDK, so each
				// SDK receives two scanner requests.
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.presentQRCodeScanner();
					sdkInst.presentQRCodeScanner(scanTag, scanType);
				}
				presentQRCodeScanner();
				presentQRCodeScanner(scanTag, scanType);
			}
		});
	}

	@Override
	public void ntQueryAvailablesInvitees() {
		if (blockGuestCallback("ntQueryAvailablesInvitees")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryAvailablesInvitees();
			}
		});
	}

	@Override
	public void ntQueryFriendList() {
		if (blockGuestCallback("ntQueryFriendList")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryFriendList();
			}
		});
	}

	@Override
	public void ntQueryFriendListInGame() {
		if (blockGuestCallback("ntQueryFriendListInGame")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryFriendListInGame();
			}
		});
	}

	/**
	 * 道具商店queryInventory接口
	 */
	@Override
	public void ntQueryInventory() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.queryInventory4PromoCodes();
				}
				queryInventory4PromoCodes();
			}
		});
	}

	@Override
	public void ntQueryInviterList() {
		if (blockGuestCallback("ntQueryInviterList")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryInviterList();
			}
		});
	}

	@Override
	public void ntQueryMyAccount() {
		if (blockGuestCallback("ntQueryMyAccount")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				queryMyAccount();
			}
		});
	}

	@Override
	public void ntQueryRank(final QueryRankInfo rankInfo) {
		if (blockGuestCallback("ntQueryRank")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every sub-SDK receives the rank query first, then this instance.
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.queryRank(rankInfo);
				}
				queryRank(rankInfo);
			}
		});
	}

	/**
	 * 道具商店querySkuDetails接口
	 * @param skuType
	 * @param skuIds
	 */
	@Override
	public void ntQuerySkuDetails(final String skuType, final List<String> skuIds) {
		if (blockGuestCallback("ntQuerySkuDetails")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.querySkuDetails(skuType, skuIds);
				}
				querySkuDetails(skuType, skuIds);
			}
		});
	}

	@Override
	public void ntRemoveCheckedOrders(final String orderId) {
		final long threadId = Thread.currentThread().getId();
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UniSdkUtils.d(TAG, "cur thread:" + threadId + ",ui thread:" + Thread.currentThread().getId());
				// The order id goes to every sub-SDK and then to this instance, so each can drop
				// its own record.
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.removeCheckedOrders(orderId);
				}
				removeCheckedOrders(orderId);
			}
		});
	}

	/**
	 * 对外提供二维码扫描接口
	 */
	@Override
	public void ntScannerQRCode(final String code) {
		final long threadId = Thread.currentThread().getId();
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UniSdkUtils.d(TAG, "cur thread:" + threadId + ",ui thread:" + Thread.currentThread().getId());
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.scannerQRCode(code);
				}
				scannerQRCode(code);
			}
		});
	}

	/**
	 * Forwarded on the calling thread, with no UI thread hop.
	 */
	@Override
	public void ntSelectChannelOption(int option) {
		selectChannelOption(option);
	}

	@Override
	public void ntSendLocalNotification(final String notification) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendLocalNotification(notification);
			}
		});
	}

	/**
	 * 向各渠道上传用户信息的接口
	 */
	@Override
	public void ntSendProfile(final String profjson, final boolean appstart) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The profile goes to every sub-SDK before this instance.
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.sendProfile(profjson, appstart);
				}
				sendProfile(profjson, appstart);
			}
		});
	}

	@Override
	public void ntSendPushNotification(final String notification, final List<String> tags) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendPushNotification(notification, tags);
			}
		});
	}

	@Override
	public void ntSetFloatBtnVisible(final boolean visible) {
		// A null myCtx casts to a null Activity without error, so this check is the only guard;
		// most other methods here throw when myCtx is null.
		final Activity activity = (Activity) myCtx;
		if (activity == null) {
			UniSdkUtils.e(TAG, "ntSetFloatBtnVisible myCtx is null");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.setFloatBtnVisible(visible);
				}
				setFloatBtnVisible(visible);
			}
		});
	}

	@Override
	public void ntSetUsePushNotification(final boolean enabled) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setUsePushNotification(enabled);
			}
		});
	}

	@Override
	public void ntSetUserIdentifier(final String userIdentifier) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.setUserIdentifier(userIdentifier);
				}
				setUserIdentifier(userIdentifier);
			}
		});
	}

	@Override
	public void ntSetZone(String zone) {
		// Forwarded on the calling thread, with no UI thread hop.
		setZone(zone);
	}

	@Override
	public void ntShare(final ShareInfo shareInfo) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String share_sdk = "";
				// 首先判断渠道是否指定了specialShareChannel 如果有，就使用
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					share_sdk = sdkInst.specialShareChannel(shareInfo);
					if (!TextUtils.isEmpty(share_sdk)) {
						break;
					}
				}

				if (TextUtils.isEmpty(share_sdk)) {
					for (SdkBase sdkInst : loginSdkInstMap.values()) {
						share_sdk = sdkInst.specialShareChannel(shareInfo);
						if (!TextUtils.isEmpty(share_sdk)) {
							break;
						}
					}
				}

				SdkBase sdkBase = null;
				if (TextUtils.isEmpty(share_sdk)) {
					int platform = shareInfo.getShareChannel();
					UniSdkUtils.d(TAG, "ntShare platform:" + platform);
					// The "ngshare" instance takes only the listed share channel codes; any other
					// code goes to "ngshare_compat" when present, else this instance shares
					// directly. The isEmpty check is redundant with containsKey.
					if (!sdkInstMap.isEmpty() &&  sdkInstMap.containsKey("ngshare")
							&& (100 == platform
							|| 117 == platform
							|| 105 == platform
							|| 106 == platform
							|| 101 == platform
							|| 102 == platform
							|| 118 == platform
							|| 103 == platform
							|| 104 == platform)) {
						UniSdkUtils.d(TAG, "call ngshare");
						sdkBase = sdkInstMap.get("ngshare");
					} else if (!sdkInstMap.isEmpty() &&  sdkInstMap.containsKey("ngshare_compat")) {
						sdkBase = sdkInstMap.get("ngshare_compat");
					} else {
						SdkBase.this.share(shareInfo);
						return;
					}
				} else {
					if (sdkInstMap.containsKey(share_sdk)) {
						sdkBase = sdkInstMap.get(share_sdk);
					} else if (loginSdkInstMap.containsKey(share_sdk)) {
						sdkBase = loginSdkInstMap.get(share_sdk);
					} else {
						// A named share channel with no instance in either map drops the share
						// silently.
						return;
					}
				}

				sdkBase.share(shareInfo);
			}
		});
	}

	@Override
	public void ntShowBoard(final String url, final String conversationId, final String specURL) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showBoard(url, conversationId, specURL);
			}
		});
	}

	@Override
	public void ntShowCompactView(boolean fold) {
		// Only the "protocol" sub-SDK handles the compact view; this runs on the calling thread,
		// not the UI thread.
		SdkBase sdkBase = sdkInstMap.get("protocol");
		if (sdkBase == null) {
			UniSdkUtils.e(TAG, "no protocol channel");
			return;
		}
		sdkBase.showCompactView(fold);
	}

	@Override
	public void ntShowConversation() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.showConversation();

				}
				showConversation();
			}
		});
	}

	/**
	 * 显示达人主页
	 */
	@Override
	public void ntShowDaren() {
		if (blockGuestCallback("ntShowDaren")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDaren();
			}
		});
	}

	@Override
	public void ntShowFAQs() {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.showFAQs();

				}
				showFAQs();
			}
		});
	}

	/**
	 * 显示用户功绩界面
	 * @param rewardList 功绩组列表
	 */
	@Override
	public void ntShowRewardView(final List<String> rewardList) {
		if (blockGuestCallback("ntShowRewardView")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showRewardView(rewardList);
			}
		});
	}

	@Override
	public void ntShowWeb(final String from) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.showWeb(from);
				}
				showWeb(from);
			}
		});
	}

	@Override
	public void ntSwitchAccount() {
		if (blockGuestCallback("ntSwitchAccount")) {
			return;
		}

		if (hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// This instance switches the account when it has the feature; otherwise only
					// the first sub-SDK with it does.
					if (hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
						switchAccount();
						return;
					}

					for (String key : sdkInstMap.keySet()) {
						SdkBase sdkInst = sdkInstMap.get(key);
						if (sdkInst.hasFeature("FEATURE_HAS_SWITCH_ACCOUNT")) {
							sdkInst.switchAccount();
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public void ntTrackCustomEvent(final String eventId, final String eventParam) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkBase sdkInst;
				// When "ngadvert" is present only it receives the event; otherwise every sub-SDK
				// and then this instance each receive it once.
				if (!sdkInstMap.isEmpty() && sdkInstMap.containsKey("ngadvert")) {
					UniSdkUtils.d(TAG, "call ngadvert");
					sdkInst = sdkInstMap.get("ngadvert");
				} else {
					for (String key : sdkInstMap.keySet()) {
						sdkInst = sdkInstMap.get(key);
						sdkInst.trackCustomEvent(eventId, eventParam);
					}

					sdkInst = SdkBase.this;
				}
				sdkInst.trackCustomEvent(eventId, eventParam);
			}
		});
	}

	/**
	 * 触发用户信息上传
	 */
	@Override
	public void ntUpLoadUserInfo() {
		UniSdkUtils.d(TAG, "ntUpLoadUserInfo");

		// Returns before the guest check, so nothing is logged or uploaded without a context.
		if (myCtx == null) {
			return;
		}

		if (blockGuestCallback("ntUpLoadUserInfo")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.upLoadUserInfo();
				}
				upLoadUserInfo();
			}
		});
	}

	@Override
	public void ntUpdateAchievement(final String identifier, final int completed) {
		if (blockGuestCallback("ntUpdateAchievement")) {
			return;
		}

		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.updateAchievement(identifier, completed);
				}
				updateAchievement(identifier, completed);
			}
		});
	}

	@Override
	public void ntUpdateApi(final String api, final String data) {
		((Activity) myCtx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (String key : sdkInstMap.keySet()) {
					SdkBase sdkInst = sdkInstMap.get(key);
					sdkInst.updateApi(api, data);
				}
				updateApi(api, data);
			}
		});
	}
}
