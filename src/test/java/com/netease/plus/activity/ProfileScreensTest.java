package com.netease.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.fragment.GifGridFragment;
import com.netease.pushclient.PushManager;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppApiHandler;

/** Profile and nickname, settings and about, head icon, comments with photos: each from its screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends AppRun {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("plus-app", Context.MODE_PRIVATE);
    }

    /** Puts count PNG images in the device's media store, where the picker finds them. */
    private void putImagesInMediaStore(int count) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Lets the screen's picker request run: picks the media store image at position, hands the result back. */
    private static void pickImage(Activity screen, int position) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1100, request.requestCode);
        MatisseActivity picker = open(MatisseActivity.class, request.intent);
        GridView grid = findGrid(picker.getWindow().getDecorView());
        grid.performItemClick(null, position, position);
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void profileShowsNicknameRulesAndSavesThenRefreshesThePersonalData() throws Exception {
        AppApiHandler.User user = openSession("profile-user");
        InfoActivity info = open(InfoActivity.class, new Intent(app, InfoActivity.class));
        await(() -> info.viewModel.editInfoLiveData.getValue() != null);

        info.binding.nicknameLayout.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        NicknameActivity nickname = open(NicknameActivity.class, edit.intent);
        // a nickname the server refuses shows its message and stays on the screen
        nickname.binding.nicknameEdit.setText("a-nickname-far-too-long");
        nickname.binding.confirmButton.performClick();
        await(() -> "Nickname must be 1 to 12 characters".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nickname.isFinishing());

        nickname.binding.nicknameEdit.setText("Aurora");
        nickname.binding.confirmButton.performClick();
        await(nickname::isFinishing);
        assertEquals("Aurora", user.nickname);
        shadowOf(info).receiveResult(edit.intent, shadowOf(nickname).getResultCode(), null);
        await(() -> String.valueOf(user.id).equals(prefs.getString("userId", null))
                && "Aurora".equals(info.viewModel.editInfoLiveData.getValue().nickname));
        assertEquals("Aurora", prefs.getString("nickName", null));

        // gender from its list, then save
        info.binding.genderLayout.performClick();
        ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        genders.performItemClick(genders.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("女", ((TextView) ((ViewGroup) info.binding.genderLayout).getChildAt(1)).getText().toString());
        info.binding.saveButton.performClick();
        await(() -> user.gender == 2);
    }

    @Test
    public void settingsSwitchPushClearCacheAndLogOutAndAboutOpensTheAgreements() throws Exception {
        openSession("settings-user");
        App.initSdk();
        await(() -> !PushManager.getDevId().isEmpty());
        String devId = PushManager.getDevId();
        File cached = new File(app.getCacheDir(), "page.bin");
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        prefs.edit().putBoolean("plus_push", false).commit();
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        TextView cacheSize = (TextView) ((ViewGroup) settings.binding.getRoot()).getChildAt(0);
        assertEquals("2.0KB", cacheSize.getText().toString());

        assertFalse(settings.binding.pushSwitch.isChecked());
        settings.binding.pushSwitch.setChecked(true);
        await(() -> AppApiHandler.current().pushSubscribed(devId));
        settings.binding.pushSwitch.setChecked(false);
        await(() -> !AppApiHandler.current().pushSubscribed(devId));
        assertFalse(prefs.getBoolean("plus_push", true));

        settings.binding.clearButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
        assertEquals("0B", cacheSize.getText().toString());

        settings.binding.securityButton.performClick();
        assertEquals(SecurityActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.binding.aboutButton.performClick();
        AboutActivity about = open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("V1.2.0", ((TextView) ((ViewGroup) about.binding.getRoot()).getChildAt(0)).getText().toString());
        about.binding.firstRow.performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        HttpURLConnection agreement = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
        assertEquals(200, agreement.getResponseCode());

        // the channel SDK gets the activity it runs on; logging out signs the channel out
        SdkMgr.init(settings);
        SdkMgr.getInst().setPropStr("UIN", "settings-user");
        settings.binding.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SdkMgr.getInst().getPropStr("UIN"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void headIconFrameAndCroppedCustomPictureAreSaved() throws Exception {
        AppApiHandler.User user = openSession("head-user");
        HeadChooseActivity head = open(HeadChooseActivity.class, new Intent(app, HeadChooseActivity.class));
        await(() -> head.viewModel.iconSetsLiveData.getValue() != null && head.viewModel.frameListLiveData.getValue() != null);
        shadowOf(Looper.getMainLooper()).idle();

        // the first set is open: its second icon
        RecyclerView sets = head.binding.headRecyclerView;
        GridView icons = (GridView) sets.getChildAt(1);
        icons.getChildAt(1).findViewById(R.id.item_head_choose_grid_head_img).performClick();
        head.binding.headChooseSave.performClick();
        await(() -> user.iconId == 2);

        head.binding.headFrameChooseTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        head.binding.headFrameGridView.getChildAt(1).performClick();
        head.binding.headFrameChooseSave.performClick();
        await(() -> user.iconFrameId == 1);

        // custom: album from the dialog, crop, upload, set
        putImagesInMediaStore(1);
        head.binding.headChooseCustom.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = head.getSupportFragmentManager().findFragmentByTag("head_icon");
        ((ViewGroup) dialog.getView()).getChildAt(1).performClick();
        pickImage(head, 0);
        ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
        CustomHeadActivity cropScreen = open(CustomHeadActivity.class, crop.intent);
        cropScreen.binding.submitView.performClick();
        assertEquals(3000, shadowOf(cropScreen).getResultCode());
        shadowOf(head).receiveResult(crop.intent, 3000, shadowOf(cropScreen).getResultIntent());
        await(() -> user.iconType == 1);
        assertTrue(user.iconUrl.contains("/files/upload-"));
    }

    @Test
    public void aRecycledHeadIconCellShowsTheCheckMarkOfItsNewPosition() throws Exception {
        openSession("recycle-user").iconId = 2;
        HeadChooseActivity head = open(HeadChooseActivity.class, new Intent(app, HeadChooseActivity.class));
        await(() -> head.viewModel.iconSetsLiveData.getValue() != null);
        shadowOf(Looper.getMainLooper()).idle();

        // the first set's grid: icon 2 is the user's; the grid hands its cells back for other positions
        GridView icons = (GridView) head.binding.headRecyclerView.getChildAt(1);
        View unselected = icons.getChildAt(0);
        View selected = icons.getChildAt(1);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.item_head_choose_grid_choose_img).getVisibility());
        View third = icons.getAdapter().getView(2, selected, icons);
        assertEquals(View.GONE, third.findViewById(R.id.item_head_choose_grid_choose_img).getVisibility());
        View second = icons.getAdapter().getView(1, unselected, icons);
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_head_choose_grid_choose_img).getVisibility());
    }

    @Test
    public void commentIsPostedWithTextThenWithTwoPhotosAndAGif() throws Exception {
        AppApiHandler.User user = openSession("comment-user");
        int before = AppApiHandler.current().comments().size();
        Intent topic = new Intent(app, CommentActivity.class).putExtra("type", "topic").putExtra("topicId", 42);
        CommentActivity first = open(CommentActivity.class, topic);
        first.binding.editText.setText("First!");
        first.binding.saveButton.performClick();
        await(first::isFinishing);
        assertEquals(1000, shadowOf(first).getResultCode());

        putImagesInMediaStore(2);
        CommentActivity reply = open(CommentActivity.class, new Intent(topic).putExtra("replyId", 1).putExtra("nickname", "Ann"));
        assertEquals("回复 Ann", reply.binding.titleText.getText().toString());
        reply.binding.rotateButton.performClick();
        pickImage(reply, 0);
        reply.binding.rotateButton.performClick();
        pickImage(reply, 1);
        reply.binding.flipButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GifGridFragment gifs = (GifGridFragment) reply.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GifGridFragment).findFirst().get();
        ((GridView) gifs.getView()).performItemClick(null, 2, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reply.binding.rotateButton.isEnabled());
        reply.binding.editText.setText("Look at these");
        reply.binding.saveButton.performClick();
        await(reply::isFinishing);

        List<JsonObject> comments = AppApiHandler.current().comments();
        assertEquals(before + 2, comments.size());
        JsonObject text = comments.get(before);
        assertEquals(user.id, text.get("user_id").getAsLong());
        assertEquals(42, text.get("topic_id").getAsInt());
        assertEquals("First!", text.get("content").getAsString());
        assertEquals(0, text.getAsJsonArray("pictures").size());
        JsonObject photos = comments.get(before + 1);
        assertEquals(1, photos.get("reply_id").getAsInt());
        assertEquals("Look at these", photos.get("content").getAsString());
        assertEquals(3, photos.getAsJsonArray("pictures").size());
        assertEquals("image/gif", photos.getAsJsonArray("pictures").get(2).getAsJsonObject().get("type").getAsString());
    }
}
