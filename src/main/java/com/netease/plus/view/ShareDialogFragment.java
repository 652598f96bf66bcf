/*
 * Bottom share sheet that renders one card layout chosen by mode and sends it through SdkMgr's
 * ntShare when a channel button is tapped. Callers take the single cached fragment from
 * getInstance, chain setters, then call show; the setters must run before onViewCreated, because
 * the bind methods read the fields there. On a tap, shareToChannel dismisses the sheet and checks
 * the ShareInfo, the installed app and SdkMgr. It then attaches the captured card bitmap, a cached
 * JPEG path or a downloaded image. Last it shares, uploads a "ShareAction" log and calls the
 * callback. LOCK and addPending guard show against adding the fragment twice.
 */
package com.netease.plus.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.google.gson.JsonObject;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.ShareDialogBinding;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.LogReporter2;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Static monitor that guards addPending in show and onAttach.
     */
    private static final Object LOCK = new Object();

    /**
     * Mode values are compared with == against mode. MODE_PANEL (0) is the default: onViewCreated
     * shows no card for it, only the buttons.
     */
    public static int MODE_PANEL = 0;
    public static int MODE_PROFILE = 1;
    public static int MODE_PRIZE = 2;
    public static int MODE_SCORE = 4;
    public static int MODE_HONOR = 5;
    public static int MODE_BENEFIT = 6;
    public static int MODE_IMAGE = 7;
    public static int MODE_BITMAP = 8;

    /**
     * The one fragment handed out by getInstance. Its fields are never reset, so a value set for
     * one share stays for the next unless a setter overwrites it.
     */
    private static volatile ShareDialogFragment instance;
    /**
     * Filled once in getInstance. bindProfileView reads nickName, iconUrl and frameUrl from here
     * instead of from setter fields.
     */
    private static SharedPreferences prefs;

    private ShareDialogBinding binding;


    private String userName;
    private String schoolName;
    private String subtitle;

    private String donateSchool;
    private int donateCount;
    private String donateDate;
    private String medalName;
    private String slogan;
    private int pointCount;
    private String thumbUrl;
    private String avatarUrl;
    private String frameUrl;
    private String prizeImageUrl;
    private int schoolCount;

    private int benefitStatus;

    /**
     * Circle crop with the default head icon as placeholder. It is applied as default options on
     * the fragment's RequestManager for avatar loads.
     */
    private RequestOptions avatarOptions = RequestOptions.circleCropTransform().placeholder(R.mipmap.head_default_icon);
    private RequestOptions frameOptions = new RequestOptions();

    private String badgeUrl;
    private ShareInfo shareInfo;

    private int mode = 0;

    /**
     * True from the add transaction's commit until onAttach. During that window isAdded() is still
     * false, so this flag alone stops a second show from adding again.
     */
    private boolean addPending = false;

    /**
     * Logged as share_type. The value "url" also adds the ShareInfo link as share_url.
     */
    private String extraData = "";
    /**
     * Read by MODE_BITMAP, which displays it, and by MODE_IMAGE, which only captures it when
     * sharing.
     */
    private String base64Image;
    private ShareCallback callback;

    /**
     * Stats API passed to LogReporter2 uploads. Each getInstance call replaces it.
     */
    private static ApiService statsSource;

    /**
     * Uses the external cache when external storage is mounted, otherwise the internal cache.
     * Returns that directory plus "/share/", or "" when the directory is null; callers treat "" as
     * failure.
     */
    public static String getShareCacheDir() {
        File cacheDir = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) ?
                App.getInstance().getExternalCacheDir()
                : App.getInstance().getCacheDir();
        String cacheFile;
        if (cacheDir != null) {
            cacheFile = cacheDir.getAbsolutePath() + "/share/";
        } else {
            cacheFile = "";
            Timber.e("cacheFile is null");
        }
        return cacheFile;
    }

    private void onWeixinTimelineClick(View view) {
        // Channel 102, logged as weixin_timeline.
        shareToChannel(102);
    }

    /**
     * An empty or undecodable base64Image leaves the image layout visible with no bitmap set.
     */
    private void bindImageView() {
        binding.imageLayout.setVisibility(View.VISIBLE);
        Bitmap image = decodeBase64Image();
        if (image != null) {
            binding.sharedImage.setImageBitmap(image);
        }
    }

    /**
     * Card for MODE_SCORE. The QR code loads through the application context, so that request is
     * not tied to this fragment's lifecycle; the avatar and frame load through the fragment.
     */
    private void bindDonateView() {
        binding.donateLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(thumbUrl)) {
            RequestOptions requestOptions =new RequestOptions();
            requestOptions.centerCrop();
            RequestManager requestManager = Glide.with(App.getInstance());
            requestManager.load(thumbUrl).apply(requestOptions).into(binding.donateQrCode);
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            RequestManager requestManager = Glide.with(this);
            // Default options set here stay on the fragment's RequestManager, so later loads
            // through Glide.with(this) start from them.
            requestManager.applyDefaultRequestOptions(avatarOptions);
            requestManager.load(avatarUrl).into(binding.donateAvatar);
        } else {
            RequestManager requestManager = Glide.with(this);
            requestManager.applyDefaultRequestOptions(avatarOptions);
            // With no avatar URL, the bundled head icon is loaded through the same request, so the
            // circle crop still applies.
            requestManager.load(getContext().getResources().getDrawable(R.mipmap.head_default_icon)).into(binding.donateAvatar);

        }
        // Exactly one of the custom frame and the default frame is left visible.
        if (!TextUtils.isEmpty(frameUrl)) {
            binding.donateDefaultFrame.setVisibility(View.GONE);
            binding.donateFrame.setVisibility(View.VISIBLE);
            RequestManager requestManager = Glide.with(this);
            requestManager.applyDefaultRequestOptions(frameOptions);
            requestManager.load(frameUrl).into(binding.donateFrame);
        } else {
            binding.donateDefaultFrame.setVisibility(View.VISIBLE);
            binding.donateFrame.setVisibility(View.GONE);
        }

        // For example, pointCount 30 puts 30 into the summary sentence and into donatePointText;
        // donateCount fills its own text view.
        StringBuffer donateText = new StringBuffer();
        donateText.append("我已累积捐助").append(pointCount).append("知识点");
        binding.donateSummaryText.setText(donateText.toString());
        binding.donateCountText.setText(String.valueOf(donateCount));
        binding.donatePointText.setText(String.valueOf(pointCount));
    }

    private void onQqClick(View view) {
        shareToChannel(105);
    }
    /**
     * Card for MODE_HONOR, built the same way as the donate card plus a badge image. StringBuffer
     * appends a null donateSchool, donateDate or medalName as the text "null".
     */
    private void bindHonorView() {
        binding.honorLayout.setVisibility(View.VISIBLE);


        if (!TextUtils.isEmpty(thumbUrl)) {
            RequestOptions requestOptions =new RequestOptions();
            requestOptions.centerCrop();
            RequestManager requestManager = Glide.with(App.getInstance());
            requestManager.load(thumbUrl).apply(requestOptions).into(binding.honorQrCode);
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            RequestManager requestManager = Glide.with(this);
            requestManager.applyDefaultRequestOptions(avatarOptions);
            requestManager.load(avatarUrl).into(binding.honorAvatar);
        } else {
            RequestManager requestManager = Glide.with(this);
            requestManager.applyDefaultRequestOptions(avatarOptions);
            requestManager.load(getContext().getResources().getDrawable(R.mipmap.head_default_icon)).into(binding.honorAvatar);

        }
        if (!TextUtils.isEmpty(frameUrl)) {
            binding.honorDefaultFrame.setVisibility(View.GONE);
            binding.honorFrame.setVisibility(View.VISIBLE);
            RequestManager requestManager = Glide.with(this);
            requestManager.applyDefaultRequestOptions(frameOptions);
            requestManager.load(frameUrl).into(binding.honorFrame);
        } else {
            binding.honorDefaultFrame.setVisibility(View.VISIBLE);
            binding.honorFrame.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(badgeUrl)) {
            RequestOptions requestOptions =new RequestOptions();
            requestOptions.centerCrop();
            RequestManager requestManager = Glide.with(App.getInstance());
            requestManager.load(badgeUrl).apply(requestOptions).into(binding.honorBadge);
        }
        StringBuffer timeText = new StringBuffer();
        timeText.append(donateSchool)
                .append("于")
                .append(donateDate);
        binding.honorTimeText.setText(timeText.toString());

        StringBuffer reasonText = new StringBuffer();
        reasonText.append("获得【")
                .append(medalName)
                .append("】勋章");

        binding.honorMedalText.setText(reasonText);
        binding.honorSloganText.setText(slogan);

    }
    /**
     * Card for MODE_BENEFIT. benefitStatus 1 to 6 picks the status background; any other value
     * leaves the layout's current background.
     */
    private void bindBenefitView() {
        binding.benefitLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(thumbUrl)) {
            RequestOptions requestOptions =new RequestOptions();
            requestOptions.centerCrop();
            RequestManager requestManager = Glide.with(App.getInstance());
            requestManager.load(thumbUrl).apply(requestOptions).into(binding.benefitQrCode);
        }
        // For example, schoolCount 3 puts 3 into the middle of the sentence.
        binding.benefitSchoolText.setText("已累计捐助"+ schoolCount +"学校助学计划");
        switch (benefitStatus) {
            case 1:
                binding.benefitStatusLayout.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.share_benefit_status_normal));
                break;
            case 2:
                binding.benefitStatusLayout.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.share_benefit_status_happy));
                break;
            case 3:
                binding.benefitStatusLayout.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.share_benefit_status_sad));
                break;
            case 4:
                binding.benefitStatusLayout.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.share_benefit_status_sleep));
                break;
            case 5:
                binding.benefitStatusLayout.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.share_benefit_status_game));
                break;
            case 6:
                binding.benefitStatusLayout.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.share_benefit_status_play));
                break;

        }

    }

    /**
     * Card for MODE_PRIZE. The prize image is centre-cropped and passed through
     * CornerTransform(9.0F, ALL); both loads use the application context.
     */
    private void bindPrizeView() {
        binding.prizeLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(prizeImageUrl)) {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            CornerTransform cornerTransform = new CornerTransform(9.0F, CornerTransform.CornerType.ALL);
            requestOptions.transform(cornerTransform);
            RequestManager requestManager = Glide.with(App.getInstance());
            requestManager.load(prizeImageUrl).apply(requestOptions).into(binding.prizeImage);
        }

        if (!TextUtils.isEmpty(thumbUrl)) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            RequestManager requestManager = Glide.with(App.getInstance());
            requestManager.load(thumbUrl).apply(requestOptions).into(binding.prizeQrCode);
        }
    }

    /**
     * Card for MODE_PROFILE. Nickname, avatar and frame come from prefs, while the user name,
     * school and subtitle come from setters, with null shown as "".
     */
    private void bindProfileView() {
        binding.profileLayout.setVisibility(View.VISIBLE);

        binding.profileNickNameText.setText(prefs.getString("nickName", ""));
        binding.profileUserNameText.setText(userName == null ? "" : userName);
        binding.profileSchoolText.setText(schoolName == null ? "" : schoolName);
        binding.profileSubtitleText.setText(subtitle == null ? "" : subtitle);

        String iconUrl = prefs.getString("iconUrl", "");
        if (!TextUtils.isEmpty(iconUrl)) {
            RequestManager requestManager = Glide.with(this);
            requestManager.applyDefaultRequestOptions(avatarOptions);
            requestManager.load(iconUrl).into(binding.profileAvatar);
        } else {
            RequestManager requestManager = Glide.with(this);
            requestManager.applyDefaultRequestOptions(avatarOptions);
            requestManager.load(getContext().getResources().getDrawable(R.mipmap.head_default_icon)).into(binding.profileAvatar);

        }
        String frameUrl = prefs.getString("frameUrl", "");
        Timber.d("gogo iconUrl = %s", iconUrl);
        Timber.d("gogo frameUrl = %s", frameUrl);
        if (!TextUtils.isEmpty(frameUrl)) {
            binding.profileDefaultFrame.setVisibility(View.GONE);
            binding.profileFrame.setVisibility(View.VISIBLE);
            // The frame loads without frameOptions, on the fragment's RequestManager.
            Glide.with(this).load(frameUrl).into(binding.profileFrame);
        } else {
            binding.profileDefaultFrame.setVisibility(View.VISIBLE);
            binding.profileFrame.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(prizeImageUrl)) {
            RequestOptions requestOptions = new RequestOptions();
            // A failed prize image load shows default_share_prize_pic in its place.
            requestOptions.error(R.drawable.default_share_prize_pic);
            requestOptions.centerCrop();
            CornerTransform cornerTransform = new CornerTransform(10.0F, CornerTransform.CornerType.ALL);
            requestOptions.transform(cornerTransform);
            RequestManager requestManager = Glide.with(App.getInstance());
            requestManager.load(prizeImageUrl).apply(requestOptions).into(binding.profilePrizeImage);
        }

        if(!TextUtils.isEmpty(this.thumbUrl)){
            RequestOptions requestOptions =new RequestOptions();
            requestOptions.centerCrop();
            RequestManager requestManager = Glide.with(App.getInstance());
            requestManager.load(this.thumbUrl).apply(requestOptions).into(binding.profileQrCode);
        }else {
            // With no thumbUrl, a bundled download QR code is set as the view's background.
            binding.profileQrCode.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.qrcode_download));
        }
    }

    /**
     * Registers a share listener on SdkMgr with argument 1. show is captured, so the toast appears
     * on every finished share only if show was true at registration. Does nothing when SdkMgr has
     * no instance.
     */
    public static void setShareSuccessToast(boolean show){
        if (SdkMgr.getInst() == null) {
            return;
        }
        SdkMgr.getInst().setShareListener(new OnShareListener() {
            @Override
            public void onShareFinished(boolean b) {
                Timber.d("show = %s", show);
                if(show) {
                    Toast.makeText(App.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1);

    }


    private void onWeixinFriendClick(View view) {
        shareToChannel(101);
    }

    private void onWeiboClick(View view) {
        shareToChannel(100);
    }

    private void onQzoneClick(View view) {
        shareToChannel(106);
    }
    private void onCloseClick(View view) {
        dismissIfAdded();
    }

    /**
     * Maps channels to an app package: 101 and 102 share one package, 105 and 106 another, and 100
     * a third. It toasts only when that package is missing. Any other channel returns false
     * without a toast, so shareToChannel stops on unknown codes.
     */
    public static boolean isChannelInstalled(int channel) {
        boolean isInstalled = false;
        String msg = "";
        if (channel == 101 ||
                channel == 102) {
            msg = "尚未安装微信应用，分享失败";
            isInstalled = CommonUtils.isPackageInstalled("com.tencent.mm");
        } else if (channel == 105 || channel == 106) {
            msg = "尚未安装QQ客户端，分享失败";
            isInstalled = CommonUtils.isPackageInstalled("com.tencent.mobileqq");
        } else if (channel == 100) {
            msg = "尚未安装微博应用，分享失败";
            isInstalled = CommonUtils.isPackageInstalled("com.sina.weibo");
        } else {
            return isInstalled;
        }
        if (!isInstalled) {
            Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
        return isInstalled;
    }

    public ShareDialogFragment() {

    }

    /**
     * Returns null when the string is empty, or when BitmapFactory cannot decode the bytes.
     * android.util.Base64 throws IllegalArgumentException on malformed input.
     */
    private Bitmap decodeBase64Image() {
        Timber.d("getBitmapByBasicCode ");
        if (!TextUtils.isEmpty(base64Image)) {
            byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
            Timber.d("bytes = " + bytes.length);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    /**
     * Picks the card for the current mode. MODE_IMAGE and MODE_BITMAP decode base64Image again
     * instead of capturing a view; MODE_PANEL yields null.
     */
    private Bitmap captureShareView() {
        if(mode == MODE_PRIZE) {
            return captureScrollView(binding.prizeLayout);
        } else if (mode == MODE_PROFILE) {
            return captureScrollView(binding.profileLayout);
        } else if (mode == MODE_BENEFIT) {
            return captureScrollView(binding.benefitLayout);
        } else if(mode == MODE_SCORE) {
            return captureScrollView(binding.donateLayout);
        } else if(mode == MODE_HONOR) {
            return captureScrollView(binding.honorLayout);
        } else if(mode == MODE_IMAGE || mode == MODE_BITMAP) {
            return decodeBase64Image();
        }
        return null;
    }

    /**
     * Height is the sum of the children's heights, so content scrolled out of view is drawn too.
     * For example, width 1080 and one child 1800 tall give a 1080 x 1800 ARGB_8888 bitmap of
     * 7,776,000 bytes. Returns null when width or height is 0, as before layout.
     */
    private Bitmap captureScrollView(ScrollView scrollView) {
        Bitmap bitmap = null;
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        if (h != 0 && scrollView.getWidth() != 0) {
            bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Creates the shared instance lazily and opens the "plus-app" preferences once. statsSource is
     * replaced on every call.
     */
    public static ShareDialogFragment getInstance(ApiService statsApi) {
       if (instance == null) {
            instance = new ShareDialogFragment();
        }
        if (prefs == null) {
            prefs = App.getInstance().getSharedPreferences("plus-app", Context.MODE_PRIVATE);
        }
        statsSource = statsApi;
        return instance;
    }

    public interface ShareCallback {
        void onShared();
    }

    /**
     * Every file in the share directory is deleted first, so only the newest image is kept. The
     * file is named by the current millisecond and written as quality-100 JPEG. Returns its path,
     * or null when the directory is "", the bitmap is null or any step throws.
     */
    public static String saveBitmapToCache(Bitmap bitmap) {
        Timber.d("share %s", bitmap);
        String cacheFile = getShareCacheDir();
        if (TextUtils.isEmpty(cacheFile) || bitmap == null) {
            Timber.d("parentUrl is null");
            return null;
        }
        String result = null;
        try {
            File parentDir = new File(cacheFile);
            if (parentDir.isDirectory()) {
                File[] files = parentDir.listFiles();
                for (int fileCounter = 0; fileCounter < files.length; fileCounter++) {
                    files[fileCounter].delete();
                    Timber.d("share delete");
                }
            }

            File im = new File(cacheFile + System.currentTimeMillis() + ".jpg");
            if (!im.exists()) {
                // mkdir creates only the share folder itself; its parent is the cache directory
                // returned earlier.
                im.getParentFile().mkdir();
                im.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(im);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            result = im.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d(e.getMessage());
        }
        return result;
    }

    

    public ShareDialogFragment setCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    public ShareDialogFragment setBenefitStatus(int benefitStatus) {
        this.benefitStatus = benefitStatus;
        return this;
    }
    public ShareDialogFragment setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ShareDialogFragment setDonateSchool(String donateSchool) {
        this.donateSchool = donateSchool;
        return this;
    }

    /**
     * Dismisses only while the fragment is added, so calls on a detached instance do nothing.
     */
    public void dismissIfAdded() {
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * The sheet is dismissed before anything else. Any failed check or capture returns early with
     * no share, no log and no callback.
     */
    public void shareToChannel(int shareChannel) {
        dismissIfAdded();
        Timber.d("shareChannel %s", shareChannel);
        if (shareInfo == null) {
            Timber.d("please set shareInfo");
            return;
        } else if (!isChannelInstalled(shareChannel)) {
            Timber.d("no install");
            return;
        }

        if (SdkMgr.getInst() == null) {
            Timber.d("SdkMgr is null");
            return;
        }
        // Unknown channels never get here, because isChannelInstalled already returned false for
        // them; the label is only for the log.
        String shareChannelLog = "";
        switch (shareChannel) {
            case 101:
                shareChannelLog = "weixin_friend";
                break;
            case 102:
                shareChannelLog = "weixin_timeline";
                break;
            case 100:
                shareChannelLog = "weibo";
                break;
            case 105:
                shareChannelLog = "QQ";
                break;
            case 106:
                shareChannelLog = "Qzone";
                break;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("share_type", extraData);
        jsonObject.addProperty("share_channel", shareChannelLog);
        if("url".equals(extraData) && this.shareInfo != null) {
            jsonObject.addProperty("share_url", this.shareInfo.getLink());
        }
        // Card and image modes attach their own picture. A null capture or a failed save ends the
        // method here.
        if (mode == MODE_PROFILE ||
                mode == MODE_PRIZE ||
                mode == MODE_HONOR ||
                mode == MODE_SCORE ||
                mode == MODE_BENEFIT ||
                mode == MODE_IMAGE ||
                mode == MODE_BITMAP) {
            // QQ and Qzone take a saved image file instead of a bitmap
            if (shareChannel == 105 ||
                    shareChannel == 106
            ) {
                Bitmap bitmap = captureShareView();
                // Checks the cache directory before writing; saveBitmapToCache repeats the same
                // check itself.
                String uri = getShareCacheDir();
                if (TextUtils.isEmpty(uri) || bitmap == null) {
                    Timber.d("parentUrl is null");
                    return;
                }
                uri = saveBitmapToCache(bitmap);
                if (TextUtils.isEmpty(uri)) {
                    Timber.d("uri is null");
                    return;
                }
                Timber.d("share uri = %s", uri);
                shareInfo.setImage(uri);
            } else {
                Bitmap bitmap = captureShareView();
                if (bitmap == null) {
                    Timber.d("bitmap is null");
                    return;
                }
                Timber.d("bitmap is not null");
                shareInfo.setShareBitmap(bitmap);
            }
        }

        // The panel has no card to capture. QQ and Qzone instead get the ShareInfo thumb saved as
        // a file.
        if(mode == MODE_PANEL) {
            if (shareChannel == 105 ||
                    shareChannel == 106 ) {
                String uri = saveBitmapToCache(shareInfo.getShareThumb());
                if (TextUtils.isEmpty(uri)) {
                    Timber.d("uri is null");
                    return;
                }
                Timber.d("share uri = %s", uri);
                shareInfo.setImage(uri);
            }
            // The weibo channel becomes an image share. Text T and link L turn into text "T L"
            // with the link cleared, and this ShareInfo object is changed in place.
            if (shareChannel == 100){
                shareInfo.setType("TYPE_IMAGE");
                shareInfo.setText(shareInfo.getText() + " " + shareInfo.getLink());
                shareInfo.setLink(null);
                shareInfo.setShareChannel(shareChannel);

                // With no prize image URL, the bundled app icon is shared right away. If the icon
                // cannot be decoded, the method returns without sharing.
                if(TextUtils.isEmpty(prizeImageUrl)) {
                    Timber.d("shareImageUrl is null");
                    Bitmap bitmapAppIcon = CommonUtils.decodeBitmap(R.mipmap.app_icon);
                    if (bitmapAppIcon != null) {

                        shareInfo.setShareBitmap(bitmapAppIcon);
                        SdkMgr.getInst().ntShare(shareInfo);

                        LogReporter2.uploadClickLog(statsSource, "ShareAction", jsonObject);
                        if (callback != null) {
                            callback.onShared();
                        }
                    }
                    return;
                }

                // Loads the prize image as a bitmap through the application context. The share,
                // log and callback then run in onResourceReady, after this method has returned; if
                // the load fails, none of them run.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(App.getInstance()).asBitmap();
                requestBuilder.load(prizeImageUrl);
                requestBuilder.into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> t) {
                                if (resource == null) {
                                    Timber.d("share thumb is null");
                                    return;
                                }
                                shareInfo.setShareBitmap(resource);
                                SdkMgr.getInst().ntShare(shareInfo);

                                LogReporter2.uploadClickLog(statsSource, "ShareAction", jsonObject);
                                if (callback != null) {
                                    callback.onShared();
                                }
                            }
                        });
                return;
            }
        }

        // Common end for every case not handled above: stamp the channel, share, upload the log,
        // then notify the callback.
        shareInfo.setShareChannel(shareChannel);
        SdkMgr.getInst().ntShare(shareInfo);

        LogReporter2.uploadClickLog(statsSource, "ShareAction", jsonObject);
        if (callback != null) {
            callback.onShared();
        }
    }

    public ShareDialogFragment setSlogan(String slogan) {
        this.slogan = slogan;
        return this;
    }

    public ShareDialogFragment setPointCount(int pointCount) {
        this.pointCount = pointCount;
        return this;
    }

    public ShareDialogFragment setDonateDate(String donateDate) {
        this.donateDate = donateDate;
        return this;
    }

    public ShareDialogFragment setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
        return this;
    }

    public ShareDialogFragment setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public ShareDialogFragment setDonateCount(int donateCount) {
        this.donateCount = donateCount;
        return this;
    }

    

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each button is wired to a handler that passes its channel code to shareToChannel; close
        // only dismisses.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_share,container, false);
        binding.weixinTimelineButton.setOnClickListener(this::onWeixinTimelineClick);
        binding.qqButton.setOnClickListener(this::onQqClick);
        binding.weixinFriendButton.setOnClickListener(this::onWeixinFriendClick);
        binding.weiboButton.setOnClickListener(this::onWeiboClick);
        binding.qzoneButton.setOnClickListener(this::onQzoneClick);
        binding.closeButton.setOnClickListener(this::onCloseClick);
        return binding.getRoot();
    }

    /**
     * Full-width, content-height window anchored to the bottom with a transparent background. The
     * slide animation style is set only in panel mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getDialog() != null) {
            Window window = getDialog().getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity( Gravity.BOTTOM);
            if (mode == MODE_PANEL) {
                window.setWindowAnimations(R.style.animate_share_dialog);
            }
        }
    }

    /**
     * Every card is hidden first, so a reused instance shows only the card for its current mode.
     * MODE_PANEL and MODE_IMAGE leave all cards hidden.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        binding.profileLayout.setVisibility(View.GONE);
        binding.prizeLayout.setVisibility(View.GONE);
        binding.benefitLayout.setVisibility(View.GONE);
        binding.donateLayout.setVisibility(View.GONE);
        binding.honorLayout.setVisibility(View.GONE);
        binding.imageLayout.setVisibility(View.GONE);

        if (mode == MODE_PROFILE) {
            bindProfileView();
        } else if (mode == MODE_PRIZE) {
            bindPrizeView();
        } else if ( mode == MODE_SCORE) {
            bindDonateView();
        } else if ( mode == MODE_HONOR ) {
            bindHonorView();
        } else if ( mode == MODE_BENEFIT) {
            bindBenefitView();
        } else if(mode == MODE_BITMAP) {
            bindImageView();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public ShareDialogFragment setMedalName(String medalName) {
        this.medalName = medalName;
        return this;
    }

    public ShareDialogFragment setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
        return this;
    }

    public ShareDialogFragment setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public ShareDialogFragment setBase64Image(String base64Image) {
        this.base64Image = base64Image;
        return this;
    }

    /**
     * Adds the fragment through its own transaction instead of super.show. commitAllowingStateLoss
     * lets the add go through after state is saved. Exceptions are logged and swallowed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            synchronized (LOCK) {
                if (!isAdded() && !addPending) {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(this, tag);
                    transaction.commitAllowingStateLoss();
                    addPending = true;
                }
            }
        } catch (IllegalStateException e) {
            Timber.d(e.getMessage());
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Attachment ends the pending window, so a later show after dismissal can add the fragment
     * again.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        synchronized (LOCK) {
            addPending = false;
        }
    }

    public ShareDialogFragment setSchoolCount(int schoolCount) {
        this.schoolCount = schoolCount;
        return this;
    }

    public ShareDialogFragment setPrizeImageUrl(String prizeImageUrl) {
        this.prizeImageUrl = prizeImageUrl;
        return this;
    }

    public ShareDialogFragment setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        return this;
    }

    public ShareDialogFragment setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public ShareDialogFragment setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ShareDialogFragment setSchoolName(String schoolName) {
        this.schoolName = schoolName;
        return this;
    }

    public ShareDialogFragment setUserName(String userName) {
        this.userName = userName;
        return this;
    }
}
