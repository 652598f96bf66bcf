/*
 * Okhttp request body that streams an InputStream of unknown size. Because contentLength returns
 * -1, OkHttp sends it with chunked transfer encoding. writeTo copies the whole stream into the
 * sink and then closes it, which also closes the InputStream, so the body can be written only
 * once.
 */
package com.netease.plus.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class InputStreamRequestBody extends RequestBody {

    private final MediaType contentType;
    private final InputStream inputStream;

    public InputStreamRequestBody(MediaType contentType, InputStream inputStream) {
        Objects.requireNonNull(inputStream, "inputStream == null");
        this.contentType = contentType;
        this.inputStream = inputStream;
    }

    @Override
    public long contentLength() throws IOException {
        return -1;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(inputStream);
            sink.writeAll(source);
        } finally {
            Util.closeQuietly(source);
        }
    }
}
