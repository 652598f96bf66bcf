/*
 * Buffers text lines in a bounded in-memory queue and appends them to a file in the app's external
 * cache directory from a background thread. init sets up the file and sizes the queue. addInfo
 * queues a line with a trailing newline. startWriterThread drains the queue, opening the file in
 * append mode for each line. The thread needs init to have set the file first, and it stops on a
 * queue entry equal to "finish" or on interruption.
 */
package com.netease.androidcrashhandler.cache;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 缓存日志信息，由后台线程追加写入外部缓存目录下的文件
 */
public class CompassFileWriter {

    /**
     * Single shared instance, created on the first getInstance call and returned on every later
     * one.
     */
    private static CompassFileWriter instance = null;
    private BlockingQueue<String> logQueue = null;
    private File file= null;
    private BufferedWriter writer = null;

    private CompassFileWriter() {
    }

    public static CompassFileWriter getInstance() {
        if (instance == null){
            instance = new CompassFileWriter();
        }
        return instance;
    }

    public void addInfo(final String data){
        // Creates a default 50-slot queue if addInfo runs before init; a later init replaces it
        // with a new queue, discarding lines queued here.
        if (this.logQueue == null){
            this.logQueue = new ArrayBlockingQueue<String>(50);
        }
        Logger.info("trace", "StorageToFileProxy [add] info=" + data);
        // offer() drops the line when the queue is full, since ArrayBlockingQueue is
        // bounded.
        if (!this.logQueue.offer(data + "\n")) {
            Logger.warn("trace", "StorageToFileProxy [add] queue is full, info dropped");
        }
    }

    /**
     * 初始化，创建文件
     */
    public void init(Context context, int logCount){

        if(context == null){
            Logger.warn("trace", "StorageToFileProxy [init] context is null, [init] fail");
            return;
        }
        try{
            File cacheDir = context.getExternalCacheDir();
            // When external storage has no cache directory, file stays null and startWriterThread
            // declines to start.
            if(cacheDir != null && cacheDir.exists()){
                this.file = new File(context.getExternalCacheDir().getAbsolutePath() + "/crashHunter_compass.txt");
                // Removing any existing file gives each init an empty log instead of appending to
                // the previous run's lines.
                if(this.file.exists()){
                    this.file.delete();
                }

                if(this.file != null && !this.file.getParentFile().exists()){
                    this.file.getParentFile().mkdirs();
                }

                if(this.file != null && !this.file.exists()){
                    try {
                        this.file.createNewFile();
                    } catch (IOException e) {
                        Logger.warn("trace", "StorageToFileProxy [init] createNewFile =" + e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn("trace", "StorageToFileProxy [init] Exception=" + e);
        }

        // Capacity is at least 50: a logCount of 20 becomes 50, while 200 stays 200.
        logCount = logCount < 50 ? 50 : logCount;
        // The queue is replaced even when the file setup above failed, so lines can still be
        // queued without a writer thread.
        this.logQueue = new ArrayBlockingQueue<String>(logCount);

    }

    public void startWriterThread() {
        if(this.file == null){
            Logger.warn("trace", "StorageToFileProxy [Thread] mFile is null , [start] fail");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    while (true) {
                        // A null queue means neither init nor addInfo has run; the thread exits
                        // instead of waiting.
                        if (logQueue == null){
                            return;
                        }
                        String logInfo = null;
                        // take() blocks until a line is available, so the thread idles while the
                        // queue is empty.
                        logInfo = logQueue.take();
                        if (logInfo.equals("finish")){
                            return;
                        }

                        try {
                            if (file != null){
                                // A fresh append-mode writer is opened for every line and closed
                                // in finally, so each line is flushed to the file before the next
                                // wait.
                                writer = new BufferedWriter(new OutputStreamWriter(
                                        new FileOutputStream(file, true)));
                            }
                            if (writer != null) {
                                Logger.info("trace", "StorageToFileProxy [write] info=" + logInfo);
                                writer.write(logInfo);
                            }
                        } catch (IOException e) {
                            Logger.warn("trace", "StorageToFileProxy [Thread] IOException =" + e);
                        } finally {
                            if (writer != null) {
                                try {
                                    writer.close();
                                } catch (IOException e) {
                                    Logger.warn("trace", "StorageToFileProxy [Thread] finally IOException =" + e);
                                }
                            }
                        }
                        // The one-second pause limits output to about one line per second; lines
                        // added meanwhile wait in the queue up to its capacity.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    Logger.warn("trace", "StorageToFileProxy [Thread] InterruptedException =" + e);
                }
            }
        }).start();
    }

}
