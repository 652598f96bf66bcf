/*
 * Shows the signed-in user's personal page in one of two layouts. The pull-down scroll
 * (noticeScroll) is for ordinary users, the expanded scroll (mainScroll) is for supreme members,
 * and orderLayout appears when there is no network. onCreateView binds the view model, restores
 * cached state from SharedPreferences (avatar URL, supreme flag, new-version flag) and registers
 * one observer per LiveData. onResume then calls refreshData, which checks the session and
 * requests every load; each result flows back through its observer into an update method. Most
 * indicators are set in both headerInclude and footerInclude, so whichever layout is visible shows
 * the same state. The supreme cards in noticeFlipper rotate every 3000 ms through flipperRunnable
 * posted on a Handler, and rotation pauses while mainScroll is being pulled.
 */
package com.netease.plus.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.activity.MainActivity;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.FragmentUserBinding;
import com.netease.plus.repository.MultiViewModelFactory;
import com.netease.plus.repository.MyHomeViewModel;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.DimenUtils;
import com.netease.plus.util.UserInfoPrefs;
import com.netease.plus.util.VipLevelViews;
import com.netease.plus.view.CornerTransform;
import com.netease.plus.view.CustomScrollView;
import com.netease.plus.vo.Dots;
import com.netease.plus.vo.PointRechargeTips;
import com.netease.plus.vo.SupremeOwnInfo;
import com.netease.plus.vo.UnconfirmedAdd;
import com.netease.plus.vo.UserInfo;
import com.netease.plus.vo.UserSvip;
import com.netease.plus.vo.VipConfigInfo;

import java.util.ArrayList;
import java.util.List;

import dagger.android.support.DaggerFragment;
import timber.log.Timber;

public class PersonalFragment extends DaggerFragment {

    /**
     * These three fields are package-private so PersonalFragmentInjector can assign them.
     * viewModelFactory and sharedPreferences must be set before onCreateView runs, because it
     * reads both at once.
     */
    ApiService userRepository;

    MultiViewModelFactory viewModelFactory;

    SharedPreferences sharedPreferences;
    private MyHomeViewModel viewModel;
    /**
     * Written only by checkLogin and read by updateVipEntries to choose between fixed texts and
     * the server tip messages.
     */
    private boolean isLoggedIn = false;
    /**
     * Seeded from the "isSupremeUser" preference in onCreateView and overwritten by
     * updateUserInfo. It chooses the layout and which image views receive the avatar and head
     * frame.
     */
    private boolean isSupremeUser = false;
    /**
     * Lets updateUserInfo hand uid and nickname to the crash handler once per fragment instance,
     * not on every user-info emission.
     */
    private boolean crashUserReported = false;

    /**
     * Latest svip and VIP config are cached here because updateVipEntries needs both, and they
     * arrive through separate observers in either order.
     */
    private UserSvip userSvip;

    private VipConfigInfo vipConfig;

    /**
     * The list currently rendered into noticeFlipper. Null means the default card (or nothing) is
     * showing, and updateSupremeOwnInfo compares new lists against it to skip rebuilding.
     */
    private List<SupremeOwnInfo> supremeOwnInfos;

    /**
     * Avatar loads are circle-cropped with the default head image as placeholder. frameIconRequest
     * carries no options, so head frames load without a transform.
     */
    private RequestOptions headIconRequest = RequestOptions.circleCropTransform().placeholder(R.mipmap.head_default_icon);
    private RequestOptions frameIconRequest = new RequestOptions();

    FragmentUserBinding binding;
    /**
     * Created with the looper of the thread that constructs the fragment. flipperRunnable and the
     * scroll callback post on it.
     */
    private Handler handler = new Handler();
    /**
     * Each tick advances the flipper one card and reposts itself 3000 ms later, but only while the
     * flipper has more than one child. With 3 cards it shows card 2, then card 3, then card 1,
     * every 3 s until removeCallbacks. With 0 or 1 child the loop ends without reposting.
     */
    private final Runnable flipperRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding.noticeFlipper != null && binding.noticeFlipper.getChildCount() > 1) {
                binding.noticeFlipper.showNext();
                handler.postDelayed(flipperRunnable, 3000);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_personal,
                container, /* attachToRoot = */ false);


        // The view model is scoped to this fragment, so it is recreated together with the
        // fragment.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MyHomeViewModel.class);
        binding.setViewModel(viewModel);
        binding.headerInclude.setPresenter(viewModel);
        binding.footerInclude.setPresenter(viewModel);

        binding.noticeScroll.setContentViews(binding.taskIcon,binding.signLayout,binding.headerInclude.rootLayout);
        binding.mainScroll.setContentViews(binding.settingsIcon,binding.menuLayout,binding.footerInclude.rootLayout);

        //显示拉下的我头像。
        String iconUrl = sharedPreferences.getString("iconUrl", "");
        // With no cached URL the default drawable is loaded instead, so rankIcon gets the same
        // circle crop in both branches.
        if (!TextUtils.isEmpty(iconUrl)) {
            RequestManager requestManager = Glide.with(this);
            requestManager.applyDefaultRequestOptions(headIconRequest);
            requestManager.load(iconUrl).into(binding.rankIcon);
        } else {
            RequestManager requestManager = Glide.with(this);
            requestManager.applyDefaultRequestOptions(headIconRequest);
            requestManager.load(getResources().getDrawable(R.mipmap.head_default_icon)).into(binding.rankIcon);
        }

        // Every observer uses the fragment as lifecycle owner, so callbacks stop once the fragment
        // is destroyed.
        viewModel.userInfo.observe(this, info -> updateUserInfo(info));
        viewModel.userSvip.observe(this, svip -> updateUserSvip(svip));
        viewModel.vipConfig.observe(this, info -> onVipConfigChanged(info));
        viewModel.dots.observe(this, dots -> updateCustomService(dots));
        viewModel.unconfirmedAdds.observe(this, list -> updateUnconfirmedBadge(list));
        //控制新版本提示的显示。
        if (sharedPreferences.getBoolean("hasNewVersion", false)) {
            binding.headerInclude.newVersionDot.setVisibility(View.VISIBLE);
            binding.headerInclude.newVersionLabel.setVisibility(View.VISIBLE);

            binding.footerInclude.newVersionDot.setVisibility(View.VISIBLE);
            binding.footerInclude.newVersionLabel.setVisibility(View.VISIBLE);
        } else {
            binding.headerInclude.newVersionDot.setVisibility(View.GONE);
            binding.headerInclude.newVersionLabel.setVisibility(View.GONE);

            binding.footerInclude.newVersionDot.setVisibility(View.GONE);
            binding.footerInclude.newVersionLabel.setVisibility(View.GONE);
        }
        //查看当前网络状态，决定是展示报错页面（没有网络）还是正常页面（有网络）
        if (CommonUtils.getNetworkType(getContext()) == 0) {
            //没有网络。
            binding.orderLayout.setVisibility(View.VISIBLE);
            binding.noticeScroll.setVisibility(View.GONE);
            //在拉下的我中已经隐藏。因此这里需要显示出mainActivity的tab。
            binding.mainScroll.setVisibility(View.GONE);
            setMainTabVisible(true);
        } else {//有网络
            binding.orderLayout.setVisibility(View.GONE);
            // The cached flag picks a layout before fresh user info arrives. updateUserInfo later
            // overrides it with the server value.
            isSupremeUser = sharedPreferences.getBoolean("isSupremeUser", false);
            Timber.d("isSupremeUser = %s", isSupremeUser);
            if (isSupremeUser) {//如果是至尊用户。
                //显示至尊的我。
                binding.noticeScroll.setVisibility(View.GONE);
                binding.mainScroll.setVisibility(View.VISIBLE);
            } else {
                //显示拉下的我。
                binding.noticeScroll.setVisibility(View.VISIBLE);
                binding.mainScroll.setVisibility(View.GONE);
            }

            //通用用户，那么显示mainActivity的tab。专属的我，需要隐藏mainActivity的tab。
            if (isSupremeUser) {//如果是至尊用户。
                setMainTabVisible(false);
            } else {
                setMainTabVisible(true);
            }
        }

        // The flag defaults to true, so the first creation shows both tips and then stores false
        // with a synchronous commit. Every later creation hides them.
        if (sharedPreferences.getBoolean("showPersonalHistoryTips", true)) {
            binding.vipIcon.setVisibility(View.VISIBLE);
            binding.scanIcon.setVisibility(View.VISIBLE);
            sharedPreferences.edit().putBoolean("showPersonalHistoryTips", false).commit();
        } else {
            binding.vipIcon.setVisibility(View.GONE);
            binding.scanIcon.setVisibility(View.GONE);
        }

        // Tapping the nickname either shows the network toast or reloads all data; see
        // onLoginClick.
        binding.nicknameText.setOnClickListener(view -> onLoginClick(view));

        viewModel.supremeInfos.observe(this, list -> updateSupremeOwnInfo(list));
        // A pull on mainScroll removes any pending tick. Release posts a new tick, and that tick
        // advances the flipper only when it has more than one card.
        binding.mainScroll.setScrollCallBack(new CustomScrollView.ScrollCallBack() {
            @Override
            public void onPullingChanged(boolean isPulling) {
                if(isPulling) {
                    handler.removeCallbacks(flipperRunnable);
                } else {
                    //重新开始轮播
                    handler.postDelayed(flipperRunnable, 3000);
                }
            }
        });
        // Any status change on the supreme info request falls back to the single default card
        // when no real cards are cached.
        viewModel.supremeInfosStatus.observe(this, state -> onSupremeFallback(state));

        viewModel.points.observe(this, points -> updatePoints(points));
        viewModel.pointRechargeTips.observe(this, tips -> updateRechargeTips(tips));

        // Each tip has its own close control. levelIcon dismisses vipIcon and remembers it;
        // messageIcon only hides scanIcon.
        binding.levelIcon.setOnClickListener(v -> dismissHistoryTips(v));
        binding.messageIcon.setOnClickListener(v -> onTipsCloseClick(v));
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops flipperRunnable from touching the binding after the
        // fragment is destroyed.
        handler.removeCallbacks(flipperRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads all personal data, including the first resume right after
        // onCreateView.
        refreshData();
    }


    /**
     * Forwards the click to the view model, persists the dismissal so the next onCreateView hides
     * the tips, then hides vipIcon at once. scanIcon is left unchanged.
     */
    private void dismissHistoryTips(View view) {
        viewModel.onGameReportClick(view);
        sharedPreferences.edit().putBoolean("showPersonalHistoryTips", false).commit();
        binding.vipIcon.setVisibility(View.GONE);
    }

    private void updateRechargeTips(PointRechargeTips tips) {
        //充值功能对用户是否开放。
        if (tips != null && tips.isOpen == 1) {
            binding.headerInclude.rechargeLayout.setVisibility(View.VISIBLE);
            binding.footerInclude.rechargeLayout.setVisibility(View.VISIBLE);
        } else {
            binding.headerInclude.rechargeLayout.setVisibility(View.GONE);
            binding.footerInclude.rechargeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null value hides both points areas. Otherwise both show the Long in decimal, so 1200
     * becomes "1200".
     */
    private void updatePoints(Long points) {
        Timber.d("points = %s", points);
        if (points != null) {
            //空的话。不显示积分区域。
            binding.headerInclude.pointsLayout.setVisibility(View.VISIBLE);
            binding.headerInclude.pointsText.setText(points.toString());

            binding.footerInclude.pointsLayout.setVisibility(View.VISIBLE);
            binding.footerInclude.pointsText.setText(points.toString());
        } else {
            binding.headerInclude.pointsLayout.setVisibility(View.GONE);
            binding.footerInclude.pointsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The state value is not inspected. Any status emission while no real cards are cached shows
     * the default card.
     */
    private void onSupremeFallback(ApiResponse.ResponseState state) {
        //没有资源位展示默认资源位。
        if (supremeOwnInfos == null || supremeOwnInfos.isEmpty()) {
            showDefaultSupremeCard();
        }
    }

    /**
     * Builds a single hard-coded card from the flipper item layout, with the card icon set as
     * background instead of being loaded through Glide.
     */
    private void showDefaultSupremeCard() {
        List<View> views = new ArrayList<>();
        //专属资源位
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_personal_supreme_flipper, null);
        TextView tv = view.findViewById(R.id.personal_supreme_title);
        tv.setText("至尊会员");
        tv = view.findViewById(R.id.personal_supreme_subtitle);
        tv.setText("免费尊享四大顶级特权");
        ImageView v = view.findViewById(R.id.personal_supreme_icon);
        v.setBackground(getResources().getDrawable(R.mipmap.personal_supreme_card_icon));
        views.add(view);

        binding.noticeFlipper.setViewList(views);
        // The real cards are no longer shown, so the next list rebuilds them even if unchanged.
        supremeOwnInfos = null;
        //轮播不显示。
        handler.removeCallbacks(flipperRunnable);

    }

    /**
     * A null or empty list shows the default card. A list of the same size as the cached one is
     * compared index by index on title, subTitle and imageUrl. A field counts as changed only when
     * the new value is non-null and not equal to the old one. For example, old [A,B] and new
     * [A,B'] where B' has a new title is rebuilt, while any size change is always rebuilt.
     */
    private void updateSupremeOwnInfo(List<SupremeOwnInfo> ownInfos) {
        //优先处理空数据。

        if (ownInfos == null || ownInfos.size() == 0) {
            Timber.d("gogo supremeOwnInfoLiveData");
            showDefaultSupremeCard();
            return;
        }

        boolean isSame = this.supremeOwnInfos != null && this.supremeOwnInfos.size() == ownInfos.size();
        if (isSame) {
            //长度相同的情况下，挨个判断每条对应的值有没有改变。
            for (int i = 0; i < ownInfos.size(); i++) {
                if ((ownInfos.get(i).title != null && !ownInfos.get(i).title.equals(supremeOwnInfos.get(i).title)) || (ownInfos.get(i).subTitle != null && !ownInfos.get(i).subTitle.equals(supremeOwnInfos.get(i).subTitle)) || (ownInfos.get(i).imageUrl != null && !ownInfos.get(i).imageUrl.equals(supremeOwnInfos.get(i).imageUrl))) {
                    isSame = false;
                    break;
                }
            }
        }
        if (isSame) {
            Timber.d("supremeOwnInfo is same");
            return;
        }

        // Cached before the views are built, so the next emission is compared against this list.
        this.supremeOwnInfos = ownInfos;

        if(ownInfos != null && ownInfos.size() > 0) {
            List<View> views = new ArrayList<>();
            // One options object is shared by all cards: card-icon placeholder, center crop, then
            // 3 dp corners on all four corners.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.placeholder(R.mipmap.personal_supreme_card_icon)
                    .centerCrop()
                    .transform(new CornerTransform(DimenUtils.dpToPx(3), CornerTransform.CornerType.ALL));


            for (SupremeOwnInfo ownInfo : ownInfos) {
                Timber.d("supremeOwnInfo = %s", ownInfo.imageUrl);
                //专属资源位
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_personal_supreme_flipper, null);
                TextView tv = view.findViewById(R.id.personal_supreme_title);
                tv.setText(ownInfo.title);
                tv = view.findViewById(R.id.personal_supreme_subtitle);
                tv.setText(ownInfo.subTitle);
                ImageView v = view.findViewById(R.id.personal_supreme_icon);

                // The application instance is used as the Glide context, so these loads follow the
                // application lifecycle rather than this fragment's.
                RequestManager requestManager = Glide.with(App.getInstance());
                requestManager.applyDefaultRequestOptions(requestOptions);
                requestManager.load(ownInfo.imageUrl).into(v);

                views.add(view);
            }
            binding.noticeFlipper.setViewList(views);

            // A single card is shown statically. Two or more start rotation 3000 ms after the list
            // is set.
            if (views.size() > 1) {
                handler.postDelayed(flipperRunnable, 3000);
            } else {
                handler.removeCallbacks(flipperRunnable);
            }
        }


    }

    /**
     * Sums count over all entries and shows the dot only when the total is positive. Counts 0 and
     * 2 give 2, so the dot shows; a null or empty list hides it.
     */
    private void updateUnconfirmedBadge(List<UnconfirmedAdd> unconfirmedAddList) {
        if (unconfirmedAddList != null && unconfirmedAddList.size() > 0) {
            int count = 0;
            for (UnconfirmedAdd add : unconfirmedAddList) {
                count += add.count;
            }
            if (count > 0) {
                binding.headerInclude.unconfirmedDot.setVisibility(View.VISIBLE);
                binding.footerInclude.unconfirmedDot.setVisibility(View.VISIBLE);
            } else {
                binding.headerInclude.unconfirmedDot.setVisibility(View.GONE);
                binding.footerInclude.unconfirmedDot.setVisibility(View.GONE);
            }
        } else {
            binding.headerInclude.unconfirmedDot.setVisibility(View.GONE);
            binding.footerInclude.unconfirmedDot.setVisibility(View.GONE);
        }
    }

    private void updateCustomService(Dots dots) {
        //需要控制icon 的显示与隐藏。
        if (dots != null && dots.customService == 1) {
            binding.headerInclude.customServiceIcon.setVisibility(View.VISIBLE);
            binding.headerInclude.customServiceLabel.setVisibility(View.VISIBLE);

            binding.footerInclude.customServiceIcon.setVisibility(View.VISIBLE);
            binding.footerInclude.customServiceLabel.setVisibility(View.VISIBLE);
        } else {
            binding.headerInclude.customServiceIcon.setVisibility(View.GONE);
            binding.headerInclude.customServiceLabel.setVisibility(View.GONE);

            binding.footerInclude.customServiceIcon.setVisibility(View.GONE);
            binding.footerInclude.customServiceLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until onCreateView has created the view model. checkLogin runs first to set the
     * layout and isLoggedIn, then each load is requested and its result returns through the
     * matching observer.
     */
    public void refreshData() {
        if (viewModel != null) {
            checkLogin();
            viewModel.loadUserInfo();
            viewModel.loadUserSvip();
            viewModel.loadVipConfig();
            viewModel.loadDots();
            viewModel.loadUnconfirmedAdds();
            viewModel.loadPoints();
            viewModel.loadPointRechargeTips();
        }
    }

    /**
     * Stores the config before recomputing, since updateVipEntries returns early while vipConfig
     * is null.
     */
    private void onVipConfigChanged(VipConfigInfo vipConfigInfo) {
        this.vipConfig = vipConfigInfo;
        updateVipEntries();
    }

    /**
     * superExpireTime is checked before gameExpireTime, so an active super membership takes
     * priority. Both are compared with the server's currentTime, and 0 means unset. With super 0,
     * game 200 and current 100, the ordinary VIP logo shows. A null svip, or neither time still
     * active, falls through and hides serviceIcon.
     */
    private void updateUserSvip(UserSvip svip) {
        if (svip != null) {
            this.userSvip = svip;
            updateVipEntries();
            if (svip.superExpireTime != 0l && svip.superExpireTime > svip.currentTime) {
                binding.serviceIcon.setVisibility(View.VISIBLE);
                binding.serviceIcon.setBackground(getResources().getDrawable(R.mipmap.personal_big_vip_logo));
                return;
            } else if (svip.gameExpireTime != 0l && svip.gameExpireTime > svip.currentTime) {
                binding.serviceIcon.setVisibility(View.VISIBLE);
                binding.serviceIcon.setBackground(getResources().getDrawable(R.mipmap.personal_vip_logo));
                return;
            }
        } else {
            this.userSvip = null;
            updateVipEntries();
        }
        binding.serviceIcon.setVisibility(View.GONE);
    }

    /**
     * A null UserInfo changes nothing. Otherwise the server's supremeMember value picks the
     * layout, is persisted for the next onCreateView, and for supreme users triggers loading of
     * the supreme cards.
     */
    private void updateUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            binding.orderLayout.setVisibility(View.GONE);
            //先确认当前的用户是否为至尊用户，如果是，那么显示至尊展开我，否则显示拉下的我。
            if (userInfo.supremeMember) {
                //展开我显示。
                binding.noticeScroll.setVisibility(View.GONE);
                binding.mainScroll.setVisibility(View.VISIBLE);
                //至尊用户使用的等级标志。
                VipLevelViews.setVipLevel(userInfo.level, binding.bellIcon, null);
                isSupremeUser = true;
                sharedPreferences.edit().putBoolean("isSupremeUser", true).commit();
                setMainTabVisible(false);
                //拉取至尊专属资源位，
                viewModel.loadSupremeInfos();

            } else {
                //拉下的我显示。
                binding.noticeScroll.setVisibility(View.VISIBLE);
                binding.mainScroll.setVisibility(View.GONE);

                VipLevelViews.setVipLevel(userInfo.level, binding.avatarView, null);
                isSupremeUser = false;
                sharedPreferences.edit().putBoolean("isSupremeUser", false).commit();
                setMainTabVisible(true);
            }

            binding.setUserInfo(userInfo);
            binding.headerInclude.setUserInfo(userInfo);
            binding.footerInclude.setUserInfo(userInfo);
            VipLevelViews.setPrivilegeText(userInfo.level, binding.headerInclude.privilegeText);
            updateVipEntries();

            // Crash-report user params are set only on the first non-null user info for this
            // instance.
            if (!crashUserReported) {
                AndroidCrashHandler crashHandler = AndroidCrashHandler.getInstance();
                crashHandler.putParam("uid", String.valueOf(userInfo.id));
                crashHandler.putParam("username", String.valueOf(userInfo.nickName));
                crashUserReported = true;
            }
            // Persists the user info to the same preferences this fragment reads at creation.
            UserInfoPrefs.save(userInfo, sharedPreferences);

            // Nothing in this block runs when userIcon is null, so the previous frame and avatar
            // stay.
            if (userInfo.userIcon != null) {
                //处理头饰。
                if (!TextUtils.isEmpty(userInfo.userIcon.iconFrameUrl)) {
                    binding.walletIcon.setVisibility(View.GONE);
                    binding.giftIcon.setVisibility(View.VISIBLE);

                    binding.helpIcon.setVisibility(View.GONE);
                    binding.shopIcon.setVisibility(View.VISIBLE);

                    if (isSupremeUser) {
                        RequestManager requestManager = Glide.with(this);
                        requestManager.setDefaultRequestOptions(frameIconRequest);
                        requestManager.load(userInfo.userIcon.iconFrameUrl).into(binding.giftIcon);
                    } else {
                        RequestManager requestManager = Glide.with(this);
                        requestManager.setDefaultRequestOptions(frameIconRequest);
                        requestManager.load(userInfo.userIcon.iconFrameUrl).into(binding.shopIcon);
                    }
                } else {
                    binding.walletIcon.setVisibility(View.VISIBLE);
                    binding.giftIcon.setVisibility(View.INVISIBLE);

                    binding.helpIcon.setVisibility(View.VISIBLE);
                    binding.shopIcon.setVisibility(View.INVISIBLE);
                }

                //处理头像
                if (!TextUtils.isEmpty(userInfo.userIcon.iconUrl)) {
                    if (!isSupremeUser) {
                        RequestManager requestManager = Glide.with(this);
                        requestManager.applyDefaultRequestOptions(headIconRequest);
                        requestManager.load(userInfo.userIcon.iconUrl).into(binding.rankIcon);
                    } else {
                        RequestManager requestManager = Glide.with(this);
                        requestManager.applyDefaultRequestOptions(headIconRequest);
                        requestManager.load(userInfo.userIcon.iconUrl).into(binding.couponIcon);
                    }
                } else {
                    if (!isSupremeUser) {
                        RequestManager requestManager = Glide.with(this);
                        requestManager.applyDefaultRequestOptions(headIconRequest);
                        requestManager.load(getResources().getDrawable(R.mipmap.head_default_icon)).into(binding.rankIcon);
                    } else {
                        RequestManager requestManager = Glide.with(this);
                        requestManager.applyDefaultRequestOptions(headIconRequest);
                        requestManager.load(getResources().getDrawable(R.mipmap.head_default_icon)).into(binding.couponIcon);
                    }
                }
            }
        }
    }

    /**
     * Assumes the host activity is MainActivity, or the cast throws. A null activity, before
     * attach or after detach, skips the call.
     */
    private void setMainTabVisible(boolean show) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setPersonalStatusBar(show);
        }
    }

    /**
     * Returns without changes until a config has arrived. entryValid other than 1 hides the entry
     * in both layouts. Logged-out users see fixed texts. Logged-in users see tipMsgList[0] and [1]
     * only when the array has at least two elements; otherwise the current texts are left as they
     * are.
     */
    private void updateVipEntries() {
        if (vipConfig == null) {
            return;
        }
        if (vipConfig.entryValid != 1) {
            binding.headerInclude.vipEntryLayout.setVisibility(View.GONE);
            binding.headerInclude.vipEntryDivider.setVisibility(View.GONE);
            binding.footerInclude.vipEntryLayout.setVisibility(View.GONE);
            binding.footerInclude.vipEntryDivider.setVisibility(View.GONE);
            return;
        }
        binding.headerInclude.vipEntryLayout.setVisibility(View.VISIBLE);
        binding.headerInclude.vipEntryDivider.setVisibility(View.VISIBLE);
        binding.footerInclude.vipEntryLayout.setVisibility(View.VISIBLE);
        binding.footerInclude.vipEntryDivider.setVisibility(View.VISIBLE);
        if (!isLoggedIn) {
            binding.headerInclude.vipTitleText.setText("独家游戏特权");
            binding.headerInclude.vipSubtitleText.setText("30余款网易游戏可用");
            binding.footerInclude.vipTitleText.setText("独家游戏特权");
            binding.footerInclude.vipSubtitleText.setText("30余款网易游戏可用");
            return;
        }
        if (userSvip != null && userSvip.tipMsgList != null && userSvip.tipMsgList.length >= 2) {
            binding.headerInclude.vipTitleText.setText(userSvip.tipMsgList[0]);
            binding.headerInclude.vipSubtitleText.setText(userSvip.tipMsgList[1]);
            binding.footerInclude.vipTitleText.setText(userSvip.tipMsgList[0]);
            binding.footerInclude.vipSubtitleText.setText(userSvip.tipMsgList[1]);
        }
    }


    /**
     * Skips when called before injection or before onCreateView. A missing "plus_sessionId" reads
     * as "-1", which counts as logged out. That forces the ordinary layout scrolled to the top and
     * hides both loggedInLayouts. A logged-in session picks the layout by isSupremeUser and shows
     * loggedInLayout only in that layout.
     */
    public void checkLogin() {
        if (viewModel == null || sharedPreferences == null) {
            Timber.d("personalViewModel not init");
            return;
        }

        String sessionId = sharedPreferences.getString("plus_sessionId", "-1");
        Timber.d("checkLogin %s", sessionId);
        if ("-1".equals(sessionId)) {
            binding.noticeScroll.setVisibility(View.VISIBLE);
            binding.mainScroll.setVisibility(View.GONE);
            binding.statsLayout.setVisibility(View.GONE);
            binding.bannerLayout.setVisibility(View.VISIBLE);
            binding.setLoggedIn(false);
            binding.headerInclude.loggedInLayout.setVisibility(View.GONE);
            binding.footerInclude.loggedInLayout.setVisibility(View.GONE);
            binding.noticeScroll.scrollTo(0, 0);
            isLoggedIn = false;

            //通用用户。
            setMainTabVisible(true);
        } else {
            binding.bannerLayout.setVisibility(View.GONE);
            binding.statsLayout.setVisibility(View.VISIBLE);
            binding.setLoggedIn(true);
            if (isSupremeUser) {
                binding.noticeScroll.setVisibility(View.GONE);
                binding.mainScroll.setVisibility(View.VISIBLE);
                binding.footerInclude.loggedInLayout.setVisibility(View.VISIBLE);
            } else {
                binding.noticeScroll.setVisibility(View.VISIBLE);
                binding.mainScroll.setVisibility(View.GONE);
                binding.headerInclude.loggedInLayout.setVisibility(View.VISIBLE);
            }

            isLoggedIn = true;
        }
    }

    /**
     * Offline taps only show the network error toast; otherwise the same full reload as onResume
     * runs.
     */
    private void onLoginClick(View view) {
        //查看当前网络状态，决定是展示报错页面（没有网络）还是正常页面（有网络）
        if (CommonUtils.getNetworkType(getContext()) == 0) {
            //没有网络。
            CommonUtils.showNetworkErrorToast(getContext());
        } else {//有网络
            refreshData();
        }
    }


    /**
     * Unlike dismissHistoryTips, this stores no preference, so scanIcon can reappear only through
     * the first-show path in onCreateView.
     */
    private void onTipsCloseClick(View v) {
        viewModel.onGameReportClick(v);
        binding.scanIcon.setVisibility(View.GONE);
    }
}
