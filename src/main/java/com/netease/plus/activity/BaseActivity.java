/*
 * Lifecycle hooks shared by every screen. onCreate rescales display density and pushes the
 * activity onto ActivityStack, and onDestroy removes it. onResume posts a clipboard check unless a
 * subclass has cleared clipboardCheckEnabled. The check reads the first clip item, skips text this
 * process has already handled, asks the injected repository to recognize it, and shows a dialog
 * for a recognized promotion that can open its jump link in WebActivity. Window helpers make the
 * status bar transparent and set its text colour through system UI visibility flags.
 */
package com.netease.plus.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.netease.plus.api.ApiService;
import com.netease.plus.manager.ActivityStack;
import com.netease.plus.vo.PromotionInfo;

import dagger.android.support.DaggerAppCompatActivity;

import timber.log.Timber;

/**
 * 所有页面的基类：注入 ApiService，登记到 ActivityStack，按设计稿宽度适配屏幕密度，
 * 设置状态栏文字颜色，回到前台时识别剪贴板中的推广口令。
 */
public class BaseActivity extends DaggerAppCompatActivity {
    /** 设计稿宽度（dp） */
    private static final float DESIGN_WIDTH_DP = 375f;

    /** 已识别过的剪贴板内容，同一内容只识别一次 */
    private static String checkedClipboardText;

    /**
     * Filled by BaseActivityInjector; checkClipboard does nothing while it is still null.
     */
    ApiService repository;

    /** 为 false 时不识别剪贴板（如首页在版本检查结束前） */
    protected boolean clipboardCheckEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adaptScreenDensity();
        ActivityStack.push(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (clipboardCheckEnabled) {
            scheduleClipboardCheck();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }

    /**
     * 状态栏文字：dark 为 true 时用深色文字（浅色背景）
     */
    protected void setStatusBarDark2(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            // LIGHT_STATUS_BAR gives dark status bar icons and text; clearing the bit gives light
            // ones. All other bits already set are kept.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 沉浸式窗口：状态栏透明、页面延伸到其下，状态栏文字颜色同 setStatusBarDark2
     */
    protected void setupWindow(boolean dark) {
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarDark2(dark);
    }

    /**
     * 以屏幕短边为设计稿宽度重算 density，字体缩放比例保持系统设置
     */
    protected void adaptScreenDensity() {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // The short side is used so the scale does not change with orientation, e.g. 1080x2340 px
        // gives 1080 / 375 = 2.88.
        int width = Math.min(system.widthPixels, system.heightPixels);
        if (width <= 0 || system.density <= 0) {
            return;
        }
        float density = width / DESIGN_WIDTH_DP;
        // scaledDensity / density is the user's font scale, so multiplying keeps it, e.g. a scale
        // of 1.15 at density 2.88 gives 3.312.
        float scaledDensity = density * (system.scaledDensity / system.density);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Only this activity's metrics are changed, and they are derived from
        // Resources.getSystem() each time, so repeated calls give the same values instead of
        // compounding.
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        // DENSITY_DEFAULT is 160, so 2.88 becomes 460.8, truncated to a densityDpi of 460.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 窗口取得焦点后再读剪贴板（Android 10 起只有前台焦点窗口能读）
     */
    protected void scheduleClipboardCheck() {
        getWindow().getDecorView().post(this::checkClipboard);
    }

    private void checkClipboard() {
        // Checked again because the posted runnable runs later, and the flag or the finishing
        // state may have changed since onResume.
        if (!clipboardCheckEnabled || isFinishing() || repository == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString().trim();
        // checkedClipboardText is static, so the same text is not sent again from any screen until
        // the process restarts.
        if (TextUtils.isEmpty(text) || text.equals(checkedClipboardText)) {
            return;
        }
        // Stored before the response arrives, so resuming quickly does not send the same text
        // twice; text that fails recognition still counts as handled.
        checkedClipboardText = text;
        repository.recognizePromotionToken(text).observe(this, response -> {
            if (response == null || response.getState() == null
                    || response.getState().getCode() != 2000000 || response.getData() == null) {
                Timber.d("promotion token not recognized");
                return;
            }
            showPromotion(response.getData());
        });
    }

    private void showPromotion(PromotionInfo info) {
        // A finishing activity shows no dialog.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(info.title)
                .setMessage(info.text)
                .setNegativeButton(TextUtils.isEmpty(info.cancelText) ? "取消" : info.cancelText, null)
                .setPositiveButton(TextUtils.isEmpty(info.confirmText) ? "查看" : info.confirmText, (dialog, which) -> {
                    // With no jumpTemplate, the positive button only closes the dialog.
                    if (!TextUtils.isEmpty(info.jumpTemplate)) {
                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("url", info.jumpTemplate);
                        startActivity(intent);
                    }
                })
                .show();
    }
}
