/*
 * Routes Watch events either into the Pacman batching queue or straight to SentryUploader,
 * depending on a switch set in init. init also stores the package name used for upload filtering
 * and the device id used in payload envelopes. It registers a batch action that packs the queued
 * JSON strings into one envelope and sends it synchronously. eatWithIpInfo adds IP data before
 * routing.
 */
package com.netease.epay.sdk.datac.soldier;

import android.content.Context;

import app.pacman.PacmanAction;
import app.pacman.PacmanConfig;
import app.pacman.PacmanManager;

import com.netease.epay.sdk.datac.IpInfoFetcher;
import com.netease.epay.sdk.datac.SoldierOver;
import com.netease.epay.sdk.datac.UploadConfig;

import java.util.LinkedList;
import java.util.UUID;

public class PacManHelper {
    /**
     * While this is null, getDevId returns a new random UUID on each call.
     */
    private static String dev_uuid = null;
    private static final String PACMAN_ACTION_KEY = "EPAY_SDK";
    private static boolean pacmanSwitch = false;
    /**
     * 5 * 1024 * 1024 = 5242880, reported to Pacman as maxSize.
     */
    private static final int MAX_DB_BATCH_SIZE = 5 * 1024 * 1024;
    private static final int MODE_SIZE = 10;
    private static final int BATCH_SIZE = 50;
    private static final Long CYCLE_TIME = 1000 * 30L; // 30s

    private static final PacmanConfig config = new PacmanConfig() {
        @Override
        public long executeInterval() {
            return CYCLE_TIME;
        }

        @Override
        public long maxSize() {
            return MAX_DB_BATCH_SIZE;
        }

        @Override
        public int batchSize() {
            return BATCH_SIZE;
        }


        @Override
        public void handleException(Exception e) {

        }
    };

    private static final PacmanAction pacManAction = new PacmanAction() {
        @Override
        public int actionMode() {
            return MODE_SIZE;
        }

        @Override
        public boolean execute(final LinkedList<String> msgList) {
            // A null or empty batch counts as handled; otherwise the sync upload result tells
            // Pacman whether the batch went through.
            if (msgList != null && msgList.size() > 0) {
                String payload = PayloadBuilder.fromJsonStrings(msgList);
                return SentryUploader.upload(payload, true); // sync
            }
            return true;
        }
    };

    /**
     * 上报监控节点：开关打开时交给 Pacman 批量发送，否则直接上传
     *
     * @param watch 监控节点的数据
     */

    public static void eat(Watch watch) {
        if (watch == null) return;
        // Until init is called with true, events bypass the queue.
        if (pacmanSwitch) { // 吃金币模式
            String jsonStr = watch.toJsonString();
            PacmanManager.getInstance().sendMessage(PACMAN_ACTION_KEY, jsonStr);
        } else { // 普通上传模式
            new SoldierOver(watch).upload();
        }
    }


    /**
     * 先获取 IP 信息并加入节点的 extraInfo，再上报该节点
     */
    public static void eatWithIpInfo(final Watch watch) {
        if (watch == null) return;
        new IpInfoFetcher() {
            @Override
            public void onIpInfo(String info) {
                // The IP info, null when nothing was read, is stored under NSToolInfo before
                // routing.
                if (watch.extraInfo != null) watch.extraInfo.put("NSToolInfo", info);
                eat(watch);

            }
        }.fetch(SentryUploader.getClient());
    }


    protected static String getDevId() {
        return dev_uuid == null ? UUID.randomUUID().toString() : dev_uuid;
    }

    // 手动触发吃金币
    public static void gg() {
        // Only acts when batching is on, asking Pacman to send the queued messages for the SDK key
        // now.
        if (pacmanSwitch)
            PacmanManager.getInstance().sendMessages(new String[]{PACMAN_ACTION_KEY});
    }

    /**
     * Must run before eat for the switch to take effect. Pacman init is handed over as a deferred
     * task that holds the application context.
     */
    public static void init(Context ctx, String deviceId, boolean flag) {
        final Context appContext = ctx.getApplicationContext();
        UploadConfig.packageName = ctx.getPackageName();
        dev_uuid = deviceId;
        pacmanSwitch = flag;
        PacmanManager.setConfig(new PacmanManager.Task() {
            @Override
            public void run() {
                PacmanManager.init(appContext, config);
            }
        });

        // Links the SDK key to the batch action, so queued messages for that key reach
        // pacManAction.execute.
        PacmanManager.registerAction(PACMAN_ACTION_KEY, pacManAction);
    }

    public static void upLoadUrl(String url) {
        UploadConfig.uploadUrl = url;
    }

}
