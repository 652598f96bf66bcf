/*
 * Sends one in-memory batch handed over by DataCollect. When the upload fails, it serializes the
 * array into a new file in the disk cache directory so that DiskDataSendTask can resend it later.
 * Each file is named by the current time in milliseconds plus DC_DISK_FILE_SUFFIX.
 */
package com.netease.epay.sdk.base.datacoll;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 发送数据点
 */
public final class RamDataSendTask extends DataSendTask {

    @Override
    protected String doInBackground(Object[] dps) {
        //发送失败的dp写到磁盘，下次从磁盘读取，发完即刻删除
        return writeToDisk((DataPoint[]) dps);
    }

    private String writeToDisk(DataPoint[] dataPoints) {
        String payLoad = encodePoints(dataPoints);
        if (TextUtils.isEmpty(payLoad)) return null;
        if (!sendPayload(payLoad)) {
            // Null before DataCollect.init, in which case a failed batch is not stored.
            String dir = DataCollect.getDiskCacheDir();
            if (dir != null) {
                File f = new File(dir);
                // Creates the cache directory on first use. The stored path already ends with a
                // separator, so the file name below is appended directly.
                if (!f.exists()) f.mkdirs();
                ObjectOutputStream objectOutputStream = null;
                try {
                    String filePath = dir + System.currentTimeMillis() + DataCollect.DC_DISK_FILE_SUFFIX;
                    objectOutputStream = new ObjectOutputStream(new FileOutputStream(filePath));
                    // Writes the DataPoint[] itself, which is the type DiskDataSendTask casts
                    // readObject() to.
                    objectOutputStream.writeObject(dataPoints);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.error("RamDataSendTask:DataPoints writeData2Disk failed!!!");
                } finally {
                    if (objectOutputStream != null) try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }


}
