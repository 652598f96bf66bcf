/*
 * Comment composer whose state is the text field, the photos list of URIs and the gif number.
 * showPictures redraws the three thumbnail slots and the enabled state of the buttons from that
 * state after every change. rotateButton opens Matisse to pick one image, flipButton toggles the
 * pager of GifGridFragment pages, and cropButton removes the gif first and otherwise the last
 * photo. send builds a CommentBody when there are no pictures and multipart text fields plus file
 * parts otherwise. It disables saving while the request runs and enables it again on any failure.
 */
package com.netease.plus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.netease.plus.R;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.ActivityPicEditBinding;
import com.netease.plus.fragment.GifGridFragment;
import com.netease.plus.util.InputStreamRequestBody;
import com.netease.plus.vo.CommentBody;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import timber.log.Timber;

/**
 * 发表评论（extra "topicId"）或回复（再带 "replyId"、"nickname"）：文字，加至多 3 张图，其中可有一个 GIF 表情。
 * 无图时提交评论正文，有图时正文和图片一起以 multipart 提交；成功后以结果码 1000 返回。
 */
public class CommentActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1100;
    private static final int MAX_PICTURES = 3;
    /** 每页 8 个 GIF，assets/gif/1.gif 起 */
    private static final int GIFS_PER_PAGE = 8;
    private static final int GIF_PAGES = 2;

    ApiService apiService;

    ActivityPicEditBinding binding;
    /**
     * Boxed so that replyId can be null for a plain comment; topicId is always set, and is 0 when
     * the extra is missing.
     */
    private Integer topicId;
    private Integer replyId;
    private final List<Uri> photos = new ArrayList<>();
    /** 选中的 GIF 编号，0 为没有 */
    private int gif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_comment);
        binding.setLifecycleOwner(this);
        Intent intent = getIntent();
        topicId = intent.getIntExtra("topicId", 0);
        // hasExtra tells a missing reply id apart from 0, keeping null so that reply_id is left
        // out of the multipart fields and the body.
        replyId = intent.hasExtra("replyId") ? intent.getIntExtra("replyId", 0) : null;
        String nickname = intent.getStringExtra("nickname");
        binding.setTitle(TextUtils.isEmpty(nickname) ? "发表评论" : "回复 " + nickname);
        binding.setClickHandler(this::finish);

        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text that is not blank enables saving; send trims again and returns on
                // empty text.
                binding.setSaveEnabled(s.toString().trim().length() > 0);
            }
        });
        binding.picViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int page) {
                // Page p covers gif numbers p*8+1 to (p+1)*8, so page 0 gives 1 to 8 and page 1
                // gives 9 to 16.
                return GifGridFragment.newInstance(page * GIFS_PER_PAGE + 1, (page + 1) * GIFS_PER_PAGE)
                        .setOnItemClickListener((parent, view, position, id) -> {
                            // The grid item id is taken as the gif number, so picking another GIF
                            // replaces the earlier one instead of adding a second.
                            gif = (int) id;
                            binding.picViewPager.setVisibility(View.GONE);
                            showPictures();
                        });
            }

            @Override
            public int getCount() {
                return GIF_PAGES;
            }
        });
        // The pager starts hidden; flipButton toggles it, and choosing a GIF hides it again.
        binding.picViewPager.setVisibility(View.GONE);
        // One image per pick, returned to onActivityResult under REQUEST_PICK.
        binding.rotateButton.setOnClickListener(v -> Matisse.from(this).choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_PICK));
        binding.flipButton.setOnClickListener(v -> binding.picViewPager.setVisibility(
                binding.picViewPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        binding.cropButton.setOnClickListener(v -> {
            // Removal follows the display order: the gif is shown last, so it is removed first.
            if (gif != 0) {
                gif = 0;
            } else if (!photos.isEmpty()) {
                photos.remove(photos.size() - 1);
            }
            showPictures();
        });
        binding.saveButton.setOnClickListener(v -> send());
        binding.setSaveEnabled(false);
        showPictures();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            // Only a single URI under choose_uri is read; a result without it adds nothing.
            Uri photo = data.getParcelableExtra("choose_uri");
            if (photo != null) {
                photos.add(photo);
                showPictures();
            }
        }
    }

    /** 图片依次显示在三个位置上，GIF 在最后；满 3 张后不能再加 */
    private void showPictures() {
        ImageView[] slots = {binding.rotateIcon, binding.flipIcon, binding.cropIcon};
        List<Object> pictures = new ArrayList<>(photos);
        if (gif != 0) {
            pictures.add("file:///android_asset/gif/" + gif + ".gif");
        }
        // For example, two photos and a gif fill all three slots, while one photo fills the first
        // slot and clears the other two so that old images do not stay on screen.
        for (int i = 0; i < slots.length; i++) {
            if (i < pictures.size()) {
                slots[i].setVisibility(View.VISIBLE);
                Glide.with(this).load(pictures.get(i)).into(slots[i]);
            } else {
                slots[i].setImageDrawable(null);
                slots[i].setVisibility(View.GONE);
            }
        }
        // At 3 pictures both add buttons are disabled. flipButton also stays disabled while a gif
        // is chosen, so there is never more than one.
        boolean full = pictures.size() >= MAX_PICTURES;
        binding.setRotateEnabled(!full);
        binding.setFlipEnabled(!full && gif == 0);
        binding.setCropEnabled(!pictures.isEmpty());
    }

    private void send() {
        String content = binding.editText.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        Call<ApiResponse<Integer>> call;
        // Any photo or gif means a multipart upload; otherwise only the text body is sent.
        if (photos.isEmpty() && gif == 0) {
            CommentBody body = new CommentBody();
            body.topicId = topicId;
            body.replyId = replyId;
            body.content = content;
            call = apiService.saveComment(body);
        } else {
            Map<String, RequestBody> fields = new HashMap<>();
            MediaType text = MediaType.parse("text/plain");
            // Every text field is sent as a text/plain part; topic_id is sent as 0 when the extra
            // was missing.
            fields.put("topic_id", RequestBody.create(text, String.valueOf(topicId)));
            if (replyId != null) {
                fields.put("reply_id", RequestBody.create(text, String.valueOf(replyId)));
            }
            fields.put("content", RequestBody.create(text, content));
            // Opening a photo or asset stream can throw; nothing is sent then, and the save button
            // keeps its state.
            try {
                call = apiService.uploadCommentPhotos(fields, pictureParts());
            } catch (IOException e) {
                Timber.e(e);
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Disabled only once a call has been built, to block a second tap while the request runs.
        binding.setSaveEnabled(false);
        call.enqueue(new Callback<ApiResponse<Integer>>() {
            @Override
            public void onResponse(Call<ApiResponse<Integer>> call, Response<ApiResponse<Integer>> response) {
                ApiResponse<Integer> result = response.body();
                // Success needs a parsed body with code 2000000; a non-2xx reply has a null body
                // and shows the generic failure text.
                if (result != null && result.getState().getCode() == 2000000L) {
                    Toast.makeText(CommentActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                    // Result code 1000 rather than RESULT_OK marks a posted comment.
                    setResult(1000);
                    finish();
                } else {
                    binding.setSaveEnabled(true);
                    Toast.makeText(CommentActivity.this, result == null ? "发表失败" : result.getState().getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Integer>> call, Throwable t) {
                // onFailure covers transport errors and failures in reading the response;
                // re-enabling saving allows a retry.
                Timber.d(t);
                binding.setSaveEnabled(true);
                Toast.makeText(CommentActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private MultipartBody.Part[] pictureParts() throws IOException {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            Uri photo = photos.get(i);
            // getType can return null for some URIs; image/jpeg is assumed then.
            String type = getContentResolver().getType(photo);
            // The open stream is handed to InputStreamRequestBody and is not closed here.
            RequestBody body = new InputStreamRequestBody(MediaType.parse(type == null ? "image/jpeg" : type),
                    getContentResolver().openInputStream(photo));
            // All parts share the field name files. Photos are named photo1, photo2 and so on in
            // list order, and the gif is named by its number, e.g. 12.gif.
            parts.add(MultipartBody.Part.createFormData("files", "photo" + (i + 1), body));
        }
        if (gif != 0) {
            RequestBody body = new InputStreamRequestBody(MediaType.parse("image/gif"),
                    getAssets().open("gif/" + gif + ".gif"));
            parts.add(MultipartBody.Part.createFormData("files", gif + ".gif", body));
        }
        return parts.toArray(new MultipartBody.Part[0]);
    }
}
