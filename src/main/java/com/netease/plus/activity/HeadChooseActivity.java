/*
 * Shows the current avatar and frame, lists system avatars and frames from HeadIconViewModel, and
 * saves a chosen id through uploadIcon or uploadFrame. The lists load only after the user's
 * current icon arrives, so the adapters can mark the current selection. A custom avatar goes
 * through the picker, the crop screen, a token from loadNames via nameLiveData, FileUploader and
 * then uploadCustomIcon; customHeadIconPath carries the cropped file between these steps. Every
 * successful save writes the new URL into the injected preferences and sets RESULT_OK.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.upload.FileUploader;
import app.upload.UploadCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.plus.R;
import com.netease.plus.address.adapter.HeadChooseAdapter;
import com.netease.plus.address.adapter.HeadFrameAdapter;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.databinding.HeadChooseBindingBase;
import com.netease.plus.repository.HeadIconViewModel;
import com.netease.plus.view.HeadIconDialog;
import com.netease.plus.vo.HeadFrame;
import com.netease.plus.vo.HeadFrameReq;
import com.netease.plus.vo.HeadIconCustomReq;
import com.netease.plus.vo.HeadIconReq;
import com.netease.plus.vo.UserIcon;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.FileNotFoundException;

import timber.log.Timber;

/**
 * 头像与头像框：两个页签分别列出系统头像（按分类展开）和头像框，选中后保存；
 * 自定义头像从相册选图（1100），裁剪（CustomHeadActivity，3100，结果 3000），取上传 token 后上传，再设为头像。
 */
public class HeadChooseActivity extends BaseActivity {
    /**
     * Request codes for the picker and crop screens; the crop screen answers with result code 3000
     * rather than RESULT_OK.
     */
    private static final int REQUEST_PICK = 1100;
    private static final int REQUEST_CROP = 3100;

    SharedPreferences prefs;
    ViewModelProvider.Factory viewModelFactory;

    HeadChooseBindingBase binding;
    HeadIconViewModel viewModel;
    private final HeadChooseAdapter iconAdapter = new HeadChooseAdapter();
    private final HeadFrameAdapter frameAdapter = new HeadFrameAdapter();
    private final RequestOptions iconOptions = RequestOptions.circleCropTransform().placeholder(R.mipmap.head_default_icon);
    /**
     * iconId, iconUrl and frame hold the selection the save buttons send; they start as the user's
     * current icon and change as items are tapped.
     */
    private long iconId;
    private String iconUrl;
    private HeadFrame frame;
    /**
     * Set when the crop screen returns and read when the upload token arrives.
     */
    private String customHeadIconPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_head_choose);
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(HeadIconViewModel.class);
        binding.headRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.headRecyclerView.setAdapter(iconAdapter);
        binding.headFrameGridView.setAdapter(frameAdapter);

        binding.headChooseBack.setOnClickListener(v -> finish());
        binding.headChooseTitle.setOnClickListener(v -> showTab(true));
        binding.headFrameChooseTitle.setOnClickListener(v -> showTab(false));
        binding.headChooseCustom.setOnClickListener(v -> showCustomDialog());
        binding.headChooseSave.setOnClickListener(v -> {
            HeadIconReq req = new HeadIconReq();
            req.iconId = iconId;
            viewModel.uploadIcon(req);
        });
        binding.headFrameChooseSave.setOnClickListener(v -> {
            HeadFrameReq req = new HeadFrameReq();
            // -1 is sent when no frame is held; showFrame also treats id -1 as no frame image.
            req.iconFrameId = frame == null ? -1 : frame.id;
            viewModel.uploadFrame(req);
        });

        viewModel.iconSetsLiveData.observe(this, sets -> {
            if (sets != null) {
                // The adapter gets the current iconId to mark the selection; its callback updates
                // both the id to save and the preview.
                iconAdapter.bindData(sets, iconId, (id, url) -> {
                    iconId = id;
                    showIcon(url);
                });
            }
        });
        viewModel.frameListLiveData.observe(this, frames -> {
            if (frames != null) {
                frameAdapter.setFrameData(frame == null ? -1 : frame.id, frames, this::showFrame);
            }
        });
        // Both icon saves store iconUrl under the same key.
        viewModel.iconUploadStatus.observe(this, status -> onSaved(status, "iconUrl", iconUrl));
        viewModel.customIconStatus.observe(this, status -> onSaved(status, "iconUrl", iconUrl));
        viewModel.frameUploadStatus.observe(this, status ->
                onSaved(status, "frameUrl", frame == null ? null : frame.iconFrameUrl));
        viewModel.iconUploadResult.observe(this, this::showMessage);
        viewModel.customIconResult.observe(this, this::showMessage);
        viewModel.frameUploadResult.observe(this, this::showMessage);
        viewModel.nameResult.observe(this, this::showMessage);
        // Only a non-empty token starts the upload; this follows loadNames, which onActivityResult
        // calls after a crop.
        viewModel.nameLiveData.observe(this, token -> {
            if (!TextUtils.isEmpty(token)) {
                uploadCustomHead(token);
            }
        });

        showTab(true);
        // 先取当前头像和头像框，列表按它们标出选中项
        repository.getUserInfo(3).observe(this, response -> {
            // On any other response the lists still load below, only without a current selection
            // to mark.
            if (response.getState().getCode() == 2000000L && response.getData() != null
                    && response.getData().userIcon != null) {
                UserIcon icon = response.getData().userIcon;
                iconId = icon.iconId;
                showIcon(icon.iconUrl);
                // Builds a HeadFrame from the user icon's fields so the current frame goes through
                // the same showFrame path as a tapped one.
                HeadFrame current = new HeadFrame();
                current.id = icon.iconFrameId;
                current.iconFrameUrl = icon.iconFrameUrl;
                current.remark = icon.iconFrameRemark;
                showFrame(current);
            }
            viewModel.loadIconSets();
            viewModel.loadFrames();
        });
    }

    private void showTab(boolean icons) {
        binding.headChooseLayout.setVisibility(icons ? View.VISIBLE : View.GONE);
        binding.headFrameChooseLayout.setVisibility(icons ? View.GONE : View.VISIBLE);
        binding.headChooseTitleLine.setVisibility(icons ? View.VISIBLE : View.INVISIBLE);
        binding.headFrameChooseTitleLine.setVisibility(icons ? View.INVISIBLE : View.VISIBLE);
        // The selected tab's title takes the first color and its underline shows; INVISIBLE rather
        // than GONE keeps the other underline's space, so the titles do not shift.
        binding.headChooseTitleTxt.setTextColor(Color.parseColor(icons ? "#E54C42" : "#333333"));
        binding.headFrameChooseTitleTxt.setTextColor(Color.parseColor(icons ? "#333333" : "#E54C42"));
    }

    private void showIcon(String url) {
        // Also remembers the URL, since onSaved stores iconUrl and shows it again.
        iconUrl = url;
        Glide.with(this).load(url).apply(iconOptions).into(binding.headChooseIcon);
    }

    private void showFrame(HeadFrame chosen) {
        frame = chosen;
        // Id -1 or an empty URL clears the frame image; the remark text is set in both cases.
        if (chosen.id == -1 || TextUtils.isEmpty(chosen.iconFrameUrl)) {
            binding.headChooseFrame.setImageDrawable(null);
        } else {
            Glide.with(this).load(chosen.iconFrameUrl).into(binding.headChooseFrame);
        }
        binding.headChooseFrameDesc.setText(chosen.remark);
    }

    private void showCustomDialog() {
        HeadIconDialog dialog = HeadIconDialog.newInstance();
        dialog.setListener(new HeadIconDialog.HeadIconListener() {
            @Override
            public void onPositive() {
                dialog.dismiss();
                // Picks exactly one image; the result arrives in onActivityResult under
                // REQUEST_PICK.
                Matisse.from(HeadChooseActivity.this).choose(MimeType.ofImage())
                        .countable(false)
                        .maxSelectable(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_PICK);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onNeutral() {
                // Neutral dismisses the dialog and switches back to the system-avatar tab.
                dialog.dismiss();
                showTab(true);
            }
        }).show(getSupportFragmentManager(), "head_icon");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            // The picked URI is read from the "choose_uri" extra and forwarded as the crop
            // screen's "uri" extra.
            Uri photoUri = data.getParcelableExtra("choose_uri");
            if (photoUri != null) {
                Intent intent = new Intent(this, CustomHeadActivity.class);
                intent.putExtra("uri", photoUri);
                startActivityForResult(intent, REQUEST_CROP);
            }
        } else if (requestCode == REQUEST_CROP && resultCode == 3000 && data != null) {
            // Only result code 3000 from the crop screen counts; backing out of cropping leaves no
            // path and starts no upload.
            customHeadIconPath = data.getStringExtra("custom_headIcon_path");
            viewModel.loadNames();
        }
    }

    private void uploadCustomHead(String token) {
        try {
            // FileNotFoundException from starting the upload shows the same failure toast as a
            // failed upload.
            new FileUploader("plus", false).uploadFile(this, token, new File(customHeadIconPath), new UploadCallback() {
                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onFailure(int code, String message) {
                    Timber.d("custom head upload failed: %s %s", code, message);
                    Toast.makeText(HeadChooseActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int code, String url) {
                    // iconUrl is set before the save request, so the customIconStatus observer
                    // stores the uploaded URL.
                    iconUrl = url;
                    HeadIconCustomReq req = new HeadIconCustomReq();
                    req.iconUrl = url;
                    viewModel.uploadCustomIcon(req);
                }
            });
        } catch (FileNotFoundException e) {
            Timber.e(e);
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null status means no result and is ignored. Otherwise the given key and URL are stored,
     * the preview is reloaded from iconUrl, and RESULT_OK is set without finishing, so the user
     * can go on saving.
     */
    private void onSaved(Integer status, String key, String url) {
        if (status == null) {
            return;
        }
        prefs.edit().putString(key, url).apply();
        showIcon(iconUrl);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
    }

    private void showMessage(ApiResponse.ResponseState state) {
        Toast.makeText(this, state.getMsg(), Toast.LENGTH_SHORT).show();
    }
}
