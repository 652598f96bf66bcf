/*
 * Runs the app's main screen: five tabs (four web pages and a personal page) switched from a
 * bottom bar, with animated tab icons and a status-bar style chosen per tab. onCreate builds the
 * fragments and icons and shows tab 0. It then runs the privacy-protocol check, whose agree and
 * reject callbacks both start the same work: ads, version control, push and ads intents, user info
 * and a delayed game-download check. Four local broadcast receivers pass login, download-progress,
 * push-id and maintenance events to the tabs and to the floating notice and download banners.
 * Version control picks a mandatory update, an optional update or no dialog; only the no-dialog
 * paths ask for push permission.
 */
package com.netease.plus.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.mobsec.rjsb.watchman;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.MainLayoutBase;
import com.netease.plus.fragment.PersonalFragment;
import com.netease.plus.fragment.WebFragment;
import com.netease.plus.repository.HeadIconViewModel;
import com.netease.plus.repository.NoticeViewModel;
import com.netease.plus.util.NgPushUtil;
import com.netease.plus.util.ResultProgressTask;
import com.netease.plus.util.DownloadManager;
import com.netease.plus.util.GameDownloadStore;
import com.netease.plus.util.LogReporter2;
import com.netease.plus.util.CalendarPermissionHelper;
import com.netease.plus.util.ProtocolHelper;
import com.netease.plus.util.LoginManager;
import com.netease.plus.util.WebUrls;
import com.netease.plus.util.UserInfoPrefs;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.JsBridgeUtils;
import com.netease.plus.util.DownloadTask;
import com.netease.plus.util.NetworkStateLiveData;
import com.netease.plus.util.DimenUtils;
import com.netease.plus.view.PrivacyDialog;
import com.netease.plus.view.UpdateDialogFragment;
import com.netease.plus.view.AuthorizeDialog;
import com.netease.plus.view.DownloadProgressDialogFragment;
import com.netease.plus.view.CornerTransform;
import com.netease.plus.vo.Ads;
import com.netease.plus.vo.ConnectInfo;
import com.netease.plus.vo.GameDownload;
import com.netease.plus.vo.NoticeInfo;
import com.netease.plus.vo.PushExtObject;
import com.netease.plus.vo.UserInfo;
import com.netease.plus.vo.VersionControl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dagger.android.support.DaggerFragment;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

public class MainActivity extends BaseActivity implements WebFragment.WebHost {
    /**
     * Time of the last back press that showed the exit toast; handleBackPress compares the next
     * press against it.
     */
    private long lastBackPressTime;
    private MainLayoutBase binding;
    /**
     * Index into fragments: 0 home, 1 benefit, 2 mall, 3 game, 4 personal, matching the
     * setFragment calls in onBottomNavigationListener. onBackPressed, onResume, setNavState and
     * setPersonalStatusBar all branch on it.
     */
    private int currentTab = 0;

    NoticeViewModel homeViewModel;
    HeadIconViewModel headViewModel;

    ApiService httpService;

    NetworkStateLiveData connectInfoLiveData;

    SharedPreferences prefs;

    /**
     * Passed to ViewModelProviders in onCreate to build both view models.
     */
    ViewModelProvider.Factory viewModelFactory;

    WebFragment homeFragment;
    WebFragment gameFragment;
    WebFragment mallFragment;
    WebFragment benefitFragment;

    PersonalFragment personalFragment;

    /**
     * The order of this list defines the tab indices used by setFragment and currentTab, so
     * onCreate must add the fragments in the same 0 to 4 order that the tab switch uses.
     */
    private List<DaggerFragment> fragments;

    private Gson gson = new Gson();

    private Handler handler;

    /**
     * Each tab has a "click" AnimationDrawable, played by openTabAnimation when the tab opens, and
     * a "no_click" one, played by closeAnimation when it closes. The plain Drawable fields hold
     * single mipmap frames used as static icons in onCreate and onResume.
     */
    AnimationDrawable homeInactiveIcon;
    AnimationDrawable homeActiveIcon;

    Drawable homeInactiveDrawable;
    Drawable homeActiveDrawable;

    AnimationDrawable benefitInactiveIcon;
    AnimationDrawable benefitActiveIcon;

    Drawable benefitInactiveDrawable;
    Drawable benefitActiveDrawable;

    AnimationDrawable mallInactiveIcon;
    AnimationDrawable mallActiveIcon;

    Drawable mallInactiveDrawable;
    Drawable mallActiveDrawable;

    AnimationDrawable gameInactiveIcon;
    AnimationDrawable gameActiveIcon;

    Drawable gameInactiveDrawable;
    Drawable gameActiveDrawable;

    AnimationDrawable personalInactiveIcon;
    AnimationDrawable personalActiveIcon;

    Drawable personalActiveDrawable;

    /**
     * Set to this in onCreate and used as the Context for intents, resources and the network-type
     * check.
     */
    Context context3;

    /**
     * Acts only while tab 4 is showing, so a call made while another tab is visible leaves the
     * status bar alone.
     */
    public void setPersonalStatusBar(boolean isWhite) {
        if (currentTab == 4) {
            setStatusBarDark2(isWhite);
        }
    }

    /**
     * Records the last finished show or hide of the bottom bar. It changes only when the animation
     * ends, so toggleBottomNavigation compares requests against the state that has actually been
     * reached.
     */
    private boolean bottomNavigationStatus = true;
    /**
     * Set true once an update APK is written and its installer is launched, and set false by the
     * "next time" button. While it is true, onResume shows updateDialog again.
     */
    private boolean hasNewVersion = false;
    /**
     * reportStartTime and downloadBeginTime are in seconds (milliseconds divided by 1000).
     * LoginManager.reportUpdate receives the difference between now and downloadBeginTime as the
     * download duration.
     */
    private long reportStartTime = 0;
    private long downloadBeginTime = 0;
    /**
     * Byte total of the game shown in the download banner; onDownloadProgress multiplies it by the
     * percentage to get the bytes shown.
     */
    private long totalSize = 0;
    /**
     * Stops a second notice from starting while one is on screen. It is cleared by the slide-out
     * end listener or by a click on the banner.
     */
    private volatile boolean noticeShowing = false;
    /**
     * The last styles requested by the home page and the game page. onBottomNavigationListener
     * applies them again when the user switches back to those tabs.
     */
    private boolean statusBarDark = false;
    private boolean squareStatusBarDark = true;
    /**
     * Set by checkGameDownload only when it restarted at least one download. resumeGameDownload
     * clears it, so the banner appears for only the first mid-progress event after the restart.
     */
    private boolean gameDownloadPending = false;
    /**
     * True between onResume and onPause. LocalLoginReceiver runs the protocol check only while it
     * is true.
     */
    private boolean resumed = false;
    /**
     * Set at the start of initSdkAndLog so the onAgree callback does not run a second init after
     * onCreate has already run one.
     */
    private boolean sdkInited = false;

    /**
     * Reports the launch with the push state, or shows AuthorizeDialog instead when notifications
     * are off at system level or in the app switch. The dialog is limited by a 15-day cooldown
     * (1000*60*60*24*15 = 1,296,000,000 ms) and by a count of at most 3 shows for each value of
     * the hard-coded 120. When the dialog is shown, the launch report is skipped.
     */
    private void checkPushAuthorization() {
        boolean isAuthorize = NgPushUtil.isNotificationEnable(this);
        boolean plusPushSwitch = prefs.getBoolean("plus_push", true);
        if (isAuthorize && plusPushSwitch) {
            LogReporter2.reportLaunch(httpService, "1", "1", "2", null);
        } else {
            boolean reportLaunch = true;
            long lastAuTime = prefs.getLong("authorizePushTime", -1L);
            // 冷却时间已过
            if (Math.abs(System.currentTimeMillis() - lastAuTime) > (1000L * 60 * 60 * (24 * 15))) {
                int lastAuVersionCode = prefs.getInt("authorizePushVersion", -1);
                int lastAuNum = prefs.getInt("authorizePushNum", 0);
                // Compared with the stored "authorizePushVersion". Example: stored 119 with count
                // 3 resets to count 0, so the dialog shows and the store then holds 120 with count
                // 1.
                int currentVersionCode = 120;
                int currentAuNum;
                if (lastAuVersionCode == currentVersionCode) {
                    currentAuNum = lastAuNum;
                } else {
                    // app 升级，重置授权次数
                    currentAuNum = 0;
                    lastAuVersionCode = currentVersionCode;
                }
                // 最多展示 3 次授权弹窗
                if (currentAuNum < 3) {
                    AuthorizeDialog fragment = AuthorizeDialog.newInstance();
                    fragment.init(httpService, isAuthorize, plusPushSwitch);
                    fragment.show(getSupportFragmentManager(), "authorize-modal");
                    // Version, count and time are written together with commit(), which writes
                    // synchronously, so the next call sees the new count and cooldown.
                    prefs.edit()
                            .putInt("authorizePushVersion", lastAuVersionCode)
                            .putInt("authorizePushNum", currentAuNum + 1)
                            .putLong("authorizePushTime", System.currentTimeMillis()).commit();
                    reportLaunch = false;
                }
            }

            // Reached when the cooldown has not passed or the 3 shows are used up; both flags are
            // sent as "1" or "0".
            if (reportLaunch) {
                LogReporter2.reportLaunch(httpService, isAuthorize ? "1" : "0", plusPushSwitch ? "1" : "0", "2", null);
            }
        }
    }

    /**
     * Called by onDownloadProgress for every mid-progress event, but does work only once after
     * checkGameDownload sets gameDownloadPending. It finds the stored record with this url, then
     * shows the download banner with the icon, a looping gif, the name and the sizes, and hides it
     * after 5 s.
     */
    private void resumeGameDownload(String downloadUrl) {
        if (!gameDownloadPending) {
            return;
        }
        gameDownloadPending = false;
        // Stored even if no record matches; onDownloadProgress updates the banner text only for
        // this url.
        pendingDownloadUrl = downloadUrl;
        GameDownload result = null;
        Timber.d("gamedown %s", downloadUrl);
        // The store is read under DownloadManager.downloadLock, the same lock object the download
        // code holds. The first record whose url matches wins.
        synchronized (DownloadManager.downloadLock) {
            GameDownloadStore store = GameDownloadStore.getInstance();
            List<GameDownload> downloads = store.loadDownloads();
            for (GameDownload gameDownload : downloads) {
                if (gameDownload.url.equals(downloadUrl)) {
                    result = gameDownload;
                    break;
                }
            }
        }
        if (result == null) {
            return;
        }
        GameDownload gameDownload = result;
        Timber.d("gamedown %s %s", gameDownload.url, gameDownload.name);
        LogReporter2.reportAutoClick(httpService, "autoRetry_" + gameDownload.id, "下载重试", "Download_manager");

        binding.downloadTips.setVisibility(View.VISIBLE);
        // Slides in only if no animation is attached. slideInAnim is shared with the notice banner
        // and created on first use: it moves from 119 dp above to 0 over 500 ms, and fillAfter
        // keeps the end position.
        if (binding.downloadTips.getAnimation() == null) {
            if (slideInAnim == null) {
                slideInAnim =
                        new TranslateAnimation(0, 0, -DimenUtils.dpToPx(119), 0);
                slideInAnim.setDuration(500);
                slideInAnim.setFillAfter(true);
            }
            binding.downloadTips.startAnimation(slideInAnim);
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_game_one_icon_pic);
        options.centerCrop();
        options.transform(new CornerTransform(DimenUtils.dpToPx(8), CornerTransform.CornerType.ALL));

        RequestManager iconRequests = Glide.with(App.getContext());
        iconRequests.applyDefaultRequestOptions(options);
        iconRequests.load(gameDownload.iconUrl).into(binding.downloadGameIcon);
        RequestManager gifRequests = Glide.with(App.getContext());
        gifRequests.applyDefaultRequestOptions(new RequestOptions());
        RequestBuilder<GifDrawable> gifBuilder = gifRequests.asGif();
        gifBuilder.load("file:///android_asset/downloading.gif");
        gifBuilder.into(binding.downloadingGif);

        binding.downloadGameName.setText(gameDownload.name);
        float progress = gameDownload.totalDownload * 1.0f / 100;
        long progressBytes = (long) Math.abs(progress);
        binding.downloadProgressText.setText(CommonUtils.formatSize(progressBytes));
        long totalBytes = gameDownload.totalDownload;
        totalSize = totalBytes;
        binding.downloadTotalSize.setText(CommonUtils.formatGigabytes(totalBytes));
        // hideDownloadEntry plays slideOutAnim, whose end listener from initNoticeTips hides both
        // banners.
        handler.postDelayed(this::hideDownloadEntry, 5000);
    }

    /**
     * Wires the banner click now and delays the first download check by 3000 ms.
     */
    private void checkGameDownloadByCreate() {
        Timber.d("checkGameDownloadByCreate");
        binding.downloadTips.setOnClickListener(this::onDownloadEntryClick);
        handler.postDelayed(this::delayedCheckGameDownload, 3000);
    }

    /**
     * Animates translationY to 0 to show the bar, or to the bar's height to push it off the bottom
     * (for example 150 px for a 150 px bar). A repeat request that matches the finished state is
     * ignored. A request made during an animation starts another animator, because the state flips
     * only at the end.
     */
    private void toggleBottomNavigation(boolean show) {
        Timber.d("onUpdateNavigation toggleBottomNavigationView " + show + " bottomNavigationStatus = " + bottomNavigationStatus);
        if (show == bottomNavigationStatus) {
            return;
        }
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(binding.bottomNavigation);
        animator.setPropertyName("translationY");
        animator.setFloatValues(show ? 0.0F : binding.bottomNavigation.getHeight());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Timber.d(" bottomNavigationStatus = " + show);
                bottomNavigationStatus = show;
            }
        });
        animator.start();
    }

    /**
     * Subscribes a new push registration id through httpService. Both Exception and Error are
     * caught and printed, so a failure in NgPushUtil does not escape onReceive.
     */
    private class NgPushIdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String regId = intent.getStringExtra("regId");
            Timber.d("NGPush init LocalReceive regId = %s", regId);
            if (!TextUtils.isEmpty(regId) && httpService != null) {
                try {
                    NgPushUtil.subscribe(httpService, regId);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads the start URL of the four web tabs; the personal tab is not touched.
     */
    private class MaintenanceFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("Maintenance Finish");
            homeFragment.reloadHomeUrl();
            benefitFragment.reloadHomeUrl();
            gameFragment.reloadHomeUrl();
            mallFragment.reloadHomeUrl();
        }
    }

    /**
     * The "PROGRESS" extra is a percentage from 0 to 100 (0 if missing). At 100 with a save path,
     * it shows a toast and hands the file to DownloadManager.installGame. Every event is also sent
     * to the game tab's page and to the floating banner.
     */
    private class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("SAVE_URL");
            String url = intent.getStringExtra("DOWNLOAD_URL");
            int progress = intent.getIntExtra("PROGRESS", 0);

            if (!TextUtils.isEmpty(path) && progress == 100) {
                Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                DownloadManager.installGame(path);

            }
            if (gameFragment != null) {
                gameFragment.notifyJs(url, progress);
            }

            // 悬浮下载入口显示下载进度。
            onDownloadProgress(url, progress);
        }
    }

    /**
     * Refreshes every tab for the new login. If a session id is stored (anything but the "-1"
     * default), it reloads user info at once and notices 3 s later. The protocol check runs only
     * while the activity is resumed.
     */
    private class LocalLoginReceiver extends BroadcastReceiver {
        private void reloadNotices() {
            homeViewModel.loadNotices();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("loginDone LocalLoginReceive");
            refreshForLogin();
            if (!"-1".equals(prefs.getString("plus_sessionId", "-1")) && handler != null) {
                handler.postDelayed(() -> reloadNotices(), 3000L);
                homeViewModel.loadUserInfo();
            }
            if (resumed) {
                ProtocolHelper.checkProtocol(httpService, prefs, getSupportFragmentManager(), null, false);
            }
        }
    }

    private LocalLoginReceiver loginReceiver;

    private DownloadProgressReceiver downloadReceiver;

    private NgPushIdReceiver pushIdReceiver;

    private MaintenanceFinishReceiver maintenanceReceiver;

    /**
     * Receivers are registered with this manager in onCreate and unregistered in onDestroy.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Plays the closing animation only for a tab whose icon currently shows its static active
     * frame or its active animation, so inactive tabs keep their icon. Calling stop() before
     * start() restarts the animation from the first frame.
     */
    private void closeAnimation(Drawable backgroundDrawable, AnimationDrawable activeIcon, ImageView imageView, AnimationDrawable drawable) {
        Timber.i("closeAnim" + imageView.getId());
        if (backgroundDrawable == imageView.getBackground() ||
                activeIcon == imageView.getBackground()) {
            imageView.setBackground(drawable);
            drawable.stop();
            drawable.start();
        }
    }

    /**
     * Exit needs two presses within 2000 ms. Example: a press at t=0 shows the toast; a press at
     * t=1500 opens the home screen; a press at t=2500 would show the toast again. The home intent
     * sends the app to the background and does not finish this activity.
     */
    private void handleBackPress() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastBackPressTime > DateUtils.SECOND_IN_MILLIS * 2) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = nowTime;
        } else {
            //回到手机桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }


    /**
     * Builds the shared slide-out (0 to -119 dp over 500 ms). Its end listener hides both the
     * notice and the download banner and clears noticeShowing, so whichever banner slides out,
     * both end up GONE. It then observes the notice list.
     */
    private void initNoticeTips() {
        Timber.d("initNoticeTips");
        binding.noticeTips.setOnClickListener(this::onNoticeClick);
        slideOutAnim = new TranslateAnimation(0, 0, 0, -DimenUtils.dpToPx(119));
        slideOutAnim.setDuration(500);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Timber.d("data notice onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Timber.d("data notice onAnimationEnd");
                slideInAnim.cancel();
                slideOutAnim.cancel();
                binding.noticeTips.clearAnimation();
                binding.noticeTips.setVisibility(View.GONE);
                binding.downloadTips.clearAnimation();
                binding.downloadTips.setVisibility(View.GONE);
                noticeShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        homeViewModel.noticesLiveData.observe(this, this::showNotice);
    }

    /**
     * Every UserInfo the view model emits is saved into prefs by UserInfoPrefs.
     */
    private void observeUserInfo() {
        homeViewModel.userInfoLiveData.observe(this, this::onUserInfoChanged);
        homeViewModel.loadUserInfo();
    }

    TranslateAnimation slideInAnim;
    TranslateAnimation slideOutAnim;

    /**
     * Stops any running slide, hides the banner and opens DownloadMgrActivity. onActivityResult
     * handles what it returns, for example result code 30000 selecting a tab.
     */
    private void onDownloadEntryClick(View v) {
        if (slideInAnim != null) {
            slideInAnim.cancel();
        }
        if (slideOutAnim != null) {
            slideOutAnim.cancel();
        }
        binding.downloadTips.clearAnimation();
        binding.downloadTips.setVisibility(View.GONE);
        Intent intent = new Intent(context3, DownloadMgrActivity.class);
        startActivityForResult(intent, 0);
    }

    private void delayedCheckGameDownload() {
        checkGameDownload();
    }

    /**
     * Runs only when CommonUtils.getNetworkType returns 1. Records with status 2 or -1 are set to
     * 1, saved and put in the pending list. Because they are now 1, they are also added to the
     * downloading list, so pretreatAndDownload is called for them in both loops.
     */
    private void checkGameDownload() {
        int netType = CommonUtils.getNetworkType(context3);
        if (netType != 1) {
            Timber.d("checkGameDownload not wifi");
            return;
        }
        List<GameDownload> downloads = DownloadManager.getAllDownloads();
        List<GameDownload> pendingDownloads = new ArrayList<GameDownload>();
        List<GameDownload> downloadingDownloads = new ArrayList<GameDownload>();
        for (GameDownload gameDownload : downloads) {
            if (gameDownload.status == 2 ||
                    gameDownload.status == -1) {
                gameDownload.status = 1;
                GameDownloadStore.getInstance().updateStatus(gameDownload);
                pendingDownloads.add(gameDownload);
            }
            if (gameDownload.status == 1) {
                downloadingDownloads.add(gameDownload);
            }
        }
        // If the first downloading record has no running task, pending records are started first;
        // otherwise the running ones go first.
        if (downloadingDownloads.size() > 0) {
            if (!DownloadManager.hasDownloadTask(downloadingDownloads.get(0).url)) {
                for (GameDownload gameDownload : pendingDownloads) {
                    DownloadManager.pretreatAndDownload(gameDownload, null, null);
                }
                for (GameDownload gameDownload : downloadingDownloads) {
                    DownloadManager.pretreatAndDownload(gameDownload, null, null);
                }
            } else {
                for (GameDownload gameDownload : downloadingDownloads) {
                    DownloadManager.pretreatAndDownload(gameDownload, null, null);
                }
                for (GameDownload gameDownload : pendingDownloads) {
                    DownloadManager.pretreatAndDownload(gameDownload, null, null);
                }
            }
        } else if (pendingDownloads.size() > 0) {
            for (GameDownload gameDownload : pendingDownloads) {
                DownloadManager.pretreatAndDownload(gameDownload, null, null);
            }
        } else {
            // Nothing to restart, so gameDownloadPending stays false and the banner never appears.
            return;
        }
        gameDownloadPending = true;
    }

    /**
     * Only a state code of 2000000 is handled. Version strings are cut at the first "-" and
     * parsed: "135-beta" gives 135. A missing or empty minVersion becomes "0", which means no
     * minimum. Every branch records "hasNewVersion" with commit().
     */
    private void handleVersionControl(ApiResponse<VersionControl> verContrResp) {
        if (verContrResp != null && verContrResp.getState() != null) {
            ApiResponse.ResponseState state = verContrResp.getState();
            Timber.i("versionCode state %s", state.getCode());
            if (state.getCode() == 2000000L) {
                VersionControl control = verContrResp.getData();
                if (control != null) {
                    try {
                        String localVer = control.version.split("-")[0];
                        String minVer;
                        if (control.minVersion == null || control.minVersion.equals("")) {
                            minVer = "0";
                        } else {
                            minVer = control.minVersion.split("-")[0];
                        }

                        int localVerCode = Integer.parseInt(localVer);
                        Timber.i("versionCode %s", localVerCode);
                        int minVerCode = Integer.parseInt(minVer);
                        ConnectInfo connectInfo = connectInfoLiveData.getValue();
                        String vcShows = prefs.getString("vcShows", "");
                        // Mandatory update: the minimum is above the hard-coded 120 and updateMode
                        // contains "1". This branch does not run the push check or the clipboard
                        // check.
                        if (minVerCode != 0 && 120 < minVerCode && control.updateMode.contains("1")) {
                            showMandatoryUpdate(control);
                            prefs.edit().putBoolean("hasNewVersion", true).commit();
                        } else if (120 < localVerCode &&
                                control.updateMode.contains("0") &&
                                (control.popMode != 0 || !(vcShows != null && vcShows.equals(control.version))) &&
                                control.popMode != 2 &&
                                connectInfo != null &&
                                ((control.network.contains("0") &&
                                        connectInfo.getType() == ConnectivityManager.TYPE_WIFI) || (control.network.contains("1") &&
                                        connectInfo.getType() != ConnectivityManager.TYPE_WIFI))) {
                            // Optional update needs all of these: a version above 120, updateMode
                            // containing "0", popMode not 2, popMode not 0 or this version not yet
                            // in "vcShows", and a network match where "0" allows Wi-Fi and "1"
                            // allows other types. Example: version "125-x" already in "vcShows"
                            // with popMode 0 falls through to the else branch.
                            showOptionalUpdate(control);
                            prefs.edit().putBoolean("hasNewVersion", true).commit();
                        } else {
                            // No dialog: the flag still records whether a newer version exists,
                            // and only this path and a null payload run checkPushAuthorization.
                            if (120 < localVerCode && control.updateMode.contains("0")) {
                                prefs.edit().putBoolean("hasNewVersion", true).commit();
                                checkPushAuthorization();
                            } else {
                                prefs.edit().putBoolean("hasNewVersion", false).commit();
                                checkPushAuthorization();
                            }
                            clipboardCheckEnabled = true;
                            scheduleClipboardCheck();
                        }

                        Timber.i("versionCode sp= %s", prefs.getBoolean("hasNewVersion", false));
                    } catch (NumberFormatException e) {
                        Timber.e("版本号转换错误");
                    }
                } else {
                    prefs.edit().putBoolean("hasNewVersion", false).commit();
                    checkPushAuthorization();
                    clipboardCheckEnabled = true;
                    scheduleClipboardCheck();
                }
            }
        }
    }

    /**
     * Hides the notice at once and opens its URL in WebActivity when one is set.
     */
    private void onNoticeClick(View v) {
        if (slideInAnim != null) {
            slideInAnim.cancel();
        }
        if (slideOutAnim != null) {
            slideOutAnim.cancel();
        }
        binding.noticeTips.clearAnimation();
        binding.noticeTips.setVisibility(View.GONE);
        noticeShowing = false;
        if (!TextUtils.isEmpty(noticeUrl)) {
            Intent intent = new Intent(context3, WebActivity.class);
            intent.putExtra("url", noticeUrl);
            startActivity(intent);
        }
    }

    /**
     * URL of the first notice in the latest list. It is updated even while a notice is showing, so
     * a click opens the newest one.
     */
    private String noticeUrl;

    /**
     * A null or empty list hides the banner. Only the first notice is shown, and it hides itself
     * after 5000 ms.
     */
    private void showNotice(List<NoticeInfo> noticeInfos) {
        Timber.d("data notice %s", noticeInfos);
        if (noticeInfos == null || noticeInfos.size() <= 0) {
            binding.noticeTips.setVisibility(View.GONE);
            return;
        }
        NoticeInfo noticeInfo = noticeInfos.get(0);
        noticeUrl = noticeInfo.url;
        if (noticeShowing) {
            return;
        }
        noticeShowing = true;
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_game_one_icon_pic);
        options.centerCrop();
        options.transform(new CornerTransform(DimenUtils.dpToPx(8), CornerTransform.CornerType.ALL));

        RequestManager noticeRequests = Glide.with(App.getContext());
        noticeRequests.applyDefaultRequestOptions(options);
        noticeRequests.load(noticeInfo.icon).into(binding.noticeIcon);
        binding.noticeTitle.setText(noticeInfo.title);
        binding.noticeContent.setText(noticeInfo.content);
        binding.noticeButton.setText(noticeInfo.button);
        binding.noticeTips.setVisibility(View.VISIBLE);
        if (binding.noticeTips.getAnimation() == null) {
            if (slideInAnim == null) {
                slideInAnim =
                        new TranslateAnimation(0, 0, -DimenUtils.dpToPx(119), 0);
                slideInAnim.setDuration(500);
                slideInAnim.setFillAfter(true);
            }
            binding.noticeTips.startAnimation(slideInAnim);
        }
        handler.postDelayed(this::hideNotice, 5000);
    }

    private void onUserInfoChanged(UserInfo userInfo) {
        UserInfoPrefs.save(userInfo, prefs);
    }

    private String customHeadIconPath;

    /**
     * Returns early if a click already hid the banner.
     */
    private void hideNotice() {
        if (binding.noticeTips.getVisibility() == View.GONE) {
            return;
        }
        if (slideOutAnim == null) {
            slideOutAnim = new TranslateAnimation(0, 0, 0, -DimenUtils.dpToPx(119));
            slideOutAnim.setDuration(500);
        }
        binding.noticeTips.startAnimation(slideOutAnim);
    }

    /**
     * Receives the name from HeadIconViewModel after a custom head icon is saved and passes it to
     * the four web tabs, together with customHeadIconPath from onActivityResult. An empty name
     * shows a "save failed" toast instead.
     */
    private void refreshWebFragments(String imgName) {
        if (!TextUtils.isEmpty(imgName)) {
            homeFragment.sendCallbackResult(imgName,customHeadIconPath);
            benefitFragment.sendCallbackResult(imgName,customHeadIconPath);
            mallFragment.sendCallbackResult(imgName,customHeadIconPath);
            gameFragment.sendCallbackResult(imgName,customHeadIconPath);
        } else {
            Toast.makeText(MainActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void navigateByUrl(String url) {
        selectTabByUrl(url);
    }

    private void postStatusBarLight(boolean newOne) {
        setStatusBarDark2(newOne);
    }

    private void postStatusBarDark(boolean newOne) {
        setStatusBarDark2(newOne);
    }


    /**
     * Returns Void to fit the Function callback. On success it reports the duration in seconds and
     * stores the path under "apkOk", which lets onCancel install later without downloading again.
     * It then launches the installer, closes the progress dialog and sets hasNewVersion. A null or
     * false result does nothing.
     */
    private Void onApkDownloadResult(String apkFilePath, DownloadProgressDialogFragment fragment, Boolean success) {
        if (success != null && success) {
            LoginManager.reportUpdate(reportStartTime, 1, (System.currentTimeMillis() / 1000) - downloadBeginTime);
            prefs.edit().putString("apkOk", apkFilePath).apply();
            CommonUtils.installApk(apkFilePath);
            fragment.dismissAllowingStateLoss();
            hasNewVersion = true;
        }
        return null;
    }

    private UpdateDialogFragment updateDialog;

    /**
     * Progress is a fraction turned into a floored percentage: 0.457 gives 45. The update runs
     * through runOnUiThread and is skipped once the dialog is no longer added.
     */
    private Void updateDownloadProgress(DownloadProgressDialogFragment fragment, Float progress) {
        runOnUiThread(() -> {
            if (fragment.isAdded()) {
                fragment.setProgress((int) Math.floor(progress * 100));
            }
        });
        return null;
    }

    private void hideDownloadEntry() {
        if (binding.downloadTips.getVisibility() == View.GONE) {
            return;
        }
        binding.downloadTips.startAnimation(slideOutAnim);
    }

    /**
     * Maps a URL suffix to a tab id and passes a temporary View with that id to
     * onBottomNavigationListener, the same path as a tap. Example: a URL ending in /mobile/mall
     * selects tab_mall, which calls setFragment(2). A null or unknown URL does nothing, and the
     * bottom bar is shown before switching.
     */
    private void selectTabByUrl(String url) {
        int tabId;
        View tabParentView = new View(context3);

        if (url != null && url.endsWith("/mobile/square-app")) {
            tabId = R.id.tab_game;
        } else if (url != null && url.endsWith("/mobile/welfare/index")) {
            tabId = R.id.tab_benefit;
        } else if (url != null && url.endsWith("/mobile/mall")) {
            tabId = R.id.tab_mall;
        } else if (url != null && (url.endsWith("/mobile/index") || url.endsWith("/mobile/app-home"))) {
            tabId = R.id.tab_home;
        } else if (url != null && (url.endsWith("/mobile/profile") || url.equals("/mine"))) {
            tabId = R.id.tab_personal;
        } else {
            return;
        }
        tabParentView.setId(tabId);
        toggleBottomNavigation(true);
        onBottomNavigationListener(tabParentView);


    }

    /**
     * Opens the "ads_url" extra of the current intent in WebActivity when it is non-empty.
     */
    private void handleAdsIntent() {
        String adsUrl = getIntent().getStringExtra("ads_url");
        Timber.d("adsUrl: %s", adsUrl);
        if (!TextUtils.isEmpty(adsUrl)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", adsUrl);
            startActivity(intent);
        }
    }

    /**
     * Parses the "ext" extra as JSON into PushExtObject and opens its data in WebActivity when
     * NgPushUtil says the push leads to a web page. Malformed JSON is only logged.
     */
    private void handlePushExtra() {
        String pushExt = getIntent().getStringExtra("ext");
        Timber.d("NGPush ext: %s", pushExt);
        if (pushExt != null) {
            try {
                PushExtObject extObject = new Gson().fromJson(pushExt, PushExtObject.class);
                if (NgPushUtil.isPushJumpToWeb(extObject)) {
                    Timber.d("NGPush jumpToWeb");
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", extObject.data);
                    startActivity(intent);
                }
            } catch (JsonSyntaxException e) {
                Timber.e("NGPush jumpToWeb %s", e.getMessage());
            }
        }
    }

    /**
     * DownloadTask subclass that passes the Boolean result to an optional callback in
     * onPostExecute; setCallback returns this so it can be chained.
     */
    private static class ResultCallbackTask extends DownloadTask {
        Function<Boolean, Void> callback;

        @Override
        protected void onPostExecute(Boolean success) {
            if (callback != null) {
                callback.apply(success);
            }
        }

        ResultCallbackTask setCallback(Function<Boolean, Void> callback) {
            this.callback = callback;
            return this;
        }
    }

    private String pendingDownloadUrl;

    /**
     * A null animation leaves both the icon and the text colour unchanged.
     */
    private void openTabAnimation(AnimationDrawable openFlag, ImageView imageView, TextView textView) {
        Timber.i("openAnim");
        if (openFlag != null) {
            imageView.setBackground(openFlag);
            openFlag.stop();
            openFlag.start();
            textView.setTextColor(Color.parseColor("#E54C42"));
        }
    }

    private void refreshForLogin() {
        Timber.d("refreshForLogin");
        homeFragment.refreshForLogin();
        benefitFragment.refreshForLogin();
        gameFragment.refreshForLogin();
        mallFragment.refreshForLogin();
        personalFragment.refreshData();
    }

    /**
     * Hides the current fragment, adds the target to main_frame_layout if needed, and shows it,
     * all in one transaction committed with commitAllowingStateLoss. In onCreate both indices are
     * 0, so hide and then show act on the same fragment and the later show wins. currentTab is
     * updated last because the hide reads the old value.
     */
    private void setFragment(int fragmentIndex) {
        Timber.d("setFragment %s", fragmentIndex);
        adaptScreenDensity();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = fragments.get(fragmentIndex);
        fragmentTransaction.hide(fragments.get(currentTab));
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            fragmentTransaction.add(R.id.main_frame_layout, fragment);
        }
        fragmentTransaction.show(fragment).commitAllowingStateLoss();
        currentTab = fragmentIndex;
    }


    /**
     * canSkip is false for mandatory updates, and it sets both dialogs' closeability. The APK goes
     * to the cache path "/apk/plus_v_code" plus the version plus ".apk". The progress task's
     * callbacks are bound to this path and this progress dialog before the update dialog is shown.
     */
    void showUpdateDialog(VersionControl control, boolean canSkip) {
        reportStartTime = (System.currentTimeMillis() / 1000);
        String apkFilePath = buildCachePath("/apk/plus_v_code" + control.version, ".apk");
        DownloadProgressDialogFragment fragment = DownloadProgressDialogFragment.newInstance();
        fragment.setCloseable(canSkip);
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance();
        dialog.setCancelable(Boolean.valueOf(canSkip));
        dialog.setTitle(control.title);
        dialog.setContent(control.content);
        updateDialog = dialog;
        ResultProgressTask resultProgressTask = new ResultProgressTask();
        resultProgressTask.setResultCallback((success) -> onApkDownloadResult(apkFilePath, fragment, success));
        resultProgressTask.setProgressCallback(progress -> updateDownloadProgress(fragment, progress));
        updateDialog.setListener(new UpdateDialogFragment.UpdateListener() {
            // 本弹窗的“立即更新”按钮回调 onCancel，“下次升级”按钮回调 onConfirm
            @Override
            public void onCancel() {
                String apkOk = prefs.getString("apkOk", "");

                File apkFile = new File(apkFilePath);

                // "apkOk" is written only after a successful write in onApkDownloadResult, so a
                // file left by an interrupted download fails this match and is downloaded again.
                if (apkFile.exists() && apkOk != null && apkOk.equals(apkFilePath)) {
                    CommonUtils.installApk(apkFilePath);
                } else {
                    downloadBeginTime = (System.currentTimeMillis() / 1000);
                    // reportUpdate gets status 0 at the start, 1 on success and -1 on failure,
                    // each with the same reportStartTime.
                    LoginManager.reportUpdate(reportStartTime, 0, 0);
                    httpService.downloadUrl(control.downloadUrl).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Timber.i("download response code: %s", response.code());
                            // A non-2xx response only logs its code; the progress dialog stays
                            // open.
                            if (response.isSuccessful()) {
                                resultProgressTask.execute(new Pair<>(response.body(), apkFilePath));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            LoginManager.reportUpdate(reportStartTime, -1, (System.currentTimeMillis() / 1000) - downloadBeginTime);
                            Timber.e(t);
                        }
                    });
                    updateDialog.dismissAllowingStateLoss();
                    fragment.show(getSupportFragmentManager(), "download-modal");
                }
                LogReporter2.reportButtonClick(httpService, "UpdateTip_Update", "立即更新", "UpdateTip");
            }

            @Override
            public void onConfirm() {
                updateDialog.dismissAllowingStateLoss();
                hasNewVersion = false;
                LogReporter2.reportButtonClick(httpService, "UpdateTip_NextTime", "下次升级", "UpdateTip");
                clipboardCheckEnabled = true;
                scheduleClipboardCheck();
            }
        });
        updateDialog.show(getSupportFragmentManager(), "version-modal");
    }

    @Override
    public void navigateTo(String url) {
        // Moves the tab switch onto the handler's looper, where handler was created in onCreate,
        // ahead of messages already queued.
        handler.postAtFrontOfQueue(() -> navigateByUrl(url));
    }

    void showMandatoryUpdate(VersionControl control) {
        showUpdateDialog(control, false);
    }

    /**
     * Only progress from 1 to 99 is handled. Example: totalSize 2,000,000,000 at 37% shows
     * 740,000,000 bytes. The text changes only while the banner is visible and the url matches
     * pendingDownloadUrl.
     */
    public void onDownloadProgress(String url, int progress) {
        if (progress > 0 && progress < 100) {
            Timber.d("gamedown progress %s %s", url, progress);
            resumeGameDownload(url);

            if (binding.downloadTips != null && binding.downloadTips.getVisibility() == View.VISIBLE) {
                if (url != null && url.equals(pendingDownloadUrl)) {
                    float numbers = totalSize * progress * 1.0f / 100;
                    long numberBytes = (long) Math.abs(numbers);
                    binding.downloadProgressText.setText(CommonUtils.formatSize(numberBytes));
                }
            }
        }
    }

    /**
     * Prefers the video URL over the image URL. The cached "adsInfo" defaults to "{}", so
     * cachedAds is never null. The same URL with a file still on disk reuses that file. Otherwise
     * the asset is downloaded to "/ads/<millis>", and on success it is saved with its path and
     * "adsTimes" is reset to 0.
     */
    void loadAds(Ads ads) {
        String adsInfo = prefs.getString("adsInfo", "{}");
        Ads cachedAds = gson.fromJson(adsInfo, Ads.class);
        String adsUrl;
        if (ads.videoUrl != null && !ads.videoUrl.equals("")) {
            adsUrl = ads.videoUrl;
        } else {
            adsUrl = ads.imageUrl;
        }
        String cachedUrl = cachedAds.videoUrl != null && !cachedAds.videoUrl.equals("")
                ? cachedAds.videoUrl : cachedAds.imageUrl;
        // 素材未变且本地文件仍在时直接复用
        if (adsUrl.equals(cachedUrl) && cachedAds.filePath != null && new File(cachedAds.filePath).exists()) {
            ads.filePath = cachedAds.filePath;
            prefs.edit().putString("adsInfo", gson.toJson(ads)).apply();
            return;
        }
        httpService.downloadUrl(adsUrl).enqueue(new Callback<ResponseBody>() {
            private Void onAdsDownloadResult(Ads downloadedAds, String filePath, Boolean success) {
                if (success != null && success) {
                    downloadedAds.filePath = filePath;
                    prefs.edit().putString("adsInfo", gson.toJson(downloadedAds))
                            .putInt("adsTimes", 0).apply();
                }
                return null;
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.i("download response code: %s", response.code());
                if (response.isSuccessful()) {
                    String filePath = buildCachePath("/ads/" + System.currentTimeMillis(), "");
                    ResultCallbackTask task = new ResultCallbackTask();
                    task.setCallback(success -> onAdsDownloadResult(ads, filePath, success));
                    task.execute(new Pair<>(response.body(), filePath));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    /**
     * Uses the external cache dir when external storage is mounted, else the internal one. The
     * result is the cache path followed by the two arguments, or null when no cache dir is
     * available.
     */
    String buildCachePath(String adsFilePath, String suffix) {
        File cache;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = getExternalCacheDir();
        } else {
            cache = getCacheDir();
        }
        if (cache != null) {
            return cache.getAbsolutePath() + adsFilePath + suffix;
        }
        return null;
    }

    /**
     * A 2000000 state code with null data stores null under "adsInfo", which removes the key, so
     * loadAds later falls back to "{}".
     */
    void fetchAds() {
        httpService.getStartupAds().enqueue(new Callback<ApiResponse<Ads>>() {
            @Override
            public void onResponse(Call<ApiResponse<Ads>> call, Response<ApiResponse<Ads>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse<Ads> apiResponse = response.body();
                    Timber.i("ads info: %s", gson.toJson(apiResponse));
                    if (apiResponse.getState().getCode() == 2000000L) {
                        Ads ads = apiResponse.getData();
                        if (ads != null) {
                            loadAds(ads);
                        } else {
                            prefs.edit().putString("adsInfo", null).apply();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Ads>> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    /**
     * The LiveData observer is tied to this activity's lifecycle.
     */
    void observeVersionControl() {
        httpService.getVersionControl().observe(this, apiResponse -> handleVersionControl(apiResponse));
    }

    /**
     * popMode 0 stores this version in "vcShows" so handleVersionControl won't show it again; any
     * other popMode clears the key.
     */
    void showOptionalUpdate(VersionControl control) {
        showUpdateDialog(control, true);

        SharedPreferences.Editor editor;
        if (control.popMode == 0) {
            editor = prefs.edit().putString("vcShows", control.version);
        } else {
            editor = prefs.edit().putString("vcShows", null);
        }
        editor.apply();
    }

    /**
     * A stored session id (not "-1") triggers reauthenticate. Otherwise any saved "ads_log" is
     * uploaded once and cleared with commit().
     */
    public void initSdkAndLog(){
        sdkInited = true;
        App.initSdk();
        watchman.init(getApplicationContext(), "YOUR_WATCHMAN_PRODUCT_ID");
        LoginManager loginManager = new LoginManager(httpService, prefs, context3);
        loginManager.initSdk();
        if (!"-1".equals(prefs.getString("plus_sessionId", "-1"))) {
            loginManager.reauthenticate();
        } else {
            String adsLog = prefs.getString("ads_log", "");
            if (!TextUtils.isEmpty(adsLog)) {
                LogReporter2.uploadLaunchAd(httpService, adsLog);
                prefs.edit().putString("ads_log", "").commit();
            }
        }
    }


    @Override
    public void setNavState(boolean open, int currentFlag) {
        Timber.i("onUpdateNavigation + %s ", open);
        if (currentFlag == currentTab) {
            toggleBottomNavigation(open);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult %s", resultCode);

        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == 30000 && data != null) {
            selectTabByUrl(data.getStringExtra("url"));
        }
        if (resultCode == 20007) {
            refreshForLogin();
        }
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK && data != null) {
            Uri photoUri = data.getParcelableExtra("choose_uri");
            if (photoUri != null) {
                Intent intent = new Intent(this, CustomHeadActivity.class);
                intent.putExtra("uri", photoUri);
                startActivityForResult(intent, 3100);
            }
        } else if (requestCode == 3100 && resultCode == 3000 && data != null) {
            customHeadIconPath = data.getStringExtra("custom_headIcon_path");
            Timber.d("customHeadIconPath result = %s", data);
            headViewModel.loadNames();
        }
        homeFragment.onActivityResult(requestCode, resultCode, data);
        benefitFragment.onActivityResult(requestCode, resultCode, data);
        gameFragment.onActivityResult(requestCode, resultCode, data);
        mallFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnBackPressed();
        }
        if (currentTab == 3 && gameFragment != null) {
            if (!gameFragment.handleBack()) {
                handleBackPress();
            }
        } else if (currentTab == 1 && benefitFragment != null) {
            if (!benefitFragment.handleBack()) {
                handleBackPress();
            }
        } else if (currentTab == 2 && mallFragment != null) {
            if (!mallFragment.handleBack()) {
                handleBackPress();
            }
        } else if (currentTab == 0 && homeFragment != null) {
            if (!homeFragment.handleBack()) {
                handleBackPress();
            }
        } else {
            handleBackPress();
        }
    }

    /**
     * Resets every tab's icon and text to the inactive look, sets the status bar (home uses
     * statusBarDark, game uses squareStatusBarDark, the rest use true), then opens the chosen tab.
     * The personal tab is not reloaded. An unknown id resets the icons but changes no fragment.
     */
    public void onBottomNavigationListener(View v) {
        // 重置各 tab 的图标动画
        closeAnimation(homeActiveDrawable, homeActiveIcon, binding.tabHomeIcon, homeInactiveIcon);
        closeAnimation(benefitActiveDrawable, benefitActiveIcon, binding.tabBenefitIcon, benefitInactiveIcon);
        closeAnimation(mallActiveDrawable, mallActiveIcon, binding.tabMallIcon, mallInactiveIcon);
        closeAnimation(gameActiveDrawable, gameActiveIcon, binding.tabGameIcon, gameInactiveIcon);
        closeAnimation(personalActiveDrawable, personalActiveIcon, binding.tabPersonalIcon, personalInactiveIcon);


        binding.tabHomeText.setTextColor(Color.parseColor("#8F8F9A"));
        binding.tabBenefitText.setTextColor(Color.parseColor("#8F8F9A"));
        binding.tabMallText.setTextColor(Color.parseColor("#8F8F9A"));
        binding.tabGameText.setTextColor(Color.parseColor("#8F8F9A"));
        binding.tabPersonalText.setTextColor(Color.parseColor("#8F8F9A"));

        if (v.getId() == R.id.tab_home) {
            Timber.d("statusBarIsDark %s", statusBarDark);
            setStatusBarDark2(statusBarDark);
        } else if (v.getId() != R.id.tab_game) {
            setStatusBarDark2(true);
        } else {
            setStatusBarDark2(squareStatusBarDark);
        }

        switch (v.getId()) {
            case R.id.tab_home:
                setFragment(0);
                openTabAnimation(homeActiveIcon, binding.tabHomeIcon, binding.tabHomeText);
                homeFragment.reloadPageFromBridge();
                LogReporter2.reportButtonClick(httpService, "Home", "首页", "Main");
                break;
            case R.id.tab_benefit:
                setFragment(1);
                openTabAnimation(benefitActiveIcon, binding.tabBenefitIcon, binding.tabBenefitText);
                benefitFragment.reloadPageFromBridge();
                LogReporter2.reportButtonClick(httpService, "CreditGift", "福利", "Main");
                break;

            case R.id.tab_mall:
                setFragment(2);
                openTabAnimation(mallActiveIcon, binding.tabMallIcon, binding.tabMallText);
                mallFragment.reloadPageFromBridge();
                LogReporter2.reportButtonClick(httpService, "CreditMall", "积分购", "Main");
                break;

            case R.id.tab_game:
                setFragment(3);
                openTabAnimation(gameActiveIcon, binding.tabGameIcon, binding.tabGameText);
                gameFragment.reloadPageFromBridge();
                LogReporter2.reportButtonClick(httpService, "GameSquare", "游戏", "Main");
                break;

            case R.id.tab_personal:
                setFragment(4);
                openTabAnimation(personalActiveIcon, binding.tabPersonalIcon, binding.tabPersonalText);
                LogReporter2.reportButtonClick(httpService, "MyHome", "我的", "Main");
                break;
        }
    }

    /**
     * Like the other lifecycle overrides below, this forwards to SdkMgr only when it has an
     * instance.
     */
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

        context3 = this;
        clipboardCheckEnabled = false;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        homeViewModel = ViewModelProviders.of(this, viewModelFactory).get(NoticeViewModel.class);
        headViewModel = ViewModelProviders.of(this, viewModelFactory).get(HeadIconViewModel.class);
        handler = new Handler();


        // Static first and last frames for each tab; home starts active to match setFragment(0).
        homeActiveDrawable = context3.getResources().getDrawable(R.mipmap.home2_00019);
        homeInactiveDrawable = context3.getResources().getDrawable(R.mipmap.home2_00000);

        benefitActiveDrawable = context3.getResources().getDrawable(R.mipmap.fuli2_00019);
        benefitInactiveDrawable = context3.getResources().getDrawable(R.mipmap.fuli2_00000);

        mallActiveDrawable = context3.getResources().getDrawable(R.mipmap.city2_00019);
        mallInactiveDrawable = context3.getResources().getDrawable(R.mipmap.city2_00000);

        gameActiveDrawable = context3.getResources().getDrawable(R.mipmap.game2_00019);
        gameInactiveDrawable = context3.getResources().getDrawable(R.mipmap.game2_00000);

        binding.tabHomeIcon.setBackground(homeActiveDrawable);
        binding.tabHomeText.setTextColor(Color.parseColor("#E54C42"));

        fragments = new ArrayList<>();

        homeFragment = new WebFragment();
        benefitFragment = new WebFragment();
        mallFragment = new WebFragment();
        gameFragment = new WebFragment();

        personalFragment = new PersonalFragment();

        homeFragment.setStartUrl(WebUrls.getHomeUrl(), 0);
        benefitFragment.setStartUrl(WebUrls.getBenefitUrl(), 1);
        mallFragment.setStartUrl(WebUrls.getMallUrl(), 2);
        gameFragment.setStartUrl(WebUrls.getGameUrl(), 3);

        fragments.add(homeFragment);
        fragments.add(benefitFragment);
        fragments.add(mallFragment);
        fragments.add(gameFragment);

        fragments.add(personalFragment);

        setFragment(0);
        setStatusBarDark2(false);

        // The tab animations are loaded only when the home pair is missing.
        if (homeActiveIcon == null || homeInactiveIcon == null) {
            homeActiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_home_click);
            homeInactiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_home_no_click);

            benefitActiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_benefit_click);
            benefitInactiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_benefit_no_click);

            mallActiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_mall_click);
            mallInactiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_mall_no_click);

            gameActiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_game_click);
            gameInactiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_game_no_click);

            personalActiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_personal_click);
            personalInactiveIcon = (AnimationDrawable) context3.getResources().getDrawable(R.drawable.ic_tab_personal_no_click);
        }

        if(ProtocolHelper.isAgreeOldProtocol(prefs, true)){
            initSdkAndLog();
        }

        ProtocolHelper.checkProtocol(httpService, prefs, getSupportFragmentManager(),
                new PrivacyDialog.PrivacyListener() {
                    @Override
                    public void onAgree() {
                        // 首次同意时同意记录在本回调之后写入，写入后再初始化 SDK
                        handler.post(() -> {
                            // sdkInited prevents a second init if the earlier check in onCreate
                            // already ran initSdkAndLog.
                            if (!sdkInited && ProtocolHelper.isAgreeOldProtocol(prefs, true)) {
                                initSdkAndLog();
                            }
                        });
                        fetchAds();
                        observeVersionControl();
                        handlePushExtra();
                        handleAdsIntent();
                        observeUserInfo();
                        checkGameDownloadByCreate();
                    }

                    @Override
                    public void onReject() {
                        fetchAds();
                        observeVersionControl();
                        handlePushExtra();
                        handleAdsIntent();
                        observeUserInfo();
                        checkGameDownloadByCreate();
                    }
                }, false);
        initNoticeTips();

        // Four local actions: login done, download progress, new push id and maintenance finished.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        loginReceiver = new LocalLoginReceiver();
        IntentFilter intentFilter = new IntentFilter("com.netease.plus.locallogin.receieve");
        broadcastManager.registerReceiver(loginReceiver, intentFilter);
        downloadReceiver = new DownloadProgressReceiver();
        intentFilter = new IntentFilter("DOWNLOAD_PROGRESS_INTENT_ACTION");
        broadcastManager.registerReceiver(downloadReceiver, intentFilter);
        pushIdReceiver = new NgPushIdReceiver();
        intentFilter = new IntentFilter("com.netease.plus.local.push.newId");
        broadcastManager.registerReceiver(pushIdReceiver, intentFilter);
        maintenanceReceiver = new MaintenanceFinishReceiver();
        intentFilter = new IntentFilter("com.netease.plus.local.maintenance.finish");
        broadcastManager.registerReceiver(maintenanceReceiver, intentFilter);

        // Each head-icon name update is sent to the web tabs.
        headViewModel.nameLiveData.observe(this, this::refreshWebFragments);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(loginReceiver);
            broadcastManager.unregisterReceiver(downloadReceiver);
            broadcastManager.unregisterReceiver(pushIdReceiver);
            broadcastManager.unregisterReceiver(maintenanceReceiver);
        }
        homeFragment.onDestroy();
        benefitFragment.onDestroy();
        gameFragment.onDestroy();
        mallFragment.onDestroy();
        personalFragment.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePushExtra();
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 3322) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (permissions != null && permissions.length > 0) {
                        Timber.d("grantResults %s", grantResults.length);
                        String permission = permissions[0];
                        CalendarPermissionHelper.showCalendarPermissionTip(this, permission);
                    }
                }
            }
        }

        if (requestCode == 3323) {
            homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            benefitFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            gameFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            mallFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if (requestCode == 2100) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    JsBridgeUtils.openImagePicker(context3);
                } else {
                    Toast.makeText(this, "请开启存储权限，否则无法正常使用本功能", Toast.LENGTH_SHORT).show();
                }
            }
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
    public void onResume() {
        super.onResume();
        resumed = true;
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnResume();
        }

        if (hasNewVersion && updateDialog != null) {
            if (updateDialog.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(updateDialog).commitAllowingStateLoss();
            }
            updateDialog.show(getSupportFragmentManager(), "version-modal");
        }

        binding.tabHomeIcon.setBackground(homeInactiveDrawable);
        binding.tabBenefitIcon.setBackground(benefitInactiveDrawable);
        binding.tabMallIcon.setBackground(mallInactiveDrawable);
        binding.tabGameIcon.setBackground(gameInactiveDrawable);


        switch (currentTab) {
            case 0: {
                binding.tabHomeIcon.setBackground(homeActiveDrawable);
                break;
            }
            case 1: {
                binding.tabBenefitIcon.setBackground(benefitActiveDrawable);
                break;
            }
            case 2: {
                binding.tabMallIcon.setBackground(mallActiveDrawable);
                break;
            }
            case 3: {
                binding.tabGameIcon.setBackground(gameActiveDrawable);
                break;
            }
            default:
                break;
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
        if (SdkMgr.getInst() != null) {
            SdkMgr.getInst().handleOnWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void setStatusBarDark(boolean isDark) {
        Timber.d("setStatusBarColor %s", isDark);
        handler.postAtFrontOfQueue(() -> postStatusBarDark(isDark));
        statusBarDark = isDark;
    }

    @Override
    public void setSquareStatusBarDark(boolean isDark) {
        Timber.d("setStatusBarColor %s", isDark);
        handler.postAtFrontOfQueue(() -> postStatusBarLight(isDark));
        squareStatusBarDark = isDark;
    }
}
