package com.netease.plus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.liulishuo.okdownload.OkDownload;
import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.util.DownloadManager;
import com.netease.plus.util.GameDownloadStore;
import com.netease.plus.util.JsBridgeUtils;
import com.netease.plus.vo.GameDownload;
import com.netease.plus.vo.JSToGameDownload;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest extends AppRun {
    private final List<Integer> progress = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        AppApiHandler.current().setFilePace(0);
    }

    private static void onWifi(boolean wifi) {
        // room on the device for the package that okdownload reserves
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A game as the web page's download button hands it over. */
    private GameDownload game(String packname, int size) {
        GameDownloadStore.clearDownloadRecords();
        GameDownload game = new GameDownload();
        game.id = 7;
        game.name = "Plus Game";
        game.packname = packname;
        game.desc = "A game";
        game.url = AppApiHandler.current().publishGame(packname, size);
        game.saveUrl = DownloadManager.getApkPath(packname);
        game.status = 1;
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("PROGRESS", 0));
            }
        }, new IntentFilter("DOWNLOAD_PROGRESS_INTENT_ACTION"));
        return game;
    }

    private static View row(DownloadMgrActivity screen, int list, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = screen.findViewById(list);
        return rows.getChildAt(0).findViewById(id);
    }

    /** The manager's screen, once the game's download, served slowly, is under way. */
    private DownloadMgrActivity downloadUnderWay(GameDownload game) throws InterruptedException {
        AppApiHandler.current().setFilePace(60);
        DownloadMgrActivity screen = Robolectric.buildActivity(DownloadMgrActivity.class).setup().get();
        DownloadManager.startDownloadChecked(RuntimeEnvironment.getApplication(), game, null, null);
        await(() -> progress.stream().anyMatch(p -> p > 0 && p < 100));
        return screen;
    }

    @Test
    public void gameDownloadsPausesResumesAndIsInstalledFromTheManager() throws Exception {
        onWifi(true);
        GameDownload game = game("com.example.plusgame", 1 << 20);
        DownloadMgrActivity screen = downloadUnderWay(game);

        // the manager lists the running task; tapping its progress pauses it
        View button = row(screen, R.id.download_task_rlv, R.id.item_download_progress_layout);
        button.performClick();
        await(() -> "已暂停".equals(((TextView) row(screen, R.id.download_task_rlv, R.id.item_download_status_txt)).getText().toString()));
        assertEquals(-2, DownloadManager.getDownloadByUrl(game.url).status);
        long paused = OkDownload.with().breakpointStore().get(DownloadManager.getDownloadTasks().get(game.url).getId()).getTotalOffset();
        assertTrue(paused > 0 && paused < (1 << 20));

        // tapping again (past the adapter's 500 ms guard) resumes from there and finishes; the game
        // moves to the history
        Thread.sleep(500);
        AppApiHandler.current().setFilePace(0);
        row(screen, R.id.download_task_rlv, R.id.item_download_progress_layout).performClick();
        await(() -> progress.contains(100));
        assertEquals(3, DownloadManager.getDownloadByUrl(game.url).status);
        byte[] served;
        try (InputStream in = new URL(game.url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(Paths.get(game.saveUrl)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.download_task_rlv).getVisibility());

        // not installed yet: its button installs the downloaded package
        TextView install = (TextView) row(screen, R.id.download_history_rlv, R.id.item_download_btn);
        assertEquals("启动", install.getText().toString());
        install.performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.netease.plus.fileProvider", intent.getData().getAuthority());
    }

    @Test
    public void thePagesDownloadButtonResumesAPausedGame() throws Exception {
        onWifi(true);
        GameDownload game = game("com.example.pausedgame", 1 << 20);
        DownloadMgrActivity screen = downloadUnderWay(game);

        // the page pauses it, then its download button is tapped again
        JSToGameDownload tap = new Gson().fromJson("{\"data\":{\"packname\":\"" + game.packname + "\",\"url\":\"" + game.url + "\"}}", JSToGameDownload.class);
        JsBridgeUtils.pauseGameDownload(null, tap, null);
        assertEquals(-2, DownloadManager.getDownloadByUrl(game.url).status);
        AppApiHandler.current().setFilePace(0);
        JsBridgeUtils.pretreatGameDownload(tap, screen, new Handler(Looper.getMainLooper()), null);
        await(() -> progress.contains(100));
        assertEquals(3, DownloadManager.getDownloadByUrl(game.url).status);
    }

    private static TextView tipsButton(DownloadMgrActivity screen, int index) throws InterruptedException {
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("alert-modal") != null);
        View tips = screen.getSupportFragmentManager().findFragmentByTag("alert-modal").getView();
        return (TextView) ((ViewGroup) tips.findViewById(R.id.dialog_update_layout)).getChildAt(index);
    }

    @Test
    public void onMobileDataTheDownloadWaitsForTheUsersWord() throws Exception {
        onWifi(false);
        GameDownload game = game("com.example.mobilegame", 4096);
        DownloadMgrActivity screen = Robolectric.buildActivity(DownloadMgrActivity.class).setup().get();
        DownloadManager.startDownloadChecked(screen, game, null, null);
        TextView download = tipsButton(screen, 1);
        assertEquals("下载", download.getText().toString());
        assertTrue(DownloadManager.getAllDownloads().isEmpty());

        download.performClick();
        await(() -> progress.contains(100));
        assertEquals(4096, Files.size(Paths.get(game.saveUrl)));
    }

    @Test
    public void anInstalledGameIsLaunchedAndDeletingRemovesRecordAndFile() throws Exception {
        onWifi(true);
        GameDownload game = game("com.example.installed", 4096);
        DownloadMgrActivity screen = Robolectric.buildActivity(DownloadMgrActivity.class).setup().get();
        DownloadManager.startDownloadChecked(screen, game, null, null);
        await(() -> progress.contains(100));
        PackageInfo installed = new PackageInfo();
        installed.packageName = game.packname;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(installed);
        ComponentName main = new ComponentName(game.packname, game.packname + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        // installed: its history row asks, then opens the game
        row(screen, R.id.download_history_rlv, R.id.item_download_btn).performClick();
        TextView open = tipsButton(screen, 1);
        assertEquals("打开", open.getText().toString());
        open.performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertEquals(200, DownloadManager.getDownloadByUrl(game.url).status);

        // a long press offers deleting; confirmed, the record and the package file go
        ((View) row(screen, R.id.download_history_rlv, R.id.item_download_btn).getParent()).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        TextView delete = tipsButton(screen, 1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        await(() -> !Files.exists(Paths.get(game.saveUrl)));
        assertTrue(DownloadManager.getAllDownloads().isEmpty());
    }
}
