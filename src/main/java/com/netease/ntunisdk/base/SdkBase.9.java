package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.SurfaceHolder;
import com.netease.ntunisdk.base.utils.HTTPQueue;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.json.JSONException;
import org.json.JSONObject;

// This file holds one section of the SdkBase class: the callbacks that forward events,
// rank updates, mobile verification and pad input to the registered listeners and
// sub-SDKs, the order-verification flow, and the CMCC pay-type lookup.
// Members used here but declared in other parts of the class:
//   final boolean blockGuestCallback(String name)
//   public int getPropInt(String key, int defaultValue)
//   public String getPropStr(String key)
//   protected SharedPreferences getSharedPrefUniSDKServer()
//   protected void runOnGLThread(Runnable runnable)
//   public void updateEvent(String eventName, int value)
//   public void updateRank(String rankName, double value)
//   public void verifyMobile(int code)
//   private final class ConsumeOrderCallback implements HTTPCallback
@SuppressWarnings({"UnusedReturnValue", "unused"})
public abstract class SdkBase implements SurfaceHolder.Callback, GamerInterface {
	protected Map<String,SdkBase> loginSdkInstMap = new HashMap<>();
	protected Context myCtx = null;
	protected Map<String,SdkBase> sdkInstMap = new HashMap<>();


	// Forwards the event to every sub-SDK first and then to this SDK's own updateEvent. All of it
	// runs on the UI thread, so myCtx must be an Activity.
	@Override
	public void ntUpdateEvent(final String eventName, final int value) {
		if (blockGuestCallback("ntUpdateEvent")) return;

		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				// Each entry is fetched with get() inside the keySet loop, so the map must not
				// change while this runs on the UI thread.
				for (String sdkName:sdkInstMap.keySet()) {
					sdkInstMap.get(sdkName).updateEvent(eventName, value);
				}
				updateEvent(eventName, value);	//手动调SDK自己实现的updateEvent()函数
			}
		});
	}
	@Override
	public void ntUpdateRank(final String rankName, final double value) {
		if (blockGuestCallback("ntUpdateRank")) return;

		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				for (String sdkName:sdkInstMap.keySet()) {
					sdkInstMap.get(sdkName).updateRank(rankName, value);
				}
				updateRank(rankName, value);
			}
		});
	}
	@Override
	public void ntVerifyMobile(final int code) {
		if (blockGuestCallback("ntVerifyMobile")) return;

		((Activity)myCtx).runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				for (String sdkName:sdkInstMap.keySet()) {
					sdkInstMap.get(sdkName).verifyMobile(code);
				}

                for (String sdkName : loginSdkInstMap.keySet()) {
                    loginSdkInstMap.get(sdkName).verifyMobile(code);
                }

				verifyMobile(code);
			}
		});
	}
	@Override
	public void ntVerifyOrder() {
		UniSdkUtils.i("UniSDK Base", "ntVerifyOrder");

		//get serverKey
		final String serverKey = SdkMgr.getInst().getPropStr("UNISDK_SERVER_KEY");
		if (TextUtils.isEmpty(serverKey)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_SERVER_KEY is empty");
			return;
		}

		//get roleid
		final String roleid = SdkMgr.getInst().getPropStr("USERINFO_UID");
		if (TextUtils.isEmpty(roleid)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.USERINFO_UID is empty");
			return;
		}

		//ORDERS_CREATED还原为Map
		String strJson = getSharedPrefUniSDKServer().getString("OrdersCreated_" + roleid, "");
		if (TextUtils.isEmpty(strJson)) {
			UniSdkUtils.w("UniSDK Base", "ntVerifyOrder, ORDERS_CREATED is empty for roleid:" + roleid);
			return;
		}
		// TreeMap keeps keys sorted, so the JSON and the POST body are built in a stable key
		// order.
		Map<String,Set<String>> orders_created = new TreeMap<>();
		try {
			byte[] bytes = Base64.decode(strJson, Base64.DEFAULT);
			strJson = new String(bytes, "UTF-8");
            orders_created = StrUtil.jsonToMapSet(strJson);
		} catch (Exception e) {
			UniSdkUtils.e("UniSDK Base", "ntVerifyOrder, jsonToMapSet error:" + e + ", strJson=" + strJson);
			e.printStackTrace();
			return;
		}
		UniSdkUtils.d("UniSDK Base", "ntVerifyOrder, orders_created=" + orders_created);

		//取出每一条order的数据
		Map<String,Object> orderinfo = new TreeMap<>();
		// Each key of the created-orders map is also a SharedPreferences key that holds that
		// order's data. Keys with no stored data are skipped and not treated as errors.
		for (Map.Entry<String,Set<String>> entry : orders_created.entrySet()) {
			String key = entry.getKey();
			String thisorder = getSharedPrefUniSDKServer().getString(key, "");
			if (!TextUtils.isEmpty(thisorder)) {
				orderinfo.put(key, thisorder);
			}
		}
		// There is nothing to post if every listed order had lost its stored data.
		if (orderinfo.size()==0) {
			UniSdkUtils.w("UniSDK Base", "ntVerifyOrder, no order to consume for roleid:" + roleid);
			return;
		}

		//将orderinfo的数据转为json字符串,以适合进行HTTP提交
		final String strOrderInfo = StrUtil.mapToJson(orderinfo).toString();

		//获取encrypted
		String encrypted = getSharedPrefUniSDKServer().getString("OrdersEncrypted_" + roleid, "");
		if (TextUtils.isEmpty(encrypted)) {
			UniSdkUtils.e("UniSDK Base", "ntVerifyOrder, ORDERS_ENCRYPTED is empty for roleid:" + roleid);
			return;
		}

		//获取URL
		String url = SdkMgr.getInst().getPropStr("UNISDK_CONSUMEORDER_URL");
		if (TextUtils.isEmpty(url)) {
			UniSdkUtils.e("UniSDK Base", "ConstProp.UNISDK_CONSUMEORDER_URL is empty");
			return;
		}

		//private field, 可以填写一些自定义参数,如orderinfo的封装,以便在回调时能够拿出来使用
		Map<String,String> postParams = new TreeMap<>();
		// Rolls over at 1000 so the suffix stays three digits: the 1000th call resets it to 0,
		// giving a suffix of "000". The counter is static and not synchronized, so it is shared by
		// every instance and not atomic.
		if (++instanceCount >= 1000) instanceCount = 0;
		// Tags this request with a value like "1700000000000_042" (epoch millis, then the counter
		// padded to three digits). It is sent as "privateparam" and also kept as transParam so the
		// callback can match the reply.
		final String privateData = System.currentTimeMillis()+"_"+String.format("%03d",instanceCount);
		postParams.put("roleid", roleid);
		postParams.put("orderinfo", strOrderInfo);
		postParams.put("encrypted", encrypted);
		postParams.put("privateparam", privateData);

		HTTPQueue.QueueItem queueItem = HTTPQueue.NewQueueItem();
		queueItem.method = "POST";
		queueItem.url = url;
		// The item is queued as synchronous with no retries, so one failed POST leaves the saved
		// orders unconsumed until ntVerifyOrder runs again.
		queueItem.bSync = true;
		queueItem.leftRetry = 0;
		queueItem.setBody(postParams);
		// The server key set up at the start is carried by the queue item as keyRSA. The method
		// returns early when that key is empty, so this is never blank.
		queueItem.keyRSA = serverKey;
		queueItem.transParam = privateData;
		queueItem.callback = new ConsumeOrderCallback();
		HTTPQueue.getInstance("PAY").addItem(queueItem);
	}
	private static int instanceCount = 0;

	@Override
	public void ntvGenericFunctionCall(String json) {

	}

	private OnStartupListener startupListener = null;
	public void onClickSplashDone() {
		if (startupListener==null) {
			UniSdkUtils.e("UniSDK Base", "startupListener not set");
			return;
		}

		// A CONTINUE_CALLER_THREAD value of 2 sends the callback to the GL thread. Any other
		// value, 1 by default, calls it directly on the current thread, not on the UI thread.
		if (getPropInt("CONTINUE_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					startupListener.onClickSplash();
				}
			});
		} else {
			startupListener.onClickSplash();
		}
	}

	private OnLeaveSdkListener leaveSdkListener = null;
	private OnContinueListener continueListener = null;
	private OnReceiveMsgListener receiveMsgListener = null;

	public void onReceivedNotificationDone() {
		UniSdkUtils.d("UniSDK Base", "onReceivedNotificationDone");
		if (receiveMsgListener==null) {
			UniSdkUtils.d("UniSDK Base", "receiveMsgListener null");
			return ;
		}

		// Here a value other than 2 posts to the UI thread, unlike onClickSplashDone, which calls
		// the listener inline.
		if (getPropInt("CONTINUE_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					receiveMsgListener.onReceivedNotification();
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					receiveMsgListener.onReceivedNotification();
				}
			});
		}
	}

	public void onEnterGameDone(final String id, final String inparam) {
		UniSdkUtils.d("UniSDK Base", "onEnterGameDone");
		if (receiveMsgListener==null) {
			UniSdkUtils.e("UniSDK Base", "receiveMsgListener null");
			return ;
		}

		if (getPropInt("CONTINUE_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					receiveMsgListener.onEnterGame(id, inparam);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					receiveMsgListener.onEnterGame(id, inparam);
				}
			});
		}
	}

	public boolean openExitView() {
		return false;
	}
	public void openExitViewFailed() {
		if (exitListener==null) {
			UniSdkUtils.e("UniSDK Base", "exitViewListener not set");
			return;
		}

		// EXIT_CALLER_THREAD is the switch here. When the value is not 2, the listener is called
		// inline on the current thread.
		if (getPropInt("EXIT_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					exitListener.onOpenExitViewFailed();
				}
			});
		} else {
			exitListener.onOpenExitViewFailed();
		}
	}
	private OnExitListener exitListener = null;

	private QueryFriendListener queryFriendListener = null;
	private QueryRankListener queryRankListener = null;
	public void queryFriendList() {
	}
	public void queryFriendListInGame() {
	}
	public void queryAvailablesInvitees() {
	}
	public void queryMyAccount() {}
	public void queryRank(QueryRankInfo queryRankInfo) {
	}

	public void queryFriendListFinished(final List<AccountInfo> list) {
		if (queryFriendListener==null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}

		// FRIEND_CALLER_THREAD covers all four friend-query callbacks. A value of 2 runs them on
		// the GL thread and anything else runs them on the UI thread.
		if (getPropInt("FRIEND_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryFriendListFinished(list);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryFriendListFinished(list);
				}
			});
		}
	}
	public void queryFriendListInGameFinished(final List<AccountInfo> list) {
		if (queryFriendListener==null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}

		if (getPropInt("FRIEND_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListInGameFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryFriendListInGameFinished(list);
				};
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryFriendListInGameFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryFriendListInGameFinished(list);
				};
			});
		}
	}
	public void queryAvailablesInviteesFinished(final List<AccountInfo> list) {
		if (queryFriendListener==null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}

		if (getPropInt("FRIEND_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryAvailablesInviteesFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryAvailablesInviteesFinished(list);
				};
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryAvailablesInviteesFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryAvailablesInviteesFinished(list);
				};
			});
		}
	}
	public void queryMyAccountFinished(final AccountInfo account) {
		if (queryFriendListener==null) {
			UniSdkUtils.e("UniSDK Base", "QueryFriendListener not set");
			return;
		}

		if (getPropInt("FRIEND_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryMyAccountFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryMyAccountFinished(account);
				};
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQueryMyAccountFinished, current thread=" + Thread.currentThread().getId());
					queryFriendListener.onQueryMyAccountFinished(account);
				};
			});
		}
	}

	private OnQuestListener questListener = null;
	public void onQuestCompleted(final String userinfo) {
		if (questListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnQuestListener not set");
			return;
		}

		// QUEST_CALLER_THREAD chooses between the GL thread (2) and the UI thread (anything else).
		if (getPropInt("QUEST_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQuestCompleted, current thread=" + Thread.currentThread().getId());
					questListener.onQuestCompleted(userinfo);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onQuestCompleted, current thread=" + Thread.currentThread().getId());
					questListener.onQuestCompleted(userinfo);
				}
			});
		}
	}

	private OnControllerListener controllerListener = null;
	public void onStateEvent(final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		// CONTROLLER_CALLER_THREAD covers every pad callback below. Each event is posted on its
		// own, so the ordering across events depends on the chosen thread's queue.
		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onStateEvent, current thread=" + Thread.currentThread().getId());
					controllerListener.onStateEvent(padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onStateEvent, current thread=" + Thread.currentThread().getId());
					controllerListener.onStateEvent(padEvent);
				}
			});
		}
	}
	public void onLeftStick(final float stickX, final float stickY, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onLeftStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onLeftStick(stickX, stickY, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onLeftStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onLeftStick(stickX, stickY, padEvent);
				}
			});
		}
	}
	public void onRightStick(final float stickX, final float stickY, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onRightStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onRightStick(stickX, stickY, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onRightStick, current thread=" + Thread.currentThread().getId());
					controllerListener.onRightStick(stickX, stickY, padEvent);
				}
			});
		}
	}

	public void onKeyUp(final int keyCode, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyUp, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyUp(keyCode, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyUp, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyUp(keyCode, padEvent);
				}
			});
		}
	}
	public void onKeyDown(final int keyCode, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyDown, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyDown(keyCode, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyDown, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyDown(keyCode, padEvent);
				}
			});
		}
	}
	public void onKeyPressure(final int keyCode, final float pressure, final PadEvent padEvent) {
		if (controllerListener==null) {
			UniSdkUtils.e("UniSDK Base", "OnControllerListener not set");
			return;
		}

		if (getPropInt("CONTROLLER_CALLER_THREAD",1)==2) {	//游戏方的逻辑在GL线程
			runOnGLThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyPressure, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyPressure(keyCode, pressure, padEvent);
				}
			});
		} else {
			((Activity)myCtx).runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					UniSdkUtils.i("UniSDK Base", "onKeyPressure, current thread=" + Thread.currentThread().getId());
					controllerListener.onKeyPressure(keyCode, pressure, padEvent);
				}
			});
		}
	}

    private OnExtendFuncListener extendFuncListener = null;

    private OnProtocolFinishListener protocolFinishListener = null;

    public void prePay() {}
    public abstract void openManager();
    public void openPauseView() {};
    public void openGmView() {};
    public void openNearby() {};
    public void presentQRCodeScanner() {}
    public void presentQRCodeScanner(String channel, int code_type) {}
	
	private String cmccPaytype;
    // Runs on a new background thread. The result lands in cmccPaytype, which is not volatile, and
    // is also saved to the "UNISDK" preferences so a later failure can fall back to it.
    public void queryCmccPaytype (){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String gameTag = getPropStr("JF_GAMEID");
				String gameVersion = getPropStr("GAME_VERSION");
				String channelTag = getPropStr("DERIVE_CHANNEL");
				final String cmcc_paytype_url = getPropStr("CMCC_PAYTYPE_URL");
				
				final SharedPreferences _PaytypeUrlPrefs = myCtx.getSharedPreferences("UNISDK", 0);
				// With no URL configured, the value comes only from the last saved value. If
				// nothing was saved, cmccPaytype keeps its current value, which starts as null.
				if(TextUtils.isEmpty(cmcc_paytype_url)){
					UniSdkUtils.e("UniSDK Base", "CMCC_PAYTYPE_URL is null");
					cmccPaytype = _PaytypeUrlPrefs.getString("CMCC_PAYTYPE", cmccPaytype);
					UniSdkUtils.d("UniSDK Base", "cmcc_paytype:" + cmccPaytype);
					return;
				}
				
				// The URL prop is used as part of the format string, so a '%' inside it would
				// break String.format. The parameters are not URL-encoded.
				final String wgetStr = String.format(cmcc_paytype_url + "?gameTag=%s&gameVersion=%s&channelTag=%s", gameTag, gameVersion, channelTag);

				UniSdkUtils.d("UniSDK Base", wgetStr);
				
				NetUtil.wget(wgetStr, new WgetDoneCallback(){

					@Override
					public void ProcessResult(String rs) {
						try {
							// An empty response or a code other than "S_OK" falls back to the
							// saved value. Only a success overwrites what is stored.
							if(!TextUtils.isEmpty(rs)){
								JSONObject json = new JSONObject(rs);
								if("S_OK".equals(json.getString("code"))){ //成功之后存储
									cmccPaytype = json.getString("data");
									SharedPreferences.Editor _PaytypeUrlEditor = _PaytypeUrlPrefs.edit();
									_PaytypeUrlEditor.putString("CMCC_PAYTYPE", cmccPaytype);
									_PaytypeUrlEditor.commit();
								} else { //其它读取本地之前保存的
									cmccPaytype = _PaytypeUrlPrefs.getString("CMCC_PAYTYPE", cmccPaytype);
								}
							} else { 
								cmccPaytype = _PaytypeUrlPrefs.getString("CMCC_PAYTYPE", cmccPaytype);
							}
							
							UniSdkUtils.d("UniSDK Base", "cmcc_paytype:" + cmccPaytype);
						}catch (JSONException e) {
							e.printStackTrace();
							UniSdkUtils.e("UniSDK Base", "queryCmccPaytype parse json error");
						}
					}
				});

			}
		}).start();
	}

	protected void queryInventory4PromoCodes(){};
	protected void queryInventory(){};

	protected void queryInviterList() {}

    public void protocolFinish(final int code) {
		if (protocolFinishListener != null) {
			// A PROTOCOL_FINISH_CALLER_THREAD value of 2 sends the callback to the GL thread.
			// Otherwise the listener is called inline, even though the log line says the UI
			// thread.
			if (getPropInt("PROTOCOL_FINISH_CALLER_THREAD", 1)==2 ) {
				runOnGLThread(new Runnable() {
					@Override
					public final void run() {
						UniSdkUtils.i("UniSDK Base", "runOnGLThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId() );
						protocolFinishListener.onProtocolFinish(code);
					}
				});
			} else {
				UniSdkUtils.i("UniSDK Base", "runOnUIThread, protocolFinish: code=" + code + ", current thread=" + Thread.currentThread().getId() );
				protocolFinishListener.onProtocolFinish(code);
			}
		} else {
			UniSdkUtils.e("UniSDK Base", "OnProtocolFinishListener not set");
		}
	}

}
