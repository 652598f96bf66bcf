/*
 * Persists the GameDownload records as one JSON string under key "down_task" in the "plus-game"
 * SharedPreferences, and keeps an in-memory copy. loadDownloads parses the preference once and
 * afterwards returns the same cached list object. Each static mutator loads that list, changes it
 * in place and calls saveDownloads, which caches the list again and writes all of it synchronously
 * with commit. Every path holds the single lock, so each read-modify-write is atomic with respect
 * to other callers of this class. Records are matched by packname in save, delete and
 * updateStatus, but by url in updateProgress.
 */
package com.netease.plus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.plus.App;
import com.netease.plus.vo.GameDownload;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public class GameDownloadStore {
    private static SharedPreferences sharedPreferences;
    private static GameDownloadStore instance;
    /**
     * Null until the first load; after that it is the one list that every caller of loadDownloads
     * shares.
     */
    private static List<GameDownload> cachedDownloads;
    private final static Object lock = new Object();

    private GameDownloadStore() {
        sharedPreferences = App.getContext().getSharedPreferences("plus-game", Context.MODE_PRIVATE);
    }

    /**
     * The last record with the same packname is replaced, otherwise the item is appended; earlier
     * duplicates are left untouched.
     */
    public static void saveDownload(GameDownload downloadItem) {

        synchronized (lock) {
            int tag = -1;
            List<GameDownload> list = getInstance().loadDownloads();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).packname.equals(downloadItem.packname)) {
                    tag = i;
                }
            }
            if (-1 != tag) {
                list.set(tag, downloadItem);
            } else {//没有找到匹配的包名
                list.add(downloadItem);
            }
            getInstance().saveDownloads(list);
        }
    }

    /**
     * Lazily creates the singleton; the constructor only opens the preferences file.
     */
    public static GameDownloadStore getInstance() {
        if (instance == null) {
            synchronized (GameDownloadStore.class) {
                if (instance == null) {
                    instance = new GameDownloadStore();
                }
            }
        }
        return instance;
    }

    /**
     * Sets every non-null record to status 0 and progress 0, then saves.
     */
    public static void resetDownloadStatus() {
        synchronized (lock) {
            List<GameDownload> list = getInstance().loadDownloads();
            for (int i = 0; i < list.size(); i++) {
                if (null != list.get(i)) {
                    list.get(i).currentDownload = 0;
                    list.get(i).status = 0;
                }
            }
            getInstance().saveDownloads(list);
        }
    }

    public static void clearDownloadRecords() {
        synchronized (lock) {
            getInstance().saveDownloads(new ArrayList<>());
        }
    }

    /**
     * Removes only the last record matching packname, and saves the list even when nothing
     * matched.
     */
    public static void deleteDownload(GameDownload downloadItem) {


        synchronized (lock) {
            int tag = -1;
            List<GameDownload> list = getInstance().loadDownloads();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).packname.equals(downloadItem.packname)) {
                    tag = i;
                }
            }
            if (-1 != tag) {
                list.remove(tag);
            }
            getInstance().saveDownloads(list);
        }
    }

    /**
     * Applies only to records in status 1, 2 or -1. A value of 1 to 99 sets progress and status 2,
     * exactly 100 sets status 3, and -100 sets -1 while keeping progress; any other value, such as
     * 0 or 150, changes nothing. For example, status 1 with 40 becomes status 2 at 40.
     */
    public static void updateProgress(String url, int progress) {
        synchronized (lock) {
            List<GameDownload> list = getInstance().loadDownloads();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).url.equals(url)) {
                    if (list.get(i).status == 1 || list.get(i).status == 2 || list.get(i).status == -1) {//只有游戏处于下载中或者等待下载中状态的时候才能接受下载进度更新
                        if (progress > 0 && progress < 100) {
                            list.get(i).currentDownload = progress;
                            list.get(i).status = 2;
                        }
                        if (progress == 100) {
                            list.get(i).currentDownload = progress;
                            list.get(i).status = 3;
                        }
                        if (progress == -100) {
                            list.get(i).status = -1;
                        }
                    }
                }
            }
            getInstance().saveDownloads(list);
        }
    }

    /**
     * Applies only four target statuses: -1, which is accepted from stored 1, 2 or -2 and also
     * copies currentDownload, and 200, -2 and 1, which are applied unconditionally. Any other
     * value, such as 0, 2 or 3, is ignored, so those statuses are set only by the other methods
     * here.
     */
    public static void updateStatus(GameDownload downloadItem) {
        synchronized (lock) {
            List<GameDownload> list = getInstance().loadDownloads();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).packname.equals(downloadItem.packname)) {
                    if (downloadItem.status == -1) {
                        if (list.get(i).status == 1 || list.get(i).status == 2 || list.get(i).status == -2) {//出现错误的情况下只从等待和下载中状态过来
                            list.get(i).currentDownload = downloadItem.currentDownload;
                            list.get(i).status = downloadItem.status;
                        }
                    }
                    if (downloadItem.status == 200) {
                        list.get(i).status = downloadItem.status;
                    }
                    if (downloadItem.status == -2) {
                        list.get(i).status = downloadItem.status;
                    }
                    if (downloadItem.status == 1) {
                        list.get(i).status = downloadItem.status;
                    }
                }
            }
            getInstance().saveDownloads(list);
        }
    }

    /**
     * Returns the cached list itself. An empty preference or a parse failure yields an empty list,
     * which is cached like any other result, so the preference is parsed only on the first call.
     */
    public List<GameDownload> loadDownloads() {
        synchronized (lock) {
            List<GameDownload> downloadList = null;
            if (cachedDownloads != null) {
                return cachedDownloads;
            }
            if (null == sharedPreferences) {
                sharedPreferences = App.getContext().getSharedPreferences("plus-game", Context.MODE_PRIVATE);
            }
            String str = sharedPreferences.getString("down_task", "");
            Gson gson = new Gson();
            try {
                if (!TextUtils.isEmpty(str)) {
                    downloadList = gson.fromJson(str, new TypeToken<List<GameDownload>>() {
                    }.getType());
                }
            } catch (Exception e) {
                Timber.e(e.getMessage());
            }
            if (null == downloadList) {
                downloadList = new ArrayList<>();
            }
            cachedDownloads = downloadList;
            return cachedDownloads;
        }
    }

    /**
     * The passed list becomes the cache, so a caller that keeps the reference shares it with every
     * other caller. commit blocks until the write finishes.
     */
    public void saveDownloads(List<GameDownload> downloadList) {
        synchronized (lock) {
            cachedDownloads = downloadList;
            if (null == sharedPreferences) {
                sharedPreferences = App.getContext().getSharedPreferences("plus-game", Context.MODE_PRIVATE);
            }
            Gson gson = new Gson();
            String jsonStr = gson.toJson(downloadList);
            sharedPreferences.edit().putString("down_task", jsonStr).commit();
        }
    }
}
