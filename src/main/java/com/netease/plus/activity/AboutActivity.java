/*
 * Screen that shows the installed version name as its subtitle, four rows that open agreement
 * pages in WebActivity by key and title, and a fifth row that starts the update check through
 * JsBridgeUtils. apiService and prefs are filled by AboutActivityInjector. onResume rereads the
 * hasNewVersion flag every time the screen returns to the front, so a result stored by the update
 * check is shown when the user comes back.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.netease.plus.R;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.FragmentSettingsBinding;
import com.netease.plus.util.JsBridgeUtils;
import com.netease.plus.util.WebUrls;

/**
 * 关于页：当前版本、是否有新版本（红点，点击检查更新），四份协议在 WebActivity 中打开。
 */
public class AboutActivity extends BaseActivity {
    ApiService apiService;
    SharedPreferences prefs;

    FragmentSettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
        binding.setLifecycleOwner(this);
        binding.setExchangeInfo(this::finish);
        try {
            // The subtitle is "V" followed by versionName. Looking up its own package only fails
            // in the caught case, which leaves the subtitle empty.
            binding.setSubtitle("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            binding.setSubtitle("");
        }
        // Row position and key do not follow the same order: secondRow opens "children" and
        // thirdRow opens "privacy".
        binding.firstRow.setOnClickListener(v -> openPage("user", "用户协议"));
        binding.thirdRow.setOnClickListener(v -> openPage("privacy", "隐私政策"));
        binding.secondRow.setOnClickListener(v -> openPage("children", "儿童隐私保护指引"));
        binding.fourthRow.setOnClickListener(v -> openPage("sharing", "第三方信息共享清单"));
        // The click runs on the UI thread, so new Handler() binds to the main looper.
        binding.fifthRow.setOnClickListener(v -> JsBridgeUtils.checkAppUpdate(this, apiService, prefs, new Handler(), this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing flag counts as false, so the red dot stays hidden and the title reads up to
        // date.
        boolean newVersion = prefs.getBoolean("hasNewVersion", false);
        binding.iconView.setVisibility(newVersion ? View.VISIBLE : View.GONE);
        binding.setTitle(newVersion ? "发现新版本" : "已是最新版本");
    }

    private void openPage(String name, String title) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", WebUrls.getAgreementUrl(name));
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
