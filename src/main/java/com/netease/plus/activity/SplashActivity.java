/*
 * Launch screen that goes to the guide, goes straight to MainActivity, or shows a cached ad with a
 * one-second countdown. countDown reposts itself on the handler until secondsLeft reaches 0. The
 * skip button, the ad click and the end of the countdown all leave through goMain, which the
 * leaving flag lets run only once. Each ad exit first records its action in "ads_log". "adsTimes"
 * counts the shows and is checked against showFreq in loadCachedAds.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.plus.R;
import com.netease.plus.databinding.SplashAdBinding;
import com.netease.plus.vo.Ads;

/**
 * 启动页：首次启动进入引导页；之后展示 MainActivity 缓存的开屏广告（adsInfo，按有效期与展示次数 adsTimes），
 * 倒计时结束、跳过或点击广告后进入 MainActivity，带上推送内容 ext 与点击的广告地址 ads_url。
 * 广告的展示结果记入 ads_log，由 MainActivity 上报。
 */
public class SplashActivity extends BaseActivity {

    SharedPreferences prefs;

    private SplashAdBinding binding;
    private final Handler handler = new Handler();
    private Ads ads;
    private int secondsLeft;
    /**
     * Set by the first goMain call. It stops later exits and any countdown tick still queued.
     */
    private boolean leaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clipboardCheckEnabled = false;
        // As long as "guideShown" is false, every launch goes to GuideActivity and the ad logic is
        // skipped.
        if (!prefs.getBoolean("guideShown", false)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        ads = loadCachedAds();
        // No valid ad, or an image file that cannot be decoded, skips the ad screen, with nothing
        // written to ads_log and no show counted.
        Bitmap picture = ads == null ? null : BitmapFactory.decodeFile(ads.filePath);
        if (picture == null) {
            goMain(null);
            return;
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        binding.adImage.setImageBitmap(picture);
        binding.adImage.setOnClickListener(v -> onAdClick());
        // The skip button appears only when canSkip is 1. Otherwise the countdown end or an ad
        // click is the only way out.
        binding.skipButton.setVisibility(ads.canSkip == 1 ? View.VISIBLE : View.GONE);
        binding.skipButton.setOnClickListener(v -> {
            writeAdsLog("skip");
            goMain(null);
        });
        // The show counter rises as soon as the picture is set, before the first tick.
        prefs.edit().putInt("adsTimes", prefs.getInt("adsTimes", 0) + 1).apply();
        // showTime is in seconds, with 3 as the default. Example: with 3 the button reads "跳过 3",
        // "跳过 2", "跳过 1", and the fourth call, about 3 s after start, logs "finish" and leaves.
        secondsLeft = ads.showTime != null ? ads.showTime : 3;
        countDown();
    }

    /**
     * 缓存的广告：素材文件仍在、在有效期内、展示次数未到 showFreq（0 为不限）
     */
    private Ads loadCachedAds() {
        // A missing "adsInfo" parses as an Ads whose filePath is null, so it is rejected below.
        Ads cached = new Gson().fromJson(prefs.getString("adsInfo", "{}"), Ads.class);
        long now = System.currentTimeMillis();
        // An expireTime of 0 or less means no end date, and a showFreq of 0 means no show limit.
        // Example: showFreq 3 with adsTimes already at 3 rejects the ad.
        if (cached == null || TextUtils.isEmpty(cached.filePath)
                || now < cached.startTime || (cached.expireTime > 0 && now >= cached.expireTime)
                || (cached.showFreq > 0 && prefs.getInt("adsTimes", 0) >= cached.showFreq)) {
            return null;
        }
        return cached;
    }

    private void countDown() {
        // A tick that was queued before goMain ran does nothing.
        if (leaving) {
            return;
        }
        if (secondsLeft <= 0) {
            writeAdsLog("finish");
            goMain(null);
            return;
        }
        binding.skipButton.setText("跳过 " + secondsLeft);
        secondsLeft--;
        handler.postDelayed(this::countDown, 1000);
    }

    private void onAdClick() {
        // An ad without jumpTo ignores taps, so the countdown keeps running.
        if (TextUtils.isEmpty(ads.jumpTo)) {
            return;
        }
        writeAdsLog("click");
        goMain(ads.jumpTo);
    }

    private void writeAdsLog(String action) {
        JsonObject log = new JsonObject();
        log.addProperty("title", ads.title);
        log.addProperty("jump_to", ads.jumpTo);
        log.addProperty("action", action);
        // Only the latest action is kept, because each write replaces the previous ads_log.
        prefs.edit().putString("ads_log", log.toString()).apply();
    }

    private void goMain(String adsUrl) {
        if (leaving) {
            return;
        }
        leaving = true;
        // Drops the pending countdown tick so it cannot fire after leaving.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this, MainActivity.class);
        // The push content is passed on from the launch intent, or null if there is none.
        intent.putExtra("ext", getIntent().getStringExtra("ext"));
        if (adsUrl != null) {
            intent.putExtra("ads_url", adsUrl);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown when the activity is destroyed without going through goMain.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
