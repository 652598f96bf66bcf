/*
 * Acts as a pass-through entry screen that runs a pre-check step for a controller. The controller
 * and the pre-check action class are named by the launch extras that start() writes. The action is
 * loaded by reflection and executed. If the controller name is empty or unresolved, the activity
 * finishes without reporting anything. If the action cannot be built or its execute() throws, an
 * SDK error event goes to the controller and the activity finishes.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.lang.reflect.Constructor;

public class CommonEntranceActivity extends SdkActivity {

    private BaseController controller;

    private String controllerName;

    private String actionName;
    private AbsPreCheckAction action;

    public String uuid;

    public static final String KEY_PRE_CHECK_ACTION = "biz-pre-check-action";
    public static final String KEY_CURRENT_CONTROLLER = "biz-current-controller";
    public static final String BIZ_ID = "biz-uuid";

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        Intent intent = getIntent();
        controllerName = intent.getStringExtra(KEY_CURRENT_CONTROLLER);
        actionName = intent.getStringExtra(KEY_PRE_CHECK_ACTION);
        uuid = intent.getStringExtra(BIZ_ID);
        if (TextUtils.isEmpty(controllerName)) {
            close();
            return;
        } else {
            // A null result means no controller is registered under this name; there is nobody to
            // notify, so the activity just closes.
            controller = ControllerRouter.getController(controllerName);
            if (controller == null) {
                close();
                return;
            }
        }
        if (!TextUtils.isEmpty(actionName)) {
            createAction();
            if (action != null) {
                try {
                    action.execute();
                } catch (Exception e) {
                    failedOnExecution();
                    close();
                }
                // After a successful execute() the activity stays open, and the action decides
                // when it finishes.
                return;
            }
        }
        // This is reached when the action name is empty or createAction() left the action null.
        failedOnExecution();
        close();
    }

    private void createAction() {
        try {
            Class cls = Class.forName(actionName);
            // getConstructor only finds a public constructor taking exactly (SdkActivity,
            // BaseController). A missing class or constructor, or a class that is not an
            // AbsPreCheckAction, fails the cast and lands in the catch.
            Constructor<? extends AbsPreCheckAction> constructor = cls.getConstructor(SdkActivity.class, BaseController.class);
            action = constructor.newInstance(this, controller);
        } catch (Exception e) {
            // action stays null; the caller reports the failure
        }
    }

    private void failedOnExecution() {
        // The controller is non-null here, because every caller runs only after the lookup check
        // in onCreateSdkActivity.
        controller.deal(new BaseEvent(ErrorCode.CUSTOM_CODE.SDK_ERROR, this));
    }

    private void close() {
        // This guard keeps finish() from being called a second time while the activity is already
        // finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uuid = null;
        if (action != null) {
            action.destroy();
        }
    }

    public static void start(Context context, String currentController, String actionName, String uuid) {
        Intent intent = new Intent(context, CommonEntranceActivity.class);
        intent.putExtra(KEY_PRE_CHECK_ACTION, actionName);
        intent.putExtra(KEY_CURRENT_CONTROLLER, currentController);
        intent.putExtra(BIZ_ID, uuid);
        context.startActivity(intent);
    }

    public String bizId() {
        return uuid;
    }
}
