package app.download.all;

import app.log.Logger2;
import app.net.StateHolder;
import app.queue.DeviceInfo;
import app.queue.DispatchItem;
import app.queue.DownloadQueue;
import app.report.DownloadKeys;
import app.report.ReportInfo;
import app.report.ReportSender;
import app.task.callback.DownloadMonitor;
import app.task.callback.FileRegistry;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 统一调用异步多线程接口完成后续操作的代理类
 */
public class DownloadAllProxy {
    private ArrayList<DispatchItem> tasks = null;
    private static DownloadAllProxy mInstance;

    private int mSubmitTaskIndex = 0;
    private int mFuturesCurrentIndex = 0;
    private int mStatus = 0;
    private int mCorePoolSize = 10;  // 首批提交的任务数量

    private ExecutorService executor = null;  // 下载线程池
    private ArrayList<Future<Integer>> futures = new ArrayList<>();

    private DownloadAllProxy() {
    }

    /**
     * This lazy singleton is not synchronized, so concurrent first calls can create separate
     * instances.
     */
    public static DownloadAllProxy getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadAllProxy();
        }
        return mInstance;
    }

    /**
     * Replacing the tasks resets both indices and the status, so a following start() begins from
     * the first item.
     */
    public void setTasks(ArrayList<DispatchItem> input) {
        resetStatus();

        this.tasks = input;
    }

    public void resetStatus() {
        Logger2.info("DownloadAllProxy", "恢复默认状态");

        // 恢复
        mSubmitTaskIndex = 0;
        mFuturesCurrentIndex = 0;
        mStatus = 0;
    }

    public void start() {
        Logger2.info("DownloadAllProxy", "mStatus=" + mStatus);

        ReportInfo.getInstance().statusInfo.put(DownloadKeys.STAGE, "6");

        StateHolder.getInstance().reset();

        int thread_count = DeviceInfo.getInstance().getThreadCount();
        Logger2.info("DownloadAllProxy", "总下载线程池线程数=" + thread_count);
        // A new pool is created on every call and is shut down when start() returns.
        executor = Executors.newFixedThreadPool(thread_count);
        futures = new ArrayList<>();// 初始化
        int errorStatus = 11, failedCount = 0;
        long startTime = System.currentTimeMillis();
        // With a null or empty task list, nothing below runs: no counts are seeded, no finish
        // callbacks fire, and no log is sent.
        if (tasks != null && tasks.size() > 0) {
            // 准备开始发任务
            ReportInfo.getInstance().countStats.put(DownloadKeys.TOTAL_COUNT, tasks.size());
            ReportInfo.getInstance().countStats.put(DownloadKeys.SUCCESS_COUNT, 0);
            ReportInfo.getInstance().countStats.put(DownloadKeys.FAILED_COUNT, 0);
            ReportInfo.getInstance().countStats.put(DownloadKeys.OTHER_COUNT, 0);
            // Up to twice the pool size is queued at first, so idle threads have queued work right
            // away. Example: 4 threads and 20 tasks gives 8 initial submissions; 5 tasks gives 5.
            int first = thread_count * 2;
            mCorePoolSize = (first >= tasks.size()) ? tasks.size() : first;

            // 初始化发任务
            mSubmitTaskIndex = 0;
            for (; mSubmitTaskIndex < mCorePoolSize; mSubmitTaskIndex++) {
                Logger2.info("DownloadAllProxy", "一共有" + tasks.size() + "个文件需要下载。 第 " + mSubmitTaskIndex + " 个开始下载," +
                        " 参数=" + tasks.get(mSubmitTaskIndex).toString());
                DownloadWorker worker = new DownloadWorker();
                worker.setTask(tasks.get(mSubmitTaskIndex));
                futures.add(executor.submit(worker));
            }

            // 处理返回结果

            while (mFuturesCurrentIndex < tasks.size()) {

                try {

                    // 获取返回结果
                    DispatchItem task = tasks.get(mFuturesCurrentIndex);
                    // When the list is empty, errorStatus keeps the previous item's value, or 11
                    // if no result has been read yet.
                    if (futures.size() > 0) {
                        // Futures are consumed strictly in submission order, so result N always
                        // belongs to tasks.get(N). A slow early download blocks collection of
                        // later ones that already finished.
                        errorStatus = futures.remove(0).get();
                    }


                    if (task != null) {
                        // 不为空的情况
                        Logger2.info("DownloadAllProxy", "第 " + mFuturesCurrentIndex + " 个下载结果 = " + errorStatus + ", 文件路径 = " + task.getFilePath());
                        FileRegistry.getInstance().addFile(
                                task.getFilePath(), errorStatus);
                        // Any non-zero code counts as a failure. It is tallied per code, and the
                        // failed file path is recorded under that code.
                        if (errorStatus != 0) {
                            failedCount =
                                    ReportInfo.getInstance().errorCodeCounts.get(errorStatus + "") == null
                                            ? 0 :
                                            ReportInfo.getInstance().errorCodeCounts.get(errorStatus + "");

                            // 统计错误代码
                            ReportInfo.getInstance().errorCodeCounts.put(errorStatus + "", ++failedCount);
                            // 统计下载失败的文件数量
                            ReportInfo.getInstance().countStats.put(DownloadKeys.FAILED_COUNT,
                                    (ReportInfo.getInstance().countStats.get(DownloadKeys.FAILED_COUNT) == null
                                            ? 0 :
                                            ReportInfo.getInstance().countStats.get(DownloadKeys.FAILED_COUNT)) + 1);

                            // 统计错误文件名
                            ArrayList<String> failedFileList;
                            if (ReportInfo.getInstance().errorCodeFiles.containsKey(errorStatus + "")) {
                                failedFileList = ReportInfo.getInstance().errorCodeFiles.get(errorStatus + "");
                            } else {
                                failedFileList = new ArrayList<>();
                            }
                            // A path is added only when the file name is not already in the list
                            // for this code.
                            if (!failedFileList.contains(task.getFileName())) {
                                failedFileList.add(task.getFilePath());
                                ReportInfo.getInstance().errorCodeFiles.put(errorStatus + "", failedFileList);
                            }
                        } else {
                            // A missing entry is treated as zero before incrementing. start()
                            // seeds it with 0, so this covers only the case where the map was
                            // cleared in between.
                            int successCount =
                                    ReportInfo.getInstance().countStats.get(DownloadKeys.SUCCESS_COUNT) == null
                                            ? 0 :
                                            ReportInfo.getInstance().countStats.get(DownloadKeys.SUCCESS_COUNT);
                            Logger2.info("DownloadAllProxy", "成功的数目=" + (++successCount));
                            ReportInfo.getInstance().countStats.put(DownloadKeys.SUCCESS_COUNT, successCount);
                        }
                    }
                } catch (InterruptedException e) {
                    Logger2.error("DownloadAllProxy", "DownloadAllProxy [start] InterruptedException=" + e);
                } catch (ExecutionException e) {
                    Logger2.error("DownloadAllProxy", "DownloadAllProxy [start] ExecutionException=" + e);
                } catch (CancellationException e) {
                    Logger2.error("DownloadAllProxy", "DownloadAllProxy [start] CancellationException=" + e);
                } catch (Exception e) {
                    Logger2.error("DownloadAllProxy", "DownloadAllProxy [start] Exception=" + e);
                } finally {
                    // 提交下一个任务
                    mFuturesCurrentIndex++;
                    if (mSubmitTaskIndex < tasks.size()) {
                        DownloadWorker worker = new DownloadWorker();
                        worker.setTask(tasks.get(mSubmitTaskIndex));
                        Logger2.info("DownloadAllProxy", "一共有" + tasks.size() + "个文件需要下载。 第 " + mSubmitTaskIndex + " 个开始下载," +
                                " 参数=" + tasks.get(mSubmitTaskIndex).toString());
                        futures.add(executor.submit(worker));
                        mSubmitTaskIndex++;
                    }
                }
            }

            // The queue flag is cleared before the totals are reported and the finish callbacks
            // run.
            DownloadQueue.isDownloading = false;
            // 判断各种结果
            if (errorStatus == 0 && failedCount == 0) {
                ReportInfo.getInstance().downloadResult = 0;

                ReportInfo.getInstance().statusInfo.put(DownloadKeys.STAGE, "36");
            } else {
                // A last code of 12 maps to result 2, and any other non-zero code maps to 1.
                if (12 == errorStatus) {
                    ReportInfo.getInstance().downloadResult = 2;

                } else {
                    ReportInfo.getInstance().downloadResult = 1;
                }
            }

            long costTime = System.currentTimeMillis() - startTime;
            ReportInfo.getInstance().timeStats.put("overall", costTime);
            Logger2.info("DownloadAllProxy", "全部下载花费总时间 = " + costTime + " ms");
            DownloadQueue.onAllFinished();
            Logger2.info("DownloadAllProxy", "总大小=" + DownloadMonitor.getInstance().getTotalSize());
            Logger2.info("DownloadAllProxy", "AllSize的总大小=" + DownloadMonitor.getInstance().getAllSize());
            DownloadMonitor.getInstance().notifyFinished(errorStatus, null);
            Logger2.info("DownloadAllProxy", "DownloadAllProxy [start] 下载后期，发送日志（Patch文件）");
            ReportSender.getInstance().sendLog(1L);
        }
        executor.shutdown();
    }
}
