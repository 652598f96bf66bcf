/*
 * Drives a RecyclerView list of game downloads, showing each GameDownload's status as progress,
 * pause, retry, launch or download controls. Click handlers share one 500 ms debounce and pass
 * slow work to new threads (StartDownloadTask, CheckInstalledRunnable or inline runnables). Those
 * threads take turns on the static LOCK while they change DownloadManager and GameDownloadStore.
 * They then call bindItem, which posts the view updates to the Handler given in setData, so
 * setData must run before any item is bound. In MODE_DOWNLOAD rows show live progress by status;
 * otherwise they show a description and one action button.
 */
package com.netease.plus.address.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import com.liulishuo.okdownload.DownloadTask;
import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.api.ApiService;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.DimenUtils;
import com.netease.plus.util.DownloadManager;
import com.netease.plus.util.GameDownloadStore;
import com.netease.plus.util.LogReporter2;
import com.netease.plus.view.CircleProgressView;
import com.netease.plus.view.CornerTransform;
import com.netease.plus.view.DeleteGamePopupWindow;
import com.netease.plus.view.TipsDialogFragment;
import com.netease.plus.vo.GameDownload;

import timber.log.Timber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载任务列表adapter
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {
    /**
     * Backing list, replaced in full by setData and shrunk by the delete flow. getDownloads
     * returns this same list.
     */
    private List<GameDownload> downloads = new ArrayList<>();
    /**
     * Empty options, applied as defaults to the Glide request that loads the downloading GIF.
     */
    private RequestOptions imageOptions;
    private ApiService statsReporter;
    /**
     * Time of the last accepted click, shared by every row and action. A tap on one row within 500
     * ms of a tap on another row is also ignored.
     */
    private long lastClickTime;
    /**
     * Compared against mode. Mode starts at 0, which matches neither value, so bindItem takes the
     * non-download branch until setMode(MODE_DOWNLOAD) is called.
     */
    public static int MODE_DOWNLOAD = 1;
    public static int MODE_HISTORY = 2;
    int mode;
    /**
     * Posts UI work from worker threads. It is set only by setData and used without a null check
     * in bindItem.
     */
    Handler handler;
    /**
     * Static, so download starts, pauses and deletions from every adapter instance run one at a
     * time.
     */
    static Object LOCK = new Object();

    public DownloadAdapter() {
        App.getInstance().getSharedPreferences("plus-game", Context.MODE_PRIVATE);
        imageOptions = new RequestOptions();
    }

    /**
     * Caches the row's views. The download-mode binding switches between taskLayout/progressLayout
     * (waiting, running or paused) and desc/button (failed, finished or not started).
     */
    class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        RelativeLayout taskLayout;
        TextView progressText;
        TextView totalText;
        TextView statusText;
        TextView button;
        RelativeLayout progressLayout;
        ImageView circleProgressButton;
        CircleProgressView circleProgress;
        ImageView statusImage;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_download_img);
            title = itemView.findViewById(R.id.item_download_title);
            desc = itemView.findViewById(R.id.item_download_desc);
            taskLayout = itemView.findViewById(R.id.item_download_task_layout);
            progressText = itemView.findViewById(R.id.item_download_progress_txt);
            totalText = itemView.findViewById(R.id.item_download_total_txt);
            statusText = itemView.findViewById(R.id.item_download_status_txt);
            button = itemView.findViewById(R.id.item_download_btn);
            progressLayout = itemView.findViewById(R.id.item_download_progress_layout);
            circleProgressButton = itemView.findViewById(R.id.item_download_circle_progress_btn);
            circleProgress = itemView.findViewById(R.id.item_download_circle_progress_view);
            statusImage = itemView.findViewById(R.id.item_download_status_img);
        }
    }


    /**
     * Resumes a paused download when its progress circle is tapped. With no network it only posts
     * a toast and returns. Otherwise a worker thread holding LOCK asks DownloadManager to start
     * the download, then rebinds the row with whatever status that call left on the entry. The
     * click is reported at once, before the thread finishes.
     */
    private void resumeDownload(final GameDownload download, final DownloadViewHolder holder, View container) {
        // Debounce: a tap within 500 ms of the last accepted one is dropped. Math.abs also drops
        // taps when the clock has moved back by less than 500 ms.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // 无网络
        if (CommonUtils.getNetworkType(container.getContext()) == 0) {
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showNetworkErrorToast(App.getInstance());
                    }
                });
            }
            return;
        }
        // 恢复下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    Timber.d("DownloadManager status d %s", download.status);
                    DownloadManager.startDownload(container.getContext(), download);
                    Timber.d("DownloadManager status c %s", download.status);
                    bindItem(holder, download);
                }
            }
        }).start();
        LogReporter2.reportButtonClick(statsReporter, "Continue_" + download.id,"继续", "Download_manager");
    }

    /**
     * Pauses a waiting or running download. It marks the entry -2 (shown as 已暂停), saves that
     * status, cancels the task and rebinds the row so it shows the resume icon.
     */
    private void pauseDownload(final GameDownload download, final DownloadViewHolder holder, View container) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // 新开线程执行下面的逻辑
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    Timber.d("DownloadManager cancelDownload pause");
                    download.status = -2;
                    GameDownloadStore.getInstance();
                    GameDownloadStore.updateStatus(download);
                    DownloadManager.cancelDownload(download);
                    Timber.d("DownloadManager status b %s", download.status);
                    bindItem(holder, download);
                }
            }
        }).start();
        LogReporter2.reportButtonClick(statsReporter, "Stop_" + download.id,"暂停", "Download_manager");
    }

    /**
     * Handler for the 启动 button of a finished entry. It goes through launchOrInstall with
     * showConfirm true, so if the game is not installed and no installable file remains, the user
     * is asked before a new download begins.
     */
    private void launchGame(final DownloadViewHolder holder, final GameDownload download, View container) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        launchOrInstall(holder, download, container.getContext(), true);
        LogReporter2.reportButtonClick(statsReporter, "Launch_" + download.id,"启动", "Download_manager");
    }

    /**
     * Handler for the 下载 button of an entry that has not started. StartDownloadTask still checks
     * the network and may ask about mobile data.
     */
    private void downloadGame(final DownloadViewHolder holder, final GameDownload download, View container) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        startDownload(holder, download, container.getContext());
        LogReporter2.reportButtonClick(statsReporter, "Download_" + download.id,"下载", "Download_manager");
    }

    /**
     * Passes the launch, install or download decision to CheckInstalledRunnable on a new thread.
     * showConfirm decides whether a fresh download needs the user's consent first.
     */
    private void launchOrInstall(DownloadViewHolder holder, GameDownload download, Context context, boolean showConfirm) {
        new Thread(new CheckInstalledRunnable(this, download, context, showConfirm, holder)).start();
    }

    /**
     * Sets the single action button used outside download mode. An installed package gets 启动,
     * wired to launchGameFromButton. Otherwise the label follows the status (-1 gives 重试, 200 or 3
     * gives 启动, any other value gives 下载), and every one of these labels leads to
     * onActionButtonClick.
     */
    private void bindActionButton(GameDownload download, DownloadViewHolder holder) {
        final DownloadViewHolder h = holder;
        final GameDownload d = download;
        if (CommonUtils.isPackageInstalled(download.packname)) {
            holder.button.setText("启动");
            holder.button.setOnClickListener(v -> launchGameFromButton(h, d, v));
        } else {
            holder.button.setText(d.status == -1 ? "重试"
                            : (d.status == 200 || d.status == 3) ? "启动"  : "下载");
            holder.button.setOnClickListener(v -> onActionButtonClick(h, d, v));
        }
    }

    /**
     * Shows one row in download mode by status. -1 is failed with a red retry button. 1 (waiting)
     * and 2 (downloading) show the progress circle, which pauses on tap. -2 (paused) shows the
     * circle, which resumes on tap. 200 and 3 are finished with a launch button, and any other
     * value is not started with a download button. Every branch sets each visibility it relies on,
     * because recycled holders keep the previous row's views.
     */
    private void bindProgressState(GameDownload download, DownloadViewHolder holder) {
        final DownloadViewHolder h = holder;
        final GameDownload d = download;
        // currentDownload is used as a percentage of totalDownload: for a total of 2000 at 25,
        // 2000 * 25 / 100 = 500, in totalDownload's units. Math.abs keeps a negative product from
        // showing as a negative size.
        long currentSize = (long) Math.abs(d.totalDownload * d.currentDownload * 1f / 100);
        switch (d.status) {
            case -1:
                h.taskLayout.setVisibility(View.GONE);
                h.desc.setVisibility(View.VISIBLE);
                h.desc.setTextColor(Color.parseColor("#E54C42"));
                h.progressLayout.setVisibility(View.GONE);
                h.button.setVisibility(View.VISIBLE);
                h.button.setTextColor(Color.parseColor("#E54C42"));
                h.button.setBackground(App.getInstance().getResources().getDrawable(R.drawable.item_download_gray_btn_bg));
                h.statusImage.setVisibility(View.GONE);
                h.desc.setText("下载失败，请重试！");
                h.button.setText("重试");
                h.button.setOnClickListener(v -> retryDownload(h, d, v));
                break;
            case 1:
            case 2:
                h.taskLayout.setVisibility(View.VISIBLE);
                h.desc.setVisibility(View.GONE);
                h.totalText.setText(CommonUtils.formatGigabytes(d.totalDownload));
                if (d.status == 1) {
                    // A waiting task shows its saved progress only when it lies strictly between 0
                    // and 100. A value of 0, 100 or anything outside that range shows 0M and an
                    // empty circle.
                    if (d.currentDownload > 0 && d.currentDownload < 100) {
                        h.progressText.setText(CommonUtils.formatSize((long)Math.abs(d.totalDownload * d.currentDownload * 1f / 100)));
                        h.circleProgress.setProgressValue(d.currentDownload);
                    } else {
                        h.progressText.setText("0M");
                        h.circleProgress.setProgressValue(0);
                    }

                    h.statusText.setText("等待下载");
                    h.statusImage.setVisibility(View.GONE);
                } else {
                    h.statusText.setText("正在下载");
                    h.statusImage.setVisibility(View.VISIBLE);
                    // The downloading state plays an animated GIF from the app assets in
                    // statusImage, loaded by Glide as a GifDrawable.
                    RequestManager reqm = Glide.with(App.getInstance());
                    reqm.applyDefaultRequestOptions(imageOptions);
                    RequestBuilder<GifDrawable> reqb = reqm.asGif();
                    reqb.load("file:///android_asset/downloading.gif");
                    reqb.into(h.statusImage);
                    h.progressText.setText(CommonUtils.formatSize(currentSize));
                    h.circleProgress.setProgressValue(d.currentDownload);
                }
                h.statusText.setTextColor(Color.parseColor("#666666"));
                h.button.setVisibility(View.GONE);
                h.progressLayout.setVisibility(View.VISIBLE);
                h.circleProgressButton.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.icon_progress_on));
                // While waiting or downloading, a tap on the progress area pauses. The paused
                // branch below binds the same area to resume.
                h.progressLayout.setOnClickListener(v -> pauseDownload(d, h, v));
                break;
            case -2:
                h.taskLayout.setVisibility(View.VISIBLE);
                h.desc.setVisibility(View.GONE);
                h.progressText.setText(CommonUtils.formatSize(currentSize));
                h.totalText.setText(CommonUtils.formatGigabytes(d.totalDownload));
                h.statusText.setText("已暂停");
                h.statusText.setTextColor(Color.parseColor("#666666"));
                h.button.setVisibility(View.GONE);
                h.statusImage.setVisibility(View.GONE);
                h.progressLayout.setVisibility(View.VISIBLE);
                h.circleProgressButton.setBackground(App.getInstance().getResources().getDrawable(R.mipmap.icon_progress_off));
                h.circleProgress.setProgressValue(d.currentDownload);
                h.progressLayout.setOnClickListener(v -> resumeDownload(d, h, v));
                break;
            case 200:
            case 3:
                h.taskLayout.setVisibility(View.GONE);
                h.statusImage.setVisibility(View.GONE);
                h.desc.setVisibility(View.VISIBLE);
                h.desc.setTextColor(Color.parseColor("#666666"));
                h.desc.setText("下载完成");
                h.progressLayout.setVisibility(View.GONE);
                h.button.setVisibility(View.VISIBLE);
                h.button.setTextColor(Color.parseColor("#FFFFFF"));
                h.button.setBackground(App.getInstance().getResources().getDrawable(R.drawable.item_download_red_btn_bg));
                h.button.setText("启动");
                h.button.setOnClickListener(v -> launchGame(h, d, v));
                break;
            default:
                h.taskLayout.setVisibility(View.GONE);
                h.desc.setVisibility(View.VISIBLE);
                h.statusImage.setVisibility(View.GONE);
                h.desc.setTextColor(Color.parseColor("#666666"));
                h.desc.setText(d.desc);
                h.progressLayout.setVisibility(View.GONE);
                h.button.setVisibility(View.VISIBLE);
                h.button.setTextColor(Color.parseColor("#FFFFFF"));
                h.button.setBackground(App.getInstance().getResources().getDrawable(R.drawable.item_download_red_btn_bg));
                h.button.setText("下载");
                h.button.setOnClickListener(v -> downloadGame(h, d, v));
                break;
        }
    }

    /**
     * Binds a row from any thread. The entry is captured now, but all view work is posted to
     * handler and runs when that thread's queue reaches it. MODE_DOWNLOAD uses the status layout;
     * any other mode shows the description and a single action button.
     */
    final void bindItem(DownloadViewHolder holder, GameDownload download) {
        final GameDownload d = download;
        Timber.d("DownloadManager status = %s", d.status);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mode == MODE_DOWNLOAD) {
                    bindProgressState(d, holder);
                } else {
                    holder.taskLayout.setVisibility(View.GONE);
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.desc.setTextColor(Color.parseColor("#666666"));
                    holder.desc.setText(d.desc);
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.button.setVisibility(View.VISIBLE);
                    holder.statusImage.setVisibility(View.GONE);
                    holder.button.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.button.setBackground(App.getInstance().getResources().getDrawable(R.drawable.item_download_red_btn_bg));
                    // The outer download argument is the same object as d.
                    bindActionButton(download, holder);
                }
            }
        });
    }

    /**
     * Deletes a task on a worker thread under LOCK. It cancels the download, removes its store
     * record, and removes the okdownload task from the manager and from DownloadManager's task
     * map. It then deletes the saved APK. The caller removes the list entry itself.
     */
    private void deleteDownloadFiles(GameDownload download) {
        final GameDownload d = download;
        // 新开线程执行下面的逻辑
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    DownloadManager.cancelDownload(d);
                    GameDownloadStore.getInstance();
                    GameDownloadStore.deleteDownload(d);
                    // 删除任务 同时删除之前的文件
                    Map<?, ?> downloadTasks = DownloadManager.getDownloadTasks();
                    // The task map is keyed by the download URL.
                    DownloadTask task = (DownloadTask) downloadTasks.get(d.url);
                    com.netease.plus.manager.DownloadManager.getInstance().removeDownload(task);
                    // 删除文件
                    DownloadManager.removeDownloadTask(d.url);
                    File apkFile = new File(d.saveUrl);
                    // Only an existing regular file is deleted, so a directory at that path is
                    // left alone.
                    if (apkFile.exists() && apkFile.isFile()) {
                        apkFile.delete();
                    }
                }
            }
        }).start();
    }

    /**
     * Starts a download through StartDownloadTask on a new thread. It is package-visible so
     * CheckInstalledRunnable and ReinstallDialogListener can call it.
     */
    final void startDownload(DownloadViewHolder holder, GameDownload download, Context context) {
        new Thread(new StartDownloadTask(this, download, holder, context)).start();
    }

    /**
     * Closes the popup menu and asks the user to confirm deleting both the task and its local
     * file. The listener's onCancel callback performs the deletion: it removes the files on a
     * worker thread, drops the entry from the list, refreshes the whole list and reports the
     * click. onConfirm only dismisses the dialog.
     */
    private void confirmDelete(final DeleteGamePopupWindow popup, final int position, final GameDownload download, final View container, final View v) {
        Timber.d("deleteGameDialog.setOnClickListener");
        popup.dismiss();
        // 构建dialog
        final TipsDialogFragment dialog = TipsDialogFragment.newInstance();
        dialog.setContent("确认删除下载任务和本地文件吗?");
        dialog.setCancelText("取消");
        dialog.setConfirmText("删除");
        dialog.setListener(new TipsDialogFragment.TipsListener() {
            @Override
            public void onCancel() {
                if (dialog.isAdded()) {
                    dialog.dismiss();
                }
                // Acts on the entry chosen by the user, not on whatever now sits at the bound
                // position.
                deleteDownloadFiles(download);
                downloads.remove(download);
                // notifyDataSetChanged rebinds every row, so the positions captured by listeners
                // at bind time are renewed too.
                notifyDataSetChanged();
                LogReporter2.reportButtonClick(statsReporter, "Delet_" + download.id,"删除", "Download_manager");
            }

            @Override
            public void onConfirm() {
                if (dialog.isAdded()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show(((FragmentActivity) container.getContext()).getSupportFragmentManager(), "alert-modal");
    }

    /**
     * Long-press handler. It shows the delete popup below the row, shifted 16 dp left and 8 dp up
     * with END gravity, and highlights the row until the popup is dismissed. It returns true so
     * the long press is consumed and no click follows.
     */
    private boolean showItemMenu(final DownloadViewHolder holder, final int position, final GameDownload download, final View container) {
        final DeleteGamePopupWindow popup = new DeleteGamePopupWindow(holder.itemView.getContext());
        popup.showAsDropDown(holder.itemView, -DimenUtils.dpToPx(16f), -DimenUtils.dpToPx(8f), Gravity.END);
        holder.itemView.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.item_download_click_bg));
        popup.setOnDismissListener(() -> {
            Timber.d("deleteGameDialog.setOnDismissListener");
            holder.itemView.setBackground(App.getInstance().getResources().getDrawable(R.drawable.item_download_bg));
        });
        // 点击删除
        popup.getContentView().setOnClickListener(v -> confirmDelete(popup, position, download, container, v));
        return true;
    }

    /**
     * Same flow as launchGame, used by the installed-package button outside download mode. It
     * shares the lastClickTime debounce.
     */
    private void launchGameFromButton(final DownloadViewHolder h, final GameDownload d, View container) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        launchOrInstall(h, d, container.getContext(), true);
        LogReporter2.reportButtonClick(statsReporter, "Launch_" + d.id,"启动", "Download_manager");
    }

    /**
     * 操作按钮点击
     */
    private void onActionButtonClick(final DownloadViewHolder h, final GameDownload d, View container) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The network is checked here first so the toast shows right away. StartDownloadTask
        // checks it again later on its own thread.
        if (CommonUtils.getNetworkType(container.getContext()) == 0) {
            CommonUtils.showNetworkErrorToast(container.getContext());
            return;
        }
        // With showConfirm false, a game that is not installed and has no installable file starts
        // downloading at once. The report below reads the status as it stands now, before the
        // worker changes it. A -1 entry is logged as Retry, 200 as Launch, and anything else, 3
        // included, as Download.
        launchOrInstall(h, d, container.getContext(), false);
        int status = d.status;
        LogReporter2.reportButtonClick(statsReporter, status == -1 ? "Retry_" + d.id
                : status == 200 ? "Launch_" + d.id : "Download_" + d.id,
                status == -1 ? "重新下载"
                        : status == 200 ? "启动" : "下载", "Download_manager");
    }

    /**
     * Retry handler for a failed (-1) row in download mode. It starts the download again through
     * StartDownloadTask.
     */
    private void retryDownload(final DownloadViewHolder h, final GameDownload d, View container) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        startDownload(h, d, container.getContext());
        LogReporter2.reportButtonClick(statsReporter, "Retry_" + d.id,"重新下载", "Download_manager");
    }

    /**
     * Full bind: sets the title and a rounded, center-cropped icon with a placeholder, then the
     * status through bindItem, then a long press that opens the delete menu. A tap opens the
     * game's web page. Its URL is the system property plus.web.base_url, or the default shown,
     * followed by /mobile/square-app/game/ and the id, so id 42 gives base +
     * /mobile/square-app/game/42.
     */
    @Override
    public void onBindViewHolder(@NonNull DownloadAdapter.DownloadViewHolder holder, int position) {
        // 信息不通过
        if (holder.itemView == null && position < downloads.size()) {
            return;
        }
        final GameDownload download = downloads.get(position);
        holder.title.setText(download.name);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_game_one_icon_pic);
        options.centerCrop();
        options.transform(new CornerTransform(DimenUtils.dpToPx(8f), CornerTransform.CornerType.ALL));
        // Glide.with the application rather than a view context, so the load is not tied to the
        // hosting screen's lifecycle.
        RequestManager reqm = Glide.with(App.getInstance());
        reqm.applyDefaultRequestOptions(options);
        reqm.load(download.iconUrl).into(holder.icon);
        Timber.d("DownloadManager status a %s", download.status);
        // 绑定条目
        bindItem(holder, download);
        // 绑定长按事件
        holder.itemView.setOnLongClickListener(v -> showItemMenu(holder, position, download, v));
        holder.itemView.setOnClickListener(v -> {
            StringBuffer buffer = new StringBuffer();
            buffer.append(System.getProperty("plus.web.base_url", "https://members.example"));
            buffer.append("/mobile/square-app/game/");
            buffer.append(download.id);
            Intent intent = new Intent(v.getContext(), WebActivity.class);
            intent.putExtra("url", buffer.toString());
            v.getContext().startActivity(intent);
        });
    }

    /**
     * Partial bind. With no payloads it falls back to the full bind. Otherwise, for each
     * "progress" payload, it looks the row's entry up again in DownloadManager by URL and rebinds
     * from that record, skipping the row when none is found. Other payloads are ignored.
     */
    @Override
    public void onBindViewHolder(@NonNull DownloadAdapter.DownloadViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // 信息不通过
            if (holder.itemView == null && position < downloads.size()) {
                return;
            }
            GameDownload itemDownload = downloads.get(position);
            Timber.d("DownloadManager status itemDownload %s", itemDownload.status);
            Timber.d("DownloadManager status itemDownload url %s", itemDownload.url);
            // The list holds a snapshot; live progress and status come from DownloadManager's
            // record for the same URL. The list entry itself is not replaced.
            GameDownload currentItemDownload = DownloadManager.getDownloadByUrl(itemDownload.url);
            for (Object payload : payloads) {
                switch (String.valueOf(payload)) {
                    case "progress":
                        if (null != currentItemDownload) {
                            Timber.d("DownloadManager update %s", currentItemDownload.currentDownload);
                            Timber.d("DownloadManager status g %s", currentItemDownload.status);
                            bindItem(holder, currentItemDownload);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    @NonNull
    @Override
    public DownloadAdapter.DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_task, parent, false);
        return new DownloadAdapter.DownloadViewHolder(itemView);
    }

    /**
     * Replaces the list contents and stores the handler and stats reporter that every later bind
     * and click uses. The items are copied into the existing list, so the caller's list object is
     * not kept.
     */
    public void setData(List<GameDownload> data, Handler h, ApiService apiService) {
        handler = h;
        statsReporter = apiService;
        downloads.clear();
        downloads.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Takes effect at the next bind; no refresh is triggered here.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<GameDownload> getDownloads() {
        return downloads;
    }

}
