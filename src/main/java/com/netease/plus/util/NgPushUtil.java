/*
 * Sets up the push SDK, keeps the server's subscription in line with the user's push setting, and
 * turns push messages into system notifications that open NotificationActivity when tapped.
 * initNgPush starts the SDK asynchronously and, only on success, subscribes or unsubscribes this
 * device id. showNotification runs once per incoming message. The static notifyId counter is
 * shared by all calls: each notification takes fresh values from it for both its tap intent and
 * its notification id.
 */
package com.netease.plus.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.netease.plus.R;
import com.netease.plus.activity.NotificationActivity;
import com.netease.plus.api.ApiService;
import com.netease.plus.vo.PushExtObject;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import okhttp3.ResponseBody;

public class NgPushUtil {
    /**
     * Starts at 1000 and goes up by one per notification shown; it is not stored, so it starts
     * again at 1000 in each new process.
     */
    public static int notifyId = 1000;


    public static void initNgPush(Context context, ApiService service, boolean enablePush){
        PushManager.init(context,new PushManager.PushManagerCallback() {
            @Override
            public void onInitFailed(String msg) {
                Timber.e("NGPush init PushManager failed: %s",msg);
            }

            @Override
            public void onInitSuccess() {
                Timber.d("NGPush init PushManager success");
                // enablePush is captured by the callback and read only after init has succeeded.
                if (enablePush){
                    PushManager.startService();
                    PushManager.setNiepushMode(1);
                    // 获取客户端设备id
                    String devId = PushManager.getDevId();
                    Timber.d("NGPush init devId: %s",devId);
                    // Subscribing needs a device id; if the SDK has none yet, nothing is sent.
                    if (!TextUtils.isEmpty(devId)) {
                        try {
                            // Errors while building or queueing the request are caught and
                            // printed, so they do not escape the init callback.
                            subscribe(service,devId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    // With push off, the service is not started, and the server is asked to drop
                    // this device id so it stops sending to it.
                    String devId = PushManager.getDevId();
                    Timber.d("NGPush init devId: %s",devId);
                    if (!TextUtils.isEmpty(devId)) {
                        unsubscribe(service,devId);
                    }
                }
            }
        });
    }

    /**
     * 判断通知权限
     */
    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    /**
     * True only when ext has data, its type is one of the two link kinds, and data starts with
     * "http" (which also matches "https"); e.g. type "kExternalLink" with data "/page" gives
     * false.
     */
    public static boolean isPushJumpToWeb(PushExtObject ext) {
        return ext != null && ext.data != null &&
                ("kInternalLink".equals(ext.type) || "kExternalLink".equals(ext.type)) &&
                ext.data.startsWith("http");
    }



    /**
     * show a notification for a push message
     */
    public static void showNotification(Context context, NotifyMessage msg){
        // Messages with no title or no body are dropped before any notification work is done.
        if(null == msg || TextUtils.isEmpty(msg.getTitle()) || TextUtils.isEmpty(msg.getMsg())){
            Timber.e("NgPush msg is invalidated");
            return;
        }
        Timber.i("NgPush msg is %s",msg.getReqid());
        Notification notification;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 点击的时候跳到通知页面
        Intent notificationIntent = new Intent(context, NotificationActivity.class);
        notificationIntent.putExtra("ext",msg.getExt());
        notificationIntent.putExtra("push_title",msg.getTitle());
        // The current notifyId becomes the request code, then the counter goes up by one. Since
        // FLAG_UPDATE_CURRENT overwrites the extras of a PendingIntent with the same code, a
        // unique code keeps each notification's own ext and title when tapped.
        PendingIntent contentIntent = PendingIntent.getActivity(context,  notifyId++,
               notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Notification channels exist only from API 26. The channel must exist before anything is
        // posted to it, and creating it again with the same id adds no duplicate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            NotificationChannel mChannel = new NotificationChannel("com.netease.plus_msg", "msg", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context, "com.netease.plus");
            builder.setContentTitle(msg.getTitle()) // 设置下拉列表中的标题
                    .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                    .setContentText(msg.getMsg())//设置内容
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent) // 设置PendingIntent
                    .setAutoCancel(true); // 当点击消息时就删除通知
            // This id replaces the one given to the constructor, so the notification goes to the
            // channel created above.
            builder.setChannelId("com.netease.plus_msg");
            notification = builder.build();
        }else {
            Notification.Builder builder = new Notification.Builder(context);

            builder.setContentTitle(msg.getTitle()) // 设置下拉列表中的标题
                    .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                    .setContentText(msg.getMsg())//设置内容
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent) // 设置PendingIntent
                    .setAutoCancel(true); // 当点击消息时就删除通知
            notification = builder.build();
        }
        // notifyId has already gone up, so the id is one more than the request code; e.g. for the
        // first message the request code is 1000 and the id is 1001. A new id each time keeps
        // earlier notifications from being replaced.
        mNotificationManager.notify(notifyId, notification);
    }

    /**
     * Registers the token with the server asynchronously. The outcome is only logged and never
     * retried.
     */
    public static void subscribe(ApiService service,String token) {
        service.subscribePush(token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
               // onResponse also runs for HTTP error statuses, so this line logs both success and
               // error codes.
               Timber.d("NGPush init response code : %s",response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("NGPush init response fail : %s",t.getMessage());
            }
        });
    }


    private static void unsubscribe(ApiService service,String token){
        service.unsubscribePush(token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Timber.d("unNGPush response code : %s",response.code());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                       Timber.d("unNGPush response fail : %s",t.getMessage());
                    }
                });
    }
}
