/*
 * Hosts a WebViewFragment that loads a URL or posts form data passed in launch extras. Each launch
 * method saves the caller's stack trace in a static field. If the activity then has neither a URL
 * nor form data, an error dialog is shown that closes it, and the trace is reported with the
 * business steps. Back presses go to the fragment first. On destroy, the intent's shutdown or
 * quit-after-close extras may end the SDK flow with a failure code, and the saved trace is
 * cleared.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.datac.DataPointCaches;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

public class WebViewActivity extends FragmentLayoutActivity {
    private static final String CODE_URL_ERROR = "-310010";
    private static final String ACTION_URL_ERROR = "WebViewOpenEmptyUrl";
    /**
     * Static, so it is shared by every instance. Each launch overwrites it and onDestroy clears
     * it.
     */
    private static String stackTrace;

    private String url;
    private String postFormData;
    private boolean isNeedTitle;
    private boolean isNeedSecondTitle;
    private boolean isNeedBack;
    private String titleName;
    private String helpAddress;

    /**
     * Any extra passed as null reads back as null in onCreate.
     */
    public static void launch(Context context, String url, String postFormData, boolean isNeedTitle, String titleName, boolean isNeedSecondTitle, String helpAddress) {
        initStatckTrace();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("postFormData", postFormData);
        intent.putExtra("isNeedTitle", isNeedTitle);
        intent.putExtra("isNeedSecondTitle", isNeedSecondTitle);
        intent.putExtra("titleName", titleName);
        intent.putExtra("helpAddress", helpAddress);
        context.startActivity(intent);
    }

    /**
     * Delegates to the full launch with no form data, title name or help address.
     */
    public static void launch(Context context, String url, boolean isNeedTitle, boolean isNeedSecondTitle) {
        launch(context, url, null, true, null, true, null);
    }

    public static void launch(Context context, String url) {
        launch(context, url, true, true);
    }

    /**
     * Sets only the URL extra, so onCreate uses its defaults: title, second title and back button
     * all shown.
     */
    public static void launch(FragmentActivity activity, String url, int requestCode) {
        initStatckTrace();
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Leaves url null, which getFirstFragment accepts as long as postFormData is not empty.
     */
    public static void launchForFormData(Context context, String postFormData, String titleName, String helpAddress) {
        launch(context, null, postFormData, true, titleName, true, helpAddress);
    }

    @Override
    public void onBackPressed() {
        // 返回键先交给网页（后退、关闭提示）
        Fragment fragment = getSupportFragmentManager().findFragmentById(FRAGMENT_LAYOUT_ID);
        // A true return from the fragment means it used the back key, for example to go back in
        // the page.
        if (fragment instanceof WebViewFragment && ((WebViewFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK with the launch intent as data, so a launch with a
        // requestCode returns OK however the page was closed.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    /**
     * Shows a message dialog whose callback closes the activity. It also sends a watch event
     * holding the recorded business steps and the launch stack trace.
     */
    private void handleInvalidUrl() {
        OnlyMessageFragment.getInstance("", getString(R.string.epaysdk_webview_error_url), new OnlyMessageFragment.IOnlyMessageCallback() {
            @Override
            public void callback(String errorCode, String errorDesc) {
                WebViewActivity.this.finish();
            }
        }).show(getSupportFragmentManager(), "error_url");
        String des = "invalid URL" + ", BizSteps : " + DataPointCaches.getControllerSteps() + ", stackTrace : " + stackTrace;
        Watch.Builder builder = new SWBuilder();
        builder.action(ACTION_URL_ERROR)
                .errorCode(CODE_URL_ERROR)
                .errorDes(des);
        PacManHelper.eat(builder.build());
    }

    @Override
    public Fragment getFirstFragment() {
        // Counts as invalid only when both the URL and the form data are empty.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(postFormData)) {
            handleInvalidUrl();
            return null;
        }
        return WebViewFragment.newInstance(isNeedTitle, titleName, isNeedSecondTitle, isNeedBack, helpAddress, url, postFormData, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads extras only on a fresh start. The title flags default to true, and the back button
        // shows unless the hide flag is set.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
            postFormData = getIntent().getStringExtra("postFormData");
            isNeedTitle = getIntent().getBooleanExtra("isNeedTitle", true);
            titleName = getIntent().getStringExtra("titleName");
            isNeedSecondTitle = getIntent().getBooleanExtra("isNeedSecondTitle", true);
            helpAddress = getIntent().getStringExtra("helpAddress");
            isNeedBack = !getIntent().getBooleanExtra("epaysdk_hide_back_button_flag", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-empty shutdown code wins and exits with its description. Otherwise the SDK exits
        // only if the quit flag is set and the page error code is not empty; for example, the quit
        // flag set with an empty error code causes no exit.
        if (getIntent() != null) {
            String shutdownCode = getIntent().getStringExtra("epaysdk_shutdown_after_web_page_code");
            String shutdownDesc = getIntent().getStringExtra("epaysdk_shutdown_after_web_page_desc");
            if (shutdownCode != null && shutdownCode.length() > 0) {
                SdkExitKeeper.callExitFailed(shutdownCode, shutdownDesc);
            } else {
                boolean isNeedQuitAfterClose = getIntent().getBooleanExtra("epaysdk_quit_after_close_flag", false);
                String errorCode = getIntent().getStringExtra("epaysdk_webivew_page_errorCode");
                String errorDesc = getIntent().getStringExtra("epaysdk_webivew_page_errorDesc");
                if (isNeedQuitAfterClose && !TextUtils.isEmpty(errorCode)) {
                    SdkExitKeeper.callExitFailed(errorCode, errorDesc);
                }
            }
        }
        // Cleared once the activity is gone, so the trace no longer sits in the static field.
        stackTrace = null;
    }

    /**
     * Records the caller's stack by formatting a new Throwable, without throwing it.
     */
    private static void initStatckTrace() {
        stackTrace = Log.getStackTraceString(new Throwable());
    }
}
