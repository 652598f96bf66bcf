/*
 * Lists game downloads in two RecyclerViews fed from DownloadManager's active and inactive lists,
 * and both adapters share one Handler and the injected ApiService. While the screen lives, two
 * local broadcasts keep the lists current. A progress update repaints a single task row through a
 * "progress" payload, and any other progress broadcast rebuilds both lists. A re-download event
 * moves an item from history into tasks in memory. Receivers are registered in onCreate after the
 * first load and unregistered in onDestroy, and showSections runs after every change to switch
 * titles, lists and the empty view.
 */
package com.netease.plus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.netease.plus.R;
import com.netease.plus.activity.callback.Callback2;
import com.netease.plus.address.adapter.DownloadAdapter;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.DownloadBinding;
import com.netease.plus.util.DownloadManager;
import com.netease.plus.vo.GameDownload;

import java.util.List;

/**
 * 游戏下载管理：上面是下载中/等待/暂停的任务，下面是下载历史（完成、失败、已安装）。
 * 进度广播只刷新对应条目，状态变化（完成、出错、重新排队）时重新分组。
 */
public class DownloadMgrActivity extends BaseActivity implements Callback2 {

    /**
     * Injected before onCreate and passed to both adapters on every reload.
     */
    ApiService apiService;

    private DownloadBinding binding;
    private final Handler handler = new Handler();
    private final DownloadAdapter taskAdapter = new DownloadAdapter();
    private final DownloadAdapter historyAdapter = new DownloadAdapter();
    private LocalBroadcastManager broadcastManager;

    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("DOWNLOAD_URL");
            int progress = intent.getIntExtra("PROGRESS", 0);
            int position = indexOf(taskAdapter.getDownloads(), url);
            // Only a value from 1 to 99 for a URL already in the task list gets the partial
            // refresh. A value of 0, 100 or more, or a URL not in the task list, falls through to
            // a full reload. For example, 45 for the third task repaints position 2 only, while
            // 100 regroups both lists.
            if (progress > 0 && progress < 100 && position >= 0) {
                taskAdapter.notifyItemChanged(position, "progress");
            } else {
                loadDownloads();
            }
        }
    };

    /**
     * 历史中的游戏重新下载：条目移到任务列表
     */
    private final BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<GameDownload> history = historyAdapter.getDownloads();
            // This action carries its URL under "DOWN_URL", unlike the progress action, which uses
            // "DOWNLOAD_URL".
            int position = indexOf(history, intent.getStringExtra("DOWN_URL"));
            if (position >= 0) {
                // The item moves from the history list to the task list returned by getDownloads,
                // and both adapters are notified because each list changed size; an unknown URL
                // changes nothing.
                taskAdapter.getDownloads().add(history.remove(position));
                taskAdapter.notifyDataSetChanged();
                historyAdapter.notifyDataSetChanged();
                showSections();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_download_mgr);
        binding.setDownloadItem(this);
        taskAdapter.setMode(DownloadAdapter.MODE_DOWNLOAD);
        historyAdapter.setMode(DownloadAdapter.MODE_HISTORY);
        binding.taskList.setLayoutManager(new LinearLayoutManager(this));
        binding.taskList.setAdapter(taskAdapter);
        binding.historyList.setLayoutManager(new LinearLayoutManager(this));
        binding.historyList.setAdapter(historyAdapter);
        // The lists are loaded before the receivers are registered, so the first broadcast already
        // finds the adapters filled.
        loadDownloads();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(progressReceiver, new IntentFilter("DOWNLOAD_PROGRESS_INTENT_ACTION"));
        broadcastManager.registerReceiver(reloadReceiver, new IntentFilter("DOWNLOAD_RELOAD_HISTORY_ITEM_INTENT_ACTION"));
    }

    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(progressReceiver);
        broadcastManager.unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    /**
     * 返回键（标题栏）
     */
    @Override
    public void onComplete() {
        finish();
    }

    /**
     * Replaces both adapters' data with DownloadManager's current active and inactive lists, which
     * also drops any in-memory move done by reloadReceiver, then refreshes section visibility.
     */
    private void loadDownloads() {
        taskAdapter.setData(DownloadManager.getActiveDownloads(), handler, apiService);
        historyAdapter.setData(DownloadManager.getInactiveDownloads(), handler, apiService);
        showSections();
    }

    /**
     * Each title shows only together with its list; the empty layout shows only when both lists
     * are empty.
     */
    private void showSections() {
        boolean hasTasks = taskAdapter.getItemCount() > 0;
        boolean hasHistory = historyAdapter.getItemCount() > 0;
        binding.taskTitle.setVisibility(hasTasks ? View.VISIBLE : View.GONE);
        binding.taskList.setVisibility(hasTasks ? View.VISIBLE : View.GONE);
        binding.historyTitle.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        binding.historyList.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        binding.emptyLayout.setVisibility(hasTasks || hasHistory ? View.GONE : View.VISIBLE);
    }

    /**
     * Linear search by URL that returns the first match's index, or -1 when none matches; callers
     * treat -1 as not present.
     */
    private static int indexOf(List<GameDownload> downloads, String url) {
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).url.equals(url)) {
                return i;
            }
        }
        return -1;
    }
}
