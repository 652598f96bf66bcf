/*
 * Backs the personal home screen. Load methods bind ApiService requests into public LiveData
 * fields, each with its own status stream. Click handlers open in-app web pages or activities and
 * report the click under the MyHome page. Web pages go through openWebPage or
 * openWebPageWithLogin: both first check for a network, and the second also checks for a stored
 * session, showing a toast or the login dialog instead of the page. showShareDialog builds share
 * content on a background thread and shows a share panel.
 */
package com.netease.plus.repository;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.netease.ntunisdk.base.ShareInfo;
import com.netease.plus.R;
import com.netease.plus.activity.InfoActivity;
import com.netease.plus.activity.SettingActivity;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.LiveDataBinder;
import com.netease.plus.util.LogReporter2;
import com.netease.plus.util.NtLoginHelper;
import com.netease.plus.view.ShareDialogFragment;
import com.netease.plus.vo.Dots;
import com.netease.plus.vo.PointRechargeTips;
import com.netease.plus.vo.SupremeOwnInfo;
import com.netease.plus.vo.UnconfirmedAdd;
import com.netease.plus.vo.UserInfo;
import com.netease.plus.vo.UserSvip;
import com.netease.plus.vo.VipConfigInfo;

import java.util.List;

import timber.log.Timber;

public class MyHomeViewModel extends ViewModel {
    private ApiService repository;
    private SharedPreferences preferences;

    MyHomeViewModel(ApiService repository, SharedPreferences preferences) {
        this.repository = repository;
        this.preferences = preferences;
    }

    /**
     * Each data field is filled by its matching load method through LiveDataBinder, and its status
     * field receives that request's response state. The statuses for userInfo, userSvip, vipConfig
     * and unconfirmedAdds are private; the others are public for the view to observe.
     */
    public MediatorLiveData<UserInfo> userInfo = new MediatorLiveData<>();

    private MutableLiveData<ApiResponse.ResponseState> userInfoStatus = new MutableLiveData<>();

    public MediatorLiveData<UserSvip> userSvip = new MediatorLiveData<>();

    private MutableLiveData<ApiResponse.ResponseState> userSvipStatus = new MutableLiveData<>();

    public MediatorLiveData<VipConfigInfo> vipConfig = new MediatorLiveData<>();

    private MutableLiveData<ApiResponse.ResponseState> vipConfigStatus = new MutableLiveData<>();

    public MediatorLiveData<Dots> dots = new MediatorLiveData<>();

    public MutableLiveData<ApiResponse.ResponseState> dotsStatus = new MutableLiveData<>();

    public MediatorLiveData<List<UnconfirmedAdd>> unconfirmedAdds = new MediatorLiveData<>();

    private MutableLiveData<ApiResponse.ResponseState> unconfirmedAddsStatus = new MutableLiveData<>();

    public MediatorLiveData<List<SupremeOwnInfo>> supremeInfos = new MediatorLiveData<>();

    public MutableLiveData<ApiResponse.ResponseState> supremeInfosStatus = new MutableLiveData<>();

    public MediatorLiveData<Long> points = new MediatorLiveData<>();

    public MutableLiveData<ApiResponse.ResponseState> pointsStatus = new MutableLiveData<>();

    public MediatorLiveData<PointRechargeTips> pointRechargeTips = new MediatorLiveData<>();

    public MutableLiveData<ApiResponse.ResponseState> pointRechargeTipsStatus = new MutableLiveData<>();

    /**
     * Every tracked click goes through here, so all reports share the page name MyHome; eventId
     * and label come from the caller.
     */
    public void trackEvent(String eventId, String label) {
        LogReporter2.reportButtonClick(repository, eventId, label, "MyHome");
    }

    public void loadPoints() {
        LiveDataBinder.bindResult(points, repository.getRechargeGrade(), pointsStatus);
    }

    public void loadPointRechargeTips() {
        LiveDataBinder.bindResult(pointRechargeTips, repository.getRechargeTips(), pointRechargeTipsStatus);
    }

    public void loadSupremeInfos() {
        LiveDataBinder.bindResult(supremeInfos, repository.getSupremeOwnList(), supremeInfosStatus);
    }

    public void loadUnconfirmedAdds() {
        LiveDataBinder.bindResult(unconfirmedAdds, repository.getUnconfirmedPrizes(), unconfirmedAddsStatus);
    }

    public void loadDots() {
        LiveDataBinder.bindResult(dots, repository.getDots(), dotsStatus);
    }

    public void loadUserInfo() {
        LiveDataBinder.bindResult(userInfo, repository.getUserInfo(3), userInfoStatus);
    }

    public void loadUserSvip() {
        LiveDataBinder.bindResult(userSvip, repository.getUserSvip(), userSvipStatus);
    }

    public void loadVipConfig() {
        LiveDataBinder.bindResult(vipConfig, repository.getVipConfig(), vipConfigStatus);
    }

    /**
     * Click handlers use the clicked View's context to start pages. Most report a click after
     * starting navigation, and they report it even when a network or login check stopped the
     * navigation.
     */
    public void onGiftClick(View v) {
        openWebPageWithLogin(v, "/mobile/welfare/prize");
        trackEvent("MyHome_Gift", "福利");
    }

    public void onServiceClick(View v) {
        openWebPageWithLogin(v, "/mobile/customer-app");
        trackEvent("MyHome_Service", "客服中心");
    }

    public void onCreditClick(View v) {
        openWebPageWithLogin(v, "/mobile/profile/credit");
        trackEvent("MyHome_Credit", "积分");
    }


    /**
     * Starts InfoActivity directly from the view's context, without the network or login checks
     * used for web pages.
     */
    public void onInfoClick(View v) {
        Intent i = new Intent(v.getContext(), InfoActivity.class);
        v.getContext().startActivity(i);
        trackEvent("MyHome_Info", "个人资料");
    }

    /**
     * The view's context must be a FragmentActivity, since its support fragment manager is passed
     * to NtLoginHelper.login; any other context fails the cast with a ClassCastException.
     */
    public void showLoginDialog(View v) {
        //登录
        NtLoginHelper.login(repository, preferences, ((FragmentActivity) v.getContext()).getSupportFragmentManager());
    }

    public void onMallOrderClick(View v) {
        openWebPageWithLogin(v, "/mobile/mall/order/list");
        trackEvent("MyHome_MallOrder", "商城订单");
    }

    /**
     * The only web handler here that reports no click event.
     */
    public void onGameReportClick(View v) {
        openWebPageWithLogin(v, "/mobile/game/report");
    }

    public void onPointsClick(View v) {
        openWebPageWithLogin(v, "/mobile/point/recharge");
        trackEvent("MyHome_Points", "云帆点数");
    }

    public void onSettingClick(View v) {
        Intent i = new Intent(v.getContext(), SettingActivity.class);
        v.getContext().startActivity(i);
        trackEvent("MyHome_SetUp", "设置");
    }

    public void onSupremeClick(View v) {
        openWebPageWithLogin(v, "/mobile/ssvip/equity");
        trackEvent("MyHome_Supreme", "至尊会员入口");
    }

    /**
     * The only handler that uses openWebPage, so this page opens even without a stored session.
     */
    public void onPayMemberClick(View v) {
        openWebPage(v, "/mobile/svip");
        trackEvent("MyHome_PayMember", "会员卡");
    }

    public void onVipRightsClick(View v) {
        openWebPageWithLogin(v, "/mobile/vips-app");
        trackEvent("MyHome_VipRights", "VIP权益");
    }

    public void onWalletClick(View v) {
        openWebPageWithLogin(v, "/mobile/wallet/balance");
        trackEvent("MyHome_wallet", "钱包");
    }

    /**
     * Needs a network: a network type of 0 shows the error toast and opens nothing. The URL is the
     * plus.web.base_url system property, or the built-in default, with path appended directly, so
     * path must start with a slash.
     */
    public void openWebPage(View v, String path) {
        if (CommonUtils.getNetworkType(v.getContext()) == 0) {
            CommonUtils.showNetworkErrorToast(v.getContext());
            return;
        }
        Intent web = new Intent(v.getContext(), WebActivity.class);
        web.putExtra("url", System.getProperty("plus.web.base_url", "https://member.example") + path);
        // startActivityForResult needs an Activity, looked up from the view by
        // CommonUtils.findActivity. If none is found, the page is not opened and only an error is
        // logged.
        Activity activity = CommonUtils.findActivity(v);
        if (activity != null) {
            activity.startActivityForResult(web, 0);
        } else {
            Timber.e("getActivityFromView is null");
        }
    }

    /**
     * Works like openWebPage, with a session check between the network check and the launch.
     * Because of this order, an offline user sees the network toast rather than the login dialog.
     */
    public void openWebPageWithLogin(View v, String path) {
        if (CommonUtils.getNetworkType(v.getContext()) == 0) {
            CommonUtils.showNetworkErrorToast(v.getContext());
            return;
        }
        // A missing plus_sessionId falls back to "-1", so both an absent key and a stored "-1"
        // count as logged out and open the login dialog instead of the page.
        if ("-1".equals(preferences.getString("plus_sessionId", "-1"))) {
            showLoginDialog(v);
            return;
        }
        Intent web = new Intent(v.getContext(), WebActivity.class);
        web.putExtra("url", System.getProperty("plus.web.base_url", "https://member.example") + path);
        Activity activity = CommonUtils.findActivity(v);
        if (activity != null) {
            activity.startActivityForResult(web, 0);
        } else {
            Timber.e("getActivityFromView is null");
        }
    }

    /**
     * Builds the share content on a new thread, so the click returns at once. The thumbnail is the
     * app icon passed through compressBitmapToSize with 31.0.
     */
    public void showShareDialog(View v) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Timber.d("showShareDialog");
                ShareDialogFragment shareDialog = ShareDialogFragment.getInstance(repository);
                ShareInfo si = new ShareInfo();
                si.setDesc("玩游戏攒积分，VIP专属权益免费领取，游戏热爱者必备！");
                si.setTitle("云帆游戏会员App正式上线！");
                si.setText("玩游戏攒积分，VIP专属权益免费领取，游戏热爱者必备！");
                si.setLink("https://share.example/m/index.html?share=ad");
                Bitmap iconBitmap = CommonUtils.getBitmapFromResource(R.mipmap.app_icon);
                Bitmap compressedBitmap = CommonUtils.compressBitmapToSize(iconBitmap, 31.0);
                si.setShareThumb(compressedBitmap);
                si.setType("TYPE_LINK");
                // Fragment.isAdded is true while the instance returned by getInstance is already
                // attached. In that case nothing more is done: the content built above is dropped
                // and the success-toast flag is left unchanged.
                if (shareDialog.isAdded()) {
                    Timber.d("shareDialog.isAdded()");
                    return;
                }
                // The share-success toast flag is set on the class, not the instance, before the
                // dialog is configured.
                ShareDialogFragment.setShareSuccessToast(true);
                try {
                    shareDialog.setShareInfo(si);
                    shareDialog.setPrizeImageUrl("");
                    shareDialog.setMode(ShareDialogFragment.MODE_PANEL);
                    shareDialog.setExtraData("url");
                    // The view's context must be a FragmentActivity. A failed cast or a failure in
                    // show is caught below and logged at debug level with its message only.
                    shareDialog.show(((FragmentActivity) v.getContext()).getSupportFragmentManager(), "share_dialog");
                } catch (Exception e) {
                    Timber.d(e.getMessage());
                }
            }
        }).start();

    }

}
