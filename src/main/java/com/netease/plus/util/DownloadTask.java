/*
 * Streams a ResponseBody to a file on the AsyncTask background thread and publishes fractional
 * progress along the way. Only pairs[0] is read. Missing parent directories are created before
 * writing starts.
 */
package com.netease.plus.util;

import android.os.AsyncTask;

import androidx.core.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * 把响应体写入文件（参数：响应体与目标路径），写入时报告进度（0~1），结果为是否写完。
 */
public class DownloadTask extends AsyncTask<Pair<ResponseBody, String>, Float, Boolean> {

    @SafeVarargs
    @Override
    protected final Boolean doInBackground(Pair<ResponseBody, String>... pairs) {
        ResponseBody body = pairs[0].first;
        File file = new File(pairs[0].second);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // contentLength is -1 when the length is unknown. In that case no progress is published,
        // and any copy that completes counts as success.
        long total = body.contentLength();
        long written = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    publishProgress(written * 1f / total);
                }
            }
            // With a known length, for example 1000 bytes expected but 800 written, the result is
            // false even though no exception occurred.
            return total <= 0 || written == total;
        } catch (IOException e) {
            Timber.e(e);
            // A failed write deletes the partial file. The finally block closes the body in every
            // case.
            file.delete();
            return false;
        } finally {
            body.close();
        }
    }
}
