/*
 * A transparent activity that runs device registration when the controller asks for UI, and
 * forwards each outcome to the controller stored under the "register" key. On debuggable builds it
 * may first show a host warning, and registration waits until that message is dismissed.
 * startRegister reads the flags passed by the controller, preloads configuration, and fires the
 * request. It then syncs remote configuration and sets up data collection. Pressing back reports a
 * user abort through the controller instead of simply closing the activity.
 */
package com.netease.epay.sdk.register;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import debug.inspector.support.tools.setup.DebugInspector;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.ISyncCallBack;
import com.netease.epay.sdk.base.qconfig.SdkDmConfigs;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.crash.CrashManager;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.DataCollectInit;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.datac.config.DataCollectConfig;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.host.HostChecker;
import com.netease.epay.sdk.messenger.R;
import com.netease.epay.sdk.model.JsonBuilder;

public class RegisterActivity extends SdkActivity {

    private static final Object LOCK = new Object();

    private RegisterDeviceRequest.RequestCallback registerCallback = new RegisterDeviceRequest.RequestCallback() {
        @Override
        public void onSuccess() {
            // The controller is looked up again on each callback. If none is registered, the
            // result is dropped and the activity stays open.
            DeviceRegisterController controller = (DeviceRegisterController) ControllerRouter.getController("register");
            if (controller != null) {
                controller.deal(new BaseEvent("000000", null, RegisterActivity.this));
            }
        }

        @Override
        public void onFailure(NewBaseResponse response) {
            DeviceRegisterController controller = (DeviceRegisterController) ControllerRouter.getController("register");
            if (controller != null) {
                controller.deal(new BaseEvent(response, RegisterActivity.this));
            }
        }
    };

    private void startRegister() {
        boolean mustCookie = false;
        boolean needLoading = true;

        // These defaults match the controller's own defaults when no intent is available.
        if (getIntent() != null) {
            mustCookie = getIntent().getBooleanExtra("isMustCookie", false);
            needLoading = getIntent().getBooleanExtra("isNeedLoading", true);
        }

        // 预加载配置
        ConfigQuery.getInstance().preInit();

        RegisterDeviceRequest request = new RegisterDeviceRequest(this, ControllerRouter.getBusByCtrlKey("register"), registerCallback, mustCookie);
        request.setNeedLoading(needLoading).execute();

        // Crash monitoring starts only in the success callback of this sync, so it is never
        // entered if the sync does not succeed.
        ConfigQuery.getInstance().sync(this, new JsonBuilder().build(), new ISyncCallBack() {
            @Override
            public void success(SdkDmConfigs sdkDmConfigs) {
                //配置同步后再初始化异常监控
                CrashManager.getInstance().enter(RegisterActivity.this);
            }
        });
        //数据收集初始化
        DATrackUtil.init(RegisterActivity.this, initDataCollect());
        // This relies on uuid_HABO, which DeviceRegisterController.start filled in before
        // launching this activity.
        PacManHelper.init(RegisterActivity.this, BaseData.uuid_HABO, true);
        DataCollect.uploadDiskDps();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the activity directly. The controller's
        // failure path invokes the global exit callback, and without a controller nothing happens.
        DeviceRegisterController controller = (DeviceRegisterController) ControllerRouter.getController("register");
        if (controller != null) {
            controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.USER_ABORT, this));
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);

        // DEBUG包检测host，如果是RELEASE包不检测
        ApplicationInfo info = this.getApplicationInfo();
        // The host check runs only when the application's FLAG_DEBUGGABLE bit is set.
        if (info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            HostChecker.init(getApplicationContext());
            String remindStr = HostChecker.checkHost();
            if (!TextUtils.isEmpty(remindStr)) {
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(null, remindStr, new OnlyMessageFragment.IOnlyMessageCallback() {
                    @Override
                    public void callback(String vTag, String errorCode) {
                        startRegister();
                    }
                }), RegisterActivity.this);
                // Returning here means registration starts only from the message callback, so it
                // runs once rather than twice.
                return;
            }
        }

        startRegister();
    }

    private DataCollectInit initDataCollect() {
        // When queryCfg returns null, batch posting stays off and the size is 6.
        boolean enableBatchHubblePost = false;
        int size = 6;
        Class sClass = SdkDataPointWrapper.class;
        DataCollectConfig dcConfig = (DataCollectConfig) ConfigQuery.getInstance().queryCfg("NEP_Batch_Hubble_Config", new DataCollectConfig());
        if (dcConfig != null) {
            enableBatchHubblePost = dcConfig.enableBatchHubblePost;
            size = dcConfig.size;
        }
        DataCollectInit initConfig = new DataCollectInit("MA-8F5F-7CBF75078DF6",
                enableBatchHubblePost,
                size,
                sClass);
        // With logging enabled, data collection runs in debug mode and network and
        // uncaught-exception inspection are turned on.
        if (SdkConfig.isLogEnable) {
            initConfig.debug(true);
            DebugInspector.enableNetworkInspection();
            DebugInspector.enableUncaughtExceptionInspection();
        }
        return initConfig;
    }

}
