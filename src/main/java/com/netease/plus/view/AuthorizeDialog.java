/*
 * Dialog that asks the user to enable push. The caller must call init after newInstance and before
 * showing the dialog, because the states are plain fields and not fragment arguments. Confirm
 * turns on the app's plus_push preference and starts push if the switch was off, and opens the
 * system notification settings if notifications were not authorized. Either button then reports
 * the launch through LogReporter2 with the two states and the choice, and dismisses the dialog.
 */
package com.netease.plus.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.TwoButtonBindingBase;
import com.netease.plus.util.LogReporter2;
import com.netease.plus.util.NgPushUtil;

/**
 * 推送授权弹窗：开启时打开 App 推送开关，系统通知未授权则去系统设置；结果随启动日志上报。
 */
public class AuthorizeDialog extends DialogFragment {

    private ApiService api;
    private boolean authorized;
    private boolean pushSwitch;
    private TwoButtonBindingBase binding;

    public static AuthorizeDialog newInstance() {
        return new AuthorizeDialog();
    }

    /**
     * authorized：系统通知是否已授权；pushSwitch：App 内推送开关
     */
    public void init(ApiService api, boolean authorized, boolean pushSwitch) {
        this.api = api;
        this.authorized = authorized;
        this.pushSwitch = pushSwitch;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated through data binding, and its two button layouts are wired to the
        // handlers below.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_authorize_push, container, false);
        binding.cancelLayout.setOnClickListener(v -> onCancelClick());
        binding.confirmLayout.setOnClickListener(v -> onConfirmClick());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Touches outside the dialog do not close it, so it closes only through a button or the
        // back key.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void onConfirmClick() {
        if (!pushSwitch) {
            // Only when the switch was off: it is saved as on and push is started with enabled set
            // to true.
            App.getInstance().prefs.edit().putBoolean("plus_push", true).apply();
            NgPushUtil.initNgPush(App.getContext(), api, true);
        }
        if (!authorized) {
            // Opens this package's notification settings page so the user can grant notifications
            // there.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, App.getContext().getPackageName());
            startActivity(intent);
        }
        // The first two values are the states passed to init, from before this dialog changed
        // anything, and the last is "1" for confirm; for example, authorized false and pushSwitch
        // true report "0", "1", "1", "1".
        LogReporter2.reportLaunch(api, authorized ? "1" : "0", pushSwitch ? "1" : "0", "1", "1");
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws when state
        // has already been saved, which can happen after startActivity.
        dismissAllowingStateLoss();
    }

    private void onCancelClick() {
        // Reports the same way as confirm, except the last value is "0".
        LogReporter2.reportLaunch(api, authorized ? "1" : "0", pushSwitch ? "1" : "0", "1", "0");
        dismissAllowingStateLoss();
    }
}
