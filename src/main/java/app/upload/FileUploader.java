/*
 * Uploads a file or stream by HTTP POST to a per-project endpoint on a background thread and
 * reports progress, failure or success to an UploadCallback. The constructor picks the host from
 * the dev and abroad flags, lets the upload.base_url system property override it, and builds the
 * upload URL. uploadFile opens the file and hands it to uploadStream, which starts one
 * UploadThread per call. That thread copies the stream into the request body and reads the
 * response. It posts each result as a small Runnable through the shared Handler, so callback
 * methods run on the thread that built the uploader, not on the worker.
 */
package app.upload;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.MainThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    private String projectId;
    /**
     * Full POST target: host, then projectId, then "/file/new/"; each UploadThread reads it when
     * it runs.
     */
    String uploadUrl;
    /**
     * Every callback is delivered through this Handler, on the thread whose Looper it was created
     * with.
     */
    Handler handler;

    @MainThread
    public FileUploader(String projectId, boolean isDev) {
        // Delegates with isAbroad false, so the non-dev host is the domestic one.
        this(projectId, isDev, false);
    }

    @MainThread
    public FileUploader(String projectId, boolean isDev, boolean isAbroad) {
        this.projectId = projectId;
        // isDev takes precedence: with both flags true the dev host is chosen.
        String host = isDev ? "https://dev.files.example/" : (isAbroad ? "https://files-intl.example/" : "https://files.example/");
        // upload.base_url, when set, points every upload at that server instead (the local stand-in)
        uploadUrl = System.getProperty("upload.base_url", host) + this.projectId + "/file/new/";
        // The no-argument Handler binds to the current thread's Looper, hence the main-thread
        // requirement; a thread without a Looper makes this throw.
        handler = new Handler();
    }

    public void uploadFile(Context context, String token, File file, UploadCallback callback) throws FileNotFoundException {
        // Opening here means a missing file fails synchronously with FileNotFoundException, before
        // any thread starts.
        InputStream stream = new FileInputStream(file);
        long length = file.length();
        uploadStream(context, token, stream, length, callback);
    }

    /**
     * Returns at once; the worker thread takes over the stream and closes it. length is used only
     * for progress totals.
     */
    public void uploadStream(Context context, String token, InputStream stream, long length, UploadCallback callback) {
        UploadThread t = new UploadThread(this, token, stream, length, callback);
        t.start();
    }

    class UploadThread extends Thread {

        private final FileUploader uploader;
        private final String token;
        private final InputStream stream;
        private final long length;
        private final UploadCallback callback;

        UploadThread(FileUploader uploader, String token, InputStream stream, long length, UploadCallback callback) {
            this.uploader = uploader;
            this.token = token;
            this.stream = stream;
            this.length = length;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Declared outside the try so the finally block can close whatever was opened.
            HttpURLConnection conn = null;
            OutputStream out = null;
            InputStream in = null;
            try {
                URL url = new URL(uploader.uploadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("User-Agent", "com.example.ps.filepicker/1.0.0");
                conn.setRequestProperty("Accept", "*/*");
                // The token is sent as the Authorization header exactly as given, with no scheme
                // prefix added here.
                conn.setRequestProperty("Authorization", token);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                out = conn.getOutputStream();
                int len;
                byte[] buf = new byte[1024];
                long offset = 0;
                // Copies in 1024-byte chunks and posts one progress update per chunk with the
                // running byte count, e.g. a 2500-byte stream reports 1024, 2048, then 2500.
                while ((len = stream.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    offset += len;
                    long percent = length > 0 ? 100 * offset / length : 0;
                    uploader.handler.post(new ProgressRunnable(offset));
                }

                // A trailing CRLF is appended after the stream's bytes.
                out.write(("\r\n").getBytes());
                out.flush();

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // goes to onFailure with the server's response message.
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    StringBuilder builder = new StringBuilder();
                    in = conn.getInputStream();
                    while ((len = in.read(buf)) > 0) {
                        builder.append(new String(buf, 0, len));
                    }
                    // The body must be a JSON object with a string "url"; that value is what
                    // onSuccess receives. Bad JSON or a missing key throws JSONException and ends
                    // in onFailure with -1.
                    String hash = new JSONObject(builder.toString()).getString("url");
                    uploader.handler.post(new SuccessRunnable(code, hash));
                } else {
                    String msg = conn.getResponseMessage();
                    uploader.handler.post(new FailureRunnable(code, msg));
                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // Network and parse errors both become onFailure(-1, message); the message can be
                // null.
                uploader.handler.post(new ExceptionRunnable(e));
            } finally {
                try {
                    if (stream != null) {
                        // The caller's stream is closed here on every path, success or not.
                        stream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Captures the byte count at post time; run executes later on the Handler's thread and
         * reads length from the enclosing UploadThread.
         */
        class ProgressRunnable implements Runnable {

            final long progress;

            ProgressRunnable(long progress) {
                this.progress = progress;
            }

            @Override
            public void run() {
                callback.onProgress(progress, length);
            }
        }

        class FailureRunnable implements Runnable {
            final int code;
            final String message;

            FailureRunnable(int code, String message) {
                this.code = code;
                this.message = message;
            }

            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        }

        class SuccessRunnable implements Runnable {
            final int code;
            final String url;

            SuccessRunnable(int code, String url) {
                this.code = code;
                this.url = url;
            }

            @Override
            public void run() {
                callback.onSuccess(code, url);
            }
        }

        class ExceptionRunnable implements Runnable {
            final Exception exception;

            ExceptionRunnable(Exception exception) {
                this.exception = exception;
            }

            @Override
            public void run() {
                // -1 cannot be an HTTP status, so it marks thrown exceptions apart from server
                // failures.
                callback.onFailure(-1, exception.getMessage());
            }
        }
    }
}
