/*
 * The screen is wired in onCreate, and a loader then scans the images and answers through a
 * WeakCallbackHandler, whose message 100 in onMessage fills the folder popup and shows the first
 * folder. Tapping a grid cell either opens the crop screen for that image or goes to the camera,
 * asking for the camera permission first if it is missing. The result comes back as a new intent:
 * onNewIntent keeps its path and calls finish, and finish is where PPHelper.deliver runs, so
 * leaving by the back arrow, the back key or a returned path each hand over exactly what imagePath
 * holds then.
 */
package com.netease.epay.brick.picpick;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * 图片选择页：相册图片网格（首格为拍照），可按文件夹筛选；选中的图片进入裁剪，拍摄的照片经预览确认，
 * 两者都带着图片路径回到本页（extra_image_path），再交给PPHelper的调用方
 */
public class ImagePickerActivity extends FragmentActivity implements WeakCallbackHandler.MessageListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;

    private ImageGridAdapter adapter;
    private FolderPopupWindow folderWindow;
    private TextView folderButton;
    private boolean isFace;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaypp_image_picker_activity);
        // A missing extra reads as false, which makes takePhoto pass 1.
        isFace = getIntent().getBooleanExtra("extra_is_face", false);

        GridView grid = findViewById(R.id.image_grid);
        adapter = new ImageGridAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        folderButton = findViewById(R.id.image_folder_button);
        folderButton.setOnClickListener(this);
        findViewById(R.id.image_picker_back).setOnClickListener(this);

        folderWindow = new FolderPopupWindow(this);
        folderWindow.setFolderSelectedListener(new FolderPopupWindow.FolderSelectedListener() {
            @Override
            public void onFolderSelected(ImageFolder folder, int position) {
                showFolder(folder);
                folderWindow.dismiss();
            }
        });
        // Loader id 0 with no arguments; the folder list arrives later through onMessage on the
        // main thread.
        getLoaderManager().initLoader(0, null, new ImageScanCallbacks(this, new WeakCallbackHandler(this)));
    }

    private void showFolder(ImageFolder folder) {
        folderButton.setText(folder.getName());
        adapter.setImages(folder.getImages());
        adapter.notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Message msg) {
        // 100: the scan grouped the images; the first folder holds them all
        if (msg.what == 100) {
            List<ImageFolder> folders = (List<ImageFolder>) msg.obj;
            folderWindow.setFolders(folders);
            // Relies on the list holding at least one folder, because get(0) has no empty check.
            showFolder(folders.get(0));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Image cells give an ImageItem; any other item, the leading camera cell, falls through to
        // the camera branch.
        Object item = adapter.getItem(position);
        if (item instanceof ImageItem) {
            IDCropActivity.start(this, ((ImageItem) item).getPath());
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            // The user's answer comes back in onRequestPermissionsResult with REQUEST_CAMERA.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    // 证件照按人像面取景，人脸照不显示证件的取景提示
    private void takePhoto() {
        IDTakePhotoActivity.start(this, isFace ? 0 : 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a cancelled request with empty grantResults, does nothing and leaves the
        // user on the grid.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only other view given this listener here, so any other click
        // closes the page and hands over a null path.
        if (v == folderButton) {
            folderWindow.showAsDropDown(folderButton);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces imagePath with what the crop or preview screen sent; an intent without the
        // extra gives null.
        imagePath = intent.getStringExtra("extra_image_path");
        finish();
    }

    // 选中路径或取消（null）在页面关闭时交出
    @Override
    public void finish() {
        // Back arrow, back key and onNewIntent all come through here, so the caller learns the
        // outcome once the page closes.
        PPHelper.deliver(imagePath);
        super.finish();
    }
}
