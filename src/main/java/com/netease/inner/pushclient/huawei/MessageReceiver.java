/*
 * Receives Huawei HMS push callbacks for the app and relays them as broadcasts within the package.
 * A new token is recorded through PushManager and broadcast as a new-id intent. Each incoming
 * message goes to one of two parsers, chosen by the app's stored version code. Both read the data
 * payload as JSON, either flat or nested as a JSON string under msgContent.data. They then upload
 * a receipt report through UploadUtil and broadcast the message, serialized by NotifyMessageImpl,
 * to receivers holding the package's ngpush permission. A parse failure drops the message before
 * either step.
 */
package com.netease.inner.pushclient.huawei;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.netease.pushclient.PushClientReceiver;
import com.netease.pushclient.PushManager;
import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushLog;
import com.netease.push.utils.PushSetting;
import com.netease.pushclient.PushManagerImpl;
import com.netease.pushclient.UnisdkDeviceUtil;
import com.netease.pushclient.UploadUtil;

import org.json.JSONObject;

public class MessageReceiver extends HmsMessageService {
    private static final String TAG = "NGPush_Huawei_" + MessageReceiver.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "进行onNewToken:" + token);
        super.onNewToken(token);
        PushLog.i(TAG, "token:" + token);
        // The token is kept in mRegId, then registered under the "hms" channel name before the
        // broadcast goes out.
        this.mRegId = token;
        PushManager.getInstance().setRegistrationID(this, "hms", mRegId);
        broadcastRegid(getBaseContext(), token);
    }

    private void broadcastRegid(Context context, String regid) {
        // Sends the token as the "devid" extra, limited to this package and to receivers holding
        // <package>.permission.ngpush.
        Intent intent = PushClientReceiver.createNewIDIntent();
        intent.putExtra("devid", regid);
        intent.setPackage(context.getPackageName());
        PushLog.d(TAG, "broadcast regid:" + regid);
        context.sendBroadcast(intent, context.getPackageName() + ".permission.ngpush");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived"+message.toString());
        super.onMessageReceived(message);
        if (message.getData() != null && message.getData().length() > 0) {
            PushLog.d(TAG, "Message data payload: " + message.getData());
        }

        if (message.getNotification() != null) {
            PushLog.d(TAG, "Message Notification Body: " + message.getNotification().getBody());
        }
        int verCode = PushSetting.getVerCode(this, getPackageName());
        // Version codes of 300 and up use the newer format with plan, push and ngpush fields; for
        // example, 299 falls through to handleMessageV1, which reports a different event layout.
        if (verCode >= 300) {
            handleMessage(this, message);
        } else {
            handleMessageV1(this, message);
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
    }

    /**
     * Fields default to empty strings and notifyId to 0, so missing keys yield empty values rather
     * than failures.
     */
    private void handleMessage(Context context, RemoteMessage message) {
        Log.i(TAG, "handleMessage");
        Log.i(TAG, "message=" + message.toString());
        Log.i(TAG, "message data=" + message.getData());
        JSONObject msgContent = null, ngpush = null;
        String title = "", msg = "", ext = "", planId = "", pushId = "", dataString = "", reqid = "";
        int notifyId = 0;
        try {
            // A payload that is not valid JSON throws here and the catch returns, so nothing is
            // uploaded or broadcast.
            JSONObject json = new JSONObject(message.getData());
            // When msgContent is an object, the fields are read from its "data" string, which is
            // parsed as a second JSON document.
            msgContent = json.optJSONObject("msgContent");
            if (msgContent == null) {
                Log.i(TAG, "msgContent null");
                title = json.optString("title");
                msg = json.optString("msg");
                ext = json.optString("ext");
                ngpush = json.optJSONObject("ngpush");
                JSONObject system_content = json.optJSONObject("system_content");
                if (system_content == null) system_content = new JSONObject();
                json.optString("custom_content");
                // If "system_content" is absent, an empty object stands in, so plan_id and
                // push_id are left empty and the message is still uploaded and broadcast.
                planId = system_content.optString("plan_id");
                pushId = system_content.optString("push_id");
                // An empty or absent "notify_id" leaves notifyId at 0, while a non-numeric value
                // makes parseInt throw, and the catch below drops the message without an upload
                // or broadcast.
                if(!"".equals(json.optString("notify_id"))){
                    notifyId = Integer.parseInt(json.optString("notify_id"));
                }
                // reqid stays empty when the key is absent; it is logged and passed on to
                // NotifyMessageImpl.
                reqid = json.optString("reqid", "");
                // dataString keeps the whole parsed payload here, while in the nested branch it
                // holds only the inner data object.
                dataString = json.toString();
            } else {
                Log.i(TAG, "msgContent=" + msgContent.toString());
                String data = msgContent.optString("data");
                // A missing "data" key gives an empty string, which JSONObject rejects, so such
                // messages are dropped by the catch.
                JSONObject dataJson = new JSONObject(data);
                title = dataJson.optString("title");
                msg = dataJson.optString("msg");
                ext = dataJson.optString("ext");
                ngpush = dataJson.optJSONObject("ngpush");
                JSONObject system_content = dataJson.optJSONObject("system_content");
                if (system_content == null) system_content = new JSONObject();
                dataJson.optString("custom_content");
                planId = system_content.optString("plan_id");
                pushId = system_content.optString("push_id");
                if(!"".equals(dataJson.optString("notify_id"))){
                    notifyId = Integer.parseInt(dataJson.optString("notify_id"));
                }
                reqid = dataJson.optString("reqid", "");
                dataString = dataJson.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + e.toString());
            return;
        }
        Log.d(TAG, "title=" + title);
        Log.d(TAG, "msg=" + msg);
        Log.d(TAG, "ext=" + ext);
        Log.d(TAG, "notifyid=" + notifyId);
        Log.d(TAG, "reqid=" + reqid);

        JSONObject json = new JSONObject();
        try {
            // The receipt carries the channel, the plan and push ids, the stored regid and the
            // subscriber account.
            json.put("receive_channel", "huawei");
            json.put("plan_id", planId);
            json.put("push_id", pushId);
            json.put("regid", PushSetting.getVaule(context, "regid"));
            json.put("account", PushManagerImpl.subscriber);
        } catch (Throwable t) {
                t.printStackTrace();
            }

        // The report is sent before the message is serialized, so it still goes out if
        // writeToJsonString fails below.
        UploadUtil.SendRequest(json, context);

        NotifyMessageImpl nmi;
        // The ngpush object is passed only when the payload had one; otherwise the shorter
        // constructor is used.
        if (ngpush != null)
            nmi = new NotifyMessageImpl(title, msg, ext, notifyId, reqid, "", "hms", dataString, ngpush);
        else
            nmi = new NotifyMessageImpl(title, msg, ext, notifyId, reqid, "", "hms", dataString);
        String jsonStr = null;
        try {
            jsonStr = nmi.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }
        Intent intent = PushClientReceiver.createMessageIntent();
        intent.putExtra("message", jsonStr);
        // lasttime is the receive time in whole seconds since the epoch.
        intent.putExtra("lasttime", System.currentTimeMillis() / 1000L);
        intent.setPackage(context.getPackageName());
        PushLog.d(TAG, "handleMessage, sendBroadcast");
        context.sendBroadcast(intent, context.getPackageName() + ".permission.ngpush");
    }

    /**
     * Parses the same two payload shapes as handleMessage but without plan, push or ngpush fields;
     * the report uses the receiveMsg event layout, and the message is tagged "huawei" instead of
     * "hms".
     */
    private void handleMessageV1(Context context, RemoteMessage message) {
        Log.i(TAG, "handleMessage");
        Log.i(TAG, "message=" + message.toString());
        Log.i(TAG, "message data=" + message.getData());
        JSONObject msgContent = null;
        String title = "", msg = "", ext = "", dataString = "", reqid = "";
        int notifyId = 0;
        try {
            JSONObject json = new JSONObject(message.getData());
            msgContent = json.optJSONObject("msgContent");
            if (msgContent == null) {
                Log.i(TAG, "msgContent is null");
                title = json.optString("title");
                msg = json.optString("msg");
                ext = json.optString("ext");
                if(!"".equals(json.optString("notify_id"))){
                    notifyId = Integer.parseInt(json.optString("notify_id"));
                }
                reqid = json.optString("reqid", "");
                dataString = json.toString();
            } else {
                Log.i(TAG, "msgContent=" + msgContent.toString());
                String data = msgContent.optString("data");
                JSONObject dataJson = new JSONObject(data);
                title = dataJson.optString("title");
                msg = dataJson.optString("msg");
                ext = dataJson.optString("ext");
                if(!"".equals(dataJson.optString("notify_id"))){
                    notifyId = Integer.parseInt(dataJson.optString("notify_id"));
                }
                reqid = dataJson.optString("reqid", "");
                dataString = dataJson.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.e(TAG, "parse huawei push message error:" + e.toString());
            return;
        }
        Log.d(TAG, "title=" + title);
        Log.d(TAG, "msg=" + msg);
        Log.d(TAG, "ext=" + ext);
        Log.d(TAG, "notifyid=" + notifyId);
        Log.d(TAG, "reqid=" + reqid);
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "receiveMsg");
            json.put("project", PushManagerImpl.project);
            json.put("reqId", reqid);
            json.put("packageName", getBaseContext().getPackageName());
            // Only the text before the first comma of the device id is reported.
            json.put("registerId",PushManagerImpl.getDevId(context).split(",")[0]);
            json.put("notificationState", PushManagerImpl.checkNotifySetting());
            json.put("msgType", "1");
            json.put("channelType", "hms");
            json.put("platform", "ad");
            json.put("timezone",UnisdkDeviceUtil.getTimeZone());
            json.put("sdkversion","1.4.8");
            // Seconds since the epoch, narrowed to int.
            json.put("timestamp",(int)(System.currentTimeMillis() / 1000));
            json.put("subscriber",PushManagerImpl.subscriber);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Uses the single-argument upload, unlike handleMessage, which also passes the context.
        UploadUtil.SendRequest(json);
        NotifyMessageImpl nmi = new NotifyMessageImpl(title, msg, ext, notifyId, reqid, "", "huawei", dataString);
        String jsonStr = null;
        try {
            jsonStr = nmi.writeToJsonString();
        } catch (Exception e) {
            PushLog.e(TAG, "writeToJsonString exception:" + e);
            e.printStackTrace();
            return;
        }
        Intent intent = PushClientReceiver.createMessageIntent();
        intent.putExtra("message", jsonStr);
        intent.putExtra("lasttime", System.currentTimeMillis() / 1000L);
        intent.setPackage(context.getPackageName());
        PushLog.d(TAG, "handleMessage, sendBroadcast");
        context.sendBroadcast(intent, context.getPackageName() + ".permission.ngpush");
    }


    /**
     * Latest token delivered to onNewToken.
     */
    private String mRegId;
}
