/*
 * Base activity for SDK pages. It registers with FrameworkActivityManager on create and
 * unregisters on destroy. It finishes at once when recreated after its business data was lost, can
 * draw behind the status bar, and then calls onCreateSdkActivity. It also wraps runtime
 * permissions: only missing ones are requested, and results go to a delegate stored for the
 * request code, or else to this activity's overridable hooks.
 */
package com.netease.epay.sdk.base.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.EpayBiz;
import com.netease.epay.sdk.base.simpleimpl.SdkPermissionDelegate;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK页面基类：登记到页面栈、业务数据丢失时退出、权限申请
 */
public abstract class SdkActivity extends FragmentActivity {
    // 按请求码由其它对象接收的权限结果
    private final Map<Integer, SdkPermissionDelegate> permissionDelegates = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the data-lost check, so an early finish still goes through
        // onDestroy and unregisters.
        FrameworkActivityManager.onActivityCreate(this);
        // 进程被回收后重建时业务数据已丢失，直接关闭
        if (savedInstanceState != null && checkBasicDataLost() && CoreData.biz == EpayBiz.ORIGINAL_BIZ) {
            LogUtil.e("basic data lost, finish " + getClass().getSimpleName());
            finish();
            return;
        }
        // Layout flags are set only on API 21 and up; content then extends under the status bar.
        if (isTransparentStatusBar() && Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        onCreateSdkActivity(savedInstanceState);
    }

    protected abstract void onCreateSdkActivity(Bundle savedInstanceState);

    protected boolean checkBasicDataLost() {
        return true;
    }

    protected boolean isTransparentStatusBar() {
        return true;
    }

    // 标题栏返回
    public void back(View view) {
        finish();
    }

    // 返回键同标题栏返回（Fragment回退栈先回退）
    @Override
    public void onBackPressed() {
        // FragmentManager back-stack entries are popped first; otherwise back(null) runs, which
        // finishes by default.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            back(null);
        }
    }

    public void exitNotify(ErrorCode.CUSTOM_CODE code) {
        finish();
    }

    /**
     * The delegate is stored before requesting because granted may run at once inside the call
     * below. A later request with the same code replaces the earlier delegate.
     */
    public void requestSDKPermission(int what, SdkPermissionDelegate delegate, String... permissions) {
        permissionDelegates.put(what, delegate);
        requestSDKPermission(what, permissions);
    }

    protected void requestSDKPermission(int what, String... permissions) {
        List<String> lack = new ArrayList<>();
        for (String p : permissions) {
            // Example: asking for A and B with A already granted requests only B. If both are
            // granted, granted runs directly and no system dialog appears.
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                lack.add(p);
            }
        }
        if (lack.isEmpty()) {
            granted(what);
        } else {
            ActivityCompat.requestPermissions(this, lack.toArray(new String[0]), what);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, such as an interrupted request, counts as a denial, reported with the
        // first permission name or "" when there is none.
        if (grantResults.length == 0) {
            String permission = permissions.length > 0 ? permissions[0] : "";
            SdkPermissionDelegate delegate = permissionDelegates.remove(requestCode);
            if (delegate != null) {
                delegate.onSDKPermissionDenied(requestCode, permission);
            } else {
                onSDKPermissionDenied(requestCode, permission);
            }
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            // The first denied permission decides: a toast if a warning text is set, one denial
            // callback naming that permission, and no grant callback.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (getPermissionWarmingInfo() != null) {
                    ToastUtil.show(this, getPermissionWarmingInfo());
                }
                SdkPermissionDelegate delegate = permissionDelegates.remove(requestCode);
                if (delegate != null) {
                    delegate.onSDKPermissionDenied(requestCode, permissions[i]);
                } else {
                    onSDKPermissionDenied(requestCode, permissions[i]);
                }
                return;
            }
        }
        granted(requestCode);
    }

    private void granted(int requestCode) {
        // remove means each delegate is called at most once and is not kept after its result.
        SdkPermissionDelegate delegate = permissionDelegates.remove(requestCode);
        if (delegate != null) {
            delegate.onSDKPermissionGranted(requestCode);
        } else {
            onSDKPermissionGranted(requestCode);
        }
    }

    // 权限被拒绝时提示用户的说明，null为不提示
    protected String getPermissionWarmingInfo() {
        return null;
    }

    protected void onSDKPermissionGranted(int what) {
    }

    protected void onSDKPermissionDenied(int what, String permission) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrameworkActivityManager.onActivityDestroy(this);
    }
}
