/*
 * Stand-alone web screen that adds a WindowPage for the "url" extra and acts as its WebHost.
 * Navigation requests from the page, and result 30000 coming back from screens it started, are
 * passed up by finishing with 30000 and the URL. A local login broadcast, registered in onCreate
 * and unregistered in onDestroy, refreshes the page and sets result 20007. Activity results,
 * permission results and back presses are forwarded to the page, and finish may broadcast the
 * maintenance-finish action.
 */
package com.netease.plus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.plus.api.ApiService;
import com.netease.plus.fragment.WebFragment;
import com.netease.plus.util.LoginManager;
import com.netease.plus.util.MaintenanceHelper;
import com.netease.plus.util.WebUrls;
import com.netease.plus.vo.JSToCloseWindow;

/**
 * 独立网页页：extra "url" 的网页由 WebFragment 打开（页面经 JS 桥与应用交互），本页是它的 WebHost：
 * 页面要去的底部 tab 以结果码 30000 交回首页；登录后刷新页面并以 20007 告知首页；
 * 维护结束后离开维护页时广播 maintenance.finish，首页各 tab 重新加载。
 */
public class WebActivity extends BaseActivity implements WebFragment.WebHost {

    ApiService apiService;
    SharedPreferences prefs;
    ViewModelProvider.Factory viewModelFactory;

    /**
     * Created in onCreate. The receiver, the result callbacks and back handling all use it, so
     * they rely on onCreate having run.
     */
    public WebFragment page;

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            page.refreshForLogin();
            // The 20007 result is delivered only when this screen later finishes. A later
            // setResult, such as the 30000 in navigateTo, replaces it.
            WebActivity.this.setResult(20007);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new WindowPage();
        page.setStartUrl(getIntent().getStringExtra("url"), -1);
        // commitNow adds the page at once instead of queueing the transaction.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter(LoginManager.ACTION_LOCAL_LOGIN));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The binding line below must stay in onPostCreate rather than onCreate, since it needs
        // the page's view.
        super.onPostCreate(savedInstanceState);
        // 页面视图此时已建好：标题栏的返回在首页时关闭本页
        page.binding.setViewModel(this::onBackPressed);
    }

    /** 本页的网页：页面的 closeWindow 关闭本页（首页 tab 的网页不关） */
    public static class WindowPage extends WebFragment {
        @Override
        public void closeWindow(JSToCloseWindow data) {
            // getActivity() is this WebActivity, so its finish override runs, including the
            // maintenance check.
            getActivity().finish();
        }
    }

    /**
     * Accepted and ignored; nothing on this screen reflects nav state.
     */
    @Override
    public void setNavState(boolean showLast, int tabIndex) {
    }

    @Override
    public void navigateTo(String url) {
        // The "url" extra is read by whoever started this screen. Because 30000 is also relayed
        // from child screens, a chain of web screens closes one by one.
        setResult(30000, new Intent().putExtra("url", url));
        finish();
    }

    @Override
    public void setStatusBarDark(boolean darkFont) {
        // Both status-bar requests use the same BaseActivity method.
        setStatusBarDark2(darkFont);
    }

    @Override
    public void setSquareStatusBarDark(boolean darkFont) {
        setStatusBarDark2(darkFont);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 30000 && data != null) {
            // A child screen that asks for a tab makes this screen pass the request on and finish
            // as well.
            navigateTo(data.getStringExtra("url"));
        }
        // The page still receives every result, including 30000, after the relay check.
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        page.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // When handleBack returns false the page did not consume the back press, so the screen
        // closes.
        if (!page.handleBack()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The broadcast goes out only when this screen showed the 404 URL and
        // MaintenanceHelper.maintenanceOpened is false. That lets the home tabs reload once
        // maintenance is over.
        if (WebUrls.get404Url().equals(getIntent().getStringExtra("url")) && !MaintenanceHelper.maintenanceOpened) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.netease.plus.local.maintenance.finish"));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }
}
