package com.netease.plus.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.ResultProgressTask;
import com.netease.plus.vo.VersionControl;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import standin.AppApiHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @BeforeClass
    public static void startServer() {
        // before the app is made: its API client takes the server's address then
        StandInServer.start();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots of the first app it saw; each test has its own data folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The version check, update dialog, download with progress and install, joined as the main screen joins them. */
    @Test
    public void newVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        AppApiHandler.current().publishRelease("131", "", "0", "0,1", 1, "发现新版本 131", "更快的页面");
        WebActivity host = Robolectric.buildActivity(WebActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        ApiService api = App.getInstance().api;
        VersionControl[] control = {null};
        api.getVersionControl().observe(host, reply -> control[0] = reply.getData());
        await(() -> control[0] != null);

        String apk = CommonUtils.getApkCachePath("/apk/plus_v_code" + control[0].version);
        DownloadProgressDialogFragment progress = DownloadProgressDialogFragment.newInstance().setCloseable(false);
        ResultProgressTask task = new ResultProgressTask()
                .setProgressCallback(p -> {
                    host.runOnUiThread(() -> progress.setProgress((int) Math.floor(p * 100)));
                    return null;
                })
                .setResultCallback(ok -> {
                    if (ok) {
                        CommonUtils.installApk(apk);
                        progress.dismissAllowingStateLoss();
                    }
                    return null;
                });
        UpdateDialogFragment dialog = UpdateDialogFragment.newInstance().setCancelable(Boolean.FALSE)
                .setTitle(control[0].title).setContent(control[0].content);
        dialog.setListener(new UpdateDialogFragment.UpdateListener() {
            @Override
            public void onConfirm() {
                dialog.dismissAllowingStateLoss();
            }

            // the binding calls onCancel from the update button (see dialog_update)
            @Override
            public void onCancel() {
                api.downloadUrl(control[0].downloadUrl).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        task.execute(new Pair<>(response.body(), apk));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
                dialog.dismissAllowingStateLoss();
                progress.show(fm, "download-modal");
            }
        });
        dialog.show(fm, "version-modal");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup buttons = dialog.getView().findViewById(R.id.dialog_update_layout);
        assertEquals("发现新版本 131", ((TextView) ((ViewGroup) dialog.getView()).getChildAt(0)).getText().toString());
        // a mandatory update: no "next time"
        assertEquals(View.GONE, buttons.getChildAt(0).getVisibility());
        buttons.getChildAt(1).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("com.netease.plus.fileProvider", uri.getAuthority());
        byte[] served;
        try (InputStream in = new URL(control[0].downloadUrl).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(Paths.get(apk)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("version-modal"));
        assertNull(fm.findFragmentByTag("download-modal"));
    }
}
