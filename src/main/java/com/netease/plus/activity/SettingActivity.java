/*
 * Settings screen backed by SharedPreferences. The push and recommendation switches store
 * "plus_push" and "plus_recommend", both defaulting to on, and a push change also calls
 * NgPushUtil.initNgPush with the ApiService. The cache-size subtitle is the recursive size of the
 * internal and external cache directories, recomputed after clearCache empties them. onResume
 * rereads the flags on every return. It shows the security and logout rows only when a session id
 * is stored, and the new-version marks only when "hasNewVersion" is set.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.R;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.ActivitySettingBindingBase;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.NgPushUtil;

import java.io.File;

/**
 * 设置页：推送开关（向服务端订阅或退订本机推送 id）、个性化推荐开关、清除缓存、关于（有新版本时带红点），
 * 已登录时有安全手机和退出登录。
 */
public class SettingActivity extends BaseActivity {
    SharedPreferences prefs;
    ApiService apiService;

    ActivitySettingBindingBase binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        binding.setLifecycleOwner(this);
        binding.setClickHandler(this::finish);

        binding.pushSwitch.setChecked(prefs.getBoolean("plus_push", true));
        binding.pushSwitch.setOnCheckedChangeListener((view, on) -> {
            prefs.edit().putBoolean("plus_push", on).apply();
            // The choice is stored first and then passed on. The application context is used so
            // the push call is not tied to this screen.
            NgPushUtil.initNgPush(getApplicationContext(), apiService, on);
        });
        binding.recommendSwitch.setChecked(prefs.getBoolean("plus_recommend", true));
        binding.recommendSwitch.setOnCheckedChangeListener((view, on) ->
                prefs.edit().putBoolean("plus_recommend", on).apply());
        binding.clearButton.setOnClickListener(v -> clearCache());
        binding.securityButton.setOnClickListener(v -> startActivity(new Intent(this, SecurityActivity.class)));
        binding.aboutButton.setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
        binding.loginButton.setOnClickListener(v -> logout());
        // Example: 1000 bytes under getCacheDir plus 500 under the external cache gives
        // formatSize(1500). A null or missing external cache counts as 0.
        binding.setSubtitle(CommonUtils.formatSize(sizeOf(getCacheDir()) + sizeOf(getExternalCacheDir())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing "plus_sessionId" reads as "-1", the same value as signed out, so both cases
        // hide the signed-in rows.
        int signedIn = "-1".equals(prefs.getString("plus_sessionId", "-1")) ? View.GONE : View.VISIBLE;
        binding.loginButton.setVisibility(signedIn);
        binding.loginButtonLine.setVisibility(signedIn);
        binding.securityButton.setVisibility(signedIn);
        binding.securityButtonLine.setVisibility(signedIn);
        int newVersion = prefs.getBoolean("hasNewVersion", false) ? View.VISIBLE : View.GONE;
        binding.aboutNewVersionRedPoint.setVisibility(newVersion);
        binding.aboutNewVersionText.setVisibility(newVersion);
        // The tip shows whenever NgPushUtil reports notifications disabled for the app, regardless
        // of the switch state.
        binding.pushButtonTips.setVisibility(NgPushUtil.isNotificationEnable(this) ? View.GONE : View.VISIBLE);
    }

    private void clearCache() {
        // Only Glide's in-memory cache is cleared directly. Files are removed by delete() on the
        // two cache directories.
        Glide.get(this).clearMemory();
        delete(getCacheDir());
        delete(getExternalCacheDir());
        // The size is measured again rather than set to zero, so files that could not be deleted
        // are still counted.
        binding.setSubtitle(CommonUtils.formatSize(sizeOf(getCacheDir()) + sizeOf(getExternalCacheDir())));
        Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
    }

    /** 退出渠道登录；会话由登录的退出回调清掉 */
    private void logout() {
        // When getInst() returns null, only this screen closes and no logout is issued.
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().ntLogout();
        }
        finish();
    }

    /**
     * Recursive: a file counts its length and a directory the sum of its children. Null, missing
     * or unlistable paths count as 0.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** 删除目录下的内容，目录本身保留 */
    private static void delete(File dir) {
        // A null dir, a plain file or an unreadable directory gives no children, which ends the
        // recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
            // Children are emptied first because File.delete removes a directory only when it is
            // empty. A failed delete is ignored.
            child.delete();
        }
    }
}
