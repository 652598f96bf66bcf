/*
 * Starts Huawei push registration and converts notification extras into the SDK's message type.
 * registerPush fetches an HMS token on a new thread, then registers it through PushManager and
 * broadcasts it the same way MessageReceiver does. It then requests the AAID, which is only
 * logged. checkHms reports a successful HMS connection to the Huawei singleton, and
 * getNotifyMessageFromIntent rebuilds a NotifyMessageImpl from an intent's extras.
 */
package com.netease.inner.pushclient.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.netease.pushclient.PushClientReceiver;
import com.netease.pushclient.PushManager;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PushClient {

	private static final String TAG = "NGPush_Huawei" + PushClient.class.getSimpleName();

	public PushClient() {
		PushLog.i(TAG, "PushClient constructed");
	}

	public static void checkHms(Context ctx) {
		PushLog.i(TAG, "HMS connect Success");
		Huawei.getInst().hmsSuccess();
	}

	private static HuaweiApiClient client;
	private static String token;
	private static HmsInstanceId instan;

	private static void broadcastRegid(Context context, String regid) {
		Intent intent = PushClientReceiver.createNewIDIntent();
		intent.putExtra("devid", regid);
		intent.setPackage(context.getPackageName());
		PushLog.d(TAG, "broadcast regid:" + regid);
		context.sendBroadcast(intent, context.getPackageName() + ".permission.ngpush");
	}

	/**
	 * ctx must be an Activity, since it is cast for the token request; otherwise the cast throws,
	 * the catch only logs the failure, and no token is stored.
	 */
	public static void registerPush(final Context ctx, final String appId) {
		PushLog.i(TAG, "registerPush");
		PushLog.d(TAG, "ctx:"+ctx);
		PushLog.d(TAG, "appId:" + appId);
		new Thread() {
			@Override
			public void run() {
				try {
					PushLog.d(TAG, "HUAWE init");
					AGConnectServicesConfig.fromContext(ctx)
							.overlayWith(new LazyInputStream(ctx) {
								@Override
								public InputStream get(Context context) {
									return null;
								}
							});
					PushLog.d(TAG, "appId:" + appId);
					// The token is requested for appId with the "HCM" scope on the new thread, not
					// on the caller's.
					String token = HmsInstanceId.getInstance((Activity) ctx).getToken(appId, "HCM");
					PushLog.i(TAG, "token:" + token);
					// An empty token is neither stored nor broadcast, but the AAID request still
					// runs.
					if (!TextUtils.isEmpty(token)) {
						PushManager.getInstance().setRegistrationID(ctx, "hms", token);
						broadcastRegid(ctx, token);
					}
					getAAID((Activity) ctx);
				} catch (Exception e) {
					PushLog.i(TAG, "getToken failed" + "\n" + e);
				}
			}
		}.start();
	}

	/**
	 * 异步获取AAID
	 */

	public static void getAAID(final Context ctx) {
		// Results arrive asynchronously through the listeners, and both success and failure are
		// only logged.
		HmsInstanceId.getInstance(ctx).getAAID().addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
			@Override
			public void onSuccess(AAIDResult aaidResult) {
				String aaId = aaidResult.getId();
				PushLog.d(TAG, "aaId:" + aaId);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				PushLog.d(TAG, "getAAID failed");
			}
		});
	}

	/**
	 * Every extra is copied into one JSON object that becomes the message data; title, msg and ext
	 * stay empty and notifyId is 0. The intent must carry extras, because keySet is called on them
	 * directly.
	 */
	public static NotifyMessageImpl getNotifyMessageFromIntent(Intent intent) {
		PushLog.i(TAG, "getNotifyMessageFromIntent");
		Bundle extras = intent.getExtras();
		JSONObject jsonObject = new JSONObject();
		JSONObject ngpush = new JSONObject();
		String reqid = "";
		for (String key : extras.keySet()) {
			PushLog.d(TAG, "extras key="+ key + "extras value=" + extras.get(key));
			try {
				jsonObject.put(key, extras.get(key));
				if("reqid".equals(key)){
					reqid = extras.getString(key);
				}
				if("ngpush".equals(key)){
					// An ngpush extra that is not valid JSON is printed and skipped, leaving the
					// empty object, while the remaining keys are still copied.
					ngpush = new JSONObject(extras.getString(key));
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		NotifyMessageImpl msg = new NotifyMessageImpl("", "", "", 0, reqid, "", "hms", jsonObject.toString(), ngpush);
		return  msg;
	}
}
