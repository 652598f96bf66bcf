/*
 * Checks the full-screen image viewer. It is started with a list of image URLs and a starting
 * index, pages through them in a ViewPager, and on a long press offers to save the shown image
 * into the camera folder. The test waits for the portrait image to load, sets up mounted storage
 * with the write permission, saves through the popup, then checks the single saved file and the
 * toast.
 */
package com.netease.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.netease.plus.AppRun;
import com.netease.plus.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest extends AppRun {

    @Test
    public void imagesPageFromTheGivenIndexAndTheShownOneIsSaved() throws Exception {
        // Both images are served from the files path under the plus.api.base_url system property.
        String files = System.getProperty("plus.api.base_url") + "jf-mall-api/files/";
        // as the JS bridge's showImages starts it: a square notice icon, then a portrait ad image
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class)
                .putExtra("index", 1).putExtra("urls", new String[]{files + "notice.png", files + "ad-1.png"});
        // Index 1 makes the pager open on the second URL, the portrait ad image.
        PhotoViewActivity activity = open(PhotoViewActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.photo_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Polls up to 1000 times, 10 ms apart, idling the main looper so image loads can finish.
        // The portrait image is told from the square icon by a height greater than its width. If
        // it never loads, shown stays null and the test fails at the long click.
        ImageView shown = null;
        for (int i = 0; i < 1000 && shown == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                ImageView page = (ImageView) pager.getChildAt(c);
                if (page.getDrawable() != null && page.getDrawable().getIntrinsicHeight() > page.getDrawable().getIntrinsicWidth()) {
                    shown = page;
                }
            }
        }

        // saved as the web pages save a picture: into the camera folder, with the storage permission
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The folder is made beforehand, so after saving it holds only the saved file.
        camera.mkdirs();
        shown.performLongClick();
        // The long press shows a popup whose content view is the save action.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();

        // The toast appears when saving ends, so it is awaited before the folder is listed.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        // The saved file is decoded to show it is the portrait image, not the square icon.
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(image.getHeight() > image.getWidth());
        assertEquals("保存成功，请到相册查看", ShadowToast.getTextOfLatestToast());
    }
}
