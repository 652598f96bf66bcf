/*
 * Shows a login screen with a login button, a tourist button and a user agreement link. In
 * onCreate it builds a LoginManager from the prefs and config fields and starts login at once
 * unless the launching intent says otherwise. It also initialises the SDK when SdkMgr has an
 * instance. The tourist path writes its flags to prefs and leaves for the main screen itself,
 * while the login path writes a flag and hands control to LoginManager. Every lifecycle callback
 * calls super first and then forwards the same event to SdkMgr when an instance exists.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.R;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.ActivityUniLoginBinding;
import com.netease.plus.util.LoginManager;

import timber.log.Timber;

/**
 * 登录界面，可选择登录或以游客身份进入。
 */
public class UniLoginActivity extends BaseActivity {

    /**
     * No code in this class assigns these fields, so loginConfig and prefs must already be
     * non-null when onCreate passes them to LoginManager, and prefs must be set before either
     * button is clicked.
     */
    ApiService loginConfig;
    SharedPreferences prefs;
    LoginManager loginManager;

    private ActivityUniLoginBinding binding;

    /**
     * The View argument is unused; it only lets this method serve as a click-listener reference in
     * onCreate.
     */
    private void showUserAgreement(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "示例平台用户协议");
        intent.putExtra("url", "https://members.example/mobile/login/ua");
        startActivity(intent);
    }

    /**
     * 以游客身份登录
     */
    private void onTouristClick(View v) {
        Timber.d("click tourist");
        // Both values are written before goToMain. apply() updates the in-memory prefs at once, so
        // the next screen can read isTourist "1" and session id "-1" even before the disk write
        // finishes.
        prefs.edit().putString("isTourist", "1").apply();
        prefs.edit().putString("plus_sessionId", "-1").apply();
        goToMain();
    }

    /**
     * 点击登录
     */
    private void onLoginClick(View v) {
        // Only the flag is set here. This method never calls goToMain, so leaving the screen after
        // a successful login is up to LoginManager.
        prefs.edit().putString("isTourist", "0").apply();
        loginManager.login();
    }

    /**
     * 进入主界面
     */
    private void goToMain() {
        // 如果没有经过主界面，则启动主界面
        if (!"HOME".equals(getIntent().getStringExtra("FROM_HOME"))) {
            // NEW_TASK with CLEAR_TASK discards the current task, so MainActivity becomes its
            // root. When FROM_HOME is "HOME" no activity is started and finish() simply returns to
            // the screen underneath.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check lets the screen work when the SDK was never set up. The same pattern
        // repeats in every override below.
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The back press reaches the superclass before the SDK sees it.
        super.onBackPressed();
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnConfigurationChanged(newConfig);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be assigned here, before the listeners are attached to its views at the end
        // of onCreate.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uni_login);
        setupWindow(false);
        // LoginManager has to exist before the automatic login() call below and before any click
        // handler runs.
        loginManager = new LoginManager(loginConfig, prefs, this);
        String showLoginDialog = getIntent().getStringExtra("showLoginDialog");
        Timber.d("UniSDK onCreate");
        // Any value other than "no" starts login immediately, including a missing extra, because
        // getStringExtra then returns null.
        if (!"no".equals(showLoginDialog)) {
            Timber.d("UniSDK to login");
            loginManager.login();
        }
        // When login was auto-started, initSdk runs after login() has already been called.
        if (SdkMgr.getInst() != null) {
            loginManager.initSdk();
        }
        binding.loginButton.setOnClickListener(this::onLoginClick);
        binding.touristButton.setOnClickListener(this::onTouristClick);
        binding.userAgreement.setOnClickListener(this::showUserAgreement);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnSaveInstanceState(outState);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Timber.d("uniLogin hasFocus %s", hasFocus);
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnWindowFocusChanged(hasFocus);
        }
    }
}
