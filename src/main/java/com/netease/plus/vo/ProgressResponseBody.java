/*
 * Wraps an OkHttp response body so that reading it reports download progress to an
 * OnToggleListener. contentType and contentLength pass straight through to the wrapped body.
 * source builds one buffered source over a counting ForwardingSource and caches it, so every
 * reader shares one stream and one running total, and each read passes that total, the content
 * length and an end-of-stream flag to the listener.
 */
package com.netease.plus.vo;

import com.netease.plus.api.OnToggleListener;

import java.io.IOException;

import okio.BufferedSource;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private OnToggleListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, OnToggleListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is cached so that a second call returns the same stream instead of wrapping
        // it again and restarting the count from zero.
        if(bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    // Wraps the source so every read reports the accumulated progress
    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead  = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead =  super.read(sink, byteCount);
                // At end of stream read returns -1, which adds nothing; for example, reads of
                // 8192, 8192 and then -1 report 8192, 16384, and 16384 again with done set to
                // true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // contentLength can be -1 when the length is unknown, so listeners must not expect
                // a positive total; the listener must be non-null because every read calls it.
                progressListener.onToggle(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
