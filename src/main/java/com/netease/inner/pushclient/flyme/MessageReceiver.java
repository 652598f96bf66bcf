/*
 * Bridges the vendor push SDK's receiver callbacks into the app's push client layer. Registration
 * callbacks save the push id with PushManager under the "flyme" channel and broadcast it to the
 * app. Pass-through messages and notification arrivals or clicks are parsed as JSON and reported
 * through UploadUtil, in one of two record formats chosen by the version code that PushSetting
 * returns. Messages with a non-empty msg, and notification clicks, are then rewrapped as a
 * NotifyMessageImpl JSON string and broadcast back into the app's own package under its ngpush
 * permission. The only instance state is ctx, which onReceive sets and which is read when the
 * notification icon is customised.
 */
package com.netease.inner.pushclient.flyme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.pushclient.PushClientReceiver;
import com.netease.pushclient.PushManager;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;

import org.json.JSONObject;

public class MessageReceiver extends MzPushMessageReceiver {
    /**
     * The tag resolves to "NGPush_Flyme_MessageReceiver"; PushClient builds its tag the same way.
     */
    private static final String TAG = "NGPush_"+"Flyme" + "_" + MessageReceiver.class.getSimpleName();
    /**
     * Assigned in onReceive before the SDK dispatches callbacks;
     * onUpdateNotificationBuilder dereferences it.
     */
    private Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        super.onReceive(context, intent);
    }

    /**
     * Legacy registration callback that does the same store-then-broadcast as onRegisterStatus, so
     * whichever one the SDK calls, the id reaches PushManager and the app's listeners.
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String regID) {
        PushLog.i(TAG, "onRegister");

        PushLog.i(TAG,"onRegister pushId:"+regID);
        PushLog.d(TAG, "mRegId=" + regID);
        // Stores the id under the channel name "flyme", the same literal used in onRegisterStatus
        // and as the NotifyMessageImpl channel.
        PushManager.getInstance().setRegistrationID(context, "flyme", regID);
        broadcastRegid(context, regID);
    }

    /**
     * All three onMessage overloads funnel into handleMessage: string payloads go in as message
     * with a null intent, and the Intent overload passes a null message.
     */
    @Override
    public void onMessage(Context context, String message) {
        PushLog.i(TAG, "onMessage message:" +  message);

        handleMessage(context, message, null);
    }

    @Override
    public void onMessage(Context context, Intent message) {
        PushLog.i(TAG, "onMessage intent");

        handleMessage(context, null, message);
    }

    /**
     * The platform extra is only logged; it is not passed on to handleMessage.
     */
    @Override
    public void onMessage(Context context, String message, String extra) {
        PushLog.i(TAG, "onMessage str extra");
        PushLog.i(TAG, "onMessage " + message + " platformExtra " +  extra);
        handleMessage(context, message, null);
    }

    /**
     * This callback and the push-switch, unregister, tag and alias status callbacks only log; they
     * change no state.
     */
    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean unregistered) {
          PushLog.i(TAG, "onUnRegister " + unregistered);
    }
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    	 PushLog.i(TAG,"onPushStatus pushId:"+pushSwitchStatus.getPushId());
   }
   
   @Override
   public void onRegisterStatus(Context context, RegisterStatus newRegStatus) {
   	 PushLog.i(TAG, "onReceiveRegisterResult");
   	 	PushLog.i(TAG,"onRegisterStatus:"+newRegStatus+
        ",packageName:"+context.getPackageName()); 
   	 	// The id is stored and broadcast without any check on its value, exactly as in onRegister.
   	 	String regid = newRegStatus.getPushId();
        PushLog.d(TAG, "mRegId=" + regid);
        PushManager.getInstance().setRegistrationID(context, "flyme", regid);
        broadcastRegid(context, regid);
		
   }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        PushLog.i(TAG, "onUnRegisterStatus " + status + " " + context.getPackageName());
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        PushLog.i(TAG, "onSubTagsStatus " + status + " " + context.getPackageName());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        PushLog.i(TAG, "onSubAliasStatus " + status + " " + context.getPackageName());
    }

	@Override
	public void onUpdateNotificationBuilder(PushNotificationBuilder pb) {
		// Both lookups are by name in the app's own package, so the app must supply these
		// drawables; getIdentifier returns 0 for a missing name, which is why 0 means "not found"
		// below.
		PushLog.i(TAG, "onUpdateNotificationBuilder");
		// The looked-up resource id is applied to pb as the status bar icon when one is found.
		int res = ctx.getResources().getIdentifier("unisdk_flyme_notify_icon", "drawable", ctx.getPackageName());
		if (res == 0)
		{
			res = ctx.getResources().getIdentifier("stat_sys_third_app_notify", "drawable", ctx.getPackageName());

		}
		// When neither drawable exists, pb is left untouched and keeps whatever icon the SDK set.
		if (res != 0)
		{
			pb.setmStatusbarIcon(res);
		}
	}

    /**
     * Only reports a receive event upstream; unlike a click, it broadcasts nothing to the app.
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage pushMessage) {
        PushLog.i(TAG,
                "onNotificationArrived title " + pushMessage.getTitle() + " content " + pushMessage.getContent() + " selfDefineContentString " + pushMessage.getSelfDefineContentString());
        try
        {
            // A custom-content string that is not valid JSON throws here, and the outer catch logs
            // it, so no report is sent.
            JSONObject jsonObj = new JSONObject(pushMessage.getSelfDefineContentString());
            String reqId = jsonObj.optString("reqid", "");
		    PushLog.i(TAG, "JAR :" + com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName()));
            // The report format depends on the app's version code from PushSetting: 300 and above
            // gets the snake_case record sent with a context, 31 to 299 gets the camelCase record,
            // and below 31 nothing is sent. For example, a version code of 150 takes the second
            // branch.
            if(com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName())>=300){
                JSONObject jsonObjAD = new JSONObject();
                try {
                    // Expects data to be a JSON string that holds a system_content object. If
                    // either is missing, the exception lands in the inner catch and the record
                    // goes out with whatever was put before the failure, which here is nothing.
                    String dataJson = jsonObj.optString("data");
                    JSONObject jsonObjData = new JSONObject(dataJson);
                    JSONObject systemContent = jsonObjData
                            .optJSONObject("system_content");
                    jsonObjData.optString("custom_content");
                    String plan_id = systemContent.optString("plan_id");
                    String push_id = systemContent.optString("push_id");
                    jsonObjAD.put("event_type", "receive");
                    jsonObjAD.put("receive_channel", "flyme");
                    // The regid is read back from PushSetting rather than taken from the SDK
                    // message.
                    jsonObjAD.put("regid", com.netease.push.utils.PushSetting.getVaule(context,
                            "regid"));
                    jsonObjAD.put("plan_id", plan_id);
                    jsonObjAD.put("push_id", push_id);
                    jsonObjAD.put("account", com.netease.pushclient.PushManagerImpl.subscriber);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                com.netease.pushclient.UploadUtil.SendRequest(jsonObjAD,context);
            }else if (com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName()) >= 31)
		    {
                JSONObject jsonObjAD=new JSONObject();
                try {
                    jsonObjAD.put("eventType", "receiveMsg");
                    jsonObjAD.put("project", com.netease.pushclient.PushManagerImpl.project);
                    jsonObjAD.put("reqId", reqId);
                    jsonObjAD.put("packageName",context.getPackageName());
                    // Only the text before the first comma of getDevId's result is sent; for
                    // example, "a,b" gives "a".
                    jsonObjAD.put("registerId", com.netease.pushclient.PushManagerImpl.getDevId(context).split(",")[0]);
                    jsonObjAD.put("notificationState", com.netease.pushclient.PushManagerImpl.checkNotifySetting());
                    jsonObjAD.put("msgType", "2");
                    jsonObjAD.put("channelType", "flyme");
                    jsonObjAD.put("platform", "ad");
                    jsonObjAD.put("sdkversion", "1.4.8");
                    // Seconds since the epoch, narrowed to int.
                    jsonObjAD.put("timestamp", (int) (System.currentTimeMillis() / 1000));
                    jsonObjAD.put("timezone", com.netease.pushclient.UnisdkDeviceUtil.getTimeZone());
                    PushLog.i(TAG, "ngpush jsonObj:" + jsonObj);
                    // ngpush must itself be a JSON object string. If it is absent, optString
                    // yields "", new JSONObject("") throws, and the catch skips the subscriber
                    // field while the record is still sent.
                    jsonObjAD.put("ngpush", new JSONObject(jsonObj.optString("ngpush")));
                    jsonObjAD.put("subscriber", com.netease.pushclient.PushManagerImpl.subscriber);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                com.netease.pushclient.UploadUtil.SendRequest(jsonObjAD);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + e.toString());
        }
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage pushMessage) {
        PushLog.i(TAG,
                "onNotificationClicked title " + pushMessage.getTitle() + "content " + pushMessage.getContent() + " selfDefineContentString " + pushMessage.getSelfDefineContentString());

        // Starts as an empty object so the plan_id/push_id block below can still run its optString
        // calls when the payload fails to parse.
        JSONObject jsonObj = new JSONObject();
        String reqId = "";
        int notifyId = 0;
        try
        {
            jsonObj = new JSONObject(pushMessage.getSelfDefineContentString());
            reqId = jsonObj.optString("reqid", "");

            // notify_id arrives as text; an empty value leaves notifyId at 0.
            String notifyStr = jsonObj.optString("notify_id");
            if (!TextUtils.isEmpty(notifyStr))
            {
                try
                {
                    // A numeric string such as "42" gives 42; a non-numeric one makes parseInt
                    // throw, and Crypto.getUniqueInteger derives the int from the string instead.
                    notifyId = Integer.parseInt(notifyStr);
                }
                catch (Exception e)
                {
                    PushLog.e(TAG, "parseInt exception:" + e.toString());
                    notifyId = com.netease.push.utils.Crypto.getUniqueInteger(notifyStr);
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Declared outside the branch because the NotifyMessageImpl built below carries them; they
        // stay "" when the version code is under 300 or the payload lacks them.
        String plan_id = "";
        String push_id = "";
        if(com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName())>=300){
            JSONObject jsonObjAD = new JSONObject();
            try {
                String dataJson = jsonObj.optString("data");
                JSONObject jsonObjData = new JSONObject(dataJson);
                JSONObject systemContent = jsonObjData
                        .optJSONObject("system_content");
                jsonObjData.optString("custom_content");
                plan_id = systemContent.optString("plan_id");
                push_id = systemContent.optString("push_id");
                jsonObjAD.put("regid", com.netease.push.utils.PushSetting.getVaule(context,
                        "regid"));
                jsonObjAD.put("event_type", "click");
                jsonObjAD.put("receive_channel", "flyme");
                jsonObjAD.put("plan_id", plan_id);
                jsonObjAD.put("push_id", push_id);
                jsonObjAD.put("account", com.netease.pushclient.PushManagerImpl.subscriber);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            com.netease.pushclient.UploadUtil.SendRequest(jsonObjAD, context);
        }else if (com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName()) >= 31)
        {
            JSONObject jsonObjAD=new JSONObject();
            try {
                jsonObjAD.put("eventType", "clickMsg");
                jsonObjAD.put("project", com.netease.pushclient.PushManagerImpl.project);
                jsonObjAD.put("reqId", reqId);
                jsonObjAD.put("packageName",context.getPackageName());
                jsonObjAD.put("registerId", com.netease.pushclient.PushManagerImpl.getDevId(context).split(",")[0]);
                jsonObjAD.put("notificationState", com.netease.pushclient.PushManagerImpl.checkNotifySetting());
                jsonObjAD.put("msgType", "2");
                // Unlike the receive records, the channel type here comes from getServiceType
                // rather than the "flyme" literal.
                jsonObjAD.put("channelType", com.netease.pushclient.PushManagerImpl.getServiceType(context));
                jsonObjAD.put("platform", "ad");
                jsonObjAD.put("timezone", com.netease.pushclient.UnisdkDeviceUtil.getTimeZone());
                jsonObjAD.put("sdkversion", "1.4.8");
                jsonObjAD.put("timestamp", (int) (System.currentTimeMillis() / 1000));
                PushLog.i(TAG, "ngpush jsonObj:" + jsonObj);
                jsonObjAD.put("ngpush", new JSONObject(jsonObj
                        .optString("ngpush")));
                jsonObjAD.put("subscriber", com.netease.pushclient.PushManagerImpl.subscriber);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            com.netease.pushclient.UploadUtil.SendRequest(jsonObjAD);
        }

        // Version code 300 and up uses the longer constructor that also carries push_id and
        // plan_id; in either form, the custom-content string fills both the ext slot and the last
        // string slot.
        NotifyMessageImpl pm = null;
        if(com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName())>=300){
            pm = new NotifyMessageImpl(pushMessage.getTitle(), pushMessage.getContent(),pushMessage.getSelfDefineContentString(), notifyId, reqId, "", "flyme", pushMessage.getSelfDefineContentString(),false, push_id, plan_id);
        }else{
            pm = new NotifyMessageImpl(pushMessage.getTitle(), pushMessage.getContent(), pushMessage.getSelfDefineContentString(), notifyId, reqId, "", "flyme",pushMessage.getSelfDefineContentString());
        }

        String message = "";
        try
        {
            // If serialisation fails the method returns here, so the click is reported but not
            // broadcast.
            message = pm.writeToJsonString();
        }
        catch (Exception e)
        {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }
        Intent intenttongzhianzhuanmt = PushClientReceiver.createChannelNotiClick();
        intenttongzhianzhuanmt.putExtra("message", message);

        // setPackage together with the "<package>.permission.ngpush" permission limits delivery to
        // receivers in the app's own package that hold that permission.
        intenttongzhianzhuanmt.setPackage(context.getPackageName());
        PushLog.d(TAG, "channelnoticlick, sendBroadcast");
        context.sendBroadcast(intenttongzhianzhuanmt, context.getPackageName() + ".permission.ngpush");
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage pushMessage) {
        PushLog.i(TAG,
                "onNotificationDeleted title " + pushMessage.getTitle() + "content " + pushMessage.getContent() + " selfDefineContentString " + pushMessage.getSelfDefineContentString());
    }

    /**
     * Does the same receive reporting as onNotificationArrived, but the JSON comes directly as
     * message; nothing is broadcast.
     */
    @Override
    public void onNotifyMessageArrived(Context context, String message) {
        PushLog.i(TAG,
                "onNotifyMessageArrived messsage " + message);
        try
        {
            JSONObject jsonObj = new JSONObject(message);
            String reqId = jsonObj.optString("reqid", "");
            if(com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName())>=300){
                JSONObject jsonObjAD = new JSONObject();
                try {
                    String dataJson = jsonObj.optString("data");
                    JSONObject jsonObjData = new JSONObject(dataJson);
                    JSONObject systemContent = jsonObjData
                            .optJSONObject("system_content");
                    jsonObjData.optString("custom_content");
                    String plan_id = systemContent.optString("plan_id");
                    String push_id = systemContent.optString("push_id");
                    jsonObjAD.put("regid", com.netease.push.utils.PushSetting.getVaule(context,
                            "regid"));
                    jsonObjAD.put("event_type", "receive");
                    jsonObjAD.put("receive_channel", "flyme");
                    jsonObjAD.put("plan_id", plan_id);
                    jsonObjAD.put("push_id", push_id);
                    jsonObjAD.put("account", com.netease.pushclient.PushManagerImpl.subscriber);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                com.netease.pushclient.UploadUtil.SendRequest(jsonObjAD,context);
            }else if (com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName()) >= 31)
		    {
                JSONObject jsonObjAD = new JSONObject();
                try {
                    jsonObjAD.put("eventType", "receiveMsg");
                    jsonObjAD.put("project", com.netease.pushclient.PushManagerImpl.project);
                    jsonObjAD.put("reqId", reqId);
                    jsonObjAD.put("packageName", context.getPackageName());
                    jsonObjAD.put("registerId", com.netease.pushclient.PushManagerImpl.getDevId(context).split(",")[0]);
                    jsonObjAD.put("notificationState", com.netease.pushclient.PushManagerImpl.checkNotifySetting());
                    jsonObjAD.put("msgType", "2");
                    jsonObjAD.put("channelType", "flyme");
                    jsonObjAD.put("platform", "ad");
                    jsonObjAD.put("timezone", com.netease.pushclient.UnisdkDeviceUtil.getTimeZone());
                    jsonObjAD.put("sdkversion", "1.4.8");
                    jsonObjAD.put("timestamp", (int) (System.currentTimeMillis() / 1000));
                    // Here ngpush is stored as the raw string, while the other receive and click
                    // records nest it as a parsed object.
                    jsonObjAD.put("ngpush", jsonObj.optString("ngpush"));
                    jsonObjAD.put("subscriber", com.netease.pushclient.PushManagerImpl.subscriber);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                com.netease.pushclient.UploadUtil.SendRequest(jsonObjAD);
		    }
          
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + e.toString());
        }
    }

/**
 * Passes the push id under the "devid" extra to receivers in the app's package that hold the
 * ngpush permission; a null regid is sent as a null extra.
 */
private void broadcastRegid(Context context, String regid) {
        Intent regidIntent = PushClientReceiver.createNewIDIntent();
        regidIntent.putExtra("devid", regid);
        regidIntent.setPackage(context.getPackageName());
        PushLog.d(TAG, "broadcast regid:" + regid);
        context.sendBroadcast(regidIntent, context.getPackageName() + ".permission.ngpush");
    }

    /**
     * Shared by the onMessage overloads. It extracts title, msg, ext, notify id and request id
     * from either the JSON string or the intent extras, reports a receive event, and then
     * broadcasts the message to the app only if msg is non-empty.
     */
    private void handleMessage(Context context, String message, Intent intent)
    {
        PushLog.i(TAG, "handleMessage");

        String title = "";
        String msg = "";
        String ext = "";
        int notifyId = 0;
        String reqId = "";
        try
        {
            // Returns only when there is neither a string nor an intent; an empty string with a
            // non-null intent falls through to the intent branch.
            if (intent == null && TextUtils.isEmpty(message))
            {
                PushLog.i(TAG, "handleMessage null");
                return;
            }
            PushLog.d(TAG, "message=" + message);

            String notifyStr = "";
            // A non-empty string wins even when an intent was also supplied.
            if (!TextUtils.isEmpty(message))
            {
                PushLog.d(TAG, "handleMessage message");
                JSONObject jsonMsg = new JSONObject(message);
                title = jsonMsg.optString("title");
                msg = jsonMsg.optString("msg");
                ext = jsonMsg.optString("ext");
                notifyStr = jsonMsg.optString("notify_id");
                reqId = jsonMsg.optString("reqid","");
            }
            else
            {
                PushLog.d(TAG, "handleMessage intent");
                title = intent.getStringExtra("title");
                msg = intent.getStringExtra("msg");
                ext = intent.getStringExtra("ext");
                notifyStr = intent.getStringExtra("notify_id");
                // Missing extras come back as null on this path, whereas the string path defaults
                // them to "", so title, msg, ext and reqId can be null here.
                reqId = intent.getStringExtra("reqid");
            }
            // Same conversion as in onNotificationClicked: "42" becomes 42, a non-numeric id goes
            // through Crypto.getUniqueInteger, and an empty one stays 0.
            if (!TextUtils.isEmpty(notifyStr))
            {
                try
                {
                    notifyId = Integer.parseInt(notifyStr);
                }
                catch (Exception e)
                {
                    PushLog.e(TAG, "parseInt exception:" + e.toString());
                    notifyId = com.netease.push.utils.Crypto.getUniqueInteger(notifyStr);
                }
            }
      
        }
        catch (Throwable e)
        {
             e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + e.toString());
            // A payload that fails to parse therefore ends here, with nothing reported or
            // broadcast.
            return;
        }

        PushLog.d(TAG, "title=" + title);
        PushLog.d(TAG, "msg=" + msg);
        PushLog.d(TAG, "ext=" + ext);
        PushLog.d(TAG, "notifyid=" + notifyId);
        PushLog.d(TAG, "reqid=" + reqId);
        String plan_id = "";
        String push_id = "";
        if(com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName())>=300){
            JSONObject jsonObjAD = new JSONObject();
            try {
                // The string is parsed again to reach data/system_content. On the intent path
                // message is empty or null, so this parse fails, the catch swallows the error, and
                // an empty record is still uploaded.
                JSONObject jsonObjRe = new JSONObject(message);
                String dataJson = jsonObjRe.optString("data");
                JSONObject jsonObjData = new JSONObject(dataJson);
                JSONObject systemContent = jsonObjData
                        .optJSONObject("system_content");
                jsonObjData.optString("custom_content");
                plan_id = systemContent.optString("plan_id");
                push_id = systemContent.optString("push_id");
                jsonObjAD.put("regid", com.netease.push.utils.PushSetting.getVaule(context,
                        "regid"));
                jsonObjAD.put("event_type", "receive");
                jsonObjAD.put("receive_channel", "flyme");
                jsonObjAD.put("plan_id", plan_id);
                jsonObjAD.put("push_id", push_id);
                jsonObjAD.put("account", com.netease.pushclient.PushManagerImpl.subscriber);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            com.netease.pushclient.UploadUtil.SendRequest(jsonObjAD,context);
        }else if (com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName()) >= 31)
        {
            // This older record carries no ngpush field, unlike the notification paths.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("eventType", "receiveMsg");
                jsonObj.put("project", com.netease.pushclient.PushManagerImpl.project);
                jsonObj.put("reqId", reqId);
                jsonObj.put("packageName",context.getPackageName());
                jsonObj.put("registerId", com.netease.pushclient.PushManagerImpl.getDevId(context).split(",")[0]);
                jsonObj.put("notificationState", com.netease.pushclient.PushManagerImpl.checkNotifySetting());
                jsonObj.put("msgType", "2");
                jsonObj.put("channelType", "flyme");
                jsonObj.put("platform", "ad");
                jsonObj.put("timezone", com.netease.pushclient.UnisdkDeviceUtil.getTimeZone());
                jsonObj.put("sdkversion", "1.4.8");
                jsonObj.put("timestamp", (int) (System.currentTimeMillis() / 1000));
                jsonObj.put("subscriber", com.netease.pushclient.PushManagerImpl.subscriber);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            com.netease.pushclient.UploadUtil.SendRequest(jsonObj);
        }
        // Reporting has already happened above, so a message with an empty msg is counted as
        // received but never broadcast.
        if (TextUtils.isEmpty(msg))
        {
            PushLog.d(TAG, "Broadcast msg null");
            return;
        }
        NotifyMessageImpl pm = null;
        if(com.netease.push.utils.PushSetting.getVerCode(context, context.getPackageName())>=300){
            // In the 300+ form the last string argument before the flag is "", where the older
            // form passes ext.
            pm = new NotifyMessageImpl(title, msg, ext, notifyId, reqId, "", "flyme","",false, push_id, plan_id);
        }else{
            pm = new NotifyMessageImpl(title, msg, ext, notifyId, reqId, "", "flyme", ext);
        }
        
        // The parameter is reused to hold the serialised NotifyMessageImpl.
        message = "";
        try
        {
            message = pm.writeToJsonString();
        }
        catch (Exception e)
        {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }
        Intent intenttongzhian = PushClientReceiver.createMessageIntent();
        intenttongzhian.putExtra("message", message);
        // lasttime is the send time in whole seconds since the epoch, stored as a long.
        intenttongzhian.putExtra("lasttime", System.currentTimeMillis() / 1000);

        intenttongzhian.setPackage(context.getPackageName());
        PushLog.d(TAG, "handleMessage, sendBroadcast");
        // Same package-and-permission restriction as the other broadcasts.
        context.sendBroadcast(intenttongzhian, context.getPackageName() + ".permission.ngpush");

    }

}
